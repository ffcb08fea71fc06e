/*
 * One detail item of a report: id, name, conclusion text, analysis text, an int result grade, and
 * the parameters shown for it, all public and mutable; toString recurses into those parameters.
 */
package com.ellaza.obd;

import java.util.Arrays;

/**
 * 检测报告(检测明细)
 */
public class SensorCheckReportItem {
    /** 检测项Id */
    public int itemID;
    /** 检测项名称 */
    public String itemName;
    /** 检测结论 */
    public String detectionConclusion;
    /** 结论分析 */
    public String conclusionAnalysis;
    /** 检测结果等级 */
    public int detectionResultGrade;
    /** 部分逻辑参数 */
    public SensorCheckReportDisplayedParameter[] displayedParameters;

    public SensorCheckReportItem(int itemID, String itemName, String detectionConclusion, String conclusionAnalysis, int detectionResultGrade, SensorCheckReportDisplayedParameter[] displayedParameters) {
        this.itemID = itemID;
        this.itemName = itemName;
        this.detectionConclusion = detectionConclusion;
        this.conclusionAnalysis = conclusionAnalysis;
        // The grade is stored as a plain int with no range check.
        this.detectionResultGrade = detectionResultGrade;
        // Stored by reference; a null array is allowed and prints as null, while an empty one
        // prints as [].
        this.displayedParameters = displayedParameters;
    }

    @Override
    public String toString() {
        return "SensorCheckReportItem{" +
                "itemID=" + itemID +
                ", itemName='" + itemName + '\'' +
                ", detectionConclusion='" + detectionConclusion + '\'' +
                ", conclusionAnalysis='" + conclusionAnalysis + '\'' +
                ", detectionResultGrade=" + detectionResultGrade +
                ", displayedParameters=" + Arrays.toString(displayedParameters) +
                '}';
    }
}
