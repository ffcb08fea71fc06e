/*
 * Exception that pairs a message with an integer code, stored privately.
 */
package com.ellaza.obd.foundation.net;

public class FailureException extends Exception {
	private int code = 0;

	public FailureException(int code, String message) {
		super(message);
		this.code = code;
	}
}
