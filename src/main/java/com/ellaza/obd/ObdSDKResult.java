/*
 * Plain mutable holder carrying a single message string.
 */
package com.ellaza.obd;

/**
 * SDK回调的提示结果，msg为展示给用户的说明（如检测条件不满足的原因）
 */
public final class ObdSDKResult {
	public String msg;

	public ObdSDKResult(String msg) {
		this.msg = msg;
	}
}
