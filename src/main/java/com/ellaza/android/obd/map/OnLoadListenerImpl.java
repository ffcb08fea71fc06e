/*
 * Implements every OnLoadListener callback as an empty method. A caller can subclass it and
 * override only the events it needs, for example onInitialized, before passing it to
 * setMapLoadListener.
 */
package com.ellaza.android.obd.map;

import android.graphics.Point;

import com.ellaza.map.Annotation;
import com.ellaza.map.Overlay;

public class OnLoadListenerImpl implements OnLoadListener {

	@Override
	public void onCanCoverCenter(boolean bVal) {
	}

	@Override
	public void onInitialized(boolean bVal) {
		
	}

	@Override
	public void onAnnotationClicked(Annotation annot, int state) {
		
	}

	@Override
	public void onMapRefreshed() {
		
	}

	@Override
	public void onPoiSelected(String uid, int longitude, int latitude) {
		
	}

	@Override
	public void onLongPressDown(Point pt) {
		
	}

	@Override
	public void onLongPressUp(Point pt) {

	}

	@Override
	public void onOverlayClicked(Overlay overlay, int overlayid) {
		
	}

}
