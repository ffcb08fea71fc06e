/*
 * Receives Bluetooth connection state changes from start through connected, failed or lost, each
 * with a device name except loss.
 */
package com.ellaza.obd.bluetooth.contract;

public interface StateChangedCallback {
	/** 蓝牙连接状态：开始连接 */
	 public void onConnectStart(String name);
	
	/**
	 * 蓝牙连接状态：连接中
	 */
	public void onConnecting(String nowDeviceName);
	/**
	 * 蓝牙连接状态：已连接
	 */
	public void onConnected(final String nowDeviceName);
	/**
	 * 蓝牙连接状态：连接失败
	 */
	public void onConnectionFailed(final String deviceName);
	/**
	 * 蓝牙连接状态：连接丢失
	 */
	public void onConnectionLost();
	
}
