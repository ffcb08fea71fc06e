/* Stand-in for the OBD engine (the maker's JNI library): its driving alerts, raised on a trip from the live values against the user's options. */
package com.ellaza.stub.engine;

import com.ellaza.obd.AlarmData;
import com.ellaza.obd.RealTimeData;
import com.ellaza.obd.UserOptions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Event 12 with an AlarmData (Manager.AlarmType) when a reading on a trip passes an enabled alert's
 * threshold: 0 coolant above alarmTemperature, 1 voltage outside the range, 2 speed above
 * alarmSpeed, 3 trip time (ms, as the trip gives it) reaching alarmTiredDrivingTime hours, 4 fault codes not alerted
 * before, 5 instant consumption above alarmInstantGasConsume. Each alert is raised once when its
 * value passes and again only after the value has come back; thresholds of 0 or less are unset.
 */
final class Alarms {
    private static final int EV_ALARM = 12;
    private static final boolean[] raised = new boolean[6];
    private static String codesAlerted = "";

    private Alarms() {
    }

    static void reset() {
        Arrays.fill(raised, false);
        codesAlerted = "";
    }

    static void check(RealTimeData rt, UserOptions o, boolean[] enabled) {
        check(enabled, 0, o.alarmTemperature > 0 && rt.engineCoolantTemperature > o.alarmTemperature,
                AlarmData.DataType.Integer, rt.engineCoolantTemperature);
        check(enabled, 1, rt.voltage > 0 && (rt.voltage < o.alarmVoltageRange.lower || rt.voltage > o.alarmVoltageRange.upper),
                AlarmData.DataType.Float, Float.floatToIntBits(rt.voltage));
        check(enabled, 2, o.alarmSpeed > 0 && rt.speed > o.alarmSpeed, AlarmData.DataType.Integer, rt.speed);
        check(enabled, 3, o.alarmTiredDrivingTime > 0 && rt.tripTime >= o.alarmTiredDrivingTime * 3600_000L,
                AlarmData.DataType.Float, Float.floatToIntBits(rt.tripTime / 3600_000f));
        check(enabled, 5, o.alarmInstantGasConsume > 0 && rt.speed > 0 && rt.gasConsum > o.alarmInstantGasConsume,
                AlarmData.DataType.Float, Float.floatToIntBits(rt.gasConsum));
        String codes = rt.faultCodes == null ? "" : rt.faultCodes;
        if (!codes.isEmpty() && !codes.equals(codesAlerted) && enabled[4]) {
            codesAlerted = codes;
            DeviceEngine.fire(EV_ALARM, Jni.create(AlarmData.class, 4, AlarmData.DataType.String,
                    codes.getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static void check(boolean[] enabled, int type, boolean passed, int dataType, int bits) {
        if (passed && !raised[type] && enabled[type]) {
            byte[] data = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(bits).array();
            DeviceEngine.fire(EV_ALARM, Jni.create(AlarmData.class, type, dataType, data));
        }
        raised[type] = passed;
    }
}
