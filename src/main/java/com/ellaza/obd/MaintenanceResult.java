/*
 * Defines int result codes from 0 to 11 for maintenance queries; only ok is zero, and the other
 * values cover input, login, SDK and network failures.
 */
package com.ellaza.obd;

public final class MaintenanceResult {
	public final static int ok = 0;
	public final static int carGenerationNotSpecified = 1;
	public final static int noSchemeFound = 2;
	public final static int outOfData = 3;
	public final static int notLoggedIn = 4;
	public final static int networkRequestCancelled = 5;
	public final static int networkRequestFailed = 6;
	public final static int networkResponseEmpty = 7;
	public final static int networkResponseError = 8;
	public final static int sdkIsUninitialized = 9;
	public final static int parameterIncomplete = 10;
	public final static int parameterError = 11;

}
