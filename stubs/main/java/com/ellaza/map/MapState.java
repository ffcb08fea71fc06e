/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.map;

import android.graphics.Rect;

/**
 * A saved view of the map: the world area it shows.
 */
public class MapState {
    private final Rect mWorldArea;

    MapState(Rect worldArea) {
        mWorldArea = worldArea != null ? new Rect(worldArea) : null;
    }

    /** A copy of the shown world area; null when none was ever set. */
    public Rect getWorldArea() {
        return mWorldArea != null ? new Rect(mWorldArea) : null;
    }
}
