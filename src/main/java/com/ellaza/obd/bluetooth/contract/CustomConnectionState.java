/*
 * A logging helper only. It maps the four state integers to names, and any other value to UNKNOWN
 * with the number, for example 7 gives "UNKNOWN(7)".
 */
package com.ellaza.obd.bluetooth.contract;

/**
 * ConnectionClient自定义的连接状态：0未连接，1开始连接，2连接中，3已连接
 */
public final class CustomConnectionState {

	private CustomConnectionState() {
	}

	/**
	 * 状态值转为可读的名称，用于日志
	 */
	public static String toString(int state) {
		switch (state) {
		case 0:
			return "NONE";
		case 1:
			return "CONNECT_START";
		case 2:
			return "CONNECTING";
		case 3:
			return "CONNECTED";
		default:
			return "UNKNOWN(" + state + ")";
		}
	}
}
