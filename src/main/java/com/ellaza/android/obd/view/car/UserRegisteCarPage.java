/*
 * Registration screen where a user picks a car model and a licence plate before finishing. The
 * model is chosen in ChooseCarTypeActivity through startActivityForResult, and its three brand
 * levels are kept in brands. The plate is edited on a separate page and read back from the filter
 * object once the entry animation ends. Completing sends plate and brands to CarTypeRepository; on
 * success it requests remote model info for the first local car and opens the
 * Configs.VIEW_SN_NOT_BINDING page. Backing out clears the current user token, and error codes
 * delivered to setUserCar are turned into messages.
 */
package com.ellaza.android.obd.view.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ellaza.android.framework.base.RespoCallback;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.view.choosecar.BrandBundle;
import com.ellaza.android.obd.view.choosecar.ChooseCarTypeActivity;
import com.ellaza.android.obd.view.choosecar.repo.CarTypeRepository;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.car.CarDao;

/**
 * 注册车型
 * 
 */
public class UserRegisteCarPage extends BasePage implements View.OnClickListener {

	private TextView		tv_car_generation_name;
	private TextView		tv_car_license_plate;
	/**
	 * Matched in onActivityResult to recognise the car-type picker's answer.
	 */
	private static final int REQUEST_CODE_CHOOSE_CAR_TYPE=1;
	/**
	 * Nothing in this class changes it, so goBack always targets position 10.
	 */
	private int	  previousPageIndex	= 10;
	
	
	
	/** 品牌类型对象 */
	private  BrandBundle.BrandBean[]				  brands;
	
	public UserRegisteCarPage(Context context, ActivityInterface abif) {
		super(context, abif);
		initView();		
	}

	@Override
	protected View onCreateView(Context context, LayoutInflater layoutInflater) {
		return layoutInflater.inflate(R.layout.layout_user_registe_car, null);
	}

	private void initView() {
		getContentView().findViewById(R.id.tv_login_complete).setOnClickListener(
				this);

		setTitleViewOnClickListener(R.id.iv_back, this);

		tv_car_generation_name = ((TextView) getContentView().findViewById(
				R.id.tv_car_generation_name));
		tv_car_generation_name.setOnClickListener(this);

		tv_car_license_plate = ((TextView) getContentView().findViewById(
				R.id.tv_car_license_plate));
		tv_car_license_plate.setOnClickListener(this);

		UserCar newCar = null;
		LocalUserCarResult userCars = CarDao.queryLocalUserCar();
		// Only the first stored car is used; a null or empty array leaves newCar null and skips
		// the plate prefill.
		if (userCars.userCars != null && userCars.userCars.length != 0) {
			newCar = userCars.userCars[0];
		}

		if (newCar != null) {
			
			if (!TextUtils.isEmpty(newCar.licensePlate)) {
				tv_car_license_plate.setText(newCar.licensePlate);
			}
		
			if (newCar.insuranceDate != null && newCar.insuranceDate.isValid()) {
			}
			
			if (newCar.purchaseDate != null && newCar.purchaseDate.isValid()) {
				
			}
		}
		
		// Overseas builds hide the plate row, and onButtonCompleteClick skips the plate check for
		// them to match.
		if(CompiledConfigs.IS_OVERSEAS_EDITION){
			//国外版 注册界面 没有车牌选项
			getContentView().findViewById(R.id.rl_car_license_plate).setVisibility(View.GONE);
		}

	}

	/**
	 * Expects three entries, one per brand level, and joins the non-null names with single spaces:
	 * {X, Y, null} gives "X Y", while {null, Y, Z} gives " Y Z" with a leading space.
	 */
	private void showCarType(BrandBundle.BrandBean[] brandArray) {

		StringBuilder sb = new StringBuilder();
		sb.append(brandArray[0] == null ? "" : brandArray[0]._brand_name);
		sb.append(brandArray[1] == null ? "" : " " + brandArray[1]._brand_name);
		sb.append(brandArray[2] == null ? "" : " " + brandArray[2]._brand_name);

		tv_car_generation_name.setText(sb.toString());
	}

	@Override
	public void onAttachedToWindow(int formPosition,int toPosition) {
		super.onAttachedToWindow(formPosition,toPosition);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//返回操作
			goBack();
			isConsume = true;
		}else {
			isConsume = super.onKeyDown(keyCode, event);
		}

		return isConsume;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_REGISTE_CAR;
	}

	/**
	 * 返回上一页
	 */
	private void goBack() {
		//OBD 车型注册未完成 清除用户信息
		UserCenter.getInstance().clearCurrentUserToken();
		// The token is cleared first, so both the title-bar back button and the hardware back key
		// leave without a current user token.
		getActivityInterface().showJumpPrevious(this.getMyViewPosition(),previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			//返回操作
			goBack();
			break;
		case R.id.tv_car_generation_name:
			// The chosen model comes back in onActivityResult under REQUEST_CODE_CHOOSE_CAR_TYPE.
			Intent intent=new Intent(getContext(), ChooseCarTypeActivity.class);			
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_CAR_TYPE);
			break;
		case R.id.tv_car_license_plate:
			//选择车牌信息
			UserCar newCar = null;
			LocalUserCarResult userCars = CarDao.queryLocalUserCar();
			if (userCars.userCars != null && userCars.userCars.length != 0) {
				newCar = userCars.userCars[0];
			}
			FilterObj fo = new FilterObj();
			// The current car, possibly null, goes along as the filter tag; updateInfo later reads
			// a returned plate from a filter carrying flag 100.
			fo.setTag(newCar);
			showPage(getMyViewPosition(),Configs.VIEW_POSITION_USER_CARS_NUMBER_EDIT,Configs.VIEW_FLAG_NONE, fo,Configs.VIEW_POSITION_NONE,MAnimation.push_left_in,MAnimation.push_left_out);
			break;
			
		case R.id.tv_login_complete:
			//完成操作..
			onButtonCompleteClick();
			break;
		}
	}


	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or missing data falls through to the base class and leaves any earlier
		// brands unchanged.
		if (requestCode==REQUEST_CODE_CHOOSE_CAR_TYPE && resultCode==Activity.RESULT_OK && data!=null) {
			BrandBundle.BrandBean brand_level1 = (BrandBundle.BrandBean) data.getSerializableExtra("brand_level1");
			BrandBundle.BrandBean brand_level2 = (BrandBundle.BrandBean) data.getSerializableExtra("brand_level2");
			BrandBundle.BrandBean brand_level3 = (BrandBundle.BrandBean) data.getSerializableExtra("brand_level3");
			// A level whose extra was absent is null here; showCarType and the upload receive the
			// array as is.
			brands = new BrandBundle.BrandBean[]{brand_level1, brand_level2, brand_level3};
			showCarType(brands);
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	
	/**
	 * 点击 完成
	 * */
	private  void onButtonCompleteClick() {
		//此处需要做合法性检验，对于注册车型，车牌号一定需要
		//对于车形
		
		if (brands==null || brands.length!=3) {
			// Reached until a model has been picked, since brands is only assigned in
			// onActivityResult.
			showAlert(R.string.notset_cartypy);
			return;
		}
		
		String licensePlate = tv_car_license_plate.getText().toString();
		
		//此处应该判断 车牌号是否为空.
		//国外版 没有车牌号选项
		if(!CompiledConfigs.IS_OVERSEAS_EDITION){
			//国内版本 车牌号不能为空			
			if (TextUtils.isEmpty(licensePlate)) {
				// Domestic builds require a plate; the overseas branch uploads whatever text the
				// hidden field holds.
				showAlert(R.string.notset_carplate);
				return;
			}
		}
		

		// The progress dialog below is shown after this call returns, whether it threw or not.
		try {
			CarTypeRepository.uploadCarNumberAndType(licensePlate, brands, new RespoCallback() {
				
				@Override
				public void onSuccess() {
					getActivityInterface().hideProgressDialog();
					onUploadCarSuccess();
				}
		
				@Override
				public void onFailure(Exception e) {
					showAlert("操作失败");
					getActivityInterface().hideProgressDialog();
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			showAlert(e.getMessage());
		}

		getActivityInterface().showProgressDialog(R.string.text_loading_setcar);
	}

	@SuppressWarnings("unused")
	private String  getDefaultCarTypeText() {
		return 	getContext().getResources().getString(R.string.txt_str_select_car);
	}




	@Override
	public void setUserCar(int action, Object param) {		
		getActivityInterface().hideProgressDialog();
		switch (action) {
		case 25:
			// For action 25 the param is cast to an Integer error code; 6 and 7 share the network
			// message.
			Integer error = (Integer) param;
			switch (error) {
			case 14:// 车型ID为空
				showAlert(R.string.error_noCarId);
				break;
			case 9:// 用户不存在，
				showAlert(R.string.event_caredit_database_account_not_exits);
				break;
			case 17:// demo 不允许修改
				showAlert(R.string.event_caredit_database_demo_forbidden);

				break;

			case 6:
			case 7:
				showAlert(R.string.event_network_is_unavialable);
				break;
			default:
				// Unknown codes still surface: the action and raw code are formatted into the
				// dialog text.
				String errMessage = getContext().getResources().getString(
						R.string.event_caredit_database_fail, 
						"" + action, 
						param);
				getActivityInterface().showDialog(R.string.event_title, errMessage, R.drawable.ic_launcher);
				break;
			}
			break;
			
		case 27:
			error = (Integer) param;
			switch (error) {
			case 12:// 用户为未登录用户，不能上传
				// Code 12 shows no dialog and instead reruns the base-class user and car check on
				// freshly queried local data.
				checkUserAndCarAllValid(CarDao.queryLocalUserCar());
				break;
			default:
				String errMessage = getContext().getResources().getString(
						R.string.event_caredit_upload_fail, 
						action, 
						param);
				getActivityInterface().showDialog(R.string.event_title, errMessage, R.drawable.ic_launcher);
				break;
			}
			break;
			
		default:
			break;
		}
	}

	
	private void onUploadCarSuccess() {
		//上传成功提示
		showAlert(R.string.event_caredit_upload_succ);
		
		UserCar newCar = null;
		// Re-reads local storage after the upload; with no stored car, nothing follows the alert
		// and the page stays put.
		LocalUserCarResult userCars = CarDao.queryLocalUserCar();
		if (userCars.userCars != null && userCars.userCars.length != 0) {
			newCar = userCars.userCars[0];
		}

		if(newCar != null){
			// Requests remote model info for the car's generation id with argument 1.
			Manager.getInstance().queryRemoteCarModelInfo(newCar.carGenerationId, 1);
			FilterObj filter = new FilterObj();
			Bundle bundle = new Bundle();
			// The next page receives a bundle asking for a skip button, plus flag 52 on the
			// filter.
			bundle.putBoolean("IS_SHOW_SKIP_BUTTON", true);
			filter.setBundle(bundle);
			filter.setFlag(52);
			showPage(this.getMyViewPosition(), Configs.VIEW_SN_NOT_BINDING, Configs.VIEW_FLAG_NONE, filter, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation,int fromFlag) {
		super.onAnimationEnd(animation,fromFlag);
		// Refreshing after the transition ends lets a plate returned by the edit page appear once
		// this page is back in view.
		updateInfo();
	}
	
	private void updateInfo() {
		if(getFilterObj()!= null){
			switch (getFilterObj().getFlag()) {
			case 100:
				// Under flag 100 the tag must be non-null, since toString is called on it to get
				// the plate text.
				tv_car_license_plate.setText((getFilterObj().getTag().toString()));
				break;
			default:
				break;
			}
		}
	}

}
