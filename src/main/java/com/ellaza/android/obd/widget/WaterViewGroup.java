/*
 * Draws a round 0-100 score gauge behind its children: either a coloured fill that rises from the
 * bottom, or an arc stroked with a gradient. An optional image sits at the centre and an optional
 * cover is drawn over everything. Each child is centred and then shifted by the configured
 * offsets. An animation moves the score shown on screen toward a target in steps posted on this
 * view; each step calls invalidate so that onDraw reads the new score. Detaching the view removes
 * any step still pending.
 */
package com.ellaza.android.obd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.obd.R;

/**
 * 圆形分数球（0-100）。type_draw 为 0 时按分数从底部画“水位”，为 1 时画分数对应的圆弧；
 * 子 View 居中摆放并按 child_off_x/child_off_y 偏移，src 画在圆心，cover_src 盖在最上层。
 * {@link #startAnimation(int)} 分 20 帧（每帧 time_frame 毫秒）从当前分数过渡到目标分数。
 */
public class WaterViewGroup extends ViewGroup {

	/** 未设置颜色时用的应用主色 */
	private static final int DEFAULT_COLOR = 0xFF35BDB2;
	private static final int TYPE_WATER = 0;
	private static final int TYPE_ARC = 1;
	/**
	 * Must divide 100 so that the last frame lands exactly on 100 percent, where mFrame stops
	 * posting itself.
	 */
	private static final int PERCENT_STEP = 5;

	private final float mAngleStart;
	private final float mSpanPercent;
	private final int mChildOffX;
	private final int mChildOffY;
	private final int mTimeFrame;
	private final int mTypeDraw;
	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mWaterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mCirclePath = new Path();
	private final RectF mOval = new RectF();
	private final Matrix mShaderMatrix = new Matrix();
	private Drawable mSrc;
	private Drawable mCover;

	private int[] mLimits = { 100 };
	private int[] mLimitColors = { DEFAULT_COLOR };
	private int[] mArcColors = { DEFAULT_COLOR, DEFAULT_COLOR };

	/** 当前显示的分数，以及动画的起点、终点和进度（百分比） */
	private int mCurrent;
	private int mFrom;
	private int mTarget;
	private int mPercent;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			mPercent += PERCENT_STEP;
			// Integer arithmetic: going from 20 to 80, at 35 percent this gives 20 + 60*35/100 =
			// 41, and at 100 percent it gives exactly 80.
			mCurrent = mFrom + (mTarget - mFrom) * mPercent / 100;
			invalidate();
			if (mPercent < 100) {
				postDelayed(this, mTimeFrame);
			}
		}
	};

	public WaterViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroup skips onDraw by default; without this call the circle, the fill and the arc
		// would not be drawn.
		setWillNotDraw(false);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaterViewGroup);
		mAngleStart = a.getFloat(R.styleable.WaterViewGroup_angle_start, -90);
		mBackgroundPaint.setColor(a.getColor(R.styleable.WaterViewGroup_background_color, Color.TRANSPARENT));
		mChildOffX = a.getDimensionPixelOffset(R.styleable.WaterViewGroup_child_off_x, 0);
		mChildOffY = a.getDimensionPixelOffset(R.styleable.WaterViewGroup_child_off_y, 0);
		mCover = a.getDrawable(R.styleable.WaterViewGroup_cover_src);
		// The share of a full turn that a score of 100 covers; 0.75 makes 100 an arc of 270
		// degrees.
		mSpanPercent = a.getFloat(R.styleable.WaterViewGroup_span_percent, 1f);
		mSrc = a.getDrawable(R.styleable.WaterViewGroup_src);
		mArcPaint.setStrokeWidth(a.getDimension(R.styleable.WaterViewGroup_stroke_width, 10));
		mTimeFrame = a.getInt(R.styleable.WaterViewGroup_time_frame, 30);
		mTypeDraw = a.getInt(R.styleable.WaterViewGroup_type_draw, TYPE_WATER);
		a.recycle();
		// Stroke style makes the arc a ring rather than a filled wedge.
		mArcPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * 水位颜色：分数不大于 limits[i] 时用 colors[i]，多个满足时后面的生效。
	 * 如 {100, 79} 配 {a, b}：80 分用 a，60 分用 b。
	 */
	public void setRectLimit(int[] limits, int[] colors) {
		mLimits = limits;
		mLimitColors = colors;
		invalidate();
	}

	/** 圆弧的起止两种颜色，沿圆弧渐变 */
	public void setArcColor(int[] colors) {
		mArcColors = colors;
		invalidate();
	}

	/** 圆心图片，需再调用 {@link #invalidateMyView()} 刷新 */
	public void setSrc(Drawable src) {
		mSrc = src;
	}

	public void invalidateMyView() {
		invalidate();
	}

	/** 从当前分数动画到 score（限制在 0-100） */
	public void startAnimation(int score) {
		removeCallbacks(mFrame);
		// Starting from the score currently shown, even part-way through an animation, lets a new
		// target carry on from there without a jump.
		mFrom = mCurrent;
		mTarget = Math.max(0, Math.min(100, score));
		mPercent = 0;
		// Posted rather than run, so the first frame comes on a later turn of the looper and
		// already moves the score 5 percent.
		post(mFrame);
	}

	protected boolean drawsWater() {
		return mTypeDraw == TYPE_WATER;
	}

	protected boolean drawsArc() {
		return mTypeDraw == TYPE_ARC;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// Each child may be as large as this view but no larger, in both directions.
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A 100 px child in a 300 px group with an offset of 10 starts at 110.
			int left = (getWidth() - child.getMeasuredWidth()) / 2 + mChildOffX;
			int top = (getHeight() - child.getMeasuredHeight()) / 2 + mChildOffY;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the stroke width is kept inside the view so the arc is not clipped; this also
		// shrinks the water circle. With the default 10 px stroke in a 200 px square, the radius
		// is 95.
		float radius = Math.min(cx, cy) - mArcPaint.getStrokeWidth() / 2;
		canvas.drawCircle(cx, cy, radius, mBackgroundPaint);
		if (drawsWater()) {
			drawWater(canvas, cx, cy, radius);
		}
		if (drawsArc()) {
			drawArc(canvas, cx, cy, radius);
		}
		if (mSrc != null) {
			int w = mSrc.getIntrinsicWidth();
			int h = mSrc.getIntrinsicHeight();
			mSrc.setBounds((int) (cx - w / 2f), (int) (cy - h / 2f), (int) (cx + w / 2f), (int) (cy + h / 2f));
			mSrc.draw(canvas);
		}
	}

	private void drawWater(Canvas canvas, float cx, float cy, float radius) {
		int color = DEFAULT_COLOR;
		for (int i = 0; i < mLimits.length; i++) {
			// There is no break, so the last limit the score is under wins; if none matches,
			// DEFAULT_COLOR stays. colors needs at least as many entries as limits.
			if (mCurrent <= mLimits[i]) {
				color = mLimitColors[i];
			}
		}
		mWaterPaint.setColor(color);
		mCirclePath.reset();
		mCirclePath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mCirclePath);
		// Score 0 puts the top at the bottom edge and score 100 at the top edge. With cy 100,
		// radius 95 and score 50, top is 100 + 95 - 95 = 100, the centre.
		float top = cy + radius - 2 * radius * mCurrent / 100;
		canvas.drawRect(cx - radius, top, cx + radius, cy + radius, mWaterPaint);
		canvas.restore();
	}

	private void drawArc(Canvas canvas, float cx, float cy, float radius) {
		// Rebuilt on each draw and rotated by the start angle, so the first colour begins where
		// the arc starts rather than at three o'clock.
		SweepGradient shader = new SweepGradient(cx, cy, mArcColors, null);
		mShaderMatrix.setRotate(mAngleStart, cx, cy);
		shader.setLocalMatrix(mShaderMatrix);
		mArcPaint.setShader(shader);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// With span 1 and score 75, the arc runs 270 degrees from the start angle.
		canvas.drawArc(mOval, mAngleStart, 360 * mSpanPercent * mCurrent / 100, false, mArcPaint);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The cover is drawn after the children so that it lies over them.
		super.dispatchDraw(canvas);
		if (mCover != null) {
			mCover.setBounds(0, 0, getWidth(), getHeight());
			mCover.draw(canvas);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes any pending frame so it does not keep running or invalidating once the view is
		// off the window.
		removeCallbacks(mFrame);
		super.onDetachedFromWindow();
	}
}
