/*
 * Serializes a SensorCheckObdCheckDetail to a JSON string with a new Gson instance per call,
 * returning an empty string for null input.
 */
package com.ellaza.android.obd.control;

import com.google.gson.Gson;
import com.ellaza.obd.SensorCheckObdCheckDetail;

public class EngineJsonHelp {
    public final static String TAG = EngineJsonHelp.class.getSimpleName();


    public static String toJson(SensorCheckObdCheckDetail checkDetail) {
        if (null == checkDetail) {
            return "";
        }

        Gson gson = new Gson();
        return gson.toJson(checkDetail);
    }
}
