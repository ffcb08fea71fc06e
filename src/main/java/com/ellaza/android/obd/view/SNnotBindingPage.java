/*
 * Lets the user enter or scan a serial number and bind it to the first locally stored car. The
 * constructor wires the title and body controls and caches that car. setFilterObj then adjusts the
 * page for whichever page opened it: it can hide the bluetooth link, reveal the title search
 * button, or fill in a serial number. Saving checks the cached car and the entered text, shows a
 * progress dialog and asks the Manager singleton to bind. setSnState receives the outcome, hides
 * the dialog, and then either closes the device and opens page 63 or shows an alert for the error.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SnBindError;
import com.ellaza.obd.UserCar;

/**
 * 未绑定SN码
 */
public class SNnotBindingPage extends BasePage implements View.OnClickListener {
	private Button btn_save_total_mileag;
	private TextView tv_goto_bluetooth;
	private RelativeLayout rl_start_scanning;
	private EditText tv_serial_number;
	private UserCar uCar;
	private View title_v;
	private Context mContext;
	private View mView;
	/**
	 * Equal to the position SNbindingPage returns from getMyViewPosition, so back returns to that
	 * page.
	 */
	private int previousPageIndex = 60;

	public SNnotBindingPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		this.mContext = context;
		this.mView = view;
		View titleView = mAif.getTitleView(getMyViewPosition());
		titleView.findViewById(R.id.iv_back).setOnClickListener(this);
		// The search button gets no click listener here; it is shown and wired only when
		// setFilterObj sees flag 52.
		title_v = titleView.findViewById(R.id.bt_search_bluetooth);
		
		rl_start_scanning =(RelativeLayout) mView.findViewById(R.id.rl_start_scanning);
		rl_start_scanning.setOnClickListener(this);
		
		tv_serial_number =(EditText) mView.findViewById(R.id.tv_serial_number);
		btn_save_total_mileag = (Button) mView.findViewById(R.id.btn_save_total_mileag);
		btn_save_total_mileag.setOnClickListener(this);
		
		tv_goto_bluetooth = (TextView) mView.findViewById(R.id.tv_goto_bluetooth);
		tv_goto_bluetooth.setOnClickListener(this);
		// Wraps the resource string in an HTML u tag so the link text is drawn underlined.
		tv_goto_bluetooth.setText(Html.fromHtml("<u>"+this.mContext.getResources().getString(R.string.text_sn_NotBound)+"</u>"));
		tv_goto_bluetooth.setTextColor(this.mContext.getResources().getColor(R.color.tv_go_blutooh));
		LocalUserCarResult localUserCarResult = Manager.getInstance().queryLocalUserCar();
		if(localUserCarResult.userCars!=null&&localUserCarResult.userCars.length>0){
			// uCar stays null when no car is stored, which the save check treats as not yet bound.
			uCar = localUserCarResult.userCars[0];
		}
	}

	@Override
	public void onAttachedToWindow(int page, int animation) {
		super.onAttachedToWindow(page, animation);
	}

	@Override
	public void onAnimationEnd(Animation a, int viewIndex) {
		super.onAnimationEnd(a, viewIndex);
	}

	@Override
	public void setFilterObj(int fromviewPosition, FilterObj filterobj) {
		super.setFilterObj(fromviewPosition, filterobj);
		if (filterobj != null) {
			switch (filterobj.getFlag()) {
			case 40:
				tv_goto_bluetooth.setVisibility(View.GONE);
				break;
			case 52:
				title_v.setVisibility(View.VISIBLE);
				title_v.setOnClickListener(this);
				break;
			case 61:
				// The tag is turned into text with toString, so any tag type is accepted, but a
				// null tag throws NullPointerException.
				String conent =getFilterObj().getTag().toString();
				tv_serial_number.setText(conent);
				break;
			}
		}
	}

	@Override
	public int getMyViewPosition() {
		return 61;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.tv_goto_bluetooth:
			mAif.showPage(getMyViewPosition(), 26, -1, null,-1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_start_scanning:
			mAif.showPage(getMyViewPosition(), 62, -1, null,-1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.btn_save_total_mileag:
			String uniqueid = null;
			// A cached car that already has a serial number blocks binding before the input is
			// read.
			if(uCar != null && !TextUtils.isEmpty(uCar.sn)){
				mAif.showAlert(R.string.text_total_sn_error_carAlreadyBound);
				return;
			}
			String s = tv_serial_number.getText().toString();
			// Rejects both the fixed literal and empty input with the same alert; only text that
			// passes both checks becomes uniqueid.
			if(!s.equals("未绑定sn码")){
				if(!TextUtils.isEmpty(s)){
					uniqueid = s;
				}else{
					mAif.showAlert(R.string.text_sn_snNotBound);
					return;
				}
			}else{
				mAif.showAlert(R.string.text_sn_snNotBound);
				return;
			}
			mAif.showProgressDialog(R.string.text_loading);
			// The progress dialog shown just before is hidden only in setSnState, when the bind
			// result arrives.
			Manager.getInstance().bindSn(uniqueid);
			break;
		case R.id.iv_back:
			goBack();
			break;
		case R.id.bt_search_bluetooth:
			// Flag 61 matches this page's own position, and a true tag is passed to page 1.
			FilterObj filterobj = new FilterObj();
			filterobj.setFlag(61);
			filterobj.setTag(true);
			mAif.showPage(getMyViewPosition(), 1, -1, filterobj,-1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		}
	}
	
	private void goBack() {
		mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void setSnState(int state, Object data) {
		mAif.hideProgressDialog();
		switch (state) {
			case 77://绑定成功
				// The reconnect attempt is cancelled and the device closed before page 63 is
				// shown.
				Manager.getInstance().cancelReconnecting(); 
				Manager.getInstance().closeDevice(); 
				mAif.showPage(getMyViewPosition(), 63, -1, null,-1, MAnimation.push_left_in, MAnimation.push_left_out);
				break;
			case 78://绑定失败
				// data must be an SnBindError; error code 11 and any code above 12 have no case
				// and show no alert.
				SnBindError snBindErrCode = (SnBindError)data;
				switch(snBindErrCode.errCode){
					case 0:
						mAif.showAlert(R.string.text_total_sn_error_none);
						break;
					case 1:
						mAif.showAlert(R.string.text_total_sn_error_parameterError);
						break;
					case 2:
						mAif.showAlert(R.string.text_total_sn_error_notLoggedIn);
						break;
					case 3:
						mAif.showAlert(R.string.text_total_sn_error_emptyCarId);
						break;
					case 4:
						mAif.showAlert(R.string.text_total_sn_error_requestCancelled);
						break;
					case 5:
						mAif.showAlert(R.string.text_total_sn_error_networkError);
						break;
					case 6:
						mAif.showAlert(R.string.text_total_sn_error_responseDataError);
						break;
					case 7:
						mAif.showAlert(R.string.text_total_sn_error_noSuchCarId);
						break;
					case 8:
						mAif.showAlert(R.string.text_total_sn_error_snAlreadyBound);
						break;
					case 9:
						mAif.showAlert(R.string.text_total_sn_error_invalidSn);
						break;
					case 10:
						mAif.showAlert(R.string.text_total_sn_error_carAlreadyBound);
						break;
					case 12:
						mAif.showAlert(R.string.text_total_sn_error_tokenExpired);
						break;
				}
				break;
		
		}
		
	}

}
