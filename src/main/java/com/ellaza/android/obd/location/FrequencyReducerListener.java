/*
 * Callback invoked once a burst of high-frequency events goes quiet.
 */
package com.ellaza.android.obd.location;

public interface FrequencyReducerListener {
	/**
	 *  低频状态监听事件
	 */
	void onLowFrequency();
}
