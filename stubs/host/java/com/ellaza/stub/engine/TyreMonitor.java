/* Stand-in for the OBD engine (the maker's JNI library): the tyre pressure monitor (TPMS) it keeps. */
package com.ellaza.stub.engine;

import com.ellaza.obd.RealTimeDataTPMS;

/**
 * The last readings of the four wheels (0 left front, 1 right front, 2 left rear, 3 right rear)
 * and the alarms derived from them. Whether the box has a tyre receiver is known once it has
 * answered a tyre query (ATTPMS); before that, and for a box without one, TPMS is unsupported.
 */
final class TyreMonitor {
    private static final float UNDER_BAR = 1.8f;
    private static final float OVER_BAR = 3.2f;
    private static final int HOT_CELSIUS = 80;
    /** A fall between two readings at least this large is a quick leak; since the first reading, a slow leak. */
    private static final float LEAK_BAR = 0.3f;

    private Boolean supported;
    private final boolean[] heard = new boolean[4];
    private final float[] bar = new float[4];
    private final float[] firstBar = new float[4];
    private final float[] previousBar = new float[4];
    private final int[] celsius = new int[4];
    private final boolean[] lowBattery = new boolean[4];

    boolean isSupported() {
        return Boolean.TRUE.equals(supported);
    }

    /** The box's answer to ATTPMS: "?" without a tyre receiver, else "n:kPa,°C,low battery" or "n:NO DATA" per wheel. */
    void read(String answer) {
        if (answer == null || answer.trim().startsWith("?")) {
            supported = false;
            return;
        }
        supported = true;
        for (String line : answer.trim().split("[\r\n]+")) {
            int colon = line.indexOf(':');
            if (colon != 1 || line.charAt(0) < '0' || line.charAt(0) > '3') {
                continue;
            }
            int wheel = line.charAt(0) - '0';
            String[] values = line.substring(colon + 1).trim().split(",");
            if (values.length < 3) {
                heard[wheel] = false;
                continue;
            }
            update(wheel, Integer.parseInt(values[0].trim()) / 100f, Integer.parseInt(values[1].trim()),
                    "1".equals(values[2].trim()));
        }
    }

    /** A reading from the demo log. */
    void update(int wheel, float pressure, int temperature, boolean batteryLow) {
        supported = true;
        if (!heard[wheel]) {
            firstBar[wheel] = pressure;
            previousBar[wheel] = pressure;
        } else {
            previousBar[wheel] = bar[wheel];
        }
        heard[wheel] = true;
        bar[wheel] = pressure;
        celsius[wheel] = temperature;
        lowBattery[wheel] = batteryLow;
    }

    /** One wheel as the SDK reports it; position -1 while nothing is known. */
    RealTimeDataTPMS data(int wheel) {
        if (!isSupported() || wheel < 0 || wheel > 3) {
            return Jni.create(RealTimeDataTPMS.class, -1, 0f, 0f, 0, 0, 0, 0, 0, 0, 0, 0);
        }
        if (!heard[wheel]) {
            // No paired sensor answers for this wheel: the sensor is reported invalid.
            return Jni.create(RealTimeDataTPMS.class, wheel, 0f, 0f, 0, 0, 0, 0, 0, 0, 0, 1);
        }
        float p = bar[wheel];
        boolean quickLeak = previousBar[wheel] - p >= LEAK_BAR;
        boolean slowLeak = !quickLeak && firstBar[wheel] - p >= LEAK_BAR;
        return Jni.create(RealTimeDataTPMS.class, wheel, p, (float) celsius[wheel], flag(slowLeak), flag(quickLeak),
                flag(lowBattery[wheel]), flag(celsius[wheel] > HOT_CELSIUS), flag(p > OVER_BAR), flag(p < UNDER_BAR),
                0, 0);
    }

    private static int flag(boolean b) {
        return b ? 1 : 0;
    }
}
