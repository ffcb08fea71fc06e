/*
 * Turns on both the water and the arc drawing hooks of WaterViewGroup and inherits everything else
 * unchanged.
 */
package com.ellaza.android.obd.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 同时画水位和圆弧的分数球（不看 type_draw），其余同 {@link WaterViewGroup}。
 */
public class WaterViewGroupEx extends WaterViewGroup {

	public WaterViewGroupEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean drawsWater() {
		return true;
	}

	@Override
	protected boolean drawsArc() {
		return true;
	}
}
