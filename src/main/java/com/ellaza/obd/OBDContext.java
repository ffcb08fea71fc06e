/*
 * Holds process-wide static settings for the OBD package: an app Context, an Android version
 * number, a DEBUG flag and a pluggable store for the last connection mode. Nothing here sets
 * itself, so callers must set the context, version and provider before reading them. Until then
 * getAppContext returns null, and both the version and the connection mode read as 0.
 */
package com.ellaza.obd;

import android.content.Context;

public class OBDContext {
    public static interface ConnectionModeProvider {
        int getLastUsedConnectionMode();

        void setLastUsedConnectionMode(int mode);
    }

    /**
     * Null until setConnectionModeProvider runs; the two mode accessors below check it for null.
     */
    private static ConnectionModeProvider connectionModeProvider;

    private static int androidSystemVersionInt = 0;

    public static int getAndroidSystemVersionInt() {
        return androidSystemVersionInt;
    }

    public static void setAndroidSystemVersionInt(int versionInt) {
        androidSystemVersionInt = versionInt;
    }

    public static boolean DEBUG = true;

    public static void setConnectionModeProvider(final ConnectionModeProvider connectionModeProvider) {
        OBDContext.connectionModeProvider = connectionModeProvider;
    }

    public static int getLastUsedConnectionMode() {
        // With no provider registered this yields 0, so a caller cannot tell an unset mode from a
        // stored mode of 0.
        return connectionModeProvider != null ? connectionModeProvider.getLastUsedConnectionMode() : 0;
    }

    public static void setLastUsedConnectionMode(final int mode) {
        // With no provider the mode is dropped without any error or log.
        if (connectionModeProvider != null) {
            connectionModeProvider.setLastUsedConnectionMode(mode);
        }
    }

    public static void onTerminate() {
        BluetoothManager.getInstance().cleanup();
    }

    private static Context sAppContext;
    public static Context getAppContext() {
        return sAppContext;
    }

    public static void setAppContext(Context context) {
        OBDContext.sAppContext = context;
    }
}
