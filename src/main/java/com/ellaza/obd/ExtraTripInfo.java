/*
 * Plain holder pairing two public strings, both set by the constructor and printed by toString;
 * the fields stay public and can be changed afterwards.
 */
package com.ellaza.obd;

/**
 * 采集类型(collectType),采集渠道(channel)
 */
public final class ExtraTripInfo {
	public String collectType;
	public String channel;
	
	public ExtraTripInfo(String collectType, String channel) {
		this.collectType = collectType;
		this.channel = channel;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ExtraTripInfo [collectType=").append(collectType)
				.append(", channel=").append(channel).append("]");
		return builder.toString();
	}
}
