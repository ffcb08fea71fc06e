/* Stand-in for the OBD engine (the maker's JNI library): what it reads about the user's cars for the main page. */
package com.ellaza.stub.engine;

import android.database.Cursor;

import com.ellaza.obd.CarDetail;
import com.ellaza.obd.Manager;
import com.ellaza.obd.MaintenanceParameters;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.Util;

/**
 * The user database's CarInfo rows: the current car's mileage (it grows with each recorded trip)
 * and last maintenance, and a car generation's names as stored with the car. Without a car both
 * mileages are -1, which the SDK reports as "no parameters"; an unknown generation has no names
 * ("null", which the SDK turns into empty text). A flag of 1 would lock its value on the maintenance
 * revise page; the engine locks none, the user corrects them all.
 */
final class CarRecord {
    private CarRecord() {
    }

    static MaintenanceParameters maintenanceParameters() {
        SessionInfo session = SessionInfo.getCurrent();
        if (session.cid > 0) {
            Cursor c = Manager.getInstance().getUserDb().rawQuery("SELECT mileage, lastMaintenanceMileage,"
                    + " purchaseDate, lastMaintenanceDate FROM CarInfo WHERE cid = ?",
                    new String[] { String.valueOf(session.cid) });
            try {
                if (c.moveToFirst()) {
                    return new MaintenanceParameters(c.getInt(0), c.getInt(1),
                            Util.createDateTimeFromUtcTimestampInMs(c.getLong(2)),
                            Util.createDateTimeFromUtcTimestampInMs(c.getLong(3)), 0, 0, 0);
                }
            } finally {
                c.close();
            }
        }
        return new MaintenanceParameters(-1, -1, Util.createDateTimeFromUtcTimestampInMs(0),
                Util.createDateTimeFromUtcTimestampInMs(0), 0, 0, 0);
    }

    static CarDetail detail(String carGenerationId) {
        Cursor c = Manager.getInstance().getUserDb().rawQuery("SELECT brandName, modelName, generationName,"
                + " brandLogoUrl FROM CarInfo WHERE carGenerationId = ?", new String[] { String.valueOf(carGenerationId) });
        try {
            if (c.moveToFirst()) {
                return new CarDetail(text(c, 0), text(c, 1), text(c, 2), text(c, 3));
            }
            return new CarDetail("null", "null", "null", "null");
        } finally {
            c.close();
        }
    }

    private static String text(Cursor c, int column) {
        return c.isNull(column) ? "null" : c.getString(column);
    }
}
