/*
 * A new user goes through three steps on this page: account registration, SMS activation code,
 * then automatic login, car lookup and push setup. The constructor binds views, registers an SMS
 * receiver and shows the registration panel; setFilterObj can instead go straight to the code
 * panel for an existing account. Results from the user center arrive in onRegisterResponse,
 * onLoginResponse and queryCarResponse, each keyed by an int result code. Registration success
 * requests a code and starts a 60-second countdown, code 32 triggers autoLogin, and login success
 * queries cars and opens push. The car result then leads to page 52 or back; both exits unregister
 * the receiver.
 */
package com.ellaza.android.obd.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.push.OBDPushSearcherImpl;
import com.ellaza.android.obd.push.Utils;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;
import com.ellaza.obd.UserIdAndType;

/**
 * 用户可进行注册，校验激活码，登录 等操作
 */
public class UserRegistePage extends BasePage implements View.OnClickListener {
		
	/**
	 * Registration inputs; autoLogin reads loginName and loginPassword again after activation, so
	 * their text must still be there at that point.
	 */
	private EditText loginName, loginPassword, rgistePassword;
	private Button btn_requireActivateCode, btn_requireActivate;
	private TextView txt_submit_registe, tv_account, login_registe_tip, login_fetch_auth_code_tip,tv_point;
	/**
	 * Activation code input, filled by hand or by the SMS handler; its emptiness also decides
	 * whether the request button is clickable.
	 */
	private EditText edit_login_auth_code;
	/**
	 * goBack jumps to this page index; nothing in this class reassigns it, so the
	 * onAttachedToWindow argument of the same name does not change it.
	 */
	private int previousPageIndex = 10;
	private ImageView iv_auth_code, iv_registe;
	private LinearLayout login_auth_code;
	private RelativeLayout loginNameLy, rl_loginpassword, rl_rgistePassword;
	
	/**
	 * Binds views from subView and routes the three action views and the title back arrow to
	 * onClick. It registers the SMS receiver on the given context and starts on the registration
	 * panel. The receiver stays registered until goBack or goRegisteCar unregisters it.
	 */
	public UserRegistePage(Context context, View subView, ActivityInterface aif) {
		super(context, subView, aif);
		loginName = (EditText) subView.findViewById(R.id.loginName);
		loginPassword = (EditText) subView
				.findViewById(R.id.loginPassword);
		rgistePassword = (EditText) subView
				.findViewById(R.id.rgistePassword);
		iv_auth_code = (ImageView) subView.findViewById(R.id.iv_auth_code);
		iv_registe = (ImageView) subView.findViewById(R.id.iv_registe);
		btn_requireActivateCode = (Button) subView
				.findViewById(R.id.btn_requireActivateCode);
		btn_requireActivateCode.setOnClickListener(this);
		btn_requireActivate = (Button) subView
				.findViewById(R.id.btn_requireActivate);
		btn_requireActivate.setOnClickListener(this);
		txt_submit_registe = (TextView) subView
				.findViewById(R.id.txt_submit_registe);
		txt_submit_registe.setOnClickListener(this);
		login_auth_code = (LinearLayout) subView
				.findViewById(R.id.login_auth_code);
		loginNameLy = (RelativeLayout) subView
				.findViewById(R.id.loginNameLy);
		rl_loginpassword = (RelativeLayout) subView
				.findViewById(R.id.rl_loginpassword);
		rl_rgistePassword = (RelativeLayout) subView
				.findViewById(R.id.rl_rgistePassword);
		edit_login_auth_code = (EditText) subView
				.findViewById(R.id.edit_login_auth_code);
		tv_account = (TextView) subView.findViewById(R.id.tv_account);
		login_registe_tip = (TextView) subView
				.findViewById(R.id.login_registe_tip);
		login_fetch_auth_code_tip = (TextView) subView
				.findViewById(R.id.login_fetch_auth_code_tip);
		
		// The back arrow lives in the title view that mAif keeps for this page's position; sending
		// it to onClick makes it act like the hardware back key.
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		//输入了验证码后，获取验证码按钮不可点击；清空后恢复可点击
		edit_login_auth_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This also fires when the SMS handler sets the text, so an auto-filled code
				// disables the button too; MyCount.onFinish applies the same rule when the timer
				// ends.
				if (s.length() > 0) {
					btn_requireActivateCode.setClickable(false);
					btn_requireActivateCode.setBackgroundResource(R.drawable.btn_press);
				} else {
					btn_requireActivateCode.setClickable(true);
					btn_requireActivateCode.setBackgroundResource(R.drawable.btn_green);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Incoming SMS are watched so the activation code can be filled in without typing.
		context.registerReceiver(sMSBroadcastReceiver, new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED"));
		// Used only by getPushConnect after a successful login.
		odbSearcherImpl = new OBDPushSearcherImpl(mContext);
		tv_point = (TextView) subView.findViewById(R.id.tv_point);
		showPage(STIE_REGISTE);
	}

	/**
	 * Switches between two panels, registration and code entry. Any index other than the two
	 * constants changes nothing. The code panel formats tv_account with the current name, so name
	 * must already be set; setFilterObj and the register click both set it first.
	 */
	private void showPage(int index){
		if(index == STIE_REGISTE){
			loginNameLy.setVisibility(View.VISIBLE);
			rl_loginpassword.setVisibility(View.VISIBLE);
			txt_submit_registe.setVisibility(View.VISIBLE);
			rl_rgistePassword.setVisibility(View.VISIBLE);
			login_auth_code.setVisibility(View.GONE);
			login_registe_tip.setVisibility(View.VISIBLE);
			login_fetch_auth_code_tip.setVisibility(View.GONE);
			iv_registe.setVisibility(View.VISIBLE);
			iv_auth_code.setVisibility(View.GONE);
			tv_point.setVisibility(View.GONE);
		}else if(index == STIE_FETCH_CODE){
			loginNameLy.setVisibility(View.GONE);
			rl_loginpassword.setVisibility(View.GONE);
			txt_submit_registe.setVisibility(View.GONE);
			rl_rgistePassword.setVisibility(View.GONE);
			login_auth_code.setVisibility(View.VISIBLE);
			login_registe_tip.setVisibility(View.GONE);
			login_fetch_auth_code_tip.setVisibility(View.VISIBLE);
			tv_account.setText(mContext.getResources().getString(R.string.userregist_pleasewrite_phone, name));
			iv_auth_code.setVisibility(View.VISIBLE);
			iv_registe.setVisibility(View.GONE);
			tv_point.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onAttachedToWindow(int myViewPosition, int previousPageIndex) {
		super.onAttachedToWindow(myViewPosition, previousPageIndex);
	}
	
	@Override
	public int getMyViewPosition() {
		// This page's index, used to look up its title view and as the source index for every page
		// jump.
		return 11;
	}
	
	@Override
	public void setFilterObj(int fromView, FilterObj map) {
		// With flag 1 the caller supplies an existing account as objs 0, 1 and 2: user id, name
		// and password. The page skips registration, shows the code panel and requests a code at
		// once via performClick, which also starts the countdown. login_name and login_password
		// keep these values for autoLogin, because the text fields stay empty on this path.
		if (map != null && map.getFlag() == 1) {
			this.userid = (String) map.getObjs().get(0);
			name = (String) map.getObjs().get(1);
			login_name = name;
			login_password = (String) map.getObjs().get(2);
			showPage(STIE_FETCH_CODE);
			btn_requireActivateCode.performClick();
		}
		super.setFilterObj(fromView, map);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Needs userid to be set, either by the registration result or by setFilterObj; the
		// outcome comes back through onRegisterResponse as code 30 or 31.
		case R.id.btn_requireActivateCode:
			//需要激活码
			mUserCenter.requireActivateCode(userid,0);
			// 1 * 60 * 1000 = 60000 ms in total with a tick every 1000 ms, so the button label
			// counts down from roughly 59 seconds.
			mc = new MyCount(1 * 60 * 1000, 1000);
			mc.start();
			tv_account.setText(mContext.getResources().getString(
					R.string.userregist_pleasewrite_phone_auto, name));
			break;
		// The progress dialog is dismissed at the start of onRegisterResponse, where the code 32
		// that triggers autoLogin also arrives.
		case R.id.btn_requireActivate:
			//校验激活码
			String password = edit_login_auth_code.getText().toString();
			if (TextUtils.isEmpty(password)) {
				mAif.showAlert(R.string.userregiste_code);
				return;
			}
			mUserCenter.activate(name, userid, password);
			mAif.showProgressDialog(R.string.text_loading_activate);
			break;
		// The checks run in order: name empty, account format through UtilTools.validAccount,
		// password empty, repeat empty, then equality. The first failure stops the submit. name is
		// stored in the field before validation, so later panels show whatever was typed.
		case R.id.txt_submit_registe:
			//注册页面
			name = loginName.getText().toString();
			if (TextUtils.isEmpty(name)) {
				mAif.showAlert(R.string.event_user_param_username_empty);
				return;
			}
			if (!UtilTools.validAccount(name, mAif)) {
				return;
			}
			String password1 = loginPassword.getText().toString();
			if (TextUtils.isEmpty(password1)) {
				mAif.showAlert(R.string.event_user_param_password_empty);
				return;
			}
			String repassword = rgistePassword.getText().toString();
			if (TextUtils.isEmpty(repassword)) {
				mAif.showAlert(R.string.event_user_param_repassword);
				return;
			}
			if (!password1.equals(repassword)) {
				mAif.showAlert(R.string.event_user_param_error_2password);
				return;
			}
			// On success, onRegisterResponse receives code 28 with the new user id as its param.
			mUserCenter.register(name, password1);
			mAif.showProgressDialog(R.string.text_loading_registe);
			break;
		case R.id.iv_back:
			goBack();
			break;
		}
	}
	/**
	 * 返回的时候要对时间控件进行处理，同时将UserCenter中的内容清除掉
	 */
	private void goBack() {
		// Stops the countdown so its ticks no longer rewrite the button after the page is left.
		if (mc != null) {
			mc.cancel();
			mc = null;
		}
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// for example after a previous goBack or goRegisteCar; the catch makes a repeated call
		// harmless.
		try{
			mContext.unregisterReceiver(sMSBroadcastReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Clears the token held by the user-center singleton, so leaving mid-flow does not keep
		// the session from this page.
		UserCenter.getInstance().clearCurrentUserToken();
		mAif.showJumpPrevious(getMyViewPosition(), previousPageIndex,MAnimation.push_right_in,MAnimation.push_right_out);
	}
	/**
	 * 去注册车辆页面
	 */
	private void goRegisteCar() {
		try{
			mContext.unregisterReceiver(sMSBroadcastReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Jumps to page 52 with the left-push animations; -1 and null pass no filter data.
		mAif.showPage(getMyViewPosition(), 52, -1, null, -1,MAnimation.push_left_in,MAnimation.push_left_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Returning true consumes the key, so the hardware back key only runs goBack here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}
	
	/**
	 * userid comes from the registration result or setFilterObj, and name from the register click
	 * or setFilterObj. login_name and login_password are set only in setFilterObj and serve as the
	 * autoLogin fallback.
	 */
	private String userid, name, login_name ,login_password;
	private MyCount mc;

	@Override
	public void queryCarResponse(int errorCode, Object param) {
		// 22 moves on to car registration and 23 leaves the page; any other code is ignored.
		if (errorCode == 22) {
			// 获取车辆成功
			goRegisteCar();
		} else if (errorCode == 23) {
			// 获取车辆失败
			goBack();
		}
	}
	
	@Override
	public void onLoginResponse(int errorCode, Object param) {
		// 34 means success. The car query answers through queryCarResponse, which decides the next
		// page. Any other code counts as failure and leaves the page.
		if (errorCode == 34) {
			// 登录成功
			mAif.showAlert(R.string.userregist_obtaincarinfo);
			Manager.getInstance().queryRemoteUserCar();
			getPushConnect();
		} else {
			// 登录失败
			mAif.showAlert(R.string.userregist_loginfail);
			goBack();
		}
	}

	/**单项推送**/
	private OBDPushSearcherImpl odbSearcherImpl;
	
	private void getPushConnect() {
		// Reads the current user id and token from the user center. openSinglePush runs only when
		// the user id or the configured channel id differs from the stored one, and the new pair
		// is stored first. Example: the same user logging in again with the same channel skips
		// reopening push.
		UserIdAndType info = UserCenter.getInstance().getCurrentIdAndType();
		// 获取token
		String token = UserCenter.getInstance().getCurrentUserToken();
		String userId = info.userId;
		System.out.println("======UID=" + userId);
		String localUserId = Utils.getUserId(mContext);
		String localChannelID = Utils.getChannelID(mContext);
		// getID calls equals on its first argument, so userId and the configured channel id must
		// not be null unless the stored value is null too.
		if (!getID(userId, localUserId)
				|| !getID(Configs.BAIDU_CHANNEL_ID, localChannelID)) {
			Utils.setUserId(mContext, userId);
			Utils.setChannelID(mContext, Configs.BAIDU_CHANNEL_ID);
			// 推送连接
			odbSearcherImpl.openSinglePush(userId, Configs.BAIDU_CHANNEL_ID,
					Configs.BAIDU_USER_ID, token);
		}
	}

	/**
	 * 比较两个字符串是否相同
	 */
	private boolean getID(String a, String b) {
		// Reference equality covers the case where both are null; otherwise the result comes from
		// a.equals(b).
		if (a == b) {
			return true;
		} else {
			return a.equals(b);
		}
	}
	
	/**
	 * 在激活成功之后，需要再次进行登录操作
	 */
	private void autoLogin() {
		// Typed fields win. The stored setFilterObj credentials are used only when both fields are
		// empty; if just one is filled there is no fallback, and the else branch sends the user
		// back.
		String name = loginName.getText().toString();
		String password = loginPassword.getText().toString();
		if (TextUtils.isEmpty(name) && TextUtils.isEmpty(password)) {
			name = login_name;
			password = login_password;
		}
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
			mAif.showAlert(R.string.userregist_activate_login);
			// The result arrives in onLoginResponse, which continues the flow.
			mUserCenter.login(name, password);
		} else {
			mAif.showAlert(R.string.userregist_activate_pleaselogin);
			goBack();
		}
	}

	@Override
	public void onRegisterResponse(int errorCode, Object param) {
		// Every result delivered here dismisses the progress dialog first, whether it came from a
		// register request or an activate request.
		mAif.hideProgressDialog();
		// 28: the param is the new user id. The code panel is shown and a code is requested,
		// mirroring the request button path, including the 60 s countdown.
		if (errorCode == 28) {
			// 注册成功
			mAif.showAlert(R.string.event_userregiste_succ);
			userid = (String) param;
			showPage(STIE_FETCH_CODE);
			mUserCenter.requireActivateCode(userid,0);
			mc = new MyCount(1 * 60 * 1000, 1000);
			mc.start();
			tv_account.setText(mContext.getResources().getString(
					R.string.userregist_pleasewrite_phone_auto, name));
		} else if (errorCode == 33) {
			// 注册失败
			if (param instanceof UserCenterError) {
				// errorType 2 maps server codes to specific alerts, and errorType 1 with code 1
				// reports that the network is unavailable. Other cases show a dialog formatted
				// with the result code and param. If errorType is neither 1 nor 2, or param is not
				// a UserCenterError, nothing is shown.
				UserCenterError error = (UserCenterError) param;
				if (error.errorType == 2) {
					switch (error.errorCode) {
					case 1001:// 验证码错误.
						mAif.showAlert(R.string.userregist_code_err);
						break;
					default:
						// The format arguments are the page-level result code (33 here) and the
						// param itself, not error.errorCode.
						String msg = mContext.getResources().getString(
								R.string.event_userlogin_fail, errorCode, param);
						mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
						break;
					}
				} else if (error.errorType == 1) {
					switch (error.errorCode){
					case 1:
						mAif.showAlert(R.string.event_network_is_unavialable);
						break;
					default:
						String msg = mContext.getResources().getString(
								R.string.event_userregiste_fail, errorCode, param);
						mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
						break;
					}
				}
			}
		} else if (errorCode != 30) {
			// 30 不做处理
			if (errorCode == 31) {
				// 获取激活码 失败
				if (param instanceof UserCenterError) {
					// The same errorType split as above, with server code 1006 given its own
					// alert; unlike the 33 branch, every other case still ends in a dialog.
					UserCenterError error = (UserCenterError) param;
					if (error.errorType == 2) {
						switch (error.errorCode) {
						case 1006:
							mAif.showAlert(R.string.userregist_note_err);
							break;
						default:
							String msg = mContext.getResources().getString(
									R.string.event_userlogin_fail, errorCode, param);
							mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
							break;
						}
					} else if (error.errorType == 1) {
						switch (error.errorCode){
						case 1:
							mAif.showAlert(R.string.event_network_is_unavialable);
							break;
						default:
							String msg = mContext.getResources().getString(
									R.string.event_userregiste_fail, errorCode, param);
							mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
							break;
						}
					} else {
						String msg = mContext.getResources().getString(
								R.string.event_userregiste_fail, errorCode, param);
						mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
					}
				} else {
					String msg = mContext.getResources().getString(
							R.string.event_userregiste_fail, errorCode, param);
					mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
				}
				// After the error is reported, the countdown is cancelled and the button restored.
				// This lets the user request a new code at once instead of waiting out the 60
				// seconds.
				tv_account.setText(R.string.userregist_getcode_fail);
				//发送失败了，允许进行发送操作
				if(mc != null){
					mc.cancel();
					mc = null;
				}
				// 恢复获取验证码按钮
				btn_requireActivateCode.setTextColor(Color.WHITE);
				btn_requireActivateCode.setText(R.string.login_fetch_auth_code_resendsms);
				btn_requireActivateCode.setClickable(true);
				btn_requireActivateCode.setBackgroundResource(R.drawable.btn_green);
				login_fetch_auth_code_tip.setVisibility(View.GONE);
			} else if (errorCode == 29) {
				// 注册出错
				if (param instanceof UserCenterError) {
					// Registration errors: server codes 1070, 1072, 1400, 1401 and 1409 take their
					// text from the REGISTE_ERROR lookup by code, and anything else falls back to
					// a formatted dialog.
					UserCenterError error = (UserCenterError) param;
					if (error.errorType == 2) {
						switch (error.errorCode) {
						case 1070:
							mAif.showAlert(UserCenterError_server.REGISTE_ERROR.getString(error.errorCode));
							break;
						case 1072:
							// Only 1072 and 1401 also drop the current user token before alerting.
							mUserCenter.clearCurrentUserToken();
							mAif.showAlert(UserCenterError_server.REGISTE_ERROR.getString(error.errorCode));
							break;
						case 1400:
							mAif.showAlert(UserCenterError_server.REGISTE_ERROR.getString(error.errorCode));
							break;
						case 1401:
							mUserCenter.clearCurrentUserToken();
							mAif.showAlert(UserCenterError_server.REGISTE_ERROR.getString(error.errorCode));
							break;
						case 1409:
							mAif.showAlert(UserCenterError_server.REGISTE_ERROR.getString(error.errorCode));
							break;
						default:
							String msg = mContext.getResources().getString(
									R.string.event_userlogin_fail, errorCode, param);
							mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
							break;
						}
					} else if (error.errorType == 1) {
						switch (error.errorCode){
						case 1:
							mAif.showAlert(R.string.event_network_is_unavialable);
							break;
						default:
							String msg = mContext.getResources().getString(
									R.string.event_userregiste_fail, errorCode, param);
							mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
							break;
						}
					} else {
						String msg = mContext.getResources().getString(
								R.string.event_userregiste_fail, errorCode, param);
						mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
					}
				} else {
					String msg = mContext.getResources().getString(
							R.string.event_userregiste_fail, errorCode, param);
					mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
				}
			} else if (errorCode == 32) {
				//自动登录
				autoLogin();
			} else if (errorCode == 33) {
				// 激活失败
				if (param instanceof UserCenterError) {
					UserCenterError error = (UserCenterError) param;
					if (error.errorType == 2) {
						switch (error.errorCode) {
						case 1001:
							mAif.showAlert(UserCenterError_server.ACTIVATE_ERROR.getString(error.errorCode));
							break;
						default:
							String msg = mContext.getResources().getString(
									R.string.event_useractivate_fail, errorCode, param);
							mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
							break;
						}
					} else if (error.errorType == 1) {
						switch (error.errorCode){
						case 1:
							mAif.showAlert(R.string.event_network_is_unavialable);
							break;
						default:
							String msg = mContext.getResources().getString(
									R.string.event_useractivate_fail, errorCode, param);
							mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
							break;
						}
					} else {
						String msg = mContext.getResources().getString(
								R.string.event_useractivate_fail, errorCode, param);
						mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
					}
				} else {
					String msg = mContext.getResources().getString(
							R.string.event_useractivate_fail, errorCode, param);
					mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
				}
			} else if(errorCode == 30) {
				// 获取激活码 成功
				mAif.showAlert(R.string.event_usergetactivatecode_succ);
			} else if(errorCode == 31) {
				// 获取激活码 失败
				if (param instanceof UserCenterError) {
					UserCenterError error = (UserCenterError) param;
					if (error.errorType == 2) {
						switch (error.errorCode) {
						case 1001:
							mAif.showAlert(UserCenterError_server.GETACTIVATE_ERROR.getString(error.errorCode));
							break;
						case 1004:
							mAif.showAlert(UserCenterError_server.GETACTIVATE_ERROR.getString(error.errorCode));
							break;
						case 1006:
							mAif.showAlert(UserCenterError_server.GETACTIVATE_ERROR.getString(error.errorCode));
							break;
						default:
							String msg = mContext.getResources().getString(
									R.string.event_usergetactivatecode_fail, errorCode, param);
							mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
							break;
						}
					} else if (error.errorType == 1) {
						switch (error.errorCode){
						case 1:
							mAif.showAlert(R.string.event_network_is_unavialable);
							break;
						default:
							String msg = mContext.getResources().getString(
									R.string.event_usergetactivatecode_fail, errorCode, param);
							mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
							break;
						}
					} else {
						String msg = mContext.getResources().getString(
								R.string.event_usergetactivatecode_fail, errorCode, param);
						mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
					}
				} else {
					String msg = mContext.getResources().getString(
							R.string.event_usergetactivatecode_fail, errorCode, param);
					mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
				}
			}
		}
	}
	
	/**
	 * Drives the request button during the resend wait: each tick disables it and shows the
	 * seconds left. onFinish re-enables it, unless a code has already been entered.
	 */
	class MyCount extends CountDownTimer {
		
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_requireActivateCode.setTextColor(-4340789);
			// Division truncates: 59400 ms left shows 59.
			String left = String.format(mContext.getResources().getString(R.string.login_fetch_auth_code_timeleft), millisUntilFinished / 1000);
			btn_requireActivateCode.setText(left);
			btn_requireActivateCode.setClickable(false);
			btn_requireActivateCode.setBackgroundResource(R.drawable.btn_press);
			tv_account.setTextColor(-6710111);
			login_fetch_auth_code_tip.setVisibility(View.GONE);
		}
		
		@Override
		public void onFinish() {
			// 恢复获取验证码按钮
			btn_requireActivateCode.setTextColor(Color.WHITE);
			btn_requireActivateCode.setText(R.string.login_fetch_auth_code_resendsms);
			btn_requireActivateCode.setClickable(true);
			btn_requireActivateCode.setBackgroundResource(R.drawable.btn_green);
			login_fetch_auth_code_tip.setVisibility(View.GONE);
			// Clearing the outer field means later goBack or failure handling does not cancel a
			// timer that has already finished.
			mc = null;
			// With no code entered, the label switches to the manual-entry prompt with the name.
			// Otherwise the button stays disabled, matching the TextWatcher rule.
			if (TextUtils.isEmpty(edit_login_auth_code.getText().toString())) {
				tv_account.setText(mContext.getResources().getString(R.string.userregist_pleasewrite_phone_manual, name));
			}else {
				btn_requireActivateCode.setClickable(false);
				btn_requireActivateCode.setBackgroundResource(R.drawable.btn_press);
			}
		}
	}
	
	/**
	 * Each PDU in the "pdus" extra becomes an SmsMessage. A body counts as the app's message only
	 * if the app name occurs at an index above 0. The code is cut from 6 characters after where
	 * the userregist_activatecode text starts, up to where the userregist_pleasefastactivatecode
	 * text starts. If either marker is missing, substring throws, and the catch below only prints
	 * it.
	 */
	private BroadcastReceiver sMSBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				System.out.println("SMSReceiver, isOrderedBroadcast()="
						+ isOrderedBroadcast());
				// 获取短信内容
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// 判断短信是否是自己发送的
					Object messages[] = (Object[]) bundle.get("pdus");
					SmsMessage smsMessage[] = new SmsMessage[messages.length];
					for (int n = 0; n < messages.length; n++) {
						smsMessage[n] = SmsMessage
								.createFromPdu((byte[]) messages[n]);
						String mBuyNumber = smsMessage[n].getMessageBody();
						if (mBuyNumber != null
								&& mBuyNumber.indexOf(mContext.getResources()
										.getString(R.string.app_name)) > 0) {// 表示是应用短信
							// Clears any abort flag, so an ordered broadcast goes on to other
							// receivers.
							clearAbortBroadcast();
							String result = mBuyNumber.substring(mBuyNumber.indexOf(
									mContext.getResources().getString(R.string.userregist_activatecode)) + 6,
									mBuyNumber.indexOf(mContext.getResources().getString(R.string.userregist_pleasefastactivatecode)));
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							// The extracted code goes to handler as what 1, which does all the
							// view updates.
							handler.sendMessage(msg);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * For what 1 it fills the code input, which also trips the TextWatcher and disables the
	 * request button. It then moves the cursor to the end, updates the label, hides tv_point and
	 * dismisses any progress dialog; other what values are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 收到短信后自动输入验证码
				String result = (String) msg.obj;
				edit_login_auth_code.setText(result);
				tv_account.setText(mContext.getResources().getString(
						R.string.registe_getActivateCodeSucc));
				edit_login_auth_code.setSelection(result.length());
				tv_point.setVisibility(View.GONE);
				mAif.hideProgressDialog();
				break;

			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * Register, code, activate and login requests go through this instance; their results come
	 * back through the page callbacks above.
	 */
	private UserCenter mUserCenter = UserCenter.getInstance();

	//两个界面，分别是注册界面和获取验证码界面
	private final int STIE_REGISTE = 0,STIE_FETCH_CODE = 1;
}
