/* Stand-in for the OBD engine (the maker's JNI library behind MaintenanceState's native methods): a Robolectric shadow over the engine's estimates. */
package com.ellaza.stub.engine;

import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.MaintenanceState;
import com.ellaza.obd.MaintenanceTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A handle is one estimate of Maintenance; natives not listed here return 0/false/null. */
@Implements(MaintenanceState.class)
public class ShadowMaintenanceState {

    @Implementation
    protected static long nativeCreate() {
        return Maintenance.create();
    }

    @Implementation
    protected static void nativeDestroy(long handle) {
        Maintenance.destroy(handle);
    }

    @Implementation
    protected static int nativeGetMileageToMaintenance(long handle) {
        return Maintenance.of(handle).mileageToMaintenance;
    }

    @Implementation
    protected static DateTime nativeGetNextMaintenanceDate(long handle) {
        return Maintenance.of(handle).next;
    }

    @Implementation
    protected static MaintenanceTask[] nativeGetTasks(long handle) {
        return Maintenance.of(handle).tasks;
    }

    @Implementation
    protected static double nativeGetTotalPrice(long handle) {
        return Maintenance.of(handle).totalPrice;
    }

    @Implementation
    protected static int nativeGetTag(long handle) {
        return Maintenance.of(handle).tag;
    }

    @Implementation
    protected static double nativeGetProgressPercentage(long handle) {
        return Maintenance.of(handle).progress;
    }

    @Implementation
    protected static int nativeGetOverduePeriodCount(long handle) {
        return Maintenance.of(handle).overduePeriodCount;
    }

    @Implementation
    protected static int nativeGetOverdueMileage(long handle) {
        return Maintenance.of(handle).overdueMileage;
    }

    @Implementation
    protected static long nativeGetOverdueTime(long handle) {
        return Maintenance.of(handle).overdueTime;
    }
}
