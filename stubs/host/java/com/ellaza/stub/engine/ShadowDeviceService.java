/* Stand-in for the device part of the OBD engine (the natives behind DeviceService): a Robolectric shadow. */
package com.ellaza.stub.engine;

import com.ellaza.obd.DeviceService;

import org.robolectric.annotation.Implements;

/** DeviceService's natives: the engine's side of the Bluetooth link to the box. */
@Implements(DeviceService.class)
public class ShadowDeviceService {
}
