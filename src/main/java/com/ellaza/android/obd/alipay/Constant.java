/*
 * Holds a single HTTPS server URL string constant.
 */
package com.ellaza.android.obd.alipay;

/**
 * 常量类
 */
public class Constant {
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
