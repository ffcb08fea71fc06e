/*
 * Parses a JSON string into an object of the given class, using a new Gson instance for each call.
 */
package com.ellaza.android.obd.util;

import com.google.gson.Gson;

/**
 * JSON解析
 */
public class JsonUtils {

	/** 把JSON文本解析为clazz的对象；文本不合法时抛出JsonSyntaxException */
	public static <T> T getRules(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
