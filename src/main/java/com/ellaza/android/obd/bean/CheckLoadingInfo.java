/*
 * One step of a check-progress display: a state code, a short name, descriptive text, and whether
 * this step ends the sequence. The accessors are plain and do no validation.
 */
package com.ellaza.android.obd.bean;

public class CheckLoadingInfo {
	//检测状态
	private int state;
	//简称
	private String briefName;
	//文字描述
	private String detailedName;
	//是否结束
	private boolean isEnd;
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getBriefName() {
		return briefName;
	}
	public void setBriefName(String briefName) {
		this.briefName = briefName;
	}
	public String getDetailedName() {
		return detailedName;
	}
	public void setDetailedName(String detailedName) {
		this.detailedName = detailedName;
	}
	public boolean isEnd() {
		return isEnd;
	}
	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}
}
