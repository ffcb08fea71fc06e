/*
 * Summary row for one oil-check report, keyed by report id, with a result text, check time, score
 * and integer type.
 */
package com.ellaza.obd;

/**
 * @Description 报告摘要
 */
public final class OilCheckGetReportSummary {
	public long nreportid; 					/* 报告id */
	public String strcheckresult; 			/* 结果 */
	public long nchecktime;  				/* 检测时间 */
	public double nscore;  					/* 经济性评分 */
	public int ntype;  						/* 检测类型 */

	public OilCheckGetReportSummary(long nreportid, String strcheckresult, long nchecktime, double nscore, int ntype) {
		this.nreportid = nreportid;
		this.strcheckresult = strcheckresult;
		this.nchecktime = nchecktime;
		this.nscore = nscore;
		this.ntype = ntype;
	}

	@Override
	public String toString() {
		// Fields are joined with no separator, so the output runs together, e.g. "nreportid =
		// 5strcheckresult = ...".
		return "nreportid = " + nreportid + "strcheckresult = " + strcheckresult
				+ "nchecktime = " + nchecktime + "nscore = " + nscore
				+ "ntype = " + ntype;
	}
}
