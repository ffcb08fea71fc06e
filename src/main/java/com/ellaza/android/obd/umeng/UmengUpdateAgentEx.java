/*
 * Gives the distribution channel name by handing the call straight to AppUtils.
 */
package com.ellaza.android.obd.umeng;

import android.content.Context;

import com.ellaza.android.obd.util.AppUtils;

/**
 * 友盟相关的应用信息
 */
public class UmengUpdateAgentEx {

	/** 友盟渠道号，没有配置时为AppUtils.DEFAULT_CHANNEL_NAME */
	public static String getChannel(Context context) {
		return AppUtils.getInstance().getChannel(context);
	}
}
