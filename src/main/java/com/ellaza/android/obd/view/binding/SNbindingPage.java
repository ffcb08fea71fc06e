/*
 * A page that shows the SN code bound to the user's car and lets the user unbind it. The code
 * comes first from the first locally stored user car. An incoming FilterObj with flag 40 or 61
 * replaces it with its tag. An unbind click shows a progress dialog and asks Manager to unbind.
 * The result arrives later in setSnState: code 79 closes the device connection and returns to the
 * previous page, and code 80 shows an alert for the error code.
 */
package com.ellaza.android.obd.view.binding;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SnUnbindError;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.car.CarDao;

public class SNbindingPage extends BasePage implements View.OnClickListener {
	private Context mContext;
	private View mView;
	//解除绑定按钮
	private Button btn_relieve_binding;
	// 显示sn码
	private TextView tv_serial_number;
	/**
	 * Fixed index that goBack and a successful unbind both pass to showPrevious.
	 */
	private int previousPageIndex=40;

	public SNbindingPage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		this.mContext = context;
		this.mView = rootview;
		setTitleViewOnClickListener(R.id.iv_back, this);

		// 解除绑定按钮
		btn_relieve_binding = (Button)rootview.findViewById(R.id.btn_relieve_binding);
		btn_relieve_binding.setOnClickListener(this);

		// 显示sn码
		tv_serial_number=(TextView) rootview.findViewById(R.id.tv_serial_number);

		// Only the first stored car is read; a missing list, an empty list or an empty sn leaves
		// the text view as the layout set it.
		LocalUserCarResult userCars = CarDao.queryLocalUserCar();
		if (userCars.userCars!=null && userCars.userCars.length > 0) {
			UserCar uCar =userCars.userCars[0];
			if (!TextUtils.isEmpty(uCar.sn)) {
				tv_serial_number.setText(uCar.sn);
			}
		}
	}

	@Override
	public void onAttachedToWindow(int obdDescChanged, int animation) {
		super.onAttachedToWindow(obdDescChanged, animation);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_SN_BINDING;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_relieve_binding: {
			// The dialog stays up until setSnState hides it when the unbind result comes back.
			getActivityInterface().showProgressDialog(R.string.text_loading);
			Manager.getInstance().unbindSn();
			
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
	//接收前一个页面传递过来的参数
	@Override
	public void setFilterObj(int obdDescChanged, FilterObj filterObj) {
		super.setFilterObj(obdDescChanged, filterObj);
		// For flags 40 and 61 the tag is cast to String and shown as the SN code; other flags
		// leave the displayed code unchanged.
		if(null!=filterObj){
			int tag = filterObj.getFlag();
			switch (tag) {
			case 40:
			case 61:
				// 显示sn码
				String sn=(String) filterObj.getTag();
				tv_serial_number.setText(sn);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void setSnState(int what, Object obj) {
		// The dialog is hidden first for every result code, including codes this switch does not
		// handle.
		getActivityInterface().hideProgressDialog();

		switch (what) {
		case 79:
			System.out.println();
			// On a successful unbind, reconnection is cancelled and the device closed, then the
			// page goes back and the stored Bluetooth type is set to "".
			Manager.getInstance().cancelReconnecting();
			Manager.getInstance().closeDevice();
			showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			PreferencesConfig.USERCAR_BTTYPE.set("");
			break;
		case 80:
			SnUnbindError sn_error = (SnUnbindError) obj;
			int error=sn_error.errCode;
			// Each known unbind error code maps to its own alert text; codes without a case, such
			// as 8, show nothing.
			switch (error) {
			case 0:
				showAlert(R.string.text_total_sn_error_none);break;
			case 1:
				showAlert(R.string.text_total_sn_error_notLoggedIn);
				break;
			case 2:
				showAlert(R.string.text_total_sn_error_emptyCarId);
				break;
			case 3:
				showAlert(R.string.text_total_sn_error_carNotBound);
				break;
			case 4:
				showAlert(R.string.text_total_sn_error_requestCancelled);
				break;
			case 5:
				showAlert(R.string.text_total_sn_error_networkError);
				break;
			case 6:
				showAlert(R.string.text_total_sn_error_responseDataError);
				break;
			case 7:
				showAlert(R.string.text_total_sn_error_snNotBound);
				break;
				
			case 9:
				showAlert(R.string.text_total_sn_error_tokenExpired);
				break;
			}
			break;
		}
	}
}
