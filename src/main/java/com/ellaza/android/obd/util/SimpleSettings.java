/*
 * Stores int values under keys chosen by the caller, in a private SharedPreferences file opened
 * once per instance. Reads give 0 for absent keys, and writes commit synchronously.
 */
package com.ellaza.android.obd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的键值设置，保存在SharedPreferences中
 */
public class SimpleSettings {

	private static final String NAME = "simple_settings";

	private SharedPreferences mPreferences;

	public SimpleSettings(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 未保存过时为0 */
	public int getInt(String key) {
		return mPreferences.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}
}
