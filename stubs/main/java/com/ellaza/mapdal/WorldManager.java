/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.mapdal;

/**
 * Administrative region tree of the map data. The map data isn't here; init loads a small sample
 * of the tree (provinces, their cities and districts). A node's id is its index in REGIONS.
 */
public final class WorldManager {
    /** Id that stands for "no such region". */
    public static final int INVALID_ID = -1;

    /** Name and parent id of each region, children in order after their parent; a municipality's districts follow its 市辖区 entry. */
    static final Object[][] REGIONS = {
        { "中国", INVALID_ID },
        { "广东省", 0 }, { "广州市", 1 }, { "天河区", 2 }, { "越秀区", 2 }, { "东莞市", 1 },
        { "北京市", 0 }, { "市辖区", 6 }, { "东城区", 6 }, { "西城区", 6 },
        { "江苏省", 0 }, { "南京市", 10 }, { "玄武区", 11 },
    };

    private static final WorldManager INSTANCE = new WorldManager();

    private volatile boolean loaded;

    private WorldManager() {
    }

    public static WorldManager getInstance() {
        return INSTANCE;
    }

    /** Loads the tree. */
    public void init() {
        loaded = true;
    }

    /** The whole country; INVALID_ID before init. */
    public int getRoot() {
        return loaded ? 0 : INVALID_ID;
    }
}
