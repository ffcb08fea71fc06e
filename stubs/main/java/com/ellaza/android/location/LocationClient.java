/* Stand-in for the maker's location SDK (a library that can't be had here): only the members this app calls. */
package com.ellaza.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The location client. Its own positioning service isn't here: while started, it passes on to its
 * listeners (on the main thread) the fixes of the system's GPS provider, so it delivers a fix only
 * when the phone's GPS has one; it gives no status.
 */
public class LocationClient {
    private final Context mContext;
    private final CopyOnWriteArrayList<LocationListener> mListeners =
            new CopyOnWriteArrayList<LocationListener>();
    private LocationClientOption mOption;
    private boolean mStarted;
    private final LocationListener mGps = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (LocationListener listener : mListeners) {
                listener.onLocationChanged(location);
            }
        }
    };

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

    /** Listens to the GPS provider; without the location permission no fix comes. */
    public synchronized void start() {
        stop();
        try {
            gps().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mGps, Looper.getMainLooper());
        } catch (SecurityException e) {
            // no permission: no fixes
        }
        mStarted = true;
    }

    public synchronized void reStart() {
        start();
    }

    public synchronized void stop() {
        gps().removeUpdates(mGps);
        mStarted = false;
    }

    /** True between start (or reStart) and stop. */
    public synchronized boolean isStarted() {
        return mStarted;
    }

    private LocationManager gps() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }
}
