package com.ellaza.obd;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MonthlyList
 */
public final class MonthlyList {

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

	private final static String TAG = "[" + MonthlyList.class.getSimpleName() + "]";

	/**
	 * 0 means native creation failed; no listener is registered and every method falls back to an
	 * empty result or does nothing.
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
	 * 读取行程列表接口回调。<br>
	 * 回调用于告知调用者行程列表过程中的各阶段情况。
	 * 
	 * @see #MonthlyList(int, int, Listener, Object)
	 */
	public interface Listener {

		/**
		 * 行程信息列表下载开始。
		 * 
		 * @param sender
		 *            此对象所属的 MonthlyList。
		 * @param userData
		 *            用户数据。
		 * 
		 * @see #MonthlyList(int, int, Listener, Object)
		 */
		void downloadStarted(MonthlyList sender, Object userData);

		/**
		 * 行程信息列表下载失败。
		 * 
		 * @param sender
		 *            此对象所属的 MonthlyList。
		 * @param userData
		 *            用户数据。
		 * 
		 * @see #MonthlyList(int, int, Listener, Object)
		 */
		void downloadFailed(MonthlyList sender, Object userData);

		/**
		 * 行程信息列表下载成功。
		 * 
		 * @param sender
		 *            此对象所属的 MonthlyList。
		 * @param userData
		 *            用户数据。
		 * 
		 * @see #MonthlyList(int, int, Listener, Object)
		 */
		void downloadSucceeded(MonthlyList sender, Object userData);
	}

	/**
	 * 行程信息列表内部回调。<br>
	 * 回调用于告知调用者下载行程信息列表过程中的各阶段情况。
	 */
	private interface InternelListener {

		/**
		 * event must be one of the InternelEvent values; any other value throws.
		 */
		void onDownloadEvent(int event);
	}

	/**
	 * 创建 <code>MonthlyList</code>。
	 * 
	 * @param year
	 *            年份。
	 * @param month
	 *            月份。
	 * @param listener
	 *            MonthlyList 监听器。
	 * @param userData
	 *            用于回调的用户参数。
	 */
	public MonthlyList(final int year, final int month, Listener listener, Object userData) {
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
						mListener.downloadStarted(MonthlyList.this, mUserData);
					} else {
						Logger.w(TAG, "Listener is null");
					}
					break;
				}
				case InternelEvent.downloadFailed: {
					if (mListener != null) {
						mListener.downloadFailed(MonthlyList.this, mUserData);
					} else {
						Logger.w(TAG, "Listener is null");
					}
					break;
				}
				case InternelEvent.downloadSucceeded: {
					if (mListener != null) {
						mListener.downloadSucceeded(MonthlyList.this, mUserData);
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
		// Unlike MonthlyCalendar, teardown here has no handle-free nativeDestroy call.
		if (mHandler != 0) {
			nativeDestruct(mHandler);
		}
		// Removed after native teardown; with handle 0 nothing was put, so this is a no-op.
		mListenerManager.remove(mHandler);
		super.finalize();
	}

	/**
	 * 获得 MonthlyList 行程信息列表中的年份和月份。
	 * 
	 * @return {@link DateTime} 下载行程信息列表时构造的 MonthlyList 行程信息列表中的年份和月份。
	 */
	public DateTime getDate() {
		return mHandler != 0 ? nativeGetDate(mHandler) : new DateTime((short) 0, (short) 0, (short) 0, (short) 0,
				(short) 0, (short) 0);
	}

	/**
	 * 获得行程信息条目总数。
	 * 
	 * @return 行程信息列表中的条目总数。
	 * 
	 * @category 行程信息列表功能
	 */
	public int getItemNumber() {
		return mHandler != 0 ? nativeGetItemNumber(mHandler) : 0;
	}

	/**
	 * 获得已下载的行程信息条目总数。
	 * 
	 * @return 已下载的行程信息列表中的条目总数。
	 * 
	 * @category 行程信息列表功能
	 */
	public int getDownloadedItemNumber() {
		// Compare with getItemNumber: while fewer items are downloaded than the total, loadMore
		// fetches further entries.
		return mHandler != 0 ? nativeGetDownloadedItemNumber(mHandler) : 0;
	}

	/**
	 * 加载更多数据。
	 * <p>
	 * 该方法用于加载更多信息条目。
	 * 
	 * @see #getDownloadedItemNumber()
	 * 
	 * @category 行程信息列表功能
	 */
	public void loadMore() {
		// Does nothing on a zero handle; progress arrives through the download listener events.
		if (mHandler != 0) {
			nativeLoadMore(mHandler);
		}
	}

	/**
	 * 通过索引定位获得行程信息。
	 * 
	 * @param startIndex
	 *            数据起始索引。
	 * @param endIndex
	 *            数据结束索引。
	 * 
	 * @return 行程列表。
	 * 
	 * @category 行程信息列表功能
	 */
	public SingleTripInfo[] getItemByIndex(int startIndex, int endIndex) {
		// Both bounds are passed on as given; a zero handle yields an empty array, not null.
		return mHandler != 0 ? nativeGetItemByIndex(mHandler, startIndex, endIndex) : new SingleTripInfo[0];
	}

	// Native代码

	private static native long nativeCreate();

	private static native void nativeConstruct(long handler, int year, int month);

	private static native void nativeDestruct(long handler);

	private static native DateTime nativeGetDate(long handler);

	private static native int nativeGetItemNumber(long handler);

	private static native int nativeGetDownloadedItemNumber(long handler);

	private static native void nativeLoadMore(long handler);

	private static native SingleTripInfo[] nativeGetItemByIndex(long handler, int startIndex, int endIndex);
}
