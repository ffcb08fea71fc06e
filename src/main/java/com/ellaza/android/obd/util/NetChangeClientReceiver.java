/*
 * Listens for connectivity broadcasts and notifies every registered success listener when a Wi-Fi
 * change arrives while the app's current network type is no longer Wi-Fi.
 */
package com.ellaza.android.obd.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.util.listener.Listener;
import com.ellaza.android.obd.util.listener.WeakSuccessListeners;
import com.ellaza.feature_webview_lib.util.Utils;

/**
 * 网络监听类
 */
public class NetChangeClientReceiver extends BroadcastReceiver {
	
	/**
	 * Static, so listeners added once are kept for every receiver instance the system creates.
	 */
	private static WeakSuccessListeners listener = new WeakSuccessListeners();
	
	
	public NetChangeClientReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = (NetworkInfo) intent.getParcelableExtra("networkInfo");
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// Only changes that concern a Wi-Fi network are considered, and the event fires only
			// if the current network is not Wi-Fi, meaning Wi-Fi has been lost.
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				if (Utils.getNetType(OBDApplication.getInstance()
						.getApplicationContext()) != Utils.enumNetType.Wifi) {
					listener.conveyEvent();
				}
			}
		}
				
	}

	public static void addListeners(Listener.SuccessListener listeners) {
		listener.add(listeners);
	}
}
