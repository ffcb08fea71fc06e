/* Stand-in for the OBD engine (the maker's JNI library behind Trend's native methods): a Robolectric shadow. */
package com.ellaza.stub.engine;

import com.ellaza.obd.Trend;
import com.ellaza.obd.TrendResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Calendar;

/** Fuel and cost trends by day, month and year, from TripReports. */
@Implements(Trend.class)
public class ShadowTrend {

    @Implementation
    protected static long nativeCreate() {
        return TripReports.create();
    }

    @Implementation
    protected static void nativeDestruct(long handle) {
        TripReports.destruct(handle);
    }

    @Implementation
    protected static void nativeQueryByDay(long handle, int field, int year, int month, int day) {
        TripReports.query(handle, field, year, month, day, Calendar.DATE);
    }

    @Implementation
    protected static void nativeQueryByMonth(long handle, int field, int year, int month) {
        TripReports.query(handle, field, year, month, 1, Calendar.MONTH);
    }

    @Implementation
    protected static void nativeQueryByYear(long handle, int field, int year) {
        TripReports.query(handle, field, year, 1, 1, Calendar.YEAR);
    }

    @Implementation
    protected static TrendResult nativeGetResult(long handle) {
        return TripReports.result(handle);
    }
}
