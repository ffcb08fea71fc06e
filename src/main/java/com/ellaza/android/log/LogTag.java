/*
 * Shared LogTagInterface constants, each wrapping a fixed name in a LogCustomTag. They are the
 * tags passed to the methods of the Log class alongside.
 */
package com.ellaza.android.log;

import com.ellaza.android.obd.log.LogCustomTag;
import com.ellaza.android.obd.log.LogTagInterface;

/**
 * 日志的"tag"常量
 */
public final class LogTag {
	public static final LogTagInterface BLUETOOTH = new LogCustomTag("bluetooth");
	public static final LogTagInterface DEVICESERVICE = new LogCustomTag("deviceservice");
	public static final LogTagInterface HTTP_NET = new LogCustomTag("http_net");
	public static final LogTagInterface MAINPAGE = new LogCustomTag("mainpage");
	public static final LogTagInterface MANAGER = new LogCustomTag("manager");
	public static final LogTagInterface TEMP = new LogCustomTag("temp");
}
