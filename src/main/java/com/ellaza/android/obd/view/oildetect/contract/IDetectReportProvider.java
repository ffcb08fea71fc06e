/*
 * Contract through which a host page supplies report JSON on demand.
 */
package com.ellaza.android.obd.view.oildetect.contract;

public interface IDetectReportProvider {

	/**
	 * 加载发动机燃烧状况数据
	 */
	String loadEngineCombustionStatusData();
}
