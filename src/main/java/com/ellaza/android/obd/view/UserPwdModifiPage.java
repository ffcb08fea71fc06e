/*
 * Collects the old password, a new one and its confirmation, checks them locally and asks
 * UserCenter to change the password; the outcome arrives later through onModifyResponse. The
 * checks run in order and stop at the first failure: empty old, empty new, empty confirmation,
 * then a confirmation that differs from the new one. In the response, event 41 shows success and
 * jumps to the login page. Event 42 maps the error to an alert or a formatted dialog by its type
 * and code.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.view.usercenter.UserCenterError_server;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;
import com.ellaza.obd.car.CarDao;

public class UserPwdModifiPage extends BasePage implements android.view.View.OnClickListener {

	public UserPwdModifiPage(Context context, View rootview, ActivityInterface af) {
		super(context, rootview, af);
		rootview.findViewById(R.id.txt_submit_modifi).setOnClickListener(this);
		setTitleViewOnClickListener(R.id.iv_back,this);
		edit_user_old_pwd = (EditText) rootview.findViewById(R.id.edit_user_old_pwd);
		edit_user_new_pwd = (EditText) rootview.findViewById(R.id.edit_user_new_pwd);
		edit_user_vertify_pwd = (EditText) rootview.findViewById(R.id.edit_user_vertify_pwd);
	}

	@Override
	public void onAttachedToWindow(int from, int flag) {
		super.onAttachedToWindow(from, flag);
		previousPageIndex = from;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
        switch (keyCode) {
        	case KeyEvent.KEYCODE_BACK:
        		showPrevious(previousPageIndex,MAnimation.push_right_in,MAnimation.push_right_out);
        		result = true;
        		break;
        	default:
        		result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
	/**
	 * Fallback target for Back, replaced by the from index in onAttachedToWindow.
	 */
	private int previousPageIndex = 33;
	private UserCenter mUserCenter = UserCenter.getInstance();
	private EditText edit_user_old_pwd;
	private EditText edit_user_new_pwd;
	private EditText edit_user_vertify_pwd;
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_PWD_MODIFI;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				showPrevious(previousPageIndex,MAnimation.push_right_in,MAnimation.push_right_out);
				break;
				// 提交修改密码
			case R.id.txt_submit_modifi:
				// Only emptiness and equality are checked here; no length or format rule is
				// applied before the request.
				String passOld = edit_user_old_pwd.getText().toString();
				String passNew = edit_user_new_pwd.getText().toString();
				String passVertify = edit_user_vertify_pwd.getText().toString();
				// 若旧密码为空
				if (TextUtils.isEmpty(passOld)) {
					showAlert(R.string.event_user_param_oldpassword_empty);
					return;
				}
				// 若新密码为空
				if (TextUtils.isEmpty(passNew)) {
					showAlert(R.string.event_user_param_newpassword_empty);
					return;
				}
				// 若验证密码为空
				if (TextUtils.isEmpty(passVertify)) {
					showAlert(R.string.event_user_param_repassword);
					return;
				}

				// 两次新密码输入不一致
				if (!passVertify.equals(passNew)) {
					showAlert(R.string.event_user_param_error_2password);
					return;
				}
				// Reached only when all three fields are non-empty and the confirmation equals the
				// new password; for example "abc"/"abc" passes, while "abc"/"abd" stops at the
				// mismatch alert.
				mUserCenter.modifyPassword(passOld, passNew, passVertify);

				break;
			default:
				break;
		}
	}

	@Override
	public void onModifyResponse(int event, Object data) {
		// Events other than 41 and 42 are ignored.
		if (event == 41) {
			showAlert(R.string.event_userpwdmdfy_succ);
			getActivityInterface().showJumpPrevious(this.getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN,MAnimation.push_right_in,MAnimation.push_right_out);
		} else if (event == 42) {
			if (data instanceof UserCenterError) {
				UserCenterError erro = (UserCenterError) data;
				// For error type 2, codes 1001 to 1003 each show the PWDMODIFI_ERROR message for
				// that code.
				if (erro.errorType == 2) {
					switch (erro.errorCode) {
						case 1001:
							showAlert(UserCenterError_server.PWDMODIFI_ERROR.getString(erro.errorCode));
							break;
						case 1002:
							showAlert(UserCenterError_server.PWDMODIFI_ERROR.getString(erro.errorCode));
							break;
						case 1003:
							showAlert(UserCenterError_server.PWDMODIFI_ERROR.getString(erro.errorCode));
							break;
						// 无效会话
						case 1401:
							showAlert(UserCenterError_server.PWDMODIFI_ERROR.getString(erro.errorCode));
							// Code 1401 also clears the stored token and reruns the user and car
							// check with the car read from the local store.
							mUserCenter.clearCurrentUserToken();
							checkUserAndCarAllValid(CarDao.queryLocalUserCar());
							break;

						default:
							// Any code that is not listed ends up here, for example type 2 with
							// code 1500; the event number and the error object are passed as
							// format arguments to event_userpwdmdfy_fail.
							String errMessage = getContext().getResources().getString(R.string.event_userpwdmdfy_fail, event, data);
							getActivityInterface().showDialog(R.string.event_title, errMessage, R.drawable.ic_launcher);
							break;
					}
				} else {
					// Error type 1 with code 1 shows the network-unavailable alert; other codes,
					// and any other type, use the generic dialog.
					if (erro.errorType == 1) {
						switch (erro.errorCode) {
							case 1:
								showAlert(R.string.event_network_is_unavialable);
								break;
							default:
								String errMessage = getContext().getResources().getString(R.string.event_userpwdmdfy_fail, event, data);
								getActivityInterface().showDialog(R.string.event_title, errMessage, R.drawable.ic_launcher);
								break;
						}
					} else {
						String errMessage = getContext().getResources().getString(R.string.event_userpwdmdfy_fail, event, data);
						getActivityInterface().showDialog(R.string.event_title, errMessage, R.drawable.ic_launcher);
					}
				}
			} else {
				// Also reached when event 42 carries data that is not a UserCenterError, including
				// null, since instanceof is false for null.
				String errMessage = getContext().getResources().getString(R.string.event_userpwdmdfy_fail, event, data);
				getActivityInterface().showDialog(R.string.event_title, errMessage, R.drawable.ic_launcher);
			}
		}
	}

}
