/*
 * Snapshot of report-sync counters: a status code, the local report total, planned and successful
 * download and upload counts, and the last sync time. The constructor is package-private, so only
 * code in com.ellaza.obd creates these objects. The fields are public, however, and stay writable
 * afterwards.
 */
package com.ellaza.obd;

/**
 * @Description 统计对象
 */
public final class OilCheckSynReportCountMsg {
	public int    status;              /* 同步状态 */
	public long   localSum;           /* 本地报告数量 */
	public long   download;          /* 下载数量 */ 
	public long   upload;          /* 上传数量 */
	public long   downloadSuccess;      /* 下载成功数量 */
	public long   uploadSuccess;      /* 上传成功数量 */
	public long   lastSyncTime;         /* 上次同步时间 */
	
	OilCheckSynReportCountMsg(int status, long localSum, long download, long upload,
			long downloadSuccess, long uploadSuccess,long lastSyncTime) {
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
		return " status" + " (status=" + status + ", localSum=" + localSum
				+ ", download=" + download + ", upload=" + upload + ", downloadSuccess="
				+ downloadSuccess + ", uploadSuccess=" + uploadSuccess + ", lastSyncTime=" + lastSyncTime + ")";
	}
}
