/*
 * Holds one oil-check report in full: id, device serial, car and plate text, check time, score,
 * title, condition text and the valid report items. The constructor sets fields only when an item
 * array is given. It then copies the first pNcountItem item references into a fresh array.
 * toString prints every field, with the items expanded by Arrays.toString.
 */
package com.ellaza.obd;

import java.util.Arrays;

/**
 * @Description 报告详细信息
 */
public final class OilCheckGetReportDetail {
	public long nreportid; /* 报告id */
	public String strsn; /* 检测的OBD唯一序列号 */
	public String strcarinfo; /* 汽车信息 */
	public String strlicenseplate; /* 车牌号 */
	public long nchecktime; /* 检测时间 */
	public double nscore; /* 经济性评分 */
	public String strchecktitle; /* 检测标题 */
	public String strcheckcnd; /* 检测条件 */
	public int ncountItem; /* 有效条目数 */
	public OilCheckReportItem t_pReItem[]; /* 条目数组（记录有效条目数组） */

	/**
	 * Package-private, so instances come only from within com.ellaza.obd.
	 */
	OilCheckGetReportDetail(long nreportid,
			String strsn,
			String strcarinfo,
			String strlicenseplate,
			long nchecktime,
			double nscore, String strchecktitle,
			String strcheckcnd,
			int pNcountItem, OilCheckReportItem[] pReItem) {
		// With a null item array no field is set, so ids and times stay 0, strings stay null and
		// t_pReItem stays null, whatever the other arguments were.
		if (pReItem != null) {
			this.nreportid = nreportid;
            this.strsn = strsn;
            this.strcarinfo = strcarinfo;
            this.strlicenseplate = strlicenseplate;
            this.nchecktime = nchecktime;
            this.nscore = nscore;
            this.strchecktitle = strchecktitle;
            this.strcheckcnd = strcheckcnd;
            this.ncountItem = pNcountItem;
			// pNcountItem must lie between 0 and pReItem.length: a negative count throws
			// NegativeArraySizeException, and a larger one throws ArrayIndexOutOfBoundsException
			// in the loop. For example, a count of 2 with a 5-element array keeps items 0 and 1
			// and drops the rest.
			t_pReItem = new OilCheckReportItem[ncountItem];
			for (int i = 0; i < ncountItem; i++) {
				t_pReItem[i] = pReItem[i];
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("OilCheckGetReportDetail [nreportid=");
		builder.append(nreportid);
		builder.append(", strsn=");
		builder.append(strsn);
		builder.append(", strcarinfo=");
		builder.append(strcarinfo);
		builder.append(", strlicenseplate=");
		builder.append(strlicenseplate);
		builder.append(", nchecktime=");
		builder.append(nchecktime);
		builder.append(", nscore=");
		builder.append(nscore);
		builder.append(", strchecktitle=");
		builder.append(strchecktitle);
		builder.append(", strcheckcnd=");
		builder.append(strcheckcnd);
		builder.append(", ncountItem=");
		builder.append(ncountItem);
		builder.append(", t_pReItem :");
		builder.append(Arrays.toString(t_pReItem)).append("]");
		return builder.toString();
	}

}
