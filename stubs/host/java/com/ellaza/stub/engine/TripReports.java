/* Stand-in for the OBD engine (the maker's JNI library): the trip reports (month list, month calendar, trends) from the stored trips. */
package com.ellaza.stub.engine;

import android.database.Cursor;

import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.Manager;
import com.ellaza.obd.MonthlyReport;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.TrendResult;
import com.ellaza.obd.TrendResultDataItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * MonthlyList, MonthlyCalendar and Trend objects of the SDK, answered from the current car's trips
 * in the user database's SingleTrip table (times in ms, local calendar). The trips are on the
 * phone, so a month or a trend is ready as soon as it is asked for: its events (download
 * started/succeeded, trend started/ended) are raised during the call, through the SDK object's
 * handle-to-listener map, as the engine's callbacks do.
 */
public final class TripReports {
    /** Trend.Field */
    private static final int FUEL = 0;
    private static final int COST = 1;

    private static final AtomicLong lastHandle = new AtomicLong();
    /** A handle's month (MonthlyList, MonthlyCalendar) or trend result (Trend). */
    private static final Map<Long, Object> byHandle = new ConcurrentHashMap<>();

    private TripReports() {
    }

    /** One month's trips, newest first. */
    static final class Month {
        final int year, month;
        final SingleTripInfo[] trips;

        Month(int year, int month, SingleTripInfo[] trips) {
            this.year = year;
            this.month = month;
            this.trips = trips;
        }
    }

    static long create() {
        return lastHandle.incrementAndGet();
    }

    static void destruct(long handle) {
        byHandle.remove(handle);
    }

    /** MonthlyList / MonthlyCalendar: loads the month and reports the download (events 0 and 2). */
    static void constructMonth(Class<?> owner, long handle, int year, int month) {
        event(owner, handle, "onDownloadEvent", 0);
        SingleTripInfo[] trips = trips(start(year, month, 1), start(year, month + 1, 1));
        byHandle.put(handle, new Month(year, month, reverse(trips)));
        event(owner, handle, "onDownloadEvent", 2);
    }

    static Month month(long handle) {
        return (Month) byHandle.get(handle);
    }

    /** The 1st of the handle's month. */
    static DateTime date(long handle) {
        Month m = month(handle);
        return new DateTime((short) 0, (short) 0, (short) 0, (short) m.year, (short) m.month, (short) 1);
    }

    /** Items startIndex (inclusive) to endIndex (exclusive), within the month's trips. */
    static SingleTripInfo[] items(long handle, int startIndex, int endIndex) {
        SingleTripInfo[] trips = month(handle).trips;
        int from = Math.max(0, startIndex);
        int to = Math.min(trips.length, endIndex);
        List<SingleTripInfo> out = new ArrayList<>();
        for (int i = from; i < to; i++) {
            out.add(trips[i]);
        }
        return out.toArray(new SingleTripInfo[0]);
    }

    /** The month's totals; per day (index 0 is the 1st) the trips started and whether one had fault codes. */
    static MonthlyReport report(long handle) {
        Month m = month(handle);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start(m.year, m.month, 1));
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int[] errorStatus = new int[days];
        int[] starterOfTrip = new int[days];
        float cost = 0, liters = 0;
        int meters = 0;
        for (SingleTripInfo t : m.trips) {
            cost += t.driveCost;
            liters += t.totalGasConsumption;
            meters += t.tripLength;
            c.setTimeInMillis(t.startTime);
            int day = c.get(Calendar.DAY_OF_MONTH) - 1;
            starterOfTrip[day]++;
            if (t.errId != null && !t.errId.isEmpty()) {
                errorStatus[day] = 1;
            }
        }
        return new MonthlyReport(m.year, m.month, cost, liters, meters, errorStatus, starterOfTrip);
    }

    /**
     * Trend query over [from, to): one point per trip (unit Calendar.DATE asked for a day), per
     * day (a month) or per month (a year); fuel in l/100 km over the point's trips, cost summed.
     */
    static void query(long handle, int field, int year, int month, int day, int unit) {
        event(com.ellaza.obd.Trend.class, handle, "onTrendEvent", 0);
        byHandle.put(handle, trend(field, year, month, day, unit));
        event(com.ellaza.obd.Trend.class, handle, "onTrendEvent", 1);
    }

    static TrendResult result(long handle) {
        Object r = byHandle.get(handle);
        return r instanceof TrendResult ? (TrendResult) r
                : new TrendResult(TrendResult.Error.outOfRange, new TrendResultDataItem[0], 0, false, false, false);
    }

    private static TrendResult trend(int field, int year, int month, int day, int unit) {
        if (field != FUEL && field != COST) {
            return new TrendResult(TrendResult.Error.invalidField, new TrendResultDataItem[0], 0, false, false, false);
        }
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return new TrendResult(TrendResult.Error.invalidDate, new TrendResultDataItem[0], 0, false, false, false);
        }
        long from = start(year, month, day);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        c.add(unit, 1);
        long to = c.getTimeInMillis();
        // per point: metres, litres, cost
        Map<Long, double[]> points = new LinkedHashMap<>();
        double[] all = new double[3];
        for (SingleTripInfo t : trips(from, to)) {
            c.setTimeInMillis(t.startTime);
            long key = unit == Calendar.DATE ? t.startTime
                    : start(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, unit == Calendar.MONTH ? c.get(Calendar.DATE) : 1);
            double[] p = points.computeIfAbsent(key, k -> new double[3]);
            for (double[] sum : new double[][] { p, all }) {
                sum[0] += t.tripLength;
                sum[1] += t.totalGasConsumption;
                sum[2] += t.driveCost;
            }
        }
        TrendResultDataItem[] items = new TrendResultDataItem[points.size()];
        int i = 0;
        for (Map.Entry<Long, double[]> e : points.entrySet()) {
            items[i++] = new TrendResultDataItem(value(field, e.getValue()), e.getKey());
        }
        return new TrendResult(TrendResult.Error.none, items, value(field, all), count(to, Long.MAX_VALUE) > 0,
                count(0, from) > 0, items.length > 0);
    }

    private static float value(int field, double[] sum) {
        if (field == COST) {
            return (float) sum[2];
        }
        return sum[0] > 0 ? (float) (sum[1] / (sum[0] / 1000) * 100) : 0f;
    }

    /** Local midnight of the day; month 13 is January of the next year. */
    private static long start(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    private static final String CAR = "uid = ? AND cid = ? AND startTime >= ? AND startTime < ?";

    private static String[] args(long from, long to) {
        SessionInfo s = SessionInfo.getCurrent();
        return new String[] { String.valueOf(s.uid), String.valueOf(s.cid), String.valueOf(from), String.valueOf(to) };
    }

    private static int count(long from, long to) {
        try (Cursor c = Manager.getInstance().getUserDb().rawQuery("SELECT COUNT(*) FROM SingleTrip WHERE " + CAR,
                args(from, to))) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** The current car's trips that started in [from, to), oldest first. */
    private static SingleTripInfo[] trips(long from, long to) {
        List<SingleTripInfo> out = new ArrayList<>();
        try (Cursor c = Manager.getInstance().getUserDb().rawQuery("SELECT obdMac, licensePlate, carGenerationId, cid,"
                + " startTime, tripTime, tripLength, driveCost, totalGasConsum, averageGasConsumPer100Km,"
                + " historyAverageGasConsum, averageSpeed, timeOfSpeed1, timeOfSpeed2, timeOfSpeed3, timeOfSpeed4,"
                + " countOfQuickAcceleration, countOfHardBraking, countOfIdleSpeed, timeOfIdleSpeed, faultCodes,"
                + " startLocation, endLocation FROM SingleTrip WHERE " + CAR + " ORDER BY startTime", args(from, to))) {
            while (c.moveToNext()) {
                double[] bands = { c.getInt(12), c.getInt(13), c.getInt(14), c.getInt(15) };
                out.add(Trip.info(c.getString(0), c.getString(1), c.getString(2), c.getInt(3), c.getLong(4),
                        c.getLong(5), c.getInt(6), c.getFloat(7), c.getFloat(8), c.getFloat(9), c.getFloat(10),
                        c.getInt(11), bands, c.getInt(16), c.getInt(17), c.getInt(18), c.getInt(19),
                        c.getString(20), c.getString(21), c.getString(22)));
            }
        }
        return out.toArray(new SingleTripInfo[0]);
    }

    private static SingleTripInfo[] reverse(SingleTripInfo[] trips) {
        SingleTripInfo[] out = new SingleTripInfo[trips.length];
        for (int i = 0; i < trips.length; i++) {
            out[i] = trips[trips.length - 1 - i];
        }
        return out;
    }

    /** Calls the SDK object's internal listener for this handle, as the engine's callback does. */
    private static void event(Class<?> owner, long handle, String method, int event) {
        try {
            Method getListener = owner.getDeclaredMethod("getListener", long.class);
            getListener.setAccessible(true);
            Object listener = getListener.invoke(null, handle);
            if (listener != null) {
                Jni.call(listener, method, new Class<?>[] { int.class }, event);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
