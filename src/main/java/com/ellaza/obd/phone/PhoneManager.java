/*
 * Builds a PhoneDevice snapshot of the running handset from the platform's Build brand and model
 * values.
 */
package com.ellaza.obd.phone;

import android.os.Build;

public class PhoneManager {

    private static final String TAG = PhoneManager.class.getSimpleName();

    /**
     * 返回当前手机设备.
     *
     * @return 当前手机设备
     */
    public static PhoneDevice getCurrentPhoneDevice() {
        // A new object is created on each call, so callers may change its public fields without
        // affecting later calls.
        PhoneDevice device = new PhoneDevice();
        device.brand = Build.BRAND;
        device.model = Build.MODEL;
        return device;
    }
}
