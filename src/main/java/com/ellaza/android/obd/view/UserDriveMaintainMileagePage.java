/*
 * Edits the last-maintenance mileage of the first local car, which is stored at 1000 times the
 * shown value. The constructor fills the field from lastMaintenanceMileage / 1000. Save checks the
 * whole number entered against totalMileage / 1000 and writes it back, times 1000, with
 * Manager.setUserCar. The outcome arrives in setUserCar, which on event 24 returns through goBack,
 * the same exit as the back key and icon.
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

public class UserDriveMaintainMileagePage extends BasePage implements
		View.OnClickListener {
	private EditText et_maintainl_mileag;
	private Button btn_save_maintainl_mileag;
	private View mRootView = null;
	/**
	 * goBack uses 40 until onAttachedToWindow supplies the real origin.
	 */
	private int previousPageIndex = 40;
	private UserCar userCar;

	public UserDriveMaintainMileagePage(Context context, View view,
			ActivityInterface aif) {
		super(context, view, aif);
		// The back icon belongs to the title view for this page's position, not to the page's own
		// view.
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back)
				.setOnClickListener(this);
		mRootView = view;
		et_maintainl_mileag = (EditText) mRootView
				.findViewById(R.id.et_maintainl_mileag);

		btn_save_maintainl_mileag = (Button) view
				.findViewById(R.id.btn_save_maintainl_mileag);
		btn_save_maintainl_mileag.setOnClickListener(this);

		LocalUserCarResult userCarResult = Manager.getInstance()
				.queryLocalUserCar();
		// Integer division truncates: 12345 is shown as 12. If the check fails, userCar stays null
		// and saving does nothing.
		if (checkUserAndCarAllValid(userCarResult)) {
			userCar = userCarResult.userCars[0];
			et_maintainl_mileag.setText(userCar.lastMaintenanceMileage / 1000
					+ "");
		}
	}

	@Override
	public void onAttachedToWindow(int previousPageIndex, int previousAninma) {
		super.onAttachedToWindow(previousPageIndex, previousAninma);
		this.previousPageIndex = previousPageIndex;
	}

	@Override
	public int getMyViewPosition() {
		return 56;
	}

	private void goBack() {
		FilterObj filterObj = new FilterObj();
		// Passes this page's position, 56, to the previous page in the FilterObj.
		filterObj.setFlag(56);
		mAif.showPrevious(previousPageIndex,filterObj,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save_maintainl_mileag:
			if (userCar == null) {
				break;
			}
			String inputStr = et_maintainl_mileag.getText().toString();
			if (!TextUtils.isEmpty(inputStr)) {
				try {
					int inputMileage = Integer.parseInt(inputStr);

					// With totalMileage 80500 the limit is 80: entering 81 is rejected, and
					// entering 80 stores 80000. Non-numeric or out-of-range input throws
					// NumberFormatException, which is only logged, with no alert.
					if (inputMileage > userCar.totalMileage / 1000) {
						mAif.showAlert(R.string.txt_str_set_usercar_error2);
					} else {
						mAif.showProgressDialog(R.string.text_loading_log_file);
						userCar.lastMaintenanceMileage = inputMileage * 1000;
						Manager.getInstance().setUserCar(userCar);
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}

			} else {
				mAif.showAlert(R.string.text_loading_log_file2);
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

		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();

		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	public void setUserCar(int eventType, Object event) {
		// The progress dialog is hidden for every event. Only 24 leaves the page, 25 and 27 show
		// the same retry alert, and other events show nothing.
		mAif.hideProgressDialog();
		switch (eventType) {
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
