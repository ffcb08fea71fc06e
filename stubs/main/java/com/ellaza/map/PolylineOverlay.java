/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * A line through a list of points in world coordinates. It keeps its points and style; nothing is
 * drawn here.
 */
public class PolylineOverlay extends Overlay {
    private final Point[] mPoints;
    private final boolean mClosed;
    private int mStrokeStyle;
    private float mWidth;
    private int mColor;

    /**
     * The points are copied. closed joins the last point back to the first.
     */
    public PolylineOverlay(Point[] points, boolean closed) {
        mPoints = new Point[points != null ? points.length : 0];
        for (int i = 0; i < mPoints.length; i++) {
            mPoints[i] = new Point(points[i]);
        }
        mClosed = closed;
    }

    public void setStrokeStyle(int style) {
        mStrokeStyle = style;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /**
     * The smallest box holding every point: left and top are the smallest x and y, right and
     * bottom the largest. With no points, an empty Rect at 0.
     */
    public Rect getBoundingBox() {
        if (mPoints.length == 0) {
            return new Rect();
        }
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (Point p : mPoints) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);
        }
        return new Rect(left, top, right, bottom);
    }
}
