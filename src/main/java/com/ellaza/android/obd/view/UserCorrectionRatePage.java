/*
 * Lets the user view and edit the speed-correction value of their single local car. The
 * constructor loads the cars from Manager and fills the text field. Tapping save parses the field
 * and writes the value back through Manager.setUserCar. setUserCar(requestType, response) turns
 * result codes into alerts, dialogs or a return to the page recorded in onAttachedToWindow.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.umeng.MobclickAgentEx;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;

public class UserCorrectionRatePage extends BasePage implements View.OnClickListener {

	private View mRootView = null;
	private Context mContext = null;
	private LocalUserCarResult userCars = null;
	private UserCar mUserCar = null;

	private EditText et_correction_rate = null;
	private Button btn_save = null;

	/**
	 * Fallback return target until onAttachedToWindow records the page the user came from.
	 */
	private int previousPageIndex = 40;

	public UserCorrectionRatePage(Context context, View view,
			ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		View titleview = mAif.getTitleView(getMyViewPosition());
		titleview.findViewById(R.id.iv_back).setOnClickListener(this);
		mRootView = view;
		et_correction_rate = (EditText) mRootView
				.findViewById(R.id.et_correction_rate);
		userCars = Manager.getInstance().queryLocalUserCar();
		// Editing is allowed only when exactly one car exists; with zero or several cars, the
		// field shows an error text instead of a number.
		if (userCars != null && userCars.userCars.length == 1) {
			mUserCar = userCars.userCars[0];
			et_correction_rate.setText(mUserCar.speedCorrect + "");
		} else {
			et_correction_rate.setText("车辆校正值获取出错");
		}

		btn_save = (Button) mRootView.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
	}

	@Override
	public void onAttachedToWindow(int previousPage, int nextPage) {
		super.onAttachedToWindow(previousPage, nextPage);
		previousPageIndex = previousPage;
	}

	@Override
	public int getMyViewPosition() {
		return 38;
	}

	/**
	 * 返回
	 */
	private void goBack() {
		mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.btn_save:
			try {
				// Non-numeric input throws and lands in the catch. For example, "12" saves 12,
				// while "abc" or the error text left by the constructor shows the invalid-input
				// toast.
				Integer rate = Integer.parseInt(et_correction_rate.getText()
						.toString());
				// Checked again because mUserCar is set only in the single-car case.
				if (userCars != null && userCars.userCars.length == 1) {
					mUserCar.speedCorrect = rate;
					Manager.getInstance().setUserCar(mUserCar);
					MobclickAgentEx.onEvent(mContext,
							"obd2_mycar_revise_speed", "保存校正速度");
				} else {
					Toast.makeText(mContext, "无法保存校正速度", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception ex) {
				Toast.makeText(mContext, "请输入合理的校正速度", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		}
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
	public void setUserCar(int requestType, Object response) {
		switch (requestType) {
		// On 24, show the database-success alert and return to the previous page.
		case 24:
			mAif.showAlert(R.string.event_caredit_database_succ);
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);
			break;
		case 25:
			// The response must be an Integer here; any other type would throw a
			// ClassCastException.
			int responseCode = (Integer) response;
			switch (responseCode) {
			case 17:
				mAif.showAlert(R.string.event_caredit_database_demo_forbidden);
				break;
			case 9:
				mAif.showAlert(R.string.event_caredit_database_account_not_exits);
				break;
			case 6:// 网络不可用
			case 7:
				mAif.showAlert(R.string.event_network_is_unavialable);
				break;
			default:
				// The fallback message is formatted with the request type and the raw response as
				// arguments.
				String msg = mContext.getResources().getString(
						R.string.event_caredit_database_fail, requestType,
						response);
				mAif.showDialog(R.string.event_title, msg,
						R.drawable.ic_launcher);
				break;
			}
			break;
		case 27:
			responseCode = (Integer) response;
			switch (responseCode) {
			// On 12, the local cars are queried again and passed to checkUserAndCarAllValid; 24 is
			// ignored.
			case 12:
				LocalUserCarResult result = Manager.getInstance()
						.queryLocalUserCar();
				checkUserAndCarAllValid(result);
				break;
			case 24:
				break;
			default:
				String msg = mContext.getResources().getString(
						R.string.event_caredit_upload_fail, requestType,
						response);
				mAif.showDialog(R.string.event_title, msg,
						R.drawable.ic_launcher);
				break;
			}
			break;

		default:
			break;
		}
	}

}
