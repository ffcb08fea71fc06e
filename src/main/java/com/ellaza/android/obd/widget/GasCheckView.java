/*
 * A horizontal slider that draws a pointer bitmap over a 0 to 50 scale, set by setData or by
 * touch. The clamped input is stored and drawn as it is, and nothing is drawn while the value is
 * still the initial -1.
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

public class GasCheckView extends LinearLayout {

	private float gasCount = -1;
	private Paint paint;
	private Bitmap pointer;
	private float tvWidth;
	private float scale;

	public GasCheckView(Context context) {
		super(context);
	}

	public GasCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getValue() {
		return gasCount;
	}

	public void setData(float data) {
		if (data > 50) {
			data = 50;
		}
		if (data < 0) {
			data = 0;
		}
		gasCount = data;
		this.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A sixth of the width is margin, split between both ends. A width of 600 gives tvWidth
		// 100 and scale (600 - 100) / 50 = 10 pixels per unit.
		tvWidth = getMeasuredWidth() / 6f;
		scale = (getMeasuredWidth() - tvWidth) / 50f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (gasCount != -1) {
			if (pointer == null) {
				pointer = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_gas_check);
			}
			float left = tvWidth / 2;
			// If measuring left scale at 0, it is worked out again from the current width.
			if (scale == 0) {
				scale = (getWidth() - tvWidth) / 50f;
			}
			left += gasCount * scale;
			// When the center is exactly 0, the bitmap's left edge goes to half its width instead
			// of being centered there.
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

	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		// A touch in the left margin gives 0 and one in the right margin gives 50. Between them
		// the value is (x - tvWidth / 2) / scale, so x 250 gives 20.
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
