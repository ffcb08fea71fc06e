/*
 * Groups mileage figures and dates used as maintenance inputs, each paired with an int flag, in a
 * final class whose public fields are mutable, with a toString for logging.
 */
package com.ellaza.obd;

import com.ellaza.mapdal.DateTime;

public final class MaintenanceParameters {
	public int totalMileage;
	public int lastMaintenanceMileage;
	public DateTime purchaseDate;
	public DateTime lastMaintenanceDate;
	public int totalflag;
	public int lastMileageflag;
	public int lastDateflag;

	public MaintenanceParameters(int totalMileage, int lastMaintenanceMileage,
			DateTime purchaseDate, DateTime lastMaintenanceDate, int totalflag,
			int lastMileageflag, int lastDateflag) {
		// Assignment stores the DateTime references themselves, so any later change to those
		// objects shows through this instance's fields.
		this.totalMileage = totalMileage;
		this.lastMaintenanceMileage = lastMaintenanceMileage;
		this.purchaseDate = purchaseDate;
		this.lastMaintenanceDate = lastMaintenanceDate;
		this.totalflag = totalflag;
		this.lastMileageflag = lastMileageflag;
		this.lastDateflag = lastDateflag;

	}

	@Override
	public String toString() {
		return "MaintenanceParameters [totalMileage=" + totalMileage
				+ ", lastMaintenanceMileage=" + lastMaintenanceMileage
				+ ", purchaseDate=" + purchaseDate + ", lastMaintenanceDate="
				+ lastMaintenanceDate + ", totalflag=" + totalflag
				+ ", lastMileageflag=" + lastMileageflag + ", lastDateflag="
				+ lastDateflag + "]";
	}

}
