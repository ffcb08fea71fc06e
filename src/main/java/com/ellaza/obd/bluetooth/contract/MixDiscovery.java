/*
 * Presents one discovery over a classic child and, when the device has the Bluetooth LE feature, a
 * BLE child. startDiscovery stops any running child, sets the running flag and starts one child.
 * When a child completes, it hands over to the other child while the session runs and
 * BluetoothManager reports no device found. Otherwise it reports completion to the outer callback
 * and clears the flag. Both private callbacks forward results only while that flag is set.
 */
package com.ellaza.obd.bluetooth.contract;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.obd.BluetoothManager;
import com.ellaza.obd.bluetooth.ble.BleDiscovery18;
import com.ellaza.obd.bluetooth.smple.ClassicDiscovery;
import com.ellaza.obd.bluetooth.utils.BluetoothAdapterUtil;

/**
 * <table>
 * <tr>
 * <td>类描述:</td>
 * <td>混合蓝牙搜索</td>
 * </tr>
 * </table>
 */
public class MixDiscovery extends BlueToothDiscovery {

	private static final String TAG = MixDiscovery.class.getSimpleName();
	/**
	 * Shared gate read by both child callbacks; set in startDiscovery and cleared by
	 * cancelDiscovery, release and the completion paths.
	 */
	private boolean isRunning = false;
	private BlueToothDiscovery classicDiscovery;
	private BlueToothDiscovery bleDiscovery;

	public MixDiscovery(Context context, BluetoothAdapter bluetoothAdapter, DiscoveryCallback callback) {
		super(context, bluetoothAdapter, callback);
		// Children report to the private callbacks below, never straight to the caller's callback,
		// so this class can filter and chain them.
		classicDiscovery = new ClassicDiscovery(context, bluetoothAdapter, mClassicDiscoveryCallback, 5000L);
		
		// bleDiscovery stays null without the LE feature, and the classic callback's start check
		// relies on that null.
		if (isSupportBLE()) {
			bleDiscovery = new BleDiscovery18(context, bluetoothAdapter, mBLEDiscoveryCallback, 7000L);
		}
	}

	private boolean isSupportBLE() {
		return getContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
	}

	@Override
	public void release() {
		// Children are nulled after release, so later start or cancel calls skip them through
		// their null checks.
		if(classicDiscovery != null){
			classicDiscovery.release();
			classicDiscovery = null;
		}
		
		if(bleDiscovery != null){
			bleDiscovery.release();
			bleDiscovery = null;
		}
		isRunning = false;
	}

	@Override
	public void cancelDiscovery() {
		Log.e(LogTag.BLUETOOTH, "## cancelDiscovery");
		if(bleDiscovery != null && bleDiscovery.isDiscovering()){
			bleDiscovery.cancelDiscovery();
		}
		
		if(classicDiscovery != null && classicDiscovery.isDiscovering()){
			classicDiscovery.cancelDiscovery();
		}
		
		// Once cleared, any result a child still delivers is dropped by the callbacks.
		isRunning = false;
	}

	@Override
	public boolean isDiscovering() {
		// Reflects the combined session rather than either child, and stays true while one child
		// hands over to the other.
		return isRunning;
	}

	@Override
	public void startDiscovery() {
		Log.e(LogTag.BLUETOOTH, "## startDiscovery");
		Log.e(LogTag.BLUETOOTH, "## 混合蓝牙搜索模式开始搜索");
		Log.e(LogTag.BLUETOOTH, "## 当前蓝牙状态： " + BluetoothAdapterUtil.stateToStirng(getAdapter().getState()));
		// Stopping both children first keeps a repeated start from running two searches at once.
		if(bleDiscovery != null && bleDiscovery.isDiscovering()){
			bleDiscovery.cancelDiscovery();
		}
		
		if(classicDiscovery != null && classicDiscovery.isDiscovering()){
			classicDiscovery.cancelDiscovery();
		}
		
		// Set before a child starts so that its start and device callbacks pass the isDiscovering
		// check.
		isRunning = true;
		
		// BLE first when supported; its completion callback falls back to classic discovery
		if(isSupportBLE()){
			if(bleDiscovery != null){
				bleDiscovery.startDiscovery();
			}
		}else{
			if(classicDiscovery != null){
				classicDiscovery.startDiscovery();
			}
		}
	}

	private DiscoveryCallback mBLEDiscoveryCallback = new DiscoveryCallback() {

		@Override
		public void onDiscoveryStart() {
			// Start is reported through the BLE child when BLE is supported. Results after a cancel
			// or release are dropped.
			if(isDiscovering() && getCallback() != null){
				getCallback().onDiscoveryStart();
			}
		}

		@Override
		public void onDeviceFound(BluetoothDevice bluetoothDevice) {
			
			Log.e(LogTag.BLUETOOTH, "## invoke onDeviceFound ,current isRunning = " + isRunning + " getCallback() != null  " + (getCallback() != null));
			if(isDiscovering() && getCallback() != null){
				getCallback().onDeviceFound(bluetoothDevice);
			}
		}

		@Override
		public void onDiscoveryComplete() {
			// A BLE pass with no match starts classic, whose completion restarts BLE, so the two
			// alternate until a device is found or discovery is cancelled.
			if(isDiscovering() && classicDiscovery != null && !BluetoothManager.getInstance().isFound()){
				classicDiscovery.startDiscovery();
			}else if(getCallback() != null){
				getCallback().onDiscoveryComplete();
				isRunning = false;
			}
		}
	};
	
	private DiscoveryCallback mClassicDiscoveryCallback = new DiscoveryCallback() {

		// Only reports start without BLE, so a handover between children does not report a second start.
		@Override
		public void onDiscoveryStart() {
			if(bleDiscovery == null && isDiscovering() && getCallback() != null){
				getCallback().onDiscoveryStart();
			}
		}

		@Override
		public void onDeviceFound(BluetoothDevice bluetoothDevice) {
			Log.e(LogTag.BLUETOOTH, "## invoke onDeviceFound ,current isRunning = " + isRunning );
			if(isDiscovering() && getCallback() != null){
				getCallback().onDeviceFound(bluetoothDevice);
			}
		}

		@Override
		public void onDiscoveryComplete() {
			// Unlike the BLE branch, completion is forwarded here only while still running, so a
			// cancelled session reports nothing from the classic side.
			if(isDiscovering() && bleDiscovery != null && !BluetoothManager.getInstance().isFound()){
				bleDiscovery.startDiscovery();
			}else if(isDiscovering() && getCallback() != null){
				getCallback().onDiscoveryComplete();
				isRunning = false;
			}
		}
	};

}
