/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.map;

import android.content.Context;
import android.view.View;

/**
 * The map's zoom control. A plain View here, with nothing drawn.
 */
public class ZoomView extends View {
    public ZoomView(Context context) {
        super(context);
    }
}
