/*
 * Edits the speed correction value of the only locally stored car. The constructor prefills the
 * field from speedCorrect only when exactly one car is stored; otherwise it writes an error
 * message into the field itself. Saving parses the field as an integer, updates the local car,
 * sends a "speedCorrect" entry through CarRepository.saveCarInfo and logs an analytics event.
 * setUserCar maps event codes, and the integer codes carried with them, to alerts, dialogs, a data
 * check and navigation back.
 */
package com.ellaza.android.obd.view.car;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.framework.base.RespoCallback;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.view.car.repo.CarRepository;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.car.CarDao;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.util.HashMap;

public class UserCorrectionRatePage extends BasePage implements View.OnClickListener {
	private View mRootView = null;
	private Context mContext=null;
	private EditText et_correction_rate;
	private Button btn_save;
	private LocalUserCarResult userCars = null;
	private UserCar mUserCar = null;
	/** 获取预加载页面用的标记记录   */
	private int previousPageIndex = 40;

	public UserCorrectionRatePage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		mContext=context;
		setTitleViewOnClickListener(R.id.iv_back, this);
		mRootView = rootview; 
		et_correction_rate = (EditText) mRootView.findViewById(R.id.et_correction_rate);
		userCars = CarDao.queryLocalUserCar();
		// Only a count of exactly one is accepted, so two or more stored cars also take the error
		// branch.
		if (userCars != null && userCars.userCars.length == 1) {
			mUserCar = userCars.userCars[0];
			et_correction_rate.setText(""+mUserCar.speedCorrect);
		} else {
			// This message stays in the field, so pressing save without editing fails to parse and
			// shows the invalid-input toast.
			et_correction_rate.setText("车辆校正值获取出错");
		}
		
		btn_save = (Button) rootview.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		
	}

	@Override
	public void onAttachedToWindow(int flag, int position) {
		super.onAttachedToWindow(flag, position);
		// The opening page's flag replaces the default 40 and is used by goBack and by the success
		// path in setUserCar.
		previousPageIndex = flag;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CORRECTION_RATE;
	}

	private void goBack() {
		getActivityInterface().showPrevious(previousPageIndex,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:	
			try {
				// parseInt rejects empty text, non-digits and values outside the int range; for
				// example "abc" or "" goes straight to the catch block.
				int speedCorrect = Integer.parseInt(et_correction_rate.getText().toString()) ;
				// The same exactly-one check as in the constructor ensures mUserCar was set before
				// it is used here.
				if (userCars != null && userCars.userCars.length == 1) {
					// The local model changes before the request is sent, and the failure callback
					// does not restore the old value.
					mUserCar.speedCorrect=speedCorrect;
					String carid=mUserCar.carId;
					HashMap <String,String> carInfo=new HashMap <String,String>();
					carInfo.put("speedCorrect", ""+speedCorrect);
						CarRepository.saveCarInfo(carid, carInfo, mSaveCarInfoCallback);
						// The analytics event is recorded when the request is sent, whatever its
						// result.
						MobclickAgentEx.onEvent(mContext, "obd2_mycar_revise_speed",
								"保存校正速度");
				} else {
					Toast.makeText(mContext, "无法保存校正速度", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e){
				Toast.makeText(mContext, "请输入合理的校正速度", Toast.LENGTH_SHORT).show();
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

	/**
	 * Success feedback comes through setUserCar event 24, so only failure is reported here.
	 */
	private RespoCallback mSaveCarInfoCallback=new RespoCallback() {
		
		@Override
		public void onSuccess() {
		}
		
		@Override
		public void onFailure(Exception e) {
			showAlert("更新失败");
		}
	};

	@Override
	public void setUserCar(int Event, Object obj) {
		switch (Event) {
		case 24:
			showAlert(R.string.event_caredit_database_succ);
			showPrevious(previousPageIndex,
					MAnimation.push_right_in, MAnimation.push_right_out);
			
			break;
		case 25: {
			// For events 25 and 27 obj must be an Integer; any other type throws
			// ClassCastException, and null throws on unboxing in the switch.
			Integer code = (Integer) obj;
			String show = null;
			switch (code) {
			// Codes 6 and 7 share the network-unavailable alert.
			case 6:
			case 7:
				// This network is unavialable.
				showAlert(R.string.event_network_is_unavialable);
				break;
			case 9:
				showAlert(R.string.event_caredit_database_account_not_exits);
				break;
			case 17:
				showAlert(R.string.event_caredit_database_demo_forbidden);
				break;
			default:
				// For other codes, the event number and obj are formatted into the message, which
				// is shown as a dialog rather than an alert.
				show = mContext.getResources().getString(
						R.string.event_caredit_database_fail, Event, obj);
				getActivityInterface().showDialog(R.string.event_title, show,
						R.drawable.ic_launcher);
			}
			break;
		}
		case 27: {
			Integer code = (Integer) obj;
			String show = null;
			switch (code) {
			case 12:
				// Code 12 rechecks the stored user and car data; code 24 is ignored.
				checkUserAndCarAllValid(CarDao.queryLocalUserCar());
				break;
			case 24:
				break;
			default:
				show = mContext.getResources().getString(
						R.string.event_caredit_upload_fail, Event, obj);
				getActivityInterface().showDialog(R.string.event_title, show,
						R.drawable.ic_launcher);
			}
			break;
		}
		}
	}

}
