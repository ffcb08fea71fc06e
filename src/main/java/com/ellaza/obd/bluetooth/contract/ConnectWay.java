/*
 * Integer codes for connecting either directly or only after discovery finds the device; toString
 * returns a Chinese label, or an "unknown" label for any other code.
 */
package com.ellaza.obd.bluetooth.contract;

import java.io.Serializable;

/**
 * 蓝牙BL连接方式
 *
 *
 */
public class ConnectWay implements Serializable{

	private ConnectWay(){}
	/**
	 * 直接连接
	 */
	public static final int DIRECT_CONNECT = 0;
	
	/**
	 * 搜素到再连接
	 */
	public static final int DISCOVER_AND_CONNECT = 1;
	
	public static String toString(int connectWay) {
		if(connectWay == DIRECT_CONNECT) {
			return "直接连接";
		} else if(connectWay == DISCOVER_AND_CONNECT) {
			return "搜到设备后再连接";
		} else {
			return "未知";
		}
	}
}
