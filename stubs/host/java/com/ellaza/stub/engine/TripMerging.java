/* Stand-in for the OBD engine (the maker's JNI library): trip merging (TripResumeOptions), kept in the user database. */
package com.ellaza.stub.engine;

import android.database.Cursor;

import com.ellaza.obd.Manager;
import com.ellaza.obd.TripResumeOptions;

/**
 * With merging on, a trip that starts within maxIntervalInMinutes of the end of the last one
 * goes on as that trip. The options live in the user database's OptionExt table; merging is off
 * until the user turns it on.
 */
final class TripMerging {
    private static final String KEY = "tripResumeOptions";

    private TripMerging() {
    }

    static TripResumeOptions options() {
        try (Cursor c = Manager.getInstance().getUserDb().rawQuery("SELECT value FROM OptionExt WHERE key = ?",
                new String[] { KEY })) {
            if (c.moveToFirst()) {
                String[] v = c.getString(0).split(",");
                return new TripResumeOptions("1".equals(v[0]), Integer.parseInt(v[1]));
            }
        }
        return new TripResumeOptions(false, 10);
    }

    static boolean set(boolean enabled, int maxIntervalInMinutes) {
        if (maxIntervalInMinutes < 0) {
            return false;
        }
        Manager.getInstance().getUserDb().execSQL("INSERT OR REPLACE INTO OptionExt (key, value) VALUES (?, ?)",
                new Object[] { KEY, (enabled ? "1," : "0,") + maxIntervalInMinutes });
        return true;
    }

    /** Whether a trip starting at startMs goes on as the ended trip last (null: none ended yet). */
    static boolean continues(Trip last, long startMs) {
        TripResumeOptions o = options();
        return last != null && o.enabled && startMs - last.lastMs <= o.maxIntervalInMinutes * 60_000L;
    }
}
