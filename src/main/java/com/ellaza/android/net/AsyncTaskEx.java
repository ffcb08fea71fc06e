package com.ellaza.android.net;

import android.os.Handler;
import android.os.Looper;

/**
 * An AsyncTask that runs each task on its own named thread. onCancelled is called on the main
 * thread when cancel() is called.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private static Handler sMainHandler;

	private final String mThreadName;
	private volatile Status mStatus = Status.PENDING;
	private volatile boolean mCancelled = false;
	private Thread mThread;

	public AsyncTaskEx(String threadName) {
		mThreadName = threadName;
	}

	/** 在后台线程中执行 */
	protected abstract Result doInBackground(Params... params);

	/** cancel()之后在主线程调用 */
	protected void onCancelled() {
	}

	public final Status getStatus() {
		return mStatus;
	}

	public final boolean isCancelled() {
		return mCancelled;
	}

	/**
	 * Marks the task cancelled and, if asked, interrupts its thread. Returns false when it had
	 * already finished or was cancelled before.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		if (mCancelled || mStatus == Status.FINISHED) {
			return false;
		}
		mCancelled = true;
		if (mayInterruptIfRunning && mThread != null) {
			mThread.interrupt();
		}
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				onCancelled();
			}
		});
		return true;
	}

	/**
	 * Starts doInBackground on a new thread named after this task. A task runs only once.
	 */
	public final AsyncTaskEx<Params, Progress, Result> execute(final Params... params) {
		if (mStatus != Status.PENDING) {
			throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
		}
		mStatus = Status.RUNNING;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					doInBackground(params);
				} finally {
					mStatus = Status.FINISHED;
				}
			}
		}, mThreadName);
		mThread.start();
		return this;
	}

	private static synchronized Handler getMainHandler() {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		return sMainHandler;
	}
}
