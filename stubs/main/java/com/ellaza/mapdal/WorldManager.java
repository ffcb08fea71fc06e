/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.mapdal;

/**
 * Administrative region tree of the map data. The data isn't here, so the tree is empty.
 */
public final class WorldManager {
    /** Id that stands for "no such region". */
    public static final int INVALID_ID = -1;

    private static final WorldManager INSTANCE = new WorldManager();

    private WorldManager() {
    }

    public static WorldManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to load. */
    public void init() {
    }

    /** Always INVALID_ID: there is no region data. */
    public int getRoot() {
        return INVALID_ID;
    }
}
