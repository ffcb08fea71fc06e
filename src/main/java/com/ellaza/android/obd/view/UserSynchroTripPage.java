/*
 * Runs the trip-sync screen. It binds the layout's views, and once the entry animation ends it
 * asks the TripSynchronizer singleton to publish its sync state. Results come back through
 * dataSyncTrip as flag 82, 83 or 84 with a TripSyncState, and getSeparateType turns each state
 * code into visibility and text changes. The start button switches between syncTripExcute and
 * stopSync through the btn_bool flag. A network error opens a retry/cancel dialog whose action
 * depends on the event field stored when it opened, and back navigation returns to the page
 * recorded in onAttachedToWindow.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.CustomDialog;
import com.ellaza.android.obd.widget.WaterViewGroup;
import com.ellaza.obd.R;
import com.ellaza.obd.TripSyncState;
import com.ellaza.obd.TripSynchronizer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 行程同步页面视图
 */
public class UserSynchroTripPage extends BasePage implements View.OnClickListener {
	private static final String TAG = "UserSynchroTripPage";
	/** 上下文Context */
	private Context mContext;
	/** 开始同步行程布局View */
	private LinearLayout ll_synchro_trip;
	/** 返回图标 */
	private View title_back;
	/** 水球动画View */
	private WaterViewGroup vg_waterView_upkeep;
	/** 开始同步按钮 */
	private Button btn_start_synchro_trip;
	/** 当前可同步行程总条数 */
	private TextView tv_synchro_trip_number;
	/** 行程总数：条数键 */
	private TextView tv_synchro_trip_journeys_key;
	/** 行程总数：条数值 */
	private TextView tv_synchro_trip_journeys_val;
	/** 已同步：已上传条数键 */
	private TextView tv_synchro_trip_already_key;
	/** 已同步：已上传条数值 */
	private TextView tv_synchro_trip_already_val;
	/** 同步时间：键 */
	private TextView tv_synchro_trip_time_key;
	/** 同步时间：值 */
	private TextView tv_synchro_trip_time_val;
	/** 同步类型图标状态 */
	private ImageView iv_synchro_trip_complete;
	/** 不足行程提示集合 */
	private LinearLayout ll_synchro_trip_str;
	/** 不足行程提示语 */
	private TextView tv_synchro_trip_str;
	/** 不足行程提示语第二行 */
	private TextView tv_synchro_trip_str5;
	/** 不足行程提示语第三行 */
	private TextView tv_synchro_trip_str6;
	/** 已经更新行程提示集合 */
	private View vi_synchro_trip;
	/** 已经更新行程提示 */
	private TextView tv_synchro_trip;
	/** 已经更新行程提示集合 */
	private LinearLayout ll_synchro_trip_sst;
	/** 是否打开同步 开关 */
	private boolean btn_bool = true;
	/** 父视图View */
	private View mView;
	/** 前个页面标识 */
	private int previousPageIndex = 16;
	/** 上一次同步时间 */
	private String lastTime = "";
	/** 当前事件key */
	public int event=0;

	/**
	 * 行程同步页面视图构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param rootview
	 *            父视图
	 * @param aif
	 *            ActivityInterface接口类
	 */
	public UserSynchroTripPage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
		mContext = context;
		mView = rootview;
		// The title-bar back icon is routed to this page's onClick, which handles R.id.iv_back by
		// calling goBack.
		setTitleViewOnClickListener(R.id.iv_back, this);
		// 水球动画加载
		vg_waterView_upkeep = (WaterViewGroup) rootview
				.findViewById(R.id.vg_waterView_upkeep);
		// 更改水球内环颜色
		 vg_waterView_upkeep.setArcColor(new int[]{
		 0xff35bdb2, 0xff35bdb2});
		// 开始同步
		btn_start_synchro_trip = (Button) rootview
				.findViewById(R.id.btn_start_synchro_trip);
		// The start button shares this page's onClick, and its label and btn_bool flip together
		// between start and stop mode.
		btn_start_synchro_trip.setOnClickListener(this);
		// 当前可同步行程总条数
		tv_synchro_trip_number = (TextView) rootview
				.findViewById(R.id.tv_synchro_trip_number);
		// 行程总数：条数键
		tv_synchro_trip_journeys_key = (TextView) rootview
				.findViewById(R.id.tv_synchro_trip_journeys_key);
		// 行程总数：条数值
		tv_synchro_trip_journeys_val = (TextView) rootview
				.findViewById(R.id.tv_synchro_trip_journeys_val);
		// 已同步：已上传条数键
		tv_synchro_trip_already_key = (TextView) rootview
				.findViewById(R.id.tv_synchro_trip_already_key);
		// 已同步：已上传条数值
		tv_synchro_trip_already_val = (TextView) rootview
				.findViewById(R.id.tv_synchro_trip_already_val);
		// 同步时间：键
		tv_synchro_trip_time_key = (TextView) rootview
				.findViewById(R.id.tv_synchro_trip_time_key);
		// 同步时间：值
		tv_synchro_trip_time_val = (TextView) rootview
				.findViewById(R.id.tv_synchro_trip_time_val);
		// 同步类型图标状态
		iv_synchro_trip_complete = (ImageView) rootview
				.findViewById(R.id.iv_synchro_trip_complete);
		// 不足行程提示集合
		ll_synchro_trip_str = (LinearLayout) rootview
				.findViewById(R.id.ll_synchro_trip_str);
		// 不足行程提示语
		tv_synchro_trip_str = (TextView) rootview
				.findViewById(R.id.tv_synchro_trip_str);
		// 不足行程提示语第二行
		tv_synchro_trip_str5 = (TextView) rootview
				.findViewById(R.id.tv_synchro_trip_str5);
		// 不足行程提示语第三行
		tv_synchro_trip_str6 = (TextView) rootview
				.findViewById(R.id.tv_synchro_trip_str6);
		// 已更新行程提示集合
		vi_synchro_trip = rootview.findViewById(R.id.vi_synchro_trip);
		// 已更新行程提示
		tv_synchro_trip = (TextView) rootview.findViewById(R.id.tv_synchro_trip);
		// 已更新行程提示集合
		ll_synchro_trip_sst = (LinearLayout) rootview
				.findViewById(R.id.ll_synchro_trip_sst);
		// The loading dialog stays up until dataSyncTrip gets its first callback and hides it,
		// which covers the wait for the sync state requested after the animation.
		getActivityInterface().showProgressDialog(R.string.text_loading);
	}

	/**
	 * 处理动画播放完毕。
	 * 
	 * @param animation
	 *            动画实例。
	 * @param currentFlag
	 *            当前界面的flag
	 */
	@Override
	public void onAnimationEnd(Animation animation, int currentFlag) {
		// The sync state is requested only after the page animation completes, so the slide-in is
		// not competing with the UI updates that the state callbacks trigger.
		super.onAnimationEnd(animation, currentFlag);
		// 获取用户行程[同步状态]
		getType();
	}

	/**
	 * 
	 * 获取用户行程[开始同步]状态
	 */
	private void getType() {
		// 获取用户行程[开始同步]状态
		TripSynchronizer tripSyn = TripSynchronizer.getInstance(mContext);
		// 当用户进入该界面即需调用，依托于该方法抛出的数据。
		tripSyn.initSyncState();
	}

	/**
	 * 根据同步状态值设置界面显示
	 * 
	 */
	private void getResults(int state) {
		switch (state) {
		case 1:
			vg_waterView_upkeep.setVisibility(View.GONE);
			iv_synchro_trip_complete.setVisibility(View.VISIBLE);
			btn_start_synchro_trip.setVisibility(View.GONE);
			tv_synchro_trip_number.setText("1209条");
			tv_synchro_trip_journeys_val.setText("3201条");
			tv_synchro_trip_already_val.setText("1923条");
			tv_synchro_trip_time_val.setText("2014-08-09 12:12:12");
			// 继续执行case 2
		case 2:
			vg_waterView_upkeep.setVisibility(View.GONE);
			iv_synchro_trip_complete
					.setBackgroundResource(R.drawable.ic_synchro_trip_not);
			iv_synchro_trip_complete.setVisibility(View.VISIBLE);
			btn_start_synchro_trip.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * 记录上级页面的标识。
	 * 
	 * @param fromFlag
	 *            上级页面
	 */
	@Override
	public void onAttachedToWindow(int fromFlag, int newPageIndex) {
		super.onAttachedToWindow(fromFlag,newPageIndex);
		// Stored so that goBack and the back key return to the page that opened this one; until
		// this runs, the field keeps its initial value of 16.
		previousPageIndex = fromFlag;
	}

	/**
	 * 获取当前页面的标识。
	 * 
	 */
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_SYNCHRO_TRIP;
	}

	/**
	 * 退出页面
	 * 
	 */
	private void goBack() {
		// The filter carries flag 65 to the page shown next, and the slide-right animations
		// reverse the push used on entry.
		FilterObj filterObj = new FilterObj();
		filterObj.setFlag(65);
		showPrevious(previousPageIndex, filterObj, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	/**
	 * Called when a view has been clicked.
	 * 
	 * @param v
	 *            The view that was clicked.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start_synchro_trip:

			// btn_bool picks the action. When true, the press starts an upload; when false, it
			// stops the running one. Each path flips the flag and the button label so that the
			// next press does the opposite.
			if (btn_bool) {
				// 开始同步
				syncTripExcute();
			} else {
				// 暂停同步
				stopSync();
			}
			break;
		// The title back icon leaves the page the same way as the hardware back key does in
		// onKeyDown.
		case R.id.iv_back:
			goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 开始同步:用户行程上传接口
	 */
	private void syncTripExcute() {
		// 开始同步:用户行程上传接口
		TripSynchronizer tripSyn = TripSynchronizer.getInstance(mContext);
		
		// 设置按钮状体为暂停同步
		String textStop = mContext.getResources().getString(
				R.string.txt_str_stop);
		// The label and flag switch before the upload call, so a second press on the same button
		// goes to stopSync.
		btn_start_synchro_trip.setText(textStop);
		btn_bool = false;
		// 设置行程同步时提示语：“已同步”为隐藏
		tv_synchro_trip_already_key.setVisibility(android.view.View.GONE);
		// 设置行程同步时提示语：“已同步”的值为隐藏
		tv_synchro_trip_already_val.setVisibility(android.view.View.GONE);
		// 预览行程提示语改为“正在同步”
		String textSynchroing = mContext.getResources().getString(
				R.string.txt_str_synchroing);
		// The journeys and time rows are relabelled for the syncing view, and stopSync or state 14
		// later restores the original labels.
		tv_synchro_trip_journeys_key.setText(textSynchroing);
		// 设置行程同步提示语改为“文件”
		String textSynchroFile = mContext.getResources().getString(
				R.string.txt_str_synchro_file);
		tv_synchro_trip_time_key.setText(textSynchroFile);
		// The upload starts last, after the UI already shows syncing. Progress arrives later
		// through dataSyncTrip as state 12 updates.
		tripSyn.syncTripExcute();
	}

	/**
	 * 停止同步:用户行程停止接口
	 */
	private void stopSync() {
		// 停止同步:用户行程停止接口
		TripSynchronizer tripSyn = TripSynchronizer.getInstance(mContext);
		// The state is fetched before stopping. If it is null, only the labels and the saved
		// lastTime are restored and the counts keep their last values.
		TripSyncState mTripSyncState = tripSyn.getTripSyncState();
		// 设置按钮状体为开始同步
		String textStart = mContext.getResources().getString(
				R.string.txt_str_start_synchro_trip);
		btn_start_synchro_trip.setText(textStart);
		btn_bool = true;
		// 设置行程同步时提示语：“已同步”为显示
		tv_synchro_trip_already_key.setVisibility(android.view.View.VISIBLE);
		// 设置行程同步时提示语：“已同步”的值为显示
		tv_synchro_trip_already_val.setVisibility(android.view.View.VISIBLE);
		// 行程预览（正在同步）提示语改为“行程预览”
		String textJourneys = mContext.getResources().getString(
				R.string.txt_str_synchro_trip_journeys);
		tv_synchro_trip_journeys_key.setText(textJourneys);
		// 设置行程同步提示语改为“同步时间”
		String textTime = mContext.getResources().getString(
				R.string.txt_str_synchro_trip_time);
		tv_synchro_trip_time_key.setText(textTime);
		// lastTime is filled only by state 13 when it has a positive sync time, and it stays empty
		// otherwise. It is overwritten just below whenever a state object exists.
		tv_synchro_trip_time_val.setText(lastTime);
		tripSyn.stopSync(mContext);
		if(mTripSyncState!=null){
			// The already-synced figure is derived as Total minus unSyncedNum. For example, Total
			// 30 and unSyncedNum 12 show 12 pending, 30 total and 18 synced.
			int unSyncedNum = mTripSyncState.getUnSyncedNum();
			// 上次同步的时间
			long lastSyncTime = mTripSyncState.getLastSyncTime();
			// 获取上次同步的条数
			int syncedNum = mTripSyncState.getSyncedNum();
			// 同步结束后的行程总数
			int Total = mTripSyncState.getTotal();
			// 格式化时间
			String trip_time = formatTime(lastSyncTime);
			tv_synchro_trip_time_val.setText(trip_time);
			// 可提交行程
			tv_synchro_trip_number.setText(unSyncedNum + "条");
			// 无可同步行程：预览行程数
			tv_synchro_trip_journeys_val.setText(Total + "条");
			// 无可同步行程：已更新条数
			tv_synchro_trip_already_val.setText(Total - unSyncedNum + "条");
		}
		
	}

	/**
	 * 同步行程数据
	 */
	@Override
	public void dataSyncTrip(int flag, Object netObject) {
		super.dataSyncTrip(flag, netObject);
		// The loading dialog is hidden on every callback, including flags this page does not
		// handle.
		getActivityInterface().hideProgressDialog();
		switch (flag) {
		// Only flags 82, 83 and 84 are handled, and for them netObject is cast to TripSyncState.
		// Its state code then selects the UI update in getSeparateType.
		case 82:
		case 83:
		case 84:
			TripSyncState tripSyn = (TripSyncState) netObject;
			// 获取同步状态
			int type = tripSyn.getState();
			// 获取其它信息数据
			getSeparateType(flag, type, tripSyn);
			break;
		default:
			break;
		}

	}

	/**
	 * 根据同步状态更新用户行程数据显示
	 */
	private void getSeparateType(int flag, int type,
			TripSyncState mTripSyncState) {
		// 获取当前可提交行程
		int unSyncedNum = mTripSyncState.getUnSyncedNum();
		// 进度条数据
		int currentPregress = mTripSyncState.currentPregress();
		// 上次同步的时间
		long lastSyncTime = mTripSyncState.getLastSyncTime();
		// 同步结束后的行程总数
		int Total = mTripSyncState.getTotal();
		// 同步中的已上传内容
		int SyncedNumInSyncing = mTripSyncState.getSyncedNumInSyncing();
		// 正在同步的行程总条数
		int TotalNumInSyncing = mTripSyncState.getTotalNumInSyncing();
		String textTrip;
		// Codes 1 and 2 open the network-error dialog. Codes 10 to 14 reshape the layout, and any
		// other code changes nothing.
		switch (type) {
		case 1:
			String text = mContext.getResources().getString(
					R.string.txt_str_synchro_trip_network_error);
			// The callback flag is handed to the dialog because its retry and cancel buttons
			// choose their action from it.
			showDialog(mContext, flag, text);
			break;
		case 2:
			String txt = mContext.getResources().getString(
					R.string.txt_str_synchro_trip_network_error2);
			showDialog(mContext, flag, txt);
			break;
		// With no trip data, the page shows the warning icon and the three hint lines of the
		// not-enough-trips message. It hides the water animation, the start button and both hint
		// groups.
		case 10: // 无行程数据
			System.out.println("============无行程数据");
			// 剑号未上传或无行程数据状为叹号，提示语“可提交行程”设置为隐藏
			iv_synchro_trip_complete
					.setBackgroundResource(R.drawable.ic_synchro_trip_not);
			iv_synchro_trip_complete.setVisibility(android.view.View.VISIBLE);
			vg_waterView_upkeep.setVisibility(android.view.View.GONE);
			btn_start_synchro_trip.setVisibility(android.view.View.GONE);
			ll_synchro_trip_str.setVisibility(android.view.View.GONE);
			ll_synchro_trip_sst.setVisibility(android.view.View.GONE);
			textTrip = mContext.getResources().getString(
					R.string.txt_str_synchro_trip1);
			tv_synchro_trip_str.setText(textTrip);
			// 行程不足提示语显示
			tv_synchro_trip_str.setVisibility(android.view.View.VISIBLE);
			// 行程第二行提示语显示
			tv_synchro_trip_str5.setVisibility(android.view.View.VISIBLE);
			// 行程第三行提示语显示
			tv_synchro_trip_str6.setVisibility(android.view.View.VISIBLE);
			break;
		// When trips are waiting to upload, the schedule icon and the start button become visible,
		// and the counts show pending trips, the total, and the total minus pending as already
		// synced.
		case 11: // 可提交行程
			// 同步成功状态图标及行程状态
			iv_synchro_trip_complete
					.setBackgroundResource(R.drawable.ic_synchro_trip_schedule2);
			iv_synchro_trip_complete.setVisibility(android.view.View.VISIBLE);
			// 隐藏动画View
			vg_waterView_upkeep.setVisibility(android.view.View.GONE);
			tv_synchro_trip_str.setVisibility(android.view.View.VISIBLE);
			btn_start_synchro_trip.setVisibility(android.view.View.VISIBLE);
			ll_synchro_trip_str.setVisibility(android.view.View.GONE);

			// 格式化时间
			String trip_time = formatTime(lastSyncTime);
			// 最近同步时间
			tv_synchro_trip_time_val.setText(trip_time);
			// 可提交行程
			tv_synchro_trip_number.setText(unSyncedNum + "条");
			// 行程预览（可提交行程）行程总数
			tv_synchro_trip_journeys_val.setText(Total + "条");
			// For example, Total 30 and unSyncedNum 12 show 18 already synced.
			tv_synchro_trip_already_val.setText((Total - unSyncedNum) + "条");
			break;
		// This runs on every progress callback during a sync. The journeys value shows progress as
		// synced over total, for example 4 of 10 as "4条/10条".
		case 12: // 正在同步中....
			String synchro1 = "正在同步中,   mTripSyncState="
					+ mTripSyncState
					+ (",currentPregress=" + currentPregress);
			// Only flag 83 also puts the button and labels into stop mode, matching what
			// syncTripExcute does when a sync is started from this page.
			if (flag == 83) {
				// 设置按钮状体为暂停同步
				String textStop = mContext.getResources().getString(
						R.string.txt_str_stop);
				btn_start_synchro_trip.setText(textStop);
				btn_bool = false;
				// 设置行程同步时提示语：“已同步”为隐藏
				tv_synchro_trip_already_key
						.setVisibility(android.view.View.GONE);
				// 设置行程同步时提示语：“已同步”的值为隐藏
				tv_synchro_trip_already_val
						.setVisibility(android.view.View.GONE);
				// 预览行程提示语改为“正在同步”
				String textSynchroing = mContext.getResources().getString(
						R.string.txt_str_synchroing);
				tv_synchro_trip_journeys_key.setText(textSynchroing);
				// 设置行程同步提示语改为“文件”
				String textSynchroFile = mContext.getResources().getString(
						R.string.txt_str_synchro_file);
				tv_synchro_trip_time_key.setText(textSynchroFile);
			}
			// 设置行程同步时提示语：“已同步”为隐藏
			tv_synchro_trip_already_key.setVisibility(android.view.View.GONE);
			// 设置行程同步时提示语：“已同步”的值为隐藏
			tv_synchro_trip_already_val.setVisibility(android.view.View.GONE);
			// 同步模拟时间提示
			String trip_time1 = mockSyncFiles(mTripSyncState);
			// While syncing, the time row shows an estimated time range of the files being sent
			// instead of the last sync time.
			tv_synchro_trip_time_val.setText(trip_time1);
			// currentPregress sets the fill level of the water-ball animation.
			vg_waterView_upkeep.startAnimation(currentPregress);
			// 可提交行程
			tv_synchro_trip_number.setText(unSyncedNum + "条");
			// 行程预览（可提交行程）行程总数
			tv_synchro_trip_journeys_val.setText(SyncedNumInSyncing + "条/"
					+ TotalNumInSyncing + "条");
			// This is still updated while hidden, so the value is current when stopSync or state
			// 14 shows the already-synced row again.
			tv_synchro_trip_already_val.setText((Total - unSyncedNum) + "条");

			break;
		case 13: // 已取消同步
			// After a cancel with a positive last sync time, that time is shown and kept in
			// lastTime, which stopSync writes back. With 0 or less, the whole time row is hidden.
			if(lastSyncTime>0){
				// 格式化时间
				String stop_trip_time = formatTime(lastSyncTime);
				tv_synchro_trip_time_val.setText(stop_trip_time);
				lastTime = stop_trip_time;
			}else{
				tv_synchro_trip_time_key.setVisibility(android.view.View.GONE);
				tv_synchro_trip_time_val.setVisibility(android.view.View.GONE);
			}
			// 可提交行程
			tv_synchro_trip_number.setText(unSyncedNum + "条");
			// 行程预览（可提交行程）行程总数
			tv_synchro_trip_journeys_val.setText(Total + "条");
			tv_synchro_trip_already_val.setText((Total - unSyncedNum) + "条");
			break;
		// On success the done icon replaces the animation and start button. The pending count and
		// the divider view become INVISIBLE, so they keep their space in the layout.
		case 14: // 同步成功
			iv_synchro_trip_complete
					.setBackgroundResource(R.drawable.ic_synchro_trip_schedule);
			vg_waterView_upkeep.setVisibility(android.view.View.GONE);
			btn_start_synchro_trip.setVisibility(android.view.View.GONE);
			iv_synchro_trip_complete.setVisibility(android.view.View.VISIBLE);
			tv_synchro_trip_number.setVisibility(android.view.View.INVISIBLE);
			vi_synchro_trip.setVisibility(android.view.View.INVISIBLE);
			// 设置行程同步时提示语：“已同步”为显示
			tv_synchro_trip_already_key.setVisibility(android.view.View.VISIBLE);
			// 设置行程同步时提示语：“已同步”的值为显示
			tv_synchro_trip_already_val.setVisibility(android.view.View.VISIBLE);
			// 行程预览（正在同步）提示语改为“行程预览”
			String textJourneys = mContext.getResources().getString(
					R.string.txt_str_synchro_trip_journeys);
			// This restores the labels that syncTripExcute or the flag-83 syncing update replaced.
			tv_synchro_trip_journeys_key.setText(textJourneys);
			// 设置行程同步提示语改为“同步时间”
			String textTime = mContext.getResources().getString(
					R.string.txt_str_synchro_trip_time);
			tv_synchro_trip_time_key.setText(textTime);
			// The time row is re-shown because state 13 may have hidden it.
			tv_synchro_trip_time_key.setVisibility(android.view.View.VISIBLE);
			tv_synchro_trip_time_val.setVisibility(android.view.View.VISIBLE);
			String textTrip6 = mContext.getResources().getString(
					R.string.txt_str_synchro_trip6);
			tv_synchro_trip.setText(textTrip6);

			// 格式化时间
			String trip_time2 = formatTime(lastSyncTime);
			tv_synchro_trip_time_val.setText(trip_time2);
			// 可提交行程
			tv_synchro_trip_number.setText(unSyncedNum + "条");
			// 行程预览（可提交行程）行程总数
			tv_synchro_trip_journeys_val.setText(Total + "条");
			tv_synchro_trip_already_val.setText((Total - unSyncedNum) + "条");
			 break;
		default:
			break;
		}

	}

	/**
	 * 获取用户行程数据
	 */
	private void getSyncTrip(TripSyncState mTripSyncState) {
		// 获取当前可提交行程
		int unSyncedNum = mTripSyncState.getUnSyncedNum();
		// 进度条数据
		int currentPregress = mTripSyncState.currentPregress();
		// 上次同步的时间
		long lastSyncTime = mTripSyncState.getLastSyncTime();
		// 获取上次同步的条数
		int syncedNum = mTripSyncState.getSyncedNum();
		// 同步中的已上传内容
		int SyncedNumInSyncing = mTripSyncState.getSyncedNumInSyncing();
		// 同步结束后的行程总数
		int Total = mTripSyncState.getTotal();
		int TotalAllCount = mTripSyncState.getTotalAllCount();
		// 正在同步的行程总条数
		int TotalNumInSyncing = mTripSyncState.getTotalNumInSyncing();
		// 本次同步总条数
		int TotalSyncCount = mTripSyncState.getTotalSyncCount();
		// 从服务器获取的行程总条数
		int TotalTripNum = mTripSyncState.getTotalTripNum();
		int getUploadTripNum = mTripSyncState.getUploadTripNum();
		// 格式化时间
		String trip_time = formatTime(lastSyncTime);
		tv_synchro_trip_time_val.setText(trip_time);
		// 进度条显示
		vg_waterView_upkeep.startAnimation(currentPregress);
		// 可提交行程
		tv_synchro_trip_number.setText(unSyncedNum + "条");
		// 行程预览（可提交行程）行程总数
		tv_synchro_trip_journeys_val.setText(Total + "条");
		tv_synchro_trip_already_val.setText(syncedNum + "条");
	}

	/**
	 * 返回键退出页面，其余按键交由父类处理。
	 * 
	 * @param keyCode
	 *            The value in event.getKeyCode().
	 * @param event
	 *            Description of the key event.
	 * 
	 * @return If you handled the event, return true. If you want to allow the
	 *         event to be handled by the next receiver, return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		// The back key behaves like the title back icon and consumes the event. Other keys go to
		// BasePage.
		case KeyEvent.KEYCODE_BACK: {
			goBack();
			ret = true;
			break;
		}
		default: {
			ret = super.onKeyDown(keyCode, event);
		}
		}
		return ret;
	}
	
	/**
	 * 模拟同步文件的时间范围
	 * @param tripSyncState 同步状态，为null时使用默认时间范围
	 * @return 格式为“开始时间--结束时间”的字符串
	 */
	private String mockSyncFiles(TripSyncState tripSyncState) {

		String string = null;
		long currTime = System.currentTimeMillis();
		long startTime = 0;
		long endTime = currTime;
		long perTime = 0;

		// Without a state, or with no trips in the current sync, the range runs from time 0 to
		// now. The zero check also guards the division below.
		if (null != tripSyncState && 0 != tripSyncState.getTotalNumInSyncing()) {
			long lastSyncTime = tripSyncState.getLastSyncTime();
			// The time since the last sync is spread evenly over the trips in this sync. For
			// example, 1,000,000 ms and 10 trips give perTime 100,000, and with 4 trips synced the
			// start is the last sync time plus 400,000.
			perTime = (currTime - lastSyncTime) / tripSyncState.getTotalNumInSyncing();
			startTime = lastSyncTime + perTime * tripSyncState.getSyncedNumInSyncing();
			int unSyncedNum = tripSyncState.getUnSyncedNum();
			// At most 100 pending trips count toward the end time. For example, 150 pending with
			// perTime 100,000 gives end = start + 10,000,000.
			if (100 < unSyncedNum) {
				unSyncedNum = 100;
			}
			endTime = startTime + perTime * unSyncedNum;
		}

		string = formatTime(startTime) + "--" + formatTime(endTime);
		return string;
	}

	/**
	 * 格式化时间
	 * 
	 * @param lastSyncTime
	 * @return
	 */
	private String formatTime(long lastSyncTime) {
		// A new formatter is built on each call. It uses the device's default time zone, with the
		// pattern year-month-day hour:minute:second.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(lastSyncTime);
		String trip_time = format.format(date);
		return trip_time;
	}

	/**
	 * 同步网络错误提示框
	 * 
	 * @param context
	 */
	private void showDialog(Context context,int flag, String str) {
		// This overwrites the page-wide context and event. The button handlers read event only
		// when clicked, so a dialog opened later replaces the flag that an earlier one acts on.
		mContext = context;
		event = flag;
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(str);
		builder.setPositiveButton(R.string.retry,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (event) {
						// Retry for flag 84 restarts the upload. Retry for flag 83 shows the
						// loading dialog and requests the state again, whose answer returns
						// through dataSyncTrip.
						case 84://开始同步网络错误
							dialog.dismiss();
							syncTripExcute();
							break;
						case 83://用户行程接口网络错误
							getActivityInterface().showProgressDialog(R.string.text_loading);
							dialog.dismiss();
							TripSynchronizer tripSyn = TripSynchronizer
									.getInstance(mContext);
							tripSyn.initSyncState();
							break;
						default:
							break;
						}

					}
				});
		builder.setNegativeButton(R.string.cancel,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (event) {
						// Cancel for flag 84 puts the page back into its stopped state through
						// stopSync. Cancel for flag 83 only closes the dialog.
						case 84://开始同步网络错误
							dialog.dismiss();
							stopSync();
							break;
						case 83://用户行程接口网络错误
							dialog.dismiss();
							break;
						default:
							break;
						}
						
					}
				});
		builder.create().show();
	}

}
