/*
 * Shows the vehicle check screen. At construction it displays the last stored Checker result, or a
 * start panel when there is none. Starting a check registers a listener on the Checker singleton
 * and starts it. The listener's events then drive the step strip, the score and water animations,
 * the final result list, or the timeout and not-connected dialogs. The result rows live in
 * `infos`, a list shared with CheckListAdapter. Leaving the page sends the level text and score
 * back to the page that opened it.
 */
package com.ellaza.android.obd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.gifview.GifView;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.adapter.CheckListAdapter;
import com.ellaza.android.obd.adapter.CheckLoadingAdapter;
import com.ellaza.android.obd.bean.CarCheckInfo;
import com.ellaza.android.obd.bean.CheckInfo;
import com.ellaza.android.obd.bean.CheckLoadingInfo;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.widget.HorizontalListView;
import com.ellaza.android.obd.widget.ListViewEx;
import com.ellaza.android.obd.widget.TextViewEx;
import com.ellaza.android.obd.widget.WaterViewGroupEx;
import com.ellaza.obd.Checker;
import com.ellaza.obd.CheckerMessage;
import com.ellaza.obd.CheckerResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * @Description 汽车检测页面
 */
public class CheckPage extends BasePage implements View.OnClickListener {

	/**
	 * Loaded once in initView and set on lv again each time a result or a fresh scan is shown, so
	 * the rows animate in again.
	 */
	private LayoutAnimationController listViewAnimation;
	/**
	 * The adapter is given this same list instance, so the code here changes it in place and then
	 * calls notifyDataSetChanged instead of replacing it.
	 */
	private ArrayList<CheckInfo> infos;
	/**
	 * Rebuilt from the Checker's steps on each progress event, with one entry per step.
	 */
	private ArrayList<CheckLoadingInfo> checkLoadingInfo;
	private ListViewEx lv;

	private TextView tv_result;
	private TextView tv_result_per;
	private TextViewEx tv_last;
	private WaterViewGroupEx mwaterVg;
	/**
	 * Holds the last level text, or the timeout or not-connected message. goBack forwards it with
	 * healthScore, and an empty value means nothing is forwarded.
	 */
	private String healthlevel;
	private int healthScore;
	private LinearLayout ll_scaning, ll_scanresult;
	private ImageView view_testing_success;

	private GifView gifView;
	private CheckListAdapter adapter;

	private TextView tv_last_check_time;
	private TextView tv_check;
	private Button btn_again;
	private TextView tv_detailed;
	private HorizontalListView hlv_loading;
	private CheckLoadingAdapter mLoadingAdapter;
	private Button btn_again_start;
	private Dialog mCheckDialog = null;

	private SharedPreferences sp;
	private LinearLayout ll_check_start, ll_start_check;
	private RelativeLayout rl_check_no;
	/**
	 * Set in onAttachedToWindow and passed to showPrevious in goBack, so back navigation returns
	 * to the page that opened this one.
	 */
	private int mFromViewFlag;
	private TextView tv_last_check_date;

	private boolean isFinishedInit = false;

	/**
	 * Only binds views and shows the stored result. No check starts until a click or the recheck
	 * preference asks for one.
	 */
	public CheckPage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		initView(context, rootview);
	}

	/**
	 * The listener is set before start() is called, so events raised once the Checker runs reach
	 * this page. Each call replaces the previous listener.
	 */
	private void initData() {
		Checker.getInstance().setListener(new Checker.Listener() {
			@Override
			public void onEvent(int eid, Object obj, Object extra) {
				// Event 0 builds the step strip and a new adapter, and event 1 refreshes the strip
				// and the score. Event 2 shows the final result, and events 4 and 5 report timeout
				// and no connection. Event 3 is ignored, and any other id throws.
				switch (eid) {
				case 0: {
					gifView.setVisibility(View.VISIBLE);
					String str_checking = getContext().getResources().getString(R.string.txt_str_checking);
					tv_check.setText(str_checking);
					CheckerResult checkResult = Checker.getInstance().getResult();
					// The last step is marked as the end. Each step whose state equals 2 writes
					// its brief name into tv_detailed, so when several steps match, the last one
					// is shown.
					checkLoadingInfo = new ArrayList<CheckLoadingInfo>();
					int len = checkResult.steps.length;
					for (int i = 0; i < len; i++) {
						CheckLoadingInfo mCheckInfo = new CheckLoadingInfo();
						mCheckInfo.setBriefName(checkResult.steps[i].briefName);
						mCheckInfo.setDetailedName(checkResult.steps[i].detailedName);
						mCheckInfo.setEnd(i == len - 1 ? true : false);
						mCheckInfo.setState(checkResult.steps[i].state);
						checkLoadingInfo.add(mCheckInfo);
						if (checkResult.steps[i].state == 2) {
							tv_detailed.setText(checkResult.steps[i].briefName);
						}
					}
					// A new adapter is created only here, and event 1 just updates it, so event 1
					// relies on event 0 having arrived first.
					mLoadingAdapter = new CheckLoadingAdapter(CheckPage.this.getContext(), checkLoadingInfo);
					hlv_loading.setAdapter(mLoadingAdapter);
				}
					break;
				case 1: {
					CheckerResult checkResult = Checker.getInstance().getResult();
					checkLoadingInfo = new ArrayList<CheckLoadingInfo>();
					int len1 = checkResult.steps.length;
					for (int i = 0; i < len1; i++) {
						CheckLoadingInfo mCheckInfo = new CheckLoadingInfo();
						mCheckInfo.setBriefName(checkResult.steps[i].briefName);
						mCheckInfo.setDetailedName(checkResult.steps[i].detailedName);
						mCheckInfo.setEnd(i == len1 - 1 ? true : false);
						mCheckInfo.setState(checkResult.steps[i].state);
						checkLoadingInfo.add(mCheckInfo);
						if (checkResult.steps[i].state == 2) {
							tv_detailed.setText(checkResult.steps[i].briefName);
						}
					}
					// Same rebuild as event 0, but the new list is pushed into the existing
					// adapter.
					mLoadingAdapter.setData(checkLoadingInfo);
					mLoadingAdapter.notifyDataSetChanged();
					healthScore = checkResult.healthScore;
					tv_last.startTextNumAnimation(checkResult.healthScore);
					// Scores below 100 have at most two digits and get the larger size. For
					// example, 85 is drawn at 30 and 100 at 26.
					if (checkResult.healthScore < 100) {
						tv_last.setTextSize(30);
					} else {
						tv_last.setTextSize(26);
					}
					mwaterVg.startAnimation(checkResult.healthScore);
				}
					break;
				case 2: {
					if (Manager.DeviceType.demoDevice != Manager.getInstance().getDeviceType()) {
						MobclickAgentEx.onEvent(getContext(), "checker_event", "扫描成功");
					}
					ll_scaning.setVisibility(View.GONE);
					ll_scanresult.setVisibility(View.VISIBLE);
					gifView.setVisibility(View.GONE);
					btn_again_start.setVisibility(View.GONE);
					lv.setLayoutAnimation(listViewAnimation);
					tv_last_check_time.setVisibility(View.VISIBLE);
					CheckerResult result = Checker.getInstance().getResult();
					long tiem = result.timeStamp;
					// Formats the millisecond timeStamp to seconds precision for the last-check
					// label.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String str = sdf.format(tiem);
					String str_last_date = getContext().getResources().getString(R.string.txt_str_check_last_date);

					tv_last_check_time.setText(str_last_date + str);

					// This default text remains when healthLevel is outside 0 to 5. Level 1 also
					// reveals the success image, which btn_again and btn_again_start hide again.
					healthlevel = getContext().getResources().getString(R.string.txt_str_check_health);
					switch (result.healthLevel) {
					case 0:
						healthlevel = getContext().getResources().getString(R.string.txt_str_check_invalid);
						break;
					case 1:
						healthlevel = getContext().getResources().getString(R.string.txt_str_check_veryhealthy);
						view_testing_success.setVisibility(View.VISIBLE);
						break;
					case 2:
						healthlevel = getContext().getResources().getString(R.string.txt_str_check_health);
						break;
					case 3:
						healthlevel = getContext().getResources().getString(R.string.txt_str_check_subhealthy);
						break;
					case 4:
						healthlevel = getContext().getResources().getString(R.string.txt_str_check_fault);
						break;
					case 5:
						healthlevel = getContext().getResources().getString(R.string.txt_str_check_catastrophe);
						break;
					}
					String pre = getContext().getResources().getString(R.string.txt_str_check_results);
					// Only the level text is wrapped in the highlight font, after the prefix
					// string.
					tv_result.setText(Html.fromHtml(pre + "<font color=\"#ff5777\">" + healthlevel + "</font>"));

					// For example, defeatPercentage 85 renders as the prefix, then a highlighted
					// "85%", then the suffix.
					String precent_s = getContext().getResources().getString(R.string.txt_str_check_bate);
					String precent_e = getContext().getResources().getString(R.string.txt_str_check_user);
					tv_result_per.setText(Html.fromHtml(precent_s + "<font color=\"#ff5777\">"
							+ result.defeatPercentage + "%</font>" + precent_e));

					// Messages are appended here. infos is emptied beforehand by initViewState or
					// checkLast, not in this branch.
					for (CheckerMessage msg : result.messages) {
						CheckInfo info = new CheckInfo();
						info.setType(msg.level);
						info.setTitle(msg.title);
						info.setContent(msg.content);
						infos.add(info);
					}
					Configs.CHECK_CAR = false;
					// Rows are sorted by CheckInfo's natural order before the adapter receives
					// them.
					Collections.sort(infos);
					adapter.setNum(infos);
					adapter.notifyDataSetChanged();
				}
					break;
				case 3:
					break;
				case 4: {
					// The analytics event is skipped on demo devices.
					if (Manager.DeviceType.demoDevice != Manager.getInstance().getDeviceType()) {
						MobclickAgentEx.onEvent(getContext(), "checker_event", "扫描超时");
					}
					String str_timeout = getContext().getResources().getString(R.string.txt_str_check_timeout);
					// The timeout text becomes healthlevel, so goBack forwards it as the result.
					// The alert, the retry button and the dialog then follow.
					healthlevel = str_timeout;
					showAlert(healthlevel);
					btn_again_start.setVisibility(View.VISIBLE);
					tv_check.setText(str_timeout);
					tv_detailed.setText("");
					gifView.setVisibility(View.GONE);
					showCheckDialog(4);
				}
					break;
				case 5: {
					// Handled like event 4, but with the not-connected text and dialog and without
					// an analytics event.
					String str_notconn = getContext().getResources().getString(R.string.txt_str_check_not_connected);
					healthlevel = str_notconn;
					showAlert(healthlevel);
					btn_again_start.setVisibility(View.VISIBLE);
					tv_check.setText(str_notconn);
					tv_detailed.setText("");
					gifView.setVisibility(View.GONE);
					showCheckDialog(5);
				}
					break;
				default:
					// Ids outside 0 to 5 are treated as a programming error.
					throw new RuntimeException("Shouldn't reach here!");
				}
			}
		}, null);
		Checker.getInstance().start();
	}

	/**
	 * Binds every view, the list adapter over infos, the click listeners and the initial score
	 * display of 100. checkLast needs all of these views, so it must remain the final call.
	 */
	private void initView(Context context, View rootview) {
		rl_check_no = (RelativeLayout) rootview.findViewById(R.id.rl_check_no);
		ll_check_start = (LinearLayout) rootview.findViewById(R.id.ll_check_start);
		ll_start_check = (LinearLayout) rootview.findViewById(R.id.ll_start_check);
		ll_start_check.setOnClickListener(this);
		hlv_loading = (HorizontalListView) rootview.findViewById(R.id.hlv_loading);
		btn_again_start = (Button) rootview.findViewById(R.id.btn_again_start);
		btn_again_start.setOnClickListener(this);
		tv_check = (TextView) rootview.findViewById(R.id.tv_check);
		tv_detailed = (TextView) rootview.findViewById(R.id.tv_detailed);
		btn_again = (Button) rootview.findViewById(R.id.btn_again);
		btn_again.setOnClickListener(this);
		tv_last = (TextViewEx) rootview.findViewById(R.id.tv_last);

		mwaterVg = (WaterViewGroupEx) rootview.findViewById(R.id.vg_waterView);
		ll_scaning = (LinearLayout) rootview.findViewById(R.id.ll_scaning);
		ll_scanresult = (LinearLayout) rootview.findViewById(R.id.ll_scan_result);

		listViewAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_anim_ation);
		infos = new ArrayList<CheckInfo>();

		lv = (ListViewEx) rootview.findViewById(R.id.lv);

		adapter = new CheckListAdapter(context, infos);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row toggles its expanded state, except in the overseas edition, where
				// taps do nothing.
				if (!CompiledConfigs.IS_OVERSEAS_EDITION) {
					if (infos.get(position).isOpen()) {
						infos.get(position).setmIsOpen(false);
					} else {
						infos.get(position).setmIsOpen(true);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		setTitleViewOnClickListener(R.id.iv_back, this);
		setTitleViewOnClickListener(R.id.tv_check_clear, this);
		tv_last.setNum(100);
		tv_last.setTextSize(26);
		// Three thresholds are paired, index by index, with three colours for the score text.
		tv_last.setColor(new int[]{100, 79, 30}, new int[]{0xff35bdb2, 0xfff7b32e, 0xffff5777});
		tv_result = (TextView) rootview.findViewById(R.id.tv_result);
		tv_result_per = (TextView) rootview.findViewById(R.id.tv_result_per);
		gifView = (GifView) rootview.findViewById(R.id.view_gifview);
		view_testing_success = (ImageView) rootview.findViewById(R.id.view_testing_success);

		tv_last_check_time = (TextView) rootview.findViewById(R.id.tv_last_check_time);
		tv_last_check_date = (TextView) rootview.findViewById(R.id.tv_last_check_date);

		checkLast();

	}

	/**
	 * A stored healthLevel of 0 shows the rl_check_no panel. Any other level fills the same views
	 * as event 2. Unlike event 2, it clears infos first and also starts the score and water
	 * animations, so it can be called again to reload.
	 */
	private void checkLast() {
		CheckerResult check = Checker.getInstance().getLastResult();
		if (check.healthLevel == 0) {
			ll_check_start.setVisibility(View.GONE);
			rl_check_no.setVisibility(View.VISIBLE);
		} else {
			ll_check_start.setVisibility(View.VISIBLE);
			rl_check_no.setVisibility(View.GONE);

			ll_scaning.setVisibility(View.GONE);
			ll_scanresult.setVisibility(View.VISIBLE);
			btn_again_start.setVisibility(View.GONE);
			tv_last_check_time.setVisibility(View.VISIBLE);
			lv.setLayoutAnimation(listViewAnimation);
			CheckerResult result = Checker.getInstance().getLastResult();
			long tiem = result.timeStamp;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String str = sdf.format(tiem);
			String str_last_date = getContext().getResources().getString(R.string.txt_str_check_last_date);
			tv_last_check_time.setText(str_last_date + str);

			// Both times are formatted and parsed back at seconds precision, and their difference
			// is divided by the milliseconds in a day, truncating. For example, 11.5 days gives 11
			// and the notice appears, while 10.9 days gives 10 and it does not.
			String new_time = sdf.format(System.currentTimeMillis());
			try {
				Date last_date = sdf.parse(str);
				Date new_date = sdf.parse(new_time);
				long time1_MSL = last_date.getTime();
				long time2_MSL = new_date.getTime();
				long day = (time2_MSL - time1_MSL) / (1000 * 60 * 60 * 24);
				if (day > 10) {
					tv_last_check_date.setVisibility(View.VISIBLE);
					tv_last_check_date.setText(getContext().getResources().getString(R.string.str_check_time, day));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			healthScore = result.healthScore;
			tv_last.startTextNumAnimation(result.healthScore);
			// Same level-to-text mapping as event 2, including the default for unlisted levels.
			healthlevel = getContext().getResources().getString(R.string.txt_str_check_health);
			switch (result.healthLevel) {
			case 0:
				healthlevel = getContext().getResources().getString(R.string.txt_str_check_invalid);
				break;
			case 1:
				healthlevel = getContext().getResources().getString(R.string.txt_str_check_veryhealthy);
				view_testing_success.setVisibility(View.VISIBLE);
				break;
			case 2:
				healthlevel = getContext().getResources().getString(R.string.txt_str_check_health);
				break;
			case 3:
				healthlevel = getContext().getResources().getString(R.string.txt_str_check_subhealthy);
				break;
			case 4:
				healthlevel = getContext().getResources().getString(R.string.txt_str_check_fault);
				break;
			case 5:
				healthlevel = getContext().getResources().getString(R.string.txt_str_check_catastrophe);
				break;
			}
			String pre = getContext().getResources().getString(R.string.txt_str_check_results);
			tv_result.setText(Html.fromHtml(pre + "<font color=\"#ff5777\">" + healthlevel + "</font>"));

			String precent_s = getContext().getResources().getString(R.string.txt_str_check_bate);
			String precent_e = getContext().getResources().getString(R.string.txt_str_check_user);
			tv_result_per.setText(Html.fromHtml(precent_s + "<font color=\"#ff5777\">" + result.defeatPercentage
					+ "%</font>" + precent_e));

			infos.clear();
			for (CheckerMessage msg : result.messages) {
				CheckInfo info = new CheckInfo();
				info.setType(msg.level);
				info.setTitle(msg.title);
				info.setContent(msg.content);
				infos.add(info);
			}
			mwaterVg.startAnimation(result.healthScore);
			Configs.CHECK_CAR = false;
			Collections.sort(infos);
			adapter.setNum(infos);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Resets the page for a fresh scan: the score returns to 100, the scanning layout shows, the
	 * list empties and the time labels hide. It then starts the Checker through initData.
	 */
	private void initViewState() {
		tv_last.setNum(100);
		tv_last.setTextSize(26);
		ll_scaning.setVisibility(View.VISIBLE);
		ll_scanresult.setVisibility(View.GONE);

		infos.clear();
		adapter.notifyDataSetChanged();
		lv.setLayoutAnimation(listViewAnimation);
		mwaterVg.startAnimation(100);
		tv_last.startTextNumAnimation(100);
		tv_last_check_time.setVisibility(View.GONE);
		tv_last_check_date.setVisibility(View.GONE);
		initData();

	}

	/**
	 * Appends four fixed rows from string resources and keeps any existing entries. Indexes 0 and
	 * 2 are type 0 throttle valve, 1 is type 1 fault code, and 3 is type 2 system voltage. The
	 * rows are then sorted and the adapter refreshed.
	 */
	public void setData() {
		for (int n = 0; n < 4; n++) {
			CheckInfo info = new CheckInfo();
			if (n == 1) {
				info.setType(1);
				String fault_code = getContext().getResources().getString(R.string.txt_str_fault_code);
				info.setTitle(fault_code);
			}
			if (n == 0 || n == 2) {
				info.setType(0);
				String throttle_valve = getContext().getResources().getString(R.string.txt_str_throttle_valve);
				info.setTitle(throttle_valve);
			}
			if (n == 3) {
				info.setType(2);
				String system_voltage = getContext().getResources().getString(R.string.txt_str_system_voltage);
				info.setTitle(system_voltage);
			}
			infos.add(info);
		}
		Collections.sort(infos);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onAttachedToWindow(int fromFlag, int direction) {
		mFromViewFlag = fromFlag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed. It is routed through goBack so the result is passed back.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		goBack();
		return true;
	}

	@Override
	public void onDestroy() {
		// Detaching this page from the Checker singleton means later events no longer reach these
		// views. The gif and the row listener are released before the base teardown.
		gifView.clean();
		Checker.getInstance().setListener(null, null);
		lv.setOnItemClickListener(null);
		super.onDestroy();
	}

	/**
	 * When a level text is present, a FilterObj with flag 8 carries a CarCheckInfo holding the
	 * level and the score. Otherwise obj stays null and the previous page receives nothing.
	 */
	private void goBack() {
		FilterObj obj = null;
		CarCheckInfo info = new CarCheckInfo();
		if (!TextUtils.isEmpty(healthlevel)) {
			obj = new FilterObj();
			obj.setFlag(8);
			info.setCheckResult(healthlevel);
			info.setCheckScore(healthScore);
			obj.setTag(info);
		}
		showPrevious(mFromViewFlag, obj, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onAnimationEnd(Animation animation, int id) {
		// The "reCheck" preference requests a fresh scan when the page transition ends. It is
		// reset to false afterwards, so the scan fires once per request.
		sp = getContext().getSharedPreferences("reCheck", Context.MODE_PRIVATE);
		boolean isReCheck = sp.getBoolean("reCheck", false);
		if (isReCheck) {
			ll_check_start.setVisibility(View.VISIBLE);
			rl_check_no.setVisibility(View.GONE);
			gifView.setGifImage(R.drawable.loging_gif);
			initViewState();
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("reCheck", false);
			edit.commit();
		} else {
			// 主要是解决当前页面已经显示，快速清除故障并返回，重置状态
			boolean check = UtilTools.getParaFromBoolean(getContext(), "CHECK_CODE");
			// The CHECK_CODE flag is cleared before the reload, so the reload happens once each
			// time the flag is set.
			if (check) {
				UtilTools.saveParaToBoolean(getContext(), "CHECK_CODE", false);
				checkLast();
			}

			if (!isFinishedInit) {
				isFinishedInit = true;
			}
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CHECK;
	}

	@Override
	public void onClick(View v) {
		int view_id = v.getId();
		switch (view_id) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.tv_check_clear:
			// Demo devices get an alert instead of opening the clear page.
			if (Manager.DeviceType.demoDevice == Manager.getInstance().getDeviceType()) {
				showAlert("模拟体验暂不支持此功能");
			} else {
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_CHECK_CLEAR, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
				MobclickAgentEx.onEvent(getContext(), "carscan_event", "点击清除故障码");
			}
			break;
		case R.id.btn_again:
			// Full rescan: the gif is restored and the view state reset, which also restarts the
			// Checker.
			gifView.setGifImage(R.drawable.loging_gif);
			MobclickAgentEx.onEvent(getContext(), "carscan_event", "点击再次扫描按钮");
			initViewState();
			view_testing_success.setVisibility(View.GONE);
			break;
		case R.id.btn_again_start:
			// Retry after a timeout or no connection. Only the button and the status text are
			// reset before restarting, and the list and score are left as they were.
			btn_again_start.setVisibility(View.GONE);
			String str_checking = getContext().getResources().getString(R.string.txt_str_checking);
			tv_check.setText(str_checking);
			initData();
			view_testing_success.setVisibility(View.GONE);
			break;
		case R.id.ll_start_check:
			// First check from the empty state: swaps in the check panel and starts the Checker.
			ll_check_start.setVisibility(View.VISIBLE);
			rl_check_no.setVisibility(View.GONE);
			initData();
			break;
		}
	}

	/**
	 * Builds a new dialog on each call, which touches outside it do not close. A value of 4 or 5
	 * picks the image and the text, and any other value leaves the layout's defaults. Tapping
	 * tv_yes cancels the dialog.
	 */
	private void showCheckDialog(int from) {
		mCheckDialog = new Dialog(getContext(), R.style.Dialog);
		mCheckDialog.setContentView(R.layout.layout_check_not_connect_dialog);
		mCheckDialog.setCanceledOnTouchOutside(false);
		ImageView iv = (ImageView) mCheckDialog.findViewById(R.id.iv_dilaog_view);
		String str;
		TextView tv = (TextView) mCheckDialog.findViewById(R.id.tv_dialog);
		switch (from) {
		case 4:
			iv.setBackgroundResource(R.drawable.iv_check_timeout);
			str = getContext().getResources().getString(R.string.dialog_check_timeout, getContext());
			tv.setText(str);
			break;
		case 5:
			iv.setBackgroundResource(R.drawable.iv_check_not_connect);
			str = getContext().getResources().getString(R.string.dialog_check_not_connect, getContext());
			tv.setText(str);
			break;
		}

		TextView tv_yes = (TextView) mCheckDialog.findViewById(R.id.tv_yes);
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCheckDialog != null && mCheckDialog.isShowing()) {
					mCheckDialog.cancel();
				}
			}

		});
		if (!mCheckDialog.isShowing()) {
			mCheckDialog.show();
		}
	}
}
