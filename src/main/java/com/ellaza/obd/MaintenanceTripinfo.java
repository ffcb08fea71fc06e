/*
 * Holds total, remaining and overdue mileage and time figures for maintenance in seven public int
 * fields, all set together by a single constructor.
 */
package com.ellaza.obd;

public final class MaintenanceTripinfo {
	public int totalMileage;
	public int remainMileage;
	public int remainTime;
	public int overMileage;
	public int overTime;
	public int rechargeMileage;
	public int Maintenancetype;

	public MaintenanceTripinfo(int totalMileage, int remainMileage,
			int remainTime, int overMileage, int overTime, int rechargeMileage,
			int Maintenancetype) {
		this.totalMileage = totalMileage;
		this.remainMileage = remainMileage;
		this.remainTime = remainTime;
		this.overMileage = overMileage;
		this.overTime = overTime;
		this.rechargeMileage = rechargeMileage;
		this.Maintenancetype = Maintenancetype;
	}

	/**
	 * Builds the text by plain concatenation, so every field, including zero or negative values,
	 * prints as a decimal number.
	 */
	@Override
	public String toString() {
		return "MaintenanceParameters [totalMileage=" + totalMileage
				+ ", remainMileage=" + remainMileage + ", remainTime="
				+ remainTime + ", overMileage=" + overMileage + ", overTime="
				+ overTime + ", rechargeMileage=" + rechargeMileage
				+ ", Maintenancetype=" + Maintenancetype + "]";
	}
}
