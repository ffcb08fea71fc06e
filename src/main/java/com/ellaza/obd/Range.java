/*
 * Plain mutable pair of int bounds, with a toString that prints both for logging.
 */
package com.ellaza.obd;

/**
 * 整数范围，下限lower和上限upper（如电池电压预警范围）
 */
public final class Range {
	public int lower;
	public int upper;

	public Range(int lower, int upper) {
		this.lower = lower;
		this.upper = upper;
	}

	@Override
	public String toString() {
		return "Range [lower=" + lower + ", upper=" + upper + "]";
	}
}
