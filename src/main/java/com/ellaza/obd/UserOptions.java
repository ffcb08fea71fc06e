/*
 * Holds alarm thresholds for temperature, speed, tired-driving time, battery voltage range,
 * instant fuel consumption, remaining time and mileage, and maintenance time and mileage. The
 * public constructor unpacks a Range into its two bounds and delegates to the package-private one,
 * which always builds a fresh Range, so the stored range is never the object the caller passed. No
 * value is range-checked, and all fields stay public and writable after construction.
 */
package com.ellaza.obd;

/**
 * 用户设置
 */
public final class UserOptions {
    /** 当值等于这个值时，表示没有设置 */
    public final static int DEFAULT_VALUE = -1;

    /**
     * 温度预警
     */
    public int alarmTemperature;

    /**
     * 超速预警
     */
    public int alarmSpeed;

    /**
     * 疲劳驾驶时间
     */
    public int alarmTiredDrivingTime;

    /**
     * 电池电压范围
     */
    public Range alarmVoltageRange;

    /**
     * 瞬时油耗预警
     */
    public float alarmInstantGasConsume;

    /**
     * 续航时间
     */
    public int alarmRemainTime;

    /**
     * 剩余里程
     */
    public int alarmRemainMileage;

    /**
     * 保养时间
     */
    public int alarmOverTime;

    /**
     * 保养里程
     */
    public int alarmOverMileage;

    public UserOptions(int alarmTemperature, int alarmSpeed,
            int alarmTiredDrivingTime, Range alarmVoltageRange,
            float alarmInstantGasConsume, int alarmRemainTime,
            int alarmRemainMileage, int alarmOverTime, int alarmOverMileage) {
        // Reads lower and upper before delegating, so a null alarmVoltageRange throws
        // NullPointerException here, and later changes to the caller's Range do not reach this
        // object.
        this(alarmTemperature, alarmSpeed, alarmTiredDrivingTime,
                alarmVoltageRange.lower, alarmVoltageRange.upper,
                alarmInstantGasConsume, alarmRemainTime, alarmRemainMileage,
                alarmOverTime, alarmOverMileage);
    }

    /**
     * Takes the voltage bounds as two ints and stores them as given; lower is not compared with
     * upper, so a pair such as 14 and 11 is kept in that order.
     */
    UserOptions(int alarmTemperature, int alarmSpeed,
            int alarmTiredDrivingTime, int alarmVoltageRangeLower,
            int alarmVoltageRangeUpper, float alarmInstantGasConsume,
            int alarmRemainTime, int alarmRemainMileage, int alarmOverTime,
            int alarmOverMileage) {
        super();
        this.alarmTemperature = alarmTemperature;
        this.alarmSpeed = alarmSpeed;
        this.alarmTiredDrivingTime = alarmTiredDrivingTime;
        this.alarmVoltageRange = new Range(alarmVoltageRangeLower,
                alarmVoltageRangeUpper);
        this.alarmInstantGasConsume = alarmInstantGasConsume;
        this.alarmRemainTime = alarmRemainTime;
        this.alarmRemainMileage = alarmRemainMileage;
        this.alarmOverTime = alarmOverTime;
        this.alarmOverMileage = alarmOverMileage;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("UserOptions [alarmTemperature=");
        builder.append(this.alarmTemperature);
        builder.append(", alarmSpeed=");
        builder.append(this.alarmSpeed);
        builder.append(", alarmTiredDrivingTime=");
        builder.append(this.alarmTiredDrivingTime);
        builder.append(", alarmVoltageRange=");
        builder.append(this.alarmVoltageRange);
        builder.append(", alarmInstantGasConsume=");
        builder.append(this.alarmInstantGasConsume);
        builder.append(", alarmRemainTime=");
        builder.append(this.alarmRemainTime);
        builder.append(", alarmRemainMileage=");
        builder.append(this.alarmRemainMileage);
        builder.append(", alarmOverTime=");
        builder.append(this.alarmOverTime);
        builder.append(", alarmOverMileage=");
        builder.append(this.alarmOverMileage);
        builder.append("]");
        return builder.toString();
    }
}
