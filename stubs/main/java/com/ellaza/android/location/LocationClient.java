/* Stand-in for the maker's location SDK (a library that can't be had here): only the members this app calls. */
package com.ellaza.android.location;

import android.content.Context;
import android.location.LocationListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The location client. Its positioning service isn't here, so it never delivers a fix or a
 * status to its listeners; it only keeps its listeners, option and started state.
 */
public class LocationClient {
    private final Context mContext;
    private final CopyOnWriteArrayList<LocationListener> mListeners =
            new CopyOnWriteArrayList<LocationListener>();
    private LocationClientOption mOption;
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    /** There is no service to debug; nothing changes. */
    public void enableDebug(boolean enabled, String path) {
    }

    /** Adds the listener once; adding it again changes nothing. */
    public void addListener(LocationListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void removeListener(LocationListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void setOption(LocationClientOption option) {
        mOption = option;
    }

    public synchronized void start() {
        mStarted = true;
    }

    public synchronized void reStart() {
        mStarted = true;
    }

    public synchronized void stop() {
        mStarted = false;
    }

    /** True between start (or reStart) and stop. */
    public synchronized boolean isStarted() {
        return mStarted;
    }
}
