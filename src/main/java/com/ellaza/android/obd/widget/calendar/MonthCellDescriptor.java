/*
 * Describes one calendar day: a fixed date and day-of-month number, plus two mutable history
 * flags. Their setters are package-private, so only code in this package can change the marks.
 */
package com.ellaza.android.obd.widget.calendar;

import java.util.Date;

/**
 * 日历中的一天：日期、几号，以及这天是否有正常行程、有故障行程。
 */
public class MonthCellDescriptor {

	private final Date date;
	private final int value;
	private boolean historyNormal;
	private boolean historyBad;

	MonthCellDescriptor(Date date, int value) {
		this.date = date;
		this.value = value;
	}

	public Date getDate() {
		return date;
	}

	/** 几号 */
	public int getValue() {
		return value;
	}

	public boolean isHistoryNormal() {
		return historyNormal;
	}

	void setHistoryNormal(boolean historyNormal) {
		this.historyNormal = historyNormal;
	}

	public boolean isHistoryBad() {
		return historyBad;
	}

	void setHistoryBad(boolean historyBad) {
		this.historyBad = historyBad;
	}
}
