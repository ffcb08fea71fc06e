/*
 * Mutable record of a vehicle's first-level brand, model, generation and brand icon, filled by the
 * constructor and printed by toString.
 */
package com.ellaza.obd;

/**
 * 车辆信息
 */
public final class CarDetail {
	public String firstBrand;
	public String carModel;
	public String generation;
	public String brandIcon;

	public CarDetail(String firstBrand, String carModel, String generation,
			String brandIcon) {
		this.firstBrand = firstBrand;
		this.carModel = carModel;
		this.generation = generation;
		this.brandIcon = brandIcon;
	}

	@Override
	public String toString() {
		return "CarDetail [firstBrand=" + firstBrand + ", carModel=" + carModel
				+ ", generation=" + generation + ", brandIcon=" + brandIcon
				+ "]";
	}

}
