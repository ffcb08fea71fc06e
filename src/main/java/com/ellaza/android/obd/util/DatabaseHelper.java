/*
 * Opens an SQLite database and, on first creation, builds an error-code table and a table of
 * key/value records with an auto-increment id. onUpgrade does nothing, so raising the version
 * leaves an existing schema as it is.
 */
package com.ellaza.android.obd.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

//供数据库帮助类。
public class DatabaseHelper extends SQLiteOpenHelper{
	/** 数据库名称。 */
	private static final String DB_NAME = "obd_clear_data.db"; 
	/** 创建的表名称。 */
	public static final String TABLE_NAME = "obd_error_table";
	/** 数据库版本号。 */
	private static final int version = 1;// 数据库版本号，升级的时候要改这个数。
	/** 清除数据的表名。 */
	public static final String TABLE_INTEGRAL = "obd_integral";
	
	public DatabaseHelper(Context context){
		super(context, DB_NAME, null, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table "+TABLE_NAME+"(key_time varchar, error_code varchar );";
		db.execSQL(sql);
		// Runs inside onCreate, so both tables exist from the start; a second call on the same
		// database fails because the SQL has no IF NOT EXISTS.
		createIntegralDataBase(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/*** 创建清除数据数据库。 */
	public void createIntegralDataBase(SQLiteDatabase db) {
		// Values are stored as varchar text, so callers convert numbers themselves.
		String sql = "create table " + TABLE_INTEGRAL + "(id INTEGER PRIMARY KEY AUTOINCREMENT,key_type varchar, values_number varchar );";
		db.execSQL(sql);
		Log.e("zc", "创建obd_integral!");
	}

}
