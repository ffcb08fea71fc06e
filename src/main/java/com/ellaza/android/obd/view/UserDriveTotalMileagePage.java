/*
 * Lets the user view and change the car's total mileage, shown and typed in units of 1000 of the
 * stored value. The constructor loads the first locally stored car and fills the field with it.
 * The save click checks the entry, updates the car and passes it to Manager.setUserCar. The
 * outcome arrives later in setUserCar(event, data), which hides the progress dialog and, on
 * success, returns to the page recorded in onAttachedToWindow.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;

public class UserDriveTotalMileagePage extends BasePage implements View.OnClickListener{
	private View mRootView = null;
	private EditText et_total_mileag;
	private Button btn_save_total_mileag;
	/**
	 * Defaults to page 40 until onAttachedToWindow records the page this one was opened from;
	 * goBack returns there.
	 */
	private int previousPageIndex = 40;
	/**
	 * Stays null when no valid local user and car was found, and then saving only shows the
	 * failure alert.
	 */
	private UserCar userCar;
	
	public UserDriveTotalMileagePage(Context context, View mainView,
			ActivityInterface aif){
		super(context, mainView, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		mRootView = mainView;
		et_total_mileag = (EditText) mRootView.findViewById(R.id.et_total_mileag);
		btn_save_total_mileag = (Button) mainView.findViewById(R.id.btn_save_total_mileag);
		btn_save_total_mileag.setOnClickListener(this);
		
		LocalUserCarResult userCarResult =  Manager.getInstance().queryLocalUserCar();
		
		if (checkUserAndCarAllValid(userCarResult)) {
			userCar = userCarResult.userCars[0];
			// Integer division drops the remainder, so a stored 123456 shows as 123, and saving it
			// unchanged writes back 123000.
			int totalmileage = ((userCar.totalMileage) / 1000);
			et_total_mileag.setText(totalmileage+"");
		}
	}

	@Override
	public void onAttachedToWindow(int fromIndex, int arg1) {
		super.onAttachedToWindow(fromIndex, arg1);
		// Remembered so that both the back arrow and the back key return to whichever page opened
		// this one.
		previousPageIndex = fromIndex;
	}
	@Override
	public int getMyViewPosition() {
		return 55;
	}
	private void goBack() {
		FilterObj filter = new FilterObj();
		filter.setFlag(55);
		mAif.showPrevious(previousPageIndex, filter, MAnimation.push_right_in,MAnimation.push_right_out);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			goBack();
			break;
		case R.id.btn_save_total_mileag:
			String trim =  et_total_mileag.getText().toString();
			if(!TextUtils.isEmpty(trim)){
				try {
					// parseInt rejects non-numeric text and values outside the int range; both go
					// to the catch and show the retry alert.
					int totalMileag = Integer.parseInt(trim);
					if(userCar == null){
						mAif.showAlert(R.string.submitfailed_pleaseagain);
					}else if(totalMileag<userCar.lastMaintenanceMileage/1000){
						mAif.showAlert(R.string.txt_str_set_usercar_error1);
					}else{
						// The dialog stays up until the setUserCar callback hides it.
						mAif.showProgressDialog(R.string.text_loading_log_file);
						userCar.totalMileage = totalMileag*1000;
						Manager.getInstance().setUserCar(userCar);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					mAif.showAlert(R.string.submitfailed_pleaseagain);
				}
			}else{
				mAif.showAlert(R.string.text_total_mileage_null);
			}
			break;
		}	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void setUserCar(int event, Object data) {
		// Hidden before the switch, so it is removed for every event, including events that are
		// not listed.
		mAif.hideProgressDialog();
		switch (event) {
		// Only event 24 leaves the page; events 25 and 27 show the retry alert and keep the
		// entered value, so the user can save again.
		case 24:
			mAif.showAlert(R.string.dataissuccessfullysaved);
			goBack();
			break;
		case 25:
			mAif.showAlert(R.string.submitfailed_pleaseagain);
			break;
		case 27:
			mAif.showAlert(R.string.submitfailed_pleaseagain);
			break;

		default:
			break;
		}
	}

}
