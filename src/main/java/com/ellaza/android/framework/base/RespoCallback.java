/*
 * Callback pair for reporting success, or failure together with the exception that caused it.
 */
package com.ellaza.android.framework.base;

public interface RespoCallback {

	public void onSuccess();

	public void onFailure(Exception e);

}
