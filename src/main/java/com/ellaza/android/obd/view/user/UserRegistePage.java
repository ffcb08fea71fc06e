/*
 * Runs a two-step account sign-up page and, after it, an automatic login. The form step checks the
 * account, the password typed twice and the terms checkbox, then calls UserCenter.register. Every
 * result comes back later through onRegisterResponse. In the domestic edition a successful
 * registration switches to the activation step: it requests a code, starts a 60-second resend
 * countdown (MyCount) and lets an SMS receiver fill in the code through a Handler. A successful
 * activation, or a successful registration in the overseas edition, leads to autoLogin, then
 * onLoginResponse, then a remote car query, and finally queryCarResponse, which either opens car
 * registration or leaves. The SMS receiver registered in the constructor must be unregistered on
 * whichever exit path is taken.
 */
package com.ellaza.android.obd.view.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.view.usercenter.UserCenterError_server;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

public class UserRegistePage extends BasePage implements View.OnClickListener {
	/**
	 * Message.what value that the SMS receiver uses to hand an extracted code to the handler; the
	 * handler ignores any other value.
	 */
	private final static int SMS_TIMER = 1;
	private EditText loginName, loginPassword;
	private ImageView iv_registe, iv_auth_code;
	private Button btn_requireActivate;
	private Button btn_requireActivateCode;
	private TextView txt_submit_registe, login_registe_tip, tv_point;
	private LinearLayout linearLayoutDis;
	private TextView discimer_text0;
	private TextView discimer_text1;
	private CheckBox check;
	private LinearLayout login_auth_code;
	private RelativeLayout loginNameLy, rl_loginpassword, rl_rgistePassword;
	private EditText edit_login_auth_code, rgistePassword;
	private TextView tv_account;
	/**
	 * Account shown in the activation prompts and sent with activate(). It is taken from the form
	 * when the user submits, or from the filter object when the page is opened straight into
	 * activation.
	 */
	private String name;
	/**
	 * Fallback credentials, set only through setFilterObj. autoLogin uses them only when both form
	 * fields are empty.
	 */
	private String login_name, login_password;
	/**
	 * Account id needed by requireActivateCode and activate. It comes either from the string
	 * payload of register event 28 or from the first filter object.
	 */
	private String userid;
	private Context context;
	private ActivityInterface aif;
	/**
	 * The countdown currently running, or null when none is running. onFinish, goBack and the
	 * code-request failure path each reset it to null so that cancel is never called twice.
	 */
	private MyCount mc;
	private TextView login_fetch_auth_code_tip;
	
	@Override
	public void setFilterObj(int myFilterObjID, FilterObj filterObj) {
		// Flag 1 opens the page directly on the activation step. objs must hold the user id, the
		// account and the password at indices 0, 1 and 2. The activation views are shown first,
		// and then performClick runs the same code request and countdown as a manual tap on the
		// request button.
		if (filterObj != null && filterObj.getFlag() == 1) {
			userid = (String) filterObj.getObjs().get(0);
			name = (String) filterObj.getObjs().get(1);
			login_name = name;
			login_password = (String) filterObj.getObjs().get(2);
			showPage(1);
			btn_requireActivateCode.performClick();
		}
		super.setFilterObj(myFilterObjID, filterObj);
	}

	// 返回页面 id
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_REGISTE;
	}

	public UserRegistePage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		this.aif = aif;
		this.context = context;
		// The title view belongs to the hosting activity and is looked up by this page's position;
		// setDataType sets the same text again later.
		TextView tv = (TextView) aif.getTitleView(getMyViewPosition())
				.findViewById(R.id.tv_title);
		tv.setText(context.getResources().getString(
				R.string.title_user_registe));
		mUserCenter = UserCenter.getInstance();
		loginName = (EditText) rootview.findViewById(R.id.loginName);
		loginPassword = (EditText) rootview.findViewById(R.id.loginPassword);
		rgistePassword = (EditText) rootview.findViewById(R.id.rgistePassword);
		iv_auth_code = (ImageView) rootview.findViewById(R.id.iv_auth_code);
		iv_registe = (ImageView) rootview.findViewById(R.id.iv_registe);
		btn_requireActivateCode = (Button) rootview
				.findViewById(R.id.btn_requireActivateCode);
		btn_requireActivateCode.setOnClickListener(this);
		btn_requireActivate = (Button) rootview
				.findViewById(R.id.btn_requireActivate);
		btn_requireActivate.setOnClickListener(this);
		txt_submit_registe = (TextView) rootview
				.findViewById(R.id.txt_submit_registe);
		txt_submit_registe.setOnClickListener(this);

		linearLayoutDis = (LinearLayout) rootview
				.findViewById(R.id.user_regiter_service_txt);
		discimer_text0 = (TextView) rootview
				.findViewById(R.id.user_regiter_service_txt_0);
		discimer_text0.setOnClickListener(this);
		discimer_text1 = (TextView) rootview
				.findViewById(R.id.user_regiter_service_txt_1);
		discimer_text1.setOnClickListener(this);

		check = (CheckBox) rootview.findViewById(R.id.check);

		discimer_text1.getPaint().setFlags(discimer_text1.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		discimer_text0.getPaint().setFlags(discimer_text0.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

		login_auth_code = (LinearLayout) rootview
				.findViewById(R.id.login_auth_code);
		loginNameLy = (RelativeLayout) rootview.findViewById(R.id.loginNameLy);
		rl_loginpassword = (RelativeLayout) rootview
				.findViewById(R.id.rl_loginpassword);
		rl_rgistePassword = (RelativeLayout) rootview
				.findViewById(R.id.rl_rgistePassword);
		edit_login_auth_code = (EditText) rootview
				.findViewById(R.id.edit_login_auth_code);
		tv_account = (TextView) rootview.findViewById(R.id.tv_account);
		login_registe_tip = (TextView) rootview
				.findViewById(R.id.login_registe_tip);

		login_fetch_auth_code_tip = (TextView) rootview
				.findViewById(R.id.login_fetch_auth_code_tip);

		this.setTitleViewOnClickListener(R.id.iv_back, this);
		// While the code field holds any text, the request button is greyed and not clickable, so
		// a typed code is not replaced by a new request. Clearing the field turns it green again.
		// MyCount.onTick still forces it off during the countdown, whatever the field holds.
		edit_login_auth_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					btn_requireActivateCode.setClickable(false);
					btn_requireActivateCode
							.setBackgroundResource(R.drawable.btn_press);
				} else {
					btn_requireActivateCode.setClickable(true);
					btn_requireActivateCode
							.setBackgroundResource(R.drawable.btn_green);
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

		// The receiver is registered once, here. goBack and goRegisteCar unregister it.
		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// The receiver is registered on the constructor's context, and its callbacks read views of
		// this page.
		context.registerReceiver(sMSBroadcastReceiver, intentFilter);

		tv_point = (TextView) rootview.findViewById(R.id.tv_point);
		// In the overseas edition the account field takes an email address, and later prompts use
		// the email wording instead of the phone wording.
		if (CompiledConfigs.IS_OVERSEAS_EDITION) {
			UtilTools.changeEditTextToEmailFormat(loginName);
		}
		// The page always starts on the form step; only setFilterObj or a successful registration
		// moves it to activation.
		showPage(0);
	}

	/**
	 * 切换注册表单（0）与激活码输入（1）两个步骤的界面。
	 */
	private void showPage(int index) {
		// Only 0 and 1 change anything; any other index leaves the views as they are. Step 1 also
		// sends an analytics event and formats the prompt with the current name, so name must be
		// set before calling it.
		if (index == 0) {
			loginNameLy.setVisibility(View.VISIBLE);
			rl_loginpassword.setVisibility(View.VISIBLE);
			txt_submit_registe.setVisibility(View.VISIBLE);
			linearLayoutDis.setVisibility(View.VISIBLE);
			rl_rgistePassword.setVisibility(View.VISIBLE);
			login_auth_code.setVisibility(View.GONE);
			login_registe_tip.setVisibility(View.VISIBLE);
			login_fetch_auth_code_tip.setVisibility(View.GONE);
			iv_registe.setVisibility(View.VISIBLE);
			iv_auth_code.setVisibility(View.GONE);
			tv_point.setVisibility(View.GONE);
		} else if (index == 1) {
			MobclickAgentEx.onEvent(getContext(), "main_event", "激活页面");
			loginNameLy.setVisibility(View.GONE);
			rl_loginpassword.setVisibility(View.GONE);
			txt_submit_registe.setVisibility(View.GONE);
			linearLayoutDis.setVisibility(View.GONE);
			rl_rgistePassword.setVisibility(View.GONE);
			login_auth_code.setVisibility(View.VISIBLE);
			login_registe_tip.setVisibility(View.GONE);
			login_fetch_auth_code_tip.setVisibility(View.VISIBLE);
			if(!CompiledConfigs.IS_OVERSEAS_EDITION){
				tv_account.setText(getContext().getResources().getString(
						R.string.userregist_pleasewrite_phone,name));
			}else{
				tv_account.setText(getContext().getResources().getString(
						R.string.userregist_pleasewrite_email,name));
			}
			iv_auth_code.setVisibility(View.VISIBLE);
			iv_registe.setVisibility(View.GONE);
			// The extra hint view is shown only in the domestic edition; the handler hides it
			// again once an SMS code has been filled in.
			if (!CompiledConfigs.IS_OVERSEAS_EDITION) {
				tv_point.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Drives the resend button while a code request is pending. Both callers create it with 60,000
	 * ms and a 1,000 ms interval, so the label counts down in whole seconds.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the white label and green background that onTick replaced with grey, so the
			// user can ask for another code.
			btn_requireActivateCode.setTextColor(0xffffffff);
			btn_requireActivateCode.setText(R.string.login_fetch_auth_code_resendsms);
			btn_requireActivateCode.setClickable(true);
			btn_requireActivateCode.setBackgroundResource(R.drawable.btn_green);
			login_fetch_auth_code_tip.setVisibility(View.GONE);// 短信提示
			mc = null;
			// If a code was already typed (by hand or from the SMS), the button is disabled again
			// to match the TextWatcher rule. Otherwise the prompt switches to the manual-entry
			// wording.
			String string = edit_login_auth_code.getText().toString();
			if (TextUtils.isEmpty(string)) {
				if(!CompiledConfigs.IS_OVERSEAS_EDITION){
					tv_account.setText(getContext().getResources().getString(
							R.string.userregist_pleasewrite_phone_manual,name));
				}else{
					tv_account.setText(getContext().getResources().getString(
							R.string.userregist_pleasewrite_email,name));
				}
			} else {
				btn_requireActivateCode.setClickable(false);
				btn_requireActivateCode.setBackgroundResource(R.drawable.btn_press);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_requireActivateCode.setTextColor(0xffbdc3cb);
			String sTimeFormat = getContext().getResources().getString(R.string.login_fetch_auth_code_timeleft);
			// The remaining time is cut down to whole seconds by integer division; for example
			// 42,700 ms left inserts 42 into the format string.
			String sFsTimeFormat = String.format(sTimeFormat, millisUntilFinished/1000);
			btn_requireActivateCode.setText(sFsTimeFormat);
			btn_requireActivateCode.setClickable(false);
			btn_requireActivateCode.setBackgroundResource(R.drawable.btn_press);
			tv_account.setTextColor(0xff999ca1);
			login_fetch_auth_code_tip.setVisibility(View.GONE);// 短信提示
		}
	}

	@Override
	public void onAttachedToWindow(int chanel, int id) {
		super.onAttachedToWindow(chanel, id);
	}

	@Override
	public void setDataType(int dataType) {
		super.setDataType(dataType);
		TextView tv = (TextView) aif.getTitleView(getMyViewPosition())
				.findViewById(R.id.tv_title);
		tv.setText(context.getResources().getString(
				R.string.title_user_registe));
	}

	/**
	 * Singleton service used for register, code request, activate, login and clearing the token;
	 * its results arrive in the response callbacks below.
	 */
	private UserCenter mUserCenter;
	/**
	 * Fixed target page passed to showJumpPrevious. It is only assigned here.
	 */
	private int previousPageIndex = 10;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// An empty code only shows an alert. Otherwise the request goes out with the current name
		// and userid, and the progress dialog stays until onRegisterResponse hides it.
		case R.id.btn_requireActivate: {
			String textString = edit_login_auth_code.getText().toString();
			String inputText = textString;
			if (TextUtils.isEmpty(inputText)) {
				showAlert(R.string.userregiste_code);
			} else {
				mUserCenter.activate(name, userid, inputText);// 激活激活码
				getActivityInterface().showProgressDialog(R.string.text_loading_activate);
			}
		}
			break;
		case R.id.btn_requireActivateCode:
			// The second argument selects delivery: 1 in the overseas edition, 0 otherwise. The
			// same value 0 is used after a domestic registration.
			if (CompiledConfigs.IS_OVERSEAS_EDITION) {
				mUserCenter.requireActivateCode(userid, 1);// 请求推送激活码
			} else {
				mUserCenter.requireActivateCode(userid, 0);
			}
			// A new countdown starts each time this branch runs and replaces the reference in mc.
			mc = new MyCount(60 * 1000, 1000);
			mc.start();
			if(!CompiledConfigs.IS_OVERSEAS_EDITION){
				tv_account.setText(getContext().getResources()
						.getString(R.string.userregist_pleasewrite_phone_auto,name));
			}else{
				tv_account.setText(getContext().getResources().getString(
						R.string.userregist_pleasewrite_email,name));
			}

			break;
		// Checks run in order and the first failure stops with an alert: empty account, account
		// format (UtilTools.validAccount), empty password, empty repeat, mismatch, unchecked
		// terms. For example, "abc" and "abd" fail at the mismatch check and never reach register.
		case R.id.txt_submit_registe: {
			// name is stored before validation, so it holds the typed account even when a later
			// check fails.
			name = loginName.getText().toString();
			if (TextUtils.isEmpty(name)) {
				showAlert(R.string.event_user_param_username_empty);
				break;
			}
			if (!UtilTools.validAccount(name, getActivityInterface())) {
				break;
			}
			String password = loginPassword.getText().toString();
			if (TextUtils.isEmpty(password)) {
				showAlert(R.string.event_user_param_password_empty);
				break;
			}
			String password_register = rgistePassword.getText().toString();
			if (TextUtils.isEmpty(password_register)) {
				showAlert(R.string.event_user_param_repassword);
				break;
			}
			if (!password.equals(password_register)) {
				showAlert(R.string.event_user_param_error_2password);
				break;
			}
			if (!check.isChecked()) {
				showAlert(R.string.event_user_param_error_check);
				break;
			}
			mUserCenter.register(name, password);
			getActivityInterface().showProgressDialog(
					R.string.text_loading_registe);
		}
			break;
		// Falls through on purpose: both links open the disclaimer page. Link 1 passes flag 1 and
		// link 0 passes -1.
		case R.id.user_regiter_service_txt_0:

		case R.id.user_regiter_service_txt_1:
			int backPage = -1;
			if (R.id.user_regiter_service_txt_1 == v.getId()) {
				backPage = 1;
			}
			getActivityInterface().showPage(Configs.VIEW_POSITION_USER_REGISTE,
					Configs.VIEW_POSITION_DISCLAIMER, backPage, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.iv_back:
			goBack();
			break;

		default:
			break;
		}

	}

	/**
	 * Cancels any running countdown and unregisters the SMS receiver before leaving. The try block
	 * catches the exception Android throws when the receiver was already unregistered, for example
	 * by goRegisteCar.
	 */
	private void goBack() {
		if (mc != null) {
			mc.cancel();
			mc = null;
		}
		try {
			getContext().unregisterReceiver(sMSBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The current user token is dropped on every back path, including after a failed login.
		UserCenter.getInstance().clearCurrentUserToken();
		getActivityInterface().showJumpPrevious(getMyViewPosition(),
				previousPageIndex, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	/**
	 * Leaves for car registration after a successful car query. Only the receiver is released
	 * here; the token is kept, unlike in goBack.
	 */
	private void goRegisteCar() {
		try {
			getContext().unregisterReceiver(sMSBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		showPage(this.getMyViewPosition(), Configs.VIEW_POSITION_REGISTE_CAR,
				Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
				MAnimation.push_left_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isGoback = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			isGoback = true;
			break;
		default:
			isGoback = super.onKeyDown(keyCode, event);
			break;
		}
		return isGoback;
	}

	@Override
	public void queryCarResponse(int eventId, Object data) {
		if (eventId == 22) {
			goRegisteCar();
		} else if (eventId == 23) {
			goBack();
		}
	}

	@Override
	public void onLoginResponse(int evnetId, Object data) {
		if (evnetId == 34) {
			showAlert(R.string.userregist_obtaincarinfo);
			Manager.getInstance().queryRemoteUserCar();
		} else {
			showAlert(R.string.userregist_loginfail);
			goBack();
		}
	}

	/**
	 * True for the same reference or equal strings. A null targetUid with a different testUid
	 * throws NullPointerException from equals.
	 */
	private boolean getID(String targetUid, String testUid) {
		return targetUid == testUid || targetUid.equals(testUid);
	}

	/**
	 * The typed fields win. The stored filter credentials are used only when both fields are
	 * empty. For example, an account typed with an empty password does not fall back, so it shows
	 * the please-login alert and leaves.
	 */
	private void autoLogin() {
		String name_text = loginName.getText().toString();
		String password_text = loginPassword.getText().toString();
		if (TextUtils.isEmpty(name_text)
				&& TextUtils.isEmpty(password_text)) {
			name_text = login_name;
			password_text = login_password;
		}
		if (!TextUtils.isEmpty(name_text)
				&& !TextUtils.isEmpty(password_text)) {
			showAlert(R.string.userregist_activate_login);
			mUserCenter.login(name_text, password_text);
		} else {
			showAlert(R.string.userregist_activate_pleaselogin);
			goBack();
		}
	}

	@Override
	public void onRegisterResponse(int eventId, Object data) {
		// The progress dialog is hidden first for every event, because both register and activate
		// show it before their requests.
		getActivityInterface().hideProgressDialog();
		// Event 28 means registration succeeded. In the domestic edition data must be the new user
		// id as a String; the page then goes straight to activation and requests an SMS code. The
		// overseas edition skips activation and logs in at once.
		if (eventId == 28) {
			if(!CompiledConfigs.IS_OVERSEAS_EDITION){
				MobclickAgentEx.onEvent(getContext(), "main_event", "注册成功");
				showAlert(R.string.event_userregiste_succ);
				String temp = (String) data;
				userid = temp;
				showPage(1);
				mUserCenter.requireActivateCode(userid, 0);// 请求推送激活码
				mc = new MyCount(60 * 1000, 1000);
				mc.start();
				tv_account.setText(getContext().getResources().getString(
						R.string.userregist_pleasewrite_phone_auto,name));
			}else{
				autoLogin();
			}
		} else if (eventId == 33) {// 这是激活错误
			MobclickAgentEx.onEvent(getContext(), "ActivationFailure_event", "激活失败次数");
			if (data instanceof UserCenterError) {
				UserCenterError erro = (UserCenterError) data;
				if (erro.errorType == 2) {
					switch (erro.errorCode) {
					case 1001: {
						showAlert(R.string.userregist_code_err);
						break;
					}
					default: {
						String errMessage = getContext().getResources()
								.getString(
										R.string.event_userlogin_fail,
										eventId, data);
						getActivityInterface().showDialog(
								R.string.event_title, errMessage,
								R.drawable.ic_launcher);
						break;
					}
					}
				} else if (erro.errorType == 1) {
					switch (erro.errorCode) {
					case 1:
						showAlert(R.string.event_network_is_unavialable);
						break;
					default:
						String errMessage = getContext()
								.getResources()
								.getString(
										R.string.event_userregiste_fail,
										eventId, data);
						getActivityInterface().showDialog(
								R.string.event_title, errMessage,
								R.drawable.ic_launcher);
						break;
					}
				}
			}
		} else if (eventId != 30) {
			// Event 31 is a failed code request. After the message, the prompt shows the failure
			// text, the countdown is cancelled, and the button gets back the same resend look that
			// MyCount.onFinish gives it, so the user can retry right away.
			if (eventId == 31) {
				if (data instanceof UserCenterError) {
					UserCenterError erro = (UserCenterError) data;
					if (erro.errorType == 2) {
						switch (erro.errorCode) {
						case 1006:
							showAlert(R.string.userregist_note_err);
							break;
						default: {
							String errMessage = getContext().getResources()
									.getString(
											R.string.event_userlogin_fail,
											eventId, data);
							getActivityInterface().showDialog(
									R.string.event_title, errMessage,
									R.drawable.ic_launcher);
							break;
						}
						}
					} else if (erro.errorType == 1) {
						switch (erro.errorCode) {
						case 1:
							showAlert(R.string.event_network_is_unavialable);
							break;
						default:
							String errMessage = getContext()
									.getResources()
									.getString(
											R.string.event_userregiste_fail,
											eventId, data);
							getActivityInterface().showDialog(
									R.string.event_title, errMessage,
									R.drawable.ic_launcher);
							break;
						}
					} else {
						String errMessage = getContext().getResources().getString(
								R.string.event_userregiste_fail, eventId, data);
						getActivityInterface().showDialog(R.string.event_title,
								errMessage, R.drawable.ic_launcher);
					}
				} else {
					String errMessage = getContext().getResources().getString(
							R.string.event_userregiste_fail, eventId, data);
					getActivityInterface().showDialog(R.string.event_title,
							errMessage, R.drawable.ic_launcher);
				}
				tv_account.setText(R.string.userregist_getcode_fail);
				if (mc != null) {
					mc.cancel();
					mc = null;
				}
				btn_requireActivateCode.setTextColor(0xffffffff);
				btn_requireActivateCode
						.setText(R.string.login_fetch_auth_code_resendsms);
				btn_requireActivateCode.setClickable(true);
				btn_requireActivateCode.setBackgroundResource(R.drawable.btn_green);
				login_fetch_auth_code_tip.setVisibility(View.GONE);
			} else if (eventId == 29) {		//注册失败
				MobclickAgentEx.onEvent(getContext(), "RegisteredFailure_event", "注册失败的手机号数");
				if (data instanceof UserCenterError) {
					UserCenterError erro = (UserCenterError) data;
					if (erro.errorType == 2) {
						switch (erro.errorCode) {
						case 1070:
							showAlert(UserCenterError_server.REGISTE_ERROR.getString(erro.errorCode));
							break;
						case 1072:
							mUserCenter.clearCurrentUserToken();
							showAlert(UserCenterError_server.REGISTE_ERROR.getString(erro.errorCode));
							break;
						case 1400:
							showAlert(UserCenterError_server.REGISTE_ERROR.getString(erro.errorCode));
							break;
						case 1401:
							mUserCenter.clearCurrentUserToken();
							showAlert(UserCenterError_server.REGISTE_ERROR.getString(erro.errorCode));
							break;
						case 1409:
							showAlert(UserCenterError_server.REGISTE_ERROR.getString(erro.errorCode));
							break;
						default: {
							String errMessage = getContext().getResources()
									.getString(
											R.string.event_userlogin_fail,
											eventId, data);
							getActivityInterface().showDialog(
									R.string.event_title, errMessage,
									R.drawable.ic_launcher);
							break;
						}
						}
					} else if (erro.errorType == 1) {
						switch (erro.errorCode) {
						case 1:
							showAlert(R.string.event_network_is_unavialable);
							break;
						default:
							String errMessage = getContext()
									.getResources()
									.getString(
											R.string.event_userregiste_fail,
											eventId, data);
							getActivityInterface().showDialog(
									R.string.event_title, errMessage,
									R.drawable.ic_launcher);
							break;
						}
					}else{
						String errMessage = getContext().getResources().getString(
								R.string.event_userregiste_fail, eventId, data);
						getActivityInterface().showDialog(R.string.event_title,
								errMessage, R.drawable.ic_launcher);
					}
				} else {
					String errMessage = getContext().getResources().getString(
							R.string.event_userregiste_fail, eventId, data);
					getActivityInterface().showDialog(R.string.event_title,
							errMessage, R.drawable.ic_launcher);
				}
			} else if (eventId == 32) {
				MobclickAgentEx.onEvent(getContext(), "main_event", "激活成功");
				autoLogin();
			} else if (eventId == 33) {// 激活失败
				if (data instanceof UserCenterError) {
					UserCenterError erro = (UserCenterError) data;
					if (erro.errorType == 2) {
						switch (erro.errorCode) {
						case 1001: {
							showAlert(UserCenterError_server.ACTIVATE_ERROR
									.getString(erro.errorCode));
							break;
						}
						default: {
							String errMessage = getContext().getResources()
									.getString(
											R.string.event_useractivate_fail,
											eventId, data);
							getActivityInterface().showDialog(
									R.string.event_title, errMessage,
									R.drawable.ic_launcher);
							break;
						}
						}
					} else if (erro.errorType == 1) {
						switch (erro.errorCode) {
						case 1:
							showAlert(R.string.event_network_is_unavialable);
							break;
						default:
							String errMessage = getContext()
									.getResources()
									.getString(
											R.string.event_useractivate_fail,
											eventId, data);
							getActivityInterface().showDialog(
									R.string.event_title, errMessage,
									R.drawable.ic_launcher);
							break;
						}
					} else {
						String errMessage = getContext().getResources()
								.getString(R.string.event_useractivate_fail,
										eventId, data);
						getActivityInterface().showDialog(
								R.string.event_title, errMessage,
								R.drawable.ic_launcher);
					}
				} else {
					String errMessage = getContext().getResources()
							.getString(R.string.event_useractivate_fail,
									eventId, data);
					getActivityInterface().showDialog(
							R.string.event_title, errMessage,
							R.drawable.ic_launcher);
				}
			} else if (eventId == 30) {// 请求激活码成功
				showAlert(R.string.event_usergetactivatecode_succ);
			} else if (eventId == 31) {
				if (data instanceof UserCenterError) {// 请求激活码失败
					UserCenterError erro = (UserCenterError) data;
					if (erro.errorType == 2) {
						switch (erro.errorCode) {
						case 1001: {
							showAlert(UserCenterError_server.GETACTIVATE_ERROR
									.getString(erro.errorCode));
							break;
						}
						case 1004: {
							showAlert(UserCenterError_server.GETACTIVATE_ERROR
									.getString(erro.errorCode));
							break;
						}
						case 1006: {
							showAlert(UserCenterError_server.GETACTIVATE_ERROR
									.getString(erro.errorCode));
							break;
						}
						default: {
							String errMessage = getContext()
									.getResources()
									.getString(
											R.string.event_usergetactivatecode_fail,
											eventId, data);
							getActivityInterface().showDialog(
									R.string.event_title, errMessage,
									R.drawable.ic_launcher);
							break;
						}
						}
					} else if (erro.errorType == 1) {
						switch (erro.errorCode) {
						case 1:
							showAlert(R.string.event_network_is_unavialable);
							break;
						default:
							String errMessage = getContext()
									.getResources()
									.getString(
											R.string.event_usergetactivatecode_fail,
											eventId, data);
							getActivityInterface().showDialog(
									R.string.event_title, errMessage,
									R.drawable.ic_launcher);
							break;
						}
					} else {
						String errMessage = getContext()
								.getResources()
								.getString(
										R.string.event_usergetactivatecode_fail,
										eventId, data);
						getActivityInterface().showDialog(
								R.string.event_title, errMessage,
								R.drawable.ic_launcher);
					}
				} else {
					String errMessage = getContext()
							.getResources()
							.getString(
									R.string.event_usergetactivatecode_fail,
									eventId, data);
					getActivityInterface().showDialog(
							R.string.event_title, errMessage,
							R.drawable.ic_launcher);
				}
			}
		}
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * page; the receiver posts to it instead of touching views from onReceive.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SMS_TIMER:
				String authcode = (String) msg.obj;
				// Setting the text fires the TextWatcher, which greys out the request button
				// because the field is now non-empty.
				edit_login_auth_code.setText(authcode);
				tv_account.setText(getContext().getResources().getString(
						R.string.registe_getActivateCodeSucc));
				// Puts the cursor after the inserted code; authcode must not be null here, or
				// length() throws.
				edit_login_auth_code.setSelection(authcode.length());// 设置光标的位置
				tv_point.setVisibility(View.GONE);
				getActivityInterface().hideProgressDialog();
				break;

			default:
				break;
			}
			// Passed on to the base Handler after the switch, whatever the message type.
			super.handleMessage(msg);
		}
	};

	// 监听短信，自动填入收到的激活码
	private BroadcastReceiver sMSBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any failure while parsing a message is caught and printed, so a message that does
			// not match leaves the code field untouched.
			try {
				System.out
						.println("SMSReceiver, isOrderedBroadcast()="
								+ isOrderedBroadcast());

				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// Each PDU is decoded and checked on its own, so one broadcast can post
					// several codes if several parts match.
					Object[] objs = (Object[]) bundle.get("pdus");
					SmsMessage[] msg = new SmsMessage[objs.length];
					for (int i = 0; i < objs.length; i++) {
						msg[i] = SmsMessage.createFromPdu((byte[]) objs[i]);
						String body = msg[i].getMessageBody();
						// The app name must occur after the first character of the body (indexOf
						// greater than 0). Any other message is skipped.
						if (body != null
								&& body.indexOf(getContext().getResources()
										.getString(R.string.app_name)) > 0) {
							// Clears any abort flag on this broadcast, so the message is not held
							// back from other receivers when the broadcast is ordered.
							clearAbortBroadcast();

							int begin = body
									.indexOf(getContext().getResources()
											.getString(R.string.userregist_activatecode));
							int end = body
									.indexOf(getContext().getResources()
											.getString(R.string.userregist_pleasefastactivatecode));
							// The code is the text from a fixed offset after the start of the
							// activation-code marker up to the start of the trailing marker. If a
							// marker is missing, indexOf gives -1 and substring throws
							// StringIndexOutOfBoundsException, which the catch block absorbs.
							body = body.substring(begin + 6, end);
							Message message = new Message();
							message.what = SMS_TIMER;
							message.obj = body;
							handler.sendMessage(message);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
