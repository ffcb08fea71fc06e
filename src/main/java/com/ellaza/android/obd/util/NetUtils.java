/*
 * Reports network state from ConnectivityManager's active network, through one shared instance.
 * Both checks treat a missing service or no active network as not connected.
 */
package com.ellaza.android.obd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

	private static final NetUtils INSTANCE = new NetUtils();

	private NetUtils() {
	}

	public static NetUtils getInstance() {
		return INSTANCE;
	}

	/** 是否有可用的网络连接 */
	public boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/** 当前连接是否为WIFI */
	public boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Mobile data and other network types count for isConnected but make this return false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null, which is mapped to no network here rather than
		// throwing.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
