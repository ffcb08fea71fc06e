/* Stand-in for the car-check part of the OBD engine (the natives behind Checker): a Robolectric shadow. */
package com.ellaza.stub.engine;

import com.ellaza.obd.Checker;
import com.ellaza.obd.CheckerResult;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Checker's natives: the car check ({@link CarCheck}). */
@Implements(Checker.class)
public class ShadowChecker {

    @Implementation
    protected static void nativeInit(@ClassName("com.ellaza.obd.Checker$InternalListener") Object listener) {
        CarCheck.init(listener);
    }

    @Implementation
    protected static void nativeCleanup() {
        CarCheck.cleanup();
    }

    @Implementation
    protected static CheckerResult nativeGetResult() {
        return CarCheck.result();
    }

    @Implementation
    protected static CheckerResult nativeGetLastResult() {
        return CarCheck.lastResult();
    }

    @Implementation
    protected static void nativeStart() {
        CarCheck.start();
    }

    @Implementation
    protected static void nativeCancel() {
        CarCheck.cancel();
    }
}
