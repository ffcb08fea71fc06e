/* Stand-in for the fuel-test part of the OBD engine (the natives behind OilCheck): a Robolectric shadow. */
package com.ellaza.stub.engine;

import com.ellaza.obd.OilCheck;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** OilCheck's natives: the fuel test and its reports ({@link HealthCheck}, synced by {@link ReportSync}). */
@Implements(OilCheck.class)
public class ShadowOilCheck {

    @Implementation
    protected static void nativeOilCheckStart() {
        HealthCheck.startFuel();
    }

    @Implementation
    protected static void nativeOilCheckStop() {
        HealthCheck.stop();
    }

    @Implementation
    protected static void nativeOilCheckGetReportList(int year, int month) {
        HealthCheck.fuelReports(year, month);
    }

    @Implementation
    protected static void nativeOilCheckGetReport(long id) {
        HealthCheck.fuelReport(id);
    }

    @Implementation
    protected static void nativeOilCheckDeleteReport(long id) {
        HealthCheck.deleteFuel(id);
    }

    @Implementation
    protected static void nativeOilCheckSynReportCount() {
        ReportSync.count(HealthCheck.FUEL);
    }

    @Implementation
    protected static void nativeOilCheckSynReportStart() {
        ReportSync.start(HealthCheck.FUEL);
    }

    @Implementation
    protected static void nativeOilCheckSynReportStop() {
        ReportSync.stop(HealthCheck.FUEL);
    }
}
