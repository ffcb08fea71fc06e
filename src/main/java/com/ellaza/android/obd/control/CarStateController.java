/*
 * Shows two kinds of one-button alert through CustomDialog: a Bluetooth notice and a
 * car-not-started notice whose text depends on a type code. A single instance is reached through
 * getInstance, and the private constructor stops any other. Each method builds a new dialog from
 * the given Context on every call and shows it at once; its only button dismisses it.
 */
package com.ellaza.android.obd.control;

import android.content.Context;
import android.content.DialogInterface;

import com.ellaza.android.obd.widget.CustomDialog;
import com.ellaza.obd.R;

public class CarStateController {

    // 静态内部类
    private static final class InstanceHolder {

        /**
         * Created when InstanceHolder is first touched, which is the first getInstance call; the
         * JVM runs that class initialization once, so every caller gets this same object.
         */
        private static final CarStateController INSTANCE = new CarStateController();
    }

    /**
     * 获取实例对象
     * 
     * @return
     */
    public static CarStateController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CarStateController() {

    }

    /** 蓝牙状态 */
    public void showScanningDialog(Context mContext) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(R.string.txt_str_not_bluetooth);
        builder.setNegativeButton(R.string.main_iknow,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /** 点火状态 */

    public void showConnectFailedDialog(Context mContext, int type) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        try {
            // Types 0 and 1 get their own texts, 7 gets main_car_notstart_4, and 2 to 6 fall
            // through with every other value to main_car_notstart1; for example type 5 or -1 shows
            // main_car_notstart1.
            switch (type) {
                case 0:
                    builder.setMessage(R.string.main_car_notstart_0);
                    break;
                case 1:
                    builder.setMessage(R.string.main_car_notstart_1);
                    break;
                case 7:
                    builder.setMessage(R.string.main_car_notstart_4);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                default:
                    builder.setMessage(R.string.main_car_notstart1);
                    break;
            }
        } catch (Exception e) {
            // Falls back to the same text as the default case.
            builder.setMessage(R.string.main_car_notstart1);
        }
        builder.setNegativeButton(R.string.main_iknow,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

}
