/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.mapdal;

/**
 * Licence check of the map engine. The engine and its licence server aren't here, so nothing can
 * be authorised.
 */
public final class Auth {
    /** init result: authorised. Never returned by this stand-in. */
    public static final int SUCCESS = 0;
    /** init result: there is no engine to authorise. */
    public static final int ERROR_NO_ENGINE = -1;

    private static final Auth INSTANCE = new Auth();

    private Auth() {
    }

    public static Auth getInstance() {
        return INSTANCE;
    }

    /** Always ERROR_NO_ENGINE. */
    public int init(String key, String product) {
        return ERROR_NO_ENGINE;
    }
}
