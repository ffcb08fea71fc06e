/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The map view. Here it is a plain View with no renderer: nothing is drawn and no GL surface is
 * made. Once it is first laid out with a size, it calls onSurfaceCreated (on the UI thread, with
 * no GL objects), as the map does when its surface is made; no other on... callback below is
 * called by the view itself. They exist so subclasses can override them; the base versions do
 * nothing.
 */
public class MapView extends View {
    private final MapRenderer mRenderer = new MapRenderer();
    private final ZoomView mZoomView;
    private boolean mSurfaceCreated;

    public MapView(Context context) {
        super(context);
        mZoomView = new ZoomView(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mZoomView = new ZoomView(context);
    }

    /** Holds the overlays, annotations and view of this map. */
    public MapRenderer getMapRenderer() {
        return mRenderer;
    }

    /** The zoom control of this map. It isn't added to any layout here. */
    public ZoomView getZoomView() {
        return mZoomView;
    }

    /** This view's area in its own coordinates: (0, 0, width, height). */
    public Rect getViewRect() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mSurfaceCreated && right > left && bottom > top) {
            mSurfaceCreated = true;
            post(new Runnable() {
                @Override
                public void run() {
                    onSurfaceCreated(null, null);
                }
            });
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void onLongPressDown(Point pt) {
    }

    public void onLongPressUp(Point pt) {
    }

    public void onCameraChanged(int type) {
    }

    public void onCameraAnimationEnded() {
    }

    public void onAnnotationDeselected(Annotation annotation) {
    }

    public void onPoiDeselected(String uid, Point pt) {
    }

    public void onOverlayDeselected(Overlay overlay) {
    }
}
