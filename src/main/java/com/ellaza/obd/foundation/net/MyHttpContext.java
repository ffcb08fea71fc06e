/*
 * Lazily creates one OkHttpClient on the first request and returns that same instance afterwards.
 * Its connect, read and write timeouts are each 10 seconds. The synchronized getter keeps two
 * threads from each creating a client.
 */
package com.ellaza.obd.foundation.net;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * The one OkHttpClient the app's requests share.
 */
public class MyHttpContext {

	private static final int TIMEOUT_SECONDS = 10;

	private static OkHttpClient sClient;

	public static synchronized OkHttpClient getOkHttpClient() {
		if (sClient == null) {
			sClient = new OkHttpClient();
			sClient.setConnectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
			sClient.setReadTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
			sClient.setWriteTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		}
		return sClient;
	}
}
