/*
 * Draws a list of percentages as wedges next to each other in a circle at the centre of the view.
 * The wedges start at twelve o'clock and run clockwise, and each entry's colour is chosen by its
 * index.
 */
package com.ellaza.android.obd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图：每项是一个百分比，从正上方顺时针依次画成扇形，颜色依次为绿、黄、蓝、红、浅绿。
 * 不是数字的项（如总时间为 0 时的 NaN）不画。
 */
public class PieChart extends View {

	private static final int[] COLORS = { 0xFF4CAF50, 0xFFFFC107, 0xFF2196F3, 0xFFF44336, 0xFF8BC34A };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private List<Float> mPercentages = new ArrayList<Float>();

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(List<Float> percentages) {
		mPercentages = percentages;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle fits the shorter side: a 200x100 view gets radius 50, centred at (100, 50).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		mOval.set(getWidth() / 2f - radius, getHeight() / 2f - radius,
				getWidth() / 2f + radius, getHeight() / 2f + radius);
		float start = -90;
		for (int i = 0; i < mPercentages.size(); i++) {
			float percent = mPercentages.get(i);
			// A NaN entry leaves start where it was, so the next wedge closes the gap, but that
			// entry's colour slot is still used up because the colour follows i.
			if (Float.isNaN(percent)) {
				continue;
			}
			// Percent to degrees: 25 gives a sweep of 90.
			float sweep = 360 * percent / 100;
			mPaint.setColor(COLORS[i % COLORS.length]);
			canvas.drawArc(mOval, start, sweep, true, mPaint);
			start += sweep;
		}
	}
}
