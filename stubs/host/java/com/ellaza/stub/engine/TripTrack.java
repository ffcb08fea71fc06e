/* Stand-in for the OBD engine (the maker's JNI library): the GPS points of the trips. */
package com.ellaza.stub.engine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellaza.obd.GpsInfo;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SessionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The fixes the app saves while a trip runs, kept in the user database's TripGps table (made on
 * first use) under the trip's start time, and read back as the engine's sentence rows: for each
 * fix a GPRMC row (3 latitude, 5 longitude as the app gave them, 7 speed in km/h, 8 course) and a
 * PTUBA row whose 7 is T when the satellites were lost before the fix and 8 is T for the first fix
 * of a recording (the track leaves a gap before either). A read gives the next count fixes of the
 * trip; a shorter answer ends the reading, and the next read starts again at the first fix.
 */
final class TripTrack {
    /** Fixes already read, by trip start time. */
    private static final Map<Long, Integer> read = new HashMap<>();

    private TripTrack() {
    }

    private static SQLiteDatabase db() {
        SQLiteDatabase db = Manager.getInstance().getUserDb();
        db.execSQL("CREATE TABLE IF NOT EXISTS TripGps (uid INTEGER, cid INTEGER, startTime INTEGER, gpsTime INTEGER,"
                + " latitude REAL, longitude REAL, speed REAL, course REAL, loseStar INTEGER, firstPoint INTEGER)");
        return db;
    }

    /** Keeps the fix with the running trip; false while no trip runs. */
    static boolean save(GpsInfo gps) {
        long start = DeviceEngine.tripStart();
        if (start < 0 || gps == null) {
            return false;
        }
        SessionInfo session = SessionInfo.getCurrent();
        ContentValues v = new ContentValues();
        v.put("uid", session.uid);
        v.put("cid", session.cid);
        v.put("startTime", start);
        v.put("gpsTime", gps.gpsTime);
        v.put("latitude", gps.latitude);
        v.put("longitude", gps.longitude);
        v.put("speed", gps.obdSpeed);
        v.put("course", gps.gpsCourse);
        v.put("loseStar", gps.isLoseStar ? 1 : 0);
        v.put("firstPoint", gps.isFirstpoint ? 1 : 0);
        return db().insert("TripGps", null, v) != -1;
    }

    static synchronized String[][][] read(long startTime, int count) {
        int from = read.getOrDefault(startTime, 0);
        SessionInfo session = SessionInfo.getCurrent();
        Cursor c = db().rawQuery("SELECT latitude, longitude, speed, course, loseStar, firstPoint FROM TripGps"
                + " WHERE startTime = ? AND uid = ? AND cid = ? ORDER BY rowid LIMIT ? OFFSET ?",
                new String[] { String.valueOf(startTime), String.valueOf(session.uid), String.valueOf(session.cid),
                        String.valueOf(count), String.valueOf(from) });
        try {
            String[][][] fixes = new String[c.getCount()][][];
            for (int i = 0; c.moveToNext(); i++) {
                fixes[i] = new String[][] {
                        { "$GPRMC", "", "A", String.valueOf(c.getDouble(0)), "N", String.valueOf(c.getDouble(1)), "E",
                                String.valueOf(c.getFloat(2)), String.valueOf(c.getFloat(3)), "" },
                        { "$PTUBA", "", "", "", "", "", "", c.getInt(4) == 1 ? "T" : "F", c.getInt(5) == 1 ? "T" : "F" } };
            }
            if (fixes.length < count) {
                read.remove(startTime);
            } else {
                read.put(startTime, from + fixes.length);
            }
            return fixes;
        } finally {
            c.close();
        }
    }
}
