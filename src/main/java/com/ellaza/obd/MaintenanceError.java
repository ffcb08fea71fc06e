/*
 * Plain mutable holder carrying a single integer error code.
 */
package com.ellaza.obd;

/**
 * 查询保养信息失败的回调参数，errCode取MaintenanceResult中的值
 */
public final class MaintenanceError {
	public int errCode;

	public MaintenanceError(int errCode) {
		this.errCode = errCode;
	}
}
