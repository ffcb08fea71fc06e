/*
 * Holds the results of one trip as plain fields: device, plate and car identity; start time,
 * duration and distance; cost and four consumption figures; speed-band and zero-speed times;
 * driving event counts; an error id and two tip strings; seven scores or levels; and start and end
 * locations. Every field except cid is public and mutable. cid is private with no getter, so it is
 * read only by toString. The single constructor copies its 33 arguments unchanged and computes
 * nothing.
 */
package com.ellaza.obd;

/**
 * 原始行程信息类 for java
 */
public final class SingleTripInfo {
	
	/**
	 * OBD设备mac地址
	 */
    public String obdMac;
    
    /**
     * 车牌号
     */
    public String licensePlate;
    
    /**
     * 车型id
     */
    public String carGenerationId;
    
    /**
     * 车辆id
     */
    private int cid;
    
    /**
     * 行程开始时间 格林威治时间 单位秒
     */
    public long startTime;
    
    /**
     * 行程时长 单位秒
     */
    public long tripTime;

    /**
     * 行程距离 单位米
     */
    public int tripLength;
    
    /**
     * 驾车费用(总消耗油费 总消耗电费)
     */
    public float driveCost;
    
    /**
     * 总油耗(电耗) 百公里
     */
    public float totalGasConsumption;
    
    /**
     * 此次行程平均油耗(电耗) 百公里
     */
    public float averageGasConsumption;
    
    /**
     * 同款车平均油耗(电耗) 百公里
     */
    public float commonAverageGasConsumption;
    
    /**
     * 历史每次行程的平均油耗(电耗) 百公里
     */
    public float historyAverageGasConsumption;
    
    /**
     * 平均车速 公里每小时
     */
    public int averageCarSpeed;
    
    /**
     * 低速行驶时间
     */
    public int timeOfSpeed1;
    
    /**
     * 中速行驶时间
     */
    public int timeOfSpeed2;
    
    /**
     * 高速行驶时间
     */
    public int timeOfSpeed3;
    
    /**
     * 拥堵/超速时间
     */
    public int timeOfSpeed4;
    
    /**
     * 零速时间
     */
    public int timeOfZeroSpeed;
    
    /**
     * 急加速次数
     */
    public int timesOfQuickSpeedup;
    
    /**
     * 急减速次数
     */
    public int timesOfQuickSpeedDown;
    
    /**
     * 怠速次数
     */
    public int countOfIdleSpeed;
  
    /**
     * 故障代码id
     */
    public String errId;
    
    /**
     * 油耗评价提示
     */
    public String tipsForGasConsumption;
    
    /**
     * 驾驶行为提示
     */
    public String tipsForDrive;
    
    /**
     * 驾驶总分
     */
    public int driveScore;
    
    /**
     * 三等级驾驶评分
     */
    public int driverLevel;
    
    /**
     * 行程分
     */
    public int tripScore;
    
    /**
     * 安全分
     */
    public int safeScore;
    
    /**
     * 经济分
     */
    public int economicScore;
    
    /**
     * 油耗分
     */
    public int gasScrore;
    
    /**
     * 油耗等级 百公里
     */
    public int gasLevel;
    
    /**
     * 开始位置经纬度 utf8编码 逗号分割 第一个是经度，第二个是纬度
     */
    public String startLocation;
    
    /**
     * 结束位置经纬度 utf8编码 逗号分割 第一个是经度，第二个是纬度
     */
    public String endLocation;

	/**
	 * The parameter order differs from the field order: the parameters run timesOfQuickSpeedup,
	 * timesOfQuickSpeedDown, countOfIdleSpeed, timeOfZeroSpeed, while the fields declare
	 * timeOfZeroSpeed first. Positional callers must follow this list, since swapping two ints
	 * still compiles.
	 */
	public SingleTripInfo(String obdMac, String licensePlate,
			String carGenerationId, int cid, long startTime, long tripTime,
			int tripLength, float driveCost, float totalGasConsumption,
			float averageGasConsumption,
			float commonAverageGasConsumption, float historyAverageGasConsumption,
			int averageCarSpeed, int timeOfSpeed1,
			int timeOfSpeed2, int timeOfSpeed3, int timeOfSpeed4,
			int timesOfQuickSpeedup, int timesOfQuickSpeedDown,
			int countOfIdleSpeed, int timeOfZeroSpeed, String errId,
			String tipsForGasConsumption, String tipsForDrive, int driveScore,
			int driverLevel, int tripScore, int safeScore, int economicScore,
			int gasScrore, int gasLevel, String startLocation, String endLocation) {
		super();
		this.obdMac = obdMac;
		this.licensePlate = licensePlate;
		this.carGenerationId = carGenerationId;
		// This assignment is the only place cid is set, since the field is private with no setter.
		this.cid = cid;
		// startTime and tripTime are longs in seconds; for example, a start of 1000 with tripTime
		// 600 puts the trip end at 1600, though no end time is stored.
		this.startTime = startTime;
		this.tripTime = tripTime;
		// tripLength and averageCarSpeed are independent inputs; for example, 12000 m over 1200 s
		// gives 36 km/h only if the caller supplied that speed.
		this.tripLength = tripLength;
		this.driveCost = driveCost;
		this.totalGasConsumption = totalGasConsumption;
		this.averageGasConsumption = averageGasConsumption;
		this.commonAverageGasConsumption = commonAverageGasConsumption;
		this.historyAverageGasConsumption = historyAverageGasConsumption;
		this.averageCarSpeed = averageCarSpeed;
		// The four speed-band times and timeOfZeroSpeed are stored as given; nothing here requires
		// their sum to match tripTime.
		this.timeOfSpeed1 = timeOfSpeed1;
		this.timeOfSpeed2 = timeOfSpeed2;
		this.timeOfSpeed3 = timeOfSpeed3;
		this.timeOfSpeed4 = timeOfSpeed4;
		this.timeOfZeroSpeed = timeOfZeroSpeed;
		// Event counts are stored unchanged, with no check against negative values.
		this.timesOfQuickSpeedup = timesOfQuickSpeedup;
		this.timesOfQuickSpeedDown = timesOfQuickSpeedDown;
		this.countOfIdleSpeed = countOfIdleSpeed;
		// errId and the two tip strings may be null; toString then prints them as 'null' inside
		// the quotes.
		this.errId = errId;
		this.tipsForGasConsumption = tipsForGasConsumption;
		this.tipsForDrive = tipsForDrive;
		// The score and level fields are stored as plain ints with no range check.
		this.driveScore = driveScore;
		this.driverLevel = driverLevel;
		this.tripScore = tripScore;
		this.safeScore = safeScore;
		this.economicScore = economicScore;
		this.gasScrore = gasScrore;
		this.gasLevel = gasLevel;
		// Locations stay as the raw comma-separated text, longitude first per the field docs; a
		// value such as 120.1,30.2 is not split or parsed here.
		this.startLocation = startLocation;
		this.endLocation = endLocation;
	}

	@Override
	public String toString() {
		// Prints all 33 fields in declaration order, including the private cid, with string values
		// wrapped in single quotes.
		return "SingleTripInfo{" +
				"obdMac='" + obdMac + '\'' +
				", licensePlate='" + licensePlate + '\'' +
				", carGenerationId='" + carGenerationId + '\'' +
				", cid=" + cid +
				", startTime=" + startTime +
				", tripTime=" + tripTime +
				", tripLength=" + tripLength +
				", driveCost=" + driveCost +
				", totalGasConsumption=" + totalGasConsumption +
				", averageGasConsumption=" + averageGasConsumption +
				", commonAverageGasConsumption=" + commonAverageGasConsumption +
				", historyAverageGasConsumption=" + historyAverageGasConsumption +
				", averageCarSpeed=" + averageCarSpeed +
				", timeOfSpeed1=" + timeOfSpeed1 +
				", timeOfSpeed2=" + timeOfSpeed2 +
				", timeOfSpeed3=" + timeOfSpeed3 +
				", timeOfSpeed4=" + timeOfSpeed4 +
				", timeOfZeroSpeed=" + timeOfZeroSpeed +
				", timesOfQuickSpeedup=" + timesOfQuickSpeedup +
				", timesOfQuickSpeedDown=" + timesOfQuickSpeedDown +
				", countOfIdleSpeed=" + countOfIdleSpeed +
				", errId='" + errId + '\'' +
				", tipsForGasConsumption='" + tipsForGasConsumption + '\'' +
				", tipsForDrive='" + tipsForDrive + '\'' +
				", driveScore=" + driveScore +
				", driverLevel=" + driverLevel +
				", tripScore=" + tripScore +
				", safeScore=" + safeScore +
				", economicScore=" + economicScore +
				", gasScrore=" + gasScrore +
				", gasLevel=" + gasLevel +
				", startLocation='" + startLocation + '\'' +
				", endLocation='" + endLocation + '\'' +
				'}';
	}

}
