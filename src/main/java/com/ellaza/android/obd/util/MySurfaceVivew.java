/*
 * A plain SurfaceView subclass that adds no behaviour. Its two constructors allow it to be created
 * in code and inflated from XML layouts.
 */
package com.ellaza.android.obd.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 摄像头预览用的 SurfaceView（打开闪光灯时由 {@link CameraLightUtil} 使用）。
 */
public class MySurfaceVivew extends SurfaceView {

	public MySurfaceVivew(Context context) {
		super(context);
	}

	public MySurfaceVivew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
