/*
 * Converts dp values to pixels for the current display.
 */
package com.ellaza.obd.foundation.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

	/** dp转为像素，四舍五入 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 is 4.5, giving 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
