/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.map;

import android.graphics.Point;

/**
 * A polyline whose segments take their colours from a ColorSpecifyParam, with an outline.
 */
public class ColorfulPolylineOverlay extends PolylineOverlay {
    private final ColorSpecifyParam mColors;
    private int mOutlineColor;

    public ColorfulPolylineOverlay(Point[] points, ColorSpecifyParam colors, boolean closed) {
        super(points, closed);
        mColors = colors;
    }

    public void setOutlineColor(int color) {
        mOutlineColor = color;
    }
}
