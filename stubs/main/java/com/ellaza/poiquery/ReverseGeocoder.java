/* Stand-in for the maker's POI query SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.poiquery;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

/**
 * Finds the place at a position. The place data and the online service aren't here, so every
 * request ends with no result: the handler gets EVENT_FINISHED with ERROR_NO_RESULT, and
 * getResult() stays null.
 */
public class ReverseGeocoder {
    /** Event: a request has ended; see getResult(). */
    public static final int EVENT_FINISHED = 2;
    /** arg1 of EVENT_FINISHED: nothing was found. */
    public static final int ERROR_NO_RESULT = 1;

    /** Receives the outcome of a request on the main thread. */
    public interface EventHandler {
        void onReverseGeoRequest(ReverseGeocoder geocoder, int event, int arg1, Object obj);
    }

    private final EventHandler mHandler;
    private int mMode;
    private ReverseGeocoderDetail mResult;

    public ReverseGeocoder(EventHandler handler) {
        mHandler = handler;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Starts a request for the point (degrees times 100000, x the longitude). The handler is
     * called later on the main thread with EVENT_FINISHED and ERROR_NO_RESULT.
     */
    public void start(Point point) {
        mResult = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.onReverseGeoRequest(ReverseGeocoder.this, EVENT_FINISHED,
                            ERROR_NO_RESULT, null);
                }
            }
        });
    }

    /** The place found by the last request: always null here. */
    public ReverseGeocoderDetail getResult() {
        return mResult;
    }
}
