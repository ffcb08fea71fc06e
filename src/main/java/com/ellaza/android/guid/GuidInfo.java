/*
 * Holds a GUID, its signature and a comma-separated list of callers, set through the constructor
 * or the fields.
 */
package com.ellaza.android.guid;

/**
 * 一条GUID记录：guid本身、签名以及使用过它的调用者标记（逗号分隔）
 */
final class GuidInfo {
	String guid;
	String sign;
	String callerId;

	GuidInfo() {
	}

	GuidInfo(String guid, String sign, String callerId) {
		this.guid = guid;
		this.sign = sign;
		this.callerId = callerId;
	}
}
