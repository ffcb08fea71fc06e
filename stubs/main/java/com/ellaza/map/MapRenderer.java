/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.map;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * What a MapView shows: its overlays, annotations and world area. It keeps them; nothing is drawn
 * here.
 */
public class MapRenderer {
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final List<Annotation> mAnnotations = new ArrayList<Annotation>();
    private Rect mWorldArea;

    MapRenderer() {
    }

    public synchronized void addOverlay(Overlay overlay) {
        if (overlay != null) {
            mOverlays.add(overlay);
        }
    }

    public synchronized void addAnnotation(Annotation annotation) {
        if (annotation != null) {
            mAnnotations.add(annotation);
        }
    }

    /** Makes the given world area the one shown. */
    public synchronized void fitWorldArea(Rect area) {
        mWorldArea = area != null ? new Rect(area) : null;
    }

    /** The current view, to give back to setMapState later. */
    public synchronized MapState getMapState() {
        return new MapState(mWorldArea);
    }

    /** Goes back to a view from getMapState. null changes nothing. */
    public synchronized void setMapState(MapState state) {
        if (state != null) {
            mWorldArea = state.getWorldArea();
        }
    }
}
