/* Stand-in for the check-up part of the OBD engine (the natives behind Physical): a Robolectric shadow. */
package com.ellaza.stub.engine;

import com.ellaza.obd.Physical;
import com.ellaza.obd.PhysicalData;
import com.ellaza.obd.ReportHead;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Physical's natives: the check-up and its reports ({@link HealthCheck}, synced by {@link ReportSync}). */
@Implements(Physical.class)
public class ShadowPhysical {

    @Implementation
    protected static void nativePhysicalStartCheck() {
        HealthCheck.startPhysical();
    }

    @Implementation
    protected static void nativePhysicalCancelCheck() {
        HealthCheck.stop();
    }

    @Implementation
    protected static PhysicalData[] nativeGetPhysicalSystems() {
        return HealthCheck.systems();
    }

    @Implementation
    protected static String[] nativeGetCurrentFaultCodeList() {
        return HealthCheck.currentCodes();
    }

    @Implementation
    protected static ReportHead[] nativeGetReportMonthly(int year, int month) {
        return HealthCheck.physicalReports(year, month);
    }

    @Implementation
    protected static String nativeObdPhysicalGetReport(long id) {
        return HealthCheck.physicalReport(id);
    }

    @Implementation
    protected static String nativeObdPhysicalGetRecentResult() {
        return HealthCheck.recentPhysicalReport();
    }

    @Implementation
    protected static String nativeObdPhysicalGetReportItemDesc(String name) {
        return HealthCheck.readingDescription(name);
    }

    @Implementation
    protected static boolean nativeObdPhysicalDeleteReport(long id) {
        return HealthCheck.deletePhysical(id);
    }

    @Implementation
    protected static void nativeGetSyncReportCount() {
        ReportSync.count(HealthCheck.PHYSICAL);
    }

    @Implementation
    protected static void nativeStartSyncReport() {
        ReportSync.start(HealthCheck.PHYSICAL);
    }

    @Implementation
    protected static void nativeStopSyncReport() {
        ReportSync.stop(HealthCheck.PHYSICAL);
    }
}
