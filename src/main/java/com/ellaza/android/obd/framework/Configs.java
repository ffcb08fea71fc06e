/*
 * Shared app-wide constants plus two mutable static settings; the -1 values act as "none" markers
 * for data type, view position and view flag.
 */
package com.ellaza.android.obd.framework;

public class Configs {

	public static final String FILE_PATH = "/mapbar/obd";

	public static final int DATA_TYPE_NONE = -1;

	public static final int VIEW_POSITION_NONE = -1;
	public static final int VIEW_FLAG_NONE = -1;

	public static final int VIEW_POSITION_MAIN = 1;
	public static final int VIEW_POSITION_DRIVE_ANALYSE = 2;

	// 是否总是显示详细信息模式
	public static boolean AlwaysOBDDetailMode = false;

	/**
	 * Mutable static, starting at 0, so any code that changes it changes it for every reader.
	 */
	public static int tirePressureEntry = 0;

}
