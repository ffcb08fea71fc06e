/*
 * Lets the user switch three vehicle features (automatic locking, automatic mirror folding and
 * automatic windows) through the Manager singleton, and reports the outcome. Each time the page is
 * attached, init binds the views and reveals the rows Manager reports as supported, then
 * initButton loads each toggle from Manager's stored state. A toggle click sends one command
 * string, and if Manager accepts it a progress dialog is shown. The reply arrives later through
 * sendCustomCommandRequest, which closes the dialog, reports success or the error code, and
 * reloads the toggles from Manager so they follow the device rather than the tap.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.obd.CustomCommandResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

/**
 * 车辆控制.
 * */
public class CarControlPage extends BasePage implements View.OnClickListener {
	private View mRootView;
	private static final String TAG = "CarControlPage";
	private CustomCommandResult customCommandResult;
	private Context mContext;
	/**
	 * Index handed to showPrevious by goBack, used for both the title back button and the hardware
	 * Back key.
	 */
	private int previousPageIndex = 1;
	
	private RelativeLayout rela_go_car_state;
	private RelativeLayout rela_auto_lock;
	private RelativeLayout rela_auto_rearview;
	private RelativeLayout rela_window;
	private MToggleButton toggle_auto_lock;
	private MToggleButton toggle_auto_rearview;
	private MToggleButton toggle_window;
	
	/**
	 * Each feature has an open and a close command, and its support query reuses the open string,
	 * so Manager's support and state lookups are keyed by that same value; for locking, both the
	 * open command and the support key are "AT@ST1\r".
	 */
	private static final String CMD_OPEN_AUTO_LOCK = "AT@ST1\r";
	private static final String CMD_CLOSE_AUTO_LOCK = "AT@ST0\r";
	private static final String CMD_GET_IS_SUPPORT_AUTO_LOCK = "AT@ST1\r";
	
	private static final String CMD_OPEN_AUTO_REARVIEW = "AT@STS060101\r";
	private static final String CMD_CLOSE_AUTO_REARVIEW = "AT@STS060102\r";
	private static final String CMD_GET_IS_SUPPORT_AUTO_REARVIEW = "AT@STS060101\r";
	
	private static final String CMD_OPEN_AUTO_WINDOW = "AT@STS030101\r";
	private static final String CMD_CLOSE_AUTO_WIDOW = "AT@STS030102\r";
	private static final String CMD_GET_IS_SUPPORT_WINDOW = "AT@STS030101\r";
	
	
	public CarControlPage(Context context, View rootview,
			ActivityInterface aif) {
 		super(context, rootview, aif);
 		mRootView = rootview;
		mContext = context;
	}

	/**
	 * Runs on every attach, so the listeners are simply set again each time. This method only ever
	 * makes rows visible and never hides them, so a row shown once stays shown even if a later
	 * support check returns false.
	 */
	private void init() {
		setTitleViewOnClickListener(R.id.iv_back, this);
		
		rela_go_car_state = (RelativeLayout) mRootView.findViewById(R.id.rela_go_car_state);
		rela_auto_lock = (RelativeLayout) mRootView.findViewById(R.id.rela_auto_lock);
		rela_auto_rearview = (RelativeLayout) mRootView.findViewById(R.id.rela_auto_rearview);
		rela_window = (RelativeLayout) mRootView.findViewById(R.id.rela_window);
		
		toggle_auto_lock = (MToggleButton) mRootView.findViewById(R.id.toggle_auto_lock);
		toggle_auto_rearview = (MToggleButton) mRootView.findViewById(R.id.toggle_auto_rearview);
		toggle_window =  (MToggleButton) mRootView.findViewById(R.id.toggle_window);
		
		// The row containers get this listener as well, but onClick has no case for the three
		// feature rows, so only a tap on a toggle itself sends a command; of the rows, only the
		// car-state row reacts, by navigating.
		rela_auto_lock.setOnClickListener(this);
		rela_auto_rearview.setOnClickListener(this);
		rela_window.setOnClickListener(this);
		rela_go_car_state.setOnClickListener(this);
		
		toggle_auto_lock.setOnClickListener(this);
		toggle_auto_rearview.setOnClickListener(this);
		toggle_window.setOnClickListener(this);
		
		if(Manager.getInstance().getObdOtaSpecialSurpport(CMD_GET_IS_SUPPORT_AUTO_LOCK)){
			rela_auto_lock.setVisibility(View.VISIBLE);
		}
		if(Manager.getInstance().getObdOtaSpecialSurpport(CMD_GET_IS_SUPPORT_AUTO_REARVIEW)){
			rela_auto_rearview.setVisibility(View.VISIBLE);
		}
		if(Manager.getInstance().getObdOtaSpecialSurpport(CMD_GET_IS_SUPPORT_WINDOW)){
			rela_window.setVisibility(View.VISIBLE);
		}
		
	}
	

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CARCONTROL;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
			
		case R.id.rela_go_car_state:
			// Pushes the car state page with this page's position as its origin and no extra data.
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_CARSTATE, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
			
		// The checked state is read when the click arrives and passed on; autoLock turns true into
		// the close command and false into the open command.
		case R.id.toggle_auto_lock:
			this.autoLock(toggle_auto_lock.isChecked());
			break;
			
		case R.id.toggle_auto_rearview:
			this.autoRearview(toggle_auto_rearview.isChecked());
			break;
			
		case R.id.toggle_window:
			this.autoWindow(toggle_window.isChecked());
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 车窗
	 * @param  isChecked 车窗
	 * */
	private void autoWindow(boolean isChecked) {
		// A checked toggle sends the close command and an unchecked one sends the open command. A
		// result other than 1 means Manager did not take the command, and only the "too fast"
		// alert is shown. On 1 a progress dialog stays up until sendCustomCommandRequest hides it.
		if(isChecked){
			int result = Manager.getInstance().exuSpecialCarAction(CMD_CLOSE_AUTO_WIDOW);
			if(1 != result){
				showAlert("别急,点太快了!");
			}else{
				getActivityInterface().showProgressDialog(R.string.special_car_exuspecialcaraction,false);
			}
		}else{
			int result = Manager.getInstance().exuSpecialCarAction(CMD_OPEN_AUTO_WINDOW);
			if(1 != result){
				showAlert("别急,点太快了!");
			}else{
				getActivityInterface().showProgressDialog(R.string.special_car_exuspecialcaraction,false);
			}
		}
	}

	/**
	 * 自动后视镜
	 * @param  isChecked 自动后视镜
	 * */
	private void autoRearview(Boolean isChecked) {
		// Same flow as autoWindow, with the mirror commands. The parameter is a boxed Boolean, so
		// a null argument would throw on unboxing; onClick always passes isChecked(), which is
		// never null.
		if(isChecked){
			int result = Manager.getInstance().exuSpecialCarAction(CMD_CLOSE_AUTO_REARVIEW);
			if(1 != result){
				showAlert("别急,点太快了!");
			}else{
				getActivityInterface().showProgressDialog(R.string.special_car_exuspecialcaraction,false);
			}
		}else{
			int result = Manager.getInstance().exuSpecialCarAction(CMD_OPEN_AUTO_REARVIEW);
			if(1 != result){
				showAlert("别急,点太快了!");
			}else{
				getActivityInterface().showProgressDialog(R.string.special_car_exuspecialcaraction,false);
			}
		}
	}

	/**
	 * 自动落锁
	 * @param  isChecked 自动落锁
	 * */
	private void autoLock(Boolean isChecked) {
		// Same flow for locking: checked sends CMD_CLOSE_AUTO_LOCK and unchecked sends
		// CMD_OPEN_AUTO_LOCK.
		if(isChecked){
			int result = Manager.getInstance().exuSpecialCarAction(CMD_CLOSE_AUTO_LOCK);
			if(1 != result){
				showAlert("别急,点太快了!");
			}else{
				getActivityInterface().showProgressDialog(R.string.special_car_exuspecialcaraction,false);
			}
		}else{
			int result = Manager.getInstance().exuSpecialCarAction(CMD_OPEN_AUTO_LOCK);
			if(1 != result){
				showAlert("别急,点太快了!");
			}else{
				getActivityInterface().showProgressDialog(R.string.special_car_exuspecialcaraction,false);
			}
		}
	}

	@Override
	public void onAttachedForUmeng(int flag, int position) {
		super.onAttachedForUmeng(flag, position);
		// init must run before initButton, because initButton uses the toggle fields that init
		// looks up.
		init();
		initButton();
	}
	
	
	/**
	 * Only a state of exactly 0 unchecks a toggle; any other value, negative ones included, checks
	 * it.
	 */
	private void initButton(){
		
		if(Manager.getInstance().getObdOtaSpecialState(CMD_GET_IS_SUPPORT_AUTO_LOCK) == 0){
			toggle_auto_lock.setChecked(false);
		}else{
			toggle_auto_lock.setChecked(true);
		}
		
		if(Manager.getInstance().getObdOtaSpecialState(CMD_GET_IS_SUPPORT_AUTO_REARVIEW) == 0){
			toggle_auto_rearview.setChecked(false);
		}else{
			toggle_auto_rearview.setChecked(true);
		}
		
		if(Manager.getInstance().getObdOtaSpecialState(CMD_GET_IS_SUPPORT_WINDOW) == 0){
			toggle_window.setChecked(false);
		}else{
			toggle_window.setChecked(true);
		}
		
		
	}

	@Override
	public void sendCustomCommandRequest(int what, Object arg1) {
		super.sendCustomCommandRequest(what, arg1);
		// Code 75 is handled as success and 76 as failure; any other code does nothing here after
		// the base class has seen it.
		switch (what) {
		case 75:
			customCommandResult = (CustomCommandResult) arg1;
			// Analytics events are logged only for the three close commands. A reply to an open
			// command still hides the dialog and shows the message, but logs nothing.
			if(customCommandResult.cmd.equals(CMD_CLOSE_AUTO_LOCK)){
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "自动落锁解锁_关闭成功");
			}
			if(customCommandResult.cmd.equals(CMD_CLOSE_AUTO_WIDOW)){
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "自动开关窗_关闭成功");
			}
			if(customCommandResult.cmd.equals(CMD_CLOSE_AUTO_REARVIEW)){
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "后视镜自动折叠展开_关闭成功");
			}
			
			getActivityInterface().hideProgressDialog();
			this.showAlert("操作成功");
			
			// Resets the toggles to Manager's state. This relies on init having already found the
			// toggles, so a reply before the first attach would reach null fields.
			initButton();
			break;
			
		case 76:
			customCommandResult = (CustomCommandResult) arg1;
			if(customCommandResult.cmd.equals(CMD_CLOSE_AUTO_LOCK)){
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "自动落锁解锁_关闭失败");
			}
			if(customCommandResult.cmd.equals(CMD_CLOSE_AUTO_WIDOW)){
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "自动开关窗_关闭失败");
			}
			if(customCommandResult.cmd.equals(CMD_CLOSE_AUTO_REARVIEW)){
				MobclickAgentEx.onEvent(mContext, "VehicleControl_event", "后视镜自动折叠展开_关闭失败");
			}
			
			initButton();
			getActivityInterface().hideProgressDialog();
			// The responseType of the failed reply is shown to the user as the error code.
			this.showAlert("操作失败错误码为:"+customCommandResult.responseType);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true stops the Back event here once goBack has started the transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		showPrevious(previousPageIndex, null, MAnimation.push_right_in, MAnimation.push_right_out);
	}
	
}
