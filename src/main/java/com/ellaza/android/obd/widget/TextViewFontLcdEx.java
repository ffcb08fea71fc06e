/*
 * A text view that loads a seven-segment-style font from assets and formats gauge numbers to a
 * fixed width.
 */
package com.ellaza.android.obd.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 用液晶数字字体（assets/fonts/lcd.ttf）显示的 TextView，附带仪表数字的格式化。
 */
public class TextViewFontLcdEx extends TextView {

	private static final String FONT_PATH = "fonts/lcd.ttf";
	/**
	 * Shared by every instance, so the asset is read only by the first constructor that finds it
	 * null.
	 */
	private static Typeface sLcdTypeface;

	public TextViewFontLcdEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (sLcdTypeface == null) {
			sLcdTypeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
		}
		setTypeface(sLcdTypeface);
	}

	/** 至少三位的整数，不足补 0，如 45 显示 "045" */
	public void setTextFormat000(int value) {
		// Locale.US keeps ASCII digits on any device locale; a negative value keeps its sign
		// inside the width, so -5 gives "-05".
		setText(String.format(Locale.US, "%03d", value));
	}

	/** 一位小数、整数部分至少两位，如 5.26 显示 "05.3" */
	public void setTextFormat00dot0(float value) {
		setText(String.format(Locale.US, "%04.1f", value));
	}
}
