/*
 * Builds requests that save and read a user's car on the server, and copies saved values into the
 * local car record. saveCarInfo is the combined path. It calls uploadRemoteCarInfo, which posts a
 * JSON body holding the session user id, the car id and every map entry. Only when that request
 * succeeds does it load the local UserCar by id, fill it through fillPropertiesToCarEntity and
 * save it. The public key constants serve both as JSON field names and as the keys the fill step
 * looks for. Both requests send the current session token in a token header.
 */
package com.ellaza.android.obd.view.car.repo;

import android.util.Log;

import com.ellaza.android.framework.base.RespoCallback;
import com.ellaza.android.obd.util.URLConfigs;
import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.Util;
import com.ellaza.obd.car.CarDao;
import com.ellaza.obd.foundation.net.HttpCallback;
import com.ellaza.obd.foundation.net.HttpPara;
import com.ellaza.obd.foundation.net.HttpResponse;
import com.ellaza.obd.foundation.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汽车信息 数据仓库，提供获取汽车信息接口
 */
public class CarRepository {
    private static final String TAG = "CarRepository";

    // 汽车信息
    public static final String LAST_MAINTENANCE_DATE = "maintain_time";
    /**
     * The date keys carry millisecond timestamps as decimal strings, which the fill step reads
     * with Long.parseLong.
     */
    public static final String INSURE_TIME = "insure_time";
    public static final String BUY_TIME = "buy_time";
    /**
     * The two mileage keys carry whole numbers that the fill step multiplies by 1000 before
     * storing.
     */
    public static final String MAINTAIN_LENGTH = "maintain_length";
    public static final String DRIVERING_LENGTH = "drivering_length";
    public static final String CAR_CODE = "car_code";
    public static final String SPEED_CORRECT = "speedCorrect";
    public static final String USER_ID = "user_id";
    public static final String CAR_ID = "car_id";
    public static final String CAR_MODEL_ID = "car_model_id";
    public static final String VIN_MANUAL = "vin_manual";

    /**
     * 更新远程汽车信息
     *
     * @param carInfo  键值对应结构的汽车信息
     * @param callback HTTP 请求结果回调接口
     */
    public static void uploadRemoteCarInfo(String car_id, HashMap<String, String> carInfo, HttpCallback callback) {
        // A null or empty map is rejected with a NullPointerException before any request is built,
        // so callers must pass at least one property.
        if (carInfo == null || carInfo.size() == 0) {
            throw new NullPointerException();
        }

        HashMap<String, String> header = new HashMap<>();
        header.put("token", SessionInfo.getCurrent().token);

        JSONObject jsonObject = new JSONObject();
        try {
            // user_id and car_id are put first, so a map entry with either key replaces them,
            // because JSONObject.put overwrites an existing name.
            jsonObject.put(USER_ID, SessionInfo.getCurrent().userId);
            jsonObject.put(CAR_ID, car_id);
            for (Map.Entry<String, String> entry : carInfo.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the body is still sent with whatever
            // fields were added before it.
            e.printStackTrace();
        }

        String jsonCar = jsonObject.toString();
        HttpUtil.postBodyString(URLConfigs.UPDATE_CAR_INFO, true, header, jsonCar, callback, null);
    }

    /**
     * 查询远程汽车信息
     *
     * @param callback HTTP 请求结果回调接口
     */
    public static void queryRemoteCarInfo(HttpCallback callback) {
        // No car id is sent here; the server receives only the session token as a header and the
        // session user id as a parameter.
        HttpPara header = new HttpPara.Builder().put("token", SessionInfo.getCurrent().token).get();
        String user_id = SessionInfo.getCurrent().userId;
        HttpPara para = new HttpPara.Builder().put("user_id", user_id).get();
        HttpUtil.post("http://service.example/api2/user/car/query", header, para, callback, null);
    }

    /**
     * 保存汽车信息到本地和远程
     */
    public static void saveCarInfo(final String car_id, final HashMap<String, String> carProperies, final RespoCallback respoCallback) {
        // The local record is written only in onSuccess. On failure the local UserCar is left
        // unchanged and the exception is passed to respoCallback.
        uploadRemoteCarInfo(car_id, carProperies, new HttpCallback() {
            @Override
            public void onSuccess(int httpCode, String data, HttpResponse httpResponse) {
                Log.d(TAG, "## 更新远程车型成功");

                // The local car is loaded by the same car_id that was uploaded, updated in place
                // with the uploaded values, then saved.
                UserCar userCar = CarDao.getUserCarByID(car_id);
                fillPropertiesToCarEntity(userCar, carProperies);
                CarDao.saveLocalUserCar(userCar);

                if (respoCallback != null) {
                    respoCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(int httpCode, Exception e, HttpResponse httpResponse) {
                if (respoCallback != null) {
                    respoCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * 汽车信息键值对填充到实体中
     *
     * @param userCar      实体
     * @param carProperies 键值对
     * @return 返回填充完成的实体
     */
    private static UserCar fillPropertiesToCarEntity(UserCar userCar, HashMap<String, String> carProperies) {
        // Only keys present in the map are applied, and other UserCar fields keep their stored
        // values. A non-numeric value under a numeric key throws NumberFormatException inside the
        // HTTP success callback, before the local save and before respoCallback is told.
        if (carProperies.containsKey(LAST_MAINTENANCE_DATE)) {
            Long t = Long.parseLong(carProperies.get(LAST_MAINTENANCE_DATE));
            userCar.lastMaintenanceDate = longToDateTime(t);
        }

        if (carProperies.containsKey(INSURE_TIME)) {
            Long t = Long.parseLong(carProperies.get(INSURE_TIME));
            userCar.insuranceDate = longToDateTime(t);
        }

        if (carProperies.containsKey(BUY_TIME)) {
            Long t = Long.parseLong(carProperies.get(BUY_TIME));
            userCar.purchaseDate = longToDateTime(t);
        }

        if (carProperies.containsKey(VIN_MANUAL)) {
            String vin = carProperies.get(VIN_MANUAL);
            userCar.vinManually = vin;
        }

        if (carProperies.containsKey(MAINTAIN_LENGTH)) {
            int lastMaintenanceMileage = Integer.parseInt(carProperies.get(MAINTAIN_LENGTH));
            // Stored as 1000 times the entered value, e.g. "12" becomes 12000. This is int
            // arithmetic, so an entry above 2147483 wraps around.
            userCar.lastMaintenanceMileage = lastMaintenanceMileage * 1000;
        }

        if (carProperies.containsKey(DRIVERING_LENGTH)) {
            int totalMileage = Integer.parseInt(carProperies.get(DRIVERING_LENGTH));
            userCar.totalMileage = totalMileage * 1000;
        }

        if (carProperies.containsKey(SPEED_CORRECT)) {
            int speedCorrect = Integer.parseInt(carProperies.get(SPEED_CORRECT));
            // The speed correction is stored as the parsed integer, with no scaling.
            userCar.speedCorrect = speedCorrect;
        }

        if (carProperies.containsKey(CAR_CODE)) {
            String carcode = carProperies.get(CAR_CODE);
            userCar.licensePlate = carcode;
        }

        return userCar;
    }

    /**
     * 毫秒值转换为 DateTime
     *
     * @param timeMillis 毫秒值
     */
    public static DateTime longToDateTime(long timeMillis) {
        // The value is handed to Util as a UTC timestamp in milliseconds, so a caller must not
        // pass seconds.
        DateTime date = Util.createDateTimeFromUtcTimestampInMs(timeMillis);
        return date;
    }
}
