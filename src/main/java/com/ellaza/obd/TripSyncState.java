/*
 * Holds the counters and status code for syncing trips, as a serializable value that callers in
 * the same package or subclasses update through the protected setters and everyone else reads
 * through the public getters. getUnSyncedNum and getTotal add the newly uploaded trips on top of
 * the stored counts. currentPregress turns the in-sync counters into a percentage, and
 * addSyncedNumInSyncing advances both the per-run and the overall synced counts at once.
 */
package com.ellaza.obd;

import java.io.Serializable;

public class TripSyncState implements Serializable {
	private static final long serialVersionUID = 7989742356328343335L;

	/**
	 * Codes for the state field, in three groups: 1 to 3, 10 to 14, and -1. setState stores any
	 * int without checking it against them.
	 */
	public static final int syncTripStateNoConnectivity = 1;
	public static final int syncTripStateNetWorkFail = 2;
	public static final int syncTripStateNetWorkOk = 3;
	public static final int syncTripStateEmpty = 10;
	public static final int syncTripStateLatest = 11;
	public static final int syncTripStateSyncing = 12;
	public static final int syncTripStateReady = 13;
	public static final int syncTripStateFinish = 14;
	public static final int syncTripStateSessionInfoEmpty = -1;

	/** 行程总数(还没有同步的行程) */
	private int totalSyncCount;
	/** 可以同步的全部的行程数（包括已经同步的行程） */
	private int totalAllCount;
	/** 用户新上传的行程数量 */
	private int uploadTripNum;
	/** 总行程数 */
	private int totalTripNum;
	/** 已经同步的行程 */
	private int syncedNum;
	/** 最后同步时间 */
	private long lastSyncTime;
	/** 在同步过程中已经同步的行程 */
	private int syncedNumInSyncing;
	/** 同步过程中总的行程数 */
	private int totalNumInSyncing;
	/** 获取行程同步的状态 */
	private int state;
	/** 是否自动同步 */
	private boolean isAutoSync = true;

	/**
	 * 返回全部未同步的行程个数
	 * 
	 * @return
	 */
	public int getTotalSyncCount() {
		return totalSyncCount;
	}

	protected void setTotalSyncCount(int totalSyncCount) {
		this.totalSyncCount = totalSyncCount;
	}

	/**
	 * 全部可以同步的行程数量（已同步和未同步的全部行程数量）
	 * 
	 * @return
	 */
	public int getTotalAllCount() {
		return totalAllCount;
	}

	protected void setTotalAllCount(int totalAllCount) {
		this.totalAllCount = totalAllCount;
	}

	/**
	 * 新上传的行程
	 * 
	 * @return
	 */
	public int getUploadTripNum() {
		return uploadTripNum;
	}

	protected void setUploadTripNum(int uploadTripNum) {
		this.uploadTripNum = uploadTripNum;
	}

	/**
	 * 总的行程数
	 * 
	 * @return
	 */
	public int getTotalTripNum() {
		return totalTripNum;
	}

	protected void setTotalTripNum(int totalTripNum) {
		this.totalTripNum = totalTripNum;
	}

	/**
	 * 已经同步的行程数量
	 * 
	 * @return
	 */
	public int getSyncedNum() {
		return syncedNum;
	}

	protected void setSyncedNum(int syncedNum) {
		this.syncedNum = syncedNum;
	}

	/**
	 * 未同步与新上传的行程总和
	 * 
	 * @return
	 */
	public int getUnSyncedNum() {
		// Unsynced trips plus new uploads, for example 5 + 2 = 7.
		return totalSyncCount + uploadTripNum;
	}

	public int getTotal() {
		// Same addition on the all-trips count, for example 20 + 2 = 22.
		return totalAllCount + uploadTripNum;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	protected void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public int getState() {
		return state;
	}

	protected void setState(int state) {
		this.state = state;
	}

	/**
	 * True until set otherwise, from the field initializer.
	 */
	protected boolean isAutoSync() {
		return isAutoSync;
	}

	protected void setAutoSync(boolean isAutoSync) {
		this.isAutoSync = isAutoSync;
	}

	public int getSyncedNumInSyncing() {
		return syncedNumInSyncing;
	}

	protected void setSyncedNumInSyncing(int syncedNumInSyncing) {
		this.syncedNumInSyncing = syncedNumInSyncing;
	}

	public int getTotalNumInSyncing() {
		return totalNumInSyncing;
	}

	protected void setTotalNumInSyncing(int totalNumInSyncing) {
		this.totalNumInSyncing = totalNumInSyncing;
	}

	/**
	 * Percent of this run done, using integer division and counting uploads in the denominator.
	 * For example, 3 synced out of 8 with 2 uploads gives 300 / 10 = 30. The zero check covers
	 * only totalNumInSyncing, and progress stays 0 when it is 0.
	 */
	public int currentPregress() {
		int progress = 0;
		if (totalNumInSyncing != 0) {
			progress = syncedNumInSyncing * 100 / (totalNumInSyncing + uploadTripNum);
		}
		// A value of 100 or more is shown as 100 only when getUnSyncedNum() is 0, otherwise as 99.
		// For example, 10 / 10 with 1 trip still unsynced reports 99.
		if (progress >= 100) {
			// 同步完成的时候中间有100的过程
			if (getUnSyncedNum() == 0) {
				progress = 100;
			} else {
				progress = 99;
			}
		}
		return progress;
	}

	/**
	 * Leaves totalSyncCount as it is, so this call does not lower getUnSyncedNum().
	 */
	protected void addSyncedNumInSyncing(int count) {
		syncedNumInSyncing += count;
		syncedNum+=count;
	}

	@Override
	public String toString() {
		// Calls currentPregress, so building the string also works out the progress.
		return "TripSyncState [totalSyncCount=" + totalSyncCount
				+ ", totalAllCount=" + totalAllCount + ", uploadTripNum="
				+ uploadTripNum + ", totalTripNum=" + totalTripNum
				+ ", syncedNum=" + syncedNum + ", lastSyncTime=" + lastSyncTime
				+ ", syncedNumInSyncing=" + syncedNumInSyncing
				+ ", totalNumInSyncing=" + totalNumInSyncing + ", state="
				+ state + ", isAutoSync=" + isAutoSync
				+ ", getTotalSyncCount()=" + getTotalSyncCount()
				+ ", getTotalAllCount()=" + getTotalAllCount()
				+ ", getUploadTripNum()=" + getUploadTripNum()
				+ ", getTotalTripNum()=" + getTotalTripNum()
				+ ", getSyncedNum()=" + getSyncedNum() + ", getUnSyncedNum()="
				+ getUnSyncedNum() + ", getTotal()=" + getTotal()
				+ ", getLastSyncTime()=" + getLastSyncTime() + ", getState()="
				+ getState() + ", isAutoSync()=" + isAutoSync()
				+ ", getSyncedNumInSyncing()=" + getSyncedNumInSyncing()
				+ ", getTotalNumInSyncing()=" + getTotalNumInSyncing()
				+ ", currentPregress()=" + currentPregress() + "]";
	}
}
