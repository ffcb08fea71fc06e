/*
 * A city-history record that is written to a table as ContentValues and read back from a Cursor
 * through the shared column-name constants. compareTo orders records by time, oldest first.
 */
package com.ellaza.android.obd.bean;

import android.content.ContentValues;
import android.database.Cursor;

public class CityHistory implements Comparable<CityHistory> {
    public int id;
    public String areaId;
    public String name;
    public String userId;
    public long time;

    /**
     * Name of the id column; buildContentValues never writes it, and only parseCursorToBean reads
     * it back.
     */
    public static final String ID = "_id";
    public static final String AREAI_D = "areaId";
    public static final String CITY_NAME = "cityName";
    public static final String TIME = "time";
    public static final String USER_ID = "userId";

    public CityHistory() {
    }

    /**
     * The first parameter is stored in areaId, not in id, which stays 0 until the record is read
     * from a Cursor.
     */
    public CityHistory(String id, String cityName, String userId, long time) {
        this.areaId = id;
        this.name = cityName;
        this.userId = userId;
        this.time = time;
    }

    public static ContentValues buildContentValues(CityHistory city) {
        ContentValues values = new ContentValues();
        values.put(AREAI_D, city.areaId);
        values.put(CITY_NAME, city.name);
        values.put(TIME, city.time);
        values.put(USER_ID, city.userId);
        return values;
    }

    /**
     * The cursor must be positioned on a row that has all five columns; getColumnIndex returns -1
     * for a missing column, and the read then fails.
     */
    public static CityHistory parseCursorToBean(Cursor cursor) {
        CityHistory cityDetailInfo = new CityHistory();
        cityDetailInfo.id = cursor.getInt(cursor.getColumnIndex(ID));
        cityDetailInfo.areaId = cursor.getString(cursor.getColumnIndex(AREAI_D));
        cityDetailInfo.name = cursor.getString(cursor.getColumnIndex(CITY_NAME));
        cityDetailInfo.time = cursor.getLong(cursor.getColumnIndex(TIME));
        cityDetailInfo.userId = cursor.getString(cursor.getColumnIndex(USER_ID));
        return cityDetailInfo;
    }

    @Override
    public String toString() {
        return "CityHistory{" +
                "id=" + id +
                "areaId=" + areaId +
                ", name='" + name + '\'' +
                ", userId='" + userId + '\'' +
                ", time=" + time +
                '}';
    }

    @Override
    public int compareTo(CityHistory another) {
        // Compares times as long values, so times 100 and 200 give a negative result and sorting
        // puts the older entry first; a null argument compares as equal.
        return another == null ? 0 : Long.valueOf(time).compareTo(another.time);
    }
}
