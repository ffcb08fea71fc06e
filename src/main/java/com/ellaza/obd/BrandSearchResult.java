/*
 * Mutable record of one brand search hit, holding an initial character, brand, icon and model; the
 * constructor sets all four and toString prints them.
 */
package com.ellaza.obd;

/**
 * 品牌搜索结果
 */
public final class BrandSearchResult {
	public char initialChar;
	public String brand;
	public String icon;
	public String model;

	public BrandSearchResult(char initialChar, String brand, String icon,
			String model) {
		this.initialChar = initialChar;
		this.brand = brand;
		this.icon = icon;
		this.model = model;
	}

	@Override
	public String toString() {
		return "BrandSearchResult [initialChar=" + initialChar + ", brand="
				+ brand + ", icon=" + icon + ", model=" + model + "]";
	}
}
