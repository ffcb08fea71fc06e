/*
 * Repeats three view constants from Configs with the same values; -1 means none.
 */
package com.ellaza.android.obd.framework.control.activity;

public class CConfigs {
	public static final int VIEW_POSITION_NONE = -1;
	public static final int VIEW_FLAG_NONE = -1;
	public static final int VIEW_POSITION_MAIN = 1;
}
