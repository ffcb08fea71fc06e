/*
 * Keeps a trusted wall-clock time as an offset from SystemClock.elapsedRealtime, so it keeps
 * running across changes to the device clock. update takes a server time and stores both that
 * offset and the offset from System.currentTimeMillis through TimeSyncHelper, and the constructor
 * rebuilds state from the stored values. refresh and wakeup decide when to ask TimeSyncHelper for
 * a new time, throttled by lastRefreshTime, and save persists the wall-clock offset again. Until a
 * time exists, isReady is false and currentTimeMillis and age return -1.
 */
package com.ellaza.util;

import android.content.Context;
import android.os.SystemClock;

import com.ellaza.android.activity.recognition.TimeSyncHelper;

public class NTPTrustedTime {

	private static String timestampKey;
	private static String offsetKey;

	static {
		offsetKey = decode("").intern();
		timestampKey = decode("").intern();
	}
	
	private static NTPTrustedTime instance = null;

	public static synchronized NTPTrustedTime getInstance(Context context) {
		if (instance == null) {
			instance = new NTPTrustedTime(context);
		}
		return instance;
	}

	public static void main(String[] args) {
	}

	private Context context = null;

	/**
	 * lastRefreshTime is in elapsedRealtime units with 0 meaning no request yet; cachedNtpTime is
	 * the trusted time at the last update, 0 meaning none; elapsedBase plus elapsedRealtime gives
	 * trusted time; savedOffset is trusted time minus System.currentTimeMillis.
	 */
	private long lastRefreshTime = 0L;
	private long cachedNtpTime = 0L;
	private long elapsedBase = 0L;
	private long savedOffset = 0L;

	private NTPTrustedTime(Context context) {
		this.context = context;
		Long offset = TimeSyncHelper.getLong(context, offsetKey);
		if (offset != null) {
			savedOffset = offset;
			// Rebuilds the elapsed-based offset from the stored wall-clock offset: wall 1,000,000,
			// elapsed 5,000 and offset 200 give 995,200, so currentTimeMillis returns 1,000,200.
			elapsedBase = savedOffset + System.currentTimeMillis()
					- SystemClock.elapsedRealtime();
			cachedNtpTime = TimeSyncHelper.getLong(context, timestampKey);
			// Maps the stored trusted timestamp onto the elapsedRealtime scale; a time from before
			// boot goes negative and is clamped to 0, which leaves refresh unthrottled.
			lastRefreshTime = Math.max(0L, cachedNtpTime
					- System.currentTimeMillis() + SystemClock.elapsedRealtime());
		}
	}

	public long age() {
		return cachedNtpTime > 0L ? (currentTimeMillis() - cachedNtpTime) : -1L;
	}

	public long currentTimeMillis() {
		return cachedNtpTime > 0L ? (SystemClock.elapsedRealtime() + elapsedBase) : -1L;
	}

	public boolean isReady() {
		return (cachedNtpTime > 0L);
	}

	public synchronized void refresh() {
		long now = SystemClock.elapsedRealtime();
		long age = now - lastRefreshTime;
		try {
			// With a known time, requests are made at most once an hour (3,600,000 ms); without
			// one, at most every ten minutes (600,000 ms).
			if ((cachedNtpTime > 0L) && (lastRefreshTime != 0L) && (age < 3600000L)) {
				return;
			}
			if ((cachedNtpTime == 0L) && (lastRefreshTime != 0L) && (age < 600000L)) {
				return;
			}
			if (TimeSyncHelper.requestTime(this.context)) {
				// lastRefreshTime only moves when requestTime returns true, so a false result
				// leaves the next call unthrottled.
				lastRefreshTime = SystemClock.elapsedRealtime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void save() {
		if (isReady()) {
			try {
				// Recomputes the wall-clock offset from the running trusted clock, so a later
				// change to the device clock is reflected in what is stored.
				savedOffset = (elapsedBase + SystemClock.elapsedRealtime() - System.currentTimeMillis());
				TimeSyncHelper.putLong(this.context, offsetKey, savedOffset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void update(long ntp) {
		if (ntp > 0L) {
			// For an ntp value of 2,000,000 read at elapsed 10,000, elapsedBase becomes 1,990,000;
			// cachedNtpTime reads elapsedRealtime again, so it can exceed ntp by the few
			// milliseconds between the two reads.
			elapsedBase = (ntp - SystemClock.elapsedRealtime());
			savedOffset = (ntp - System.currentTimeMillis());
			cachedNtpTime = (elapsedBase + SystemClock.elapsedRealtime());
			TimeSyncHelper.putLong(this.context, offsetKey, savedOffset);
			TimeSyncHelper.putLong(this.context, timestampKey, cachedNtpTime);
		}
	}

	public synchronized void wakeup() {
		if (cachedNtpTime == 0L) {
			refresh();
		} else if (currentTimeMillis() - cachedNtpTime > 86400000L) {
			refresh();
		}
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String key) {
		char[] chars = key.toCharArray();
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			int key1;
			switch (i % 5) {
			case 0:
				key1 = 76;
				break;
			case 1:
				key1 = 126;
				break;
			case 2:
				key1 = 17;
				break;
			case 3:
				key1 = 96;
				break;
			default:
				key1 = 90;
			}
			chars[i] ^= key1;
		}
		return new String(chars).intern();
	}
}
