package com.ellaza.android.obd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ellaza.obd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：横轴 countX 个点，每个点下面写它的标签；纵轴从 0 到最大值分 countY 格，
 * 每格一条横线和刻度值。每条线把相邻的点用直线连起来。
 */
public class LineChartView extends View {

	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Integer> mColors = new ArrayList<Integer>();
	private final List<List<Float>> mValues = new ArrayList<List<Float>>();
	private List<String> mLabels = new ArrayList<String>();
	private int mCountX;
	private int mCountY = 1;

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics()));
		mGridPaint.setColor(Color.LTGRAY);
		mTextPaint.setColor(Color.GRAY);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				getResources().getDisplayMetrics()));
	}

	/** 横轴的点数 */
	public void setCountX(int countX) {
		mCountX = countX;
		invalidate();
	}

	/** 纵轴分几格 */
	public void setCountY(int countY) {
		mCountY = Math.max(1, countY);
		invalidate();
	}

	/**
	 * 加一条线。color 为 null 时用 R.color.linechart；labels 是横轴标签，values 是各点的值。
	 */
	public void addLine(Integer color, List<String> labels, List<Float> values) {
		mColors.add(color != null ? color : getResources().getColor(R.color.linechart));
		mLabels = labels;
		mValues.add(values);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int countX = mCountX > 0 ? mCountX : mLabels.size();
		if (countX == 0) {
			return;
		}
		float max = 0;
		for (List<Float> line : mValues) {
			for (Float v : line) {
				max = Math.max(max, v);
			}
		}
		if (max <= 0) {
			max = 1;
		}
		float textHeight = mTextPaint.getTextSize();
		float left = mTextPaint.measureText(String.valueOf(max)) + textHeight / 2;
		float top = textHeight;
		float bottom = getHeight() - textHeight * 2;
		float stepX = (getWidth() - left) / countX;

		// 纵轴刻度
		for (int i = 0; i <= mCountY; i++) {
			float y = bottom - (bottom - top) * i / mCountY;
			canvas.drawLine(left, y, getWidth(), y, mGridPaint);
			String value = String.valueOf(Math.round(max * i / mCountY * 10) / 10f);
			canvas.drawText(value, 0, y + textHeight / 3, mTextPaint);
		}
		// 横轴标签
		for (int i = 0; i < countX && i < mLabels.size(); i++) {
			String label = mLabels.get(i);
			float x = left + stepX * (i + 0.5f) - mTextPaint.measureText(label) / 2;
			canvas.drawText(label, x, bottom + textHeight * 1.5f, mTextPaint);
		}
		// 折线
		for (int l = 0; l < mValues.size(); l++) {
			List<Float> line = mValues.get(l);
			mLinePaint.setColor(mColors.get(l));
			for (int i = 1; i < line.size() && i < countX; i++) {
				float x0 = left + stepX * (i - 0.5f);
				float x1 = left + stepX * (i + 0.5f);
				float y0 = bottom - (bottom - top) * line.get(i - 1) / max;
				float y1 = bottom - (bottom - top) * line.get(i) / max;
				canvas.drawLine(x0, y0, x1, y1, mLinePaint);
			}
		}
	}
}
