package com.ellaza.android.obd.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数字格式化，四舍五入。The decimal point is always '.', so the text can be read back with
 * Float.parseFloat.
 */
public class DecFormatUtil {

	/** 保留1位小数，如 3.14 -> "3.1" */
	public static String format2dot1(double value) {
		return format("#0.0", value);
	}

	/** 保留2位小数，如 3.146 -> "3.15" */
	public static String format2dot2(double value) {
		return format("#0.00", value);
	}

	/** 保留2位小数，整数部分可到3位，如 123.456 -> "123.46" */
	public static String format3dot2(double value) {
		return format("##0.00", value);
	}

	private static String format(String pattern, double value) {
		DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(value);
	}
}
