/*
 * Plain mutable holder pairing a brand name with its icon string.
 */
package com.ellaza.obd;

/**
 * 车辆品牌列表项：品牌名称及其图标
 */
public final class CarBrandListItem {
	public String name;
	public String icon;

	public CarBrandListItem(String name, String icon) {
		this.name = name;
		this.icon = icon;
	}
}
