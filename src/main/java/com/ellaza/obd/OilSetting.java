/*
 * The user's chosen fuel configuration: area, fuel type name and grade number, plus a list price
 * and an optional custom price, both in cents. useCustomPrice only records which price applies.
 * This class never chooses between priceInCent and customPriceInCent itself, so readers must check
 * the flag.
 */
package com.ellaza.obd;

/**
 * 用户选择的油品配置
 * 
 */
public final class OilSetting {
	public String areaId; /* 地区Id */
	public String areaName; /* 地区名称 */
	public String typeName; /* 油品类型名称 */
	public int typeLabelNumber; /* 油品标号 */
	public int priceInCent; /* 价格，单位：分 */
	public boolean useCustomPrice; /* 是否使用自定义价格 */
	public int customPriceInCent; /* 自定义价格 */

	public OilSetting(String areaId, String areaName, String typeName,
			int typeLabelNumber, int priceInCent, boolean useCustomPrice,
			int customPriceInCent) {
		this.areaId = areaId;
		this.areaName = areaName;
		this.typeName = typeName;
		this.typeLabelNumber = typeLabelNumber;
		this.priceInCent = priceInCent;
		this.useCustomPrice = useCustomPrice;
		this.customPriceInCent = customPriceInCent;
	}

	@Override
	public String toString() {
		return "OilSetting{" + "areaId='" + areaId + '\'' + ", areaName='"
				+ areaName + '\'' + ", typeName='" + typeName + '\''
				+ ", typeLabelNumber=" + typeLabelNumber + ", priceInCent="
				+ priceInCent + ", useCustomPrice=" + useCustomPrice
				+ ", customPriceInCent=" + customPriceInCent + '}';
	}
}
