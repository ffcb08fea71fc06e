/*
 * Carries an error code, a message and a MaintenanceState together; the constructor stores each
 * reference exactly as it is given.
 */
package com.ellaza.obd;

public class MaintenanceInfo {
	public int errCode;
	public String errMsg;
	public MaintenanceState state;

	public MaintenanceInfo(int errCode, String errMsg, MaintenanceState state) {
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.state = state;

	}

	@Override
	public String toString() {
		return "MaintenanceInfo [errCode=" + errCode + ", errMsg=" + errMsg
				+ ", state=" + state + "]";
	}

}
