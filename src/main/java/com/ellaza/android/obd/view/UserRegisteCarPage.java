/*
 * Car registration step for a logged-in user who has no valid car yet. The constructor builds
 * newCar from the first local car, or a blank one, and pre-fills it from the recent anonymous car
 * info. Tapping the generation or plate text opens page 27 or page 14. When this page is shown
 * again, updateInfo copies their results from the FilterObj into newCar after the entry animation.
 * The complete button submits newCar through Manager.setUserCar, and the outcome arrives in
 * setUserCar(event, data).
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.CarDetail;
import com.ellaza.obd.CarGenerationListItem;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserCenter;

/**
 * 注册车辆信息页面
 */
public class UserRegisteCarPage extends BasePage implements View.OnClickListener {

	private TextView tv_car_generation_name, tv_car_license_plate;
	/**
	 * The car being assembled and finally submitted. The plate page receives it as its tag, and
	 * updateInfo writes the chosen values into it.
	 */
	private UserCar newCar;
	private int carindex = 0;
	/**
	 * Fixed at 10, the login page's position, and never reassigned, so back always leads there.
	 */
	private int previousPageIndex = 10;

	public UserRegisteCarPage(Context context, View mainView,
			ActivityInterface aif) {
		super(context, mainView, aif);
		mainView.findViewById(R.id.tv_login_complete).setOnClickListener(this);
		mAif.getTitleView(getMyViewPosition())
				.findViewById(R.id.iv_back).setOnClickListener(this);
		tv_car_generation_name = (TextView) mainView
				.findViewById(R.id.tv_car_generation_name);
		tv_car_generation_name.setOnClickListener(this);
		tv_car_license_plate = (TextView) mainView
				.findViewById(R.id.tv_car_license_plate);
		tv_car_license_plate.setOnClickListener(this);
		UserCar userCar = Manager.getInstance().getRecentAnonymousCarInfo();
		LocalUserCarResult carResult = Manager.getInstance().queryLocalUserCar();
		// The first local car is reused so that its other fields are kept. Without one, a blank
		// car with zero numeric fields is created.
		if (null != carResult.userCars&&0!=carResult.userCars.length) {
			newCar = carResult.userCars[0];
		}else{
			newCar = new UserCar(null, null, null, null, 0,
					0, null, null);
			carindex = -1;
		}
		// A generation or plate from the recent anonymous car is shown in the text views and
		// copied into newCar, so a car chosen before login carries over.
		if (userCar != null) {
			if (!TextUtils.isEmpty(userCar.carGenerationId)) {
				CarDetail carDetail = Manager.getInstance()
						.getCarDetailByCarInfo(userCar);
				tv_car_generation_name.setText(carDetail.firstBrand + " · "
						+ carDetail.carModel + " · "
						+ carDetail.generation);
				newCar.carGenerationId = userCar.carGenerationId;
			}
			if (!TextUtils.isEmpty(userCar.licensePlate)) {
				tv_car_license_plate.setText(userCar.licensePlate);
				newCar.licensePlate = userCar.licensePlate;
			}

			if (newCar.insuranceDate!=null&&newCar.insuranceDate.isValid()) {
				newCar.insuranceDate = userCar.insuranceDate;
			}
			if (newCar.purchaseDate!=null&&newCar.purchaseDate.isValid()) {
				newCar.purchaseDate = userCar.purchaseDate;
			}
		}
	}

	@Override
	public void onAttachedToWindow(int beginPageIndex, int endPageIndex) {
		super.onAttachedToWindow(beginPageIndex, endPageIndex);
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
	public int getMyViewPosition() {
		return 52;
	}

	private void goBack() {
		// Leaving registration logs the user out: the token is cleared before jumping back to page
		// 10.
		UserCenter.getInstance().clearCurrentUserToken();
		mAif.showJumpPrevious(getMyViewPosition(), previousPageIndex,MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.tv_car_generation_name: {
			mAif.showPage(getMyViewPosition(),27, -1, null,-1,  MAnimation.push_left_in, MAnimation.push_left_out);
		}
			break;
		case R.id.tv_car_license_plate:
			FilterObj mFilterObj = new FilterObj();
			mFilterObj.setTag(newCar);//将车辆信息传过去
			mAif.showPage(getMyViewPosition(),14, -1, mFilterObj,-1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.tv_login_complete:// 完成
			// The generation is checked before the plate, so if both are empty only the car-type
			// alert shows.
			if(TextUtils.isEmpty(newCar.carGenerationId)){
				mAif.showAlert(R.string.notset_cartypy);
			}else if(TextUtils.isEmpty(newCar.licensePlate)){
				mAif.showAlert(R.string.notset_carplate);
			}else{
				// The progress dialog is shown after the request is made and is hidden in
				// setUserCar.
				Manager.getInstance().setUserCar(newCar);
				mAif.showProgressDialog(R.string.text_loading_setcar);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setUserCar(int event, Object data) {
		// Hidden for every event, including events that are not listed, so the dialog from the
		// complete click never stays up.
		mAif.hideProgressDialog();
		switch (event) {
		// On success, model info for the chosen generation is requested, then page 61 opens with
		// flag 52 marking this page as its origin.
		case 26:
			mAif.showAlert(R.string.event_caredit_upload_succ);
			Manager.getInstance().queryRemoteCarModelInfo(newCar.carGenerationId, 1);
			FilterObj filterObj=new FilterObj();
			filterObj.setFlag(52);
			mAif.showPage(getMyViewPosition(),61,-1, filterObj,-1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case 25:
			// Event 25 carries an Integer code. Codes 6 and 7 show the network alert, and 9 and 17
			// have their own alerts. Other codes show a dialog with the event number and code.
			switch ((Integer) data) {
			case 6:
			case 7:
				mAif.showAlert(R.string.event_network_is_unavialable);
				break;
			case 9:
				mAif.showAlert(R.string.event_caredit_database_account_not_exits);
				break;
			case 17:
				mAif.showAlert(R.string.event_caredit_database_demo_forbidden);
				break;

			default:
				String erMsg = mContext.getResources().getString(
						R.string.event_caredit_database_fail, event, data);
				mAif.showDialog(R.string.event_title, erMsg, (R.drawable.ic_launcher));
				break;
			}
			break;
		case 27:
			switch ((Integer) data) {
			// Code 12 shows no error and instead re-runs checkUserAndCarAllValid on the local car;
			// other codes show the upload failure dialog.
			case 12:
				checkUserAndCarAllValid(Manager.getInstance().queryLocalUserCar());
				break;

			default:
				String erMsg = mContext.getResources().getString(
						R.string.event_caredit_upload_fail, event, data);
				mAif.showDialog(R.string.event_title, erMsg, (R.drawable.ic_launcher));
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation, int position) {
		super.onAnimationEnd(animation, position);
		// Runs after the entry animation, so values returned by the generation or plate page are
		// applied each time this page comes back into view.
		updateInfo();
	}

	private void updateInfo() {
		// Flag 100 carries the plate string as the tag. Flag 102 carries a CarGenerationListItem,
		// whose name is shown and whose id is stored. Other flags leave newCar unchanged.
		if (null != getFilterObj()) {
			switch (getFilterObj().getFlag()) {
			case 100:
				tv_car_license_plate.setText(getFilterObj().getTag().toString());
				newCar.licensePlate = tv_car_license_plate.getText().toString();
				break;
			
			
			case 102: {
				CarGenerationListItem item = (CarGenerationListItem) getFilterObj().getTag();
				tv_car_generation_name.setText(item.name);
				newCar.carGenerationId = item.id;
			}
				break;
			default:
				break;
			}
		}
	}
}
