/* Stand-in for the maker's navigation SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.navi;

import android.content.Context;
import android.location.Location;

/**
 * The navigation session. There is no engine behind it: init records its arguments, positions
 * passed in are dropped, and no event is ever sent to the handler. The voice switch and the TMC
 * options are kept so they read back as set.
 */
public final class NaviSession {
    private static final NaviSession INSTANCE = new NaviSession();

    /** Receives the session's events. */
    public interface EventHandler {
        void onNaviSessionEvent(int event, Object data);
    }

    private Context mContext;
    private EventHandler mHandler;
    private NaviSessionParams mParams;
    private boolean mGpsVoiceEnabled;
    private TmcOptions mTmcOptions = new TmcOptions(false, 0, 0);

    private NaviSession() {
    }

    public static NaviSession getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, EventHandler handler,
            NaviSessionParams params) {
        mContext = context != null ? context.getApplicationContext() : null;
        mHandler = handler;
        mParams = params;
    }

    public void setSignalLostDelay(int delayMs) {
    }

    public void enableModule(int modules, boolean enabled) {
    }

    public synchronized void enableGpsVoice(boolean enabled) {
        mGpsVoiceEnabled = enabled;
    }

    /** What enableGpsVoice last set; false at first. */
    public synchronized boolean isSoundEnabled() {
        return mGpsVoiceEnabled;
    }

    /** What setTmcOptions last set; at first off with both intervals 0. */
    public synchronized TmcOptions getTmcOptions() {
        return new TmcOptions(mTmcOptions.enabled, mTmcOptions.rerouteCheckInterval,
                mTmcOptions.routeColorUpdateInterval);
    }

    public synchronized void setTmcOptions(TmcOptions options) {
        if (options != null) {
            mTmcOptions = new TmcOptions(options.enabled, options.rerouteCheckInterval,
                    options.routeColorUpdateInterval);
        }
    }

    public void setNaviMode(int mode) {
    }

    public void setRouteUrlBase(String url) {
    }

    /** No GPS log can be replayed without the engine. */
    public void GPSDebuggerLoad(String path) {
    }

    public void GPSDebuggerPlay() {
    }

    /** Dropped: there is no engine to feed. */
    public void onLocationChanged(Location location) {
    }
}
