/*
 * Binds or unbinds an SN code for the session's current car on the OBD server, then copies the
 * result into the local CarInfo table. Each method reads the current session and the manager
 * singleton. It rejects bad state before any network call, sends a GET with the session token as a
 * header, and handles the reply in a listener. Bind reports 77 with an empty string on success and
 * 78 with a SnBindError otherwise. Unbind reports 79 or 80 with a SnUnbindError in the same way.
 * Callers learn the outcome only from these events.
 */
package com.ellaza.obd;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ellaza.android.net.HttpHandler;

import org.json.JSONObject;

/**
 * Used to deal with sn codes.
 */
class Sn {
  /**
   * Checks run in a fixed order: sn, then login token, then carId. Only the first failure is
   * reported. The token and carId fields are read with isEmpty, so they must be non-null.
   */
  static void bind(final String sn) {
    final SessionInfo info = SessionInfo.getCurrent();
    final Manager manager = Manager.getInstance();

    // 主控sdk：主要对平台返回的信息进行验证，若成功，则更新数据库信息。

    if (sn == null || sn.isEmpty()) {
      manager.notifyObdListeners(78,
          new SnBindError(SnBindError.Code.parameterError, "sn is null or empty."));
      return;
    }

    if (info.token.isEmpty()) {
      manager.notifyObdListeners(78,
          new SnBindError(SnBindError.Code.notLoggedIn, "User login is required."));
      return;
    }

    if (info.carId.isEmpty()) {
      manager.notifyObdListeners(78,
          new SnBindError(SnBindError.Code.emptyCarId, "Current carId is empty."));
      return;
    }

    // The sn comes from the argument while car_id comes from the session, so binding always
    // targets the session's current car.
    String url =
        manager.getObdServerHost() + "/user/sn/bind" + "?sn=" + sn + "&car_id=" + info.carId;
    final SdkHttpHandler http = manager.createHttpHandler();
    // createHttpHandler may yield null; that case is reported as a network error instead of being
    // thrown.
    if (http == null) {
      manager.notifyObdListeners(78,
          new SnBindError(SnBindError.Code.networkError, "Can not create SdkHttpHandler instance."));
      return;
    }

    http.setRequest(url, HttpHandler.HttpRequestType.GET);
    http.setHeader("token", info.token);

    // The reply is checked in layers: cancellation first, then the HTTP status, then whether JSON
    // is present, and only then the server's own jsonCode. An HTTP 200 with a non-200 jsonCode
    // still fails.
    http.setListener(new SdkHttpHandler.SdkHttpListener() {
      @Override
      public void onResponse(int responseCode, JSONObject jsonObj, int jsonCode) {
        if (http.isCancelled()) {
          manager.notifyObdListeners(78,
              new SnBindError(SnBindError.Code.requestCancelled, "HTTP request is cancelled."));
          return;
        }

        if (responseCode != 200) {
          manager.notifyObdListeners(78,
              new SnBindError(SnBindError.Code.networkError, "Response code is " + responseCode));
          return;
        }

        if (jsonObj == null) {
          manager.notifyObdListeners(78,
              new SnBindError(SnBindError.Code.responseDataError, "JSON parsing error."));
          return;
        }

        switch (jsonCode) {
          case 200: {
            // 操作：更新数据库。
            SQLiteDatabase db = manager.getUserDb();
            ContentValues values = new ContentValues();
            // optString returns an empty string for a missing key, so absent fields are written as
            // empty strings and do not keep old values.
            String btType = jsonObj.optString("btType");
            String btName = jsonObj.optString("btName");
            String sn = jsonObj.optString("sn");
            String snPwd = jsonObj.optString("snPwd");
            String mac = jsonObj.optString("mac");
            values.put("btType", btType);
            values.put("btName", btName);
            values.put("sn", sn);
            values.put("snPwd", snPwd);
            values.put("mac", mac);
            // The sn written here is the server's echoed value, which shadows the argument. The
            // update matches the session carId, and any count other than exactly one row is a
            // failure, for example 0 when that car is not in CarInfo.
            int rowsAffected = db.update("CarInfo", values, "carId=?", new String[] { info.carId });
            if (rowsAffected != 1) {
              manager.notifyObdListeners(78,
                  new SnBindError(SnBindError.Code.failToUpdateLocalCar,
                      "SQLite update fails, affected rows: " + rowsAffected));
              break;
            }

            manager.notifyObdListeners(77, "");
            break;
          }
          case 1010:
            manager.notifyObdListeners(78,
                new SnBindError(SnBindError.Code.noSuchCarId, "No such carId."));
            break;
          case 1030:
            manager.notifyObdListeners(78, new SnBindError(
                SnBindError.Code.snAlreadyBound, "SN code is already bound by other user."));
            break;
          case 1040:
            manager.notifyObdListeners(78,
                new SnBindError(SnBindError.Code.invalidSn, "SN code is invalid."));
            break;
          case 1050:
            manager.notifyObdListeners(78,
                new SnBindError(SnBindError.Code.carAlreadyBound, "Car is already bound."));
            break;
          case 1401:
            manager.notifyObdListeners(78,
                new SnBindError(SnBindError.Code.tokenExpired, "Token is expired."));
            break;
          // Any server code not listed above ends as responseDataError, with the code in the
          // message.
          default:
            manager.notifyObdListeners(78, new SnBindError(
                SnBindError.Code.responseDataError, "Unrecognized JSON code: " + jsonCode));
            break;
        }
      }
    });
    // Nothing after execute waits for the reply; results arrive only through the listener.
    http.execute();
  }

  /**
   * Unlike bind, this takes no argument and works on the sn already held in the session, which
   * must be non-empty.
   */
  static void unbind() {
    final SessionInfo info = SessionInfo.getCurrent();
    final Manager manager = Manager.getInstance();

    if (info.token.isEmpty()) {
      manager.notifyObdListeners(80,
          new SnUnbindError(SnUnbindError.Code.notLoggedIn, "User login is required."));
      return;
    }

    if (info.carId.isEmpty()) {
      manager.notifyObdListeners(80,
          new SnUnbindError(SnUnbindError.Code.emptyCarId, "Current carId is empty."));
      return;
    }

    if (info.sn.isEmpty()) {
      manager.notifyObdListeners(80,
          new SnUnbindError(SnUnbindError.Code.carNotBound, "Current car is not bound with SN code."));
      return;
    }

    // The request names the device by sn and the manager's product id. carId is checked above but
    // is only used afterwards for the local update.
    String url =
        manager.getObdServerHost() + "/user/sn/unbind" + "?sn=" + info.sn + "&product="
            + manager.getProductId();
    final SdkHttpHandler http = manager.createHttpHandler();
    if (http == null) {
      manager.notifyObdListeners(80,
          new SnUnbindError(SnUnbindError.Code.networkError, "Can not create SdkHttpHandler instance."));
      return;
    }

    http.setRequest(url, HttpHandler.HttpRequestType.GET);
    http.setHeader("token", info.token);

    http.setListener(new SdkHttpHandler.SdkHttpListener() {
      @Override
      public void onResponse(int responseCode, JSONObject jsonObj, int jsonCode) {
        if (http.isCancelled()) {
          manager.notifyObdListeners(80,
              new SnUnbindError(SnUnbindError.Code.requestCancelled, "HTTP request is cancelled."));
          return;
        }

        if (responseCode != 200) {
          manager.notifyObdListeners(80, new SnUnbindError(
              SnUnbindError.Code.networkError, "Network error, responseCode = " + responseCode));
          return;
        }

        if (jsonObj == null) {
          manager.notifyObdListeners(80,
              new SnUnbindError(SnUnbindError.Code.responseDataError, "JSON parsing error."));
          return;
        }

        switch (jsonCode) {
          case 200: {
            // 操作：更新数据库。
            SQLiteDatabase db = manager.getUserDb();
            ContentValues values = new ContentValues();
            // Clearing writes empty strings, not nulls, which matches how bind stores missing
            // fields.
            values.put("btType", "");
            values.put("btName", "");
            values.put("sn", "");
            values.put("mac", "");
            int rows = db.update("CarInfo", values, "carId=?", new String[] { info.carId });
            // This deletes every DeviceInfo row, with no where clause, before the row count check,
            // so it runs even when the CarInfo update misses.
            db.delete("DeviceInfo", null, null);

            if (rows != 1) {
              manager.notifyObdListeners(80, new SnUnbindError(
                  SnUnbindError.Code.failToUpdateLocalCar, "SQLite update fails, affected rows: "
                      + rows));
              break;
            }

            manager.notifyObdListeners(79, "");
            break;
          }
          case 1060:
            manager.notifyObdListeners(80,
                new SnUnbindError(SnUnbindError.Code.snNotBound, "SN code is not bound."));
            break;
          case 1401:
            manager.notifyObdListeners(80,
                new SnUnbindError(SnUnbindError.Code.tokenExpired, "Token is expired."));
            break;
          default:
            manager.notifyObdListeners(80, new SnUnbindError(
                SnUnbindError.Code.responseDataError, "Unrecognized JSON code: " + jsonCode));
            break;
        }
      }
    });
    http.execute();
  }

  public interface SnCallback {
    void onSuccess();

    void onFailure();
  }
}
