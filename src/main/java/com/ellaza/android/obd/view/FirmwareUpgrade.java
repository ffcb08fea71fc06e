/*
 * Runs the OBD firmware upgrade screen. On creation and restart it first requires a VIN, then asks
 * the Firmware singleton for a new version after a 200 ms delay, and firmware() turns the check
 * result into screen state or an error dialog. The upgrade button, usable only once the disclaimer
 * box is ticked, downloads the image; a notice dialog then starts the flash, whose callback
 * reports progress and the result. The restore button repeats the check with SELECT_TAG as the
 * third car parameter, so the result opens a restore dialog that chains the download and flash
 * through restorefu. Firmware callbacks post their UI work onto the main looper through mHandler,
 * and every download and flash uses the versionInfo from the last successful check.
 */
package com.ellaza.android.obd.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.widget.Dialog;
import com.ellaza.obd.CarDetail;
import com.ellaza.obd.Firmware;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.io.File;

public class FirmwareUpgrade extends BasePage implements View.OnClickListener {

	/**
	 * tv_version shows firmware.getVersion() after each check result, tv_newversion shows the
	 * version found, and tv_download_progress labels both download and flash progress.
	 */
	private TextView tv_version, tv_newversion, tv_content, tv_download_progress;
	private Button bt_up, btn_restore;
	protected ActivityInterface mAif;
	private ProgressBar progressbar;
	private ImageView iv_finish_firmware, iv_firmware, mTitleView;
	/**
	 * Assigned only inside the delayed check runnables, so firmware() and the upgrade and restore
	 * handlers rely on a check having run first.
	 */
	private Firmware firmware;
	/**
	 * Set only when a check answers with code 20 and null until then; while it is null, no
	 * download or flash is started.
	 */
	private Firmware.VersionInfo versionInfo;
	public static final String TAG = "FirmwareUpgrade";
	private TextView disclaimer, title_content, tv_title_version,
			tv_title_newversion;
	private CheckBox cb_disclaimer;
	/**
	 * Filled by setFilterObj and handed to Firmware.initParma; a flag 2 object leaves thirdCar
	 * unchanged, so it may still be null.
	 */
	private String firstCar, secondCar, thirdCar;
	private Context mContext;
	/**
	 * Sent as the third car parameter by the restore check and compared with thirdCar in
	 * firmware() to decide whether the restore dialog opens.
	 */
	private final String SELECT_TAG = "9";
	/**
	 * False after checkVersion and true after checkCommonVersion; read only by the code 20 branch
	 * of firmware().
	 */
	private boolean restoreCheck;
	/**
	 * fu holds the flash callback built in showOtaNotice, which promptFirmwareFailed reuses for a
	 * retry; restorefu first holds the restore download callback and is then replaced by the
	 * restore flash callback, which restoreFirmwareFailed reuses.
	 */
	private Firmware.UpgradeCallback fu, restorefu;
	/**
	 * While false, onKeyDown still consumes the back key but does not navigate; isShowButton and
	 * isFinishfFirmware switch it.
	 */
	Boolean isReturn = true;
	/**
	 * Becomes false after a successful flash, which turns the upgrade button into a call to
	 * restartApp.
	 */
	Boolean isExit = true;
	/**
	 * Bound to the main looper so that firmware callbacks can update views; the two version checks
	 * are also delayed through it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * One dialog shared by the VIN prompt, notV3 and promptHttpFailed; each of these sets its
	 * message, button text and click listener again before showing it.
	 */
	Dialog dialog;
	/**
	 * Stays 16 until onAttachedToWindow stores the real sender page; used by showPrevious when
	 * leaving.
	 */
	private int previousPageIndex = 16;
	private View mView;

	public FirmwareUpgrade(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		this.mView = rootview;
		this.mAif = aif;
		this.mContext = context;
		initView();
	}

	@Override
	public void setFilterObj(int sender, FilterObj obj) {
		super.setFilterObj(sender, obj);
		// Flag 1 carries a CarDetail with all three car fields; flag 2 carries a single string
		// with whitespace between brand and model.
		if (obj != null) {
			switch (obj.getFlag()) {
			case 1:
				// 获取车型信息
				CarDetail cur = (CarDetail) obj.getTag();
				firstCar = cur.firstBrand.trim();
				secondCar = cur.carModel.trim();
				thirdCar = cur.generation.trim();
				break;
			case 2:
				// 从以空白分隔的字符串中获取品牌和车型
				String str = (String) obj.getTag();
				// Runs of one or more whitespace characters split the string, e.g. "Brand  Model"
				// gives firstCar "Brand" and secondCar "Model"; the string must contain at least
				// two words.
				String[] strSplit = str.split("\\s{1,}");
				firstCar = strSplit[0].trim();
				secondCar = strSplit[1].trim();
				break;
			}
		}
	}

	@Override
	public void firmware(int operationCode, Object data) {
		super.firmware(operationCode, data);
		Firmware.EventData obj = (Firmware.EventData) data;
		// Before the switch, every response refreshes the current version and hides the progress
		// dialog that the check opened.
		String version = firmware.getVersion();
		tv_version.setText(version);
		// 隐藏正在检查新版本...对话框
		mAif.hideProgressDialog();
		switch (obj.getRspCode()) {
		case 20:
			// The only place versionInfo is assigned; later downloads and flashes read it.
			versionInfo = Firmware.getInstance().getVersionInfo();
			//判断是否是专车升级（专车升级不弹restore对话框）
			boolean spec = versionInfo.isSpec();
			// A special version gets a red notice title, and OTA_SPEC is stored so that the
			// upgrade click and a successful flash can pick the special analytics events.
			if(spec){
				title_content.setText(mContext.getResources().getString(R.string.ota_firmware_firmware_special));
				title_content.setTextColor(Color.parseColor("#FE8080"));
				tv_content.setText(versionInfo.getVersionInfo());
				String newVersion = versionInfo.getVersion();
				tv_newversion.setText(newVersion);
				PreferencesConfig.OTA_SPEC.set(true);
			}else{
				tv_content.setText(versionInfo.getVersionInfo());
				tv_newversion.setText(versionInfo.getVersion());
				//恢复默认 仅通用版可以
				if(restoreCheck || SELECT_TAG.equals(thirdCar)){
					//隐藏特殊版本升级提示
					title_content.setVisibility(View.GONE);
					showRestoreDialog();
				}
			}
			break;
		// Codes 41 and 48 change nothing beyond the version text and the hidden progress dialog.
		case 41:
		case 48:
			break;
		case 42:
				promptHttpFailed(R.string.ota_firmware_firmware_rspcode_readversiondb_failed);
			break;
		case 43:
			promptHttpFailed(R.string.ota_firmware_firmware_rspcode_readversiondb_noversion);
			break;
		// Shows the up-to-date layout, then an alert.
		case 44:
			noNewVersion();
			mAif.showAlert("无新版本");
			break;
		case 45:
			mAif.showAlert("访问服务器失败!");
			promptHttpFailed(R.string.ota_firmware_firmware_rspcode_readversiondb_httpfailed);
			break;
		case 46:
				promptHttpFailed(R.string.ota_firmware_firmware_rspcode_readversiondb_jsonexception);
			break;
		// notV3 shows its dialog, and the disclaimer row, notice title and upgrade button are
		// hidden so that no upgrade can start.
		case 47:
			notV3();
			mView.findViewById(R.id.line_disclaimer).setVisibility(View.GONE);
			title_content.setVisibility(View.GONE);
			bt_up.setVisibility(View.GONE);
			break;
		case 49:
			promptHttpFailed(R.string.ota_firmware_firmware_rspcode_readversiondb_token_invalid);
			break;
		// Any code not listed gets the unknown-error dialog and an alert.
		default:
				promptHttpFailed(R.string.ota_firmware_firmware_rspcode_readversiondb_unknown_exception);
			mAif.showAlert("未知异常");
			break;
		}
	}

	/**
	 * Binds the views and click listeners, shows the restore button only for a special OBD
	 * version, and ends by starting the VIN check.
	 */
	public void initView() {
		mTitleView = (ImageView) getTitleChildView(R.id.iv_back);
		tv_version = (TextView) mView.findViewById(R.id.tv_version);
		tv_newversion = (TextView) mView.findViewById(R.id.tv_newversion);
		tv_content = (TextView) mView.findViewById(R.id.tv_content);
		bt_up = (Button) mView.findViewById(R.id.btn_update);
		progressbar = (ProgressBar) mView.findViewById(R.id.progressbar);
		iv_firmware = (ImageView) mView.findViewById(R.id.iv_firmware);
		iv_finish_firmware = (ImageView) mView
				.findViewById(R.id.iv_finish_firmware);
		tv_title_version = (TextView) mView.findViewById(R.id.tv_title_version);
		tv_title_newversion = (TextView) mView
				.findViewById(R.id.tv_title_newversion);
		title_content = (TextView) mView
				.findViewById(R.id.content_uptade_title);
		tv_download_progress = (TextView) mView
				.findViewById(R.id.tv_download_progress);
		disclaimer = (TextView) mView.findViewById(R.id.bt_disclaimer);
		cb_disclaimer = (CheckBox) mView.findViewById(R.id.cb_disclaimer);
		btn_restore = (Button) mView.findViewById(R.id.btn_restore);
		btn_restore.setOnClickListener(this);
		disclaimer.setOnClickListener(this);
		bt_up.setOnClickListener(this);
		setTitleViewOnClickListener(R.id.iv_back, this);
		// Must exist before checkVinVersion, which shows it when no VIN is known.
		dialog = new Dialog(mContext);

		//判断是否是专车
		if (isSpecVersion()) {
			btn_restore.setVisibility(View.VISIBLE);
		}else{
			btn_restore.setVisibility(View.GONE);
		}

		checkVinVersion();
	}

	/**
	 * 更新前判断车架号，必须先获取车架号才能进行下一步
	 */
	public void checkVinVersion(){
		String getObdVinManual = Manager.getInstance().getGetObdVinManual();//获取手动填写的车架号
		String OtaVin = Manager.getInstance().getOtaSpecial().vin;//获取OTA特殊码车架号

		// The prompt appears only when both the OTA special VIN and the manually entered VIN are
		// empty; if either is present, the version check starts directly.
		if(TextUtils.isEmpty(OtaVin) && TextUtils.isEmpty(getObdVinManual)){//两个车架号都为空，需要先填写车架号
			// Not cancelable, so the user can only go to the VIN page or press back.
			dialog.setCancelable(false);
			dialog.setMessage("固件升级需要填写车辆识别代号");
			dialog.setSingleText("点此填写");
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					// Returning false lets keys other than back pass through unhandled.
					if (keyCode != KeyEvent.KEYCODE_BACK) {
						return false;
					}
					// Back leaves for the car control setting page and closes the prompt.
					mAif.showJumpPrevious(
							FirmwareUpgrade.this.getMyViewPosition(),
							Configs.VIEW_POSITION_CAR_CONTROL_SETTING,
							MAnimation.push_right_in, MAnimation.push_right_out);
					dialog.cancel();
					return false;
				}
			});
			// Opens the VIN entry page; onRestart calls checkVinVersion again, so the VIN is
			// re-checked when this page restarts.
			dialog.setSingleClick(new DialogInterface.OnClickListener() {//点击后跳转到填写车架号页面
				public void onClick(DialogInterface dialog, int which) {
					mAif.showPage(FirmwareUpgrade.this.getMyViewPosition(),
							Configs.VIEW_POSITION_CARVIN,
							Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
							MAnimation.push_left_out);
				}
			});
			dialog.show();
		}else{
			checkVersion();
		}
	}
	@Override
	public void onRestart(int sender) {
		checkVinVersion();
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Always returns true, so the back key is consumed even while isReturn is false and
		// nothing happens.
		if (isReturn) {

			if (KeyEvent.KEYCODE_BACK == keyCode) {
				// A stored value of 2 jumps to the car control setting page; any other value
				// returns to the page that opened this one.
				int value = PreferencesConfig.WHICH_PAGE_GOVIN.get();
				if(2 == value){
					mAif.showJumpPrevious(
							getMyViewPosition(),
							Configs.VIEW_POSITION_CAR_CONTROL_SETTING,
							MAnimation.push_right_in, MAnimation.push_right_out);
				}else{
					mAif.showPrevious(previousPageIndex,
							MAnimation.push_right_in, MAnimation.push_right_out);
				}
			}
		}
		return true;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_FIRMWARE_UPGRADE;
	}

	@Override
	public void onAttachedToWindow(int previousPageIndex,
			int currentPageIndex) {
		super.onAttachedToWindow(previousPageIndex, currentPageIndex);
		// Remembers the sender page so that back navigation and notV3 can return to it.
		this.previousPageIndex = previousPageIndex;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same navigation as the back key; while an operation runs, isShowButton(false) hides this
		// arrow.
		case R.id.iv_back:
			int value = PreferencesConfig.WHICH_PAGE_GOVIN.get();
			if(2 == value){
				mAif.showJumpPrevious(
						getMyViewPosition(),
						Configs.VIEW_POSITION_CAR_CONTROL_SETTING,
						MAnimation.push_right_in, MAnimation.push_right_out);
			}else{
				mAif.showPrevious(previousPageIndex,
						MAnimation.push_right_in, MAnimation.push_right_out);
			}
			break;

		case R.id.bt_disclaimer:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_FIRMWARE_DISCLAIMER, Configs.VIEW_FLAG_NONE,
					null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;

		case R.id.btn_restore:
			// Re-checks with SELECT_TAG as the third parameter, which leads to the restore dialog
			// on code 20.
			checkCommonVersion(PreferencesConfig.USERCAR_BTTYPE.get());
			break;
		case R.id.btn_update:

			if (cb_disclaimer.isChecked()) {

				// The analytics event text depends on whether the last check found a special
				// version.
				if(PreferencesConfig.OTA_SPEC.get()){
					//用户点击一键升级
					MobclickAgentEx.onEvent(mContext,"obd2_ota","点击专车一键升级");
				}else{
					MobclickAgentEx.onEvent(mContext,"obd2_ota","点击一键升级");
				}
				mView.findViewById(R.id.line_disclaimer).setVisibility(View.GONE);
				// isExit is true until a flash succeeds; after that, the button label asks the
				// user to re-enter the client, and a click restarts the app.
				if (isExit) {
					 // This local callback shadows the field fu and handles only the download; the
					 // flash uses the callback built in showOtaNotice.
					 Firmware.UpgradeCallback fu = new Firmware.UpgradeCallback() {
						@Override
						public void onDownResult(int rspcode, File binFile) {
							switch (rspcode) {
							// On success, after a 1 second delay, the flash notice opens, and the
							// buttons come back while the progress bar hides.
							case 20:
								mAif.showAlert("下载成功!");
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										showOtaNotice();
										isShowButton(true);
										isShowProgressBar(false, 0, true);
									}
								}, 1000);
								break;
							// Download failure or no network restores the buttons and hides the
							// progress so that the user can try again.
							case 42:
								mAif.showAlert("下载失败!");
								isShowButton(true);
								isShowProgressBar(false, 0, true);
								break;
							case 43:
								mAif.showAlert("无网络!");
								isShowButton(true);
								isShowProgressBar(false, 0, true);
								break;

							default:

								break;
							}
						}

						@Override
						public void onFlashResult(int rspcode, File binFile) {
						}

						@Override
						public void onFlashProgress(int total, int count) {
						}

						public void onDownProgress(int total, int count) {
							float num = Float.intBitsToFloat(total)
									/ Float.intBitsToFloat(count);
							String result = (int) (num * 100) + "";

							isShowButton(false);
							isShowProgressBar(true, Integer.parseInt(result),
									true);
						}
					};
					// A null versionInfo means no check succeeded; the alert then differs by
					// whether the network is available, and mContext must be an Activity for the
					// cast.
					if (versionInfo != null) {
						firmware.down(versionInfo, fu);
					} else {
						if (UtilTools.isNetworkAvailable((Activity) mContext))
							mAif.showAlert("不可升级!!");
						else {
							mAif.showAlert("网络连接错误，重新检查网络!!");
						}
					}

				} else {
					((MainActivity) mContext).restartApp();
				}
			} else{
				// Without the ticked disclaimer, only an alert is shown.
				mAif.showAlert("请阅读免责声明");
			}
			break;
		}
	}

	/**
	 * 提示框
	 */
	public void showOtaNotice() {

		// A custom dialog that an outside touch cannot close; only its two buttons end it.
		final android.app.Dialog mDialog = new android.app.Dialog(mContext, R.style.Dialog);
		mDialog.setContentView(R.layout.layout_ota_dialog);
		mDialog.setCanceledOnTouchOutside(false);
		TextView tv_yes = (TextView) mDialog.findViewById(R.id.tv_yes);
		tv_yes.setText(mContext.getResources().getString(R.string.ota_continue));
		tv_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Assigns the field so that the retry in promptFirmwareFailed flashes with this
				// same callback.
				fu = new Firmware.UpgradeCallback() {

					@Override
					public void onDownResult(int rspcode, File binFile) {
					}

					@Override
					public void onDownProgress(int total, int count) {
					}

					@Override
					public void onFlashResult(int rspcode, File binFile) {
						// The result is handled on the main thread through mHandler.post after the
						// progress dialog is hidden.
						mAif.hideProgressDialog();
						switch (rspcode) {
						// Code 21 clears the must-update flag, sends analytics, deletes the image
						// and shows the finished layout; the upgrade button stays visible, but
						// with isExit false it now restarts the app.
						case 21:
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mAif.showAlert("升级成功!!");
									//刷写成功，清除强制升级标记
									Manager.getInstance().setMustUpdateFlag(0);
									// The special upgrade is counted once, and OTA_SPEC is cleared
									// so that the next upgrade is not counted as special.
									boolean b = PreferencesConfig.OTA_SPEC.get();
									if(b){
										MobclickAgentEx.onEvent(mContext,"obd2_ota","升级专车次数");
										PreferencesConfig.OTA_SPEC.set(false);
									}
									MobclickAgentEx.onEvent(mContext,"obd2_ota","升级成功");
									Firmware.getInstance().delBin();
									isFinishfFirmware(true);
									bt_up.setVisibility(View.VISIBLE);
									mTitleView.setVisibility(View.GONE);
								}
							});
							break;
						// isShowButton runs after promptFirmwareFailed, so the upgrade button ends
						// visible even though the dialog hid it.
						case 44:
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mAif.showAlert("升级失败!!");
									promptFirmwareFailed();
									isShowButton(true);
								}
							});
							break;
						default:
							break;
						}
					}

					@Override
					public void onFlashProgress(int total, int count) {
						// total goes straight to the bar as the percent value, labelled as flash
						// progress; the first progress call also hides the progress dialog.
						isShowButton(false);
						mAif.hideProgressDialog();
						isShowProgressBar(true, total, false);
					}
				};
				// The flash starts only with a version from a successful check; the button stays
				// hidden until a result or progress arrives.
				if (versionInfo != null) {
					firmware.upgrade(versionInfo, fu);
					mAif.showProgressDialog(
							R.string.ota_firmware_firmware_upgrade, false);
					isShowButton(false);
				}
				// The notice closes whether or not a flash was started.
				mDialog.cancel();
			}
		});
		TextView tv_no = (TextView) mDialog.findViewById(R.id.tv_no);
		tv_no.setText(mContext.getResources()
				.getString(R.string.title_cancel));
		tv_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * 显示或隐藏升级按钮和返回按钮
	 */
	public void isShowButton(boolean b) {
		if (b) {
			// isReturn follows the visibility of the upgrade button and the back arrow, so the
			// back key works only while they are shown.
			isReturn = true;
			bt_up.setVisibility(View.VISIBLE);
			mTitleView.setVisibility(View.VISIBLE);
		} else {
			isReturn = false;
			bt_up.setVisibility(View.GONE);
			mTitleView.setVisibility(View.GONE);
		}
	}

	/**
	 * 完成刷机
	 */
	public void isFinishfFirmware(boolean b) {
		// True shows the finished layout and blocks both back navigation and a new upgrade; false
		// only restores the images and leaves isReturn as it is.
		if (b) {
			isExit = false;
			iv_finish_firmware.setVisibility(View.VISIBLE);
			iv_firmware.setVisibility(View.GONE);
			tv_title_version.setVisibility(View.GONE);
			tv_version.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
			tv_download_progress.setVisibility(View.GONE);
			btn_restore.setVisibility(View.GONE);
			bt_up.setText("请重新进入客户端");
			isReturn = false;
		} else {
			isExit = true;
			iv_finish_firmware.setVisibility(View.GONE);
			iv_firmware.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Informs the user that this device cannot take the upgrade; its button returns to the
	 * previous page.
	 */
	public void notV3() {
		dialog.setMessage(mContext.getResources().getString(
				R.string.ota_firmware_firmware_notv3));
		dialog.setSingleText(mContext.getResources().getString(
				R.string.ota_firmware_firmware_iknow));
		dialog.setCancelable(false);
		dialog.setSingleClick(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				mAif.showPrevious(previousPageIndex,
						MAnimation.push_right_in, MAnimation.push_right_out);
			}
		});
		dialog.show();
	}

	/**
	 * errorType is a string resource id; the only button leaves for the car control setting page.
	 */
	public void promptHttpFailed(int errorType) {
		dialog.setMessage(mContext.getResources()
				.getString(errorType));
		dialog.setSingleText(mContext.getResources().getString(
				R.string.ota_firmware_dialog_no));
		dialog.setCancelable(false);
		dialog.setSingleClick(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				mAif.showJumpPrevious(
						FirmwareUpgrade.this.getMyViewPosition(),
						Configs.VIEW_POSITION_CAR_CONTROL_SETTING,
						MAnimation.push_right_in, MAnimation.push_right_out);

			}
		});
		dialog.show();
	}

	/**
	 * Offers a retry after a failed flash and hides the upgrade button in the meantime; "no"
	 * restores the buttons.
	 */
	public void promptFirmwareFailed() {

		final android.app.Dialog mDialog = new android.app.Dialog(mContext, R.style.Dialog);
		mDialog.setContentView(R.layout.layout_stop_trip);
		mDialog.setCanceledOnTouchOutside(false);
		bt_up.setVisibility(View.GONE);

		TextView tv_yes = (TextView) mDialog.findViewById(R.id.tv_yes);
		TextView tv_content = (TextView) mDialog.findViewById(R.id.tv_context);
		tv_content.setText(mContext.getResources().getString(
				R.string.ota_firmware_firmware_failed));
		tv_yes.setText(mContext.getResources().getString(
				R.string.ota_firmware_dialog_firmware));
		tv_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (versionInfo != null) {
					// fu here is the flash callback assigned in showOtaNotice, so a retry reports
					// through the same success and failure branches.
					firmware.upgrade(versionInfo, fu);
				}
				mDialog.cancel();
			}
		});
		TextView tv_no = (TextView) mDialog.findViewById(R.id.tv_no);
		tv_no.setText(mContext.getResources().getString(
				R.string.ota_firmware_dialog_no));
		tv_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isShowButton(true);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * The restore counterpart of promptFirmwareFailed; a retry reuses restorefu, which by then
	 * holds the restore flash callback.
	 */
	private void restoreFirmwareFailed() {
		final android.app.Dialog mDialog = new android.app.Dialog(mContext, R.style.Dialog);
		mDialog.setContentView(R.layout.layout_stop_trip);
		mDialog.setCanceledOnTouchOutside(false);
		TextView tv_yes = (TextView) mDialog.findViewById(R.id.tv_yes);
		TextView tv_content = (TextView) mDialog.findViewById(R.id.tv_context);
		tv_content.setText(mContext.getResources().getString(
				R.string.ota_firmware_firmware_failed));
		tv_yes.setText(mContext.getResources().getString(
				R.string.ota_firmware_dialog_firmware));
		tv_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (versionInfo != null) {
					firmware.upgrade(versionInfo, restorefu);
				}
				mDialog.cancel();
			}
		});
		TextView tv_no = (TextView) mDialog.findViewById(R.id.tv_no);
		tv_no.setText(mContext.getResources().getString(
				R.string.ota_firmware_dialog_no));
		tv_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isShowButton(true);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * b false hides the bar and label and ignores num; with b true, e.g. (true, 40, false), the
	 * bar shows 40 and the label reads 升级进度40%, while bt true uses the download label.
	 */
	private void isShowProgressBar(Boolean b, int num, Boolean bt) {
		if (b) {
			progressbar.setVisibility(View.VISIBLE);
			tv_download_progress.setVisibility(View.VISIBLE);
			progressbar.setProgress(num);
			if (bt) {
				tv_download_progress.setText("下载进度" + num + "%");
			} else {
				tv_download_progress.setText("升级进度" + num + "%");
			}

		} else {
			progressbar.setVisibility(View.GONE);
			tv_download_progress.setVisibility(View.GONE);
		}

	}

	/**
	 * The up-to-date layout hides the new version details and the upgrade button; only the restore
	 * button can remain, and only for a special OBD version.
	 */
	public void noNewVersion() {
		tv_title_newversion.setText(mContext.getResources().getString(
				R.string.ota_firmware_firmware_new));
		tv_title_newversion.setTextColor(Color.parseColor("#35BDB2"));
		mView.findViewById(R.id.line_disclaimer).setVisibility(View.GONE);
		iv_firmware.setVisibility(View.GONE);
		iv_finish_firmware.setVisibility(View.VISIBLE);
		tv_newversion.setVisibility(View.GONE);
		title_content.setVisibility(View.GONE);
		tv_content.setVisibility(View.GONE);
		bt_up.setVisibility(View.GONE);

		if (isSpecVersion()) {
			btn_restore.setVisibility(View.VISIBLE);
		} else {
			btn_restore.setVisibility(View.GONE);
		}
	}

	/**
	 * 延迟检查版本
	 */
	private void checkVersion() {

		// The 200 ms delay posts the check after the current UI work; restoreCheck is reset so
		// that code 20 opens the restore dialog only when thirdCar equals SELECT_TAG.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mAif.showProgressDialog(
						R.string.ota_firmware_checkNewVersion_, true);
				firmware = Firmware.getInstance();
				restoreCheck = false;
				firmware.initParma(firstCar, secondCar, thirdCar);
				firmware.checkNewVersion(PreferencesConfig.USERCAR_BTTYPE.get());
			}
		}, 200);
	}

	/**
	 * 延迟检查通用版本
	 */
	private void checkCommonVersion(final String bttype) {

		// bttype comes from USERCAR_BTTYPE, as in checkVersion; only the third car parameter is
		// replaced by SELECT_TAG.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mAif.showProgressDialog(
						R.string.ota_firmware_checkNewVersion_, true);
				firmware = Firmware.getInstance();
				firmware.initParma(firstCar, secondCar, SELECT_TAG);
				// restoreCheck is set so that when the response with code 20 arrives,
				// firmware() takes the branch that opens the restore dialog. The restore button
				// only works through this link.
				restoreCheck = true;
				firmware.checkNewVersion(bttype);
			}
		}, 200);
	}

	/**
	 * Decides only by length: an OBD version string of 36 or more characters counts as special,
	 * and one of 35 does not.
	 */
	private boolean isSpecVersion(){
		int length = Manager.getInstance().getOBDVersion().length();
		return length > 35;//特殊版本
	}

	private void showRestoreDialog(){
		final android.app.Dialog mDialog = new android.app.Dialog(mContext, R.style.Dialog);
		mDialog.setContentView(R.layout.layout_ota_restore);
		mDialog.setCanceledOnTouchOutside(false);
		TextView tv_context = (TextView) mDialog.findViewById(R.id.tv_context);
		tv_context.setText(mContext.getResources().getString(
				R.string.ota_restore));

		TextView tv_yes = (TextView) mDialog.findViewById(R.id.tv_yes);
		tv_yes.setText(mContext.getResources().getString(
				R.string.ota_continue));
		tv_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The progress dialog covers the download; every download result below hides it.
				mAif.showProgressDialog(R.string.ota_firmware_firmware_upgrade_down,
						false);
				// This first restorefu handles only the download; its flash methods are empty.
				restorefu = new Firmware.UpgradeCallback() {

					@Override
					public void onDownResult(int rspcode, File binFile) {
						switch (rspcode) {
							case 20:
								// One second after a successful download, restorefu is replaced by
								// a flash callback before upgrade is called, which lets
								// restoreFirmwareFailed retry with that flash callback.
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										mAif.hideProgressDialog();
										mAif.showAlert("下载成功");
										isShowButton(true);
										isShowProgressBar(false, 0, true);
										mAif.showProgressDialog(R.string.ota_firmware_firmware_upgrade,
												false);
										restorefu = new Firmware.UpgradeCallback() {

											@Override
											public void onDownResult(int rspcode, File binFile) {

											}

											@Override
											public void onDownProgress(int total, int count) {

											}

											@Override
											public void onFlashResult(int rspcode, File binFile) {
												mAif.hideProgressDialog();
												switch (rspcode) {
													// Same success steps as the normal flash, minus the
													// special analytics, and it also ticks the
													// disclaimer box.
													case 21:
														mHandler.post(new Runnable() {
															@Override
															public void run() {
																mAif.showAlert("升级成功!!");
																//刷写成功，清除强制升级标记
																Manager.getInstance().setMustUpdateFlag(0);
																Firmware.getInstance().delBin();
																isFinishfFirmware(true);
																cb_disclaimer.setChecked(true);
																bt_up.setVisibility(View.VISIBLE);
																mTitleView.setVisibility(View.GONE);
															}
														});
														break;
													// After the retry dialog opens and the buttons
													// return, the upgrade button is hidden again, so
													// only a retry through the dialog remains.
													case 44:
														mHandler.post(new Runnable() {
															@Override
															public void run() {
																mAif.showAlert("升级失败!!");
																restoreFirmwareFailed();
																isShowButton(true);
																bt_up.setVisibility(View.GONE);
															}
														});
														break;
												}
											}

											@Override
											public void onFlashProgress(int total, int count) {
												isShowButton(false);
												mAif.hideProgressDialog();
												isShowProgressBar(true, total, false);
												btn_restore.setVisibility(View.GONE);
											}
										};
										firmware.upgrade(versionInfo, restorefu);
										isShowButton(false);
									}
								}, 1 * 1000);
								break;
							// A failed download also hides the upgrade button, while "no network"
							// leaves it visible.
							case 42:
								mAif.hideProgressDialog();
								mAif.showAlert("下载失败!");
								isShowButton(true);
								isShowProgressBar(false, 0, true);
								bt_up.setVisibility(View.GONE);
								break;
							case 43:
								mAif.hideProgressDialog();
								mAif.showAlert("无网络!");
								isShowButton(true);
								isShowProgressBar(false, 0, true);
								break;

							default:
								mAif.hideProgressDialog();
								break;
						}
					}

					@Override
					public void onFlashResult(int rspcode, File binFile) {

					}

					@Override
					public void onFlashProgress(int total, int count) {

					}

					public void onDownProgress(int total, int count) {

					}
				};
				// With no successful check result, nothing is downloaded and only an alert
				// appears.
				if (versionInfo == null) {
					mAif.showAlert("不可升级!!");
				} else {
					firmware.down(versionInfo, restorefu);
				}
				// The restore prompt closes whether or not the download started.
				mDialog.cancel();
			}
		});

		TextView tv_no = (TextView) mDialog.findViewById(R.id.tv_no);
		tv_no.setText(mContext.getResources()
				.getString(R.string.title_cancel));
		tv_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
}
