package com.ellaza.android.obd.util;

import java.util.regex.Pattern;

/**
 * 车架号（VIN）校验
 */
public class VinUtil {

	/** 17位，只含数字和除I、O、Q以外的大写字母 */
	private static final Pattern VIN = Pattern.compile("^[A-HJ-NPR-Z0-9]{17}$");

	/** Lower-case letters are accepted as their upper-case forms. */
	public static boolean isLegal(String vin) {
		return vin != null && VIN.matcher(vin.toUpperCase()).matches();
	}
}
