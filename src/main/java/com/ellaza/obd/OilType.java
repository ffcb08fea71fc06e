/*
 * One fuel type offered in an area: an integer id, its name and its price as a whole number of
 * cents, e.g. 750 for 7.50.
 */
package com.ellaza.obd;

/**
 * 地区油价数据
 * 
 */
public final class OilType {
	public int typeId; /* 油品ID */
	public String name; /* 油品名称 */
	public int priceInCent; /* 油品价格，单位：分 */

	public OilType(int typeId, String name, int priceInCent) {
		this.typeId = typeId;
		this.name = name;
		this.priceInCent = priceInCent;
	}

	@Override
	public String toString() {
		return "OilType [typeId=" + typeId + ", name=" + name
				+ ", priceInCent=" + priceInCent + "]";
	}
}
