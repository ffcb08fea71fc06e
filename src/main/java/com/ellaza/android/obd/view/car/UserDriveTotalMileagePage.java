/*
 * Lets the user view and change the total mileage of their first locally stored car. The
 * constructor loads that car once and shows its mileage in kilometres. The save button checks the
 * typed value against the last maintenance mileage and a 600000 cap, writes it into the in-memory
 * car and sends it through CarRepository. Results then arrive in setUserCar, which hides the
 * progress dialog and, on the success code, returns to the page recorded when this page was
 * attached.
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

/** 用户车辆总里程设定 */
public class UserDriveTotalMileagePage extends BasePage implements View.OnClickListener {
	
	private View			mRootView			= null;
	private EditText   et_total_mileag;
	private Button btn_save_total_mileag;
	private UserCar userCar;//用户车辆信息
	/**
	 * Starts at 40 and is replaced by the caller's position each time this page is attached, so
	 * goBack returns to whichever page opened this one.
	 */
	private int previousPageIndex = 40;//前一页面
	
	/** 保存车辆信息回调 */
	private RespoCallback mSaveCarInfoCallback = new RespoCallback() {
		@Override
		public void onSuccess() {
		}
		
		@Override
		public void onFailure(Exception e) {
			showAlert("更新失败");
		}
	};

	public UserDriveTotalMileagePage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
		setTitleViewOnClickListener(R.id.iv_back, this);
		mRootView = rootview;
		et_total_mileag = ((EditText) mRootView.findViewById(R.id.et_total_mileag));
		btn_save_total_mileag = ((Button) rootview.findViewById(R.id.btn_save_total_mileag));
		btn_save_total_mileag.setOnClickListener(this);
		
		LocalUserCarResult cars = CarDao.queryLocalUserCar();
		// userCar is set only when this check passes; the save handler checks it for null
		// before use.
		if (checkUserAndCarAllValid(cars)) {
			userCar = cars.userCars[0];	
			// Integer division truncates, so a stored 123456 shows as 123.
			int showTotalMileage = userCar.totalMileage / 1000;// km
			et_total_mileag.setText(String.valueOf(showTotalMileage));
		}
	}
	
	@Override
	public void onAttachedToWindow(int formPosition, int toPosition) {
		super.onAttachedToWindow(formPosition, toPosition);
		previousPageIndex = formPosition;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_DRIVE_TOTAL_MILEAGE;
	}

	// 返回上页
	private void goBack() {
		FilterObj filter = new FilterObj();
		// The flag tells the previous page that it is being returned to from this page.
		filter.setFlag(getMyViewPosition());
		showPrevious(previousPageIndex, filter,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}
	
	/**
	 * 在按钮event 触发完毕时调用此方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save_total_mileag: {
			String strValue = et_total_mileag.getText().toString();
			if (!TextUtils.isEmpty(strValue)) {
				int totalMileage;
				try {
					totalMileage = Integer.parseInt(strValue);
					// A null userCar means the constructor's check failed, so saving silently does
					// nothing.
					if (userCar == null) {
						return;
					}
					int lastMaintenanceMileage = userCar.lastMaintenanceMileage;
					// 如果用户行驶里程小于上次保养时间的里程，提示
					if (totalMileage < lastMaintenanceMileage / 1000) {
						showAlert(R.string.txt_str_set_usercar_error1);
						return;
					}
					// The lower bound is checked first, so a value under the maintenance mileage
					// never reaches this cap message.
					if (totalMileage > 600000) {
						showAlert("最大里程为:600000");
						return;
					}
					getActivityInterface().showProgressDialog(
							R.string.text_loading_log_file);
					int newTotalMileage = totalMileage;
					// The in-memory car takes the new value before the save result is known.
					userCar.totalMileage = newTotalMileage;
					String carid = userCar.carId;
					HashMap<String, String> carInfo = new HashMap<String, String>();
					// The value goes out as a decimal string under the drivering_length key.
					carInfo.put("drivering_length", ""
							+ newTotalMileage);
					CarRepository.saveCarInfo(carid, carInfo,
							mSaveCarInfoCallback);// 把输入的里程数更新到数据库中.
				} catch (NumberFormatException e) {
					// Any text that is not a whole number, or is too large for an int such as
					// 9999999999, lands here and gets the same maximum-mileage message.
					showAlert("最大里程为:600000");
					e.printStackTrace();
				}
			} else {
				showAlert(R.string.text_total_mileage_null);
			}
			break;
		}
		case R.id.iv_back: {
			goBack();
			break;
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume = false;
		// Hardware back follows the same path as the title-bar back button and is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			isConsume = true;
		} else {
			isConsume = super.onKeyDown(keyCode, event);
		}

		return isConsume;
	}

	@Override
	public void setUserCar(int action, Object param) {

		getActivityInterface().hideProgressDialog();
		switch (action) {
		// Codes 25 and 27 show a retry message and stay on the page; 24 shows the saved message
		// and leaves.
		case 25:
			// 操作失败  停留在本页		
			showAlert(R.string.submitfailed_pleaseagain);			
			break;
		case 24:
			showAlert(R.string.dataissuccessfullysaved);
			goBack();
			break;
			
		case 27:
			showAlert(R.string.submitfailed_pleaseagain);
			break;

		default:
			break;
		}
	}

}
