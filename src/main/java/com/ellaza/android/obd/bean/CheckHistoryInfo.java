/*
 * One fault-code clearing record: a time string and the list of cleared codes. mIsOpen is only a
 * UI flag for whether the row is expanded, set through setmIsOpen.
 */
package com.ellaza.android.obd.bean;

import java.util.List;

/**
 * 一次清除故障码的记录：时间和被清除的故障码，mIsOpen 表示列表中是否展开。
 */
public class CheckHistoryInfo {
	private String time;
	private List<String> list;
	private boolean mIsOpen;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public boolean isOpen() {
		return mIsOpen;
	}

	public void setmIsOpen(boolean mIsOpen) {
		this.mIsOpen = mIsOpen;
	}
}
