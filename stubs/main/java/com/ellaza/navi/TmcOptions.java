/* Stand-in for the maker's navigation SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.navi;

/**
 * Traffic (TMC) settings of a NaviSession. Intervals are as the caller passes them.
 */
public class TmcOptions {
    public boolean enabled;
    public int rerouteCheckInterval;
    public int routeColorUpdateInterval;

    public TmcOptions(boolean enabled, int rerouteCheckInterval, int routeColorUpdateInterval) {
        this.enabled = enabled;
        this.rerouteCheckInterval = rerouteCheckInterval;
        this.routeColorUpdateInterval = routeColorUpdateInterval;
    }
}
