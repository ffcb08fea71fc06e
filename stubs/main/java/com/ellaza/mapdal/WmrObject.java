/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.mapdal;

/**
 * One node of WorldManager's region tree. The tree is empty here, so every node is unknown: its
 * name is "" and every lookup gives WorldManager.INVALID_ID.
 */
public class WmrObject {
    /** Chinese name of the region. */
    public String chsName = "";

    public WmrObject(int id) {
    }

    public int getFirstChildId() {
        return WorldManager.INVALID_ID;
    }

    public int getFirstChildIdWithVirtualNode(boolean includeVirtualNodes) {
        return WorldManager.INVALID_ID;
    }

    public int getNextSiblingId() {
        return WorldManager.INVALID_ID;
    }

    public int getChildIdByName(String name) {
        return WorldManager.INVALID_ID;
    }
}
