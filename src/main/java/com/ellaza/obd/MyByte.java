package com.ellaza.obd;

/**
 * 字节转换类<br>
 * <p>
 */
public class MyByte {
	public static String toHexString(byte b, boolean toUpperCase) {
		// Negative bytes print as unsigned lowercase hex with a 0x prefix, e.g. (byte) -85 gives
		// 0xab.
		return String.format("%#x", b);
	}

	public static String toHexString(byte b) {
		return toHexString((byte) (b & 0xFF), true);
	}
}
