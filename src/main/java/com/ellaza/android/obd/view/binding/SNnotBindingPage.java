/*
 * A page where the user types or scans an SN code and binds it to their car. The constructor keeps
 * the first locally stored user car. A save click refuses to bind when that car already has an SN
 * or the input is empty or the placeholder text; otherwise it shows a progress dialog and calls
 * Manager.bindSn. setSnState gets the result: code 77 asks for the remote car and closes the
 * device, and code 78 shows an alert for the error. queryCarResponse then stores the returned car
 * and Bluetooth type and always moves on to the drive-management SN page. setFilterObj decides
 * whether the skip button is shown and, by flag, hides the Bluetooth link or prefills the SN
 * field.
 */
package com.ellaza.android.obd.view.binding;

import android.content.Context;
import android.os.Bundle;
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
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.UserCarInfoChangeUtil;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SnBindError;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.car.CarDao;

public class SNnotBindingPage extends BasePage implements View.OnClickListener {
	private Context mContext;
	/**
	 * Fixed index that goBack passes to showPrevious.
	 */
	private int previousPageIndex=60;
	private View mView;
	private static final String TAG="SNnotBindingPage";
	//扫码按钮
	private RelativeLayout rl_start_scanning;
	//输入sn码
	private EditText tv_serial_number;
	//保存按钮
	private Button btn_save_total_mileag;
	// 蓝牙hide
	private TextView tv_goto_bluetooth;
	
	/**
	 * Stays null when no local car exists; read only to block binding when the car already has an
	 * SN.
	 */
	private UserCar uCar;
	
	public SNnotBindingPage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		this.mContext = context;
		this.mView = rootview;
		setTitleViewOnClickListener(R.id.iv_back, this);

		rl_start_scanning=(RelativeLayout) rootview.findViewById(R.id.rl_start_scanning);
		rl_start_scanning.setOnClickListener(this);
		
		//输入sn码
		tv_serial_number= (EditText) rootview.findViewById(R.id.tv_serial_number);
		
		//保存按钮
		btn_save_total_mileag=(Button)rootview.findViewById(R.id.btn_save_total_mileag);
		btn_save_total_mileag.setOnClickListener(this);
		
		// 到蓝牙界面
		tv_goto_bluetooth=(TextView) rootview.findViewById(R.id.tv_goto_bluetooth);
		tv_goto_bluetooth.setOnClickListener(this);
		
		//设置下划线
		String sn_NotBound=mContext.getResources().getString(R.string.text_sn_NotBound);
		// Wrapping the string in <u> tags makes Html.fromHtml render it underlined.
		tv_goto_bluetooth.setText(Html.fromHtml("<u>"+sn_NotBound+"</u>"));
		//设置字体颜色
		int color =mContext.getResources().getColor(R.color.tv_go_blutooh);
		tv_goto_bluetooth.setTextColor(color);
		// Only the first stored record is used; a null first entry leaves uCar null.
		LocalUserCarResult userCars = CarDao.queryLocalUserCar();
		if (userCars.userCars!=null && userCars.userCars.length > 0) {
			if (userCars.userCars[0] != null) {
				uCar = userCars.userCars[0];
			}
		}
		
	}

	@Override
	public void onAttachedToWindow(int obdDescChanged, int animation) {
		super.onAttachedToWindow(obdDescChanged, animation);
	}
	
	// 动画结束
	@Override
	public void onAnimationEnd(Animation animation, int whichOne) {
		super.onAnimationEnd(animation, whichOne);
	}

	
	@Override
	public void setFilterObj(int obdDescChanged, FilterObj filterObj) {
		super.setFilterObj(obdDescChanged, filterObj);
		//添加跳过按钮
			View btn_skip = getTitleChildView(R.id.btn_skip);
			if (btn_skip!=null) {
				btn_skip.setVisibility(View.GONE);
				setTitleViewOnClickListener(R.id.btn_skip, this);
			}
			if(btn_skip!=null){
				if(filterObj!=null && filterObj.getBundle()!=null){
					Bundle bundle=filterObj.getBundle();
					boolean is_show_skip_button = bundle.getBoolean("IS_SHOW_SKIP_BUTTON", false);
					if(is_show_skip_button){
						btn_skip.setVisibility(View.VISIBLE);
					}
					
				}
			}
			if(filterObj!=null){
		    // Flag 40 hides the Bluetooth link; flag 61 fills the SN field from the tag, read
		    // through getFilterObj() rather than the parameter.
		    int tag = filterObj.getFlag();
		    switch (tag) {  
		    case 40:
		    	tv_goto_bluetooth.setVisibility(View.GONE);
		        break;
		    case 61:
		    	tv_serial_number.setText(getFilterObj().getTag().toString());
		        break;
		    default:  
		        break;  
		    }  
		
		}
	}
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_SN_NOT_BINDING;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		//开始扫描的页面,扫码页面---------->
		case R.id.rl_start_scanning: {
			showPage(this.getMyViewPosition(), Configs.VIEW_SN_SCANNING,Configs.VIEW_FLAG_NONE,
					null,Configs.VIEW_POSITION_NONE,MAnimation.push_left_in,MAnimation.push_left_out);
		break;
		}
		//去蓝牙界面--------->
		case  R.id.tv_goto_bluetooth:{
		showPage(this.getMyViewPosition(), Configs.VIEW_POSITION_DRIVEMANAGEMENT,Configs.VIEW_FLAG_NONE,
				null,Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
		break;
		}
		//绑定sn码
		case R.id.btn_save_total_mileag:{
			// This check runs before the input is read, so a car that already has an SN never
			// reaches bindSn.
			if (uCar !=null && !TextUtils.isEmpty(uCar.sn)) {
				showAlert(R.string.text_total_sn_error_carAlreadyBound);
				return;
			}
			String sn=tv_serial_number.getText().toString();
			// The literal placeholder text is rejected with the same alert as empty input.
			if(sn.equals("未绑定sn码")){
				showAlert(R.string.text_sn_snNotBound);
				return;
			}

			if(!TextUtils.isEmpty(sn)){
				// The dialog stays up until setSnState hides it when the bind result arrives.
				getActivityInterface().showProgressDialog(R.string.text_loading);
				Manager.getInstance().bindSn(sn);
			}else{
				showAlert(R.string.text_sn_snNotBound);
			}
		
		break;
		}
		case R.id.btn_skip:{
			//跳过
			FilterObj filterObj =new FilterObj();
			// Skipping sends flag 61 with tag true to the main page.
			filterObj.setFlag(61);
			filterObj.setTag(true);
			showPage(this.getMyViewPosition(),Configs.VIEW_POSITION_MAIN,Configs.VIEW_FLAG_NONE,
					filterObj,Configs.VIEW_POSITION_NONE,MAnimation.push_left_in, MAnimation.push_left_out);
				break;	
		}
		case R.id.iv_back:
			goBack();
			break;
		default:
			break;
		}
	}

	private void goBack() {
		showPrevious(previousPageIndex, MAnimation.push_right_in,
				MAnimation.push_right_out);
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
	public void setSnState(int what, Object obj) {
		// The dialog is hidden for every result code before the switch.
		getActivityInterface().hideProgressDialog();
		switch (what) {
		case 77:
			// A successful bind does not navigate here; the remote car query answers through
			// queryCarResponse, which moves to the next page.
			Manager.getInstance().queryRemoteUserCar();
			Manager.getInstance().cancelReconnecting();
			Manager.getInstance().closeDevice();
			break;
		case 78:
			SnBindError sn_error = (SnBindError) obj;
			int error=sn_error.errCode;
			// Each known bind error code maps to its own alert; codes without a case, such as 11,
			// show nothing.
			switch (error) {
			case 0:
				showAlert(R.string.text_total_sn_error_none);break;
			case 1:
				showAlert(R.string.text_total_sn_error_parameterError);break;
			case 2:
				showAlert(R.string.text_total_sn_error_notLoggedIn);break;
			case 3:
				showAlert(R.string.text_total_sn_error_emptyCarId);break;
			case 4:
				showAlert(R.string.text_total_sn_error_requestCancelled ); break;
			case 5:
				showAlert(R.string.text_total_sn_error_networkError);break;
			case 6:
				showAlert(R.string.text_total_sn_error_responseDataError); break;
			case 7:
				showAlert(R.string.text_total_sn_error_noSuchCarId);break;
			case 8:
				showAlert(R.string.text_total_sn_error_snAlreadyBound);break;
			case 9:
				showAlert(R.string.text_total_sn_error_invalidSn);break;
			case 10:
				showAlert(R.string.text_total_sn_error_carAlreadyBound);    break;
			
			case 12:
				showAlert(R.string.text_total_sn_error_tokenExpired);break;
			}
			break;
		}
	
	}
	
	@Override
	public void queryCarResponse(int obdDescChanged,
			Object caruserUserCarResult) {
		// Car info and the Bluetooth type are stored only for code 22 with a non-empty array whose
		// first car is valid. For example, code 22 with an invalid first car skips storing but
		// still navigates below.
		if (obdDescChanged == 22) {
			UserCar[] cars = (UserCar[]) caruserUserCarResult;
			if (null != cars && cars.length != 0 && cars[0].isValid()) {
				UserCar userCar = cars[0];
				UserCarInfoChangeUtil.onUserCarInfoChanged(userCar);
				String btType = userCar.btType;
				PreferencesConfig.USERCAR_BTTYPE.set(btType);
				
			}
		}
		showPage(this.getMyViewPosition(),Configs.VIEW_SN_DRIVEMANAGEMENT,
				Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,MAnimation.push_left_in, MAnimation.push_left_out);
	}
}
