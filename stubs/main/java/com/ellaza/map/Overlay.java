/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.map;

/**
 * Base of the shapes drawn over the map. No native object is made for it here.
 */
public class Overlay extends Mark {
    Overlay() {
    }
}
