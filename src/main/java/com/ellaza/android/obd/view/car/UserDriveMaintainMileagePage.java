/*
 * Edits the last-maintenance mileage of the first locally stored car. The constructor prefills the
 * field with lastMaintenanceMileage divided by 1000, but only when checkUserAndCarAllValid accepts
 * the stored cars. Saving checks the entered value against totalMileage divided by 1000, shows a
 * progress dialog and sends a "maintain_length" entry through CarRepository.saveCarInfo.
 * setUserCar hides the dialog, then alerts and navigates. Every way back goes through goBack,
 * which passes a FilterObj with flag 56.
 */
package com.ellaza.android.obd.view.car;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ellaza.android.framework.base.RespoCallback;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.view.car.repo.CarRepository;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.car.CarDao;

import java.util.HashMap;

public class UserDriveMaintainMileagePage extends BasePage implements View.OnClickListener {
	private View mRootView = null;
	private EditText et_maintainl_mileag;
	private Button btn_save_maintainl_mileag;
	/**
	 * Stays null when the validity check fails, and onClick then ignores save.
	 */
	private UserCar userCar;
	/** 获取预加载页面用的标记记录   */
	private int previousPageIndex = 40;
	
	private RespoCallback mSaveCarInfoCallback=new RespoCallback() {
		
		@Override
		public void onSuccess() {
		}
		
		@Override
		public void onFailure(Exception e) {
			showAlert("更新失败");
		}
	};
	
	public UserDriveMaintainMileagePage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		setTitleViewOnClickListener(R.id.iv_back, this);
		mRootView = rootview; 
		et_maintainl_mileag = (EditText) mRootView.findViewById(R.id.et_maintainl_mileag);
		btn_save_maintainl_mileag = (Button) rootview.findViewById(R.id.btn_save_maintainl_mileag);
		btn_save_maintainl_mileag.setOnClickListener(this);

		LocalUserCarResult cars = CarDao.queryLocalUserCar();
		if(checkUserAndCarAllValid(cars)){
			userCar = cars.userCars[0];
			int showLastMaintenceMileage = userCar.lastMaintenanceMileage;
			// Integer division drops the remainder; a stored 12345 is shown as "12".
			et_maintainl_mileag.setText(String.valueOf(showLastMaintenceMileage/1000));
		}
	}

	@Override
	public void onAttachedToWindow(int flag, int position) {
		super.onAttachedToWindow(flag, position);
		previousPageIndex = flag;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_DRIVE_MAINTAIN_MILEAGE;
	}

	private void goBack() {
		FilterObj param = new FilterObj();
		// Flag 56 is sent on every return, including the one after a successful save.
		param.setFlag(56);
		getActivityInterface().showPrevious(previousPageIndex, param,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save_maintainl_mileag:
			// 更新保养里程
			if (userCar == null) {
				break;
			}
			String strValue = et_maintainl_mileag.getText().toString();
			if (!TextUtils.isEmpty(strValue)) {
				int lastMaintenanceMileage = 0;
				try {
					// A parse failure such as "12a" shows the same error2 alert as a value that is
					// too large.
					lastMaintenanceMileage = Integer.parseInt(strValue);
					int totalMileage = userCar.totalMileage;

					// The limit uses the same division by 1000: a totalMileage of 50500 gives 50,
					// so 51 is rejected and 50 is accepted.
					if (lastMaintenanceMileage > totalMileage / 1000) {
						showAlert(R.string.txt_str_set_usercar_error2);
					} else {
						// This dialog is hidden at the start of setUserCar, for every event code.
						getActivityInterface().showProgressDialog(R.string.text_loading_log_file);
						int newLastMaintenceMileage=lastMaintenanceMileage;
						// The entered value is stored on the local car and sent unchanged.
						userCar.lastMaintenanceMileage = newLastMaintenceMileage;
						String carid=userCar.carId;
						HashMap <String,String> carInfo=new HashMap <String,String>();
						carInfo.put("maintain_length", ""+newLastMaintenceMileage);
						CarRepository.saveCarInfo(carid, carInfo, mSaveCarInfoCallback);
					}
				} catch (NumberFormatException e) {
					showAlert(R.string.txt_str_set_usercar_error2);
					e.printStackTrace();
				}
			} else {
				// Empty input shows the text_loading_log_file2 alert and sends nothing.
				showAlert(R.string.text_loading_log_file2);
			}
			break;
		case R.id.iv_back:
			goBack();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;
		if(keyCode == KeyEvent.KEYCODE_BACK){

			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	@Override
	public void setUserCar(int Event, Object obj) {
		// The dialog is hidden before the switch, so events with no case also clear it.
		getActivityInterface().hideProgressDialog();

		switch (Event) {
		case 24:
			showAlert(R.string.dataissuccessfullysaved);
			// After the success alert, the page returns through goBack, so the previous page
			// receives flag 56.
			goBack();
			break;
		case 25:
		// Events 25 and 27 share one failure message and leave the page open for another try.
		case 27:
			showAlert(R.string.submitfailed_pleaseagain);
			break;
		default:
			break;
		}
	}

}
