/*
 * Runs the settings screen as a page in the app's page stack. It binds the toggles and rows in the
 * supplied root view, stores switch states through PreferencesConfig, and moves to other pages
 * through showPage or starts CarControlActivity. The violation-push switch is confirmed by a POST
 * to a server: the preference is written only when the reply has status 200, and otherwise the
 * switch is reset to the stored value. The page that opened this one is recorded on attach, and
 * both the back arrow and the hardware back key return to it. The red update dots are refreshed
 * after the enter animation ends and on restart.
 */
package com.ellaza.android.obd.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.activity.CarControlActivity;
import com.ellaza.android.obd.bean.CarInfoBean;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.track.TrackManager;
import com.ellaza.android.obd.util.CarStorageManager;
import com.ellaza.android.obd.util.OBDHttpHandler;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.widget.Dialog;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.obd.Firmware;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;
import com.ellaza.android.obd.umeng.UmengConfigs;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * (用户设置和基本设置都在这里面)
 * 
 */
public class UserSettingsPage extends BasePage implements View.OnClickListener, MToggleButton.OnCheckedChangeListener {

	private static final String TAG = "UserSettingsPage";

	SharedPreferences sp = null;
	SharedPreferences.Editor edit = null;

	/**
	 * 用来记住设置界面的上一层（本页面的上一层可能不只有一个）
	 */
	private int previousPageIndex = 7;

	/**
	 * Kept as a field because the network response callback and restoreViolationToggle read and
	 * reset it long after the constructor returns.
	 */
	private MToggleButton toggleViolation;
	private View electroniceye_redPoint;
	/**
	 * ota红点
	 */
	private TextView ota_hongdian;
	
    /**
     * Entry row for the error log page; it is visible only while the log reporter is enabled, and
     * both the constructor and onCheckedChanged keep that in sync.
     */
    private RelativeLayout rl_error_log;
    private Dialog dialog;
	/**
	 * Wired with a click listener, not a checked-change listener, so onClick flips its state and
	 * the stored preference by hand.
	 */
	private MToggleButton toggle_record_track;

	public UserSettingsPage(Context context, View rootView, ActivityInterface aif) {
		super(context, rootView, aif);

		MToggleButton toggleAutoLaunch = (MToggleButton) rootView.findViewById(R.id.toggle_auto_launch);
		MToggleButton toggleErrorLog = (MToggleButton) rootView.findViewById(R.id.toggle_error_log);

		// The stored value is applied before the listener is attached, so the listener is not in
		// place during this initial setChecked.
		toggleAutoLaunch.setChecked(PreferencesConfig.AUTO_LAUNCH.get());
		toggleAutoLaunch.setOnCheckedChangeListener(new MToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				PreferencesConfig.AUTO_LAUNCH.set(isChecked);
			}
		});
		// Here the listener is attached before setChecked, the reverse of the auto-launch switch,
		// so if MToggleButton notifies on setChecked, enableLogReporter receives its own current
		// value.
		toggleErrorLog.setOnCheckedChangeListener(this);
		toggleErrorLog.setChecked(Manager.getInstance().isLogReporterEnabled());

		// 违章推送开启
		toggleViolation = (MToggleButton) rootView.findViewById(R.id.toggle_violation);
		rootView.findViewById(R.id.rl_drive_prompt).setOnClickListener(this);
		rootView.findViewById(R.id.rl_merge_trip).setOnClickListener(this);
		rootView.findViewById(R.id.rl_user_setting).setOnClickListener(this);
		rootView.findViewById(R.id.rl_car_setting).setOnClickListener(this);
		rootView.findViewById(R.id.rl_merge_trip).setOnClickListener(this);
		rootView.findViewById(R.id.rl_smart_service).setOnClickListener(this);
		rootView.findViewById(R.id.rl_synchro_trip).setOnClickListener(this);
		rootView.findViewById(R.id.rl_car_control).setOnClickListener(this);// 车辆控制
		rootView.findViewById(R.id.rl_firmware_upgrade).setOnClickListener(this);// 固件升级
		rootView.findViewById(R.id.rl_electroniceye_setting).setOnClickListener(this);
		rootView.findViewById(R.id.rl_violation_setting).setOnClickListener(this);
		rootView.findViewById(R.id.rl_synchro_report).setOnClickListener(this);
		rootView.findViewById(R.id.rl_synchro_oils_report).setOnClickListener(this);
		electroniceye_redPoint = rootView.findViewById(R.id.electroniceye_setting_redPoint);
		 ota_hongdian=(TextView) rootView.findViewById(R.id.hongdian);

		this.rl_error_log = (RelativeLayout) rootView.findViewById(R.id.rl_error_log);
        this.rl_error_log.setOnClickListener(this);
        // 错误日志打开时才显示错误日志入口
        if (Manager.getInstance().isLogReporterEnabled()) {
            this.rl_error_log.setVisibility(View.VISIBLE);
        } else {
            this.rl_error_log.setVisibility(View.GONE);
        }

		setTitleViewOnClickListener(R.id.iv_back, this);

		// 海外版隐藏错误日志设置
		if (CompiledConfigs.IS_OVERSEAS_EDITION) {
			rootView.findViewById(R.id.rl_error_open).setVisibility(View.GONE);
			rootView.findViewById(R.id.rl_error_log).setVisibility(View.GONE);
		}

		// 设置状态
		toggleViolation.setChecked(PreferencesConfig.IS_VIOLATION_PUSH_OPEN.get());
		// The switch state shown comes from the saved preference; each user change goes to the
		// server and is only stored once the server accepts it.
		toggleViolation.setOnCheckedChangeListener(new MToggleButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(boolean isChecked) {
				modifyPushNet(isChecked);
			}
		});
		dialog = new Dialog(getContext());

		
		toggle_record_track = (MToggleButton) rootView.findViewById(R.id.toggle_record_track);
		// The initial state comes from TRACK_SWITCH; later changes go through the
		// toggle_record_track case in onClick.
		toggle_record_track.setOnClickListener(this);
		toggle_record_track.setChecked(PreferencesConfig.TRACK_SWITCH.get());

	}

	/**
	 * 设置违章推送的开关
	 * 
	 * @param flag
	 */
	private void modifyPushNet(final boolean flag) {
		// Sends the current session's user id and token with the new push setting, and reports the
		// server's answer through the listener below.
		HttpHandler handler = new OBDHttpHandler(getContext());
		handler.setRequest("https://wireless.example/wzcx/services/obdPushTF?", HttpHandler.HttpRequestType.POST);
		handler.addParamete("product", "obd_android");
		handler.addParamete("userid", SessionInfo.getCurrent().userId);
		handler.addParamete("token", SessionInfo.getCurrent().token);
		// The server value is inverted: turning push on (flag true) sends "0", and turning it off
		// sends "1".
		handler.addParamete("push_tf", flag ? "0" : "1");
		handler.execute();
		handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			/**
			 * 设置违章推送的响应.
			 * 
			 * @see com.ellaza.android.net.HttpHandler.HttpHandlerListener#onResponse(int,
			 *      java.lang.String, byte[])
			 */
			@Override
			public void onResponse(int code, String message, byte[] body) {
				// The body is read as UTF-8 JSON and routed by its "status" field; a null body,
				// bad JSON or a missing status throws, and the catch treats that the same as a
				// non-200 status.
				try {
					String ret = new String(body, "utf-8");
					JSONObject object = new JSONObject(ret);
					switch (object.getInt("status")) {
					case 200:
						// The analytics event follows the switch's current checked state, which
						// the user may have changed again since the request was sent.
						if (toggleViolation.isChecked()) {
							MobclickAgentEx.onEvent(getContext(), "setting_event", UmengConfigs.SETTING_VIOLATION_PUSH_ON);
						} else {
							MobclickAgentEx.onEvent(getContext(), "setting_event", UmengConfigs.SETTING_VIOLATION_PUSH_OFF);
						}
						// The preference is written only after the server confirms, so
						// IS_VIOLATION_PUSH_OPEN always holds the last accepted state, and
						// restoreViolationToggle falls back to it.
						PreferencesConfig.IS_VIOLATION_PUSH_OPEN.set(flag);
						break;
					default:
						restoreViolationToggle();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					restoreViolationToggle();
				}
			}
		});
	}

	/**
	 * 恢复违章推送开关为已保存的状态
	 */
	private void restoreViolationToggle() {
		// The saved value is read now, on the calling thread, and then captured by the posted
		// runnable.
		final boolean saved = PreferencesConfig.IS_VIOLATION_PUSH_OPEN.get();
		// onResponse runs on the request thread, so the toggle is reset on the UI thread.
		toggleViolation.post(new Runnable() {

			@Override
			public void run() {
				// Example: the saved value is false, the user switched it on, and the server
				// answered status 500, so the switch is turned back off; when both already match,
				// setChecked is skipped.
				if (toggleViolation.isChecked() != saved) {
					toggleViolation.setChecked(saved);
				}
			}
		});
	}

	@Override
	public void onAnimationEnd(Animation animation, int from) {

		// Red dots are refreshed once the page's enter animation has finished.
		isShowRed();
	}
	/**
	 * 是否显示红点
	 */
	private void isShowRed() {
	
			// The firmware dot needs both a downloaded new bin file and a V3 device; if either is
			// false, it is hidden.
			if (Firmware.getInstance().existsNewBinFile() && Firmware.getInstance().isV3()) {
				ota_hongdian.setVisibility(View.VISIBLE);
			} else {
				ota_hongdian.setVisibility(View.GONE);
			}
			// The electronic-eye dot follows the ISELETRONICUPDATE preference flag.
			if (PreferencesConfig.ISELETRONICUPDATE.get()) {// 是否显示红点
				electroniceye_redPoint.setVisibility(View.VISIBLE);
			} else {
				electroniceye_redPoint.setVisibility(View.GONE);
			}
	}
	/**
	 * 记住从哪个界面跳到设置界面的
	 */
	@Override
	public void onAttachedToWindow(int from, int postion) {
		super.onAttachedToWindow(from, postion);
		// The source page is stored so that the back arrow and the back key can return to it;
		// until the first attach it stays at its initial value of 7.
		previousPageIndex = from;

	}

	@Override
	public int getMyViewPosition() {
		// Passed as the source position in every showPage call below, so each target page knows it
		// was opened from here.
		return Configs.VIEW_POSITION_USER_SETTINGS;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_user_setting:
			MobclickAgentEx.onEvent(getContext(), "setting_event", "点击用户设置");
			// When automatic login succeeds, the profile edit page opens; otherwise an alert is
			// shown and the login page opens instead.
			if (UserCenter.getInstance().loginAutomatically()) {
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_INFO_EDIT, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);// 跳转到用户设置界面
			} else {
				showAlert(getContext().getResources().getString(R.string.usersetting_nologin));
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);// 跳转到登录界面
			}
			break;
		case R.id.rl_car_setting:
			MobclickAgentEx.onEvent(getContext(), "setting_event", "点击车辆设置");
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_ADD_CARS, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);// 跳转到车辆设置
			break;
		case R.id.rl_electroniceye_setting:
			MobclickAgentEx.onEvent(getContext(), "setting_event", "违章详情");
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_ELECTRONICEYE, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_mileage_upload:// 电子眼播报
			MobclickAgentEx.onEvent(getContext(), "setting_event", "电子眼播报设置");
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_DRIVE_MILEAGE_UPLOAD, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		case R.id.rl_drive_prompt:

			showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_DRIVE_PROMPT, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_merge_trip:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_MERGE_TRIP, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_smart_service:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_SMART_SERVICE, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_synchro_trip:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_SYNCHRO_TRIP, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			// Opening the sync trip page also stores "remind" as true through UtilTools.
			UtilTools.saveParaToBoolean(getContext(), "remind", true);// 已同步行程详情提示

			break;
		case R.id.rl_car_control:
			// 车辆控制
			MobclickAgentEx.onEvent(getContext(), "VehicleControl_event", "车辆控制入口统计");
			MobclickAgentEx.onEvent(getContext(), "setting_event", "点击车辆控制");
			// The page context is cast to Activity, so this page must be created with an Activity
			// context, or the cast throws ClassCastException.
			Intent mIntent = new Intent((Activity) getContext(), CarControlActivity.class);
			UtilTools.startNextActivity(mIntent, (Activity) getContext());
			break;
		case R.id.rl_firmware_upgrade:// 固件升级
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_CARTYPE, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_violation_setting:
			// 违章设置：判断是否已添加车辆
			
			ArrayList<CarInfoBean> carInfolist=CarStorageManager.getInstence().getAllCarList();
			// A null list and an empty list are handled the same way: with no cars, the add-car
			// page opens, and with one or more cars, the violation info page opens.
			if(carInfolist==null|| carInfolist.size()==0){
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_VIOLATION_ADD, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
				MobclickAgentEx.onEvent(getContext(), "setting_event", "添加");
			}else {
				MobclickAgentEx.onEvent(getContext(), "setting_event", "违章详情");
				showPage(getMyViewPosition(),Configs.VIEW_POSITION_VIOLATION_INFO,Configs.VIEW_FLAG_NONE,null,Configs.VIEW_POSITION_NONE,MAnimation.push_left_in, MAnimation.push_left_out);
			}
			break;
		case R.id.rl_synchro_report:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_CHECK_SYNCHHRO_REPORT, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		case R.id.rl_synchro_oils_report:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_SYNCHHRO_OILS_REPORT, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		case R.id.rl_error_log:
			showPage(getMyViewPosition(), Configs.VIEW_ERROR_LOG, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		case R.id.iv_back:

			// Returns to the recorded source page with right-push animations, the mirror of the
			// left-push used for forward moves.
			showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		case R.id.toggle_record_track:// 记录轨迹开关
			// Example: when the switch is on, a tap turns it off, stores false, logs the event and
			// stops the GPS auto-save listener; when it is off, the same steps run with true and
			// the listener is started.
			if (toggle_record_track.isChecked()) {
				toggle_record_track.setChecked(false);
				PreferencesConfig.TRACK_SWITCH.set(false);
				
				MobclickAgentEx.onEvent(getContext(), "setting_event", "关闭记录轨迹");
				TrackManager.getInstance().closeAutoSaveGpsListener();
			} else {
				toggle_record_track.setChecked(true);
				PreferencesConfig.TRACK_SWITCH.set(true);
				MobclickAgentEx.onEvent(getContext(), "setting_event", "打开记录轨迹");
				TrackManager.getInstance().openAutoSaveGpsListener();
			}
		}
	}

	@Override
	public void onRestart(int from) {
		// Red dots are refreshed before the base class handles the restart.
		isShowRed();
		super.onRestart(from);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, returning true, and does the same as the back arrow; any other
		// key goes to the base class.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		// Only the error log switch uses this page as its listener: the log reporter is turned on
		// or off, and the error log entry row is shown or hidden to match.
		Manager.getInstance().enableLogReporter(isChecked);
		if (isChecked) {
            this.rl_error_log.setVisibility(View.VISIBLE);
        } else {
            this.rl_error_log.setVisibility(View.GONE);
        }
	}
}
