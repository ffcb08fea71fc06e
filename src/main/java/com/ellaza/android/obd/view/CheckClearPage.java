/*
 * Sends a fault-code clear request and records the outcome. Tapping ll_check_clear takes a
 * snapshot of the current fault codes from Physical, joins them with '@' into err_str, and asks
 * Manager to clear DTCs; the result comes back later through checkClear as an event number. For
 * event 59 with codes in the last snapshot, it calls clearDTCs again, sets the CHECK_CODE
 * preference, adds a timestamped CheckHistoryInfo to infos, passes infos in a FilterObj with flag
 * 67 to the CHECK_HISTORY view, and posts a message whose handler inserts clear_time and err_str
 * into obd_error_table. Events 60, 90 and 91 show alerts only.
 */
package com.ellaza.android.obd.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.bean.CheckHistoryInfo;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.DatabaseHelper;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.obd.Manager;
import com.ellaza.obd.Physical;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CheckClearPage extends BasePage implements View.OnClickListener {
	private LinearLayout ll_check_clear;
	private int mFromViewFlag;
	private DatabaseHelper mOpenHelper;
	private SQLiteDatabase db;
	/**
	 * Gathers the records made while the page is shown, and is emptied whenever an animation on
	 * this page ends.
	 */
	private ArrayList<CheckHistoryInfo> infos = new ArrayList<CheckHistoryInfo>();
	/**
	 * Written in checkClear and read later in the handler, so it is set before the message is
	 * posted.
	 */
	private String clear_time;
	private String err_str = "";
	/**
	 * checkClear tests the size of this last snapshot, so a snapshot with zero codes gives the
	 * no-codes alert even on event 59.
	 */
	List<String> list = new ArrayList<String>();

	public CheckClearPage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		setTitleViewOnClickListener(R.id.iv_back, this);
		setTitleViewOnClickListener(R.id.tv_check_history, this);
		initView(context, rootview);
	}

	private void initView(Context context, View view) {
		ll_check_clear = (LinearLayout) view.findViewById(R.id.ll_check_clear);
		ll_check_clear.setOnClickListener(this);
		list.clear();
		// list and err_str are first captured when the page is built and are taken again on each
		// clear request, so a clear records the codes current at that time.
		list = Physical.getInstance().getCurrentFaultCodeArr();
		// Join the current fault codes with '@' for storage
		for (int i = 0; i < list.size(); i++) {
			String code = list.get(i);
			// The test is true only for the first code, so [A, B] becomes "A@B", the same result
			// TextUtils.join gives in onClick.
			if (i <= 0) {
				err_str = err_str + code;
			} else {
				err_str = err_str + "@" + code;
			}
		}
		mOpenHelper = new DatabaseHelper(context);
		// Kept open for the insert made in the handler.
		db = mOpenHelper.getWritableDatabase();
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CHECK_CLEAR;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onAnimationEnd(Animation animation, int oldFlag) {
		super.onAnimationEnd(animation, oldFlag);
		infos.clear();
	}
	
	@Override
	public void onPause(int newFlag) {
		super.onPause(newFlag);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.ll_check_clear:
			list = Physical.getInstance().getCurrentFaultCodeArr();
			// Unlike the loop in initView, this replaces err_str rather than appending to it.
			err_str = TextUtils.join("@", list);
			// The outcome is not returned here; it arrives through checkClear.
			Manager.getInstance().clearDTCs();

			MobclickAgentEx.onEvent(getContext(), "obd2_clean_code", "执行清除故障码");
			break;
		case R.id.tv_check_history:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_CHECK_QUERY_HISTORY, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		goBack();
		return true;
	}

	@Override
	public void onAttachedToWindow(int flag, int flag2) {
		mFromViewFlag = flag;
	}

	private void goBack() {
		showPrevious(mFromViewFlag, null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void checkClear(int event, Object value) {
		super.checkClear(event, value);
		switch (event) {
			case 59:
				// The size comes from the snapshot taken at the last tap, or at construction if
				// there was no tap.
				int size = list.size();
				if (size > 0) {
					Manager.getInstance().clearDTCs();
					UtilTools.saveParaToBoolean(getContext(), "CHECK_CODE", true);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Calendar calendat = Calendar.getInstance();
					// The pattern gives year-month-day with 24-hour time, stored later as key_time
					// text.
					clear_time = sdf.format(calendat.getTime());
					
					CheckHistoryInfo info = new CheckHistoryInfo();
					info.setTime(clear_time);
					info.setList(list);
					infos.add(info);
					
					FilterObj filterObj = new FilterObj();
					filterObj.setFlag(67);
					// The tag carries the infos list object itself rather than a new list.
					filterObj.setTag(infos);
					
					showPage(getMyViewPosition(), Configs.VIEW_POSITION_CHECK_HISTORY, Configs.VIEW_FLAG_NONE, filterObj,Configs.VIEW_POSITION_NONE,
							MAnimation.push_left_in, MAnimation.push_left_out);
					Message msg = new Message();
					msg.what = 1;
					// The insert runs later in handleMessage on the handler's looper thread, after
					// clear_time has already been set above.
					handler.sendMessage(msg);
					
					showAlert("清除故障码成功");
					MobclickAgentEx.onEvent(getContext(), "obd2_clean_code",
							"成功次数");
				} else {
					showAlert("当前没有检查到故障码,请检查后重试");
					MobclickAgentEx.onEvent(getContext(), "obd2_clean_code",
							"失败次数");
				}

				// Logged for every event 59, whether or not any codes were present.
				Log.e("zc", "clearDTCSucc");
				break;
			case 60:
				showAlert("故障码清除异常!请检查后重试!");
				Log.e("zc", "clearDTCFailed");
				break;
			case 90:
				showAlert("您当前没有连接汽车卫士设备,请检查后重试");
				MobclickAgentEx.onEvent(getContext(), "obd2_clean_code", "提示未连接");
				Log.e("zc", "clearDTCConnectFailed");
				break;
			case 91:
				showAlert("正在体检..请稍后");
				Log.e("zc", "clearDTCCheck");
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the page.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ContentValues cv = new ContentValues();
				// These columns match the key_time and error_code pair that the history page reads
				// back.
				cv.put("key_time", clear_time);
				cv.put("error_code", err_str);
				db.insert("obd_error_table", null, cv);
				break;

			default:
				break;
			}
		}
	};
	
}
