/*
 * Turns the latest Checker result into UI hints: a localized health label and whether a warning
 * dot should show. Both methods read Checker.getInstance().getResult() afresh on each call, so
 * they reflect whatever the checker holds at that moment, and the Context is needed only for
 * string lookup.
 */
package com.ellaza.android.obd.control;

import android.content.Context;

import com.ellaza.android.obd.Configs;
import com.ellaza.obd.Checker;
import com.ellaza.obd.CheckerResult;
import com.ellaza.obd.R;

public class CheckHelper {

    /**
     * 得到车辆检测分数级别
     * 
     * @param mContext
     * @return
     */
    public static String getHealthLevel(Context mContext) {
        String healthlevel;
        CheckerResult checkerResult = Checker.getInstance().getResult();
        // Levels 0 to 5 map to their own strings; any other level falls back to the same label as
        // level 2.
        switch (checkerResult.healthLevel) {
        case 0:
            healthlevel = mContext.getString(R.string.main_check_invalid);
            break;
        case 1:
            healthlevel = mContext.getString(R.string.main_check_veryHealthy);
            break;
        case 2:
            healthlevel = mContext.getString(R.string.main_check_health);
            break;
        case 3:
            healthlevel = mContext.getString(R.string.main_check_subHealthy);
            break;
        case 4:
            healthlevel = mContext.getString(R.string.main_check_faulty);
            break;
        case 5:
            healthlevel = mContext.getString(R.string.main_check_catastrophic);
            break;
        default:
            healthlevel = mContext.getString(R.string.main_check_health);
            break;
        }
        return healthlevel;
    }

    /**
     * 检测结果有问题提示小红点
     */
    public static boolean checkShowRedPoint() {
        boolean b_SocreNumber = false;
        CheckerResult checkerResult = Checker.getInstance().getResult();
        // Only level 1 and unlisted levels always give false; levels 0 and 2 to 5 give true only
        // while Configs.CHECK_CAR is true, so level 4 with CHECK_CAR false returns false.
        switch (checkerResult.healthLevel) {
        case 0:
        case 2:
        case 3:
        case 4:
        case 5:
            if (Configs.CHECK_CAR) {
                b_SocreNumber = true;
            }
            break;
        default:
            b_SocreNumber = false;
            break;
        }
        return b_SocreNumber;
    }
}
