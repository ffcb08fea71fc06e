/*
 * Login screen for the app, and also the entry to registration, password recovery, demo mode and
 * device purchase. userLogin checks the typed fields, starts UserCenter.login and shows a progress
 * dialog. onLoginResponse handles the result: on success it requests maintenance info and the
 * remote user car and registers for push, and on failure it shows a message chosen by error type
 * and code. The car query answer comes back through queryCarResponse, which opens the main page or
 * the car registration page. A first-use badge on the demo entry is driven by a boolean in
 * SharedPreferences.
 */
package com.ellaza.android.obd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.push.OBDPushSearcherImpl;
import com.ellaza.android.obd.push.Utils;
import com.ellaza.android.obd.umeng.MobclickAgentEx;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;
import com.ellaza.obd.UserIdAndType;

import java.util.ArrayList;

/**
 * 登录页面
 */
public class UserLoginPage extends BasePage implements View.OnClickListener {
    /**
     * Holds the single boolean that keeps the first-use badge on the demo entry visible until demo
     * mode has been opened once.
     */
    private SharedPreferences sp;
    private EditText loginName, loginPassword;
	private UserCenter mUserCenter = UserCenter.getInstance();
	private Context mContext;
	private Boolean isFirstdemodevice;
	private ImageView mImageView;
	
	/**
	 * Created once in the constructor and used by getPushConnect after each successful login.
	 */
	private OBDPushSearcherImpl odbSearcherImpl;

	public UserLoginPage(Context context, View mainView, ActivityInterface aif,
			int currentPage, FilterObj filterObj) {
		super(context, mainView, aif);
		mContext = context;
		mainView.findViewById(R.id.txt_user_registe).setOnClickListener(this);
		mainView.findViewById(R.id.iv_forget_password).setOnClickListener(this);
		mainView.findViewById(R.id.txt_user_login).setOnClickListener(this);
		mainView.findViewById(R.id.tv_demodevice).setOnClickListener(this);
		mainView.findViewById(R.id.rela_demodevice).setOnClickListener(this);
		mainView.findViewById(R.id.tv_buydevice).setOnClickListener(this);
		mImageView = (ImageView) mainView.findViewById(R.id.iv_demodevice_first);
		// Mode 0 is Context.MODE_PRIVATE.
		sp = mContext.getSharedPreferences("isFirstdemodevice", 0); // 不存在就创建
		// 读取数据
		isFirstdemodevice = sp.getBoolean("isFirstdemodevice", true);
		if (isFirstdemodevice) {
			mImageView.setVisibility(View.VISIBLE);
		} else {
			mImageView.setVisibility(View.GONE);
		}
		loginName = (EditText) mainView.findViewById(R.id.loginName);
		loginPassword = (EditText) mainView.findViewById(R.id.loginPassword);
		
		odbSearcherImpl = new OBDPushSearcherImpl(mContext);
	}

	@Override
	public void onAttachedToWindow(int fromIndex, int toIndex) {
		super.onAttachedToWindow(fromIndex, toIndex);
	}

	@Override
	public void onDetachedFromWindow(int toIndex) {
		super.onDetachedFromWindow(toIndex);
	}

	@Override
	public void onRestart(int fromIndex) {
		super.onRestart(fromIndex);
	}

	@Override
	public void onAttachedForUmeng(int fromIndex, int toIndex) {
		super.onAttachedForUmeng(fromIndex, toIndex);
	}

	@Override
	public void onDetachedForUmeng(int toIndex) {
		super.onDetachedForUmeng(toIndex);
	}

	@Override
	public int getMyViewPosition() {
		return 10;
	}

	@Override
	public void onClick(View v) {
		// Each showPage call passes this page's position (10) as the origin and the target page
		// position, with left-push animations.
		switch (v.getId()) {
		case R.id.txt_user_registe:// 注册
			mAif.showPage(getMyViewPosition(), 11, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.iv_forget_password://找回密码
			mAif.showPage(getMyViewPosition(), 42, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.txt_user_login://登录
			userLogin();
			break;
		case R.id.tv_demodevice: // 模拟体验
		case R.id.rela_demodevice:
			MobclickAgentEx.onEvent(mContext, "main_event", "模拟体验");
			// The flag is written before leaving, so the badge is hidden the next time this page
			// is constructed.
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("isFirstdemodevice", false); // 写数据
			edit.commit();// 提交
			// Flag 1 marks entry into demo mode, while queryCarResponse uses flag 0 after a real
			// login; the openMimic setting is saved as a persistent boolean.
			goMainPage(1);
			UtilTools.saveParaToBoolean(mContext, "openMimic", true);
			break;
		case R.id.tv_buydevice: // 购买设备
			MobclickAgentEx.onEvent(mContext, "main_event", "购买设备");
			mAif.showPage(getMyViewPosition(), 21, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;

		default:
			break;
		}
	}
	private void goRegisteCar() {
		mAif.showPage(getMyViewPosition(), 52, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
	}

	/**
	 * Jumps to page 1 and hands the flag over in a FilterObj.
	 */
	private void goMainPage(int flag) {
		FilterObj filterObj = new FilterObj();
		filterObj.setFlag(flag);
		mAif.showJumpPrevious(getMyViewPosition(),
				1, filterObj, MAnimation.push_left_in, MAnimation.push_left_out,2);
	}

	/**
	 * The back key does not navigate away; it asks for confirmation. The yes button closes the
	 * dialog and exits through mAif.exit, and the no button only dismisses the dialog.
	 */
	private void goBack() {
		final Dialog mDialog;
		mDialog = new Dialog(mContext, R.style.Dialog);
		mDialog.setContentView(R.layout.layout_stop_trip);
		// Touches outside the dialog do not close it, so the user has to pick one of the two
		// buttons.
		mDialog.setCanceledOnTouchOutside(false);
		TextView tv_yes = (TextView) mDialog.findViewById(R.id.tv_yes);
		TextView tv_no = (TextView) mDialog.findViewById(R.id.tv_no);
		TextView tv_context = (TextView) mDialog.findViewById(R.id.tv_context);
		tv_context.setText(R.string.exit);
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mDialog) {
					if (mDialog.isShowing()) {
						mDialog.cancel();
					}
				}
				MobclickAgentEx.onEvent(mContext, "main_event",
						"未登录首页退出");
				mAif.exit();
			}
		});
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling never runs on this page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void queryCarResponse(int event, Object data) {
		switch (event) {
		case 22:
			UserCar[] cars = (UserCar[]) data;
			if (null != cars && 0 != cars.length&&cars[0].isValid()) {
				mAif.showAlert(R.string.event_userlogin_succ);
				goMainPage(0);
				
				UserCar car = cars[0];
				Manager.getInstance().queryRemoteCarModelInfo(car.carGenerationId,1);
			} else {
				// 如果没车引导注册车
				goRegisteCar();
			}
			break;
		case 23:
			// Event 23 carries an Integer code, and every branch clears the token, so a failed car
			// query undoes the login. Codes 6 and 7 show a network alert. Any other code opens a
			// retry dialog whose retry button calls userLogin again with whatever is still in the
			// fields.
			switch ((Integer) data) {
			case 6:
			case 7:
				UserCenter.getInstance().clearCurrentUserToken();
				mAif.showAlert(R.string.network_err_pleasetryagain);
				break;

			default:
				UserCenter.getInstance().clearCurrentUserToken();
				final Dialog mDialog;
				mDialog = new Dialog(mContext, R.style.Dialog);
				mDialog.setContentView(R.layout.layout_stop_trip);
				mDialog.setCanceledOnTouchOutside(false);
				TextView tv_yes = (TextView) mDialog
						.findViewById(R.id.tv_yes);
				TextView tv_no = (TextView) mDialog.findViewById(R.id.tv_no);
				TextView tv_context = (TextView) mDialog
						.findViewById(R.id.tv_context);
				tv_context.setText(R.string.loginfailed_pleasetryagain);
				tv_yes.setText(R.string.retry);
				tv_no.setText(R.string.cancel);
				tv_no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
				tv_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						userLogin();
					}
				});
				if (!mDialog.isShowing()) {
					mDialog.show();
				}
				break;
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onLoginResponse(int event, Object data) {
		mAif.hideProgressDialog();
		switch (event) {
		case 34:
			mAif.showAlert(R.string.obtaincarinfo);
				Manager.getInstance().queryRemoteMaintenanceInfo();
				Manager.getInstance().queryRemoteUserCar();
				getPushConnect();
			break;
		case 35:
			// Only a UserCenterError gets specific handling. Type 2 with codes 1001, 1002 or 1071
			// and type 1 with code 1 have their own messages. Every other case builds the
			// event_userlogin_fail text from the event number and the data object.
			if (data instanceof UserCenterError) {
				UserCenterError bugData = (UserCenterError) data;
				if (bugData.errorType == 2) {
					switch (bugData.errorCode) {
					case 1001:
					case 1002:
						mAif.showAlert(UserCenterError_server.LOGINING_ERROR
								.getString(bugData.errorCode));
						break;
					case 1071:
						mAif.showAlert(UserCenterError_server.LOGINING_ERROR
								.getString(bugData.errorCode));
						// Besides the message, code 1071 opens page 11 with flag 1 and a list of
						// three items, in this order: the error's additionalData as a String, the
						// typed account name, and the typed password.
						FilterObj filterObj=new FilterObj();
						filterObj.setFlag(1);
						ArrayList<Object> tags=new ArrayList<Object>();
						tags.add((String)bugData.additionalData);
						tags.add(loginName.getText().toString());
						tags.add(loginPassword.getText().toString());
						filterObj.setObjs(tags);
						mAif.showPage(getMyViewPosition(), 11, -1, filterObj,-1, MAnimation.push_left_in, MAnimation.push_left_out);
						break;
					default:
						// Here data is formatted into the string, so its toString text appears in
						// the dialog.
						String erMsg = mContext
								.getResources()
								.getString(
										R.string.event_userlogin_fail,
										event,
										data);
						mAif.showDialog(
								R.string.event_title,
								erMsg,
								R.drawable.ic_launcher);
						break;
					}
				} else if (bugData.errorType == 1) {
					switch (bugData.errorCode) {
					case 1:
						mAif.showAlert(R.string.event_network_is_unavialable);
						break;
					default:
						String erMsg = mContext
								.getResources()
								.getString(
										R.string.event_userlogin_fail,
										event,
										data);
						mAif.showDialog(
								R.string.event_title,
								erMsg,
								R.drawable.ic_launcher);
						break;
					}
				} else {
					String erMsg = mContext.getResources().getString(
							R.string.event_userlogin_fail, event, data);
					mAif.showDialog(R.string.event_title, erMsg, (R.drawable.ic_launcher));
				}
			} else { // 未知错误
				String erMsg = mContext.getResources().getString(
						R.string.event_userlogin_fail, event, data);
				mAif.showDialog(R.string.event_title, erMsg, (R.drawable.ic_launcher));
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Compares the logged-in user id with the id saved by Utils, and the configured Baidu channel
	 * id with the saved channel id. Only when either differs are both saved again and a single
	 * push opened with the ids and the current token. A repeat login with the same values
	 * therefore skips registration.
	 */
	private void getPushConnect() {
		UserIdAndType userIdType = UserCenter.getInstance().getCurrentIdAndType();
		String access_token = UserCenter.getInstance().getCurrentUserToken();
		String UID = userIdType.userId;
		System.out.println("======UID="+UID);
		
		String userId = Utils.getUserId(mContext);
		String baiduChannelId = Utils.getChannelID(mContext);
		if (!getID(UID, userId) || !getID(Configs.BAIDU_CHANNEL_ID, baiduChannelId)) {
			Utils.setUserId(mContext, UID);
			Utils.setChannelID(mContext, Configs.BAIDU_CHANNEL_ID);
			odbSearcherImpl.openSinglePush(UID, Configs.BAIDU_CHANNEL_ID, Configs.BAIDU_USER_ID, access_token);
		}
	}
	
	/**
	 * Returns true when both references are the same object or pre.equals(last) holds; for example
	 * "abc" and a separate "abc" string give true.
	 */
	private boolean getID(String pre, String last) {
		return (pre == last) || ((pre.equals(last)));
	}

	/**
	 * 登录
	 */
	public void userLogin() {
		String accountName = loginName.getText().toString();
		if(TextUtils.isEmpty(accountName)){
			mAif.showAlert(R.string.event_user_param_username_empty);
		}else if(UtilTools.validAccount(accountName, mAif)){
			String passwordValue = loginPassword.getText().toString();
			if(TextUtils.isEmpty(passwordValue)){
				mAif.showAlert(R.string.event_user_param_password_empty);
			}else{
				mUserCenter.login(accountName, passwordValue);
				// Shown after login is started; onLoginResponse hides it whatever the outcome.
				mAif.showProgressDialog(R.string.text_loading_);//登录中...
			}
		}
	}

}
