/*
 * A static debug flag and a logger under the tag "GUID". log writes whatever the flag says, so
 * callers check isEnabled first.
 */
package com.ellaza.android.guid;

import android.util.Log;

/**
 * GUID模块的调试日志，默认关闭，由GUIDController.enableDebug()打开
 */
final class DebugLog {
	private static final String TAG = "GUID";
	private static boolean enabled = false;

	static boolean isEnabled() {
		return enabled;
	}

	static void setEnabled(boolean value) {
		enabled = value;
	}

	static void log(String msg) {
		Log.d(TAG, msg);
	}
}
