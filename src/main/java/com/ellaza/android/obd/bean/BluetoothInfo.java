/*
 * Holds a scanned Bluetooth device's name and its MAC address, stored in the field named
 * bluetooth.
 */
package com.ellaza.android.obd.bean;

/**
 * 扫描到的蓝牙设备：名称和 MAC 地址。
 */
public class BluetoothInfo {
	private String name;
	private String bluetooth;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** MAC 地址 */
	public String getBluetooth() {
		return bluetooth;
	}

	public void setBluetooth(String bluetooth) {
		this.bluetooth = bluetooth;
	}
}
