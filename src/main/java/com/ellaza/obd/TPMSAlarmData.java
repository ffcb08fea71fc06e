/*
 * Holds an alarm record: an int type, two float readings returned by getPa and getDegree, and an
 * int array. The private constructor sets them all, and getData hands back the stored array
 * itself.
 */
package com.ellaza.obd;

public class TPMSAlarmData {
  private static final String TAG = "[TPMSAlarmData]";
  private float attPa;
  private float attDegree;
  int mType;
  private int[] attStatus;

  private TPMSAlarmData(int type, float pa, float degree, int[] data) {
    mType = type;
    attPa = pa;
    attDegree = degree;
    attStatus = data;
  }

  public int getType() {
    return mType;
  }

  public float getPa() {
    return attPa;
  }

  public float getDegree() {
    return attDegree;
  }

  public int[] getData() {
    return attStatus;
  }
}
