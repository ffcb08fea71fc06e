/*
 * The app's home dashboard. It shows the selected car, the device connection state and the connect
 * button, the health-check score, the mileage left until maintenance and a tip for a newly
 * finished trip. The constructor binds every widget field and wires listeners, so it must run
 * before any callback. Other pages steer it through setFilterObj flags. Manager drives it through
 * obdConnectCallback, dataCollectCallback and macCallback, and Checker reports through the
 * listener set in checkSituationStart. The flags discon_connection, restoreTrip, search_blue,
 * search_bluetooth and isBluetooth_sn pass state between these callbacks and the connect button,
 * and decide what its next tap does.
 */
package com.ellaza.android.obd.view.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.obd.BaseAlarmPage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.bean.CarCheckInfo;
import com.ellaza.android.obd.control.InitManager;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.push.OBDPushSearcherImpl;
import com.ellaza.android.obd.push.Utils;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;
import com.ellaza.android.obd.util.ScreenShotUtils;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.widget.CustomDialog;
import com.ellaza.android.obd.widget.RelativeLayoutEx;
import com.ellaza.android.obd.widget.TextViewEx;
import com.ellaza.android.obd.widget.WaterViewGroup;
import com.ellaza.mapdal.Logger;
import com.ellaza.obd.AlarmData;
import com.ellaza.obd.CandidateDeviceInfo;
import com.ellaza.obd.CarDetail;
import com.ellaza.obd.Checker;
import com.ellaza.obd.CheckerResult;
import com.ellaza.obd.DeviceInfo;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.MaintenanceParameters;
import com.ellaza.obd.MaintenanceState;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserIdAndType;
import com.ellaza.obd.Util;

import java.text.NumberFormat;

/**
 * Acts as its own click, touch and gesture listener, so onClick and onTouch dispatch on the view
 * id. BaseAlarmPage supplies mAif, sAlarmDataList and the callback hooks overridden here.
 */
public class MainPage extends BaseAlarmPage implements View.OnClickListener,
		View.OnTouchListener, GestureDetector.OnGestureListener {

	boolean isService;
	/**
	 * Last finished trip. It is set by tripEnd or by a flag-1 filter, and handed to the
	 * drive-detail page when the new-trip tip is tapped.
	 */
	private SingleTripInfo sTripInfo;

	public MainPage(final Context context, View mainView,
			ActivityInterface aif, int enterType, FilterObj filterObj) {
		super(context, mainView, aif);
		// Must follow super(): the field initializer that sets mContext to null runs right after
		// the superclass constructor returns and would wipe an earlier value.
		mContext = context;
		// Touches on the root view feed the gesture detector, so a downward fling anywhere on the
		// page can open the user center.
		mainView.setOnTouchListener(this);

		// 绑定点击事件
		mainView.findViewById(R.id.ll_drive_analyse).setOnClickListener(this);
		mAif.getTitleView(1).findViewById(R.id.img_user_center)
				.setOnClickListener(this);
		tv_user_hongdian = mAif.getTitleView(1).findViewById(
				R.id.tv_user_hongdian);
		UtilTools.getParaFromBoolean(mContext, "isClick");
		// Needs tv_user_hongdian bound just above, because setRemind toggles its visibility.
		setRemind();

		// 车辆保养
		mainView.findViewById(R.id.ll_car_maintain).setOnClickListener(this);
		// 总里程
		tv_drive_analyse_distance = (TextView) mainView
				.findViewById(R.id.tv_drive_analyse_distance);

		View ll_condition_scan = mainView
				.findViewById(R.id.ll_condition_scan);
		// The scan tile takes both click and touch. onTouch only swaps the pressed drawable and
		// returns false, so the click still reaches onClick.
		ll_condition_scan.setOnClickListener(this);
		ll_condition_scan.setOnTouchListener(this);
		mTitleRootView = (RelativeLayoutEx) mAif.getTitleRootView();

		vg_waterView_check = (WaterViewGroup) mainView
				.findViewById(R.id.vg_waterView_check);
		// setRectLimit takes parallel arrays, pairing each radius with the colour at the same
		// index.
		int[] jdRectRadius = { 100 };
		int[] jdRGBColor = { 0xFF35BDB2 };
		vg_waterView_check.setRectLimit(jdRectRadius, jdRGBColor);
		vg_waterView_upkeep = (WaterViewGroup) mainView
				.findViewById(R.id.vg_waterView_upkeep);
		int[] jdArcColor = { 0xFF35BDB2, 0xFF35BDB2 };
		vg_waterView_upkeep.setArcColor(jdArcColor);

		mGestureDetector = new GestureDetector(mContext, this);
		hongdian = (TextView) mainView.findViewById(R.id.hongdian);
		check_hongdian = (TextView) mainView.findViewById(
				R.id.check_hongdian);
		tv_check = (TextViewEx) mainView.findViewById(R.id.tv_check);
		rl_main = (RelativeLayout) mainView.findViewById(R.id.rl_main);

		btn_set_car = (Button) mainView.findViewById(R.id.btn_set_car);
		btn_set_car.setOnClickListener(this);

		iv_caricon = (ImageView) mainView.findViewById(R.id.iv_caricon);
		tv_car_styles = (TextView) mainView.findViewById(R.id.tv_car_styles);
		tv_set_car = (TextView) mainView.findViewById(R.id.tv_set_car);
		tv_set_car.setOnClickListener(this);
		tv_search_car = (TextView) mainView.findViewById(R.id.tv_search_car);
		ll_new_mileage = (LinearLayout) mainView
				.findViewById(R.id.ll_new_mileage);
		ll_new_mileage.setOnClickListener(this);
		tv_new_mileage = (TextView) mainView.findViewById(R.id.tv_new_mileage);
		tv_connection_status = (TextView) mainView
				.findViewById(R.id.tv_connection_status);
		bt_connection_status = (Button) mainView
				.findViewById(R.id.bt_connection_status);
		bt_connection_status.setOnClickListener(this);
		iv_error_log = (ImageView) mainView.findViewById(R.id.iv_error_log);
		iv_error_log.setOnClickListener(this);
		CandidateDeviceInfo deviceInfo = Manager.getInstance()
				.getCandidateDeviceInfo();
		// The log icon is shown when the log reporter is on, and hidden only when a candidate
		// device exists. With neither, it keeps the visibility set by the layout.
		if (Manager.getInstance().isLogReporterEnabled()) {
			iv_error_log.setVisibility(View.VISIBLE);
		} else if (deviceInfo != null) {
			iv_error_log.setVisibility(View.GONE);
		}
		boolean isMaintenanceAvailable = Manager.getInstance()
				.isCarMileageRegulated();
		MaintenanceState maintenanceState = new MaintenanceState();
		Manager.getInstance().getCurrentMaintenanceState(maintenanceState);
		// Remaining mileage is in metres; elsewhere it is shown as value/1000 plus "km". The dot
		// hides only for more than 100 km with regulated mileage. For example, 150000 gives 150
		// and hides it, while 100999 gives 100 and shows it.
		if (maintenanceState.getMileageToMaintenance() / 1000 > 100
				&& isMaintenanceAvailable) {
			hongdian.setVisibility(View.GONE);
		} else {
			hongdian.setVisibility(View.VISIBLE);
		}
		hongdian2 = (TextView) mainView.findViewById(R.id.hongdian2);
		// The preference file and the key share one name, and a missing key reads as true.
		sp = mContext
				.getSharedPreferences("isFirstTendency", Context.MODE_PRIVATE);
		isFirstTendency = sp.getBoolean("isFirstTendency", true);
		if (isFirstTendency) {
			hongdian2.setVisibility(View.GONE);
		} else {
			hongdian2.setVisibility(View.GONE);
		}

		initDialog();
		// showPage sets jump to true when leaving this page. It is reset here and again in
		// onRestart.
		mTitleRootView.setJump(false);

		MaintenanceState mState = new MaintenanceState();
		Manager.getInstance().getCurrentMaintenanceState(mState);
		tv_upkeep_state = (TextView) mainView.findViewById(R.id.tv_upkeep_state);
		showMileageToMaintenance();
		tv_check_state = (TextView) mainView.findViewById(R.id.tv_check_state);
		// The score shows 100 until a real scan result arrives.
		tv_check.setNum(100);

		Logger.setLevel(15);
		Logger.setPackage(33);
		odbSearcherImpl = new OBDPushSearcherImpl(mContext);
		// An entry type of -1 refreshes the car, device and mileage at once. Other entries depend
		// on a flag-0 filter in setFilterObj, which does the same work plus getConnectType.
		if (enterType == -1) {
			updateCarAndCheckForTip(ECarTipEnterType.none2main);
			snProcedures();
			updateTotalMile();
		}
		InitManager.loginAfter(mContext);
	}

	@Override
	public int getAlarmDialogHeight() {
		// Measured height is 0 until the views have gone through a measure pass, so this is only
		// meaningful once the page is laid out.
		return rl_main.getMeasuredHeight()
				+ mAif.getTitleView(1).getMeasuredHeight()
				+ Configs.statusBarHeight;
	}

	@Override
	public int getAlarmDialogWidth() {
		// getWidth is 0 before the first layout.
		return rl_main.getWidth();
	}

	@Override
	public void setFilterObj(final int enterType, final FilterObj filterObj) {
		super.setFilterObj(enterType, filterObj);
		if (filterObj != null) {
			switch (filterObj.getFlag()) {
			case 0:
				updateCarAndCheckForTip(ECarTipEnterType.none2main);
				snProcedures();
				updateTotalMile();
				getConnectType();
				break;
			case 1:
				// 行程结束传过来的数据
				if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
					// Records whose trip this is. updateTripTip later compares it with the current
					// user and hides the tip after a user switch.
					strUserid = "demodevice";
				} else {
					strUserid = UserCenter.getInstance().getCurrentIdAndType().userId;
				}
				SingleTripInfo curTripInfo = (SingleTripInfo) filterObj.getTag();
				if (curTripInfo != null) {
					sTripInfo = curTripInfo;
					ll_new_mileage.setVisibility(View.VISIBLE);
					tv_new_mileage.setText(R.string.label_new_mileage);
				} else {
					ll_new_mileage.setVisibility(View.GONE);
				}
				break;
			case 5:
				// Flag 5 requires a non-null CarCheckInfo tag, or the cast or the call throws.
				CarCheckInfo checkItem = (CarCheckInfo) filterObj.getTag();
				checkItem.getConnectState();
				break;
			case 7:
			case 61:
			case 63:
				updateCarAndCheckForTip(ECarTipEnterType.none2main);
				// A null tag only refreshes the car. A false tag marks reconnection, so the
				// connection views are refreshed and snProcedures runs again. A true tag marks the
				// device as disconnected.
				if (filterObj.getTag() != null) {
					if ((Boolean) filterObj.getTag() == false) {
						getConnectType();
						String str = mContext.getResources().getString(
								R.string.label_connection4);
						bt_connection_status.setText(str);
						snProcedures();
					} else {
						// 断开，显示未连接状态
						discon_connection = true;
						bt_connection_status.setText(R.string.label_connection1);
						tv_connection_status
								.setText(R.string.bluetooth_connection_state5);
					}
				}
				break;
			case 8:
				// 车况扫描结果
				final CarCheckInfo carCheckInfo = (CarCheckInfo) filterObj
						.getTag();
				final String checkResultString = carCheckInfo
						.getCheckResult();
				// A timeout result compares equal to the main_checktimeout string. In that case
				// only the state text changes, and the score and animation keep their old values.
				if (!mContext.getResources().getString(
						R.string.main_checktimeout).equals(checkResultString)) {
					final int healthScore = carCheckInfo.getCheckScore();
					tv_check_state.setText(checkResultString);
					tv_check.setNum(healthScore);
					vg_waterView_check.startAnimation(carCheckInfo
							.getCheckScore());

					// 关闭扫描红点提示
					if (Configs.CHECK_CAR == true) {
					} else {
						check_hongdian.setVisibility(View.GONE);
					}
				} else {
					tv_check_state.setText(checkResultString);
				}
				break;
			case 9:
				MaintenanceState mState = new MaintenanceState();
				Manager.getInstance().getCurrentMaintenanceState(mState);
				showMileageToMaintenance();

				break;
			case 26:
				final CarCheckInfo checkInfo = (CarCheckInfo) filterObj.getTag();
				// Flag 26 starts a new scan only if the check reports success.
				if (checkInfo.isSuccess()) {
					checkSituationStart();
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_MAIN;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. goBack decides whether anything happens.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			result = true;
			goBack();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onResume() {
		System.out.println("");
	}

	@Override
	public void onAttachedToWindow(final int transitionType, int pagePostion) {
		// Re-enables the connect button, because a connect attempt disables it at the start of the
		// click handling.
		mTitleRootView.setVisibility(View.VISIBLE);
		bt_connection_status.setClickable(true);
	}

	@Override
	public void onDetachedFromWindow(int transitionType) {
	}

	@Override
	public void onPause(final int transitionType) {
		super.onPause(transitionType);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAnimationEnd(Animation arg0, int arg1) {

		// Back is ignored until the enter animation has finished. onDetachedForUmeng clears this
		// flag again.
		bPageEnter = true;
		if (isFinishedInit) {
		}

		isFinishedInit = true;
		// The connection views are refreshed only after the transition has ended.
		getConnectType();
	}

	@Override
	public void onRestart(int fromPos) {
		// Returning from the login page with an entry flag of 1 re-enters as demo device, which
		// opens the demo device again.
		if (fromPos == Configs.VIEW_POSITION_USER_LOGIN
				&& getFilterObj() != null
				&& getFilterObj().getFlag() == 1) {
			updateCarAndCheckForTip(ECarTipEnterType.demodevice);
		} else {
			updateCarAndCheckForTip(ECarTipEnterType.restart);
		}

		// Hides the new-trip tip if a different user (or demo mode) is now current.
		updateTripTip();
		updateTotalMile();
		ScreenShotUtils.isBright(true, mContext);
		boolean isMaintenanceAvailable = Manager.getInstance()
				.isCarMileageRegulated();
		MaintenanceState maintenanceState = new MaintenanceState();
		Manager.getInstance().getCurrentMaintenanceState(maintenanceState);
		if (maintenanceState.getMileageToMaintenance() / 1000 > 100
				&& isMaintenanceAvailable) {
			hongdian.setVisibility(View.GONE);
		} else {
			hongdian.setVisibility(View.VISIBLE);
		}
		setRemind();
		sp = mContext
				.getSharedPreferences("isFirstTendency", Context.MODE_PRIVATE);
		isFirstTendency = sp.getBoolean("isFirstTendency", true);
		if (isFirstTendency) {
			hongdian2.setVisibility(View.GONE);
		} else {
			hongdian2.setVisibility(View.GONE);
		}
		mTitleRootView.setJump(false);
		if (Manager.getInstance().isLogReporterEnabled()) {
			iv_error_log.setVisibility(View.VISIBLE);
		} else if (Manager.getInstance().getCandidateDeviceInfo() != null) {
			iv_error_log.setVisibility(View.GONE);
		}

		final CheckerResult last = Checker.getInstance().getLastResult();
		// Level 0 means no scan has run yet, so the default score of 100 is shown. Levels 1 to 5
		// map to a label. For example, level 3 with score 72 shows 72 and the sub-healthy text. A
		// level above 5 keeps the default "health" label.
		if (last.healthLevel == 0) {
			// 没扫过
			tv_check.setNum(100);
		} else {
			tv_check.setNum(last.healthScore);
			String checkResultString = mContext.getString(
					R.string.main_check_health);
			switch (last.healthLevel) {
			case 0:
				checkResultString = mContext.getString(
						R.string.main_check_invalid);
				break;
			case 1:
				checkResultString = mContext
						.getString(R.string.main_check_veryHealthy);
				break;
			case 2:
				checkResultString = mContext
				.getString(R.string.main_check_health);
				break;
			case 3:
				checkResultString = mContext
						.getString(R.string.main_check_subHealthy);
				break;
			case 4:
				checkResultString = mContext
						.getString(R.string.main_check_faulty);
				break;
			case 5:
				checkResultString = mContext
						.getString(R.string.main_check_catastrophic);
				break;
			}
			vg_waterView_check.startAnimation(last.healthScore);
			tv_check_state.setText(checkResultString);
		}
	}

	/**
	 * The user-center dot is shown while the "remind" preference reads false and hidden once it
	 * reads true.
	 */
	private void setRemind() {
		// 获取提示按钮是否可以显示
		if (!UtilTools
				.getParaFromBoolean(mContext, "remind")) {
			tv_user_hongdian.setVisibility(View.VISIBLE);
		} else {
			tv_user_hongdian.setVisibility(View.GONE);
		}
	}

	/**
	 * 滑动事件
	 */
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// 手势监听
		mGestureDetector.onTouchEvent(event);
		// Returning true for the root view keeps the later events of the gesture coming to this
		// listener, which fling detection needs. The scan tile returns false instead.
		boolean ret = true;
		switch (v.getId()) {
		case R.id.ll_condition_scan:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				vg_waterView_check.setSrc(mContext.getResources().getDrawable(
						R.drawable.ic_condition_scan_pressed));
				vg_waterView_check.invalidateMyView();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				vg_waterView_check.setSrc(mContext.getResources().getDrawable(
						R.drawable.ic_condition_scan));
				vg_waterView_check.invalidateMyView();
			}
			// 不消费事件，保留点击响应
			ret = false;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.ll_drive_analyse:
			setTitleAminType(0);
			// 从首页进入驾驶总管使用默认进入方式
			FilterObj drivesguardFilterObj = new FilterObj();
			// The flag carries this page's position. The tag is true only for the first visit from
			// this page, because bool_first is cleared right after.
			drivesguardFilterObj.setFlag(getMyViewPosition());
			drivesguardFilterObj.setTag(bool_first);
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_DRIVE_ANALYSE, Configs.VIEW_FLAG_NONE,
					drivesguardFilterObj, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
			bool_first = false;
			break;

		case R.id.iv_error_log:
			// With no candidate device, the icon acts as a buy tip (see getConnectType) and opens
			// the order page. A demo device only gets an alert.
			if (Manager.getInstance().getCandidateDeviceInfo() == null) {
				mAif.showPage(getMyViewPosition(),
						Configs.VIEW_POSITION_ORDER, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			} else {
				if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
					mAif.showAlert(R.string.main_demodevice_notsupport);
				} else {
					// 前往错误日志页面
					showPage(getMyViewPosition(), Configs.VIEW_ERROR_LOG, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
							MAnimation.push_left_in, MAnimation.push_left_out);
				}

			}
			break;
		// 终端扫描
		case R.id.ll_condition_scan:
			setTitleAminType(0);
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_CHECK, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;

		// 车辆保养
		case R.id.ll_car_maintain:
			// Demo mode opens the upkeep page directly, without setting the title animation type.
			// Unregulated mileage goes to the revise page first.
			if (Manager.DeviceType.demoDevice == Manager.getInstance().getDeviceType()) {
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_UPKEEP, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			} else if (!Manager.getInstance().isCarMileageRegulated()) {
				setTitleAminType(0);
				showPage(getMyViewPosition(),
						Configs.VIEW_POSITION_UPKEEP_REVISE, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			} else {
				setTitleAminType(0);
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_UPKEEP, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			}

			break;

		case R.id.btn_set_car:
		case R.id.tv_set_car:
			// 点击设置车辆按钮弹出设置车辆页
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_ADD_CARS, Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;

		case R.id.img_user_center:
			// 打开用户中心页
			goUserCenterPage(true);

			break;

		// 连接或断开设备
		case R.id.bt_connection_status:
			if (isBluetooth_sn) {
				mAif.showPage(getMyViewPosition(), Configs.VIEW_SN_NOT_BINDING, Configs.VIEW_FLAG_NONE,
						null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
			} else {

				// needAddDeviceFirst has already navigated when it returns true, so nothing more
				// happens on this tap.
				if (needAddDeviceFirst()) {
				} else {
					// Disabled to block repeat taps while the attempt starts. Each branch below
					// re-enables it.
					bt_connection_status.setClickable(false);
					// true means no connection, so the tap connects. false means connected or
					// connecting, so the tap disconnects.
					if (discon_connection) {
						// Demo device or simulated mode: restore a manually stopped trip if one is
						// armed, otherwise start the demo device and its buy-dialog schedule.
						if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice
								|| UtilTools.getParaFromBoolean(mContext,
										"openMimic")) {
							bt_connection_status.setClickable(true);
							if (restoreTrip) {
								Manager.getInstance().restoreTrip();
								discon_connection = false;
								bt_connection_status
										.setText(R.string.label_connection2);
								restoreTrip = false;
							} else {
								startBuyDialogSchedule();
								Manager.getInstance().openDemoDevice();
							}
						} else {
							bt_connection_status.setClickable(true);
							CandidateDeviceInfo deviceInfo = Manager
									.getInstance().getCandidateDeviceInfo();
							if (deviceInfo != null) {
								// In this branch, a newer device with an empty sn has already been
								// sent to the binding page by needAddDeviceFirst.
								if (Util.isBtDeviceNewerThanV1(deviceInfo.name)) {
									if (!TextUtils.isEmpty(deviceInfo.sn)) {
										MobclickAgentEx.onEvent(mContext,
												"obd2_event", "主页主动连接");
										// A known MAC is opened directly. Without one, the device
										// is found by scanning and matched by name in macCallback.
										if (!TextUtils.isEmpty(deviceInfo.mac)) {
											// 判断是否是断开行程

											if (restoreTrip) {
												Manager.getInstance()
														.restoreTrip();
												discon_connection = false;
												bt_connection_status
														.setText(R.string.label_connection2);
												restoreTrip = false;
												bt_connection_status
														.setClickable(true);
											} else {
												Manager.getInstance()
														.openDevice(
																deviceInfo.mac);
												discon_connection = false;
												bt_connection_status
														.setText(R.string.label_connection2);
												bt_connection_status
														.setClickable(true);
												tv_connection_status
														.setText(R.string.bluetooth_connection_state3);
											}
										} else {
											// Arms macCallback with the name to match.
											// search_bluetooth makes the next tap cancel the scan
											// instead of closing the device.
											bluetooth_name = deviceInfo.name;
											isBluetooth_matching = true;
											Manager.getInstance().scanDeviceList();
											search_bluetooth = true;
											bt_connection_status.setClickable(true);
											discon_connection = false;
											bt_connection_status
													.setText(R.string.label_connection2);
											tv_connection_status
													.setText(R.string.bluetooth_connection_state3);
										}
									}
								} else {
									// Older devices need no sn, only a MAC. With no MAC, nothing
									// is started.
									if (!TextUtils.isEmpty(deviceInfo.mac)) {
										if (restoreTrip) {
											Manager.getInstance().restoreTrip();
											discon_connection = false;
											bt_connection_status
													.setText(R.string.label_connection2);
											restoreTrip = false;
											bt_connection_status
													.setClickable(true);
										} else {
											Manager.getInstance().openDevice(
													deviceInfo.mac);
											discon_connection = false;
											bt_connection_status
													.setText(R.string.label_connection2);
											bt_connection_status
													.setClickable(true);
											tv_connection_status
													.setText(R.string.bluetooth_connection_state3);
										}
									}
								}
							} else {
								bt_connection_status.setClickable(true);
							}
						}
					} else {
						// Disconnect path. It stops whichever of scan or connection is active,
						// cancels the reconnect countdown, and marks the page disconnected so the
						// next tap connects.
						if (search_bluetooth) {
							System.out.println("=====================关闭蓝牙扫描");
							Manager.getInstance().cancelScanDeviceList();
							search_bluetooth = false;
						} else {
							System.out.println("=====================关闭蓝牙连接");
							Manager.getInstance().cancelReconnecting();
							Manager.getInstance().closeDevice();
						}
						bt_connection_status.setClickable(true);
						restoreTrip = false;
						if (time != null) {
							time.cancel();
						}
						discon_connection = true;
						bt_connection_status
								.setText(R.string.label_connection1);
						tv_connection_status
								.setText(R.string.bluetooth_connection_state5);
					}
				}
			}
			isBluetooth_sn = false;
			break;

		case R.id.ll_new_mileage:// 新行程提示
			// Flag 5 tells the drive-detail page that the tag is the trip to show.
			ll_new_mileage.setVisibility(View.GONE);
			FilterObj requestMessage2 = new FilterObj();
			requestMessage2.setFlag(5);
			requestMessage2.setTag(sTripInfo);

			mAif.showPage(MainPage.this.getMyViewPosition(), Configs.VIEW_POSITION_DRIVE_DETAIL,
					Configs.VIEW_FLAG_NONE, requestMessage2, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);

			break;
		default:
			break;
		}
	}

	/**
	 * Wrapper used for most navigations from this page. It resets the title background and sets
	 * jump before delegating. Calls made straight to mAif.showPage skip these two steps.
	 */
	public void showPage(final int curPage, final int willShowPage,
			final int sourceId, final FilterObj filterObj,
			final int intentionDistance, final Animation transitionIn,
			final Animation transitionOut) {
		mTitleRootView.setBackgroundResource(R.drawable.bg_titlebar);
		mTitleRootView.setJump(true);
		mAif.showPage(curPage, willShowPage, sourceId, filterObj,
				intentionDistance, transitionIn, transitionOut);

	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean isBegin = false;
		if (e1 != null && e2 != null) {
			// Y grows downward in screen pixels, so this requires a downward drag of more than
			// HORIZONTALLY_MIN_DISTANCE pixels. For example, a drag from y=50 to y=200 gives 150
			// and qualifies, provided there is any horizontal velocity.
			isBegin = e2.getY() - e1.getY() > HORIZONTALLY_MIN_DISTANCE;
		}
		if (isBegin && (Math.abs(velocityX) > 0)) {
			goUserCenterPage(false);
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;

	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public void dataCollectCallback(int reason_type, Object object) {

		System.out.println("=================dataCollectCallback===event===="
				+ reason_type);

		// Any code not listed here throws, so Manager may only send codes 4, 5, 61, 62, 63 or 67.
		switch (reason_type) {
		case 4:
			// 已连接(未行驶)
			bt_connection_status.setClickable(true);
			System.out.println("================= 已连接(未行驶)====" + reason_type);
			tv_connection_status.setText(R.string.bluetooth_connection_state6);
			// Push registration is checked once the device reports it is connected but not
			// driving.
			getPushConnect();
			break;
		case 5:
			// 点火未成功
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setMessage(R.string.main_car_notstart1);
			builder.setNegativeButton(R.string.main_iknow,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.create().show();
			// A failed ignition leaves the page disconnected, so the next button tap connects
			// again.
			discon_connection = true;
			bt_connection_status.setText(R.string.label_connection1);
			tv_connection_status.setText(R.string.bluetooth_connection_state8);
			break;
		case 61:
			System.out
					.println("===================自动尝试重新连接设备的倒计时开始=");
			bt_connection_status.setClickable(true);
			discon_connection = false;
			bt_connection_status.setText(R.string.label_connection2);
			// Code 61 requires an Integer of seconds left. Any earlier countdown is cancelled
			// first, so only one runs at a time.
			int time_left = ((Integer) object).intValue();
			if (time != null) {
				time.cancel();
			}

			// Zero or a negative value leaves no countdown running. Five seconds becomes a 5000 ms
			// timer ticking every 1000 ms.
			if (time_left > 0) {
				time = new TimeCount(time_left * 1000, 1000);
				time.start();
			}
			break;
		case 62:
			System.out.println("===================自动尝试重新连接设备的过程因超时而终止=");
			bt_connection_status.setClickable(true);
			if (time != null) {
				time.cancel();
			}
			tv_connection_status.setText(R.string.bluetooth_connection_state9);
			break;
		case 63:
			System.out.println("===================自动尝试重新连接设备的过程因用户取消而终止=");
			bt_connection_status.setClickable(true);
			if (time != null) {
				time.cancel();
			}
			tv_connection_status
					.setText(R.string.bluetooth_connection_state10);
			break;
		case 67:
			updateCarAndCheckForTip(ECarTipEnterType.disconnectInfoIncomplete);
			break;
		default:
			throw new RuntimeException("Shouldn't reach here!");
		}
	}

	/**
	 * Counts down the automatic reconnect and writes the remaining seconds into the status text.
	 */
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCodeEnd();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 4999 ms left shows as 4. The resource string takes
			// one string argument.
			String str = String.format(mContext.getResources().getString(
					R.string.bluetooth_connection_state11),
					millisUntilFinished / 1000 + "");
			tv_connection_status.setText(str);
		}

	}

	@Override
	public void obdConnectCallback(int reason_type) {
		System.out.println("=================obdConnectCallback===event===="
				+ reason_type);
		// Codes not listed are ignored here, unlike dataCollectCallback, which throws.
		switch (reason_type) {
		case 1:
			System.out.println("=================连接中====" + reason_type);
			tv_connection_status.setText(R.string.bluetooth_connection_state3);
			break;
		case 2:
			bt_connection_status.setClickable(true);
			System.out.println("=================已连接,数据准备中====" + reason_type);
			discon_connection = false;
			bt_connection_status.setText(R.string.label_connection2);
			tv_connection_status.setText(R.string.bluetooth_connection_state4);
			iv_error_log.setBackgroundResource(R.drawable.bg_error_log);
			break;
		case 3:
			System.out.println("=================连接失败====" + reason_type);
			bt_connection_status.setClickable(true);
			tv_connection_status.setText(R.string.bluetooth_connection_state2);
			discon_connection = true;
			bt_connection_status.setText(R.string.label_connection1);
			tv_check_state.setText(R.string.label_scanning);
			check_hongdian.setVisibility(View.GONE);
			break;
		case 10:
			System.out.println("=================连接超时====" + reason_type);
			bt_connection_status.setClickable(true);
			tv_connection_status.setText(R.string.bluetooth_connection_state5);
			break;
		case 8:
			System.out.println("================= 已连接(行驶中)====" + reason_type);

			// A new drive starts with an empty alarm list, then begins a health scan before the
			// base class handles the event.
			sAlarmDataList.clear();

			tv_connection_status
					.setText(R.string.bluetooth_connection_state7);
			checkSituationStart();
			super.obdConnectCallback(reason_type);
			break;
		case 66:
			super.obdConnectCallback(reason_type);
			break;
		case 11:
			System.out.println("================= 手动断开====" + reason_type);
			bt_connection_status.setClickable(true);
			tv_connection_status.setText(R.string.bluetooth_connection_state5);
			break;
		case 51:
			// macCallback clears isShowDialog once a scanned device matches by name, so after
			// that, event 51 no longer shows the dialog or resets the button.
			if (isShowDialog) {
				showScanningDialog();
				discon_connection = true;
				bt_connection_status.setText(R.string.label_connection1);
				tv_connection_status
						.setText(R.string.bluetooth_connection_state5);
			}
			break;
		case 65:
			bt_connection_status.setClickable(true);
			tv_connection_status.setText(R.string.bluetooth_connection_state6);
			break;
		default:
			break;
		}
	}

	private void checkSituationStart() {
		// The listener is installed before start() so the first events are not missed. Each call
		// replaces the previous listener. Events outside 0 to 5 throw.
		Checker.getInstance().setListener(new Checker.Listener() {

			@Override
			public void onEvent(final int event, final Object eventArg,
					final Object requestArg) {
				switch (event) {
				case 0:
					// 扫描中
					tv_check_state.setText(R.string.main_isscanning);
					break;
				case 1:
					// 获取扫描结果，更新显示
					final CheckerResult result = Checker.getInstance()
							.getResult();
					// Intermediate results update the score and animation but not the state text.
					tv_check.setNum(result.healthScore);
					vg_waterView_check.startAnimation(result.healthScore);
					break;
				case 2:
					// 扫描完成，获取扫描结果
					if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice) {
						MobclickAgentEx.onEvent(mContext,
								"checker_event", "扫描成功");
					}
					tv_check_state.setText(R.string.main_scan_is_complete);
					final CheckerResult checkerResult = Checker
							.getInstance().getResult();
					String checkResultString = mContext.getString(
							R.string.main_check_health);
					switch (checkerResult.healthLevel) {
					case 0:
						checkResultString = mContext.getString(
								R.string.main_check_invalid);
						break;
					case 1:
						checkResultString = mContext.getString(
								R.string.main_check_veryHealthy);
						break;
					case 2:
						checkResultString = mContext.getString(
								R.string.main_check_health);
						break;
					case 3:
						checkResultString = mContext.getString(
								R.string.main_check_subHealthy);
						break;
					case 4:
						checkResultString = mContext.getString(
								R.string.main_check_faulty);
						break;
					case 5:
						checkResultString = mContext.getString(
								R.string.main_check_catastrophic);
						break;
					}
					// Cases 0 and 2 fall through to the shared branch. So levels 0, 2, 3, 4 and 5
					// show the scan dot when CHECK_CAR is true, and level 1 never does.
					switch (checkerResult.healthLevel) {
					case 0:
					case 2:

					case 3:
					case 4:
					case 5:
						if (Configs.CHECK_CAR == true) {
							check_hongdian.setVisibility(View.VISIBLE);
						}
						break;

					}

					tv_check_state.setText(checkResultString);
					break;
				case 3:
					// 扫描中断
					tv_check_state
							.setText(R.string.main_Scan_the_interrupt);
					break;
				case 4:
					if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice) {
						MobclickAgentEx.onEvent(mContext,
								"checker_event", "扫描超时");
					}
				// This is the same string that setFilterObj case 8 compares against to detect a
				// timeout.
				final String checkTimeout =
				mContext.getResources().getString(R.string.main_checktimeout);
				tv_check_state.setText(checkTimeout);
				check_hongdian.setVisibility(View.GONE);
					break;
				case 5:
					// 扫描等待
					tv_check_state.setText(R.string.label_scanning);
					check_hongdian.setVisibility(View.GONE);
					break;
				default:
					throw new RuntimeException("Shouldn't reach here!");
				}
			}
		}, null);
		// 扫描开始
		Checker.getInstance().start();
	}

	/**
	 * Called with the trip that has just finished. It refreshes the maintenance display and shows
	 * the tip that leads to the drive-detail page.
	 */
	public void tripEnd(SingleTripInfo tripInfo) {// 由库底层返回本次的行程信息

		sTripInfo = tripInfo;
		MaintenanceState mState = new MaintenanceState();
		Manager.getInstance().getCurrentMaintenanceState(mState);
		showMileageToMaintenance();

		ll_new_mileage.setVisibility(View.VISIBLE);
		tv_new_mileage.setText(R.string.label_new_mileage);
	}

	@Override
	public void alarmCallback(int id, Object data) {
		super.alarmCallback(id, data);
	}

	/**
	 * 根据当前设备状态刷新连接状态显示
	 */
	private void getConnectType() {
		// Syncs the icon, status text, button label and discon_connection with Manager's current
		// state code. Codes outside 0 to 6 change only the icon background.
		CandidateDeviceInfo deviceInfo = Manager.getInstance()
				.getCandidateDeviceInfo();
		if (deviceInfo == null) {
			iv_error_log.setBackgroundResource(R.drawable.bg_buy_tip);
		} else {
			iv_error_log.setBackgroundResource(R.drawable.bg_error_log);
		}
		switch (Manager.getInstance().getState()) {
		case 0:
			tv_connection_status
					.setText(R.string.bluetooth_connection_state2);

			discon_connection = true;
			bt_connection_status.setText(R.string.label_connection1);
			break;
		case 1:
			System.out
					.println("=================尚未连接过设备，或者连接过设备后又断开了=");
			tv_check_state.setText(R.string.label_scanning);
			check_hongdian.setVisibility(View.GONE);
			tv_check.setNum(100);
			if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice
					|| deviceInfo != null) {
				// search_blue is set when snProcedures starts a scan. It is consumed once here, so
				// one refresh shows "connecting" instead of "disconnected".
				if (search_blue) {
					search_blue = false;
					tv_connection_status
							.setText(R.string.bluetooth_connection_state3);
				} else {
					tv_connection_status
							.setText(R.string.bluetooth_connection_state5);
				}

			} else {
				// No demo device and no candidate device: the button shows the drive-management
				// label instead of a connect label.
				tv_connection_status.setText(R.string.mian_No_record);
				bt_connection_status.setText(R.string.title_driveManagement);
			}
			break;
		case 2:

			tv_connection_status
					.setText(R.string.bluetooth_connection_state3);
			discon_connection = false;
			bt_connection_status.setText(R.string.label_connection2);
			break;
		case 3:

			tv_connection_status
					.setText(R.string.bluetooth_connection_state4);
			discon_connection = false;
			bt_connection_status.setText(R.string.label_connection2);
			break;
		case 4:

			tv_connection_status
					.setText(R.string.bluetooth_connection_state6);
			break;
		case 5:

			tv_connection_status
					.setText(R.string.bluetooth_connection_state7);
			break;
		case 6:
			tv_connection_status
					.setText(R.string.mian_tripStoppedManually);
			// Arms restoreTrip so the next connect tap calls restoreTrip instead of opening the
			// device again.
			restoreTrip = true;
			discon_connection = true;
			bt_connection_status.setText(R.string.label_connection3);

			if (deviceInfo == null) {
				if (UtilTools.getParaFromBoolean(mContext,
						"openMimic")) {
					break;
				} else {
					tv_connection_status
							.setText(R.string.mian_No_record);
					bt_connection_status
							.setText(R.string.title_driveManagement);
					break;
				}
			} else {
				// A newer device without an sn is shown as having no record, like the no-device
				// case.
				if (Util.isBtDeviceNewerThanV1(deviceInfo.name)) {
					if (TextUtils.isEmpty(deviceInfo.sn)) {
						tv_connection_status
								.setText(R.string.mian_No_record);
						bt_connection_status
								.setText(R.string.title_driveManagement);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the used share as a rounded whole percent. For example, total 200 with 50 left gives
	 * 25, so the result is 75. 1 left of 3 gives 33.33, which formats to "33", so the result is
	 * 67.
	 */
	public int getPercentage(int tatalMaterial, int materialLeft) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(0);
		return 100 - Integer.parseInt(nf.format((float) materialLeft
				/ (float) tatalMaterial * 100));
	}

	/**
	 * 推送ID
	 */
	private void getPushConnect() {
		// Re-registers push only when the user id or channel id differs from the values stored
		// last time.
		final UserIdAndType userIdType = UserCenter.getInstance()
				.getCurrentIdAndType();
		// 获取用户token
		final String auth_token = UserCenter.getInstance().getCurrentUserToken();
		String UID = userIdType.userId;
		String History_UserId = Utils.getUserId(mContext);
		String History_ChannelID = Utils.getChannelID(mContext);
		System.out.println("=================UID=" + UID);
		System.out.println("=================History_UserId=" + History_UserId);
		System.out.println("=================History_ChannelID="
				+ History_ChannelID);
		System.out.println("=================Configs.BAIDU_CHANNEL_ID="
				+ Configs.BAIDU_CHANNEL_ID);
		// 判断UserID和ChannelID与本地保存的是否一致，若不一致重新保存并开启推送
		if (getID(UID, History_UserId) && getID(Configs.BAIDU_CHANNEL_ID, History_ChannelID)) {
			// 无操作
		} else {
			Utils.setUserId(mContext, UID);
			Utils.setChannelID(mContext, Configs.BAIDU_CHANNEL_ID);
			if (!TextUtils.isEmpty(UID)) {
				odbSearcherImpl.openSinglePush(UID,
						Configs.BAIDU_CHANNEL_ID, Configs.BAIDU_USER_ID,
						auth_token);
			}
		}
	}

	private boolean getID(String contentID, String modelID) {
		// A null contentID never matches, so a null current id always re-saves. Equal references
		// or equal strings count as matching.
		return contentID != null && (contentID == modelID || contentID.equals(modelID));
	}

	/**
	 * Only reached from TimeCount.onFinish, so time is non-null here.
	 */
	private void getCodeEnd() {
		time.cancel();
	}

	/**
	 * 未添加设备或新版设备缺少SN时跳转到添加设备页，已跳转返回true
	 */
	private boolean needAddDeviceFirst() {
		boolean needAdd = false;
		// Demo and simulated modes never need a device. Otherwise, a missing device, or a newer
		// device with an empty sn, opens the binding page.
		if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice
				&& !UtilTools.getParaFromBoolean(mContext, "openMimic")) {
			CandidateDeviceInfo deviceInfo = Manager.getInstance()
					.getCandidateDeviceInfo();
			if (deviceInfo != null) {
				if (Util.isBtDeviceNewerThanV1(deviceInfo.name)
						&& TextUtils.isEmpty(deviceInfo.sn)) {
					setTitleAminType(0);
					showPage(getMyViewPosition(), Configs.VIEW_SN_NOT_BINDING, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
							MAnimation.push_left_in, MAnimation.push_left_out);
					needAdd = true;
				}
			} else {
				setTitleAminType(0);
				showPage(getMyViewPosition(), Configs.VIEW_SN_NOT_BINDING, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
				needAdd = true;
			}
		}
		return needAdd;
	}

	/**
	 * Both the title icon click and the downward fling use the same path, and fromClick does not
	 * change it.
	 */
	private void goUserCenterPage(boolean fromClick) {
		updateCarAndCheckForTip(ECarTipEnterType.gousercenter);
	}

	private Boolean isFirstTendency;
	private TextView hongdian2;
	private TextView check_hongdian;
	private TextView hongdian;
	private View tv_user_hongdian;
	private GestureDetector mGestureDetector;
	private boolean isFinishedInit = false;
	private TextViewEx tv_check;
	private TextView tv_drive_analyse_distance;
	private WaterViewGroup vg_waterView_check;
	private WaterViewGroup vg_waterView_upkeep;
	private SharedPreferences sp;
	private Button btn_set_car;
	private TextView tv_check_state;
	private TextView tv_upkeep_state;
	private ImageView iv_caricon;
	private TimeCount time;
	private TextView tv_car_styles;
	private TextView tv_set_car;
	private LinearLayout ll_new_mileage;
	private TextView tv_new_mileage;
	private OBDPushSearcherImpl odbSearcherImpl;
	Dialog mExitDialog = null;
	private boolean bPageEnter = false;
	private boolean search_blue = false;
	private boolean search_bluetooth = false;
	/**
	 * true until the drive-analysis page has been opened once from here.
	 */
	public boolean bool_first = true;
	private RelativeLayoutEx mTitleRootView;
	private TextView tv_connection_status;
	private Button bt_connection_status;
	private ImageView iv_error_log;
	private RelativeLayout rl_main;
	private TextView tv_search_car;
	private Context mContext = null;
	/**
	 * true while no device is connected. The connect button reads this flag to choose between
	 * connecting and disconnecting.
	 */
	private boolean discon_connection = false;
	/**
	 * Compared against the vertical drag distance in onFling, in pixels.
	 */
	private static final int HORIZONTALLY_MIN_DISTANCE = 100;
	/**
	 * Static, so it is shared by every MainPage instance. getConnectType arms it for a manually
	 * stopped trip, and a connect tap or disconnect clears it.
	 */
	public static boolean restoreTrip = false;
	private Boolean isBluetooth_sn = false;
	private Boolean isBluetooth_matching = false;
	private String bluetooth_name = "";
	/**
	 * Cleared once macCallback matches a device, which suppresses the dialog for event 51.
	 */
	private boolean isShowDialog = true;
	/**
	 * Id of the user whose trip raised the new-trip tip, or "demodevice".
	 */
	private String strUserid;
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;

	/**
	 * 进入首页时检查车辆和用户信息的入口类型
	 * 
	 */
	public enum ECarTipEnterType {
		/**
		 * Selects the extra work updateCarAndCheckForTip does before it refreshes the car views.
		 */
		demodevice, restart, none2main, disconnectInfoIncomplete, gousercenter,
	}

	private void updateCarAndCheckForTip(ECarTipEnterType enterType) {
		LocalUserCarResult result;
		// demodevice opens the demo device. gousercenter shows an alert for demo mode, or opens
		// the user center once the user and car are valid. Every other type only validates.
		switch (enterType) {
		case demodevice:
			startBuyDialogSchedule();
			Manager.getInstance().openDemoDevice();
			result = Manager.getInstance().queryLocalUserCar();
			break;
		case gousercenter:
			result = Manager.getInstance().queryLocalUserCar();
			if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
				mAif.showAlert(R.string.main_demodevice_notsupport);
				break;
			} else {
				if (checkUserAndCarAllValid(result)) {
					setTitleAminType(1);
					showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_CENTER, Configs.VIEW_FLAG_NONE,
							null, Configs.VIEW_POSITION_NONE, MAnimation.push_down_in,
							MAnimation.push_down_out);
					// Opening the user center stores isClick as true, and setRemind then refreshes
					// the title dot.
					UtilTools.saveParaToBoolean(mContext,
							"isClick", true);
					setRemind();

				}
			}
			break;

		default:
			result = Manager.getInstance().queryLocalUserCar();
			checkUserAndCarAllValid(result);
			break;

		}
		// A null or empty car list shows the set-car prompt. Otherwise the first car fills the
		// brand icon, name and generation.
		if ((result.userCars != null && result.userCars.length > 0)) {
			btn_set_car.setVisibility(View.GONE);
			tv_upkeep_state.setVisibility(View.VISIBLE);
			// 页面展示第一个本地车辆进行展示
			UserCar userCar = result.userCars[0];
			CarDetail carDetail = Manager.getInstance().getCarDetailByCarInfo(
					userCar.carGenerationId);
			tv_set_car.setVisibility(View.GONE);
			tv_search_car.setVisibility(View.VISIBLE);
			iv_caricon.setImageBitmap(UtilTools.getImageFromAssetsFile(
					mContext, carDetail.brandIcon));
			iv_caricon.setVisibility(View.VISIBLE);
			tv_search_car.setText(carDetail.firstBrand + "  "
					+ carDetail.carModel);
			String string = carDetail.generation;
			tv_car_styles.setText(string);
			tv_car_styles.setVisibility(View.VISIBLE);
		} else {
			btn_set_car.setVisibility(View.VISIBLE);
			tv_upkeep_state.setVisibility(View.GONE);
			iv_caricon.setBackgroundResource(R.drawable.iv_car_no);
			iv_caricon.setVisibility(View.VISIBLE);
			String tv_set_carString = mContext.getResources().getString(
					R.string.label_btn_set_car);
			// Wraps the label in an underline tag so it reads as a link.
			Spanned re = Html
					.fromHtml("<u>" + tv_set_carString + "</u>");
			tv_set_car.setText(re);
			tv_set_car.setVisibility(View.VISIBLE);
			tv_search_car.setVisibility(View.GONE);
			tv_car_styles
					.setText(R.string.str_tv_car_styles);
			tv_car_styles.setVisibility(View.VISIBLE);
		}
	}

	private void snProcedures() {
		// With an sn and a MAC, the device opens directly. With an sn but no MAC, a name scan
		// starts and macCallback finishes the job. With no sn, only a known MAC is opened. With no
		// device at all, the button becomes "add device".
		CandidateDeviceInfo candidateDeviceInfo = Manager.getInstance()
				.getCandidateDeviceInfo();
		if (candidateDeviceInfo != null) {
			if (!TextUtils.isEmpty(candidateDeviceInfo.sn)) {
				if (!TextUtils.isEmpty(candidateDeviceInfo.mac)) {
					Manager.getInstance().openDevice(candidateDeviceInfo.mac);
					bt_connection_status.setText(R.string.label_connection2);
					System.out.println();
				} else {
					bluetooth_name = candidateDeviceInfo.name;
					isBluetooth_matching = true;
					Manager.getInstance().scanDeviceList();

					search_blue = true;
					// 连接
					bt_connection_status.setText(R.string.label_connection2);
					tv_connection_status.setText(R.string.bluetooth_connection_state3);
				}
			} else {
				if (!TextUtils.isEmpty(candidateDeviceInfo.mac)) {
					Manager.getInstance().openDevice(candidateDeviceInfo.mac);
					System.out.println();
				}
			}
		} else {
			// 按钮改为添加设备，点击后弹出添加设备页
			bt_connection_status.setText(R.string.main_Add_equipment);
			isBluetooth_sn = true;
		}
	}

	@Override
	public void macCallback(DeviceInfo deviceInfo) {
		// Matches when the scanned name contains bluetooth_name. On a match it stops further
		// matching, opens that device's MAC and cancels the scan.
		if (isBluetooth_matching) {
			String mac_name = deviceInfo.deviceName;
			System.out.println("===============mac_name" + mac_name);
			if (mac_name.lastIndexOf(bluetooth_name) >= 0) {
				isShowDialog = false;
				isBluetooth_matching = false;
				Manager.getInstance().openDevice(deviceInfo.deviceMac);
				Manager.getInstance().cancelScanDeviceList();
			}
		}
	}

	/**
	 * 更新总里程数
	 */
	private void updateTotalMile() {
		final MaintenanceParameters maintenanceParameters = Manager
				.getInstance().getCarMaintenanceParameters();
		// Without maintenance parameters, the distance shows the n/a text.
		if (maintenanceParameters != null) {
			tv_drive_analyse_distance.setText(maintenanceParameters.totalMileage
					/ 1000 + "km");
		} else {
			tv_drive_analyse_distance
					.setText(R.string.main_n_a);
		}
		MaintenanceState maintenanceState = new MaintenanceState();
		Manager.getInstance().getCurrentMaintenanceState(maintenanceState);
		showMileageToMaintenance();
	}

	/**
	 * 更新本次行程提示
	 */
	private void updateTripTip() {
		// Demo mode counts as the user "demodevice", which matches the id stored by setFilterObj
		// flag 1.
		String currentUser = Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice ? "demodevice"
				: UserCenter.getInstance().getCurrentIdAndType().userId;

		// 仅显示当前用户的行程
		if (currentUser.equals(strUserid)) {
		} else {
			ll_new_mileage.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示距下次保养的里程及保养进度
	 */
	private void showMileageToMaintenance() {
		// Reads the cached maintenance state. A quotient of 0 shows "need upkeep" if any mileage
		// or time is overdue, and otherwise the correcting text. For example, remaining 0 with
		// overdue mileage 500 shows "need upkeep", while remaining 42000 shows "42km". The
		// progress value is truncated to an int for the animation.
		MaintenanceState mState = Manager.getInstance().queryMaintenanceInfoByLocalSchemeCache().state;

		if (mState != null) {
			if (mState.getMileageToMaintenance() / 1000 == 0) {
				if (mState.getOverdueMileage() > 0 || mState.getOverdueTime() > 0) {
					tv_upkeep_state.setText(mContext.getResources().getString(R.string.upkeep_need));
				} else {
					tv_upkeep_state.setText(mContext.getResources().getString(R.string.txt_str_correcting_mileage));	
				}
			} else {
				tv_upkeep_state.setText(mState.getMileageToMaintenance() / 1000
						+ "km");
			}
			int health = (int) mState.getProgressPercentage();
			vg_waterView_upkeep.startAnimation(health);

		} else {
			tv_upkeep_state.setText(mContext.getResources().getString(
					R.string.txt_str_correcting_mileage));
		}
	}

	@Override
	public void onAttachedForUmeng(int transitionType, int pagePostion) {

		super.onAttachedForUmeng(transitionType, pagePostion);// 友盟
	}

	@Override
	public void onDetachedForUmeng(int transitionType) {
		super.onDetachedForUmeng(transitionType);// 友盟
		// Back is ignored again until the next enter animation ends.
		bPageEnter = false;
	}

	/**
	 * 后退
	 */
	private void goBack() {

		// Non-demo users confirm with a dialog. Demo mode stops the buy schedule, closes the
		// device, clears simulated mode and slides back to the order page.
		if (bPageEnter) {
			if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice) {
				showExitDialog();
			} else {

				stopBuyDialogSchedule();
				Manager.getInstance().closeDevice();
				UtilTools.saveParaToBoolean(mContext,
						"openMimic", false);
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER, Configs.VIEW_FLAG_NONE,
						null, Configs.VIEW_POSITION_NONE, MAnimation.push_right_in,
						MAnimation.push_right_out);
			}
		}
	}

	public boolean isExitDialogShowing() {
		return mExitDialog != null ? mExitDialog.isShowing() : false;
	}

	private void showExitDialog() {

		// A new dialog is built on each call and replaces the previous reference.
		mExitDialog = new Dialog(mContext, R.style.Dialog);
		mExitDialog.setContentView(R.layout.layout_stop_trip);
		mExitDialog.setCanceledOnTouchOutside(false);

		TextView tv_context = (TextView) mExitDialog
				.findViewById(R.id.tv_context);
		tv_context.setText(R.string.exit);
		TextView tv_yes = (TextView) mExitDialog.findViewById(R.id.tv_yes);
		tv_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming closes the device and stops the buy schedule before exiting through
				// mAif.
				if (mExitDialog != null && mExitDialog.isShowing()) {
					mExitDialog.cancel();
				}
				stopBuyDialogSchedule();
				Manager.getInstance().closeDevice();
				MobclickAgentEx.onEvent(mContext,
						"main_event", "已登录首页退出");

				mAif.exit();

			}
		});
		TextView tv_no = (TextView) mExitDialog.findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mExitDialog.dismiss();

			}
		});
		if (!mExitDialog.isShowing()) {
			mExitDialog.show();
		}
	}

	private void showScanningDialog() {
		// One-button notice used by obdConnectCallback event 51.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(R.string.txt_str_not_bluetooth);
		builder.setNegativeButton(R.string.main_iknow,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
