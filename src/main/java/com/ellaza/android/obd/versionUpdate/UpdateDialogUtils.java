package com.ellaza.android.obd.versionUpdate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ellaza.android.obd.util.NetUtils;
import com.ellaza.obd.R;

/**
 * 应用升级的对话框
 */
public class UpdateDialogUtils {

	/**
	 * 新版本提示框：显示版本号和更新内容。"立即更新" starts the download at once on WIFI and
	 * asks first on other networks; "以后再说" closes it.
	 */
	public static Dialog getUpdateDialog(final Context context, final AppInfo appInfo,
			final FileBreakpointLoadManager manager) {
		String message = context.getString(R.string.UMNewVersion) + appInfo.getVersionName() + "\n"
				+ context.getString(R.string.UMUpdateContent) + "\n" + appInfo.getDescription();
		return new AlertDialog.Builder(context)
				.setTitle(R.string.UMUpdateTitle)
				.setMessage(message)
				.setPositiveButton(R.string.UMUpdateNow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (NetUtils.getInstance().isWifi(context)) {
							manager.startUpdate(appInfo);
						} else {
							getNetAlertDialog(context, (Dialog) dialog, manager, appInfo, false).show();
						}
					}
				})
				.setNegativeButton(R.string.UMNotNow, null)
				.create();
	}

	/**
	 * 非WIFI网络下的下载确认框。On confirmation it goes on with the broken-off download when
	 * isContinue is true, or starts downloading appInfo otherwise. updateDialog, when not null,
	 * is shown again if the user declines.
	 */
	public static Dialog getNetAlertDialog(Context context, final Dialog updateDialog,
			final FileBreakpointLoadManager manager, final AppInfo appInfo, final boolean isContinue) {
		return new AlertDialog.Builder(context)
				.setTitle(R.string.UMUpdateTitle)
				.setMessage(R.string.UMGprsCondition)
				.setPositiveButton(R.string.UMUpdateNow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isContinue) {
							manager.continueUpdate();
						} else {
							manager.startUpdate(appInfo);
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (updateDialog != null) {
							updateDialog.show();
						}
					}
				})
				.create();
	}
}
