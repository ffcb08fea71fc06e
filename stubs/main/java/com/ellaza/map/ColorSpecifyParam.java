/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.map;

/**
 * Colours of a ColorfulPolylineOverlay: colorIndices[i] picks the palette entry for segment i.
 * mode is kept as given.
 */
public class ColorSpecifyParam {
    private final byte[] mColorIndices;
    private final int[] mPalette;
    private final int mMode;

    public ColorSpecifyParam(byte[] colorIndices, int[] palette, int mode) {
        mColorIndices = colorIndices != null ? colorIndices.clone() : new byte[0];
        mPalette = palette != null ? palette.clone() : new int[0];
        mMode = mode;
    }
}
