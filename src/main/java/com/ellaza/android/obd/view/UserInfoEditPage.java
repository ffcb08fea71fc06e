/*
 * Shows the logged-in user's account and name and lets them open the password page or log out. It
 * also handles the results of a photo pick, capture and crop flow for the avatar. The constructor
 * registers every button with this listener, hides the photo chooser and shows the cropped avatar
 * read from the SD card for the current user id. In onActivityResult, a picked or shot photo is
 * passed on for cropping, and the cropped bitmap is saved under the user id, shown rounded and
 * then recycled. Back either closes the chooser, if it is visible, or returns to the page recorded
 * in onAttachedToWindow.
 */
package com.ellaza.android.obd.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.PictureActivityUtil;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserInfo;

import java.io.File;

public class UserInfoEditPage extends BasePage implements android.view.View.OnClickListener {
	
	public UserInfoEditPage(Context context, View rootview, ActivityInterface af) {
		super(context, rootview, af);
		rootview.findViewById(R.id.rl_modifi_pwd).setOnClickListener(this);
		rootview.findViewById(R.id.btn_logout).setOnClickListener(this);
		setTitleViewOnClickListener(R.id.iv_back, this);
		btn_camera = (Button) rootview.findViewById(R.id.btn_camera);
		btn_camera.setOnClickListener(this);
		btn_pick_picture = (Button) rootview.findViewById(R.id.btn_pick_picture);
		btn_pick_picture.setOnClickListener(this);
		btn_cancel = (Button) rootview.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		ll_choose_photo_dialog = (LinearLayout) rootview.findViewById(R.id.ll_choose_photo_dialog);
		// The chooser starts hidden; onKeyDown, showPhoto2View, onTripEnd and alarmCallback all
		// decide what to do from its visibility.
		ll_choose_photo_dialog.setVisibility(View.GONE);
		img_user_icon = (ImageView) rootview.findViewById(R.id.img_user_icon);
		img_user_icon.setOnClickListener(this);
		// mUserInfo is read once here, so the account and name below show the local info as it was
		// at construction and are not refreshed elsewhere in this class.
		mUserInfo = mUserCenter.getLocalInfo();
		tv_name = (TextView) rootview.findViewById(R.id.tv_name);
		tv_account = (TextView) rootview.findViewById(R.id.tv_account);
		tv_account.setText(mUserInfo.getAccount());
		tv_name.setText(mUserInfo.getName());
		// 从SDCard读取头像
		showPhoto2View(PictureActivityUtil.getCropPhotoFromSdcard(mUserCenter.getCurrentIdAndType().userId));
	}

	@Override
	public void onAttachedToWindow(int from, int flag) {
		super.onAttachedToWindow(from, flag);
		// Records the page we came from so that Back and the back icon return to it; until this
		// runs, the field's default index is used.
		previousPageIndex = from;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
        switch (keyCode) {
        	// Back first dismisses a visible photo chooser with a fade-out, and only a second Back
        	// leaves the page; in both cases the key is consumed.
        	case KeyEvent.KEYCODE_BACK:
        		// 如果选择头像对话框的控件处于显示状态
        		if (ll_choose_photo_dialog.getVisibility() == View.VISIBLE) {
        			ll_choose_photo_dialog.setVisibility(View.GONE);
        			ll_choose_photo_dialog.startAnimation(MAnimation.fade_out_map1);
        		} else {
        			showPrevious(previousPageIndex,MAnimation.push_right_in,MAnimation.push_right_out);
        		}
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
	private int previousPageIndex = 7;
	private UserCenter mUserCenter = UserCenter.getInstance();
	// 摄像头
	private Button btn_camera;
	// 选择照片
	private Button btn_pick_picture;
	// 取消按钮
	private Button btn_cancel;
	// 选择头像对话框
	private LinearLayout ll_choose_photo_dialog;
	// 用户头像
	private ImageView img_user_icon;
	private UserInfo mUserInfo;
	// 用户名称
	private TextView tv_name;
	// 用户账号
	private TextView tv_account;
	// 拍照时的请求代码
	public final static int CAMERA_RESULT = 34952;
	
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_INFO_EDIT;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_modifi_pwd:
				showPage(this.getMyViewPosition(), Configs.VIEW_POSITION_USER_PWD_MODIFI, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
				break;
			case R.id.iv_back:
				showPrevious(previousPageIndex,MAnimation.push_right_in,MAnimation.push_right_out);
				break;
			// 退出登录
			case R.id.btn_logout:
				// Logs out, shows the success alert and jumps to the login page, then stops any
				// reconnect attempt before closing the device.
				mUserCenter.logout();
				showAlert(R.string.event_useredit_succ);
				getActivityInterface().showJumpPrevious(this.getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN, MAnimation.push_right_in, MAnimation.push_right_out);
				// 取消正在重连的时候关闭设备
				Manager.getInstance().cancelReconnecting();
				Manager.getInstance().closeDevice();
				break;
			default:
				break;
		}
		
	}

	/**
	 * Left empty: the logout button already shows its own alert and navigates right after calling
	 * logout.
	 */
	@Override
	public void logoutResponse(int event, Object data) {
	}
	
	/**
	 * When given null, it returns false and leaves both the icon and the chooser as they are; the
	 * constructor passes in whatever was read from the SD card.
	 */
	private boolean showPhoto2View(Bitmap photoImage) {
		boolean result = false;
		if (photoImage != null) {
			// 设置圆角显示
			Bitmap bitmapWithRoundedCorner = PictureActivityUtil.getRoundedCornerBitmap(photoImage, getContext(), false);
			img_user_icon.setImageBitmap(bitmapWithRoundedCorner);
			ll_choose_photo_dialog.setVisibility(View.GONE);
			result = true;
		}
		return result;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 成功返回
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

				// 选择照片
				case 169:
					PictureActivityUtil.doCropPhoto(getContext(),getActivityInterface(),data);
					break;
	
				// 拍照得到照片
				case 168:
					PictureActivityUtil.doCropCameraPhoto(getContext(),getActivityInterface(),data);
					break;
	
				// 裁剪完毕
				case 170:
					// The crop result carries the image in the "data" extra; it is saved and shown
					// before recycle(), because a recycled bitmap can no longer be drawn or
					// compressed.
					Bitmap cropPhotoImage = (Bitmap) data.getParcelableExtra("data"); // 获取bitmap格式的图片
					// 保存图像到SDCard
					PictureActivityUtil.savePhoto2Sdcard(cropPhotoImage, mUserCenter.getCurrentIdAndType().userId);
					// 显示给用户看
					showPhoto2View(cropPhotoImage);
					// 释放
					cropPhotoImage.recycle();
					// Deletes temp.jpg from PictureActivityUtil.PHOTO_DIR, if it exists, once the
					// cropped image has been stored.
					File file = new File(PictureActivityUtil.PHOTO_DIR, "temp.jpg");
					if (file != null && file.exists()) {
						file.delete();
					}
					break;
			}
		}
	}
	
	@Override
	public void onTripEnd(SingleTripInfo lastTripDetail, int event) {
		// While a demo device is in use and the photo chooser is open, the trip-end callback is
		// dropped; otherwise the base handling runs.
		if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice && ll_choose_photo_dialog != null && ll_choose_photo_dialog.getVisibility() == View.VISIBLE) {
		} else {
			super.onTripEnd(lastTripDetail, event);
		}
	}
	
	@Override
	public void alarmCallback(int status, Object data) {
		switch (status) {
			// Same rule as onTripEnd, applied to status 12; every other status matches no case and
			// never reaches the base class.
			case 12:
				if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice && ll_choose_photo_dialog != null && ll_choose_photo_dialog.getVisibility() == View.VISIBLE) {
				}else {
				super.alarmCallback(status,data);}
				break;
		}
	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
