/*
 * Answers connectivity questions by querying ConnectivityManager's active network on every call.
 * It also keeps a static flag, updated by the receiver, as a fallback. The no-argument isConnected
 * uses the live query whenever OBDContext supplies an app context, and uses the flag only when it
 * does not.
 */
package com.ellaza.obd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态：静态方法查询当前网络是否可用、是否为Wi-Fi；
 * 注册为android.net.conn.CONNECTIVITY_CHANGE的接收者时记下最近一次的连接状态。
 */
public class NetChangeReceiver extends BroadcastReceiver {

	/** 最近一次收到网络变化广播时的连接状态 */
	private static volatile boolean sConnected = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action leave the flag unchanged.
		if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			sConnected = isConnected(context);
		}
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// An active network that exists but is still connecting counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 用OBDContext中的应用上下文查询；尚未设置上下文时返回最近一次广播记下的状态
	 */
	public static boolean isConnected() {
		Context context = OBDContext.getAppContext();
		return context != null ? isConnected(context) : sConnected;
	}

	/**
	 * 当前连接的网络是否为Wi-Fi
	 */
	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null means the service is unavailable or there is no active network. Both callers then
		// answer false.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
