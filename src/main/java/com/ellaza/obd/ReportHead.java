/*
 * Read-only report header holding an id, a car description string, a fault-code count and a score,
 * set once by the constructor and exposed through getters with no setters.
 */
package com.ellaza.obd;

/**
 * 报表头数据类
 */
public final class ReportHead {
	
	private long reportId;
	private String carInfo;
	private int faultCodeCount;
	private int score;
	
	public ReportHead(long reportId, String carInfo, int faultCodeCount, int score) {
		this.reportId = reportId;
		this.carInfo = carInfo;
		this.faultCodeCount = faultCodeCount;
		this.score = score;
	}

	public long getReportId() {
		return reportId;
	}

	public String getCarInfo() {
		return carInfo;
	}

	public int getFaultCodeCount() {
		return faultCodeCount;
	}

	public int getScore() {
		return score;
	}
	
}
