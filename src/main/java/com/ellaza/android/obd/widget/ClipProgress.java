package com.ellaza.android.obd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按进度（0-100）从左往右露出图片的一部分，如进度 30 只显示图片左边 30% 的宽度。
 */
public class ClipProgress extends ImageView {

	private int mProgress;

	public ClipProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipRect(0, 0, getWidth() * mProgress / 100, getHeight());
		super.onDraw(canvas);
		canvas.restore();
	}
}
