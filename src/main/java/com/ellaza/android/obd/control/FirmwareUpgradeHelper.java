/*
 * Prepares the OTA HTML assets and shows the firmware-upgrade-failure dialog. copyAssetData works
 * only when the extracted HTML is missing: it copies the bundled zip from assets to the OTA zip
 * path, unzips it into the target folder, then deletes the zip. showBrokenDialog stands apart and
 * just builds and shows a confirm/cancel dialog.
 */
package com.ellaza.android.obd.control;

import android.content.Context;
import android.content.DialogInterface;

import com.ellaza.android.log.Log;
import com.ellaza.android.obd.activity.CarControlActivity;
import com.ellaza.android.obd.util.CarControlUtils;
import com.ellaza.android.obd.util.OBDLogTag;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.widget.Dialog;
import com.ellaza.obd.FileUtils;
import com.ellaza.obd.R;

import java.io.File;
import java.io.IOException;

public class FirmwareUpgradeHelper {
    public static void copyAssetData(Context context) {

        // Stays 0 unless level-2 logging is enabled, so the elapsed time logged later only makes
        // sense when that same check passes.
        long beginTime = 0;
        if (Log.isLoggable(OBDLogTag.MAINPAGE, 2)) {
            beginTime = System.currentTimeMillis();
            Log.e(OBDLogTag.MAINPAGE, " assets开始复制-->> " + beginTime);
        }
        // 不存在才复制
        if (!UtilTools.fileIsExists(UtilTools.getAssetsHtmlUrl(context))) {

            try {
                String htmlpath = CarControlUtils.getInstance().getOtaZipPath(context);

                String htmlfileName = CarControlUtils.getInstance().getUnOtaZipPath(context);

                // The zip must be on disk before upZipFile reads it, and it is deleted only after
                // extraction finishes.
                FileUtils.CopyAssetsFile(context, CarControlActivity.DEFAULT_OTA_HTML_NAME, htmlpath);
                File file = new File(htmlpath);
                FileUtils.upZipFile(file, htmlfileName, false);

                FileUtils.deleteGeneralFile(htmlpath);

                long endTime = System.currentTimeMillis();
                if (Log.isLoggable(OBDLogTag.MAINPAGE, 2)) {
                    Log.e(OBDLogTag.MAINPAGE, "assets文件复制成功 -->> " + endTime + "消耗-->" + (endTime - beginTime));
                }

            } catch (IOException e) {
                // The failure is logged and swallowed, so callers get no signal, and the zip at
                // htmlpath is left in place when an earlier step throws.
                if (Log.isLoggable(OBDLogTag.MAINPAGE, 2)) {
                    Log.d(OBDLogTag.MAINPAGE, "assets文件复制失败 -->> " + System.currentTimeMillis() + "erro:" + e.getMessage());
                }
                e.printStackTrace();

            }
        }
    }

    public static void showBrokenDialog(Context context, android.content.DialogInterface.OnClickListener clickListener) {

        Dialog dialog = new Dialog(context);

        String message = context.getString(R.string.ota_firmware_upgradeFail_info);
        String confirmText = context.getString(R.string.ota_firmware_dialog_firmware);
        String cancelText = context.getString(R.string.ota_firmware_next);
        dialog.setMessage(message);
        dialog.setConfirmText(confirmText);
        dialog.setCancelText(cancelText);
        // Only the confirm button gets the caller's listener; no cancel handler is set here.
        dialog.setConfirmClick(clickListener);

        dialog.show();
    }
}
