/*
 * Adds columns to existing user database tables one schema version at a time: upgradeTo takes the
 * target version and runs that version's ALTER TABLE statements on CarInfo, UploaderTask,
 * SingleTrip or DeviceInfo. Any version other than 9 to 12 only logs. A step must not run twice on
 * one database, since SQLite rejects adding a column that already exists and execSQL then throws.
 */
package com.ellaza.obd;

import android.database.sqlite.SQLiteDatabase;

import com.ellaza.mapdal.Logger;

final class UserDatabaseUpgrader {
	private static final String TAG = "UserDatabaseUpgrader";

	/**
	 * Equals the highest version that upgradeTo handles.
	 */
	private static final int USER_DB_VERSION = 12;

	static synchronized void upgrade(SQLiteDatabase db) {
	}

	static void upgradeTo(final SQLiteDatabase db, final int version) {
		Logger.d(TAG, "[upgradeTo] version = " + version);

		switch (version) {
		case 9:
			// 车辆的 sn，蓝牙的 mac，btType，btName
			db.execSQL("alter table CarInfo add column sn text");
			db.execSQL("alter table CarInfo add column mac text");
			db.execSQL("alter table CarInfo add column btType text");
			db.execSQL("alter table CarInfo add column btName text");
			break;

		case 10:
			// 添加优先级
			db.execSQL("alter table UploaderTask add column priority int default 0");
			// 是否已同步过
			db.execSQL("alter table SingleTrip add column sync int");

			break;

		case 11:
			db.execSQL("alter table DeviceInfo add column version text");
			db.execSQL("alter table DeviceInfo add column vin text");
			db.execSQL("alter table DeviceInfo add column newVersion text");
			break;

		case 12:
			// 增加速度校准值字段
			db.execSQL("alter table CarInfo add column speedCorrect INTEGER");
			db.execSQL("alter table CarInfo add column protocol INTEGER");
			db.execSQL("alter table CarInfo add column snPwd text");

			break;

		default:
			break;
		}

		Logger.d(TAG, "[upgradeTo] return");
	}
}
