/*
 * Runs one Bluetooth discovery through a MixDiscovery to find a single device by MAC address, and
 * reports start, found or failure to a SearchOneDeviceCallback. discoverDevice stores the address
 * and the callback and starts discovery. The inner DiscoveryCallback matches each found device
 * against the address. release cancels discovery and drops the callback. A call made while
 * discovery is running is ignored.
 */
package com.ellaza.obd.bluetooth.contract;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.obd.bluetooth.utils.BluetoothAdapterUtil;

/**
 * 查找指定的单个设备
 *
 */
public class DiscoverOneDeviceTask {
	
	private final static String TAG = DiscoverOneDeviceTask.class.getSimpleName();
	
	private BlueToothDiscovery blueToothDiscovery;
	
	private SearchOneDeviceCallback searchOneDeviceCallback;
	
	private String mPendingMacAddress;
	
	public static interface SearchOneDeviceCallback {
		
		public void onStart(String address);
		
		public void onFound(BluetoothDevice device);
		
		/**
		 * 搜索结束仍查找不到的时候回调该方法
		 */
		public void onFailure(String address);
	}
	
	private DiscoveryCallback mMyDiscoveryCallback = new DiscoveryCallback() {
		
		// Reset on each start, so a match from an earlier run cannot suppress this run's failure
		// report.
		private boolean hasFound = false;
		
		@Override
		public void onDiscoveryStart() {
			hasFound = false;
			if(searchOneDeviceCallback != null) {
				searchOneDeviceCallback.onStart(mPendingMacAddress);
			}
		}
		
		@Override
		public void onDiscoveryComplete() {
			if(!hasFound) {
				if(searchOneDeviceCallback != null) {
					searchOneDeviceCallback.onFailure(mPendingMacAddress);
				}				
			}
			release();
		}
		
		@Override
		public void onDeviceFound(BluetoothDevice device) {
			Log.e(LogTag.BLUETOOTH, "## onDeviceFound " + device.getAddress());
			// Exact, case-sensitive String comparison, so the stored address must match the
			// reported format character for character.
			if(device.getAddress().equals(mPendingMacAddress)) {
				if(searchOneDeviceCallback != null) {
					hasFound = true;
					searchOneDeviceCallback.onFound(device);
					// The callback is cleared after a match, so the completion event that follows
					// cannot also report failure.
					searchOneDeviceCallback = null;					
				}
				release();
			}
		}
	};	
	
	public void release() {
		// Cancels only while discovery is running, so calling release again is harmless.
		if(blueToothDiscovery.isDiscovering()) {
			blueToothDiscovery.cancelDiscovery();
		}
		searchOneDeviceCallback = null;
	}
	
	
	public DiscoverOneDeviceTask(Context context) {
		this.blueToothDiscovery = new MixDiscovery(context, BluetoothAdapterUtil.getBluetoothAdapter(context), mMyDiscoveryCallback);
	}


	public void discoverDevice(String macAddress, SearchOneDeviceCallback searchOneDeviceCallback) {
		Log.e(LogTag.BLUETOOTH, "## invoke discoverDevice " + macAddress);
		// The busy check comes before the null check, so a null address is ignored, not rejected,
		// while discovery runs.
		if(isRunning()) {
			return;
		}
		if(macAddress == null) {
			throw new NullPointerException();
		}
		this.searchOneDeviceCallback = searchOneDeviceCallback;
		this.mPendingMacAddress = macAddress;
		this.blueToothDiscovery.startDiscovery();
	}
	
		
	
	public boolean isRunning() {
		return this.blueToothDiscovery.isDiscovering();
	}
	
}
