/*
 * Mutable holder for one vehicle check: the connection state, a device MAC address, total mileage,
 * a success flag, a score and a result text. The accessors copy values in and out without
 * validation. Numeric fields start at 0, the flag at false, and the strings at null until they are
 * set.
 */
package com.ellaza.android.obd.bean;

public class CarCheckInfo {
	/**
	 * Starts at 0 explicitly, which is the same value an unset int field would have.
	 */
	private int connectState =0;
	private String macAddres;
	private int totalMiles;
	private boolean isSuccess;
	private int checkScore;
	private String checkResult;
	public int getConnectState() {
		return connectState;
	}
	public void setConnectState(int connectState) {
		this.connectState = connectState;
	}
	public String getMacAddres() {
		return macAddres;
	}
	public void setMacAddres(String macAddres) {
		this.macAddres = macAddres;
	}
	public int getTotalMiles() {
		return totalMiles;
	}
	public void setTotalMiles(int totalMiles) {
		this.totalMiles = totalMiles;
	}
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public int getCheckScore() {
		return checkScore;
	}
	public void setCheckScore(int checkScore) {
		this.checkScore = checkScore;
	}
	public String getCheckResult() {
		return checkResult;
	}
	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}
	
}
