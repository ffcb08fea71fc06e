/* Stand-in for the OBD engine (the maker's JNI library): the car check behind Checker's natives. */
package com.ellaza.stub.engine;

import com.ellaza.obd.CheckerMessage;
import com.ellaza.obd.CheckerResult;
import com.ellaza.obd.CheckerStepInfo;

/**
 * A car check reads the stored fault codes from the box (the reader's checkup) and scores the car:
 * 100 without codes, 20 points less for each code. Events go to Checker's internal listener:
 * 0 started, 1 result updated, 2 finished, 3 cancelled, 5 failed (nothing connected to check).
 */
final class CarCheck {
    private static final int STARTED = 0;
    private static final int RESULT_UPDATED = 1;
    private static final int FINISHED = 2;
    private static final int CANCELLED = 3;
    private static final int FAILED = 5;

    private static Object listener;
    private static boolean running;
    private static CheckerResult last = none();

    private CarCheck() {
    }

    private static CheckerResult none() {
        return Jni.create(CheckerResult.class, false, 0, 0, 0, new CheckerStepInfo[0], new CheckerMessage[0], 0L);
    }

    static void init(Object internalListener) {
        listener = internalListener;
        running = false;
        last = none();
    }

    static void cleanup() {
        listener = null;
        running = false;
    }

    static CheckerResult result() {
        if (running) {
            return Jni.create(CheckerResult.class, true, 0, 0, 0, new CheckerStepInfo[] { step(CheckerStepInfo.StepState.running) },
                    new CheckerMessage[0], 0L);
        }
        return last;
    }

    static CheckerResult lastResult() {
        return last;
    }

    static void start() {
        if (running) {
            return;
        }
        if (!DeviceEngine.requestCheckup()) {
            fire(FAILED);
            return;
        }
        running = true;
        fire(STARTED);
    }

    static void cancel() {
        if (running) {
            running = false;
            fire(CANCELLED);
        }
    }

    /** The reader read the stored codes ("P0133,P0202" or ""). */
    static void codesRead(String codes) {
        if (!running) {
            return;
        }
        running = false;
        String[] list = codes == null || codes.isEmpty() ? new String[0] : codes.split(",");
        int score = Math.max(0, 100 - 20 * list.length);
        int level = score == 100 ? 1 : score >= 80 ? 2 : score >= 60 ? 3 : score >= 20 ? 4 : 5;
        CheckerMessage[] messages = new CheckerMessage[list.length];
        for (int i = 0; i < list.length; i++) {
            messages[i] = new CheckerMessage(level, list[i], HealthCheck.describe(list[i]));
        }
        CheckerStepInfo step = step(list.length == 0 ? CheckerStepInfo.StepState.ok : CheckerStepInfo.StepState.problematic);
        last = Jni.create(CheckerResult.class, false, score, level, score, new CheckerStepInfo[] { step }, messages,
                System.currentTimeMillis());
        fire(RESULT_UPDATED);
        fire(FINISHED);
    }

    private static CheckerStepInfo step(int state) {
        return new CheckerStepInfo("Fault codes", "Stored diagnostic trouble codes", state);
    }

    private static void fire(int event) {
        if (listener != null) {
            Jni.call(listener, "onEvent", new Class<?>[] { int.class, Object.class }, event, null);
        }
    }
}
