/*
 * Event-bus event carrying a message string for an HTTP error; the message is set once at
 * construction and read through getMessage.
 */
package com.ellaza.android.framework.http;

import com.ellaza.obd.foundation.eventbus.EventBusEvent;

public class HttpErrorEvent  extends EventBusEvent{

	private String message;

	public HttpErrorEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	
	
}
