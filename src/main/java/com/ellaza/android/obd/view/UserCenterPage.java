/*
 * Runs the user-centre screen: the constructor binds the views, makes this page their click
 * listener and sets the login view through updateLoginUI. When logged in, that view shows the
 * avatar from PHOTO_DIR/<userId>/photo.png or asks UserCenter for it. Tapping the avatar opens an
 * in-page photo chooser and disables the list rows. Picker and crop results come back in
 * onActivityResult, which uploads the bitmap with mUserCenter.setPhoto. The upload or download
 * outcome arrives in getUserPhoto, which saves, rounds and shows the picture or reports the error.
 * The back key, the back icon and an upward fling all return to the page recorded in
 * onAttachedToWindow.
 */
package com.ellaza.android.obd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.umeng.MobclickAgentEx;
import com.ellaza.android.obd.util.PictureActivityUtil;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.obd.AlarmData;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;

import java.io.File;
import java.io.IOException;

/**
 * 个人中心页
 */
public class UserCenterPage extends BasePage implements View.OnClickListener,
		GestureDetector.OnGestureListener {

	public static final int STATE_LOGIN = 0x123;// 登录状态

	public static final int STATE_LOGOUT = 0x234; // 注销状态

	/**
	 * 滑动最小距离
	 */
	private static final int HORIZONTALLY_MIN_DISTANCE = 50;

	/**
	 * 当前连接蓝牙
	 */
	private View txt_current_bluetooth_device;

	/**
	 * 用户背影
	 */
	private View rl_user_center_bg;

	/**
	 * 用户设置
	 */
	private View rl_user_settings;

	/**
	 * 应用关于
	 */
	private View rl_app_about;

	/**
	 * 用户图标
	 */
	private ImageView img_user_icon;

	/**
	 * 登录
	 */
	private View txt_login_button;

	/**
	 * 注册
	 */
	private View txt_user_new;

	/**
	 * 点拍照上传
	 */
	private Button btn_camera;
	/**
	 * 点参若本地照片上传
	 */
	private Button btn_pick_picture;
	/**
	 * 取消上传
	 */
	private Button btn_cancel;
	/**
	 * 提醒小红点
	 */
	private TextView hongdian;

	/**
	 * 选择图片类型的对话框
	 */
	private LinearLayout ll_choose_photo_dialog;

	/**
	 * 添加设备
	 */
	private View rl_add_device;

	/**
	 * 购买设备
	 */
	private View rl_buy_device;

	private SharedPreferences sp;

	/**
	 * image icon是否有缓存
	 */
	private boolean exists;

	/**
	 * 拍摄的图片
	 */
	private Bitmap photo;

	/**
	 * 用户中心实体
	 */
	private UserCenter mUserCenter = UserCenter.getInstance();

	/**
	 * 设备sn编号解绑确认退出对话框
	 */
	Dialog mExitDialog = null;

	/**
	 * 上下左右滑动监听类对象
	 */
	private GestureDetector mGestureDetector;

	boolean isService;

	/**
	 * 上一个页面标志
	 */
	private int mFromViewFlag;

	/**
	 * 归去图标
	 */
	private ImageView iv_back;

	/**
	 * 蓝牙设备的mac 地址
	 */
	private TextView bluetooth_mac_address;

	private Context mContext;

	/**
	 * 实例化当前页面
	 *
	 * @param context
	 *            应用上下文
	 * @param view
	 *            当前视图
	 * @param aif
	 *            页面切换接口
	 */
	public UserCenterPage(Context context, View view,
			ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		// The listener reads mGestureDetector only when a touch arrives, so it still works even
		// though the detector is created later in this constructor. Returning true consumes every
		// touch, so the detector receives the whole gesture it needs to report a fling.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
		txt_current_bluetooth_device = view
				.findViewById(R.id.txt_current_bluetooth_device);
		txt_current_bluetooth_device.setOnClickListener(this);

		rl_user_center_bg = view.findViewById(R.id.rl_user_center_bg);

		rl_user_settings = view.findViewById(R.id.rl_user_settings);
		rl_user_settings.setOnClickListener(this);

		rl_app_about = view.findViewById(R.id.rl_app_about);
		rl_app_about.setOnClickListener(this);

		view.findViewById(R.id.iv_back).setOnClickListener(this);

		img_user_icon = (ImageView) view.findViewById(R.id.img_user_icon);
		img_user_icon.setOnClickListener(this);
		// Checked at construction for a regular file at PHOTO_DIR/<userId>/photo.png.
		// updateLoginUI checks it again for the current user on each refresh.
		exists = fileExists(PictureActivityUtil.PHOTO_DIR + "/"
				+ mUserCenter.getCurrentIdAndType().userId + "/photo.png");

		txt_login_button = view.findViewById(R.id.txt_login_button);
		txt_login_button.setOnClickListener(this);

		txt_user_new = view.findViewById(R.id.txt_user_new);
		txt_user_new.setOnClickListener(this);
		btn_camera = (Button) view.findViewById(R.id.btn_camera);
		btn_camera.setOnClickListener(this);

		btn_pick_picture = (Button) view.findViewById(R.id.btn_pick_picture);
		btn_pick_picture.setOnClickListener(this);

		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		hongdian = (TextView) view.findViewById(R.id.hongdian);
		setRemind();
		ll_choose_photo_dialog = (LinearLayout) view
				.findViewById(R.id.ll_choose_photo_dialog);
		// The chooser starts hidden, which matches the rows being clickable.
		ll_choose_photo_dialog.setVisibility(View.GONE);

		rl_add_device = view.findViewById(R.id.rl_add_device);
		rl_add_device.setOnClickListener(this);
		rl_buy_device = view.findViewById(R.id.rl_buy_device);
		rl_buy_device.setOnClickListener(this);

		// Built with this page as its listener; onFling is the only callback that acts.
		mGestureDetector = new GestureDetector(mContext, this);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		// Must run after txt_login_button, txt_user_new, iv_back, rl_user_center_bg and
		// img_user_icon are bound, because updateLoginUI touches all of them.
		updateLoginUI(mUserCenter.loginAutomatically());
		bluetooth_mac_address = (TextView) view
				.findViewById(R.id.txt_bluetooth_mac_address);
		String mac = Manager.getInstance().getCurrentDeviceMac();
		// TextUtils.isEmpty is true for both null and an empty MAC, so the layout's own text stays
		// in either case.
		if (!TextUtils.isEmpty(mac)) {
			bluetooth_mac_address.setText(mac);
		}
	}

	@Override
	public void getUserInfo(int eventType, Object event) {
		// Event 45 asks mUserCenter for the photo and 46 is delegated to BasePage; every other
		// event is dropped here and never reaches BasePage.
		switch (eventType) {
		case 45:
			// 获取用户头像
			mUserCenter.getPhoto();
			break;
		case 46:
			super.getUserInfo(eventType, event);
			break;
		default:
			break;
		}
	}

	/**
	 * 获得提醒
	 */
	private void setRemind() {
		// The red dot shows while the stored "remind" flag is false and hides once it is true;
		// onRestart and the settings click check it again.
		if (!UtilTools.getParaFromBoolean(mContext, "remind")) {
			hongdian.setVisibility(View.VISIBLE);
		} else {
			hongdian.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新登録する時にUIを更新
	 *
	 * @param isLoginAutomatically
	 */
	private void updateLoginUI(boolean isLoginAutomatically) {
		// When logged in without a cached file, the server is asked only if Configs.useridofphoto
		// differs from the current userId. getUserPhoto sets that field when a download fails with
		// error type 1, code 4, so a user whose download failed that way is not fetched again on
		// every refresh.
		if(isLoginAutomatically){
			txt_login_button.setVisibility(View.GONE);
			txt_user_new.setVisibility(View.GONE);
			exists = fileExists(PictureActivityUtil.PHOTO_DIR + "/"
					+ mUserCenter.getCurrentIdAndType().userId + "/photo.png");
			if (exists) {
				// If reading the cropped file yields null, showPhoto2View leaves the current icon
				// in place.
				showPhoto2View(PictureActivityUtil.getCropPhotoFromSdcard(mUserCenter
						.getCurrentIdAndType().userId));
			} else {
				if (Configs.useridofphoto != mUserCenter.getCurrentIdAndType().userId) {
					// 获取用户头像
					UserCenter.getInstance().getInfoFromServer();
				}
			}
			rl_user_center_bg.setBackgroundResource(R.drawable.bg_user_center);
		} else{
			// Logged-out state: both entry buttons are shown, the background is cleared and the
			// avatar is reset to the default drawable, so the previous user's picture does not
			// stay on screen.
			txt_login_button.setVisibility(View.VISIBLE);
			txt_user_new.setVisibility(View.VISIBLE);
			iv_back.setImageResource(R.drawable.btn_user_center_down);
			rl_user_center_bg.setBackgroundColor(Color.TRANSPARENT);
			img_user_icon.setImageResource(R.drawable.default_user_icon);
		}
	}

	@Override
	public void onTitleBarAnimationEnd() {
		// Hides the title root view taken from mAif each time the title-bar animation finishes.
		mAif.getTitleRootView().setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.ellaza.android.obd.BasePage#onAttachedToWindow(int, int)
	 */
	@Override
	public void onAttachedToWindow(int previousPageIndex, int previousAninma) {
		// Stored so that goBack returns to whichever page opened this one.
		mFromViewFlag = previousPageIndex;
		super.onAttachedToWindow(previousPageIndex, previousAninma);
	}

	@Override
	public void onRestart(int previousPageIndex) {
		super.onRestart(previousPageIndex);
		// Re-derives everything the constructor read from outside state (login status with avatar,
		// the remind dot, the device MAC), since any of it may have changed while another page was
		// shown.
		updateLoginUI(mUserCenter.loginAutomatically());
		setRemind();
		String mac = Manager.getInstance().getCurrentDeviceMac();
		if (!TextUtils.isEmpty(mac)) {
			bluetooth_mac_address.setText(mac);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 0 is View.VISIBLE: a back press first closes an open chooser and re-enables the
			// rows, and only a later back press leaves the page.
			if (ll_choose_photo_dialog.getVisibility() == 0) {
				chickable(true);
				ll_choose_photo_dialog.setVisibility(View.GONE);
				ll_choose_photo_dialog.startAnimation(MAnimation.fade_out_map1);
			} else {
				setTitleAminType(1);
				goBack();
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	public int getMyViewPosition() {
		// This page's index, passed as the origin in every showPage call made from this page.
		return 7;
	}

	@Override
	public void onDetachedFromWindow(int toViewFlag) {
		super.onDetachedFromWindow(toViewFlag);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_add_device:// 连接设备
			MobclickAgentEx
					.onEvent(mContext, "usercenter_event", "连接设备");
			// Only the first local car counts, and with no cars the tap does nothing. A car with
			// an empty sn opens page 61; a car that already has an sn gets the confirmation dialog
			// from showExitDialog instead.
			LocalUserCarResult result = Manager.getInstance().queryLocalUserCar();
			if(result.userCars != null && result.userCars.length > 0){
				UserCar userCar = result.userCars[0];
				if (TextUtils.isEmpty(userCar.sn)) {
					mAif.showPage(getMyViewPosition(),
							61, -1, null, -1,
							MAnimation.push_left_in, MAnimation.push_left_out);
				} else {
					showExitDialog(userCar.sn);
				}
			}
			break;
		case R.id.txt_user_new: // 注册用户
			mAif.showPage(getMyViewPosition(),
					11, -1, null, -1,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.img_user_icon: // 更换头像

			// The rows are made unclickable while the chooser is shown; the avatar and login
			// controls are not in chickable, so they stay active.
			chickable(false);
			ll_choose_photo_dialog.setVisibility(View.VISIBLE);
			ll_choose_photo_dialog.startAnimation(MAnimation.fade_in_map1);
			break;
		case R.id.txt_login_button: // 登陆
			// 友盟接入
			MobclickAgentEx.onEvent(mContext, "usercenter_event",
					"点击登录");
			mAif.showPage(getMyViewPosition(),
					10, -1, null, -1,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.iv_back:
			setTitleAminType(1);
			goBack();
			break;
		case R.id.btn_user_info_edit: // 用户设置修改
			mAif.showPage(getMyViewPosition(),
					33, -1, null, -1,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_user_settings:

			// 友盟接入
			MobclickAgentEx.onEvent(mContext, "usercenter_event",
					"点击设置");
			mAif.showPage(getMyViewPosition(),
					16, -1, null, -1,
					MAnimation.push_left_in, MAnimation.push_left_out);
			setRemind();
			break;
		case R.id.rl_buy_device:// 购买device
			MobclickAgentEx.onEvent(mContext, "usercenter_event",
					"点击购买");
			mAif.showPage(getMyViewPosition(),
					21, -1, null, -1,
					MAnimation.push_left_in, MAnimation.push_left_out);

			break;
		case R.id.rl_app_about: // 软件信息
			MobclickAgentEx.onEvent(mContext, "usercenter_event",
					"点击关于");
			mAif.showPage(getMyViewPosition(),
					24, -1, null, -1,
					MAnimation.push_left_in, MAnimation.push_left_out);

			break;
		case R.id.btn_camera:// 点拍照上传
			// Both hand the request to PictureActivityUtil through mAif; the results come back
			// through onActivityResult.
			PictureActivityUtil.doTakePhoto(mAif);
			break;
		case R.id.btn_pick_picture:// 点参若本地照片上传
			PictureActivityUtil.doPickPhotoFromGallery(mAif);
			break;
		case R.id.btn_cancel:// 取消上传
			// Same steps as the back key when the chooser is open.
			chickable(true);
			ll_choose_photo_dialog.setVisibility(View.GONE);
			ll_choose_photo_dialog.startAnimation(MAnimation.fade_out_map1);
			break;
		}
	}

	/**
	 * 设置列表项是否可点击
	 *
	 * @param flag
	 */
	private void chickable(boolean flag) {
		rl_user_settings.setClickable(flag);
		rl_add_device.setClickable(flag);
		rl_buy_device.setClickable(flag);
		rl_app_about.setClickable(flag);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored entirely, and the chooser stays as it was.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case 170: // 截图获取bitmap
			// Request 170 carries the bitmap in the "data" extra; a null bitmap ends handling with
			// no message. The bitmap is kept in the photo field because the success branch of
			// getUserPhoto saves and shows that same object.
			photo = (Bitmap) data.getParcelableExtra("data");
			if (photo != null) {
				try {
					boolean official = UserCenter.getInstance()
							.getCurrentIdAndType().official;
					// Only an official account uploads; any other account gets the login alert,
					// and the rows are re-enabled. After setPhoto the progress dialog stays until
					// getUserPhoto gets event 47 or 48, which hide it and re-enable the rows.
					if (official) {
						// Checked before uploading because the success path writes the picture
						// through savePhoto2Sdcard; with storage missing only the alert is shown
						// and the chooser stays open.
						if (ExistSDCard()) {
							mUserCenter.setPhoto(photo);
							mAif.showProgressDialog(R.string.setphoto);
							ll_choose_photo_dialog.setVisibility(View.GONE);
						} else {
							mAif.showAlert(R.string.no_sdcard);
						}

					} else {// 游客模式不准上传头像
						mAif.showAlert(R.string.pleaselogin);
						chickable(true);
						ll_choose_photo_dialog.setVisibility(View.GONE);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case 169:
			// Requests 169 and 168 pass the returned intent to PictureActivityUtil's crop helpers.
			PictureActivityUtil.doCropPhoto(mContext, mAif, data);
			break;
		case 168:

			PictureActivityUtil.doCropCameraPhoto(mAif, data);
			break;
		}
	}

	/**
	 * 显示到view上
	 *
	 * @param photo
	 */
	private boolean showPhoto2View(Bitmap photo) {
		// Returns true only when a bitmap was given; null leaves both the icon and the chooser
		// untouched. Callers in this class ignore the result.
		boolean isRound = false;
		if (photo == null) {

		} else {
			// 将其转化成有角的圆形头像
			Bitmap roundedCornerBitmap = PictureActivityUtil
					.getRoundedCornerBitmap(photo, mContext, true);
			isRound = true;
			img_user_icon.setImageBitmap(roundedCornerBitmap);
			ll_choose_photo_dialog.setVisibility(View.GONE);
		}
		return isRound;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// =====================Gesture
	// Detection=================================================
	@Override
	public boolean onDown(MotionEvent event) {
		// Returning false here does not block onFling, because the touch listener returns true and
		// keeps feeding the detector.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean flag = false;
		if (e1 != null && e2 != null) {
			// e1 is the down event and e2 the up event. With down at y=400 and up at y=320 the
			// difference is 80, which is more than 50, so the page closes if velocityX is nonzero;
			// a fling with velocityX exactly 0 is ignored whatever its distance.
			if ((e1.getY() - e2.getY()) > HORIZONTALLY_MIN_DISTANCE
					&& Math.abs(velocityX) > 0) {
				setTitleAminType(1);
				goBack();
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 返回上一页
	 */
	private void goBack() {
		// mFromViewFlag is 0 until onAttachedToWindow has run.
		mAif.showPrevious(mFromViewFlag, MAnimation.push_up_in,
				MAnimation.push_up_out);
	}

	@Override
	public void tripEnd(SingleTripInfo singleTripInfo) {
		// BasePage handling is skipped only while the device type is 3 and the chooser is visible;
		// in every other state, including a null chooser, the event is passed on.
		if (Manager.getInstance().getDeviceType() != 3
				|| ll_choose_photo_dialog == null
				|| ll_choose_photo_dialog.getVisibility() != View.VISIBLE) {

			super.tripEnd(singleTripInfo);
		}
	}

	@Override
	public void alarmCallback(AlarmData alarmData) {
		// Same suppression rule as tripEnd.
		if (Manager.getInstance().getDeviceType() != 3
				|| ll_choose_photo_dialog == null
				|| ll_choose_photo_dialog.getVisibility() != View.VISIBLE) {

			super.alarmCallback(alarmData);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.ellaza.android.obd.BasePage#getUserPhoto(int, java.lang.Object)
	 */
	@Override
	public void getUserPhoto(int eventType, Object event) {
		// Events 48 and 50 carry a UserCenterError, event 49 carries the raw image bytes, and
		// event 47 uses the photo field set in onActivityResult.
		switch (eventType) {

		case 50:
			Log.i("zc", "下载头像失败!");
			UserCenterError errorObj = (UserCenterError) event;
			// Error type 2 formats eventType and event into event_setuserphoto_fail5. For type 1,
			// code 1 shows the network alert and code 4 records the user: if user 42 fails with
			// code 4, useridofphoto becomes 42 and updateLoginUI for 42 stops calling
			// getInfoFromServer. Other types show nothing, and this branch does not reset the
			// chooser or rows.
			if (errorObj.errorType == 2) {
				int code = errorObj.errorCode;

				final String message5 = mContext.getResources().getString(
						R.string.event_setuserphoto_fail5, eventType, event);
				mAif.showDialog(R.string.event_title, message5,
						R.drawable.ic_launcher);
			} else if (errorObj.errorType == 1) {
				int code = errorObj.errorCode;
				switch (code) {
				case 1:
					mAif.showAlert(R.string.event_network_is_unavialable);
					break;
				case 4:
					Configs.useridofphoto = mUserCenter.getCurrentIdAndType().userId;
					Log.i("zc", "SdkError.sqlError");
					break;
				default:

					final String message = mContext.getResources().getString(
							R.string.event_setuserphoto_fail, eventType, event);
					mAif.showDialog(R.string.event_title, message,
							R.drawable.ic_launcher);
					break;
				}
			}
			break;
		// 头像设置成功
		case 47:
			Log.i("zc", "上传头像成功!");
			// Order matters: the bitmap is saved and shown before photo.recycle() frees its
			// pixels. Saving writes the file that updateLoginUI later finds, so a later refresh
			// reads the avatar from disk.
			mAif.hideProgressDialog();
			chickable(true);
			PictureActivityUtil.savePhoto2Sdcard(photo, mUserCenter
					.getCurrentIdAndType().userId);
			showPhoto2View(photo);
			photo.recycle();
			// 使用完删除temp.jpg
			File tmpFile = new File(PictureActivityUtil.PHOTO_DIR, "temp.jpg");
			if (tmpFile != null && tmpFile.exists()) {
				tmpFile.delete();
			}
			break;
		// 头像设置失败
		case 48:
			Log.i("zc", "上传头像失败!");
			// The progress dialog, chooser and disabled rows are reset before any report. Server
			// errors (type 2) with codes 1085, 1087, 1088 or 1403 show the matching text from
			// UserCenterError_server.CENTER_ERROR; other codes get the generic dialog.
			mAif.hideProgressDialog();
			chickable(true);
			ll_choose_photo_dialog.setVisibility(View.GONE);
			UserCenterError errorsetphoto = (UserCenterError) event;
			if (errorsetphoto.errorType == 2) {
				int code = errorsetphoto.errorCode;
				switch (code) {

				case 1085:
				case 1087:
					mAif.showAlert(UserCenterError_server.CENTER_ERROR
							.getString(code));
					break;
				case 1088:
					mAif.showAlert(UserCenterError_server.CENTER_ERROR
							.getString(code));
					break;
				case 1403:
					mAif.showAlert(UserCenterError_server.CENTER_ERROR
							.getString(code));

					break;

				default:
					final String message = mContext.getResources().getString(
							R.string.event_setuserphoto_fail, eventType, event);
					mAif.showDialog(R.string.event_title, message,
							R.drawable.ic_launcher);
					break;

				}
			} else if (errorsetphoto.errorType == 1) {
				int errorCode = errorsetphoto.errorCode;
				switch (errorCode) {
				case 1:
					mAif.showAlert(R.string.event_network_is_unavialable);
					break;
				default:
					final String message = mContext.getResources().getString(
							R.string.event_setuserphoto_fail, eventType, event);
					mAif.showDialog(R.string.event_title, message,
							R.drawable.ic_launcher);
					break;
				}
			}
			break;
		// 通过服务器更新头像
		case 49:
			Log.i("zc", "下载头像成功!");
			byte[] bytes = (byte[]) event;
			// decodeByteArray returns null for bytes it cannot decode; then nothing is shown or
			// saved, but BasePage still gets the event. A decoded image is saved under the current
			// userId, so later refreshes read it from file.
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap == null) {
				break;
			}
			img_user_icon.setImageBitmap(bitmap);
			PictureActivityUtil.savePhoto2Sdcard(bitmap, mUserCenter
					.getCurrentIdAndType().userId);
			showPhoto2View(bitmap);
			break;
		}
		// Runs for every event type after this page's own handling.
		super.getUserPhoto(eventType, event);
	}

	/**
	 * 判断文件存不存在
	 *
	 * @param strFile
	 * @return
	 */
	public boolean fileExists(String strFile) {
		boolean flag;
		File file = new File(strFile);
		// isFile already implies the path exists, so a directory at that path gives false.
		if (file.isFile() && file.exists()) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * sd卡是否存在
	 *
	 * @return
	 */
	private boolean ExistSDCard() {
		// Only MEDIA_MOUNTED counts; read-only mounts and all other states return false.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设备解绑确认退出对话框
	 *
	 * @param sn
	 *
	 */
	private void showExitDialog(String sn) {
		// Each call builds a new Dialog and replaces the reference in mExitDialog. The sn is put
		// into text_sn_exit2 with String.format. Confirming cancels the dialog and opens page 60;
		// the other button only dismisses it, and touches outside the dialog do not close it.
		mExitDialog = new Dialog(mContext, R.style.Dialog);
		mExitDialog.setContentView(R.layout.layout_dialog_sn_solutions);
		mExitDialog.setCanceledOnTouchOutside(false);
		final TextView textView = (TextView) mExitDialog
				.findViewById(R.id.tv_message2);
		String textContent = mContext.getResources().getString(
				R.string.text_sn_exit2);
		textContent = String.format(textContent, sn);
		textView.setText(textContent);
		TextView previous = (TextView) mExitDialog.findViewById(R.id.tv_add);
		previous.setText(mContext.getResources().getString(
				R.string.txt_str_sn_yes));
		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mExitDialog && mExitDialog.isShowing()) {
					mExitDialog.cancel();
				}
				mAif.showPage(getMyViewPosition(),
						60, -1, null,
						-1, MAnimation.push_left_in, MAnimation.push_left_out);
			}
		});
		TextView next = (TextView) mExitDialog.findViewById(R.id.tv_cancel);
		next.setText(mContext.getResources()
				.getString(R.string.txt_str_sn_no));
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mExitDialog.dismiss();
			}
		});
		if (!mExitDialog.isShowing()) {
			mExitDialog.show();
		}
	}

}
