/* Stand-in for the OBD engine (the maker's JNI library behind MonthlyList's native methods): a Robolectric shadow. */
package com.ellaza.stub.engine;

import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.MonthlyList;
import com.ellaza.obd.SingleTripInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A month's trip list, from TripReports. */
@Implements(MonthlyList.class)
public class ShadowMonthlyList {

    @Implementation
    protected static long nativeCreate() {
        return TripReports.create();
    }

    @Implementation
    protected static void nativeConstruct(long handler, int year, int month) {
        TripReports.constructMonth(MonthlyList.class, handler, year, month);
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
    protected static int nativeGetItemNumber(long handler) {
        return TripReports.month(handler).trips.length;
    }

    /** The month's trips are all on the phone: every item is downloaded. */
    @Implementation
    protected static int nativeGetDownloadedItemNumber(long handler) {
        return TripReports.month(handler).trips.length;
    }

    @Implementation
    protected static SingleTripInfo[] nativeGetItemByIndex(long handler, int startIndex, int endIndex) {
        return TripReports.items(handler, startIndex, endIndex);
    }
}
