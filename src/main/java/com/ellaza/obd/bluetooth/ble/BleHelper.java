/*
 * Opens a GATT client connection to a Bluetooth device after rejecting null arguments with
 * NullPointerException. On Android API 22 and above it finds the four-argument connectGatt
 * overload by reflection and asks for the LE transport. If that lookup or call fails, it falls
 * back to the three-argument connectGatt. printf sends each message to the Bluetooth log tag.
 */
package com.ellaza.obd.bluetooth.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.obd.OBDContext;
import com.ellaza.obd.bluetooth.utils.OutputStringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BleHelper {
    private static final String TAG = "BleHelper";

    /**
     * 一个妥善处理所有版本的方法
     * 
     * @param device
     * @param context
     * @param autoConntect
     * @param bluetoothGattCallback
     * @return the GATT client
     */
    public static BluetoothGatt connectGatt(BluetoothDevice device, Context context,
            boolean autoConntect, BluetoothGattCallback bluetoothGattCallback) {
        printf("## 当前手机android系统 = " + OBDContext.getAndroidSystemVersionInt());
        // The checks run after the version log line, so a call with null arguments still logs
        // before it throws.
        if (bluetoothGattCallback == null) {
            throw new NullPointerException("bluetoothGattCallback");
        }
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (device == null) {
            throw new NullPointerException("device");
        }

        // API 22+: look up the connectGatt overload that takes a transport argument
        if (OBDContext.getAndroidSystemVersionInt() >= 22) {
            Method m = null;
            try {
                // If the overload is not found, m stays null and control drops through to the
                // plain call below.
                m = device.getClass().getMethod("connectGatt", Context.class, boolean.class, BluetoothGattCallback.class, int.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (m != null) {
                try {
                    printf("## 使用重载的 connectGatt");
                    // transport 2 = LE
                    return (BluetoothGatt) m.invoke(device, context, autoConntect, bluetoothGattCallback, 2);
                } catch (IllegalAccessException e) {
                    // Each failure is only printed, and control then reaches the plain
                    // connectGatt. An InvocationTargetException wraps an error thrown by
                    // connectGatt itself, so a failed connect through reflection is followed by a
                    // second attempt.
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        printf("## 使用普通的 connectGatt");
        // The three-argument overload leaves the transport choice to the platform.
        return device.connectGatt(context, autoConntect, bluetoothGattCallback);
    }

    protected static void printf(String string) {
        // Every message passes through OutputStringUtil.transferForPrint before it is logged at
        // error level.
        Log.e(LogTag.BLUETOOTH,OutputStringUtil.transferForPrint(string));
    }
}
