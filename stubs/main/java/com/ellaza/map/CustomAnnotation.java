/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * An annotation with an icon from a Bitmap instead of the SDK's icon set. No native annotation is
 * created, so the Annotation accessors treat it as released.
 */
public class CustomAnnotation extends Annotation {
    private final int mZLevel;
    private final Point mPoint;
    private final int mIconId;
    private final Vector2DF mAlignment;
    private final Bitmap mBitmap;

    public CustomAnnotation(int zLevel, Point point, int iconId, Vector2DF alignment,
            Bitmap bitmap) {
        super(0L);
        mZLevel = zLevel;
        mPoint = new Point(point);
        mIconId = iconId;
        mAlignment = alignment;
        mBitmap = bitmap;
    }
}
