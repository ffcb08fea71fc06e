/*
 * One parameter shown in a report: id and display weight, name and unit, a min/max bound pair, a
 * raw sample array with a separately stored count, and a sampling frequency and time span, all
 * held as public mutable fields.
 */
package com.ellaza.obd;

import java.util.Arrays;

/**
 * 检测报告(核心参数)
 */
public class SensorCheckReportDisplayedParameter {
    /** 参数ID */
    public int parameterId;
    /** 显示权值 */
    public int displayWeight;
    /** 参数名称 */
    public String parameterName;
    /** 参数单位 */
    public String parameterUnit;
    /** 合理范围最小值 */
    public double reasonableMinValue;
    /** 合理范围最大值 */
    public double reasonableMaxValue;
    /** 原始数据个数 */
    public int originalValueCount;
    /** 原始数据数组 */
    public double[] originalValues;
    /** 采样频率 */
    public int frequency;
    /** 时间间隔 */
    public long timeSpan;

    public SensorCheckReportDisplayedParameter(int parameterId, int displayWeight, String parameterName, String parameterUnit, double reasonableMinValue, double reasonableMaxValue, int originalValueCount, double[] originalValues, int frequency, long timeSpan) {
        this.parameterId = parameterId;
        this.displayWeight = displayWeight;
        this.parameterName = parameterName;
        this.parameterUnit = parameterUnit;
        // The bound pair is stored as given; nothing here keeps the minimum at or below the
        // maximum.
        this.reasonableMinValue = reasonableMinValue;
        this.reasonableMaxValue = reasonableMaxValue;
        // originalValueCount is kept as passed and never compared with originalValues.length, so
        // the two can differ, for example a count of 5 with a 3-element array.
        this.originalValueCount = originalValueCount;
        // The sample array is stored by reference, and toString prints every value, so a long
        // series yields a long log line.
        this.originalValues = originalValues;
        // frequency and timeSpan are stored independently; nothing here derives one from the other
        // or from the sample count.
        this.frequency = frequency;
        this.timeSpan = timeSpan;
    }

    @Override
    public String toString() {
        return "SensorCheckReportDisplayedParameter{" +
                "parameterId=" + parameterId +
                ", displayWeight=" + displayWeight +
                ", parameterName='" + parameterName + '\'' +
                ", parameterUnit='" + parameterUnit + '\'' +
                ", reasonableMinValue=" + reasonableMinValue +
                ", reasonableMaxValue=" + reasonableMaxValue +
                ", originalValueCount=" + originalValueCount +
                ", originalValues=" + Arrays.toString(originalValues) +
                ", frequency=" + frequency +
                ", timeSpan=" + timeSpan +
                '}';
    }
}
