/* Device stand-in: Robolectric's Bluetooth adapter shadow, extended so that an inquiry hears the boxes in range. */
package com.ellaza.stub.box;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/** The phone's adapter: discovery reports the {@link Radio}'s boxes; remote devices carry their names. */
@Implements(BluetoothAdapter.class)
public class ShadowRadioAdapter extends ShadowBluetoothAdapter {
    @RealObject
    private BluetoothAdapter adapter;

    @Implementation
    @Override
    protected boolean startDiscovery() {
        if (Radio.refusing) {
            return false;
        }
        boolean started = super.startDiscovery();
        Radio.inquiryStarted(adapter);
        return started;
    }

    @Implementation
    @Override
    protected boolean cancelDiscovery() {
        boolean wasDiscovering = isDiscovering();
        super.cancelDiscovery();
        if (wasDiscovering) {
            Radio.inquiryStopped();
        }
        return true;
    }

    @Implementation
    @Override
    protected synchronized BluetoothDevice getRemoteDevice(String address) {
        BluetoothDevice device = super.getRemoteDevice(address);
        Radio.describe(device);
        return device;
    }
}
