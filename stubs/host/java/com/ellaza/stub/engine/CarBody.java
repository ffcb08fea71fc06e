/* Stand-in for the OBD engine (the maker's JNI library): the state of a car whose box can work its body (locks, windows, sunroof, trunk, auto features). */
package com.ellaza.stub.engine;

import com.ellaza.obd.CarStatusData;

/**
 * The engine asks the box for the car's state (AT@STG0001) once the link is prepared and after
 * each command the box took; a box that does not know the command works no car. The state answers
 * the support and auto-feature questions and, on request, event 300 (CarStatusData).
 */
final class CarBody {
    static final String STATUS = "AT@STG0001\r";
    private static final int STATUS_EVENT = 300;
    /** The box's last state answer, null for a box that works no car. */
    private static volatile int[] state;

    private CarBody() {
    }

    /** Asks the box; only while the link is free of the reader's commands or serialised with them. */
    static void read(Object service) {
        String answer = (String) Jni.call(service, "executeCommand", new Class<?>[] { String.class }, STATUS);
        int[] values = null;
        if (answer != null && answer.replace(">", "").trim().matches("-?\\d+(,-?\\d+){15}")) {
            String[] parts = answer.replace(">", "").trim().split(",");
            values = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                values[i] = Integer.parseInt(parts[i]);
            }
        }
        state = values;
    }

    static boolean supported() {
        return state != null;
    }

    /** An auto feature's state by the command that switches it on: 1 on, 0 off or unknown. */
    static int featureState(String command) {
        int[] s = state;
        if (s == null || command == null) {
            return 0;
        }
        switch (command.trim()) {
        case "AT@ST1":
            return s[13];
        case "AT@STS060101":
            return s[14];
        case "AT@STS030101":
            return s[15];
        default:
            return 0;
        }
    }

    /** A state request: the box is asked again and event 300 carries the answer. */
    static void report(Object service) {
        read(service);
        int[] s = state;
        if (s != null) {
            DeviceEngine.fire(STATUS_EVENT, new CarStatusData(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9],
                    s[10], s[11], s[12]));
        }
    }
}
