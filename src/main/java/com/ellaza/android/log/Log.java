/*
 * Static logging methods that take a LogTagInterface instead of a string tag. Each one passes
 * tag.getTagName() as the tag to the android.util.Log method of the same name and arguments. A
 * null tag fails before anything is logged.
 */
package com.ellaza.android.log;

import com.ellaza.android.obd.log.LogTagInterface;

/**
 * 按"tag"输出日志，交给android.util.Log
 */
public final class Log {

	/**
	 * This checks the system log level for the tag name; the output methods below do not check it,
	 * so callers that want to skip building a message test this first.
	 */
	public static boolean isLoggable(LogTagInterface tag, int level) {
		return android.util.Log.isLoggable(tag.getTagName(), level);
	}

	public static void d(LogTagInterface tag, String msg) {
		android.util.Log.d(tag.getTagName(), msg);
	}

	public static void d(LogTagInterface tag, String msg, Throwable tr) {
		android.util.Log.d(tag.getTagName(), msg, tr);
	}

	public static void i(LogTagInterface tag, String msg) {
		android.util.Log.i(tag.getTagName(), msg);
	}

	public static void i(LogTagInterface tag, String msg, Throwable tr) {
		android.util.Log.i(tag.getTagName(), msg, tr);
	}

	public static void w(LogTagInterface tag, String msg) {
		android.util.Log.w(tag.getTagName(), msg);
	}

	public static void e(LogTagInterface tag, String msg) {
		android.util.Log.e(tag.getTagName(), msg);
	}

	public static void e(LogTagInterface tag, String msg, Throwable tr) {
		android.util.Log.e(tag.getTagName(), msg, tr);
	}
}
