/*
 * Supplies a log tag whose name is whatever string the constructor receives.
 */
package com.ellaza.android.obd.log;

/**
 * 日志的自定义“tag”类
 */
public class LogCustomTag implements LogTagInterface {
	
	private String tagName = "custom";
	
	public LogCustomTag(String tagName) {
		this.tagName = tagName;
	}
	
	@Override
	public String getTagName(){
		return tagName;
	}
}
