/*
 * Static helpers that find the local Bluetooth adapter and turn adapter state integers into names
 * for logs.
 */
package com.ellaza.obd.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * 蓝牙适配器BluetoothAdapter工具类
 */
public class BluetoothAdapterUtil {

    /**
     * 获取本机蓝牙适配器，设备不支持蓝牙时返回null
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        // Prefers the BluetoothManager system service. When context is null or the service is
        // absent, it falls back to BluetoothAdapter.getDefaultAdapter, which also returns null on
        // devices without Bluetooth.
        if (context != null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                return manager.getAdapter();
            }
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 适配器状态值转为名称，用于日志，如BluetoothAdapter.STATE_ON为"STATE_ON"
     */
    public static String stateToStirng(int state) {
        // Covers the four power states of the adapter. Any other value prints as UNKNOWN followed
        // by the number in parentheses.
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                return "STATE_OFF";
            case BluetoothAdapter.STATE_TURNING_ON:
                return "STATE_TURNING_ON";
            case BluetoothAdapter.STATE_ON:
                return "STATE_ON";
            case BluetoothAdapter.STATE_TURNING_OFF:
                return "STATE_TURNING_OFF";
            default:
                return "UNKNOWN(" + state + ")";
        }
    }
}
