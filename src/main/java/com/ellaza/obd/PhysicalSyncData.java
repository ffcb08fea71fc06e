/*
 * Read-only snapshot of physical-report sync counts: a status code, planned and successful
 * download and upload counts, and the last sync timestamp. All fields are set once in the
 * constructor and exposed only through getters. status is a raw int whose values 0 to 2 follow the
 * order of the nested Status enum. A caller can map an in-range value with
 * Status.values()[status].
 */
package com.ellaza.obd;

/** 
 * @Description 同步体检报告数据统计
 */
public final class PhysicalSyncData {
	/** 
	 * @Description 
	 * OBDPHYSICALREPORT_SYNC_OK=0：同步成功
	 * OBDPHYSICALREPORT_SYNC_NET_ERROR=1：网络同步失败,可以重试
	 * OBDPHYSICALREPORT_SYNC_STORAGE_ERROR=2：本地存储错误，不能重试
	 */
	public enum Status{
		OBDPHYSICALREPORT_SYNC_OK,
		OBDPHYSICALREPORT_SYNC_NET_ERROR,
		OBDPHYSICALREPORT_SYNC_STORAGE_ERROR;
	}
	
	private int status; /* 同步状态 */
	private int download; /* 下载数量 */
	private int upload; /* 上传数量 */
	private int downloadSuccess; /* 下载成功数量 */
	private int uploadSuccess; /* 上传成功数量 */
	private long lastTimestamp; /* 上次同步时间 */
	
	public  PhysicalSyncData(int status, int download, int upload
			, int downloadSuccess, int uploadSuccess, long lastTimestamp) {
		this.status = status;
		this.download = download;
		this.upload = upload;
		this.downloadSuccess = downloadSuccess;
		this.uploadSuccess = uploadSuccess;
		this.lastTimestamp = lastTimestamp;
	}

	public int getStatus() {
		return status;
	}

	public int getDownload() {
		return download;
	}

	public int getUpload() {
		return upload;
	}

	public int getDownloadSuccess() {
		return downloadSuccess;
	}

	public int getUploadSuccess() {
		return uploadSuccess;
	}

	public long getLastTimestamp() {
		return lastTimestamp;
	}

}
