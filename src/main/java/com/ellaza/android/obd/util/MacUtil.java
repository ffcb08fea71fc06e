package com.ellaza.android.obd.util;

import android.text.TextUtils;

public class MacUtil {
	/**
	 * 
	 * @param mac mac地址。
	 * @return true表示mac地址值有效；
	 * 		   false表示mac地址为空、包含"-"或为"null"。
	 */
	public static boolean isValid(String mac) {
		// Rejects null, empty, any "-" and the literal "null"; other strings pass without a format
		// check.
		return !TextUtils.isEmpty(mac) && !mac.contains("-") && !"null".equals(mac);
	}
}
