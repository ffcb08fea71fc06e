package com.ellaza.android.obd.log;

/**
 * 日志的"tag"接口,其中定义了一个获取tag名称的方法
 */
public interface LogTagInterface {
	
	/**
	 * 获取tag名称
	 */
	String getTagName();
}
