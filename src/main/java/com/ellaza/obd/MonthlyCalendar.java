package com.ellaza.obd;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MonthlyCalendar
 */
public final class MonthlyCalendar {

	private final class InternelEvent {
		public static final int downloadStarted = 0;

		public static final int downloadFailed = 1;

		public static final int downloadSucceeded = 2;
	}

	/**
	 * Shared by all instances and keyed by native handle, so a handle can be mapped back to its
	 * instance's listener.
	 */
	private static final ConcurrentHashMap<Long, InternelListener> mListenerManager = new ConcurrentHashMap<Long, InternelListener>(8);

	private final static String TAG = "[" + MonthlyCalendar.class.getSimpleName() + "]";

	/**
	 * 0 means native creation failed; no listener is registered and getters return empty defaults.
	 */
	private long mHandler = 0;

	private Object mUserData;

	private Listener mListener;

	private InternelListener mInternalListener;

	/**
	 * Returns null for a handle that was never registered or has been removed.
	 */
	private static InternelListener getListener(long handler) {
		return mListenerManager.get(handler);
	}

	/**
	 * Wraps the target so that the shared map does not keep its instance reachable.
	 */
	private static InternelListener weakForward(InternelListener target) {
		final WeakReference<InternelListener> ref = new WeakReference<InternelListener>(target);
		return new InternelListener() {

			@Override
			public void onDownloadEvent(int event) {
				InternelListener l = ref.get();
				if (l != null) {
					l.onDownloadEvent(event);
				}
			}
		};
	}

	/**
	 * 读取月历接口回调。<br>
	 * 回调用于告知调用者下载月历过程中的各阶段情况。
	 * 
	 * @see #MonthlyCalendar(int, int, Listener, Object)
	 */
	public interface Listener {

		/**
		 * 月历下载开始。
		 * 
		 * @param sender
		 *            此对象所属的 MonthlyCalendar。
		 * @param userData
		 *            用户数据。
		 * 
		 * @see #MonthlyCalendar(int, int, Listener, Object)
		 */
		void downloadStarted(MonthlyCalendar sender, Object userData);

		/**
		 * 月历下载失败。
		 * 
		 * @param sender
		 *            此对象所属的 MonthlyCalendar。
		 * @param userData
		 *            用户数据。
		 * 
		 * @see #MonthlyCalendar(int, int, Listener, Object)
		 */
		void downloadFailed(MonthlyCalendar sender, Object userData);

		/**
		 * 月历下载成功。
		 * 
		 * @param sender
		 *            此对象所属的 MonthlyCalendar。
		 * @param userData
		 *            用户数据。
		 * 
		 * @see #MonthlyCalendar(int, int, Listener, Object)
		 */
		void downloadSucceeded(MonthlyCalendar sender, Object userData);
	}

	/**
	 * 月历信息内部回调。<br>
	 * 回调用于告知调用者下载月历过程中的各阶段情况。
	 */
	private interface InternelListener {

		/**
		 * event must be one of the InternelEvent values; any other value throws.
		 */
		void onDownloadEvent(int event);
	}

	/**
	 * 创建 <code>MonthlyCalendar</code>。
	 * 
	 * @param year
	 *            年份。
	 * @param month
	 *            月份。
	 * @param listener
	 *            MonthlyCalendar 监听器。
	 * @param userData
	 *            用于回调的用户参数。
	 */
	public MonthlyCalendar(final int year, final int month, Listener listener, Object userData) {
		super();
		mListener = listener;
		mUserData = userData;
		mInternalListener = new InternelListener() {

			@Override
			public void onDownloadEvent(int event) {
				switch (event) {
				case InternelEvent.downloadStarted: {
					// A null listener only logs a warning and the event is dropped.
					if (mListener != null) {
						mListener.downloadStarted(MonthlyCalendar.this, mUserData);
					} else {
						Logger.w(TAG, "Listener is null");
					}
					break;
				}
				case InternelEvent.downloadFailed: {
					if (mListener != null) {
						mListener.downloadFailed(MonthlyCalendar.this, mUserData);
					} else {
						Logger.w(TAG, "Listener is null");
					}
					break;
				}
				case InternelEvent.downloadSucceeded: {
					if (mListener != null) {
						mListener.downloadSucceeded(MonthlyCalendar.this, mUserData);
					} else {
						Logger.w(TAG, "Listener is null");
					}
					break;
				}
				default: {
					// An unknown event code is treated as a programming error and throws.
					throw new RuntimeException(TAG + " onDownloadEvent: Should not reach here!");
				}
				}
			}
		};
		// The listener is registered before nativeConstruct so that events raised during
		// construction can already be routed by handle.
		mHandler = nativeCreate();
		if (mHandler != 0) {
			mListenerManager.put(mHandler, weakForward(mInternalListener));
			nativeConstruct(mHandler, year, month);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// nativeDestruct runs only for a valid handle, but nativeDestroy below takes no handle and
		// always runs.
		if (mHandler != 0) {
			nativeDestruct(mHandler);
		}
		nativeDestroy();
		// Removed after native teardown; with handle 0 nothing was put, so this is a no-op.
		mListenerManager.remove(mHandler);
		super.finalize();
	}

	/**
	 * 获得 MonthlyCalendar 月历信息中的年份和月份。
	 * 
	 * @return {@link DateTime} 下载月历时构造的 MonthlyCalendar 月历信息中的年份和月份。
	 */
	public DateTime getDate() {
		return mHandler != 0 ? nativeGetDate(mHandler) : new DateTime((short) 0, (short) 0, (short) 0, (short) 0,
				(short) 0, (short) 0);
	}

	/**
	 * 获得月历报告。
	 * 
	 * @return 月历报告。
	 * 
	 * @category 月历功能
	 */
	public MonthlyReport getReport() {
		// With a zero handle this returns a zero report with empty arrays instead of null.
		return mHandler != 0 ? nativeGetReport(mHandler) : new MonthlyReport(0, 0, 0, 0, 0, new int[0], new int[0]);
	}

	// Native代码

	private static native long nativeCreate();

	private static native void nativeConstruct(long handler, int year, int month);

	private static native void nativeDestroy();

	private static native void nativeDestruct(long handler);

	private static native DateTime nativeGetDate(long handler);

	private static native MonthlyReport nativeGetReport(long handler);
}
