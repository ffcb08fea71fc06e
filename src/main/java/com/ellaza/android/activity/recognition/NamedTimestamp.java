/*
 * Pairs a label with the elapsed-realtime moment of its construction, so toString can report how
 * many whole seconds ago it was made, for example label@3 after 2.6 seconds.
 */
package com.ellaza.android.activity.recognition;

import android.os.SystemClock;

public final class NamedTimestamp implements Comparable {
	private String label = null;
	private long createdAt = 0; // milliseconds returned by SystemClock.elapsedRealtime at the time of creation

	public NamedTimestamp(String label)
	{
		int debugMode = TimeSync.DEBUG_MODE ? 1 : 0;

		this.label = label;
		this.createdAt = SystemClock.elapsedRealtime();

		if (debugMode == 1)
			AsyncJob.count++;
	}

	public final int compareTo(Object o)
	{
		// Ordering uses the label only. If either label is empty, or the other object is not a
		// NamedTimestamp, the two compare as equal, and creation time never affects the result.
		if (o != null && o instanceof NamedTimestamp)
		{
			NamedTimestamp ts2Obj = (NamedTimestamp) o;
			if (StringUtil.isNotEmpty(label) && StringUtil.isNotEmpty(ts2Obj.label))
				return label.compareTo(ts2Obj.label);
		}

		return 0;
	}

	public final String toString()
	{
		return label + "@" + (int) Math.round(
				(SystemClock.elapsedRealtime() - createdAt) / 1000.0);
	}
}
