/*
 * Holds a process-wide debug flag and one lazily created time source. initTimeSource creates and
 * wakes it at most once, and only with a non-null context. The wakeup and save calls do nothing
 * until it exists.
 */
package com.ellaza.android.activity.recognition;

import android.content.Context;

import com.ellaza.util.NTPTrustedTime;

public final class TimeSync {

	public static boolean DEBUG_MODE = false;

	private static NTPTrustedTime timeSource = null;

	public synchronized static void initTimeSource(Context context)
	{
		if (timeSource == null && context != null)
		{
			timeSource = NTPTrustedTime.getInstance(context);
			timeSource.wakeup();
		}
	}

	public static void wakeupTimeSource(Context context)
	{
		initTimeSource(context);

		if (timeSource != null)
			timeSource.wakeup();
	}

	public static void saveTimeSource(Context context)
	{
		initTimeSource(context);

		if (timeSource != null)
			timeSource.save();
	}

}
