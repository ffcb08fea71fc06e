/*
 * Bundles an int error code, an optional message and a CarModelInfo into one result, with the
 * nested Error class naming the values errCode may hold.
 */
package com.ellaza.obd;

public class LocalCarModelInfoResult {
	public int errCode;
	public String errMsg;
	public CarModelInfo info;

	public LocalCarModelInfoResult(int errCode, String errMsg, CarModelInfo info) {
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.info = info;

	}

	@Override
	public String toString() {
		return "LocalCarModelInfoResult [errCode=" + errCode + ", errMsg="
				+ errMsg + ", info=" + info + "]";
	}

	/**
	 * Codes run from 0 to 4; none (0) is also the default value of an unset int field.
	 */
	public class Error {

		public final static int none = 0;
		public final static int unknown = 1;
		public final static int jniUninitialized = 2;
		public final static int databaseNotReady = 3;
		public final static int noResult = 4;

	}

}
