package com.ellaza.obd;

/**
 * @Description 报告条目(只记录有效数据)
 * 
 */
public final class OilCheckReportItem {
	public String strname; /* 名称 */
	public double dvalue; /* 数值 */
	public String strunit; /* 单位 */
	public double dmin; /* 最小值 */
	public double dmax; /* 最大值 */
	public String strfailedcause; /* 故障原因 */

	/**
	 * Package-private, so only code in com.ellaza.obd creates items; dvalue, dmin and dmax are
	 * stored as given, with no range check.
	 */
	OilCheckReportItem(String strname, double dvalue, String strunit,
			double dmin, double dmax, String strfailedcause) {
		this.strname = strname;
		this.dvalue = dvalue;
		this.strunit = strunit;
		this.dmin = dmin;
		this.dmax = dmax;
		this.strfailedcause = strfailedcause;
	}

	@Override
	public String toString() {
		return " strname" + " (strname=" + strname + ", strvalue=" + dvalue
				+ ", strunit=" + strunit + ", dmin=" + dmin + ", dmax=" + dmax
				+ ", strfailedcause=" + strfailedcause + ")";
	}
}
