/*
 * Error value delivered with a failed SN unbind. It is shaped like SnBindError but numbered on its
 * own, so the same int means different errors in the two classes.
 */
package com.ellaza.obd;

/**
 * sn码解绑失败事件
 *
 */
public class SnUnbindError {
  public int errCode;
  public String errMsg;

  public SnUnbindError(int errCode, String errMsg) {
    this.errCode = errCode;
    this.errMsg = errMsg;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("SnUnbindError [errCode=");
    builder.append(errCode);
    builder.append(", errMsg=");
    builder.append(errMsg);
    builder.append("]");
    return builder.toString();
  }

  /**
   * Only snNotBound and tokenExpired come from server jsonCodes, 1060 and 1401 in Sn.unbind; the
   * others are decided locally.
   */
  public class Code {
    public static final int none = 0;
    public static final int notLoggedIn = 1;
    public static final int emptyCarId = 2;
    public static final int carNotBound = 3;
    public static final int requestCancelled = 4;
    public static final int networkError = 5;
    public static final int responseDataError = 6;
    public static final int snNotBound = 7;
    public static final int failToUpdateLocalCar = 8;
    public static final int tokenExpired = 9;
  }
}
