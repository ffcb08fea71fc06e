/*
 * Wraps a native maintenance-state object through a long handle. The public constructor asks
 * native code to create one, and the private constructor adopts a handle it is given. Every getter
 * first checks the handle. When the handle is 0, the getter returns a neutral default: 0, 0.0,
 * false, an all-zero DateTime or an empty task array. Otherwise it forwards to a matching static
 * native method. getTag yields one of the Tag constants, and the native object is released in
 * finalize, so its lifetime follows garbage collection of this wrapper.
 */
package com.ellaza.obd;

import com.ellaza.mapdal.DateTime;

public final class MaintenanceState {

	private static final String TAG = "[" + MaintenanceState.class.getSimpleName() + "]";

	/**
	 * Zero means no native object. A constructor sets it once and nothing changes it afterwards,
	 * so each getter's zero check holds for the object's whole life.
	 */
	private long mHandle = 0;

	/**
	 * Values returned by getTag; invalid (0) is also what getTag returns when the handle is 0.
	 */
	public class Tag {
		public final static int invalid = 0;
		public final static int nextMaintenanceDateEstimatedByMileage = 1;
		public final static int nextMaintenanceDateEstimatedByTime = 2;
		public final static int overdue = 3;
	}

	/**
	 * 创建保养状态对象。
	 */
	public MaintenanceState() {

		// 初始化
		mHandle = nativeCreate();
	}


	/**
	 * 构造方法。
	 */
	private MaintenanceState(long handle) {

		// 初始化
		mHandle = handle;
	}

	/**
	 * 获得本地句柄。
	 */
	long get() {

		// 本地句柄
		return mHandle;
	}

	/**
	 * 获得距离上次保养，当前已经产生的里程。
	 * 
	 * @return 返回距上次保养所产生的里程。
	 */
	public int getMileageToMaintenance() {

		// 获得距离上次保养，当前已经产生的里程
		return mHandle != 0 ? nativeGetMileageToMaintenance(mHandle) : 0;
	}

	/**
	 * 获得当前里程的保养计划的总里程。
	 * 
	 * @return 当前保养计划的总里程。
	 */
	public int getCurrentMileageInterval() {

		// 获得当前里程的保养计划的总里程
		return mHandle != 0 ? nativeGetCurrentMileageInterval(mHandle) : 0;
	}

	/**
	 * 获得下次保养日期。
	 * 
	 * @return {@link DateTime} 下次保养日期。
	 */
	public DateTime getNextMaintenanceDate() {

		// 获得下次保养日期
		return mHandle != 0 ? nativeGetNextMaintenanceDate(mHandle) : new DateTime((short) 0, (short) 0, (short) 0,
				(short) 0, (short) 0, (short) 0);
	}

	/**
	 * 获得保养项目列表。
	 * 
	 * @return {@link MaintenanceTask []} 保养项目列表。
	 */
	public MaintenanceTask[] getTasks() {

		// 获得保养项目列表
		return mHandle != 0 ? nativeGetTasks(mHandle) : new MaintenanceTask[0];
	}

	/**
	 * 是否使用默认保养策略。
	 * 
	 * @return 如果使用了默认保养策略，则返回 true，否则返回 false。
	 */
	public boolean isDefaultSchemeUsed() {

		// 判断是否使用了默认保养策略
		return mHandle != 0 ? nativeIsDefaultSchemeUsed(mHandle) : false;
	}

	/**
	 * 获得保养总费用。
	 * 
	 * @return 保养项目费用之和。
	 */
	public double getTotalPrice() {

		// 获得保养总费用
		return mHandle != 0 ? nativeGetTotalPrice(mHandle) : 0.0;
	}

	/**
	 * 获得本次保养状态信息。
	 * 
	 * @see Tag
	 */
	public int getTag() {

		// 获得本次保养状态信息
		return mHandle != 0 ? nativeGetTag(mHandle) : 0;
	}

	/**
	 * 获得距离下次保养的进度百分比。
	 * 
	 * @return 已行驶里程的百分比，句柄无效时返回 0.0。
	 */
	public double getProgressPercentage() {

		// 获得距离下次保养的进度百分比
		return mHandle != 0 ? nativeGetProgressPercentage(mHandle) : 0.0;
	}

	/**
	 * 估算过期了几个维护周期。
	 * 
	 * @return 过期的周期。
	 */
	public int getOverduePeriodCount() {

		// 估算超期周期次数
		return mHandle != 0 ? nativeGetOverduePeriodCount(mHandle) : 0;
	}

	/**
	 * 估算过期了多少公里。
	 * 
	 * @return 过期的公里数。
	 */
	public int getOverdueMileage() {

		// 估算超期公里数
		return mHandle != 0 ? nativeGetOverdueMileage(mHandle) : 0;
	}

	/**
	 * 估算过期了多少时间。
	 * 
	 * @return 过期的时间。
	 */
	public long getOverdueTime() {

		// 估算超期时间
		return mHandle != 0 ? nativeGetOverdueTime(mHandle) : 0;
	}

	/**
	 * 析构保养状态对象。
	 */
	@Override
	protected void finalize() throws Throwable {
		// nativeDestroy receives mHandle whatever its value, and the try/finally makes sure the
		// superclass finalizer still runs if that native call throws.
		try {

			// 析构保养状态对象
			nativeDestroy(mHandle);

		} finally {
			super.finalize();
		}
	}

	// Native代码

	// 创建保养状态对象
	private static native long nativeCreate();

	// 获得距离上次保养，当前已经产生的里程
	private static native int nativeGetMileageToMaintenance(long jniHandle);

	// 获得当前里程的保养计划的总里程
	private static native int nativeGetCurrentMileageInterval(long jniHandle);

	// 获得下次保养日期
	private static native DateTime nativeGetNextMaintenanceDate(long jniHandle);

	// 获得保养项目列表
	private static native MaintenanceTask[] nativeGetTasks(long jniHandle);

	// 判断是否使用了默认保养策略
	private static native boolean nativeIsDefaultSchemeUsed(long jniHandle);

	// 获得保养总费用
	private static native double nativeGetTotalPrice(long jniHandle);

	// 获得本次保养状态信息
	private static native int nativeGetTag(long jniHandle);

	// 获得距离下次保养的进度百分比
	private static native double nativeGetProgressPercentage(long jniHandle);

	// 估算超期周期次数
	private static native int nativeGetOverduePeriodCount(long jniHandle);

	// 估算超期公里数
	private static native int nativeGetOverdueMileage(long jniHandle);

	// 估算超期时间
	private static native long nativeGetOverdueTime(long jniHandle);

	// 析构保养状态对象
	private static native void nativeDestroy(long jniHandle);
}
