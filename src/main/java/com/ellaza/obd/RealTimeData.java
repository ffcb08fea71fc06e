/*
 * Snapshot of live OBD readings for the current trip. A package-private constructor fills it in
 * one go, taking all 29 values in field order, and the fields stay public and writable afterwards.
 * Units follow the field comments: distances in metres, speeds in km/h, fuel rates per 100 km or
 * per hour, cost in yuan and durations in seconds. toString prints every field for logging.
 */
package com.ellaza.obd;

/**
 * OBD实时数据
 * 
 * 
 */
public final class RealTimeData {
    public boolean isSimulateData;
    public long startTime;
	/**
	 * Seconds, so a value of 600 means a ten-minute trip.
	 */
	public long tripTime;	//本次行程时间（单位：秒）
	/**
	 * Metres; with tripTime 600 and tripLength 5000, the trip covered 5000 m in 600 s, which is 30
	 * km/h.
	 */
	public int tripLength;		//本次行程行驶距离（单位：米）
	public int totalMileage;	//当前总里程（单位：米）
	public int speed;			//当前时速（单位：千米每小时）
	public int averageSpeed;	//平均时速（单位：千米每小时）
	public int rpm;			//实时转速（单位：转每分钟）
	/**
	 * The two rates measure different things: at 60 km/h, 8 L per 100 km equals 8 × 60 / 100 = 4.8
	 * L per hour.
	 */
	public float gasConsum;		//实时油耗（单位：升每百公里）
	public float gasConsumInLPerHour;
	public float averageGasConsum;	//平均油耗（单位：升每百公里）
	public float driveCost;		//本次行程费用（单位：元）
	public String faultCodes;    //故障码
	public float totalGasConsum;		//以此次启动为起点计算的油耗 单位：升
	/**
	 * Per the comments, the four bands cover 20-40, 40-60, 60-80 and 80-120 km/h, so time spent
	 * below 20 or above 120 falls in none of them.
	 */
	public int timeOfSpeed1;		//20-40之间行驶的时间，单位：秒
	public int timeOfSpeed2;		//40-60之间行驶的时间，单位：秒
	public int timeOfSpeed3;		//60-80之间行驶的时间，单位：秒
	public int timeOfSpeed4;		//80-120之间行驶的时间，单位：秒
	public int countOfQuickAcceleration;	//急加速次数
	public int countOfHardBraking;			//急刹车次数
	public int countOfIdleSpeed;			//怠速次数
	public int timeOfIdelSpeed;				//怠速时间，单位：秒
	public int countOfBadDriving;			//恶劣驾驶行为次数
	public int engineCoolantTemperature;		//水温
	public float voltage;       //电压
	public float maf;          //MAF
	public int throttlePosition;    //油门位置
	public int intakeAirTemperature;   //进气温度
	public int rechargeMileage;     //续航里程	
	RealTimeData(boolean isSimulateData,long startTime, long tripTime, int tripLength, int totalMileage, int speed,
                        int averageSpeed, int rpm, float gasConsum, float gasConsumInLPerHour, float averageGasConsum, float driveCost, String faultCodes,
                        float totalGasConsum, int timeOfSpeed1, int timeOfSpeed2, int timeOfSpeed3, int timeOfSpeed4,
                        int countOfQuickAcceleration, int countOfHardBraking, int countOfIdleSpeed, int timeOfIdelSpeed, int countOfBadDriving,
                        int engineCoolantTemperature, float voltage, float maf, int throttlePosition, int intakeAirTemperature, int rechargeMileage) {
        this.isSimulateData = isSimulateData;
	    this.startTime = startTime;
		this.tripTime = tripTime;
		this.tripLength = tripLength;
		this.totalMileage = totalMileage;
		this.speed = speed;
		this.averageSpeed = averageSpeed;
		this.rpm = rpm;
		this.gasConsum = gasConsum;
		this.gasConsumInLPerHour = gasConsumInLPerHour;
		this.averageGasConsum = averageGasConsum;
		this.driveCost = driveCost;
		this.faultCodes = faultCodes;

		this.totalGasConsum = totalGasConsum;
		this.timeOfSpeed1 = timeOfSpeed1;
		this.timeOfSpeed2 = timeOfSpeed2;
		this.timeOfSpeed3 = timeOfSpeed3;
		this.timeOfSpeed4 = timeOfSpeed4;
		this.countOfQuickAcceleration = countOfQuickAcceleration;
		this.countOfHardBraking = countOfHardBraking;
		this.countOfIdleSpeed = countOfIdleSpeed;
		this.timeOfIdelSpeed = timeOfIdelSpeed;
		this.countOfBadDriving = countOfBadDriving;

		this.engineCoolantTemperature = engineCoolantTemperature;
		this.voltage = voltage;
		this.maf = maf;
		this.throttlePosition = throttlePosition;
		this.intakeAirTemperature = intakeAirTemperature;
		this.rechargeMileage = rechargeMileage;
	}
	@Override
	public String toString() {
		// Prints timeOfIdelSpeed before countOfQuickAcceleration, unlike the field and constructor
		// order, so the log output does not line up one-to-one with the constructor arguments.
		return "RealTimeData [isSimulateData=" + isSimulateData + ", startTime=" + startTime + ", tripTime=" + tripTime
				+ ", tripLength=" + tripLength + ", totalMileage=" + totalMileage + ", speed=" + speed
				+ ", averageSpeed=" + averageSpeed + ", rpm=" + rpm + ", gasConsum=" + gasConsum
				+ ", gasConsumInLPerHour=" + gasConsumInLPerHour + ", averageGasConsum="
				+ averageGasConsum + ", driveCost=" + driveCost + ", faultCodes=" + faultCodes
				+ ", totalGasConsum=" + totalGasConsum + ", timeOfSpeed1=" + timeOfSpeed1 + ", timeOfSpeed2="
				+ timeOfSpeed2 + ", timeOfSpeed3=" + timeOfSpeed3 + ", timeOfSpeed4=" + timeOfSpeed4
				+ ", timeOfIdelSpeed=" + timeOfIdelSpeed + ", countOfQuickAcceleration=" + countOfQuickAcceleration
				+ ", countOfHardBraking=" + countOfHardBraking + ", countOfIdleSpeed=" + countOfIdleSpeed
				+ ", countOfBadDriving=" + countOfBadDriving + ", engineCoolantTemperature="
				+ engineCoolantTemperature + ", voltage=" + voltage + ", maf=" + maf + ", throttlePosition="
				+ throttlePosition + ", intakeAirTemperature=" + intakeAirTemperature + ", rechargeMileage="
				+ rechargeMileage + "]";
	}
}
