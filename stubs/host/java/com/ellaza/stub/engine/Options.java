/* Stand-in for the OBD engine (the maker's JNI library): the user's options it keeps, in its user database. */
package com.ellaza.stub.engine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellaza.obd.Manager;
import com.ellaza.obd.OilSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Options the engine keeps in its user database's OptionExt table (key, value): the fuel price
 * setting, the log reporter, the compact service and uploading only over Wi-Fi. Before the SDK
 * is initialised the flags read false and nothing is stored.
 */
final class Options {
    static final String LOG_REPORTER = "logReporter";
    static final String COMPACT_SERVICE = "compactService";
    static final String WIFI_ONLY = "uploadUnderWifiOnly";
    private static final String OIL = "oilSetting";

    private Options() {
    }

    static String get(String key) {
        SQLiteDatabase db = db();
        if (db == null) {
            return null;
        }
        try (Cursor c = db.query("OptionExt", new String[] { "value" }, "key = ?", new String[] { key }, null, null,
                null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static boolean set(String key, String value) {
        SQLiteDatabase db = db();
        if (db == null) {
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("key", key);
        v.put("value", value);
        return db.insertWithOnConflict("OptionExt", null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** The user database once the SDK is up (Manager's getter opens it, which before init has no file yet). */
    private static SQLiteDatabase db() {
        return Manager.getInstance().isInited() ? Manager.getInstance().getUserDb() : null;
    }

    static boolean flag(String key) {
        return "1".equals(get(key));
    }

    static boolean setFlag(String key, boolean on) {
        return set(key, on ? "1" : "0");
    }

    /** The stored fuel price setting; with none stored, no area and no price. */
    static OilSetting oilSetting() {
        String s = get(OIL);
        if (s == null) {
            return new OilSetting("", "", "", 0, 0, false, 0);
        }
        try {
            JSONObject o = new JSONObject(s);
            return new OilSetting(o.optString("areaId"), o.optString("areaName"), o.optString("typeName"),
                    o.getInt("typeLabelNumber"), o.getInt("priceInCent"), o.getBoolean("useCustomPrice"),
                    o.getInt("customPriceInCent"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean setOilSetting(String areaId, String areaName, String typeName, int typeLabelNumber,
            int priceInCent, boolean useCustomPrice, int customPriceInCent) {
        try {
            JSONObject o = new JSONObject().put("areaId", areaId).put("areaName", areaName).put("typeName", typeName)
                    .put("typeLabelNumber", typeLabelNumber).put("priceInCent", priceInCent)
                    .put("useCustomPrice", useCustomPrice).put("customPriceInCent", customPriceInCent);
            return set(OIL, o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
