/* Stand-in for the maker's location SDK (a library that can't be had here): only the members this app calls. */
package com.ellaza.android.location;

/**
 * Settings of a LocationClient.
 */
public class LocationClientOption {
    /** Which kind of host the client runs on. */
    public enum HostType {
        WIRELESS
    }

    private int mPriority;
    private HostType mHostType;
    private String mGpsCoorType;

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setHostType(HostType hostType) {
        mHostType = hostType;
    }

    /** Coordinate system of the fixes, e.g. "wd". */
    public void setGPSCoorType(String coorType) {
        mGpsCoorType = coorType;
    }
}
