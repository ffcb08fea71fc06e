/* Stand-in for the maker's navigation SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.navi;

/**
 * Road-camera warnings of the navigation engine. There is no camera data here, so no camera is
 * ever reported.
 */
public final class CameraSystem {
    private CameraSystem() {
    }

    /** The cameras near the car: always an empty array, since there is no camera data. */
    public static CameraData[] getCameras() {
        return new CameraData[0];
    }

    /**
     * Switches warnings for the given camera types on or off; null stands for every type. With no
     * cameras to warn about, this changes nothing.
     */
    public static void setFilter(int[] types, boolean enabled) {
    }

    /** Switches spoken camera warnings on or off. There is no voice engine, so nothing is said. */
    public static void enableVoice(boolean enabled) {
    }
}
