/*
 * HttpHandler subclass whose only addition is passing the fixed tag OBDHttpHandler to the base
 * constructor.
 */
package com.ellaza.android.obd.util;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

/**
 * HttpHandler for the app's own requests.
 */
public class OBDHttpHandler extends HttpHandler {

	private static final String TAG = "OBDHttpHandler";

	public OBDHttpHandler(Context context) {
		super(TAG, context);
	}
}
