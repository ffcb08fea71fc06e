/*
 * Supplies the shared page-switch animations. Each constant is built once by slide or fade with a
 * 300 ms duration, and the same object is handed to every switch that names it, so changing one
 * affects every later use.
 */
package com.ellaza.android.obd.framework.model;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 页面切换动画。类加载时全部创建好，第一次使用前即可用。
 */
public final class MAnimation {
	private static final long DURATION = 300;

	/** 新页面从右侧进入 */
	public static final Animation push_left_in = slide(1f, 0f, 0f, 0f);
	/** 旧页面向左侧退出 */
	public static final Animation push_left_out = slide(0f, -1f, 0f, 0f);
	/** 新页面从左侧进入 */
	public static final Animation push_right_in = slide(-1f, 0f, 0f, 0f);
	/** 旧页面向右侧退出 */
	public static final Animation push_right_out = slide(0f, 1f, 0f, 0f);
	/** 从底部进入 */
	public static final Animation push_up_in = slide(0f, 0f, 1f, 0f);
	/** 向顶部退出 */
	public static final Animation push_up_out = slide(0f, 0f, 0f, -1f);
	/** 从顶部进入 */
	public static final Animation push_down_in = slide(0f, 0f, -1f, 0f);
	/** 向底部退出 */
	public static final Animation push_down_out = slide(0f, 0f, 0f, 1f);
	/** 从右侧半屏处进入 */
	public static final Animation push_left_part_in = slide(0.5f, 0f, 0f, 0f);
	public static final Animation fade_in = fade(0f, 1f);
	public static final Animation fade_out = fade(1f, 0f);
	/**
	 * Separate objects with the same values as fade_in and fade_out.
	 */
	public static final Animation fade_in_map1 = fade(0f, 1f);
	public static final Animation fade_out_map1 = fade(1f, 0f);

	private MAnimation() {
	}

	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		// Offsets are fractions of the parent's size: push_left_in moves from one parent width to
		// the right (1) to its place (0), and push_left_part_in starts half a width over.
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, fromY,
				Animation.RELATIVE_TO_PARENT, toY);
		a.setDuration(DURATION);
		return a;
	}

	private static Animation fade(float from, float to) {
		Animation a = new AlphaAnimation(from, to);
		a.setDuration(DURATION);
		return a;
	}
}
