/*
 * A full report: header values plus an array of SensorCheckReportItem entries, each holding its
 * own array of displayed parameters, so one report forms a three-level tree that toString prints
 * in full.
 */
package com.ellaza.obd;

import java.util.Arrays;

/**
 * 检测报告
 */
public class SensorCheckObdCheckDetail {
    /** 报告ID */
    public long reportId;
    /** 检测时间 */
    public long detectionTime;
    /** 车型 */
    public String carModel;
    /** 车牌号 */
    public String carPlate;
    /** 检测标题 */
    public int strchecktitle;
    /** 检测明细 */
    public SensorCheckReportItem[] details;

    public SensorCheckObdCheckDetail(long reportId, long detectionTime, String carModel, String carPlate,
            int strchecktitle, SensorCheckReportItem[] details) {
        this.reportId = reportId;
        this.detectionTime = detectionTime;
        this.carModel = carModel;
        this.carPlate = carPlate;
        this.strchecktitle = strchecktitle;
        // The array reference is stored, not copied, so later changes the caller makes to its
        // elements show up in this report.
        this.details = details;
    }

    @Override
    public String toString() {
        return "SensorCheckObdCheckDetail{" +
                "reportId=" + reportId +
                ", detectionTime=" + detectionTime +
                ", carModel='" + carModel + '\'' +
                ", carPlate='" + carPlate + '\'' +
                ", strchecktitle=" + strchecktitle +
                ", details=" + Arrays.toString(details) +
                '}';
    }
}
