package com.ellaza.android.obd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.ellaza.android.obd.framework.model.OBDBusiness;
import com.ellaza.obd.BluetoothManager;
import com.ellaza.obd.Manager;
import com.ellaza.stub.server.VendorServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the start example and the tests: the replacement server and the setting
 * that points the app at it, the permissions a user grants, starting MainActivity and running
 * the main looper.
 */
public final class Host {
    private Host() {
    }

    /** Starts the replacement server and points the app at it. */
    public static VendorServer startServer() {
        VendorServer server = VendorServer.start();
        System.setProperty("obd.server", server.baseUrl());
        return server;
    }

    public static void stopServer(VendorServer server) {
        System.clearProperty("obd.server");
        server.stop();
    }

    /** The permissions the manifest asks for, granted as a user would. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA);
    }

    /** Starts MainActivity and runs the main looper until its first page shows. */
    public static MainActivity start() {
        freshProcess();
        grantPermissions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 50 && activity.getCurrentPageObj() == null; i++) {
            idle(200);
        }
        idle(1000);
        return activity;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Closes the box and shuts the SDK down, as the app's exit does. */
    public static void shutDown() {
        if (!Manager.getInstance().isInited()) {
            return;
        }
        Manager.getInstance().closeDevice();
        Thread reader = reader();
        idleUntil(() -> reader == null || !reader.isAlive(), 20000);
        OBDBusiness.getInstance().clean();
    }

    /** Runs the main looper (in looper time) until done holds; the box and the reader run on their own threads. */
    public static void idleUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle(100);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** DeviceService's reader thread, if one runs. */
    private static Thread reader() {
        try {
            Class<?> c = Class.forName("com.ellaza.obd.DeviceService");
            Method getInstance = c.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Field f = c.getDeclaredField("mObdThread");
            f.setAccessible(true);
            return (Thread) f.get(getInstance.invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The SDK as a new process has it: nothing initialised, BluetoothManager's per-process state
     * new. Robolectric runs every test in one process, so its singletons are put back.
     */
    private static void freshProcess() {
        shutDown();
        try {
            BluetoothManager bm = BluetoothManager.getInstance();
            set(bm, "discoverOneDeviceTask", null);
            set(bm, "currentConnectWay", 1);
            set(bm, "found", false);
            set(bm, "mFoundedDeviceMacs", new ArrayList<String>());
            Constructor<?> c = Class.forName("com.ellaza.obd.BluetoothManager$ConnModeManager")
                    .getDeclaredConstructor(BluetoothManager.class);
            c.setAccessible(true);
            set(bm, "mConnModeManager", c.newInstance(bm));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
