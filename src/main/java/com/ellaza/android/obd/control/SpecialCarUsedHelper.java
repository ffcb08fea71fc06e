/*
 * Unpacks zipped HTML bundles from the APK assets into app storage and shows the project's prompt
 * dialogs. Each extraction follows the same order: copy the asset zip to a temporary file, unzip
 * it into a target directory, then delete the temporary zip. The OTA and install extractions first
 * check for a marker file and skip all work if it exists. The check-result variants have no such
 * guard and re-extract on every call. IOExceptions are printed and swallowed, so callers get no
 * signal that an extraction failed.
 */
package com.ellaza.android.obd.control;

import android.content.Context;
import android.content.DialogInterface;

import com.ellaza.android.obd.activity.CarControlActivity;
import com.ellaza.android.obd.util.CarControlUtils;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.widget.Dialog;
import com.ellaza.obd.FileUtils;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.io.File;
import java.io.IOException;

public class SpecialCarUsedHelper {

	private static final String TAG = "SpecialCarUsedHelper";

	/**
	 * 抽取资源help类
	 * @param mContext
	 */
	public static void copyAssetData(Context mContext) {
		long time = System.currentTimeMillis();
		// The file at getAssetsHtmlUrl acts as the guard: if it exists nothing is copied, and if
		// an extraction leaves it missing, the next call tries again.
		if (!UtilTools.fileIsExists(UtilTools.getAssetsHtmlUrl(mContext))) {
			try {
				String otaZipPath = CarControlUtils.getInstance().getOtaZipPath(mContext);
				String unOtaZipPath = CarControlUtils.getInstance().getUnOtaZipPath(mContext);
				
				FileUtils.CopyAssetsFile(mContext, CarControlActivity.DEFAULT_OTA_HTML_NAME,
						otaZipPath);
				FileUtils.upZipFile(new File(otaZipPath), unOtaZipPath, false);
				// If copying or unzipping throws, this delete is skipped and the temporary zip
				// stays at otaZipPath.
				FileUtils.deleteGeneralFile(otaZipPath);
				long time2 = System.currentTimeMillis();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 抽取资源help类
	 * @param mContext
	 */
	public static void copyAssetDataInstall(Context mContext) {
		// The guard here is one page inside the OBDINSTALL folder of the unzip directory, rather
		// than a path from a helper as in copyAssetData.
		if (!UtilTools.fileIsExists(
				CarControlUtils.getInstance().getUnInstallZipPath(mContext)+"/OBDINSTALL/UNConnectODB.html")) {
			try {
				String InstallZipPath = CarControlUtils.getInstance().getInstallZipPath(mContext);
				String unInstallZipPath = CarControlUtils.getInstance().getUnInstallZipPath(mContext);
				FileUtils.CopyAssetsFile(mContext, "OBDINSTALL.zip",
						InstallZipPath);
				FileUtils.upZipFile(new File(InstallZipPath), unInstallZipPath, false);
				FileUtils.deleteGeneralFile(InstallZipPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * OTA升级失败showDialog
	 * @param onClickListener 点击升级按钮
	 */
	public static void showBrokenDialog(Context mContext, 
			DialogInterface.OnClickListener onClickListener) {
		Dialog dialog = new Dialog(mContext);
		dialog.setMessage(mContext.getString(R.string.ota_firmware_upgradeFail_info));
		dialog.setConfirmText(mContext.getString(R.string.ota_firmware_dialog_firmware));
		dialog.setCancelText(mContext.getString(R.string.ota_firmware_next));
		// Only the confirm button gets the caller's listener; the cancel text is set without a
		// listener in this method.
		dialog.setConfirmClick(onClickListener);
		dialog.show();
	}
	/**
	 * 提示关闭窗户
	 * @param mContext
	 */
	public static void closeWindows(Context mContext) {
		Dialog dialog = new Dialog(mContext);
		// The window and door prompts reuse the same single-button text, main_closewindows_iknow.
		dialog.setSingleText(R.string.main_closewindows_iknow);
		dialog.setMessage(R.string.main_closewindows_message);
		dialog.setSingleClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.show();
		//语音提示
		Manager.getInstance().speak(mContext.getString(R.string.main_closewindows_message));
	}
	

	/**
	 * 提示关闭车门
	 * @param mContext
	 */
	public static void closeDoors(Context mContext) {
		// 友盟统计
		MobclickAgentEx.onEvent(mContext, "main_event",
				"提示关门");
		
		Dialog dialog = new Dialog(mContext);
		// Unlike closeWindows, this prompt is marked not cancelable, so it only goes away through
		// its single button.
		dialog.setCancelable(false);
		dialog.setSingleText(R.string.main_closewindows_iknow);
		dialog.setMessage(R.string.main_closedoors_message);
		dialog.setSingleClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.show();
		//语音提示
		Manager.getInstance().speak(mContext.getString(R.string.main_closedoors_message));
	}
	
	
	
	public static final String CHECK_RESULT_ZIPNAME="CheckResultPage";
    public static void copyCheckAssetData(Context mContext,String zipPath,String unZipPath)
    {
    	  try {
    		  //assets文件路径
			String assetsZipPath=mContext.getFilesDir().getAbsolutePath()
			+ File.separator+"tmp";
			// zipPath is the asset name without its extension, and ".zip" is appended. For
			// example, passing CHECK_RESULT_ZIPNAME reads "CheckResultPage.zip" and copies it to
			// the file "tmp" in the files directory.
			FileUtils.CopyAssetsFile(mContext,zipPath+".zip",assetsZipPath);
			FileUtils.upZipFile(new File(assetsZipPath), unZipPath, false);
			FileUtils.deleteGeneralFile(assetsZipPath);
		     } 
    	  catch (IOException e) {
				e.printStackTrace();
		                     }
    }
    
    public static String getCheckResultAssetName(Context context)
    {
    	return context.getFilesDir().getAbsolutePath()+ File.separator+CHECK_RESULT_ZIPNAME;
    }
    public static final String EGINE_CHECK_RESULT_ZIPNAME="dist";
    public static void copyEngineCheckAssetData(Context mContext,String zipPath,String unZipPath)
    {
    	  try {
    		  //assets文件路径
			String assetsZipPath=mContext.getFilesDir().getAbsolutePath()
			+ File.separator+"tmp1";
			FileUtils.CopyAssetsFile(mContext,zipPath+".zip",assetsZipPath);
			FileUtils.upZipFile(new File(assetsZipPath), unZipPath, false);
			FileUtils.deleteGeneralFile(assetsZipPath);
		     } 
    	  catch (IOException e) {
				e.printStackTrace();
		                     }
    }
    
    public static String getEngineCheckResultAssetName(Context context)
    {
    	// Builds "<filesDir>/dist" from the files directory and EGINE_CHECK_RESULT_ZIPNAME, just
    	// as getCheckResultAssetName builds "<filesDir>/CheckResultPage".
    	return context.getFilesDir().getAbsolutePath()+ File.separator+EGINE_CHECK_RESULT_ZIPNAME;
    }
}
