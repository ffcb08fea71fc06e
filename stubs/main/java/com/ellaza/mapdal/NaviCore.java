/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.mapdal;

/**
 * The navigation engine. It isn't here; only its version query is.
 */
public final class NaviCore {
    /** Version of this stand-in, which has no engine behind it. */
    private static final String VERSION = "0.0.0-stand-in";

    private NaviCore() {
    }

    /** The version of this stand-in: "0.0.0-stand-in". No engine version exists here. */
    public static String getVersion() {
        return VERSION;
    }
}
