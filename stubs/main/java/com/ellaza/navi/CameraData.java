/* Stand-in for the maker's navigation SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.navi;

import android.graphics.Point;

/**
 * One road camera ("electronic eye") ahead of the car.
 */
public class CameraData {
    /** Kind of camera. */
    public int type;
    /** Distance to the camera in metres. */
    public int distance;
    /** Speed limit at the camera in km/h. */
    public int speedLimit;
    /** Where the camera is. */
    public Point position = new Point();
}
