/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.mapdal;

/**
 * Settings handed to NativeEnv.init. Any of the reference arguments may be null.
 */
public class NativeEnvParams {
    public String appPath;
    public String appName;
    public int dpi;
    public Integer packetLocation;
    public String key;
    public String channel;

    public NativeEnvParams(String appPath, String appName, int dpi, Integer packetLocation,
            String key, String channel) {
        this.appPath = appPath;
        this.appName = appName;
        this.dpi = dpi;
        this.packetLocation = packetLocation;
        this.key = key;
        this.channel = channel;
    }
}
