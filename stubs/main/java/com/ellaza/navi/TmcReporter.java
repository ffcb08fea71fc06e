/* Stand-in for the maker's navigation SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.navi;

/**
 * Traffic reporting of the navigation engine. There is no engine, so nothing is reported.
 */
public final class TmcReporter {
    private TmcReporter() {
    }

    public static void setMode(int mode) {
    }
}
