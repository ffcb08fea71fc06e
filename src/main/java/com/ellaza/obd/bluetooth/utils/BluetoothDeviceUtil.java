/*
 * Static helpers that log a Bluetooth device's name, address and type, plus its GATT connection
 * state when a Context is given on API 18 or later. print calls typeToString to get a readable
 * device type, and each helper checks the API level itself before using calls added in API 18.
 */
package com.ellaza.obd.bluetooth.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;

/**
 * 蓝牙设备BluetoothDevice工具类
 *
 */
public class BluetoothDeviceUtil {

    private static final String TAG = "BluetoothDeviceUtil";

    /**
     * 打印蓝牙设备信息
     * @param remoteDevice
     */
    public static void print(Context context, BluetoothDevice remoteDevice) {
        // A null device logs nothing at all.
        if(remoteDevice != null) {
            Log.e(LogTag.BLUETOOTH, "#################################################");
             /*
                Display the device name.
             */
            Log.e(LogTag.BLUETOOTH, String.format("## remoteDevice name: %s ", remoteDevice.getName()));
            /*
                Display the device address.
             */
            Log.e(LogTag.BLUETOOTH,String.format("## remoteDevice address: %s ", remoteDevice.getAddress()));
            /*
               Display the device type.
            */
            Log.e(LogTag.BLUETOOTH,String.format("## remoteDevice type: %s ", typeToString(remoteDevice))); // API >= 18, 这里只取String

            // Without a context the connection state is not read, and the closing separator line
            // is skipped as well, because it is logged only at the end of this branch.
            if(context != null) {
                /*
                   设备连接状态
                 */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    //获取BluetoothDevice的连接状态,其中参数为蓝牙的GATT
                    BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                    // Reads the state for the GATT profile only; connections on other profiles are
                    // not reflected in this value.
                    int connectionState = manager.getConnectionState(remoteDevice, BluetoothProfile.GATT);
                    // Any other state value falls through all four branches and logs no line.
                    if (connectionState == BluetoothProfile.STATE_CONNECTED) { //如果状态为已连接
                       Log.e(LogTag.BLUETOOTH,String.format("## remoteDevice connectionState: %s ", "STATE_CONNECTED"));
                    } else if (connectionState == BluetoothProfile.STATE_CONNECTING) { //如果状态为正在连接
                        Log.e(LogTag.BLUETOOTH,String.format("## remoteDevice connectionState: %s ", "STATE_CONNECTING"));
                    } else if (connectionState == BluetoothProfile.STATE_DISCONNECTING) { //如果为正在断开连接
                        Log.e(LogTag.BLUETOOTH,String.format("## remoteDevice connectionState: %s ", "STATE_DISCONNECTING"));
                    } else if (connectionState == BluetoothProfile.STATE_DISCONNECTED) { //如果为断开连接状态
                        Log.e(LogTag.BLUETOOTH,String.format("## remoteDevice connectionState: %s ", "STATE_DISCONNECTED"));
                    }
                }
                Log.e(LogTag.BLUETOOTH,"#################################################");
            }
        }
    }

    /**
     * 获得远程设备的类型。
     *
     * @param remoteDevice 目标设备
     * @return 设备类型
     */
    private static String typeToString(BluetoothDevice remoteDevice) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            int type = remoteDevice.getType();
            if (BluetoothDevice.DEVICE_TYPE_CLASSIC == type) { // 1, 经典蓝牙设备
                return "经典蓝牙设备";
            } else if (BluetoothDevice.DEVICE_TYPE_DUAL == type) { // 3, 双模蓝牙设备
                return "双模蓝牙设备";
            } else if (BluetoothDevice.DEVICE_TYPE_LE == type) { // 2, BLE蓝牙设备
                return "BLE蓝牙设备";
            } else if (BluetoothDevice.DEVICE_TYPE_UNKNOWN == type) { // 0, 未知蓝牙设备
                return "未知";
            }
        }
        // Reached below API 18, or for a type that matches no branch; print then formats the null
        // as the text "null".
        return null;
    }
}
