/*
 * Callback for firmware upgrade progress: onEvent gets one of the Event codes and a progress
 * value.
 */
package com.ellaza.obd;

public interface Upgrade {
	public final class Event {
		public static final int started = 1;
		public static final int succ = 2;
		public static final int failed = 3;
		public static final int progress = 4;
		public static final int failed_readFile = 5;
	}

	void onEvent(int event, int progress);
}
