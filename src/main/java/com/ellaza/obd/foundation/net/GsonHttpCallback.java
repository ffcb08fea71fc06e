package com.ellaza.obd.foundation.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Parses the response's data text with Gson into the given type. Data that does not parse is
 * reported to onFailure with the parse error.
 */
public abstract class GsonHttpCallback<T> implements HttpCallback {

	private final Type type;

	public GsonHttpCallback(Type type) {
		this.type = type;
	}

	@Override
	public final void onSuccess(int code, String data, HttpResponse httpResponse) {
		T bean;
		try {
			bean = new Gson().fromJson(data, type);
		} catch (JsonParseException e) {
			onFailure(code, e, httpResponse);
			return;
		}
		onSuccess(bean, httpResponse);
	}

	/** 解析后的数据；data为空时bean为null */
	protected abstract void onSuccess(T bean, HttpResponse httpResponse);

	/** 默认不做处理 */
	@Override
	public void onFailure(int httpCode, Exception e, HttpResponse httpResponse) {
	}
}
