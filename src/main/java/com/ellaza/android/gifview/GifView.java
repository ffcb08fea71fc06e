/*
 * Plays an animated gif from a raw resource in a loop, drawn at the top-left corner. setGifImage
 * decodes the resource into mMovie and resets the start time. onMeasure sizes the view to the
 * movie. onDraw picks the frame from the time elapsed since the first draw, then schedules the
 * next frame while the view is visible.
 */
package com.ellaza.android.gifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 循环播放一张 gif 图片（资源文件），显示在左上角。
 */
@SuppressWarnings("deprecation")
public class GifView extends View {

	private Movie mMovie;
	/**
	 * Zero means playback has not started; onDraw replaces it with the time of the first frame it
	 * draws.
	 */
	private long mStartTime;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie 只能画在软件层上
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/** 从头播放资源 resId 里的 gif */
	public void setGifImage(int resId) {
		InputStream is = getResources().openRawResource(resId);
		try {
			mMovie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mStartTime = 0;
		// Layout is requested because onMeasure takes its size from the new movie's width and
		// height.
		requestLayout();
		invalidate();
	}

	/** 停止播放并释放图片 */
	public void clean() {
		mMovie = null;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// resolveSize lets an exact spec win over the movie size; for example, a 200px EXACTLY
			// width with a 120px movie measures 200.
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
					resolveSize(mMovie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mStartTime == 0) {
			mStartTime = now;
		}
		// A movie that reports no duration is treated as lasting 1000 ms, so the modulo below
		// never divides by zero.
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		// The elapsed time wraps at the duration; for example, 2500 ms into a 1000 ms gif shows
		// the frame at 500 ms.
		mMovie.setTime((int) ((now - mStartTime) % duration));
		mMovie.draw(canvas, 0, 0);
		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
