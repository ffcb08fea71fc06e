/*
 * Counters for syncing reports with the cloud: a status code, the local total, counts to download
 * and upload, the counts that succeeded each way, and the last successful sync timestamp, all
 * public fields.
 */
package com.ellaza.obd;

/**
 * 查询云端检测报告数量信息
 */
public class SensorCheckSynReportCountMsg {
    /** 状态码 */
    public int status;
    /** 本地报告总数 */
    public long localSum;
    /** 下载报告数量 */
    public long download;
    /** 等待上传的报告数量 */
    public long upload;
    /** 成功下载的报告数量 */
    public long downloadSuccess;
    /** 成功上传的报告数量*/
    public long uploadSuccess;
    /** 上次同步成功时间戳 */
    public long lastSyncTime;

    /**
     * All seven values are stored unchanged; nothing here ties downloadSuccess or uploadSuccess to
     * the download or upload totals, or lastSyncTime to status.
     */
    public SensorCheckSynReportCountMsg(int status, long localSum, long download, long upload, long downloadSuccess, long uploadSuccess, long lastSyncTime) {
        this.status = status;
        this.localSum = localSum;
        this.download = download;
        this.upload = upload;
        this.downloadSuccess = downloadSuccess;
        this.uploadSuccess = uploadSuccess;
        this.lastSyncTime = lastSyncTime;
    }

    @Override
    public String toString() {
        return "SensorCheckSynReportCountMsg{" +
                "status=" + status +
                ", localSum=" + localSum +
                ", download=" + download +
                ", upload=" + upload +
                ", downloadSuccess=" + downloadSuccess +
                ", uploadSuccess=" + uploadSuccess +
                ", lastSyncTime=" + lastSyncTime +
                '}';
    }
}
