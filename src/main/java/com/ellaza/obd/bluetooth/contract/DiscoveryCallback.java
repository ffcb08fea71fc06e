/*
 * Events that a discovery reports: its start, its completion, and each device found.
 */
package com.ellaza.obd.bluetooth.contract;

import android.bluetooth.BluetoothDevice;

public interface DiscoveryCallback {
	
	public void onDiscoveryStart();
	
	public void onDiscoveryComplete();
	
	public void onDeviceFound(BluetoothDevice device);

}
