/*
 * Flat, mutable record of one car model's specification. It mixes catalog identifiers (id, brand
 * levels, year, model), fuel-consumption and engine figures, equipment flags, picture names and a
 * URL. Numeric measurements are doubles, counts and weights are ints, and everything else,
 * including speeds, prices and ratios, is kept as strings. All fields are public and are set once
 * by the package-private constructor from three positional arrays.
 */
package com.ellaza.obd;

public final class CarModelInfo {
	public String id;
	public String firstLetter;
	public String mFBrand;
	public String logo;
	public String mSBrand;
	public String mTBrand;
	public String mYear;
	public String mModel;
	public String transmission;
	public String displacementLiter;
	public double complexConsum;
	public double downtownConsum;
	public double highwayoilConsum;
	public double fuelUsers;
	public double minturnRadius;
	public int curbWeight;
	public int loadQuality;
	public double fuelCapacity;
	public String fuelType;
	public String fuelWay;
	public String displacementMilliliter;
	public double maxpower;
	public String maxpowerSpeed;
	public double maxtorque;
	public String maxtorqueSpeed;
	public String innsrgasMode;
	public int innercylinderCount;
	public String percylinderNum;
	public double bore;
	public double stroke;
	public String compresRatio;
	public String environStandard;
	public int maxHorsepower;
	public String transmissionType;
	public String stallsCount;
	public double maxSpeed;
	public String driverComputer;
	public String warrantyPolicy;
	public String factoryPrice;
	public String gpsSys;
	public String cruise;
	public String reversingRadar;
	public String pressmonitorSys;
	public String fastTime;
	public String brakingDist;
	public String measuredConsum;
	public String frontTireFormat;
	public String rearTireFormat;
	public String startStopTech;
	public String country;
	public String smallPic;
	public String bigPic;
	public String url;
	public int dataMark;

	/**
	 * The arrays are read purely by position. stringFields must have at least 38 entries (indexes
	 * 0–37), doubleFields at least 11 (0–10) and intFields at least 5 (0–4), or
	 * ArrayIndexOutOfBoundsException is thrown. Reordering either the arrays' producer or these
	 * lines silently shifts every value after the change.
	 */
	CarModelInfo(String[] stringFields, double[] doubleFields, int[] intFields) {
		id = stringFields[0];
		firstLetter = stringFields[1];
		mFBrand = stringFields[2];
		logo = stringFields[3];
		mSBrand = stringFields[4];
		mTBrand = stringFields[5];
		mYear = stringFields[6];
		mModel = stringFields[7];
		transmission = stringFields[8];
		displacementLiter = stringFields[9];
		complexConsum = doubleFields[0];
		downtownConsum = doubleFields[1];
		highwayoilConsum = doubleFields[2];
		fuelUsers = doubleFields[3];
		minturnRadius = doubleFields[4];
		// The int array is consumed interleaved with the doubles: curbWeight and loadQuality take
		// int indexes 0 and 1 between double indexes 4 and 5.
		curbWeight = intFields[0];
		loadQuality = intFields[1];
		fuelCapacity = doubleFields[5];
		fuelType = stringFields[10];
		fuelWay = stringFields[11];
		displacementMilliliter = stringFields[12];
		maxpower = doubleFields[6];
		maxpowerSpeed = stringFields[13];
		maxtorque = doubleFields[7];
		maxtorqueSpeed = stringFields[14];
		innsrgasMode = stringFields[15];
		innercylinderCount = intFields[2];
		percylinderNum = stringFields[16];
		bore = doubleFields[8];
		stroke = doubleFields[9];
		compresRatio = stringFields[17];
		environStandard = stringFields[18];
		maxHorsepower = intFields[3];
		transmissionType = stringFields[19];
		stallsCount = stringFields[20];
		maxSpeed = doubleFields[10];
		driverComputer = stringFields[21];
		warrantyPolicy = stringFields[22];
		factoryPrice = stringFields[23];
		gpsSys = stringFields[24];
		cruise = stringFields[25];
		reversingRadar = stringFields[26];
		pressmonitorSys = stringFields[27];
		fastTime = stringFields[28];
		brakingDist = stringFields[29];
		measuredConsum = stringFields[30];
		frontTireFormat = stringFields[31];
		rearTireFormat = stringFields[32];
		startStopTech = stringFields[33];
		country = stringFields[34];
		smallPic = stringFields[35];
		bigPic = stringFields[36];
		url = stringFields[37];
		// dataMark takes the last int index, 4, after every string and double has been assigned.
		dataMark = intFields[4];
	}
}
