/*
 * Creates and versions a local SQLite database with one city table: an autoincrement id, not-null
 * area id, user id and time columns, and an optional city name. The framework runs onCreate when
 * the file is first opened and onUpgrade when the stored version differs from VERSION; each runs
 * all of its statements inside one transaction.
 */
package com.ellaza.android.obd.obd_db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CityListDbhelp extends SQLiteOpenHelper {
   public static final String ID              = "_id";
   public static final String AREAI_D         = "areaId";
   public static final String USER_ID         = "userId";
   public static final String CITY_NAME       = "cityName";
   public static final String TIME            = "time";
   public static final String DB_CITY_NAME = "obd_cityList_tian.db";
   public static final String TABLE_NAME      = "city_table";
   public static final int    VERSION         = 1;
   private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + " " + AREAI_D + " varchar(" + 30 + ") not null," + USER_ID + " varchar(" + 50 + ") not null," +
         CITY_NAME + " varchar(" + 50 + ")," + TIME + " varchar(" + 30 + ") not null)";
   /**
    * Uniqueness covers only the time column, so a second row with an equal time is rejected
    * whatever its other values are.
    */
   private static final String SQL_CREATE_UNIQUE_INDEX = "CREATE UNIQUE INDEX city_unique_index ON " + TABLE_NAME + "(" + '"' + TIME + '"' + ")";
   private static final String SQL_DELETE_UNIQUE_INDEX = "DROP INDEX city_unique_index";
   private static final String SQL_DELETE_TABLE = "DROP TABLE " + TABLE_NAME;
   public CityListDbhelp(Context context) {
      super(context, DB_CITY_NAME, null, VERSION);
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      db.beginTransaction();
      try {
         db.execSQL(SQL_CREATE_TABLE);
         db.execSQL(SQL_CREATE_UNIQUE_INDEX);
         db.setTransactionSuccessful();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         db.endTransaction();
      }
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      if (newVersion != oldVersion) {
         db.beginTransaction();
         try {
            // Drops the index, then the table, then rebuilds both, so every stored row is
            // discarded on a version change.
            db.execSQL(SQL_DELETE_UNIQUE_INDEX);
            db.execSQL(SQL_DELETE_TABLE);
            db.execSQL(SQL_CREATE_TABLE);
            db.execSQL(SQL_CREATE_UNIQUE_INDEX);
            db.setTransactionSuccessful();
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            db.endTransaction();
         }
      }
   }
}
