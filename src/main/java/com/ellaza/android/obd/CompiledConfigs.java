/*
 * Build-time constants: a fixed DEBUG switch, build labels, and two flags copied from the
 * generated BuildConfig.
 */
package com.ellaza.android.obd;

import com.ellaza.obd.BuildConfig;

/**
 * 编译配置.
 */
public final class CompiledConfigs {
	
	/** 
	 * 调试模式.
	 */
	public static final boolean DEBUG = false;
	
	public static final String SVN_BRANCH_NAME = "UNKNOWN";
	public static final String SVN_REVISION = "null";

	public static final boolean PAY_HOST_INTERNAL = BuildConfig.PAY_HOST_INTERNAL;
	/**
	 *  是否海外版
	 */
	public static final boolean IS_OVERSEAS_EDITION = BuildConfig.IS_OVERSEAS_EDITION;
}
