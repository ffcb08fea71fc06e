/*
 * Java singleton in front of a native health-check engine. init hands an internal listener to
 * native code, and events from native code reach the user's Listener together with the stored user
 * data. Every method except getInstance calls NativeEnv.enforceMainThread. Before init, or after
 * cleanup, the methods do nothing or return an empty CheckerResult. The usable order is init, then
 * setListener, then start, then getResult, getLastResult or cancel, and cleanup turns the whole
 * chain off again.
 */
package com.ellaza.obd;

import com.ellaza.mapdal.NativeEnv;

public final class Checker {
	private static final String TAG = "[Checker]";

	private interface InternalListener {
		public void onEvent(int event, Object param);
	}

	public interface Listener {
		public void onEvent(int event, Object param, Object userData);
	}

	private static Checker mInstance = null;
	private static boolean mInited = false;
	public InternalListener mInternalListener = null;
	private Object mUserData = null;
	private Listener mListener = null;

	private Checker() {

	}

	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static Checker getInstance() {
		if (mInstance == null) {
			mInstance = new Checker();
		}
		return mInstance;
	}

	public void init() {
		NativeEnv.enforceMainThread();

		if (mInited) {
			return;
		}

		// The forwarder checks mInited on every event, so events native code delivers after
		// cleanup never reach the user listener.
		mInternalListener = new InternalListener() {

			@Override
			public void onEvent(int event, Object param) {
				if (mInited && mListener != null) {
					mListener.onEvent(event, param, mUserData);
				}
			}
		};

		// The native side is set up before mInited becomes true, so events raised during
		// nativeInit are not forwarded.
		nativeInit(mInternalListener);
		mInited = true;
	}

	public void cleanup() {
		NativeEnv.enforceMainThread();
		if (!mInited) {
			return;
		}
		// The flag is cleared before nativeCleanup, so events raised while native cleanup runs are
		// dropped.
		mInited = false;
		nativeCleanup();
	}

	public boolean isInited() {
		NativeEnv.enforceMainThread();
		return mInited;
	}

	public void setListener(Listener listener, Object userData) {
		NativeEnv.enforceMainThread();
		// Calling setListener before init is ignored without error, so the listener must be set
		// after init.
		if (!mInited) {
			return;
		}
		mUserData = userData;
		mListener = listener;
	}

	public void start() {
		NativeEnv.enforceMainThread();
		if (!mInited) {
			return;
		}
		nativeStart();
	}

	public void cancel() {
		NativeEnv.enforceMainThread();
		if (!mInited) {
			return;
		}
		nativeCancel();
	}

	public CheckerResult getResult() {
		NativeEnv.enforceMainThread();
		if (!mInited) {
			// Without init, this returns a placeholder: not running, zero score, level and
			// percentage, empty arrays and timestamp 0.
			return new CheckerResult(false, 0, 0, 0,
					new CheckerStepInfo[] {}, new CheckerMessage[] {}, 0);
		}
		return nativeGetResult();
	}

	public CheckerResult getLastResult() {
		NativeEnv.enforceMainThread();
		if (!mInited) {
			return new CheckerResult(false, 0, 0, 0,
					new CheckerStepInfo[] {}, new CheckerMessage[] {}, 0);
		}
		return nativeGetLastResult();
	}

	public class Event {
		public static final int started = 0x00;
		public static final int resultUpdated = 0x01;
		public static final int finished = 0x02;
		public static final int cancelled = 0x03;
		public static final int timeOut = 0x04;
		public static final int failed = 0x05;
	}

	/**
	 * 诊断结果评分 计分方法 根据结果检测等级
	 */
	public class HealthLevel {
		/**
		 * 结果无效
		 */
		public static final int invalid = 0x00;

		/**
		 * 很健康
		 */
		public static final int veryHealthy = 0x01;

		/**
		 * 健康
		 */
		public static final int healthy = 0x02;

		/**
		 * 亚健康
		 */
		public static final int subHealthy = 0x03;

		/**
		 * 有故障
		 */
		public static final int faulty = 0x04;

		/**
		 * 灾难性
		 */
		public static final int catastrophic = 0x05;
	}

	private static native void nativeInit(InternalListener listener);

	private static native void nativeCleanup();

	private static native CheckerResult nativeGetResult();

	private static native CheckerResult nativeGetLastResult();

	private static native void nativeStart();

	private static native void nativeCancel();
}
