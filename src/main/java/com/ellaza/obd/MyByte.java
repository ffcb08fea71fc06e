package com.ellaza.obd;

/**
 * 字节转换类<br>
 * <p>
 */
public class MyByte {
	public static String toHexString(byte b, boolean toUpperCase) {
		// Negative bytes print as unsigned hex with a 0x prefix, upper-case digits when toUpperCase
		// is set, e.g. (byte) -85 gives 0xAB, or 0xab otherwise.
		return toUpperCase ? "0x" + String.format("%X", b) : String.format("%#x", b);
	}

	public static String toHexString(byte b) {
		return toHexString((byte) (b & 0xFF), true);
	}
}
