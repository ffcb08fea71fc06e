/*
 * Receives either a failure with its exception or a success result.
 */
package com.ellaza.obd.foundation.net;

public interface IHttpCallback {
	void onFailure(int httpCode, Exception e, HttpResponse httpResponse);

	void onSuccess(int code, String msg, HttpResponse httpResponse);
}
