/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.mapdal;

/**
 * GPS logger of the map engine. Nothing is ever logged here, so there is nothing to stop.
 */
public final class GpsTracker {
    private static final GpsTracker INSTANCE = new GpsTracker();

    private GpsTracker() {
    }

    public static GpsTracker getInstance() {
        return INSTANCE;
    }

    public void stopLogging() {
    }
}
