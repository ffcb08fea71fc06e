/*
 * Pair of an integer area id and its display name; the class is final, but both fields are public
 * and can be reassigned.
 */
package com.ellaza.obd;

public final class OilArea {
    public int areaId; /* 地区Id */
    public String name; /* 地区名称 */

    public OilArea(int areaId, String name) {
        this.areaId = areaId;
        this.name = name;
    }

    @Override
    public String toString() {
        return "OilArea [areaId=" + areaId + ", name=" + name + "]";
    }
}
