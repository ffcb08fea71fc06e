/*
 * Holds one alarm value as raw bytes, tagged with an alarm type and a DataType code, and decodes
 * those bytes on request. getInt and getFloat read the first four bytes as a little-endian 32-bit
 * value, and getString turns all the bytes into text. A getter whose DataType does not match the
 * stored code returns 0, 0.0f or "" instead of decoding. The constructor is private, so no other
 * Java class can create instances.
 */
package com.ellaza.obd;

public final class AlarmData {
	private static final String TAG = "[AlarmData]";

	/**
	 * These codes, stored in mDataType, pick which getter decodes the bytes; toString uses the
	 * same codes to pick its formatting.
	 */
	public class DataType {
		public static final int Integer = 0;
		public static final int Float = 1;
		public static final int String = 2;
	};
	
	private int mType;
	private int mDataType;
	private byte[] mData;
	
	private AlarmData(int type, int dataType, byte[] data) {
		mType = type;
		mDataType = dataType;
		mData = data;
	}
	
	public int getType() {
		return mType;
	}
	
	public int getDataType() {
		return mDataType;
	}
	
	public int getInt() {
		int ret = 0;
		if(mDataType == DataType.Integer) {
			// The masks stop Java's sign extension of each byte. For example, bytes {0x01, 0x02,
			// 0x00, 0x00} give 0x0201 = 513, and {0xFF, 0xFF, 0xFF, 0xFF} give -1. Fewer than four
			// bytes throws ArrayIndexOutOfBoundsException.
			ret =	(mData[0] & 0x000000FF) |
					((mData[1] << 8) & 0x0000FF00) |
					((mData[2] << 16) & 0x00FF0000) |
					((mData[3] << 24) & 0xFF000000);	
		}
		return ret; 
	}
	
	public float getFloat() {
		float ret = 0.0f;
		if(mDataType == DataType.Float) {
			int tmp =	(mData[0] & 0x000000FF) |
						((mData[1] << 8) & 0x0000FF00) |
						((mData[2] << 16) & 0x00FF0000) |
						((mData[3] << 24) & 0xFF000000);
			// The same little-endian int is reinterpreted as IEEE 754 float bits and is not
			// converted numerically, so bytes {0x00, 0x00, 0x80, 0x3F} give 1.0f.
			ret = Float.intBitsToFloat(tmp);
		}
		return ret; 
	}
	
	public String getString() {
		String ret = "";
		if(mDataType == DataType.String) {
			// The bytes are decoded with the platform default charset.
			ret = new String(mData);
		}
		return ret;
	}
	
	/**
	 * The internal array itself is returned, so any change the caller makes also changes what this
	 * object decodes.
	 */
	public byte[] getOriginalData() {
		return mData;
	}

	@Override
	public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append("AlarmData [type=");
        builder.append(mType);
        builder.append(", data=");
        // For a DataType code outside the three known ones, nothing is appended, which gives e.g.
        // "AlarmData [type=3, data=]".
        if(mDataType == DataType.Integer) {
            builder.append(getInt());
        } else if(mDataType == DataType.Float) {
            builder.append(getFloat());
        } else if(mDataType == DataType.String) {
            builder.append(getString());
        }
	    builder.append("]");
		return builder.toString();
	}
}
