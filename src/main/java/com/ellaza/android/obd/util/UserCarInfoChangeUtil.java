/*
 * When a user car's btType is "1", "2" or "5", records connection mode 2 as the last one used; a
 * null car or any other type changes nothing.
 */
package com.ellaza.android.obd.util;

import com.ellaza.obd.OBDContext;
import com.ellaza.obd.UserCar;

public class UserCarInfoChangeUtil {
  private static final String TAG = UserCarInfoChangeUtil.class.getSimpleName();

  public static void onUserCarInfoChanged(UserCar userCar) {
    if (userCar != null) {
      if ("1".equals(userCar.btType) || "2".equals(userCar.btType) || "5".equals(userCar.btType)) {
        OBDContext.setLastUsedConnectionMode(2);
      }
    }
  }
}
