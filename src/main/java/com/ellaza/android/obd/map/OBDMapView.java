/*
 * Map view that reports map events to a single OnLoadListener set through setMapLoadListener. Long
 * presses are passed to the listener without a null check, so a listener must be set before the
 * user can long-press. The first GL surface creation reports initialization once, and only if a
 * listener is attached at that moment. After the parent handles a deselection, the deselected
 * annotation or overlay has its callout hidden. getMapWidth and getMapHeight derive the size from
 * the view rectangle.
 */
package com.ellaza.android.obd.map;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.ellaza.map.Annotation;
import com.ellaza.map.MapView;
import com.ellaza.map.Overlay;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OBDMapView extends MapView {

	private OnLoadListener mapLoadListener;
	/**
	 * Set on the first surface creation, so later surface recreations do not repeat onInitialized;
	 * a listener attached after that point never receives it.
	 */
	private boolean isInit;
	private Context context;

	public OBDMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OBDMapView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

	}

	@Override
	public void onLongPressDown(Point pt) {
		super.onLongPressDown(pt);
		// Throws NullPointerException if no listener has been set, as does the long-press-up
		// handler.
		mapLoadListener.onLongPressDown(pt);
	}

	@Override
	public void onLongPressUp(Point pt) {
		super.onLongPressUp(pt);
		mapLoadListener.onLongPressUp(pt);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.surfaceChanged(holder, format, width, height);
	}

	/**
	 * 屏幕旋转方向时回调该方法。
	 * 
	 * @param newConfig
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 地图改变时回调该方法。
	 * 
	 * @param type
	 */
	@Override
	public void onCameraChanged(int type) {
		super.onCameraChanged(type);
	}

	/**
	 * 动画效果结束后回调该方法。
	 */
	@Override
	public void onCameraAnimationEnded() {
		super.onCameraAnimationEnded();
	}

	/**
	 * 标注相关回调接口
	 * 
	 * @param annot
	 *            取消选中的标注
	 */
	@Override
	public void onAnnotationDeselected(Annotation annot) {
		super.onAnnotationDeselected(annot);
		// Runs after the parent's handling, so the callout is hidden whatever the parent does with
		// the deselection.
		annot.showCallout(false);
	}

	/**
	 * 处理POI点的选中问题
	 * 
	 * @param uid
	 *            POI点uid
	 * @param pt
	 *            POI点的像素坐标
	 */
	@Override
	public void onPoiDeselected(String uid, Point pt) {
		super.onPoiDeselected(uid, pt);
	}

	/**
	 * 路线相关回调接口
	 * 
	 * @param overlay
	 *            取消选中的覆盖物
	 */
	@Override
	public void onOverlayDeselected(Overlay overlay) {
		super.onOverlayDeselected(overlay);
		overlay.showCallout(false);
	}

	/**
	 * 当GLSurface创建完成时回调该方法。
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		// On the first call isInit is false, so it becomes true and the listener, if any, receives
		// onInitialized(true); every later call skips this block.
		if (!isInit) {
			isInit = true;
			if (mapLoadListener != null) {
				mapLoadListener.onInitialized(true);
			}

		}
	}

	/**
	 * 获取地图的宽
	 * 
	 * @return
	 */
	public int getMapWidth() {
		// Width is right minus left, e.g. a rectangle from 0 to 1080 gives 1080.
		return this.getViewRect().right - this.getViewRect().left;
	}

	/**
	 * 获取地图的高
	 * 
	 * @return
	 */
	public int getMapHeight() {
		// Height is bottom minus top, e.g. a rectangle from 0 to 1920 gives 1920.
		return this.getViewRect().bottom - this.getViewRect().top;
	}

	public void setMapLoadListener(OnLoadListener mapLoadListener) {
		this.mapLoadListener = mapLoadListener;
	}
}
