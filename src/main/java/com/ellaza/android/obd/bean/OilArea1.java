/*
 * An area entry with an id, name, first letter and pyName. The static sort orders a list of these
 * entries by pyName.
 */
package com.ellaza.android.obd.bean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OilArea1 {

    public int areaId;
    public String name;
    public String firstLetter;
    public String pyName;

    public OilArea1(int areaId, String name, String firstLetter, String pyName) {
        this.areaId = areaId;
        this.name = name;
        this.firstLetter = firstLetter;
        this.pyName = pyName;
    }




    /**
     * The list is a raw type, so every element must be an OilArea1 and have a non-null pyName; a
     * null list is ignored. String.compareTo is case-sensitive, so "Shanghai" sorts before
     * "beijing".
     */
    public static void sort(List list){
        if (list != null){
            Collections.sort(list, new Comparator<OilArea1>() {
                @Override
                public int compare(OilArea1 lhs, OilArea1 rhs) {
                    return lhs.pyName.compareTo(rhs.pyName);
                }
            });
        }
    }

    @Override
    public String toString() {
        return "OilArea1{" +
                "areaId=" + areaId +
                ", name='" + name + '\'' +
                ", firstLetter='" + firstLetter + '\'' +
                ", pyName='" + pyName + '\'' +
                '}';
    }
}
