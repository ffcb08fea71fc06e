package com.ellaza.android.obd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 圆环进度：从正上方顺时针画出 progress%（0-100）的圆弧，铺满 Drawable 的范围。
 */
public class CircleDrawable extends Drawable {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;

	public CircleDrawable(Context context) {
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setCricleProgressColor(int color) {
		mPaint.setColor(color);
		invalidateSelf();
	}

	/** 圆环宽度，单位像素 */
	public void setCircleWidth(float width) {
		mPaint.setStrokeWidth(width);
		invalidateSelf();
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		float half = mPaint.getStrokeWidth() / 2;
		mOval.set(getBounds());
		mOval.inset(half, half);
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
