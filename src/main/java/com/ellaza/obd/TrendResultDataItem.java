/*
 * One trend point: a float value paired with a long time, both public and set by the constructor.
 */
package com.ellaza.obd;

public final class TrendResultDataItem {
  public float value;
  public long time;

  public TrendResultDataItem(float value, long time) {
    this.value = value;
    this.time = time;
  }

  @Override
  public String toString() {
    return "TrendResultDataItem [value=" + value + ", time=" + time + "]";
  }

}
