/*
 * Wraps one RealTimeData reference with a getter and setter; it starts null and is stored without
 * copying.
 */
package com.ellaza.android.obd.bean;

import com.ellaza.obd.RealTimeData;

public class RealTimeDataBean {
	private RealTimeData mRealTimeData;

	public RealTimeData getmRealTimeData() {
		return mRealTimeData;
	}

	public void setmRealTimeData(RealTimeData mRealTimeData) {
		this.mRealTimeData = mRealTimeData;
	}

}
