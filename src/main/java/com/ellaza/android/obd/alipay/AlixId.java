/*
 * Fixed integer codes for pay and install-check requests, plus a base id of zero.
 */
package com.ellaza.android.obd.alipay;

/**
 * 一些简单的选项配置
 * 
 */
public final class AlixId {
	public static final int RQF_PAY = 1;

	public static final int RQF_INSTALL_CHECK = 2;

	public static final int BASE_ID = 0;
}
