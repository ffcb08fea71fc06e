/*
 * One entry in a report summary list: report id, result summary text, check time and colour, all
 * public and mutable, each named in toString.
 */
package com.ellaza.obd;

/**
 * 历史检测报告概要列表返回对象
 */
public class SensorCheckGetReportSummary {
    /** 报告ID */
    public long nreportid;
    /** 检测结果摘要 */
    public String strcheckresult;
    /** 检测时间 */
    public long nchecktime;
    /** 检测颜色 */
    public int colour;

    /**
     * Stores the arguments as given with no checks, so a null strcheckresult prints as 'null' in
     * toString.
     */
    public SensorCheckGetReportSummary(long nreportid, String strcheckresult, long nchecktime, int colour) {
        this.nreportid = nreportid;
        this.strcheckresult = strcheckresult;
        this.nchecktime = nchecktime;
        this.colour = colour;
    }

    @Override
    public String toString() {
        return "SensorCheckGetReportSummary{" +
                "nreportid=" + nreportid +
                ", strcheckresult='" + strcheckresult + '\'' +
                ", nchecktime=" + nchecktime +
                ", colour=" + colour +
                '}';
    }
}
