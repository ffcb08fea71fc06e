/* Stand-in for the device part of the OBD engine (the natives behind DeviceService): a Robolectric shadow. */
package com.ellaza.stub.engine;

import com.ellaza.obd.DeviceService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** DeviceService's natives: the engine's side of the Bluetooth link to the box ({@link DeviceEngine}). */
@Implements(DeviceService.class)
public class ShadowDeviceService {

    @Implementation
    protected static void nativeInit(DeviceService instance) {
        DeviceEngine.attach(instance);
    }

    @Implementation
    protected static void nativeCleanup() {
        DeviceEngine.detach();
    }

    @Implementation
    protected static void nativeOnEvent(int event, String data) {
        DeviceEngine.onLinkEvent(event, data);
    }

    @Implementation
    protected static void nativeOnDeviceInfoReceived(String mac, String name) {
        DeviceEngine.onBoxFound(mac, name);
    }

    @Implementation
    protected static void nativeOnServiceEvent(int event, Object data) {
        DeviceEngine.onReaderEvent(event, data);
    }
}
