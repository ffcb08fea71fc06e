/*
 * Keeps in preferences whether Bluetooth was on at app start. saveState records the adapter's
 * enabled state and does nothing when there is no adapter. resetState only looks up the adapter,
 * and only when that saved flag is false.
 */
package com.ellaza.android.obd.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.obd.bluetooth.utils.BluetoothAdapterUtil;

public class BluetoothEnableStateUtil {

	private static final String TAG = BluetoothEnableStateUtil.class.getSimpleName();
	
	public static void resetState(Context context){
		boolean isOpen = PreferencesConfig.HAS_ENABLED_BLUETOOTH_WHEN_APP_START.get();
		if(!isOpen){
			BluetoothAdapterUtil.getBluetoothAdapter(context);
		}
	}
	
	
	public static void saveState(Context context){
		BluetoothAdapter bluetoothAdapter = BluetoothAdapterUtil.getBluetoothAdapter(context);
		if(bluetoothAdapter != null){
			PreferencesConfig.HAS_ENABLED_BLUETOOTH_WHEN_APP_START.set(bluetoothAdapter.isEnabled());
		}
	}
}
