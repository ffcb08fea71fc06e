/*
 * Shows a vehicle's status and maintenance figures and sends fixed command strings through the
 * Manager singleton to lock, unlock, move windows and skylight, and open the trunk. The
 * constructor binds the views, swaps in the nonsupport drawables for any function the Manager
 * reports as unsupported, and fills the mileage and day fields once. Attaching the page starts a
 * Timer that polls for status, and onDestroy stops it. Replies come back through
 * sendCustomCommandRequest, which hides the progress dialog, shows an alert and logs an analytics
 * event, or pushes new status data into carStateView.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.CarStateView;
import com.ellaza.android.obd.widget.Dialog;
import com.ellaza.obd.CarStatusData;
import com.ellaza.obd.CustomCommandResult;
import com.ellaza.obd.MaintenanceTripinfo;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCenterError;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.util.Timer;
import java.util.TimerTask;

public class CarStatePage extends BasePage  implements View.OnClickListener{
	
	private static final String TAG = "CarStatePage";
	
	private View mRootView;
	
	/**
	 * Draws the status data inside R.id.v_carstate and is refreshed each time a status event
	 * arrives.
	 */
	private CarStateView carStateView;
	
	private Button btn_lock;
	private Button btn_close_lock;
	private Button btn_open_window;
	private Button btn_close_window;
	private Button btn_open_skylight;
	private Button btn_close_skylight;
	private Button btn_open_trunk;
	private Button btn_close_trunk;
	
	private TextView tv_totalMileage;
	private TextView tv_rechargeMileage;
	private TextView tv_remainMileage;
	private TextView tv_remainTime;
	
	private TextView tv_overMileage;
	private TextView tv_overTime;
	
	private TextView tv_open_lock;
	private TextView tv_close_lock;
	private TextView tv_img_window;
	private TextView tv_img_skylight;
	private TextView tv_open_trunk;
	
	private ImageView iv_img_window;
    private ImageView iv_img_skylight;
    
    //当前进入该页面之前的页面,用于返回使用
    private int previousPageIndex = 1;
    
    /**
     * CMD_WINDOW and CMD_OPEN_WINDOW hold identical text, as do CMD_SKYLIGHT and
     * CMD_OPEN_SKYLIGHT, CMD_TRUNK and CMD_OPEN_TRUNK, and CMD_LOCK and CMD_OPEN_LOCK, so equals()
     * in the result handler matches either name of a pair; the trailing carriage return is part of
     * every compared string.
     */
    private static final String CMD_WINDOW = "AT@STS010101\r";
    
    private static final String CMD_SKYLIGHT = "AT@STS010501\r";
    private static final String CMD_CLOSE_SKYLIGHT = "AT@STS010502\r";
    
    private static final String CMD_TRUNK = "AT@STS020501\r";
    
    private static final String CMD_LOCK = "AT@STS020101\r";
    private static final String CMD_ClOSE_LOCK = "AT@STS020102\r";
    
    private static final String CMD_OPEN_LOCK = "AT@STS020101\r";
    private static final String CMD_ClOSE_WINDOW = "AT@STS010102\r";
    private static final String CMD_OPEN_WINDOW = "AT@STS010101\r";
    private static final String CMD_OPEN_SKYLIGHT = "AT@STS010501\r";
    private static final String CMD_OPEN_TRUNK = "AT@STS020501\r";
    /**
     * The status query that RefreshDataTimerTask sends on every timer tick.
     */
    private static final String CMD_GET_STATUS_DATA= "AT@STG0001\r";
    
    /**
     * Kept for building the disconnect Dialog and for tagging analytics events.
     */
    private Context mContext;
	/**
	 * The base constructor runs first so the title view exists before the back icon gets this page
	 * as its listener; init() then needs mRootView and mContext, which is why both are assigned
	 * before it is called.
	 */
	public CarStatePage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
		setTitleViewOnClickListener(R.id.iv_back, this);
		mRootView = rootview;
		mContext = context;
		init();
	}

	/**
	 * Every button is found in mRootView and routed to onClick; initState() comes last because it
	 * restyles views that must already be bound.
	 */
	private void init() {
		carStateView = new CarStateView(mRootView, R.id.v_carstate, mContext);
		carStateView.setData(carStatusData);
		btn_lock = (Button) mRootView.findViewById(R.id.btn_lock);
		btn_close_lock = (Button) mRootView.findViewById(R.id.btn_close_lock);
		btn_open_window = (Button) mRootView.findViewById(R.id.btn_open_window);
		btn_close_window = (Button) mRootView.findViewById(R.id.btn_close_window);
		btn_open_skylight = (Button) mRootView.findViewById(R.id.btn_open_skylight);
		btn_close_skylight = (Button) mRootView.findViewById(R.id.btn_close_skylight);
		btn_open_trunk = (Button) mRootView.findViewById(R.id.btn_open_trunk);
		btn_close_trunk = (Button) mRootView.findViewById(R.id.btn_close_trunk);
		tv_totalMileage = (TextView) mRootView.findViewById(R.id.tv_totalMileage);
		tv_rechargeMileage = (TextView) mRootView.findViewById(R.id.tv_rechargeMileage);
		tv_remainMileage = (TextView) mRootView.findViewById(R.id.tv_remainMileage);
		tv_remainTime = (TextView) mRootView.findViewById(R.id.tv_remainTime);
		tv_overMileage = (TextView) mRootView.findViewById(R.id.tv_overMileage);
		tv_overTime = (TextView) mRootView.findViewById(R.id.tv_overTime);
		tv_open_lock = (TextView) mRootView.findViewById(R.id.tv_open_lock);
		tv_close_lock = (TextView) mRootView.findViewById(R.id.tv_close_lock);
		tv_img_window = (TextView) mRootView.findViewById(R.id.tv_img_window);
		tv_img_skylight = (TextView) mRootView.findViewById(R.id.tv_img_skylight);
		tv_open_trunk = (TextView) mRootView.findViewById(R.id.tv_open_trunk);
		iv_img_window = (ImageView) mRootView.findViewById(R.id.iv_img_window);
		iv_img_skylight = (ImageView) mRootView.findViewById(R.id.iv_img_skylight);
		btn_lock.setOnClickListener(this);
		btn_close_lock.setOnClickListener(this);
		btn_open_window.setOnClickListener(this);
		btn_close_window.setOnClickListener(this);
		btn_open_skylight.setOnClickListener(this);
		btn_close_skylight.setOnClickListener(this);
		btn_open_trunk.setOnClickListener(this);
		btn_close_trunk.setOnClickListener(this);
		initState();
	}
	
	/**
	 * Support is checked with the open-command string for each pair, so an unsupported lock also
	 * greys the close-lock button, and likewise for window, skylight and trunk; supported
	 * functions keep their layout drawables.
	 */
	private void initState() {
		if (!Manager.getInstance().getObdOtaSpecialSurpport(CMD_OPEN_LOCK)) {
			btn_lock.setBackgroundResource(R.drawable.img_lock_nonsupport);
			btn_close_lock.setBackgroundResource(R.drawable.img_lock_close_nonsupport);
			tv_open_lock.setTextColor(Color.parseColor("#313131"));
			tv_close_lock.setTextColor(Color.parseColor("#313131"));
		}
		if (!Manager.getInstance().getObdOtaSpecialSurpport(CMD_OPEN_WINDOW)) {
			btn_open_window.setBackgroundResource(R.drawable.img_arrow_up_no);
			btn_close_window.setBackgroundResource(R.drawable.img_arrow_dnow_no);
			iv_img_window.setBackgroundResource(R.drawable.img_car_window_null);
			tv_img_window.setTextColor(Color.parseColor("#313131"));
		}
		if (!Manager.getInstance().getObdOtaSpecialSurpport(CMD_OPEN_SKYLIGHT)) {
			btn_open_skylight.setBackgroundResource(R.drawable.img_arrow_up_no);
			btn_close_skylight.setBackgroundResource(R.drawable.img_arrow_dnow_no);
			iv_img_skylight.setBackgroundResource(R.drawable.img_skylight_null);
			tv_img_skylight.setTextColor(Color.parseColor("#313131"));
		}
		if (!Manager.getInstance().getObdOtaSpecialSurpport(CMD_OPEN_TRUNK)) {
			btn_open_trunk.setBackgroundResource(R.drawable.img_open_box_null);
			btn_close_trunk.setBackgroundResource(R.drawable.img_close_null);
			tv_open_trunk.setTextColor(Color.parseColor("#313131"));
		}
		// 初始化维修数据信息
		initMaintenance();
	}
	
	/**
	 * A null MaintenanceTripinfo leaves every text view as laid out; a field equal to -1 is shown
	 * as "--" instead of a number.
	 */
	private void initMaintenance() {
		MaintenanceTripinfo info = Manager.getInstance()
				.getMaintenanceTripinfo();
		if (info != null) {
			// 总里程
			tv_totalMileage.setText(info.totalMileage == -1 ? "--"
					: info.totalMileage + "km");
			// 充电里程
			tv_rechargeMileage.setText(info.rechargeMileage == -1 ? "--"
					: info.rechargeMileage + "km");
			// 剩余里程 Maintenancetype 1 剩余里程 2 过保里程
			if ((info.Maintenancetype == 2 ? info.overMileage : info.remainMileage) == -1) {
				tv_remainMileage.setText("--");
			} else {
				// Type 2 tests overMileage for -1 and other types test remainMileage. Example: type 2
				// with overMileage 500 gives the caption 过保里程 and "500km".
				switch (info.Maintenancetype) {
				case 1:
					tv_remainMileage.setText(info.remainMileage + "km");
					break;
				case 2:
					tv_overMileage.setText("过保里程");
					tv_remainMileage.setText(info.overMileage + "km");
					break;
				// Types other than 1 and 2 that pass the -1 test leave tv_remainMileage and its
				// caption unchanged.
				default:
					break;
				}
			}

			// 剩余天数
			if ((info.Maintenancetype == 2 ? info.overTime : info.remainTime) == -1) {
				tv_remainTime.setText("--");
			} else {
				// Same rule for days: type 2 with overTime 30 shows 过保天数 and "30天", but only when
				// overTime is not -1.
				switch (info.Maintenancetype) {
				case 1:
					tv_remainTime.setText(info.remainTime + "天");
					break;
				case 2:
					tv_overTime.setText("过保天数");
					tv_remainTime.setText(info.overTime + "天");
					break;
				// As with mileage, any other type leaves tv_remainTime and tv_overTime unchanged.
				default:
					break;
				}
			}
		}
	}
	
	@Override
	public int getMyViewPosition() {
		// Identifies this page to the framework, and is used as the source position when the
		// disconnect dialog jumps to the main view.
		return Configs.VIEW_POSITION_CARSTATE;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and reported as handled, so the base class never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	private void goBack() {
        // Returns with a push-right animation to previousPageIndex, which nothing shown changes
        // from 1.
        showPrevious(previousPageIndex, null, MAnimation.push_right_in,
                MAnimation.push_right_out);
    }

	@Override
	public void onClick(View v) {
		// Each control button first asks Manager whether its function is supported, then asks it
		// to execute the command; for example, tapping btn_lock on a supporting car calls
		// exuSpecialCarAction(CMD_LOCK), and a return of 1 opens the progress dialog, which stays
		// up until event 75 or 76 hides it.
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.btn_lock:
			if (Manager.getInstance().getObdOtaSpecialSurpport(CMD_OPEN_LOCK)) {
				// Any return other than 1 is treated as a repeated tap and only raises the
				// "clicking too fast" alert, with no progress dialog.
				if (1 == Manager.getInstance().exuSpecialCarAction(CMD_LOCK)) {
					getActivityInterface().showProgressDialog(R.string.special_car_exuspecialcaraction, false);
				}else {
					showAlert("别急,点太快了!");
				}
			} else {
				showAlert("该车不支持该功能!");
			}
			break;
		case R.id.btn_close_lock:
			if (Manager.getInstance()
					.getObdOtaSpecialSurpport(CMD_OPEN_LOCK)) {
				if (1 == Manager.getInstance().exuSpecialCarAction(
						CMD_ClOSE_LOCK)) {
					getActivityInterface().showProgressDialog(
							R.string.special_car_exuspecialcaraction, false);
				} else {
					showAlert("别急,点太快了!");
				}
			} else {
				showAlert("该车不支持该功能!");
			}
			break;
		case R.id.btn_open_window:
			if (Manager.getInstance().getObdOtaSpecialSurpport(CMD_OPEN_WINDOW)) {
				if (1 == Manager.getInstance().exuSpecialCarAction(CMD_ClOSE_WINDOW)) {
					getActivityInterface().showProgressDialog(R.string.special_car_exuspecialcaraction, false);
				}else {
					showAlert("别急,点太快了!");
				}
			} else {
				showAlert("该车不支持该功能!");
			}
			break;
		case R.id.btn_close_window:
			if (Manager.getInstance().getObdOtaSpecialSurpport(CMD_OPEN_WINDOW)) {
				if (1 == Manager.getInstance().exuSpecialCarAction(CMD_WINDOW)) {
					getActivityInterface().showProgressDialog(R.string.special_car_exuspecialcaraction, false);
				}else {
					showAlert("别急,点太快了!");
				}
			} else {
				showAlert("该车不支持该功能!");
			}
			break;
		case R.id.btn_open_skylight:
			if (Manager.getInstance().getObdOtaSpecialSurpport(CMD_OPEN_SKYLIGHT)) {
				if (1 == Manager.getInstance().exuSpecialCarAction(CMD_OPEN_SKYLIGHT)) {
					getActivityInterface().showProgressDialog(R.string.special_car_exuspecialcaraction, false);
				}else {
					showAlert("别急,点太快了!");
				}
			} else {
				showAlert("该车不支持该功能!");
			}
			break;
		case R.id.btn_close_skylight:
			if (Manager.getInstance()
					.getObdOtaSpecialSurpport(CMD_OPEN_SKYLIGHT)) {
				if (1 == Manager.getInstance().exuSpecialCarAction(
						CMD_CLOSE_SKYLIGHT)) {
					getActivityInterface().showProgressDialog(
							R.string.special_car_exuspecialcaraction, false);
				} else {
					showAlert("别急,点太快了!");
				}
			} else {
				showAlert("该车不支持该功能!");
			}
			break;
		case R.id.btn_open_trunk:
			if (Manager.getInstance().getObdOtaSpecialSurpport(CMD_OPEN_TRUNK)) {
				if (1 == Manager.getInstance().exuSpecialCarAction(CMD_OPEN_TRUNK)) {
					getActivityInterface().showProgressDialog(R.string.special_car_exuspecialcaraction, false);
				}else {
					showAlert("别急,点太快了!");
				}
			} else {
				showAlert("该车不支持该功能!");
			}
			break;
		case R.id.btn_close_trunk:
			// This branch only reports unsupported cars; a supporting car gets no action or alert
			// here.
			if (!Manager.getInstance().getObdOtaSpecialSurpport(CMD_OPEN_TRUNK)) {
				showAlert("该车不支持该功能!");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onAttachedForUmeng(int layerIndex, int pageIndex) {
		// Polling begins whenever the page is attached, after the base class has done its attach
		// handling.
		super.onAttachedForUmeng(layerIndex, pageIndex);
		startRefreshCarState();
	}
	
	/**
	 * Hold the latest payload of each callback event type; carStatusData is also what init() hands
	 * to carStateView.
	 */
	private CustomCommandResult customCommandResult;
	private UserCenterError userCenterError;
	private CarStatusData carStatusData;
	/**
	 * Set on the first error event and never cleared, so only the first UserCenterError message is
	 * ever shown while this page exists.
	 */
	private Boolean userCenterErrorShown = false;;
	@Override
	public void sendCustomCommandRequest(int event, Object data) {
		// The base class handles the event first; this override then reacts by event code.
		super.sendCustomCommandRequest(event, data);
		switch (event) {
		// Event 75 carries a CustomCommandResult and is treated as success: the dialog closes, the
		// success alert shows, then the echoed cmd string selects an analytics label.
		case 75:
			customCommandResult = (CustomCommandResult) data;
			getActivityInterface().hideProgressDialog();
			showAlert("执行成功!");
			// A cmd that matches none of these strings still gets the success alert but logs no
			// event.
			if (customCommandResult.cmd.equals(CMD_OPEN_LOCK)) {
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "解锁成功");
			}
			if (customCommandResult.cmd.equals(CMD_ClOSE_LOCK)) {
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "落锁成功");
			}
			if (customCommandResult.cmd.equals(CMD_ClOSE_WINDOW)) {
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "升车窗成功");
			}
			if (customCommandResult.cmd.equals(CMD_WINDOW)) {
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "降车窗成功");
			}
			if (customCommandResult.cmd.equals(CMD_OPEN_SKYLIGHT)) {
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "升天窗成功");
			}
			if (customCommandResult.cmd.equals(CMD_CLOSE_SKYLIGHT)) {
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "降天窗成功");
			}
			if (customCommandResult.cmd.equals(CMD_OPEN_TRUNK)) {
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "开后备箱成功");
			}
			break;
			
		// Event 76 mirrors 75 as the failure path: same lookup, failure labels, and the failure
		// alert shown after logging.
		case 76:
			customCommandResult = (CustomCommandResult) data;
			getActivityInterface().hideProgressDialog();
			if (customCommandResult.cmd.equals(CMD_OPEN_LOCK)) {
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "解锁失败");
			}
			if (customCommandResult.cmd.equals(CMD_ClOSE_LOCK)) {
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "落锁失败");
			}
			if (customCommandResult.cmd.equals(CMD_ClOSE_WINDOW)) {
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "升车窗失败");
			}
			if (customCommandResult.cmd.equals(CMD_WINDOW)) {
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "降车窗失败");
			}
			if (customCommandResult.cmd.equals(CMD_OPEN_SKYLIGHT)) {
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "升天窗失败");
			}
			if (customCommandResult.cmd.equals(CMD_CLOSE_SKYLIGHT)) {
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "降天窗失败");
			}
			if (customCommandResult.cmd.equals(CMD_OPEN_TRUNK)) {
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "开后备箱失败");
			}
			showAlert("执行失败!");
			break;
		// Event 300 carries fresh CarStatusData, which replaces the stored copy and redraws
		// carStateView.
		case 300:
			carStatusData = (CarStatusData) data;
			carStateView.setData(carStatusData);
			break;
		// Event 301 carries a UserCenterError; its additionalMessage is shown only if no earlier
		// error was shown.
		case 301:
			userCenterError = (UserCenterError) data;
			if (!userCenterErrorShown) {
				showAlert(userCenterError.additionalMessage);
			}
			userCenterErrorShown = true;
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Stopping the timer here ends the background queries once the page is gone.
		super.onDestroy();
		stopRefreshCarState();
	}
	
	public Timer mTimer;
	/**
	 * The first status query runs after 1 s, then every 3 s, on the Timer's own thread. Each call
	 * cancels the previous Timer, then makes a new Timer and replaces mTimer.
	 */
	public void startRefreshCarState() {
		// Cancelling first means a second attach never leaves two timers polling at once.
		stopRefreshCarState();
		mTimer = new Timer();
		mTimer.schedule(new RefreshDataTimerTask(), 1000, 3000);
	}
	
	public void stopRefreshCarState() {
		// mTimer is null until the first start; after cancel it keeps the dead Timer, and
		// cancelling again has no effect.
		if(mTimer != null) {
			mTimer.cancel();
		}
	}
	
	/**
	 * Inner class, so it runs on the Timer thread and only sends the status query; the reply
	 * arrives later through the callback.
	 */
	class RefreshDataTimerTask extends TimerTask {
		@Override
		public void run() {
			Manager.getInstance().sendCustomCommandRequest(CMD_GET_STATUS_DATA);
		}
	}
	
	@Override
	public void obdConnectCallback(int event) {
		super.obdConnectCallback(event);
		switch (event) {
		// Only event 10 is handled, by offering to leave this page; other events get only the base
		// handling.
		case 10:
			showUnContenctDialog();
			break;

		default:
			break;
		}
	}
	
	private void showUnContenctDialog() {
		// Cancelling just dismisses the dialog, since no cancel listener is set, while confirming
		// jumps away.
		Dialog dialog = new Dialog(mContext);
		dialog.setTitle("");
		dialog.setMessage(R.string.special_car_uncontenct_reminder);
		dialog.setCancelClick(null);
		dialog.setCancelText(R.string.cancel);
		dialog.setConfirmText(R.string.special_car_uncontenct);
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Jumps from this page's position to Configs.VIEW_POSITION_MAIN with a push-left
				// animation, unlike goBack, which slides right to the stored previous page.
				getActivityInterface().showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_MAIN, MAnimation.push_left_in, MAnimation.push_left_out);
			}
		});
		dialog.show();
	}
}
