/*
 * Process-wide singleton that starts Wi-Fi scans. On construction it uses reflection to read a
 * declared field (of the class named in names[1]) from the given WifiManager. It then looks up a
 * one-boolean declared method on that field's value, whose name MethodNameResolver derives from
 * names[2]. triggerScan calls that method with true when both lookups succeeded. When they did
 * not, or when the call fails, it uses WifiManager.startScan instead.
 */
package com.ellaza.android.activity.recognition;

import android.net.wifi.WifiManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class WifiScanTrigger {
    private static final String[] names;
    private static WifiScanTrigger instance = null;

    private WifiManager wifiManager = null;
    private Object serviceImpl = null;
    private Method scanEnableMethod = null;

    static {
        names = new String[]{decode(""), decode(""), decode("")};
    }

    /**
     * Each character is XORed with a key picked by its index modulo 5, cycling 32, 109, 80, 41,
     * 38. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private WifiScanTrigger(WifiManager wifiManager) {
        this.wifiManager = wifiManager;

        try {
            // Any exception in this block leaves serviceImpl or scanEnableMethod null, and
            // triggerScan then goes straight to startScan.
            Field field = Class.forName(names[1]).getDeclaredField(names[0]);
            if (field != null) {
                field.setAccessible(true);
                this.serviceImpl = field.get(this.wifiManager);

                Class implClass = this.serviceImpl.getClass();
                String methodName = names[2];
                Class[] parameterTypes = {boolean.class};
                this.scanEnableMethod = implClass.getDeclaredMethod(MethodNameResolver.resolve(methodName, implClass, parameterTypes), parameterTypes);
                if (this.scanEnableMethod != null) {
                    this.scanEnableMethod.setAccessible(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the WifiManager from the first call is kept; arguments to later calls are ignored.
     */
    public static synchronized WifiScanTrigger getInstance(WifiManager wifiManager) {
        if (instance == null) {
            instance = new WifiScanTrigger(wifiManager);
        }
        return instance;
    }

    /**
     * Returns false without scanning when Wi-Fi is off. A true from the reflected call means only
     * that invoke did not throw.
     */
    public final synchronized boolean triggerScan() {
        boolean fallback = false;
        try {
            if (!this.wifiManager.isWifiEnabled()) {
                return false;
            }
            if (this.serviceImpl != null && this.scanEnableMethod != null) {
                try {
                    this.scanEnableMethod.invoke(this.serviceImpl, true);
                    return true;
                } catch (Exception e) {
                    boolean startScan;
                    try {
                        startScan = this.wifiManager.startScan();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return false;
                    }
                    // With DebugFlags.enabled, this first startScan result is kept as fallback and
                    // startScan runs a second time below. The kept value is returned only if that
                    // second call throws.
                    if (!DebugFlags.enabled) {
                        return startScan;
                    }
                    fallback = startScan;
                }
            }
            return this.wifiManager.startScan();
        } catch (Exception e) {
            e.printStackTrace();
            return fallback;
        }
    }
}
