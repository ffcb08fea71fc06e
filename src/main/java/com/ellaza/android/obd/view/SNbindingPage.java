/*
 * Shows the serial number bound to the user's car and lets the user unbind it. The constructor
 * fills the number from the first locally stored car, and setFilterObj can replace it with a
 * string passed by the opening page. Pressing unbind shows a progress dialog and asks the Manager
 * singleton to unbind. The outcome comes back later through setSnState, which hides the dialog and
 * then either tears down the device connection and returns to page 40 or shows an alert for the
 * error code.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SnUnbindError;
import com.ellaza.obd.UserCar;

/**
 * 已绑定SN码
 *
 */
public class SNbindingPage extends BasePage implements View.OnClickListener  {
	private Button btn_relieve_binding;
	private TextView tv_serial_number;
	private View mView;
	private Context mContext;
	/**
	 * Page position that both the back action and a successful unbind return to.
	 */
	private int previousPageIndex = 40;

	public SNbindingPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		this.mContext = context;
		this.mView = view;
		View titlePIC_View = mAif.getTitleView(getMyViewPosition());
		titlePIC_View.findViewById(R.id.iv_back).setOnClickListener(this);
		btn_relieve_binding = (Button) mView.findViewById(R.id.btn_relieve_binding);
		btn_relieve_binding.setOnClickListener(this);
		tv_serial_number =(TextView) mView.findViewById(R.id.tv_serial_number);
		
		LocalUserCarResult localUserCarResult = Manager.getInstance().queryLocalUserCar();
		// With no stored cars, or a first car whose sn is null or empty, the text view keeps its
		// layout text.
		if(localUserCarResult.userCars!=null&&localUserCarResult.userCars.length>0){
			UserCar userCar = localUserCarResult.userCars[0];
			if(!TextUtils.isEmpty(userCar.sn)){
				 tv_serial_number.setText(userCar.sn);
			}
		}
	}

	@Override
	public void onAttachedToWindow(int page, int animation) {
		super.onAttachedToWindow(page, animation);
	}

	@Override
	public int getMyViewPosition() {
		return 60;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_relieve_binding:
			// This dialog is hidden only in setSnState, when the unbind result arrives.
			mAif.showProgressDialog(R.string.text_loading);
			Manager.getInstance().unbindSn();
			break;
		case R.id.iv_back:
			goBack();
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
	public void setFilterObj(int fromviewPosition, FilterObj filterobj) {
		super.setFilterObj(fromviewPosition, filterobj);
		if (filterobj != null) {
			switch (filterobj.getFlag()) {
			case 61:
				// Both flags expect a String tag; any other tag type throws ClassCastException at
				// the cast.
				String flagLiChengBiao =(String) filterobj.getTag();
				tv_serial_number.setText(flagLiChengBiao);
				break;
			case 40:
				String ss =(String) filterobj.getTag();
				tv_serial_number.setText(ss);
				break;
			}
		}
	}
	@Override
	public void setSnState(int state, Object data) {
		mAif.hideProgressDialog();
		switch (state) {
			// The reconnect attempt is cancelled before the device is closed, and
			// MainPage.restoreTrip is cleared before leaving the page.
			case 79:// 解绑
				System.out.println();
				Manager.getInstance().cancelReconnecting(); 
				Manager.getInstance().closeDevice(); 
				MainPage.restoreTrip = false;
				mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
				break;
			case 80:// 解绑失败的原因
				// data must be an SnUnbindError here; error codes with no case, such as 8, show no
				// alert, and the progress dialog is already hidden.
				SnUnbindError unbind_errCode = (SnUnbindError)data;
				switch(unbind_errCode.errCode){
					case 0:
						mAif.showAlert(R.string.text_total_sn_error_none);
						break;
					case 1:
						mAif.showAlert(R.string.text_total_sn_error_notLoggedIn);
						break;
					case 2:
						mAif.showAlert(R.string.text_total_sn_error_emptyCarId);
						break;
					case 3:
						mAif.showAlert(R.string.text_total_sn_error_carNotBound);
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
						mAif.showAlert(R.string.text_total_sn_error_snNotBound);
						break;
					case 9:
						mAif.showAlert(R.string.text_total_sn_error_tokenExpired);
						break;
				}
				break;
		}
		
	}

}
