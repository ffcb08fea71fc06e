/*
 * Turns each HTTP failure reported to handleException into an HttpErrorEvent posted through
 * EventBusManager, so subscribers hear of it without holding a reference to the caller.
 */
package com.ellaza.android.framework.http;

import com.ellaza.obd.foundation.eventbus.EventBusManager;
import com.ellaza.obd.foundation.net.HttpExceptionHandler;
import com.ellaza.obd.foundation.net.HttpResponse;

import java.net.ConnectException;

public class NormalHttpExceptionHandler implements HttpExceptionHandler {

	private static final String TAG = "NormalHttpExceptionHandler";

	/**
	 * Posts exactly one event per call, whatever errorCode, exception or response is passed; the
	 * response is never read.
	 */
	@Override
	public void handleException(int errorCode, Exception exception,
			HttpResponse response) {
		String string = "";
		if (errorCode == 0 &&exception instanceof ConnectException) {
			string = "";
		}
		EventBusManager.post(new HttpErrorEvent(string));
	}
}
