/*
 * Result of one trend query: per-point items, an overall value, paging flags hasNext and hasPrev,
 * a hasTrip flag and an error code from the nested Error constants. Trend.getResult builds one
 * with outOfRange and no items when its native object is missing.
 */
package com.ellaza.obd;

import java.util.Arrays;

/**
 * 封装趋势查询结果。
 */
public final class TrendResult {
  public TrendResultDataItem[] items;
  public float overallValue; // 所有项的总体数值。
  public boolean hasNext; // 是否还有后面的数据。
  public boolean hasPrev; // 是否还有以前的数据。
  public boolean hasTrip; // 当前日期是否还有行驶记录。
  public int error; // 错误码。

  /**
   * error is 0, none, on success.
   */
  public class Error {
    public static final int none = 0;
    public static final int invalidDate = 1;
    public static final int outOfRange = 2;
    public static final int invalidField = 3;
  }

  public TrendResult(int error, TrendResultDataItem[] items, float overallValue, boolean hasNext,
      boolean hasPrev, boolean hasTrip) {
    this.error = error;
    this.items = items;
    this.overallValue = overallValue;
    this.hasNext = hasNext;
    this.hasPrev = hasPrev;
    this.hasTrip = hasTrip;
  }

  @Override
  public String toString() {
    return "TrendResult [error=" + error + ", items=" + Arrays.toString(items) + ", overallValue="
        + overallValue + ", hasNext=" + hasNext + ", hasPrev=" + hasPrev + ", hasTrip=" + hasTrip
        + "]";
  }

}
