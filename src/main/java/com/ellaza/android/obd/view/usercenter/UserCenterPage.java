/*
 * Drives the user-center screen: it shows login and register buttons or the user's avatar
 * depending on login state, lists settings rows in portrait, and routes taps, the back key and
 * upward flings to other pages through showPage and showPrevious. Setting an avatar is split
 * across calls: onActivityResult keeps the cropped bitmap in the photo field and starts the
 * upload, and getUserPhoto later saves, shows and recycles that same bitmap when the success event
 * arrives. A server-sent avatar arrives in getUserPhoto as bytes and is decoded there.
 * Configs.useridofphoto, written in getUserPhoto and read in updateLoginUI, stops repeated server
 * requests for a user's avatar.
 */
package com.ellaza.android.obd.view.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.activity.SpecialDataActivity;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.PictureActivityUtil;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;
import com.ellaza.obd.car.CarDao;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.io.File;
import java.io.IOException;

/**
 * 个人中心页
 */
public class UserCenterPage extends BasePage implements View.OnClickListener, GestureDetector.OnGestureListener , AdapterView.OnItemClickListener{

	private static final String TAG = "UserCenterPage";
	/**
	 * Replaced by every showExitDialog call; the dialog's button listeners read this field to
	 * close whichever dialog is current.
	 */
	Dialog mExitDialog = null;
	/**
	 * Singleton captured once per page; all login, token and photo calls here go through it.
	 */
	private UserCenter mUserCenter = UserCenter.getInstance();
	private View rl_user_center_bg;
	private ImageView img_user_icon;
	/**
	 * Set in the constructor and refreshed by updateLoginUI for the current user before it picks
	 * the avatar branch.
	 */
	private boolean exists; /* 是否本地存在头像的标识 */
	boolean isService;

	private View txt_login_button; /* 登陆的按钮 */
	private View txt_user_new; /* 注册的按钮 */

	private GestureDetector mGestureDetector;

	/**
	 * Same view as the back button whose click listener is set earlier in the constructor; the
	 * logged-out branch of updateLoginUI swaps its image.
	 */
	private ImageView iv_back; /* 根布局的视图控件 */
	/**
	 * Camera/gallery/cancel panel; starts hidden, and the back key, a successful crop, a failed
	 * upload and showPhoto2View all hide it again.
	 */
	private LinearLayout ll_choose_photo_dialog; /* 根布局的视图控件 */

	/**
	 * Pixels of upward travel, e1.getY() minus e2.getY(), that onFling needs before it leaves the
	 * page.
	 */
	private static final int HORIZONTALLY_MIN_DISTANCE = 50;

	/**
	 * Saved in onAttachedToWindow and handed to showPrevious by goBack, so going back returns to
	 * the page that opened this one.
	 */
	private int mFromViewFlag;
	private TextView tv_go_mileage;
	private TextView tv_go_message;
	
	/**
	 * Only assigned outside landscape; in landscape it stays null and no settings rows are built.
	 */
	private ListView mListView;

	public UserCenterPage(final Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
		mContext = context;
		// Every touch on the root goes to the gesture detector so an upward fling closes the page;
		// returning true consumes the event. The detector is assigned later in this constructor,
		// before any touch can be dispatched to this listener.
		rootview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
		rl_user_center_bg = rootview.findViewById(R.id.rl_user_center_bg);
		rootview.findViewById(R.id.iv_back).setOnClickListener(this);
		img_user_icon = (ImageView) rootview.findViewById(R.id.img_user_icon);
		img_user_icon.setOnClickListener(this);
		rootview.findViewById(R.id.btn_user_info_edit).setOnClickListener(this);
		// Avatar path is PHOTO_DIR/<userId>/photo.png for the current user; updateLoginUI
		// recomputes the flag when it runs.
		exists = fileExists(PictureActivityUtil.PHOTO_DIR
				+ "/"
				+ mUserCenter.getCurrentIdAndType().userId
				+ "/photo.png");
		txt_login_button = rootview.findViewById(R.id.txt_login_button);
		txt_login_button.setOnClickListener(this);
		txt_user_new = rootview.findViewById(R.id.txt_user_new);
		txt_user_new.setOnClickListener(this);

		// ll_choose_photo_dialog

		btn_camera = (Button) rootview.findViewById(R.id.btn_camera);
		btn_camera.setOnClickListener(this);
		btn_pick_picture = (Button) rootview.findViewById(R.id.btn_pick_picture);
		btn_pick_picture.setOnClickListener(this);
		btn_cancel = (Button) rootview.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		ll_choose_photo_dialog = (LinearLayout) rootview
				.findViewById(R.id.ll_choose_photo_dialog);
		// The photo panel starts hidden.
		ll_choose_photo_dialog.setVisibility(View.GONE);

		line_integral = (LinearLayout) rootview
				.findViewById(R.id.line_integral);

		mGestureDetector = new GestureDetector(context, this);

		// Must be found before updateLoginUI runs, since its logged-out branch sets this view's
		// image.
		iv_back = (ImageView) rootview.findViewById(R.id.iv_back);

		// Placed after the lookups of the login and register buttons, the icon, iv_back and the
		// photo panel, because updateLoginUI and showPhoto2View use all of them.
		updateLoginUI(mUserCenter.loginAutomatically());

		tv_go_mileage = (TextView) rootview.findViewById(R.id.tv_go_mileage);
		tv_go_mileage.setOnClickListener(this);

		tv_go_message = (TextView) rootview.findViewById(R.id.tv_go_message);
		tv_go_message.setOnClickListener(this);
		
		isShowRed();
		
		// The settings list is only wired up in portrait or square layouts; the landscape layout
		// gets no adapter or item listener.
		if (((Activity) getContext()).getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			mListView = (ListView) rootview.findViewById(R.id.lv);
			mListView.setAdapter(new LocalAdapter());

			mListView.setOnItemClickListener(this);
		}

	}

	private void isShowRed() {
	}

	/**
	 * Event 45 asks UserCenter for the photo, event 46 goes to the base class, and any other event
	 * is dropped.
	 */
	@Override
	public void getUserInfo(int event, Object data) {
		switch (event) {
		case 45:
			mUserCenter.getPhoto();
			break;
		case 46:
			super.getUserInfo(event, data);
			break;
		default:
			break;
		}

	}

	/**
	 * Logged in: hides both buttons and shows the local avatar file with rounded corners if
	 * present; with no file it asks the server for user info unless Configs.useridofphoto already
	 * matches this user. Logged out: shows both buttons, the down-arrow back image and the default
	 * icon. The logged-in branch leaves iv_back's image unchanged.
	 */
	private void updateLoginUI(boolean isLogin) {
		if (isLogin) {
			txt_login_button.setVisibility(View.GONE);
			txt_user_new.setVisibility(View.GONE);
			exists = fileExists(PictureActivityUtil.PHOTO_DIR
					+ "/"
					+ mUserCenter.getCurrentIdAndType().userId
					+ "/photo.png");
			if (exists) {
				showPhoto2View(PictureActivityUtil
						.getCropPhotoFromSdcard(mUserCenter
								.getCurrentIdAndType().userId));
			} else {
				if (Configs.useridofphoto != mUserCenter.getCurrentIdAndType().userId) {
					UserCenter.getInstance().getInfoFromServer();
				}
			}
		} else {
			txt_login_button.setVisibility(View.VISIBLE);
			txt_user_new.setVisibility(View.VISIBLE);
			iv_back.setImageResource(R.drawable.btn_user_center_down);
			img_user_icon.setImageResource(R.drawable.default_user_icon);
		}
	}

	@Override
	public void onTitleBarAnimationEnd() {
		// Hides the title bar once its animation completes.
		getTitleRootView().setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttachedToWindow(int flag, int position) {
		// Stored before calling super so goBack has the opener's flag from the first attach.
		mFromViewFlag = flag;
		super.onAttachedToWindow(flag, position);
	}

	@Override
	public void onRestart(int flag) {
		isShowRed();
		super.onRestart(flag);
		// Re-runs the login check on return so the buttons and avatar match the current login
		// state.
		updateLoginUI(mUserCenter.loginAutomatically());
	}

	private LinearLayout line_integral;

	@Override
	public void onAnimationEnd(Animation animation, int fromFlag) {
		super.onAnimationEnd(animation, fromFlag);
		// Checked at the end of each page animation: the points row shows only while a non-empty
		// user token exists, so logging out hides it on the next transition.
		String token = UserCenter.getInstance().getCurrentUserToken();
		if (TextUtils.isEmpty(token)) {
			line_integral.setVisibility(View.GONE);
		} else {
			line_integral.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is always consumed; other keys return what the base class decides.
		boolean consume = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open photo panel with a fade-out and stays on this page; only a
			// second back leaves.
			if (ll_choose_photo_dialog.getVisibility() == View.VISIBLE) {
				ll_choose_photo_dialog.setVisibility(View.GONE);
				ll_choose_photo_dialog.startAnimation(MAnimation.fade_out_map1);
			} else {
				// Title animation type 1 is set before each goBack call in this class.
				setTitleAminType(1);
				goBack();
			}
		} else {
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_CENTER;
	}

	@Override
	public void onDetachedFromWindow(int flag) {
		super.onDetachedFromWindow(flag);
	}

	@Override
	public void onClick(View v) {
		// Most branches push a page with left-slide animations and VIEW_FLAG_NONE, passing this
		// page's position as the origin.
		switch (v.getId()) {
		case R.id.btn_user_info_edit:
			this.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_INFO_EDIT,
					Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.iv_back:
			setTitleAminType(1);
			goBack();
			break;
		case R.id.txt_login_button:
			// Records an analytics event before opening the login page.
			MobclickAgentEx.onEvent(mContext, "usercenter_event", "点击登录");
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN,
					Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.txt_user_new:
			showPage(getMyViewPosition(),
					Configs.VIEW_POSITION_USER_REGISTE,
					Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_user_settings:
			MobclickAgentEx.onEvent(mContext, "usercenter_event", "点击设置");
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_SETTINGS,
					Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_app_about:

			MobclickAgentEx.onEvent(mContext, "usercenter_event", "点击关于");

			showPage(getMyViewPosition(), Configs.VIEW_POSITION_APP_ABOUT,
					Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_buy_device:

			MobclickAgentEx.onEvent(mContext, "usercenter_event", "点击购买");
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_BUY,
					Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.tv_go_message:
			// The URL's ${...} placeholders are passed unfilled; SpecialDataActivity receives it
			// under the "url" extra.
			Intent mIntent = new Intent((Activity) mContext, SpecialDataActivity.class);
			mIntent.putExtra("url",
					"http://life.example/w/3in1/list.html?channel=${channel}&version=${version}&city=${city}&useProduct=${useProduct}");
			UtilTools.startNextActivity(mIntent, (Activity) mContext);
			break;
		case R.id.tv_go_mileage:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_INTEGRAL_CENTER,
					Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_add_device:
			MobclickAgentEx.onEvent(mContext, "usercenter_event", "连接设备");

			// Uses the first locally stored car only: a non-empty sn opens the confirmation
			// dialog, an empty sn opens the not-bound page, and with no cars nothing happens.
			LocalUserCarResult  userCars=  CarDao.queryLocalUserCar();
			if(userCars.userCars != null && userCars.userCars.length >0){
				UserCar uCar=userCars.userCars[0];
				if(!TextUtils.isEmpty(uCar.sn)){
					showExitDialog(uCar.sn);
				}else{
					showPage(getMyViewPosition(), Configs.VIEW_SN_NOT_BINDING,
							Configs.VIEW_FLAG_NONE, null,
							Configs.VIEW_POSITION_NONE,
							MAnimation.push_left_in, MAnimation.push_left_out);
				}
			}

		default:
			break;
		}
	}

	private Button btn_camera;
	private Button btn_pick_picture;
	private Button btn_cancel;
	private Context mContext;
	/**
	 * Cropped avatar held between onActivityResult and the upload-success event in getUserPhoto,
	 * which recycles it.
	 */
	private Bitmap photo;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// -1 is Activity.RESULT_OK; cancelled or failed results are ignored.
		if (resultCode != -1) {
			return;
		}

		switch (requestCode) {
		// 168 and 169 hand the returned data to PictureActivityUtil for cropping; 170 carries the
		// cropped bitmap in the "data" extra.
		case 168:
			PictureActivityUtil.doCropCameraPhoto(getContext(),
					getActivityInterface(), data);
			break;
		case 169:
			PictureActivityUtil.doCropPhoto(mContext, getActivityInterface(),
					data);
			break;
		case 170:
			// 获取裁剪结果
			photo = data.getParcelableExtra("data");
			if (photo != null) {
				try {
					// Only an official account uploads; it also needs external storage mounted.
					// Each break here leaves the switch, so the panel-hiding line below runs only
					// after a started upload.
					if (UserCenter.getInstance().getCurrentIdAndType().official) {
						boolean existSDCard = ExistSDCard();
						if (existSDCard) {
							// The progress dialog opened next is closed by event 47 or 48 in
							// getUserPhoto.
							mUserCenter.setPhoto(photo);
							getActivityInterface()
									.showProgressDialog(R.string.setphoto);
						} else {
							showAlert(R.string.no_sdcard);
							break;
						}
					} else {
						showAlert(R.string.pleaselogin);
						ll_choose_photo_dialog.setVisibility(View.GONE);
						break;
					}
					ll_choose_photo_dialog.setVisibility(View.GONE);
				} catch (IOException e) {
					// An IOException is only printed; the panel-hiding line after the upload call
					// is then skipped and the panel stays as it was.
					e.printStackTrace();
				}
			}

			break;
		}
	}

	/**
	 * Returns false and changes nothing for a null bitmap; otherwise shows a rounded-corner copy
	 * as the icon and hides the photo panel.
	 */
	private boolean showPhoto2View(Bitmap photoImage) {
		boolean isGetPhoto = true;
		if (photoImage == null) {
			isGetPhoto = false;
		} else {
			Bitmap data = PictureActivityUtil.getRoundedCornerBitmap(
					photoImage, mContext, true);
			img_user_icon.setImageBitmap(data);
			ll_choose_photo_dialog.setVisibility(View.GONE);
		}
		return isGetPhoto;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Example: e1.getY()=400, e2.getY()=320 gives 80 > 50, an upward swipe, so the page closes. A
	 * fling with velocityX exactly 0 is ignored however far it travels.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean isFlygo = false;
		if (e1 != null && e2 != null && (e1.getY() - e2.getY()) > HORIZONTALLY_MIN_DISTANCE
				&& Math.abs(velocityX) > 0) {
			setTitleAminType(1);
			goBack();
			isFlygo = true;
		}
		return isFlygo;
	}

	/**
	 * Returns to the opener recorded in mFromViewFlag with push-up animations.
	 */
	private void goBack() {
		showPrevious(mFromViewFlag,MAnimation.push_up_in,
				MAnimation.push_up_out);

	}

	@Override
	public void onTripEnd(SingleTripInfo data, int event) {
		// Base handling is skipped only when all three hold: demo device, panel present, and panel
		// visible; an open photo panel on a demo device is not interrupted by trip-end handling.
		if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice||ll_choose_photo_dialog==null||ll_choose_photo_dialog.getVisibility()!=View.VISIBLE) {
			super.onTripEnd(data, event);
		}
	}
	@Override
	public void alarmCallback(int event, Object data) {
		// Same condition as onTripEnd, applied to alarms.
		if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice||ll_choose_photo_dialog==null||ll_choose_photo_dialog.getVisibility()!=View.VISIBLE) {
			super.alarmCallback(event, data);
		}
	}

	@Override
	public void getUserPhoto(int event, Object data) {
		switch (event) {
		// Upload succeeded: photo is saved under the user's id and shown before recycle, because
		// both steps read its pixels; PHOTO_DIR/temp.jpg is then deleted if present.
		case 47:
			getActivityInterface().hideProgressDialog();

			PictureActivityUtil.savePhoto2Sdcard(photo, mUserCenter.getCurrentIdAndType().userId);

			showPhoto2View(photo);
			photo.recycle();
			File cur = new File(PictureActivityUtil.PHOTO_DIR,
				"temp.jpg");
			if (cur != null && cur.exists()) {
				cur.delete();
			}
			break;

		// Upload failed: the progress dialog and panel close before any message appears.
		case 48:
			getActivityInterface().hideProgressDialog();

			ll_choose_photo_dialog.setVisibility(View.GONE);

			UserCenterError error = (UserCenterError) data;

			if (error.errorType == 2) {
				int errorCode = error.errorCode;

				switch (errorCode) {
				// Server errors 1085, 1087, 1088 and 1403 show the text from
				// UserCenterError_server.CENTER_ERROR; any other server code shows a dialog
				// formatted with the event number and data.
				case 1085:
					showAlert(UserCenterError_server.CENTER_ERROR
							.getString(errorCode));
					break;

				case 1087:
					showAlert(UserCenterError_server.CENTER_ERROR
							.getString(errorCode));
					break;
				case 1088:
					showAlert(UserCenterError_server.CENTER_ERROR
							.getString(errorCode));
					break;

				case 1403:
					showAlert(UserCenterError_server.CENTER_ERROR
							.getString(errorCode));
					break;
				default:
					String errMessage = mContext.getResources().getString(
							R.string.event_setuserphoto_fail, event,
							data);
					getActivityInterface().showDialog(R.string.event_title,
							errMessage, R.drawable.ic_launcher);
					break;
				}

			} else if (error.errorType == 1) {
				int errorCode = error.errorCode;

				switch (errorCode) {
				// Network error code 1 has its own alert; other network codes fall to the generic
				// dialog.
				case 1: // 网络不可用
					showAlert(R.string.event_network_is_unavialable);
					break;
				default:
					String errMessage = mContext.getResources().getString(
							R.string.event_setuserphoto_fail, event,
							data);
					getActivityInterface().showDialog(R.string.event_title,
							errMessage, R.drawable.ic_launcher);
					break;
				}

			}
			break;

		case 49:
			// Server-sent avatar bytes; undecodable bytes give a null bitmap and are ignored. A
			// decoded image is saved to storage and then shown with rounded corners, replacing the
			// plain image set first.
			byte[] photoData = (byte[]) data;
			Bitmap photoImage = BitmapFactory.decodeByteArray(
				photoData, 0, photoData.length);
			if (photoImage != null) {
				img_user_icon.setImageBitmap(photoImage);

				PictureActivityUtil.savePhoto2Sdcard(photoImage, mUserCenter.getCurrentIdAndType().userId);
				showPhoto2View(photoImage);
			}
			break;

		case 50:
			UserCenterError error5 = (UserCenterError) data;

			// For error type 2 every code shows the fail5 dialog.
			if (error5.errorType == 2) {
				int errorCode = error5.errorCode;
				switch (errorCode) {

				default:
					String errMessage = mContext.getResources().getString(
							R.string.event_setuserphoto_fail5,
							event, data);
					getActivityInterface().showDialog(R.string.event_title,
							errMessage, R.drawable.ic_launcher);
					break;
				}

			} else if (error5.errorType == 1) {

				int errorCode = error5.errorCode;

				switch (errorCode) {
				case 1: // 网络不可用
					showAlert(R.string.event_network_is_unavialable);
					break;
				case 4:
					// Code 4 records this user in Configs.useridofphoto, and updateLoginUI then
					// stops asking the server for the avatar of that user.
					Configs.useridofphoto = mUserCenter
							.getCurrentIdAndType().userId;
					break;
				default:
					String errMessage = mContext.getResources().getString(
							R.string.event_setuserphoto_fail, event,
							data);
					getActivityInterface().showDialog(R.string.event_title,
							errMessage, R.drawable.ic_launcher);
					break;
				}

			}
			break;

		default:
			break;
		}

		// The base class sees every photo event, after the handling above.
		super.getUserPhoto(event, data);
	}

	/**
	 * isFile is false for directories and missing paths, so a directory named photo.png does not
	 * count.
	 */
	public boolean fileExists(String fileName) {
		File file = new File(fileName);
		return file.isFile() && file.exists();
	}

	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount returns false.
	 */
	private boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * Builds a fresh non-cancelable-by-outside-touch dialog with the serial number formatted into
	 * text_sn_exit2; yes closes it and opens the binding page, no just dismisses it.
	 */
	private void showExitDialog(String sn) {
		mExitDialog = new Dialog(mContext, R.style.Dialog);
		mExitDialog.setContentView(R.layout.layout_dialog_sn_solutions);
		mExitDialog.setCanceledOnTouchOutside(false);
		

		
		TextView tv2 = (TextView) mExitDialog.findViewById(R.id.tv_message2);
		String str = mContext.getResources().getString(R.string.text_sn_exit2);
		
		String str_sn_exit = String.format(str, sn);
		
		tv2.setText(str_sn_exit);

		TextView tv_yes = (TextView) mExitDialog.findViewById(R.id.tv_add);
		String tvyes = mContext.getResources().getString(R.string.txt_str_sn_yes);
		tv_yes.setText(tvyes);
		tv_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mExitDialog != null && mExitDialog.isShowing()) {
					mExitDialog.cancel();
				}
				showPage(getMyViewPosition(), Configs.VIEW_SN_BINDING,
						Configs.VIEW_FLAG_NONE, null,
						Configs.VIEW_POSITION_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			}
		});

		TextView tv_no = (TextView) mExitDialog.findViewById(R.id.tv_cancel);
		String tvno = mContext.getResources().getString(R.string.txt_str_sn_no);
		tv_no.setText(tvno);
		tv_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//退出弹框
				mExitDialog.dismiss();
			}
		});
		if (!mExitDialog.isShowing()) {
			mExitDialog.show();
		}
	}
	
/**
 * Settings rows come from R.array.setting_names; each row's position doubles as its item and id,
 * and onItemClick maps positions to pages in the same order.
 */
private class LocalAdapter extends BaseAdapter {
		
		
		private String[] names = mContext.getResources().getStringArray(R.array.setting_names);
		

		public LocalAdapter() {

		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows through the ViewHolder tag, so findViewById runs only when a
			// row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_user_center_list, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_redPoint = (TextView) convertView.findViewById(R.id.tv_redPoint);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(names[position]);

			// Row 5, which onItemClick opens as the electronic setting page, shows a red dot while
			// ISELETRONICUPDATE is set; INVISIBLE keeps the dot's space so labels don't shift.
			if(position == 5 && PreferencesConfig.ISELETRONICUPDATE.get()){
				holder.tv_redPoint.setVisibility(View.VISIBLE);
			} else{
				holder.tv_redPoint.setVisibility(View.INVISIBLE);

			}
			return convertView;
		}

		
		class ViewHolder{
			TextView tv_name;
			TextView tv_redPoint;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the order of setting_names; any position from 10 up does nothing.
		switch (position) {
		case 0:
			// Same first-car check as the add-device click in onClick.
			LocalUserCarResult  userCars=  CarDao.queryLocalUserCar();
			if(userCars.userCars != null && userCars.userCars.length >0){
				UserCar uCar=userCars.userCars[0];
				if(!TextUtils.isEmpty(uCar.sn)){
					showExitDialog(uCar.sn);
				}else{
					showPage(getMyViewPosition(), Configs.VIEW_SN_NOT_BINDING,
							Configs.VIEW_FLAG_NONE, null,
							Configs.VIEW_POSITION_NONE,
							MAnimation.push_left_in, MAnimation.push_left_out);
				}
			}
			
			break;
		case 1:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_CAR_SETTING,
					Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			
			break;
		case 2:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_CAR_CONTROL_SETTING,
					Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case 3:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_CAR_DRIVE_SETTING,
					Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case 4:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_SYNCHRONIZATION_REPORT_SETTING,
					Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case 5:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_ELECTRONIC_SETTING,
					Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case 6:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_BUY,
					Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case 7:
			// The link opens in an external viewer only when the network is available; otherwise a
			// long toast says no network is available.
			if (UtilTools.isNetworkAvailable(((Activity) mContext))) {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://s.example/pLwhN0d")));
			}else{
				Toast.makeText(mContext, "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			break;
		case 8:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_REPORT_USE_PROBLEM,
					Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case 9:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_ABOUT_SETTING,
					Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;

		default:
			break;
		}
	}
}
