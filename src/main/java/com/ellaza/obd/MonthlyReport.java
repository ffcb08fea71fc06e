/*
 * Holds one month's driving summary (year, month, total cost, gas consumption, miles and two int
 * arrays) and prints the arrays' contents in toString.
 */
package com.ellaza.obd;

import java.util.Arrays;

public final class MonthlyReport {

	public int year;
	public int month;
	public float totalDriveCost;
	public float totalGasConsumption;
	public int totalMiles;
	public int[] errorStatus;
	public int[] starterOfTrip;

	public MonthlyReport(int year, int month, float totalDriveCost,
			float totalGasConsumption, int totalMiles, int[] errorStatus, int[] starterOfTrip) {
		this.year = year;
		this.month = month;
		this.totalDriveCost = totalDriveCost;
		this.totalGasConsumption = totalGasConsumption;
		this.totalMiles = totalMiles;
		// Both arrays are stored by reference, so later changes the caller makes to them remain
		// visible through this report.
		this.errorStatus = errorStatus;
		this.starterOfTrip = starterOfTrip;
	}

	@Override
	public String toString() {
		return "MonthlyReport [year=" + year + ", month=" + month
				+ ", totalDriveCost=" + totalDriveCost
				+ ", totalGasConsumption=" + totalGasConsumption
				+ ", totalMiles=" + totalMiles + ", errorStatus=" + Arrays.toString(errorStatus)
				+ ", starterOfTrip=" + Arrays.toString(starterOfTrip) + "]";
	}
}
