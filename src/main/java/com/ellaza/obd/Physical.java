/*
 * Lazily created singleton wrapping the native vehicle health-check engine. init and cleanup run
 * on the main thread and toggle a static mInited flag. Every other public method checks that flag
 * first. When the flag is false, the method skips the native call and returns a default: null,
 * false, an empty list or nothing. Calls go init first, then starting or stopping checks and
 * querying reports, systems, fault codes and sync state, then cleanup. Native arrays are copied
 * into new ArrayLists, so callers get lists they can modify.
 */
package com.ellaza.obd;

import com.ellaza.mapdal.NativeEnv;

import java.util.ArrayList;

/**
 * 体检功能
 * 
 */
public final class Physical {
	final static private String TAG = "[Physical]";
	private static Physical mInstance = null;
	/**
	 * Static and shared by all callers; it gates every native call below.
	 */
	private static boolean mInited = false;
	
	public static Physical getInstance() {
		if (mInstance == null) {
			mInstance = new Physical();
		}
		return mInstance;
	}
	
	public void init() {
		NativeEnv.enforceMainThread();
		if(!mInited) {
			nativeInit();
			mInited = true;
		}
	}
	
	public void cleanup() {
		NativeEnv.enforceMainThread();
		if(mInited){
			mInited = false;
			nativeCleanup();
		}
	}

	public boolean isInited(){
		NativeEnv.enforceMainThread();
		return mInited;
	}
	
	
	/** 
	 * @Description 开始车辆检测
	 * 
	 */
	public void startPhysical() {
		// Without a prior init this does nothing and gives the caller no sign of it.
		if(mInited){
			nativePhysicalStartCheck();
		}
	}
	
	/** 
	 * @Description 停止车辆检测
	 * 
	 */
	public void stopPhysical() {
		if(mInited){
			nativePhysicalCancelCheck();
		}
	}
	
	/** 
	 * @Description 根据报告id，获取本次报告结果
	 * @param reportId - [in] 报告id
	 * @return null:失败，其它:报告详细信息
	 */
	public  String getPhysicalReport(long reportId) {
		String report = null;
		if (mInited) {
			report = nativeObdPhysicalGetReport(reportId);
		}
		return report;
	}
	
	/** 
	 * @Description 根据传入参数获取报告项描述
	 * @param itemName - [in] 报告项名称
	 * @return NULL：失败，其它：报告项描述
	 * 
	 */
	public String getPhysicalReportDesc(String itemName) {
		String itemDesc = null;
		if (mInited) {
			itemDesc = nativeObdPhysicalGetReportItemDesc(itemName);
		}
		return itemDesc;
	}
	
	/** 
	 * @Description 删除指定id报告
	 * @param reportId - [in] 报告id
	 * @return true:删除成功，false：删除失败
	 */
	public boolean delPhysicalReport(long reportId) {
		// false comes back both when native reports failure and when init has not run, so the
		// caller cannot tell the two cases apart.
		boolean result = false;
		if (mInited) {
			result = nativeObdPhysicalDeleteReport(reportId);
		}
		return result;
	}
	
	/** 
	 * @Description  根据年月，获取报告摘要列表
	 * @param year - [in] 年份
	 * @param month - [in] 月份
	 * @return 报告摘要信息列表，失败时为空列表
	 */
	public ArrayList<ReportHead> getPhysicalReportByMonth(int year, int month) {
		// The list is created first so the caller always gets a non-null list, which stays empty
		// when not initialised or when native returns null.
		ArrayList<ReportHead> headArray = new ArrayList<ReportHead>();
		if (mInited) {
			ReportHead[] reports = nativeGetReportMonthly(year, month);
			if(reports != null) {
				// Copies element by element; any null entries in the native array are kept as they
				// are.
				for(int i = 0; i < reports.length; i++) {
					headArray.add(reports[i]);
				}
			}
		}
		return headArray;
	}
	
	/** 
	 * @Description 获取系统列表，系统检测项列表
	 * 
	 * @return null:失败，其它:系统列表（未初始化时为空列表）
	 */
	public ArrayList<PhysicalData> getPhysicalSystem() {
		ArrayList<PhysicalData> systemArray = new ArrayList<PhysicalData>();
		if (mInited) {
			PhysicalData[] systems = nativeGetPhysicalSystems();
			// Unlike the other list getters, this turns a null or zero-length native result into
			// null, while an uninitialised object still gets an empty list. For example, two
			// native systems give a two-item list, and zero systems give null, so callers must
			// handle both null and an empty list.
			if(systems == null || systems.length == 0) {
				systemArray = null;
			} else {
				for(int i = 0; i < systems.length; i++) {
					systemArray.add(systems[i]);
				}
			}
		}
		return systemArray;
	}

	/** 
	 * @Description 获取同步报告数据统计
	 * 
	 */
	public void getSyncReportCount() {
		if (mInited) {
			nativeGetSyncReportCount();
		}
	}
	
	/** 
	 * @Description 开始同步
	 */
	public void startSyncReport() {
		if(mInited) {
			nativeStartSyncReport();
		}
	}
	
	/** 
	 * @Description 停止同步
	 */
	public void stopSyncReport() {
		if (mInited) {
			nativeStopSyncReport();
		}
	}
	
	/** 
	 * @Description 获取当前故障码列表
	 * 
	 * @return 故障码列表
	 */
	public ArrayList<String> getCurrentFaultCodeArr() {
		// Same pattern as getPhysicalReportByMonth: never null, and empty when not initialised or
		// when native returns null.
		ArrayList<String> faultCodeArr = new ArrayList<String>();
		if (mInited) {
			String[] faultCodeList = nativeGetCurrentFaultCodeList();
			if(faultCodeList != null) {
				for(int i = 0; i < faultCodeList.length; i++) {
					faultCodeArr.add(faultCodeList[i]);
				}
			}
		}
		return faultCodeArr;
	}
	
	/** 
	 * @Description 获取最近报告结果
	 * 
	 * @return null:失败，其它:最近报告数据
	 */
	public String getRecentReportResult() {
		String recentReportResult = null;
		if (mInited) {
			recentReportResult = nativeObdPhysicalGetRecentResult();
		}
		return recentReportResult;
	}
	
	
	
	private native static void nativeInit();
	private native static void nativeCleanup();
	private native static void nativePhysicalStartCheck();
	private native static void nativePhysicalCancelCheck();
	private native static String nativeObdPhysicalGetReport(long id);
	private native static String nativeObdPhysicalGetReportItemDesc(String id);
	private native static boolean nativeObdPhysicalDeleteReport(long id);
	private native static ReportHead[] nativeGetReportMonthly(int year, int month);
	private native static PhysicalData[] nativeGetPhysicalSystems();
	private native static void nativeGetSyncReportCount();
	private native static void nativeStartSyncReport();
	private native static void nativeStopSyncReport();
	private native static String[] nativeGetCurrentFaultCodeList();
	private native static String nativeObdPhysicalGetRecentResult();
	
	/** 体检条件 */
	public enum PhysicalCondition{
		OBDCONDITION_SPEED,  /* 车速 */
		OBDCONDITION_RPM;     /* 转速 */  
	}
	
	
	
}
