/*
 * Pair of hooks that AdapterCallback calls when a request starts and finishes.
 */
package com.ellaza.obd.foundation.net;

/**
 * 进度指示
 */
public interface ProgressIndicator{
	public void onStart();
	public void onFinish();
}
