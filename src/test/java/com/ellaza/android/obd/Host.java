package com.ellaza.android.obd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.ellaza.stub.server.VendorServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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
}
