/* Stand-in for the OBD engine (the maker's JNI library): one trip's statistics, built from the readings. */
package com.ellaza.stub.engine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellaza.obd.Manager;
import com.ellaza.obd.RealTimeData;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.SingleTripInfo;

/**
 * A trip from the first reading with the engine running to the last one: time, distance (speed
 * integrated over time), fuel, time in the speed bands, idling and harsh acceleration and
 * braking. It gives the live RealTimeData, the SingleTripInfo at its end, and is stored in the
 * user database's SingleTrip table with the current car, whose mileage grows by its length.
 */
final class Trip {
    /** km/h gained or lost within one second that counts as quick acceleration or hard braking. */
    private static final double HARSH_KMH_PER_S = 10;
    /** Readings further apart than this do not count as driving between them. */
    private static final double MAX_GAP_S = 60;

    /** Wall-clock start in ms. */
    final long startMs;
    /** The car's total mileage in metres when the trip started. */
    private final int startMileage;
    /** Wall-clock time of the last reading in ms, -1 before the first. */
    long lastMs = -1;
    private int lastSpeed;
    private double seconds;
    private double meters;
    private double liters;
    private final double[] bandSeconds = new double[4];
    private double idleSeconds;
    private int idleCount;
    private boolean idling;
    private int quickAccelerations;
    private int hardBrakings;
    String faultCodes = "";

    Trip(long startMs, int startMileage) {
        this.startMs = startMs;
        this.startMileage = startMileage;
    }

    /** Adds a reading taken at wall-clock time ms; litersPerHour is the instant fuel flow. */
    void add(long ms, int speed, int rpm, float litersPerHour) {
        if (lastMs >= 0 && ms > lastMs) {
            double dt = (ms - lastMs) / 1000.0;
            if (dt <= MAX_GAP_S) {
                seconds += dt;
                meters += (lastSpeed + speed) / 2.0 / 3.6 * dt;
                liters += litersPerHour * dt / 3600;
                int band = band((lastSpeed + speed) / 2);
                if (band >= 0) {
                    bandSeconds[band] += dt;
                }
                double change = (speed - lastSpeed) / dt;
                if (change >= HARSH_KMH_PER_S) {
                    quickAccelerations++;
                } else if (change <= -HARSH_KMH_PER_S) {
                    hardBrakings++;
                }
                if (idling) {
                    idleSeconds += dt;
                }
            }
        }
        boolean idle = rpm > 0 && speed == 0;
        if (idle && !idling) {
            idleCount++;
        }
        idling = idle;
        lastMs = ms;
        lastSpeed = speed;
    }

    /** 0: 20-40 km/h, 1: 40-60, 2: 60-80, 3: 80-120, -1 otherwise. */
    private static int band(int speed) {
        if (speed >= 20 && speed < 40) {
            return 0;
        } else if (speed >= 40 && speed < 60) {
            return 1;
        } else if (speed >= 60 && speed < 80) {
            return 2;
        } else if (speed >= 80 && speed < 120) {
            return 3;
        }
        return -1;
    }

    int lengthMeters() {
        return (int) Math.round(meters);
    }

    /** Time on the road in ms (the SDK's callers read trip times and start times in ms). */
    long timeMs() {
        return Math.round(seconds * 1000);
    }

    int averageSpeed() {
        return seconds > 0 ? (int) Math.round(meters / seconds * 3.6) : 0;
    }

    /** l/100 km over the trip; 0 until it has covered 100 m. */
    float averageConsumption() {
        return meters >= 100 ? (float) (liters / (meters / 1000) * 100) : 0f;
    }

    /** The live values of this trip with the current reading. */
    RealTimeData realTime(boolean simulated, int speed, int rpm, float litersPerHour, int coolant, float voltage,
            float maf, int throttle, int intakeAir) {
        float per100km = speed > 0 ? litersPerHour / speed * 100 : 0f;
        return Jni.create(RealTimeData.class, simulated, startMs, timeMs(), lengthMeters(),
                startMileage + lengthMeters(), speed, averageSpeed(), rpm, per100km, litersPerHour,
                averageConsumption(), 0f, faultCodes, (float) liters, (int) bandSeconds[0], (int) bandSeconds[1],
                (int) bandSeconds[2], (int) bandSeconds[3], quickAccelerations, hardBrakings, idleCount,
                (int) idleSeconds, quickAccelerations + hardBrakings, coolant, voltage, maf, throttle, intakeAir, -1);
    }

    /** Live values while no trip runs: only the current reading. */
    static RealTimeData idle(boolean simulated, int mileage, int speed, int rpm, float litersPerHour, int coolant,
            float voltage, float maf, int throttle, int intakeAir, String faultCodes) {
        return Jni.create(RealTimeData.class, simulated, 0L, 0L, 0, mileage, speed, 0, rpm,
                speed > 0 ? litersPerHour / speed * 100 : 0f, litersPerHour, 0f, 0f, faultCodes, 0f, 0, 0, 0, 0,
                0, 0, 0, 0, 0, coolant, voltage, maf, throttle, intakeAir, -1);
    }

    /** The trip as the SDK reports it at its end. */
    SingleTripInfo info(String obdMac) {
        SessionInfo session = SessionInfo.getCurrent();
        return info(obdMac, session.licensePlate, session.carGenerationId, session.cid, startMs, timeMs(),
                lengthMeters(), 0f, (float) liters, averageConsumption(), historyConsumption(session), averageSpeed(),
                bandSeconds, quickAccelerations, hardBrakings, idleCount, (int) idleSeconds, faultCodes, "", "");
    }

    /** A trip as the SDK reports it, scored from its harsh events and its consumption. */
    static SingleTripInfo info(String obdMac, String licensePlate, String carGenerationId, int cid, long startMs,
            long timeMs, int meters, float cost, float liters, float consumption, float history, int averageSpeed, double[] bands,
            int quick, int hard, int idleCount, int idleSeconds, String faultCodes, String from, String to) {
        int safe = Math.max(0, 100 - 5 * (quick + hard));
        int economic = consumption <= 8 ? 100 : Math.max(0, 100 - (int) ((consumption - 8) * 10));
        int score = (safe + economic) / 2;
        int level = score >= 85 ? 1 : score >= 60 ? 2 : 3;
        return new SingleTripInfo(obdMac, licensePlate, carGenerationId, cid, startMs, timeMs, meters, cost, liters,
                consumption, 0f, history, averageSpeed, (int) bands[0], (int) bands[1], (int) bands[2], (int) bands[3],
                quick, hard, idleCount, idleSeconds, faultCodes, "", "", score, level, score, safe, economic, economic,
                level, from, to);
    }

    /** Average l/100 km of the car's stored trips. */
    private static float historyConsumption(SessionInfo session) {
        SQLiteDatabase db = Manager.getInstance().getUserDb();
        Cursor c = db.rawQuery("SELECT SUM(totalGasConsum), SUM(tripLength) FROM SingleTrip WHERE uid = ? AND cid = ?",
                new String[] { String.valueOf(session.uid), String.valueOf(session.cid) });
        try {
            if (c.moveToFirst() && c.getDouble(1) > 0) {
                return (float) (c.getDouble(0) / (c.getDouble(1) / 1000) * 100);
            }
            return 0f;
        } finally {
            c.close();
        }
    }

    /** Stores (or updates, when a resumed trip ends again) the trip, and adds its distance to the car's mileage. */
    void store(String obdMac, int previouslyStoredMeters) {
        SessionInfo session = SessionInfo.getCurrent();
        SQLiteDatabase db = Manager.getInstance().getUserDb();
        ContentValues v = new ContentValues();
        v.put("startTime", startMs);
        v.put("tripTime", timeMs());
        v.put("tripLength", lengthMeters());
        v.put("driveCost", 0f);
        v.put("totalGasConsum", liters);
        v.put("averageGasConsumPer100Km", averageConsumption());
        v.put("averageSpeed", averageSpeed());
        v.put("timeOfSpeed1", (int) bandSeconds[0]);
        v.put("timeOfSpeed2", (int) bandSeconds[1]);
        v.put("timeOfSpeed3", (int) bandSeconds[2]);
        v.put("timeOfSpeed4", (int) bandSeconds[3]);
        v.put("timeOfIdleSpeed", (int) idleSeconds);
        v.put("countOfQuickAcceleration", quickAccelerations);
        v.put("countOfHardBraking", hardBrakings);
        v.put("faultCodes", faultCodes);
        v.put("historyAverageGasConsum", historyConsumption(session));
        v.put("countOfIdleSpeed", idleCount);
        v.put("startLocation", "");
        v.put("endLocation", "");
        v.put("obdMac", obdMac);
        v.put("licensePlate", session.licensePlate);
        v.put("uid", session.uid);
        v.put("cid", session.cid);
        v.put("carGenerationId", session.carGenerationId);
        v.put("sync", 0);
        String where = "startTime = ? AND uid = ? AND cid = ?";
        String[] args = { String.valueOf(startMs), String.valueOf(session.uid), String.valueOf(session.cid) };
        if (db.update("SingleTrip", v, where, args) == 0) {
            db.insert("SingleTrip", null, v);
        }
        if (session.cid > 0) {
            db.execSQL("UPDATE CarInfo SET mileage = IFNULL(mileage, 0) + ? WHERE cid = ?",
                    new Object[] { lengthMeters() - previouslyStoredMeters, session.cid });
        }
    }

    /** The current car's mileage in metres, 0 without a car. */
    static int carMileage() {
        SessionInfo session = SessionInfo.getCurrent();
        if (session.cid <= 0) {
            return 0;
        }
        Cursor c = Manager.getInstance().getUserDb().rawQuery("SELECT mileage FROM CarInfo WHERE cid = ?",
                new String[] { String.valueOf(session.cid) });
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
