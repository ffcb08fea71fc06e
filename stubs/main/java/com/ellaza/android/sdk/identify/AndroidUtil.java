/* Stand-in for the maker's device-identity SDK (a library that can't be had here): only the members this app calls. */
package com.ellaza.android.sdk.identify;

import android.app.Application;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Locale;

/**
 * Device identifiers read from the Android APIs. Each gives "" when the value can't be read.
 */
public final class AndroidUtil {
    private AndroidUtil() {
    }

    /**
     * The device's Settings.Secure.ANDROID_ID. The callers pass no context, so the running
     * application is looked up through ActivityThread.currentApplication().
     */
    public static String getIdentifyId() {
        Application app = currentApplication();
        if (app == null) {
            return "";
        }
        String id = Settings.Secure.getString(app.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * The hardware address of the wlan0 interface as "aa:bb:cc:dd:ee:ff". Android 11 and later
     * don't show it to apps, and then this is "".
     */
    public static String getMACSource() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan != null ? wlan.getHardwareAddress() : null;
            if (mac == null || mac.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                sb.append(String.format(Locale.US, "%02x", mac[i] & 0xff));
            }
            return sb.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    private static Application currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            return (Application) method.invoke(null);
        } catch (Exception e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }
}
