/*
 * Static factory that builds a classic or a BLE connection client from a context and an adapter,
 * and checks whether the device reports Bluetooth LE support.
 */
package com.ellaza.obd.bluetooth.contract;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.obd.bluetooth.ble.BLEConnectionClient;
import com.ellaza.obd.bluetooth.smple.ClassicConnectionClient;

public class BluetoothConnectionCreator {

	private final static String TAG = "bluetoothCreator";
	/**
	 * 新建一个经典蓝牙客户端
	 * @param context
	 * @param bluetoothAdapter
	 * @return
	 */
	public static ConnectionClient createSimple(Context context, BluetoothAdapter bluetoothAdapter){
		// Both factories return the abstract ConnectionClient type, so callers choose the mode
		// here and then use the same API for either client.
		return new ClassicConnectionClient(context, bluetoothAdapter);
	}
	
	/**
	 * 新建一个BLE的蓝牙客户端
	 * @param context
	 * @param bluetoothAdapter
	 * @return
	 */
	public static ConnectionClient createBLE(Context context, BluetoothAdapter bluetoothAdapter){
		return new BLEConnectionClient(context, bluetoothAdapter);
	}
	
	/**
	 * 是否支持BLE
	 * @param context
	 * @return
	 */
	public static boolean isSupportBLE(Context context){
		// Asks the package manager for FEATURE_BLUETOOTH_LE, logs the answer at error level either
		// way, and returns it unchanged.
		boolean bl = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		if(bl){
			Log.e(LogTag.BLUETOOTH, "## 设备支持BLE");
		} else {
			Log.e(LogTag.BLUETOOTH, "## 设备不支持BLE");
		}
		return bl;
	}
	
}
