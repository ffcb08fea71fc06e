package com.ellaza.android.net;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * One shared access to the ConnectivityManager for the HTTP handlers.
 */
public class ConnectedReceiver {

	/** The mobile route feature requested for HTTP over a mobile network */
	private static final String FEATURE_ENABLE_HIPRI = "enableHIPRI";

	private static ConnectedReceiver sInstance;

	private ConnectivityManager mConnMgr;

	private ConnectedReceiver(Context context) {
		mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static synchronized ConnectedReceiver getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ConnectedReceiver(context.getApplicationContext());
		}
		return sInstance;
	}

	public ConnectivityManager getConnectivityManager() {
		return mConnMgr;
	}

	/**
	 * Releases the mobile route feature. Newer systems no longer allow it and throw, which is
	 * ignored.
	 */
	public void stopUsingNetworkFeature() {
		try {
			mConnMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, FEATURE_ENABLE_HIPRI);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
