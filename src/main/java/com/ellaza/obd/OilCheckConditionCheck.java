/*
 * Value holder for the text results of the vehicle detection conditions, with one string each for
 * link state, speed and RPM, DTC information, coolant temperature, voltage, unsupported commands
 * and other errors. The constructor stores all seven strings as given, with no null check.
 * toString lists them in declaration order.
 */
package com.ellaza.obd;

/**
 * @Description 检测条件类
 * 
 */
public final class OilCheckConditionCheck {
	public String strLink; /* 检测时车辆连接情况 */
	public String strRpmSpeed; /* 车辆转速描述 */
	public String strDTC; /* 先行探测器信息检测 */
	public String strWT; /* 检测时车辆的水温描述 */
	public String strEL; /* 检测时车辆的电压描述 */
	public String strCmdNoSuppert; /* 探测器不支持指令 */
	public String strErrorOther; /* 其它错误信息 */

	 public OilCheckConditionCheck(String strLink,
				String strRpmSpeed,
				String strDTC,
				String strWT,
				String strEL,
				String strCmdNoSuppert,
				String strErrorOther) {
			this.strLink = strLink;
			this.strRpmSpeed = strRpmSpeed;
			this.strDTC = strDTC;
			this.strWT = strWT;
			this.strEL = strEL;
			this.strCmdNoSuppert = strCmdNoSuppert;
			this.strErrorOther = strErrorOther;
		}
	 
	@Override
	public String toString() {
		return "OilCheckConditionCheck [strLink=" + strLink
				+ ", strRpmSpeed=" + strRpmSpeed + ", strDTC=" + strDTC
				+ ", strWT=" + strWT + ", strEL=" + strEL
				+ ", strCmdNoSuppert=" + strCmdNoSuppert + ", strErrorOther="
				+ strErrorOther + "]";
	}
	
}
