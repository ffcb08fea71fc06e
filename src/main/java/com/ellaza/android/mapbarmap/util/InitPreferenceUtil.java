/*
 * Static helpers that read and write typed values in the app-private SharedPreferences file named
 * "init". Each call looks the file up by name from the given Context, so all helpers share one
 * store. Writes use commit(), which saves synchronously; the returned success flag is discarded.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 初始化过程出现的一些参数保存或读取
 */
public class InitPreferenceUtil {
	
	public static SharedPreferences getInitSPFile(Context context){
		return context.getSharedPreferences("init",Context.MODE_PRIVATE);
	}
	
	public static boolean contains(Context context,String key){
		return getInitSPFile(context).contains(key);
	}
	public static void saveSharedData(Context context, String key, String value) {// 保存字符串
		getInitSPFile(context).edit().putString(key, value).commit();
	}
	public static String readSharedData(Context context, String key) {
		// A missing key yields the empty string.
		return readSharedData(context,key,"");
	}
	
	public static String readSharedData(Context context, String key,	String defaultValue) {
		return getInitSPFile(context).getString(key, defaultValue);
	}
	
	public static boolean readSharedBoolean(Context context, String key,boolean defaultValue) {
		// Reading a key that was stored with a different type throws ClassCastException from
		// SharedPreferences.
		return getInitSPFile(context).getBoolean(key, defaultValue);
	}
	
	public static void saveSharedBoolean(Context context, String key, boolean content) {
		getInitSPFile(context).edit().putBoolean(key, content).commit();
	}
	
	public static void saveSharedLong(Context context, String key, long content) {
		getInitSPFile(context).edit().putLong(key, content).commit();
	}
	
	public static long readSharedLong(Context context, String key) {
		// A missing key yields 0.
		return getInitSPFile(context).getLong(key, 0);
	}
	
	public static int readSharedInt32(Context context, String key,int defValue) {
		return getInitSPFile(context).getInt(key, defValue);
	}
	
	public static void saveSharedInt32(Context context, String key, int content) {
		getInitSPFile(context).edit().putInt(key, content).commit();
	}
	
}
