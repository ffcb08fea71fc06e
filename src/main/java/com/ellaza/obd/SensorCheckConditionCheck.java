/*
 * Carries three result strings for the check conditions as public mutable fields; toString prints
 * strLink first, unlike the constructor, which takes strClosedloop first.
 */
package com.ellaza.obd;

/**
 * 获取OBD传感器检测条件状态返回对象
 */
public class SensorCheckConditionCheck {
	/** 闭环条件检测结果 */
	public String strClosedloop;
	/** 通讯链路检测结果 */
	public String strLink;
	/** 不良故障码检测结果 */
	public String strErrorOther;
	
	public SensorCheckConditionCheck(String strClosedloop, String strLink, String strErrorOther) {
		this.strClosedloop = strClosedloop;
		this.strLink = strLink;
		this.strErrorOther = strErrorOther;
	}

	@Override
	public String toString() {
		return "SensorCheckConditionCheck{" +
				"strLink='" + strLink + '\'' +
				", strClosedloop='" + strClosedloop + '\'' +
				", strErrorOther='" + strErrorOther + '\'' +
				'}';
	}
}
