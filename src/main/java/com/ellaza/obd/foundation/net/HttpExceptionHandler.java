package com.ellaza.obd.foundation.net;

/**
 * Takes the same three values as IHttpCallback.onFailure, in the same order.
 */
public interface HttpExceptionHandler {
	/**
	 * 处理http的异常
	 * 
	 * @param httpCode
	 * @param e
	 * @param httpResponse
	 */
	public void handleException(int httpCode, Exception e, HttpResponse httpResponse);
}
