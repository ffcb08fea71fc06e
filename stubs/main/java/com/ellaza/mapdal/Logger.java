/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.mapdal;

import android.util.Log;

/**
 * The SDK's logger. Every message is forwarded to android.util.Log with the same tag.
 */
public final class Logger {
    private static volatile int sLevel;
    private static volatile int sPackage;

    private Logger() {
    }

    /**
     * Records the native log level. The native log filter isn't here, so this doesn't hold any
     * message back.
     */
    public static void setLevel(int level) {
        sLevel = level;
    }

    /**
     * Records which native modules log. As with setLevel, nothing is filtered by it here.
     */
    public static void setPackage(int packages) {
        sPackage = packages;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
