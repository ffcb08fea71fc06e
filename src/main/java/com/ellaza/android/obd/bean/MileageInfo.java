/*
 * Carries one trip's mileage-credit record to MileageManager. Its requestObtainIntegral posts
 * credits, naviDistance, startTime and endTime as the decimal strings credits, distance, stime and
 * etime.
 */
package com.ellaza.android.obd.bean;

/**
 * 一次行程的里程积分记录：起止时间、距离（米）、积分和状态（19092001 可领取，19092003 已领取）。
 */
public class MileageInfo {
	/**
	 * Start and end times are longs and reach the server unchanged through String.valueOf.
	 */
	private long startTime;
	private long endTime;
	private int naviDistance;
	private int credits;
	private int status;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getNaviDistance() {
		return naviDistance;
	}

	public void setNaviDistance(int naviDistance) {
		this.naviDistance = naviDistance;
	}

	public int getCredits() {
		return credits;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
