/*
 * Describes a known device by MAC, name and last successful connect time, is Serializable, and can
 * be created only from inside this package.
 */
package com.ellaza.obd;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
	/** [OBD] 设备mac */
	public String deviceMac;
	/** [OBD] 设备名称 */
	public String deviceName;
	/** [OBD] 最后一次成功接入时间 */
	public long lastConnectTime;
	
	DeviceInfo(String deviceMac, String deviceName, long lastConnectTime) {
		this.deviceMac = deviceMac;
		this.deviceName = deviceName;
		this.lastConnectTime = lastConnectTime;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DeviceInfo [deviceMac=");
		builder.append(deviceMac);
		builder.append(", deviceName=");
		builder.append(deviceName);
		builder.append(", lastConnectTime=");
		builder.append(lastConnectTime);
		builder.append("]");
		return builder.toString();
	}

}
