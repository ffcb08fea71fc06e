package com.ellaza.obd.foundation.log;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil_2 {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
