/*
 * Lets the user view and edit the VIN of the first locally stored car. The constructor loads the
 * local car list through CarDao and prefills the field. When the Manager state is 4 or 6 and the
 * device-reported VIN is non-empty, it uses that VIN; otherwise it uses the car's manually entered
 * VIN. Saving checks the text for emptiness, a length of 17 and VinUtil.isLegal, then sends a
 * "vin_manual" entry through CarRepository.saveCarInfo. setUserCar turns event codes 24, 25 and 27
 * into alerts and navigation, and both back paths return to the page index recorded in
 * onAttachedToWindow.
 */
package com.ellaza.android.obd.view.car;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ellaza.android.framework.base.RespoCallback;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.VinUtil;
import com.ellaza.android.obd.view.car.repo.CarRepository;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.car.CarDao;

import java.util.HashMap;

/**
 * 车架号(VIN)编辑界面.
 */
public class CarVin extends BasePage implements View.OnClickListener {
	private static final String TAG = "CarVin";
	/** 获取预加载页面用的标记记录 */
	private int previousPageIndex = 40;
	// 用户车辆信息
	UserCar uCar = null;
	// 用户车辆返回信息
	LocalUserCarResult userCars = null;
	private View mRootView;
	private EditText et_vin;

	public CarVin(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		setTitleViewOnClickListener(R.id.iv_back, this);
		mRootView = rootview;
		mRootView.findViewById(R.id.btn_save_vin).setOnClickListener(this);
		et_vin=(EditText)rootview.findViewById(R.id.et_vin);
		userCars = CarDao.queryLocalUserCar();
		// Only the first car is read and edited; without one, saving is skipped.
		if (userCars == null || userCars.userCars == null || userCars.userCars.length == 0) {
			// onClick tests userCars, not uCar, to decide whether to save, so nulling it here is
			// what turns saving off.
			userCars = null;
			return;
		}
		uCar = userCars.userCars[0];
		
		// 在状态 4 或 6 时优先使用设备上报的 VIN
		int state = Manager.getInstance().getState();
		if (state == 6 || state == 4) {
			// An empty device VIN falls back to the manual VIN, the same value used outside states
			// 4 and 6.
			String otaVin=Manager.getInstance().getOtaSpecial().vin;
			if (!TextUtils.isEmpty(otaVin)) {
				et_vin.setText(otaVin);
			} else {
				et_vin.setText(uCar.vinManually);
			}
		} else {
			et_vin.setText(uCar.vinManually);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save_vin:
			String vin = et_vin.getText().toString();
			if (TextUtils.isEmpty(vin)) {
				showAlert("vin不能为空");
				return;
			}
			// The length counts every character of the field, so a 16-character entry is rejected
			// here before VinUtil.isLegal runs.
			if (et_vin.getText().length() != 17) {
				showAlert("请输入17位vin");
				return;
			}
			if(!VinUtil.isLegal(vin)){
				showAlert("车架号格式不正确，请检查重新输入");
				return;
			}
			// When the constructor found no car, the save is skipped silently with no alert.
			if (userCars != null) {
				VinUtil.isLegal(vin);
				// The local car gets the new VIN before the request is sent, and onFailure does
				// not restore the old value.
				uCar.vinManually = vin;
				HashMap<String, String> carInfos = new HashMap<String, String>();
				carInfos.put("vin_manual", vin);
				CarRepository.saveCarInfo(uCar.carId, carInfos,
						new RespoCallback() {

							// Nothing is shown here on success; the success alert and the jump
							// back happen in setUserCar for event 24.
							@Override
							public void onSuccess() {

							}

							@Override
							public void onFailure(Exception e) {
								showAlert("保存失败");
							}
						});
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
	public void onAttachedToWindow(int flag, int position) {
		super.onAttachedToWindow(flag, position);
		// The flag given by the page that opened this one replaces the default 40 and becomes the
		// target of goBack.
		previousPageIndex = flag;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CARVIN;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void goBack() {
		showPrevious(previousPageIndex, null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void setUserCar(int Event, Object obj) {
		switch (Event) {
		case 24:
			// A stored WHICH_PAGE_GOVIN value of 2 jumps to the car-type page; any other value
			// jumps to the add-cars page.
			if(2==PreferencesConfig.WHICH_PAGE_GOVIN.get()){
				showAlert("保存成功");
				getActivityInterface().showJumpPrevious(this.getMyViewPosition(), Configs.VIEW_POSITION_CARTYPE,
						MAnimation.push_right_in, MAnimation.push_right_out);
			} else {
				showAlert("保存成功");
				getActivityInterface().showJumpPrevious(this.getMyViewPosition(), Configs.VIEW_POSITION_ADD_CARS, 
						MAnimation.push_right_in, MAnimation.push_right_out);
			}
			break;
		// Events 25 and 27 show the same failure alert and leave the page open.
		case 25:
			showAlert("保存失败,请检查后重试");
			break;
		case 27:
			showAlert("保存失败,请检查后重试");
			break;
		}
	}

}
