/* Stand-in for the OBD engine (the maker's JNI library behind Manager's native methods): a Robolectric shadow. */
package com.ellaza.stub.engine;

import com.ellaza.android.obd.util.URLConfigs;
import com.ellaza.obd.ExtraTripInfo;
import com.ellaza.obd.InitSdkData;
import com.ellaza.obd.Manager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

/**
 * The natives the jobs need, answered from the engine's state. Natives not listed here return
 * 0/false/null, as Robolectric gives instrumented natives.
 */
@Implements(Manager.class)
public class ShadowManager {

    @Implementation
    protected static void nativeInit(InitSdkData initData) throws IOException {
        Engine.init(initData.mPrivateDataPath);
    }

    @Implementation
    protected static void nativeCleanup() {
        Engine.cleanup();
    }

    @Implementation
    protected static void nativeAddListener(Manager.Listener callback) {
        Engine.addListener(callback);
    }

    @Implementation
    protected static void nativeRemoveListener(Manager.Listener callback) {
        Engine.removeListener(callback);
    }

    @Implementation
    protected static boolean nativeSetExtraTripInfo(String collectType, String channel) {
        Engine.extraTripInfo = new ExtraTripInfo(collectType, channel);
        return true;
    }

    @Implementation
    protected static ExtraTripInfo nativeGetExtraTripInfo() {
        return Engine.extraTripInfo;
    }

    @Implementation
    protected static boolean nativeIsSysDbUpToDate(String sysDbFilename) {
        return new File(sysDbFilename).exists();
    }

    @Implementation
    protected static String nativeGetObdServerHost() {
        return URLConfigs.toServer("http://obd.vendor.example/api2");
    }

    @Implementation
    protected static String nativeGetAuthServerHost() {
        return URLConfigs.toServer("http://obd.vendor.example/api2");
    }

    // @@ accounts and cars: methods for the user's account and cars go above this line

    // @@ device: methods for the box, live data, trips and tyres go above this line
}
