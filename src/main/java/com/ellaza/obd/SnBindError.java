/*
 * Error value delivered with a failed SN bind. It holds a numeric code from the nested Code
 * constants and a readable message, both public and mutable. toString prints them as SnBindError
 * [errCode=..., errMsg=...].
 */
package com.ellaza.obd;

/**
 * sn码绑定错误回调
 *
 */
public class SnBindError {
  public int errCode;
  public String errMsg;

  public SnBindError(int errCode, String errMsg) {
    this.errCode = errCode;
    this.errMsg = errMsg;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("SnBindError [errCode=");
    builder.append(errCode);
    builder.append(", errMsg=");
    builder.append(errMsg);
    builder.append("]");
    return builder.toString();
  }

  /**
   * These are plain int constants, not an enum, so errCode can hold any int. Codes 7 to 10 and 12
   * map from server jsonCodes in Sn.bind; the rest are raised on the client side.
   */
  public class Code {
    public static final int none = 0;
    public static final int parameterError = 1;
    public static final int notLoggedIn = 2;
    public static final int emptyCarId = 3;
    public static final int requestCancelled = 4; // HTTP请求已被取消
    public static final int networkError = 5; // 网络错误，包括HTTP响应码不为200，无法创建http实例等
    public static final int responseDataError = 6; // 响应数据有误，包括响应数据为null，json数据格式有误，以及无法识别的json响应代码
    public static final int noSuchCarId = 7; // serverCode = 1010
    public static final int snAlreadyBound = 8; // serverCode = 1030
    public static final int invalidSn = 9; // serverCode = 1040
    public static final int carAlreadyBound = 10; // serverCode = 1050
    public static final int failToUpdateLocalCar = 11; // 向平台更新carId的sn码后，成功，但更新本地数据库时失败
    public static final int tokenExpired = 12; // serverCode = 1401
  }
}
