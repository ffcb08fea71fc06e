/* Stand-in for the OBD engine (the maker's JNI library): what it answers about the car profile (plate initials, oil setting, car model details). */
package com.ellaza.stub.engine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellaza.obd.LocalCarModelInfoResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.OilSetting;
import com.google.gson.Gson;

/**
 * The plate initials the engine knows (the provinces' one-character abbreviations, as on Chinese
 * plates), the user's oil setting, kept in the user database's OptionExt, and the car model
 * details, of which the engine caches none (nothing fetches them).
 */
final class CarProfile {
    static final String PLATE_INITIALS = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String OIL_KEY = "oilSetting";

    private CarProfile() {
    }

    /** The stored oil setting; before one is set: no area, price 0. */
    static OilSetting oilSetting() {
        try (Cursor c = db().rawQuery("SELECT value FROM OptionExt WHERE key = ?", new String[] { OIL_KEY })) {
            return c.moveToFirst() ? new Gson().fromJson(c.getString(0), OilSetting.class)
                    : new OilSetting("", "", "", 0, 0, false, 0);
        }
    }

    static boolean setOilSetting(OilSetting setting) {
        ContentValues v = new ContentValues();
        v.put("key", OIL_KEY);
        v.put("value", new Gson().toJson(setting));
        return db().insertWithOnConflict("OptionExt", null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    static LocalCarModelInfoResult localModelInfo(String carGenerationId) {
        return new LocalCarModelInfoResult(Manager.CarInfoResponseErr.noResult, "No model info cached for " + carGenerationId, null);
    }

    private static SQLiteDatabase db() {
        return Manager.getInstance().getUserDb();
    }
}
