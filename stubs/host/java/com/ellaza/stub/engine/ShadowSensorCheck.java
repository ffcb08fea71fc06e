/* Stand-in for the engine-sensor-test part of the OBD engine (the natives behind SensorCheck): a Robolectric shadow. */
package com.ellaza.stub.engine;

import com.ellaza.obd.SensorCheck;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** SensorCheck's natives: the engine sensor test and its reports ({@link HealthCheck}, synced by {@link ReportSync}). */
@Implements(SensorCheck.class)
public class ShadowSensorCheck {

    @Implementation
    protected static void nativeSensorCheckStart() {
        HealthCheck.startSensor();
    }

    @Implementation
    protected static void nativeSensorCheckStop() {
        HealthCheck.stop();
    }

    @Implementation
    protected static void nativeSensorCheckGetReportList(int year, int month) {
        HealthCheck.sensorReports(year, month);
    }

    @Implementation
    protected static void nativeSensorCheckGetReport(long id) {
        HealthCheck.sensorReport(id);
    }

    @Implementation
    protected static void nativeSensorCheckDeleteReport(long id) {
        HealthCheck.deleteSensor(id);
    }

    @Implementation
    protected static void nativeSensorCheckSynReportCount() {
        ReportSync.count(HealthCheck.SENSOR);
    }

    @Implementation
    protected static void nativeSensorCheckSynReportStart() {
        ReportSync.start(HealthCheck.SENSOR);
    }

    @Implementation
    protected static void nativeSensorCheckSynReportStop() {
        ReportSync.stop(HealthCheck.SENSOR);
    }
}
