/*
 * Lazily created singleton that forwards oil-consumption check commands to native code. init and
 * cleanup run on the main thread and toggle a static mInited flag, so the native init and cleanup
 * each run once per cycle. Every other method is a void pass-through that returns nothing to the
 * caller and checks neither the flag nor the thread. A caller must therefore call init before any
 * of those methods.
 */
package com.ellaza.obd;

import com.ellaza.mapdal.NativeEnv;

public final class OilCheck {
	final static private String TAG = "[OilCheck]";
	private static OilCheck mInstance = null;
	/**
	 * Static, so the init state belongs to the class as a whole rather than to one instance.
	 */
	private static boolean mInited = false;
	
	public static OilCheck getInstance() {
		if (mInstance == null) {
			mInstance = new OilCheck();
		}
		return mInstance;
	}
	
	public void init() {
		NativeEnv.enforceMainThread();
		// Repeated init calls after the first are no-ops until cleanup resets the flag.
		if(!mInited) {
			nativeInit();
			mInited = true;
		}
	}
	
	public void cleanup() {
		NativeEnv.enforceMainThread();
		if(mInited){
			// The flag is cleared before the native call, so it already reads false even if
			// nativeCleanup throws.
			mInited = false;
			nativeCleanup();
		}
	}

	public boolean isInited(){
		NativeEnv.enforceMainThread();
		return mInited;
	}
	
	/** 
	 * @Description 开始油耗检测
	 * 
	 */
	public void oilCheckStart() {
		nativeOilCheckStart();
	}

	/** 
	 * @Description 停止油耗检测
	 * 
	 */
	public void oilCheckStop() {
		nativeOilCheckStop();
	}

	/**
	 * @Description 获取进度列表
	 * 
	 */
	public void oilCheckGetProgressList() {
		nativeOilCheckGetProgressList();
	}
	
	/** 
	 * @Description 根据年月，获取报告摘要列表
	 * @param year - [in] 年
	 * @param month - [in] 月
	 * 
	 */
	public void oilCheckGetReportList(int year, int month) { 
		// year and month go to native as given; the Java side enforces no range on them.
		nativeOilCheckGetReportList(year, month);
	}

	/**
	 * @Description 根据报告id，获取报告详细信息
	 * @param id -[in] 报告id 
	 * 
	 */
	public void oilCheckGetReport(long id) {
		nativeOilCheckGetReport(id);
	}
	
	/** 
	 * @Description 获取检测条件名称列表
	 */
	public void oilCheckGetConditionList() {
		nativeOilCheckGetConditionList();
	}
	
	/** 
	 * @Description 根据指定id删除报告
	 * @param id -[in] 报告id 
	 * 
	 */
	public void oilCheckDeleteReport(long id) {
		nativeOilCheckDeleteReport(id);
	}
	
	/** 
	 * @Description 获取同步统计消息
	 * 
	 */
	public void oilCheckSynReportCount(){
		nativeOilCheckSynReportCount();
	}
	
	/** 
	 * @Description 开始同步
	 * 
	 */
	public void oilCheckSynReportStart(){
		nativeOilCheckSynReportStart();
	}
	
	/** 
	 * @Description 停止同步
	 * 
	 */
	public void oilCheckSynReportStop(){
		nativeOilCheckSynReportStop();
	}
	
	
	
	private native static void nativeInit();
	private native static void nativeCleanup(); 
	private native static void nativeOilCheckStart();
	private native static void nativeOilCheckStop();
	private native static void nativeOilCheckGetProgressList();
	private static native void nativeOilCheckGetReportList(int year, int month);
	private static native void nativeOilCheckGetReport(long reportid);
	private native static void nativeOilCheckGetConditionList();
	private native static void nativeOilCheckDeleteReport(long reportId);
	
	private native static void nativeOilCheckSynReportCount();
	private native static void nativeOilCheckSynReportStart();
	private native static void nativeOilCheckSynReportStop();
	
	
	
}
