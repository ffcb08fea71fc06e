package com.ellaza.android.obd.map;

import android.graphics.Point;

import com.ellaza.map.Annotation;
import com.ellaza.map.Overlay;

/**
 * OBDMapView calls onInitialized once, plus onLongPressDown and onLongPressUp. Register it with
 * setMapLoadListener.
 */
public interface OnLoadListener {
	/**
	 * 地图中心是否可覆盖回调
	 * 
	 * @param bVal
	 */
	void onCanCoverCenter(boolean bVal);

	/**
	 * 地图是否初始化完成回调
	 * 
	 * @param bVal
	 */
	void onInitialized(boolean bVal);

	/**
	 * 标注点击回调
	 * 
	 * @param annot
	 * @param state
	 */
	void onAnnotationClicked(Annotation annot, int state);

	/**
	 * 覆盖物点击回调
	 * 
	 * @param overlay
	 * @param overlayid
	 */
	void onOverlayClicked(Overlay overlay, int overlayid);

	/**
	 * 选中poi 点的回调
	 * 
	 * @param uid
	 * @param longitude
	 * @param latitude
	 */
	void onPoiSelected(String uid, int longitude, int latitude);

	/**
	 * 当地图绘制完成后被调用
	 */
	void onMapRefreshed();

	/**
	 * 长按地图时候出发的回调
	 * 
	 * @param pt
	 */
	void onLongPressDown(Point pt);

	/**
	 * 长按地图结束后触发的回调
	 * 
	 * @param pt
	 */
	void onLongPressUp(Point pt);

}
