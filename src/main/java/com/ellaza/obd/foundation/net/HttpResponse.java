/*
 * Immutable value for one business reply; each field is set once, in the constructor.
 */
package com.ellaza.obd.foundation.net;

/**
 * 服务器的业务响应：业务码、提示信息和data字段的原文（没有时为null）
 */
public class HttpResponse {

	public final int code;

	public final String msg;

	public final String data;

	public HttpResponse(int code, String msg, String data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}
}
