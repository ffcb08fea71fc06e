/*
 * A horizontal slider that draws a pointer bitmap over a 0 to 50 scale and lets a touch set its
 * value. onMeasure keeps a sixth of the width as margin, half at each end, and splits the rest
 * into 50 steps. onDraw places the pointer from the stored value, and onTouchEvent maps a touch
 * back to a value. Nothing is drawn while the value is still the initial -1.
 */
package com.ellaza.android.obd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.ellaza.obd.R;

public class GasCheckMergeTripView extends LinearLayout {

	private float gasCounts = -1;
	private Paint paint;
	private Bitmap pointer;
	private float tvWidth;
	private float scale;

	public GasCheckMergeTripView(Context context) {
		super(context);
	}

	public GasCheckMergeTripView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getValue() {
		return gasCounts;
	}

	/**
	 * Clamps to 0..50, then stores data / 2 + 5, so 20 is kept as 15 and getValue returns that
	 * mapped number.
	 */
	public void setData(float data) {
		if (data > 50) {
			data = 50;
		}
		if (data < 0) {
			data = 0;
		}
		gasCounts = data / 2 + 5;
		this.invalidate();
	}
	
	/**
	 * Stores the clamped input without mapping it; the flag is not read.
	 */
	public void setData(float data, boolean sss) {
		if (data > 50) {
			data = 50;
		}
		if (data < 0) {
			data = 0;
		}
		gasCounts = data;
		this.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		tvWidth = getMeasuredWidth() / 6f;
		scale = (getMeasuredWidth() - tvWidth) / 50f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (gasCounts != -1) {
			if (pointer == null) {
				pointer = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_gas_check);
			}
			float left = tvWidth / 2;
			if (scale == 0) {
				scale = (getWidth() - tvWidth) / 50f;
			}
			// Undoes the mapping from setData: (15 - 5) * 2 = 20 steps. At width 600, tvWidth is
			// 100 and scale is 10, so the center is 50 + 200 = 250.
			left += (gasCounts - 5) * 2 * scale;
			if (left == 0) {
				left = pointer.getWidth() / 2;
			} else {
				left -= pointer.getWidth() / 2;
			}
			if (paint == null) {
				paint = new Paint();
			}
			canvas.drawBitmap(pointer, left, 0, paint);
		}

	}

	/**
	 * Returning true keeps the move events coming, so the pointer follows a drag.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		if (x < tvWidth / 2) {
			setData(0);
		} else if (x > getWidth() - tvWidth / 2) {
			setData(50);
		} else {
			float left = x - tvWidth / 2;
			setData(left / scale);
		}
		return true;
	}
}
