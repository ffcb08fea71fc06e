/*
 * Lets the user confirm the car type before a firmware upgrade, offering the locally stored car, a
 * type looked up online from the VIN, or a newly chosen type. onCreateView inflates the layout,
 * and initView wires the buttons and then runs checkVin and getCarType. checkVin either asks for a
 * VIN in a dialog or reports failure, and getCarType posts the VIN to the server and shows the
 * returned brand on bt_car. A type picked in ChooseCarTypeActivity is uploaded through
 * CarTypeRepository and shown on bt_go_firmware. Either confirmed type goes to the firmware
 * upgrade page in a FilterObj whose flag marks the source: 1 for the local car, 2 for the network
 * result.
 */
package com.ellaza.android.obd.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.android.framework.base.RespoCallback;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.OBDHttpHandler;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.view.choosecar.BrandBundle;
import com.ellaza.android.obd.view.choosecar.ChooseCarTypeActivity;
import com.ellaza.android.obd.view.choosecar.repo.CarTypeRepository;
import com.ellaza.android.obd.widget.Dialog;
import com.ellaza.obd.CarDetail;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.car.CarDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:
 * 确认车型界面
 */
public class CarAffirmPage extends BasePage implements View.OnClickListener{

	private static final String TAG = CarAffirmPage.class.getSimpleName();
	/**
	 * Request code sent with the ChooseCarTypeActivity launch and matched in onActivityResult to
	 * recognise its result.
	 */
	private final static int REQUEST_CODE_CHOOSE_CAR_TYPE = 1;

	private Button bt_go_firmware;
	private Button bt_car;
	private TextView tv_network_car;

	/**
	 * One dialog is shared by checkVin and promptHttpFailed; each of them configures it and shows
	 * it.
	 */
	Dialog dialog;
	
	/**
	 * Set by onAnimationEnd and transmitLocalCarInfo from a fresh local query each time; not kept
	 * in sync otherwise.
	 */
	UserCar uCar;
	LocalUserCarResult userCars;
	//配置页面栈信息
	private int previousPageIndex = 16;

	public CarAffirmPage(Context context, ActivityInterface aif) {
		super(context, aif);
	}
	
	@Override
	protected View onCreateView(Context context, LayoutInflater layoutInflater) {
		this.setContentView(R.layout.layout_cartype);
		this.initView(getContentView());
		this.initData();
		return getContentView();
	}

	private void initView(View mRootView) {
		//标题栏返回按钮事件
		this.setTitleViewOnClickListener(R.id.iv_back, this);
		//从固件进入重新升级
		bt_go_firmware = (Button) mRootView.findViewById(R.id.bt_go_firmware);
		bt_go_firmware.setOnClickListener(this);
	   //跳转车型列表
	    mRootView.findViewById(R.id.bt_go_chose_car).setOnClickListener(this);
		//根据VIN读取车型
		bt_car = (Button) mRootView.findViewById(R.id.bt_car);
		bt_car.setOnClickListener(this);
		//车型描述
	    tv_network_car = (TextView) mRootView.findViewById(R.id.tv_network_car);
	    
		// The dialog must be created before checkVin, which may configure and show it right away.
		dialog = new Dialog(getContext());
		checkVin();
		getCarType();
	}

	private void initData() {

	}
	
	
	@Override
	public void onAnimationEnd(Animation animation,int fromFlag) {
		// The label is refreshed from local storage only when no FilterObj was handed to this
		// page.
		super.onAnimationEnd(animation,fromFlag);
		if (this.getFilterObj() == null) {
			userCars = CarDao.queryLocalUserCar();
			if((null != userCars)){
				// Shows the first stored car's brand and model on the firmware button; the label
				// stays unchanged when Manager has no detail for its generation id.
				uCar = userCars.userCars[0];
				CarDetail cur = Manager.getInstance().getCarDetailByCarInfo(uCar.carGenerationId);
				if (null != cur)
					bt_go_firmware.setText(cur.firstBrand + "  " + cur.carModel + "  ");
			}
		} 
	}
	/**
	 * 判断vin是否存在
	 * 
	 */
	private void checkVin(){
		// 仅在状态4、6、3下检查ota上送的vin码，否则提示失败
		int state = Manager.getInstance().getState();
		 // Only these three states go on to read the VIN; any other state shows the failure
		 // dialog, which leads back to car control settings.
		 if( state == 4
				|| state == 6
				|| state == 3
				){
				String OtaVin=Manager.getInstance().getOtaSpecial().vin;
				Manager.getInstance().getGetObdVinManual();
				
				// A null or empty OTA VIN opens a non-cancelable prompt to enter one; with a VIN
				// present, no prompt is shown.
				if(TextUtils.isEmpty(OtaVin)){
					dialog.setCancelable(false);
					dialog.setMessage("固件升级需要填写车辆识别代号");
					dialog.setSingleText("点此填写");

					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							// Only the back key is handled here: it jumps to car control settings
							// and cancels the dialog.
							if (keyCode != KeyEvent.KEYCODE_BACK) {
								return false;
							}
							getActivityInterface()
									.showJumpPrevious(Configs.VIEW_POSITION_CARTYPE, Configs.VIEW_POSITION_CAR_CONTROL_SETTING, MAnimation.push_right_in, MAnimation.push_right_out);
							dialog.cancel();
							return false;
						}
					});
					dialog.setSingleClick(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Stores 2 in WHICH_PAGE_GOVIN before opening the VIN entry page from
							// here.
							PreferencesConfig.WHICH_PAGE_GOVIN.set(2);
							showPage(Configs.VIEW_POSITION_CARTYPE, Configs.VIEW_POSITION_CARVIN, Configs.VIEW_FLAG_NONE,
									null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
						}
					});
					dialog.show();
				}
			}else{
				promptHttpFailed(R.string.ota_firmware_firmware_rspcode_readversiondb_failed);
			}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CARTYPE;
	}

	/**
	 * 后退
	 */
	private void goBack() {
		// While mustUpdate is set, back is ignored; onDestroy clears it.
		if (!mustUpdate)
			this.showPrevious(previousPageIndex, null,MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// 标题栏返回按钮事件
			case R.id.iv_back:
				goBack();
				break;
			
			//新车型
			case R.id.bt_go_chose_car:
				 // The chosen type comes back through onActivityResult under
				 // REQUEST_CODE_CHOOSE_CAR_TYPE.
				 Intent intent = new Intent(getContext(), ChooseCarTypeActivity.class);
                   startActivityForResult(intent,REQUEST_CODE_CHOOSE_CAR_TYPE);
                   ((Activity) getContext()).overridePendingTransition(R.anim.from_right, R.anim.from_stay);
				break;
			//读取固件
			case R.id.bt_go_firmware:
				transmitLocalCarInfo();
				break;
			case R.id.bt_car:
				transmitNetworkCarInfo();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result carrying data is handled here; any other result goes to the base
		// class.
		if (requestCode == REQUEST_CODE_CHOOSE_CAR_TYPE && resultCode == Activity.RESULT_OK && null != data) {
			//根据返回来的结果更新UI
			BrandBundle.BrandBean[] brandTypeArray = {
					(BrandBundle.BrandBean) data.getSerializableExtra("brand_level1"),
					(BrandBundle.BrandBean) data.getSerializableExtra("brand_level2"),
					(BrandBundle.BrandBean) data.getSerializableExtra("brand_level3") };
			saveCarType(brandTypeArray);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 保存用户车型信息，如果成功，则调用onUploadCarSuccess(brandTypeArray)
	 * @param brandTypeArray 新车型
	 */
	private void saveCarType(final BrandBundle.BrandBean[] brandTypeArray) {
		// Without a first stored car, the selection is dropped silently and nothing is uploaded.
		UserCar firstUserCar = CarDao.getFirstUserCar();
		if (null == firstUserCar){
			return;
		}

		if (brandTypeArray == null || brandTypeArray.length != 3) {
			showAlert("选定的车型不合法");
		}

		try {
			// The upload passes null for the car number. On success, the label is updated; on
			// failure, a generic alert is shown. An exception thrown synchronously is caught, and
			// its message is alerted.
			CarTypeRepository.uploadCarNumberAndType(null, brandTypeArray, new RespoCallback() {
				@Override
				public void onSuccess() {
					onUploadCarSuccess(brandTypeArray);
				}
				@Override
				public void onFailure(Exception e) {
					showAlert("操作失败");
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			showAlert(ex.getMessage());
		}
	}

	/**
	 * 更新车型后，更新UI
	 * @param brandTypeArray 新车型
	 */
	private void onUploadCarSuccess(final BrandBundle.BrandBean[] brandTypeArray) {
		// The level-3 bean supplies the model code; without it the label is left as it was.
		if (null == brandTypeArray[2]) {
			return;
		}
		String modelCode = brandTypeArray[2]._id;
		Manager.getInstance().queryRemoteCarModelInfo(modelCode, 0x1);

		// The detail comes from Manager right after the remote query is issued, so it can be null;
		// then the label joins the level-1 and level-2 brand names, e.g. "A" and "B" give "AB".
		CarDetail cur = Manager.getInstance().getCarDetailByCarInfo(modelCode);

		String brandName;
		if (null != cur) {
			brandName = cur.firstBrand + cur.carModel;
		} else { //请求车型详细信息返回为空，则使用所选的品牌名称
			brandName = brandTypeArray[0]._brand_name + brandTypeArray[1]._brand_name;
		}
		bt_go_firmware.setText(brandName);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets mustUpdate so that goBack works again the next time this page is used.
		mustUpdate = false;
	}
	
	private void getCarType() {
		// Without a network connection, an alert is shown and no request or progress dialog is
		// started.
		if (!UtilTools.isNetworkAvailable((Activity) getContext())) {
		    showAlert("网络连接错误，重新检查网络！");
		    return;
		}
        else{
    		// Shown before the request; every response branch posts hideProgressDialog to clear
    		// it.
    		getActivityInterface().showProgressDialog(R.string.car_affirm_vin_getcar);
    		String getObdVinManual=Manager.getInstance().getGetObdVinManual();
    		String vin=Manager.getInstance().getOtaSpecial().vin;
    		HttpHandler http = new OBDHttpHandler(getContext());
    		http.setRequest("https://api.example/api2/newVersion/queryBrand", HttpHandler.HttpRequestType.POST);
    		http.setCache(HttpHandler.CacheType.NOCACHE);
    		http.setGzip(false);
    		
    		http.setHeader("token", SessionInfo.getCurrent().token);
    		// The VIN reported by the OTA info is preferred; the manually entered VIN is used only
    		// when that one is null or empty.
    		http.addPostParamete("vin", !TextUtils.isEmpty(vin)?vin:getObdVinManual);
    		//开始请求
    		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
    			// UI work is posted through bt_car so that it runs on the main thread, whatever
    			// thread delivers the response.
    			public void onResponse(int code, String status, byte[] data) {
    				// The HTTP status must be 200 before the body's own "code" field is consulted.
    				if (code == 200) {
    					try {
    						JSONObject object = new JSONObject(new String(data));
    						int rspcode = object.getInt("code");
    						switch (rspcode) {
    						case 200:
    							// An absent "data" key or an empty array throws JSONException and
    							// falls to the catch below. Missing brand fields become empty
    							// strings through optString.
    							final JSONArray jsonArray = (JSONArray) object.get("data");
									JSONObject oj = (JSONObject) jsonArray.get(0);
									final String m_f_brand = oj.optString("m_f_brand");
									final String m_t_brand = oj.optString("m_t_brand");
									bt_car.post(new Runnable() {
										
										@Override
										public void run() {
											getActivityInterface().hideProgressDialog();
											// The two brand parts are joined with two spaces;
											// bt_car and its caption become visible only on this
											// success path.
											bt_car.setText(m_f_brand + "  " + m_t_brand);
											bt_car.setVisibility(View.VISIBLE);
											tv_network_car.setVisibility(View.VISIBLE);
										}
									});
    							break;
    						case 504:
    							bt_car.post(new Runnable() {
									
									@Override
									public void run() {
										getActivityInterface().hideProgressDialog();
									}
								});
    							break;
    						case 1402:
    							bt_car.post(new Runnable() {
									
									@Override
									public void run() {
										getActivityInterface().hideProgressDialog();
									}
								});
    							break;
    						case 1403:
    							bt_car.post(new Runnable() {
									
									@Override
									public void run() {
										getActivityInterface().hideProgressDialog();
									}
								});
    							break;
    						// Among the non-success codes, only 1401 shows an alert; the others
    						// just hide the progress dialog.
    						case 1401:
    							bt_car.post(new Runnable() {

    								@Override
    								public void run() {
    									getActivityInterface().hideProgressDialog();
    									showAlert("TOKEN失效");
    								}
    							});

    							break;
    						case 206:
    							bt_car.post(new Runnable() {

    								@Override
    								public void run() {
    									getActivityInterface().hideProgressDialog();
    								}
    							});										
    							break;
    						default:
    							bt_car.post(new Runnable() {
									
									@Override
									public void run() {
										getActivityInterface().hideProgressDialog();
									}
								});
    							break;
    						}
    					} catch (JSONException e) {
    						e.printStackTrace();
    						// A malformed body hides the progress dialog and shows a generic
    						// failure alert.
    						bt_car.post(new Runnable() {

    							@Override
    							public void run() {
    								getActivityInterface().hideProgressDialog();
    								showAlert("操作失败");
    							}
    						});
    					}
    				} else {
    					// A non-200 HTTP status hides the progress dialog and shows the network
    					// error dialog.
    					bt_car.post(new Runnable() {
							
							@Override
							public void run() {
								bt_car.post(new Runnable() {
									
									@Override
									public void run() {
										getActivityInterface().hideProgressDialog();
									}
								});
								networkError();
							}
						});
    				}
    			}
    
    		});
  
    		http.execute();
        }

	}
	
	/**
	 * Besides the notice, this disables and greys the firmware button, so the local-car path stays
	 * unusable for the rest of this page's life.
	 */
	private void networkError(){
		Dialog dialog = new Dialog(getContext());
		dialog.setCancelable(false);
		dialog.setMessage("网络连接错误或token失效,请检查重试");
		dialog.setSingleText("确定");
		dialog.setSingleClick(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
		bt_go_firmware.setClickable(false);
		bt_go_firmware.setBackgroundColor(Color.parseColor("#afb9c7"));
	}
	
	private void transmitLocalCarInfo() {
		userCars = CarDao.queryLocalUserCar();
		// With no stored cars, nothing happens; otherwise the first car's detail, which may be
		// null, is sent with flag 1.
		if (null == userCars || null == userCars.userCars || userCars.userCars.length == 0) {
			return;
		}
		uCar = userCars.userCars[0];
		CarDetail cur = Manager.getInstance().getCarDetailByCarInfo(uCar.carGenerationId);
		final FilterObj filterObj = new FilterObj();
		filterObj.setFlag(1);
		filterObj.setTag(cur);
		showPage(this.getMyViewPosition(), Configs.VIEW_POSITION_FIRMWARE_UPGRADE, Configs.VIEW_FLAG_NONE, filterObj, Configs.VIEW_POSITION_NONE,MAnimation.push_left_in, MAnimation.push_left_out);
	}

	private void transmitNetworkCarInfo() {
		final FilterObj filterObj = new FilterObj();
		// Flag 2 sends whatever text bt_car currently shows, which is the brand string set by
		// getCarType.
		filterObj.setFlag(2);
		filterObj.setTag(bt_car.getText());
		showPage(this.getMyViewPosition(), Configs.VIEW_POSITION_FIRMWARE_UPGRADE, Configs.VIEW_FLAG_NONE, filterObj, Configs.VIEW_POSITION_NONE,MAnimation.push_left_in, MAnimation.push_left_out);
	}
	
	/**
	 * Reuses the shared dialog. Confirming cancels it and jumps back to car control settings, so
	 * the user cannot stay on this page after the failure.
	 */
	public void promptHttpFailed(int res) {
		dialog.setMessage(getResources().getString(res));
		dialog.setSingleText(getResources().getString(
				R.string.ota_firmware_dialog_no));
		dialog.setCancelable(false);
		dialog.setSingleClick(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				getActivityInterface().showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_CAR_CONTROL_SETTING, MAnimation.push_right_in, MAnimation.push_right_out);
			}
		});
		dialog.show();
	}
}
