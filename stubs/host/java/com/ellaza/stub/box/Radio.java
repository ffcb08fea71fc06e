/* Device stand-in: what the phone's Bluetooth radio finds and reaches — the OBD boxes in range. */
package com.ellaza.stub.box;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The boxes in range of the phone. Robolectric's Bluetooth shadows are the radio;
 * {@link ShadowRadioAdapter} and {@link ShadowRadioDevice} ask this class what the air holds: an
 * inquiry reports each box in range (ACTION_FOUND) and ends (ACTION_DISCOVERY_FINISHED); an RFCOMM
 * socket to a box in range is linked to it, to any other address it fails to connect. The boxes
 * are classic (BR/EDR) devices, so a GATT (BLE) connection to them fails as it does on a phone.
 */
public final class Radio {
    /** Time until an inquiry hears the next box. */
    static final long FOUND_AFTER_MS = 700;
    /** Length of an inquiry that nobody cancels. */
    static final long INQUIRY_MS = 12000;
    /** A direct GATT connection that gets no answer on LE times out after this time, as on a phone. */
    static final long GATT_GIVE_UP_MS = 30000;
    /** The status a phone reports when a GATT connection fails (GATT_ERROR). */
    private static final int GATT_ERROR = 133;

    private static final List<ObdBox> inRange = new CopyOnWriteArrayList<>();
    private static int inquiry;
    /** Whether the adapter refuses to start an inquiry, as a phone's does while its radio is switching off. */
    static volatile boolean refusing;

    private Radio() {
    }

    public static void refuseInquiries(boolean refuse) {
        refusing = refuse;
    }

    static void add(ObdBox box) {
        if (!inRange.contains(box)) {
            inRange.add(box);
        }
    }

    static void remove(ObdBox box) {
        inRange.remove(box);
    }

    static ObdBox find(String address) {
        for (ObdBox box : inRange) {
            if (box.address().equalsIgnoreCase(address)) {
                return box;
            }
        }
        return null;
    }

    /** Unplugs every box, as between two runs of the host. */
    public static void reset() {
        for (ObdBox box : inRange) {
            box.unplug();
        }
        inRange.clear();
        inquiry++;
        refusing = false;
    }

    /** An inquiry started: report it, then each box in range, then its end. */
    static void inquiryStarted(final BluetoothAdapter adapter) {
        final int id = ++inquiry;
        Handler main = new Handler(Looper.getMainLooper());
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        long delay = FOUND_AFTER_MS;
        for (final ObdBox box : inRange) {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (id == inquiry && inRange.contains(box)) {
                        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
                        found.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(box.address()));
                        found.putExtra(BluetoothDevice.EXTRA_NAME, box.name());
                        broadcast(found);
                    }
                }
            }, delay);
            delay += FOUND_AFTER_MS;
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (id == inquiry) {
                    adapter.cancelDiscovery();
                }
            }
        }, INQUIRY_MS);
    }

    /** The inquiry ended or was cancelled. */
    static void inquiryStopped() {
        inquiry++;
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    /** Gives a device handed out by the adapter what the air tells about it. */
    static void describe(BluetoothDevice device) {
        ShadowBluetoothDevice shadow = shadowOf(device);
        ObdBox box = find(device.getAddress());
        if (box != null) {
            shadow.setName(box.name());
            shadow.setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        }
        shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(final BluetoothGatt gatt) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
                        if (callback != null) {
                            callback.onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
                        }
                    }
                }, GATT_GIVE_UP_MS);
            }
        });
    }

    /** An RFCOMM (SPP) socket to the device: linked to the box at that address, or failing to connect. */
    static BluetoothSocket openSocket(BluetoothDevice device) throws IOException {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        ObdBox box = find(device.getAddress());
        if (box == null) {
            shadow.setConnectException(new IOException("read failed, socket might closed or timeout, read ret: -1"));
            socket.close();
        } else {
            box.accept(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
        }
        return socket;
    }

    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }
}
