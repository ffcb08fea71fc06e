/*
 * Gives subclasses create, update, delete-all and query on one SQLite table. The subclass supplies
 * the table name and converts between its bean type and rows, through ContentValues for writes and
 * a Cursor for reads. Every call opens the database again through the shared SQLiteOpenHelper.
 */
package com.ellaza.android.obd.obd_db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 单表的增删改查，子类给出表名和bean与数据库行之间的转换。
 */
public abstract class DataBaseDao<T> {
   private final SQLiteOpenHelper helper;

   public DataBaseDao(SQLiteOpenHelper helper) {
      this.helper = helper;
   }

   protected abstract String getTableName();

   public abstract T parseCursorToBean(Cursor cursor);

   public abstract ContentValues getContentValues(T bean);

   public long create(T bean) {
      // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
      return helper.getWritableDatabase().insert(getTableName(), null, getContentValues(bean));
   }

   public int update(T bean, String whereClause, String[] whereArgs) {
      return helper.getWritableDatabase().update(getTableName(), getContentValues(bean), whereClause, whereArgs);
   }

   public int deleteAll() {
      return helper.getWritableDatabase().delete(getTableName(), null, null);
   }

   /**
    * Every argument goes unchanged to SQLiteDatabase.query, and a null means no filter, grouping,
    * order or limit. An empty result gives an empty list, never null.
    */
   public List<T> get(String[] columns, String selection, String[] selectionArgs, String groupBy,
         String having, String orderBy, String limit) {
      SQLiteDatabase db = helper.getReadableDatabase();
      List<T> list = new ArrayList<T>();
      Cursor cursor = db.query(getTableName(), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
      // The finally block closes the cursor even when parseCursorToBean throws, so a failing
      // subclass does not leave it open.
      try {
         while (cursor.moveToNext()) {
            list.add(parseCursorToBean(cursor));
         }
      } finally {
         cursor.close();
      }
      return list;
   }
}
