/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.map;

/**
 * Base of everything placed on the map. mHandle is the native object (0 for none) and mCreated
 * says whether this Java object created it.
 */
public class Mark {
    long mHandle;
    boolean mCreated;
    private boolean mCalloutShown;

    Mark() {
    }

    /** Records whether the callout bubble is shown. Nothing is drawn here. */
    public void showCallout(boolean show) {
        mCalloutShown = show;
    }
}
