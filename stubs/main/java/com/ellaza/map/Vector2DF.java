/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.map;

/**
 * A pair of floats, used for icon alignment (0.5, 0.5 being the centre).
 */
public class Vector2DF {
    private float mX;
    private float mY;

    public Vector2DF(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
