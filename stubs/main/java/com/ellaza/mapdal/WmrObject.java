/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.mapdal;

/**
 * One node of WorldManager's region tree. An unknown id is a node named "" whose every lookup
 * gives WorldManager.INVALID_ID.
 */
public class WmrObject {
    /** Chinese name of the region. */
    public String chsName = "";

    private final int id;

    public WmrObject(int id) {
        this.id = id >= 0 && id < WorldManager.REGIONS.length ? id : WorldManager.INVALID_ID;
        if (this.id != WorldManager.INVALID_ID) {
            chsName = (String) WorldManager.REGIONS[id][0];
        }
    }

    public int getFirstChildId() {
        return next(id, id);
    }

    /** The sample has no virtual nodes. */
    public int getFirstChildIdWithVirtualNode(boolean includeVirtualNodes) {
        return getFirstChildId();
    }

    public int getNextSiblingId() {
        return id == WorldManager.INVALID_ID ? id : next((Integer) WorldManager.REGIONS[id][1], id);
    }

    public int getChildIdByName(String name) {
        for (int child = getFirstChildId(); child != WorldManager.INVALID_ID; child = new WmrObject(child).getNextSiblingId()) {
            if (WorldManager.REGIONS[child][0].equals(name)) {
                return child;
            }
        }
        return WorldManager.INVALID_ID;
    }

    /** The first node after index from whose parent is parent. */
    private static int next(int parent, int from) {
        if (parent == WorldManager.INVALID_ID) {
            return WorldManager.INVALID_ID;
        }
        for (int i = from + 1; i < WorldManager.REGIONS.length; i++) {
            if ((Integer) WorldManager.REGIONS[i][1] == parent) {
                return i;
            }
        }
        return WorldManager.INVALID_ID;
    }
}
