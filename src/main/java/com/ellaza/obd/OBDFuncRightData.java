/*
 * Plain data holder pairing a device imei and two long timestamps with an array of per-product
 * right entries; toString prints that array element by element through Arrays.toString.
 */
package com.ellaza.obd;

import java.util.Arrays;

public class OBDFuncRightData {
	public long serverTime;
	public String imei;
	public long lastModTime;
	public OBDFuncRightListItem[] OBDFuncRightList;
	public OBDFuncRightData() {
		
	}
	/**
	 * Stores the given array reference itself, not a copy, so later writes to the caller's array
	 * show through here.
	 */
	public OBDFuncRightData(long servrtime, String imei,  long lastModTime, OBDFuncRightListItem[] OBDFuncRightList) {
		super();
		this.serverTime = servrtime;
		this.imei = imei;
		this.lastModTime = lastModTime;
		this.OBDFuncRightList = OBDFuncRightList;
	}
	@Override
	public String toString() {
		return "OBDFuncRightData [serverTime=" + serverTime + ", imei="
				+ imei + ", lastModTime=" + lastModTime + ", OBDFuncRightList="
				+ Arrays.toString(OBDFuncRightList) + "]";
	}
	
}
