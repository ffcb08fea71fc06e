/* Stand-in for the OBD engine (the maker's JNI library behind MonthlyCalendar's native methods): a Robolectric shadow. */
package com.ellaza.stub.engine;

import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.MonthlyCalendar;
import com.ellaza.obd.MonthlyReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A month's report (totals, trips and faults per day), from TripReports. */
@Implements(MonthlyCalendar.class)
public class ShadowMonthlyCalendar {

    @Implementation
    protected static long nativeCreate() {
        return TripReports.create();
    }

    @Implementation
    protected static void nativeConstruct(long handler, int year, int month) {
        TripReports.constructMonth(MonthlyCalendar.class, handler, year, month);
    }

    @Implementation
    protected static void nativeDestruct(long handler) {
        TripReports.destruct(handler);
    }

    @Implementation
    protected static DateTime nativeGetDate(long handler) {
        return TripReports.date(handler);
    }

    @Implementation
    protected static MonthlyReport nativeGetReport(long handler) {
        return TripReports.report(handler);
    }
}
