/* Stand-in for the OBD engine (the maker's JNI library): its store of the user's cars, the CarInfo table of obd_sqlite.db. */
package com.ellaza.stub.engine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The cars of the signed-in user (SessionInfo's uid), in CarInfo. Mileages are kept in metres and
 * dates as UTC milliseconds (0 for none), as the SDK's Java side reads and writes them.
 */
final class CarStore {
    private CarStore() {
    }

    /** Manager.nativeLoadUserCar: the user's cars, oldest first. */
    static UserCar[] load() {
        SQLiteDatabase db = Manager.getInstance().getUserDb();
        List<UserCar> cars = new ArrayList<>();
        try (Cursor c = db.rawQuery("select carGenerationId,brandName,brandLogoUrl,modelName,generationName,"
                + "licensePlate,insuranceDate,purchaseDate,mileage,lastMaintenanceMileage,lastMaintenanceDate,"
                + "speedCorrect,cid,carId,snPwd,vin_manual,sn,mac,btType,btName from CarInfo where uid=? order by cid",
                new String[] { String.valueOf(SessionInfo.getCurrent().uid) })) {
            while (c.moveToNext()) {
                cars.add(new UserCar(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5), date(c.getLong(6)), date(c.getLong(7)), c.getInt(8), c.getInt(9),
                        date(c.getLong(10)), c.getInt(11), c.getInt(12), c.getString(13), c.getString(14),
                        c.getString(15), c.getString(16), c.getString(17), c.getString(18), c.getString(19)));
            }
        }
        return cars.toArray(new UserCar[0]);
    }

    /** Manager.nativeStoreCarInfo: a car from the server, updated by carId or added to the user's cars. */
    static boolean store(String carId, String licensePlate, String carGenerationId, int mileage,
            int lastMaintenanceMileage, short purchaseYear, short purchaseMonth, short purchaseDay,
            short insuranceYear, short insuranceMonth, short insuranceDay, short maintenanceYear,
            short maintenanceMonth, short maintenanceDay, int isModified, String sn, String mac, String btType,
            String btName, int speedCorrect, String snPwd, String vinManual, String brandName, String modelName,
            String generationName, String brandLogoUrl) {
        int uid = SessionInfo.getCurrent().uid;
        if (uid <= 0 || carId == null || carId.isEmpty()) {
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("uid", uid);
        v.put("carId", carId);
        v.put("licensePlate", licensePlate);
        v.put("carGenerationId", carGenerationId);
        v.put("mileage", mileage);
        v.put("lastMaintenanceMileage", lastMaintenanceMileage);
        v.put("purchaseDate", ms(purchaseYear, purchaseMonth, purchaseDay));
        v.put("insuranceDate", ms(insuranceYear, insuranceMonth, insuranceDay));
        v.put("lastMaintenanceDate", ms(maintenanceYear, maintenanceMonth, maintenanceDay));
        v.put("isModified", isModified);
        v.put("sn", sn);
        v.put("mac", mac);
        v.put("btType", btType);
        v.put("btName", btName);
        v.put("speedCorrect", speedCorrect);
        v.put("snPwd", snPwd);
        v.put("vin_manual", vinManual);
        v.put("brandName", brandName);
        v.put("modelName", modelName);
        v.put("generationName", generationName);
        v.put("brandLogoUrl", brandLogoUrl);
        SQLiteDatabase db = Manager.getInstance().getUserDb();
        return db.update("CarInfo", v, "carId=?", new String[] { carId }) > 0 || db.insert("CarInfo", null, v) > 0;
    }

    /** Manager.nativeSetUserCar: the app's changes to its car (by cid), marked as not yet uploaded; false when no such car. */
    static boolean set(String carGenerationId, String brandName, String modelName, String generationName,
            String brandLogoUrl, String licensePlate, short insuranceYear, short insuranceMonth, short insuranceDay,
            short purchaseYear, short purchaseMonth, short purchaseDay, int mileage, int lastMaintenanceMileage,
            short maintenanceYear, short maintenanceMonth, short maintenanceDay, int cid, int speedCorrect,
            String vinManual, String snPwd) {
        ContentValues v = new ContentValues();
        v.put("carGenerationId", carGenerationId);
        v.put("brandName", brandName);
        v.put("modelName", modelName);
        v.put("generationName", generationName);
        v.put("brandLogoUrl", brandLogoUrl);
        v.put("licensePlate", licensePlate);
        v.put("insuranceDate", ms(insuranceYear, insuranceMonth, insuranceDay));
        v.put("purchaseDate", ms(purchaseYear, purchaseMonth, purchaseDay));
        v.put("mileage", mileage);
        v.put("lastMaintenanceMileage", lastMaintenanceMileage);
        v.put("lastMaintenanceDate", ms(maintenanceYear, maintenanceMonth, maintenanceDay));
        v.put("speedCorrect", speedCorrect);
        v.put("vin_manual", vinManual);
        v.put("snPwd", snPwd);
        v.put("isModified", 1);
        return Manager.getInstance().getUserDb().update("CarInfo", v, "cid=?", new String[] { String.valueOf(cid) }) > 0;
    }

    /** The VIN typed for the user's first car, "" for none. */
    static String vinManual() {
        try (Cursor c = Manager.getInstance().getUserDb().rawQuery("select vin_manual from CarInfo where uid=? order by cid limit 1",
                new String[] { String.valueOf(SessionInfo.getCurrent().uid) })) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    private static long ms(short year, short month, short day) {
        return Util.utcDateTimeToTimestampInMs(new DateTime((short) 0, (short) 0, (short) 0, year, month, day));
    }

    private static DateTime date(long ms) {
        return Util.createDateTimeFromUtcTimestampInMs(ms);
    }
}
