/* Stand-in for the maker's POI query SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.poiquery;

/**
 * The place found for a position.
 */
public class ReverseGeocoderDetail {
    /** City name. */
    public String city;
}
