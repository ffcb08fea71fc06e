/*
 * Debounces a burst of calls into one callback. Each highFrequency call records the current time,
 * and only the first call of a burst sets the timing flag and starts the check. Each check
 * reschedules itself on a one-thread scheduled executor for whatever remains of the interval since
 * the latest call. Only after a full interval with no calls does it clear the flag and notify the
 * listener once. The flag and last time are shared between callers and the executor thread, and
 * the object's monitor guards them.
 */
package com.ellaza.android.obd.location;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *  目的：降低最后事件的频率，即回调状态一旦收到高频状态，标志状态为高频，事件结束在指定时间后自动跳转到低频状态回调
 */
public class LastFrequencyReducer {
	private FrequencyReducerListener listener = null;
	private int interval;
	private long lastTime;
	private boolean timing;

	private TimeupRunnable timeRunnable = new TimeupRunnable();
	private ScheduledExecutorService executorService;

	/**
	 * The keep-alive is set before allowCoreThreadTimeOut because that call rejects a keep-alive
	 * of zero, hence the one-millisecond floor; the idle thread then exits between bursts.
	 */
	private static ScheduledExecutorService newExecutor(int interval) {
		ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
		executor.setKeepAliveTime(Math.max(interval, 1), TimeUnit.MILLISECONDS);
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}
	private final class TimeupRunnable implements Runnable{

		@Override
		public void run() {
			// Any exception from the check or the listener is caught here, so it does not
			// propagate from the scheduled task.
			try {
				timeupCheck();
			} catch (Exception e) {
			}
		}
	};
	public LastFrequencyReducer(int interval, FrequencyReducerListener listener) {
		super();
		this.setInterval(interval);
		this.setListener(listener);
		this.executorService = newExecutor(interval);
	}

	private synchronized  void timeupCheck() {
		long nowTime = System.currentTimeMillis();
		// With an interval of 1000 and the last call 700 ms ago, delayMillis is 300 and the check
		// runs again then; at 1000 ms or more it is zero or less and the listener fires.
		long delayMillis = getInterval() - (nowTime - getLastTime());
		if (delayMillis > 0) {
			executorService.schedule(timeRunnable, delayMillis, TimeUnit.MILLISECONDS);
		} else {
			// The flag is cleared before notifying, so the next highFrequency call starts a new
			// burst even if the listener throws.
			setTiming(false);
			lowFrequency();
		}
	}
	
	/**
	 * Later calls in a burst only push lastTime forward; the pending check sees the new time and
	 * waits longer.
	 */
	public synchronized void highFrequency() {
		setLastTime(System.currentTimeMillis());
		if (!isTiming()) {
			setTiming(true);
			timeupCheck();
		}
	}
	
	private void lowFrequency() {
		FrequencyReducerListener l = getListener();
		if (l != null) {
			l.onLowFrequency();
		}
	}

	private int getInterval() {
		return interval;
	}

	private void setInterval(int interval) {
		this.interval = interval;
	}

	private long getLastTime() {
		return lastTime;
	}

	private void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	private boolean isTiming() {
		return timing;
	}

	private void setTiming(boolean timing) {
		this.timing = timing;
	}

	private FrequencyReducerListener getListener() {
		return listener;
	}

	private void setListener(FrequencyReducerListener listener) {
		this.listener = listener;
	}
}
