/*
 * Java front end to a native sensor-check engine: every public operation forwards straight to a
 * static native method and returns nothing, so no data comes back to the caller through these
 * calls. A lazily created singleton and a static mInited flag guard native setup: init and cleanup
 * make their native call only when the flag changes state, and those two plus isInited insist on
 * the main thread through NativeEnv. The check, report and sync methods neither look at mInited
 * nor enforce the thread.
 */
package com.ellaza.obd;

import com.ellaza.mapdal.NativeEnv;

/**
 * OBD传感器检测.
 */
public class SensorCheck {

    private static final String TAG = "[SensorCheck]";

    /**
     * Created on the first getInstance call; both fields are static, so the instance carries no
     * state of its own.
     */
    private static SensorCheck mInstance = null;
    /**
     * Shared by every instance, so a second SensorCheck object sees the same initialised state.
     */
    private static boolean mInited = false;

    public static SensorCheck getInstance() {
        if (null == mInstance)
            mInstance = new SensorCheck();
        return mInstance;
    }

    public void init() {
        NativeEnv.enforceMainThread();
        // Repeated init calls do nothing until cleanup clears the flag, so nativeInit runs once
        // per init/cleanup cycle.
        if (!mInited) {
            nativeInit();
            mInited = true;
        }
    }

    public void cleanup() {
        NativeEnv.enforceMainThread();

        if (mInited) {
            // The flag is cleared before nativeCleanup runs, so isInited already reads false
            // during native teardown.
            mInited = false;
            nativeCleanup();
        }
    }

    public boolean isInited() {
        NativeEnv.enforceMainThread();
        return mInited;
    }

    /**
     * OBD传感器检测业务 检测开始
     */
    public void sensorCheckStart() {
        nativeSensorCheckStart();
    }
    
    /** OBD传感器检测业务 检测终止 */
    public void sensorCheckStop() {
        nativeSensorCheckStop();
    }
    
    
    /** 获取当前检测进度 */
    public void sensorCheckGetProgressList() {
        nativeSensorCheckGetProgressList();
    }
    
    
    /** 获取历史检测报告概要列表 
     *  @param year 年
     *  @param month 月
     */
    public void sensorCheckGetReportList(int year, int month) {
        // year and month are forwarded as given, with no range check on the Java side.
        nativeSensorCheckGetReportList(year, month);
    }

    /** 获取检测报告详情 
     *  @param reportId 检测报告的ID
     */
    public void sensorCheckGetReport(long reportId) {
        // The id is forwarded unchanged; report ids seen in SensorCheckGetReportSummary are also
        // longs.
        nativeSensorCheckGetReport(reportId);
    }
    
    
    /** 获取OBD传感器检测条件状态 */
    public void sensorCheckGetConditionList() {
        nativeSensorCheckGetConditionList();
    }
    
    
    /** 删除OBD传感器检测报告 
     *  @param reportid 报告ID
     */
    public void sensorCheckDeleteReport(long reportid) {
        // Passes the id through unchanged, with no check that such a report exists.
        nativeSensorCheckDeleteReport(reportid);
    }
    
    
    /** 查询云端检测报告数量 */
    public void sensorCheckSynReportCount() {
        nativeSensorCheckSynReportCount();
    }

    
    /** 云端数据上传下载 */
    public void sensorCheckSynReportStart() {
        nativeSensorCheckSynReportStart();
    }

    /** 终止云端数据上传下载 */
    public void sensorCheckSynReportStop() {
        nativeSensorCheckSynReportStop();
    }

    private static native void nativeInit();

    private static native void nativeCleanup();

    /**
     * OBD传感器检测业务 检测开始
     */
    private static native void nativeSensorCheckStart();
    
    /** OBD传感器检测业务 检测终止 */
    private static native void nativeSensorCheckStop();
    
    
    /** 获取当前检测进度 */
    private static native void  nativeSensorCheckGetProgressList();
    
    
    /** 获取历史检测报告概要列表 
     *  @param year 年
     *  @param month 月
     */
    private static native void nativeSensorCheckGetReportList(int year, int month);

    /** 获取检测报告详情 
     *  @param reportid 检测报告的ID
     */
    private static native void nativeSensorCheckGetReport(long reportid);
    
    
    /** 获取OBD传感器检测条件状态 */
    private static native void nativeSensorCheckGetConditionList();
    
    
    /** 删除OBD传感器检测报告 
     *  @param reportid 报告ID
     */
    private static native void nativeSensorCheckDeleteReport(long reportid);
    
    
    /** 查询云端检测报告数量 */
    private static native void nativeSensorCheckSynReportCount();
    

    /** 云端数据上传下载 */
    private static native void nativeSensorCheckSynReportStart();

    /** 终止云端数据上传下载 */
    private static native void nativeSensorCheckSynReportStop();
}
