/*
 * Opens and owns two SQLite databases, user and system, in the app's data directory behind a
 * lazily created singleton. The user database is upgraded as soon as it opens, before the system
 * database is opened. Its methods read and write sync times in OptionExt, trip rows in SingleTrip,
 * upload tasks in UploaderTask and device fields in DeviceInfo. Other classes in the package reach
 * the raw handles through getUserDb and getSysDb.
 */
package com.ellaza.obd;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

/**
 * OBD用户数据库与系统数据库的访问类。
 *
 */
public final class Db {

	private static final String TAG = "Db";
	/**
	 * Static synchronized accessors already hold the class lock; the inner block also locks the
	 * MINSTANCE string literal.
	 */
	private static Db mInstance;
	private static final String MINSTANCE = "MINSTANCE";
	private static final String DEFAULT_USER_DB_NAME = "obd_sqlite.db";
	private static final String DEFAULT_SYS_DB_NAME = "obd_sys.db";
	
	private static final String TABLE_OptionExt = "OptionExt";
	private static final String TABLE_SingleTrip = "SingleTrip";
	private static final String TABLE_DeviceInfo = "DeviceInfo";
	
	private SQLiteDatabase mUserDb;
	private SQLiteDatabase mSysDb;
	
	/**
	 * Opening the databases here means the first getInstance does disk I/O and needs OBDContext's
	 * app context to be set.
	 */
	private Db() {
		init(null);
	}
	
	public static synchronized Db getInstance() {
		if (mInstance == null) {
			synchronized (MINSTANCE) {
				if (mInstance == null) {
					mInstance = new Db();
				}
			}
		}
		
		return mInstance;
	}
	
	/**
	 * Closes both databases and clears the singleton, so the next getInstance reopens them.
	 */
	public static synchronized void destoryInstance() {
		if (mInstance != null) {
			synchronized (MINSTANCE) {
				if (mInstance != null) {
					mInstance.close();
					mInstance = null;
				}
			}
		}
	}

	private synchronized void init(String packageName) {
		String path = null;
		if (packageName == null) {
			Context ctx = OBDContext.getAppContext();
			// The parent of getFilesDir is the app's data directory, so the databases sit beside
			// the files directory.
			path = ctx.getFilesDir().getParentFile().getAbsolutePath();
		} else {
			Context ctx = OBDContext.getAppContext();
			path = ctx.getFilesDir().getParentFile().getAbsolutePath();
			path.replace(OBDContext.getAppContext().getPackageName(),
					packageName);
		}

		String sysName = path + "/" + DEFAULT_SYS_DB_NAME;
		// OPEN_READWRITE without CREATE_IF_NECESSARY fails if the file does not exist, so both
		// database files must already be present.
		mUserDb = SQLiteDatabase.openDatabase(path + "/" + DEFAULT_USER_DB_NAME, null,
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		/** [OBD] 一定要在初始化完数据库后，检测数据库升级。*/ 
		UserDatabaseUpgrader.upgrade(mUserDb);
		mSysDb = SQLiteDatabase.openDatabase(sysName, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}
	
	private synchronized void close() {
		if (mUserDb != null) {
			mUserDb.close();
			mUserDb = null;
		}
		
		if (mSysDb != null) {
			mSysDb.close();
			mSysDb = null;
		}
	}
	
	/**
	 * Return the live handles, which are null after close.
	 */
	synchronized SQLiteDatabase getUserDb() {
		return mUserDb;
	}
	
	synchronized SQLiteDatabase getSysDb() {
		return mSysDb;
	}
	
	/**
	 * Returns 0 when no row matches the key built for this uid and cid.
	 */
	public long queryLastSyncTime(int uid, int cid) {
		long lastTime = 0l;
		
		String key = suffixKey("lastSyncTime", uid, cid);
		Cursor cursor = mUserDb.query(TABLE_OptionExt, new String[] { "value" }, "key = '" + key + "'", null, null, null, null);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				lastTime = cursor.getLong(0);
			}
			
			cursor.close();
		}
		
		return lastTime;
	}
	
	/**
	 * Appends each id only when it is above 0: ("lastSyncTime", 12, 3) gives "lastSyncTime#12#3",
	 * and ("lastSyncTime", 0, 3) gives "lastSyncTime#3".
	 */
	private String suffixKey(String primayKey, int uid, int cid) {
		StringBuilder builder = new StringBuilder();
		
		builder.append(primayKey);
		
		if (uid > 0) {
			builder.append('#');
			builder.append(uid);
		}
		
		if (cid > 0) {
			builder.append('#');
			builder.append(cid);
		}
		
		return builder.toString();
	}
	
	protected synchronized long updateOrInsertSyncTime(final long lastSyncTime, int uid, int cid) {
		String key = suffixKey("lastSyncTime", uid, cid);
		
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", lastSyncTime);
		
		// Update first and insert only if no row changed, so each key has at most the one row
		// written here; the time passed in is returned unchanged.
		int rows = mUserDb.update(TABLE_OptionExt, values, "key = '" + key + "'", null);
		if (rows == 0) {
			mUserDb.insert(TABLE_OptionExt, null, values);
		}
		
		return lastSyncTime;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected synchronized void updateOrInsertTrip(ContentValues content) {
		// content must carry startTime, tripTime, uid and cid; a missing key makes the unboxing
		// throw.
		long startTime = content.getAsLong("startTime");
		long tripTime = content.getAsLong("tripTime");
		int uid = content.getAsInteger("uid");
		int cid = content.getAsInteger("cid");
		
		boolean exists = existsTrip(startTime, uid, cid);
		
		if (exists) {
			// The identifying columns are dropped so an update rewrites only the trip data.
			content.remove("startTime");
			content.remove("obdMac");
			content.remove("carGenerationId");
			content.remove("uid");
			content.remove("cid");
			// Only rows whose stored tripTime is at most the new one change: stored 600 with a new
			// 500 updates nothing.
			mUserDb.update(TABLE_SingleTrip, content, "startTime = " + startTime + " AND uid = " + uid + " AND cid = " + cid + " AND tripTime <= " + tripTime, null);
		} else {
			mUserDb.insert(TABLE_SingleTrip, null, content);
		}
	}
	
	private boolean existsTrip(long startTime, int uid, int cid) {
		boolean exists = false;
		
		String selection = "startTime = " + startTime + " AND uid = " + uid + " AND cid = " + cid;
		Cursor cursor = mUserDb.query(TABLE_SingleTrip, new String[] { "startTime" }, selection, null, null, null, null);
		
		if (cursor != null) {
			// Any matching row, for the same start time, uid and cid, counts as existing.
			exists = (cursor.getCount() > 0);
			cursor.close();
		}
		
		return exists;
	}
	
	protected synchronized void updateUploadTaskPriority() {
		// Gives priority 1 to every upload task whose URL contains upDriveInfo.
		String sql = "update UploaderTask set priority = 1 WHERE url LIKE '%upDriveInfo%'";
		mUserDb.execSQL(sql);
	}

	public int queryUploadTripNum(int uid, int cid) {
		int num = 0;
		
		// Counts distinct tid values over all upDriveInfo tasks.
		String sql = "SELECT COUNT(DISTINCT tid) AS num FROM UploaderTask WHERE url LIKE '%upDriveInfo%'";
		Cursor cursor = mUserDb.rawQuery(sql, null);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				num = cursor.getInt(0);
			}
			
			cursor.close();
		}
		
		return num;
	}
	
	public int queryTotalTripNum(int uid, int cid) {
		int num = 0;
		
		// Counts distinct start times, so duplicate rows for one trip count once.
		String sql = "SELECT COUNT(DISTINCT startTime) AS num FROM " + TABLE_SingleTrip + " WHERE uid = " + uid + " AND cid = " + cid;
		Cursor cursor = mUserDb.rawQuery(sql, null);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				num = cursor.getInt(0);
			}
			
			cursor.close();
		}
		
		return num;
	}
	
	protected int querySyncedTripNum(int uid, int cid) {
		int num = 0;
		
		// Same count limited to rows marked sync = 1.
		String sql = "SELECT COUNT(DISTINCT startTime) AS num FROM " + TABLE_SingleTrip + " WHERE sync = 1 AND uid = " + uid + " AND cid = " + cid;
		Cursor cursor = mUserDb.rawQuery(sql, null);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				num = cursor.getInt(0);
			}
			
			cursor.close();
		}
		
		return num;
	}
	
	protected synchronized void updateObdVin(String obdMac, String vin) {
		// Updates only an existing DeviceInfo row; no row is inserted when the MAC is unknown.
		String sql = "update DeviceInfo set vin = ? WHERE obdMac = ?";
		mUserDb.execSQL(sql, new Object[] { vin, obdMac });
	}
	
	protected synchronized void updateObdVersion(String obdMac, String version) {
		String sql = "update DeviceInfo set version = ? WHERE obdMac = ?";
		mUserDb.execSQL(sql, new Object[] { version, obdMac });
	}

	protected String queryObdVin(String obdMac) {
		String vin = null;
		
		String selection = "obdMac = ?";
		// String.valueOf turns a null MAC into the text "null"; the first matching row's value is
		// returned, or null if none.
		Cursor cursor = mUserDb.query(TABLE_DeviceInfo, new String[] { "vin" }, selection, new String[] { String.valueOf(obdMac) }, null, null, null);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				vin = cursor.getString(0);
			}
			
			cursor.close();
		}
		
		return vin;
	}
	
	protected String queryObdVersion(String obdMac) {
		String version = null;
		
		String selection = "obdMac = ?";
		Cursor cursor = mUserDb.query(TABLE_DeviceInfo, new String[] { "version" }, selection, new String[] { String.valueOf(obdMac) }, null, null, null);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				version = cursor.getString(0);
			}
			
			cursor.close();
		}
		
		return version;
	}
	
	protected synchronized void updateObdVersionInfo(String obdMac, String objStr) {
		// Stores the given text in the newVersion column, which queryObdVersionInfo reads back.
		String sql = "update DeviceInfo set newVersion = ? WHERE obdMac = ?";
		mUserDb.execSQL(sql, new Object[] { objStr, obdMac });
	}
	
	protected String queryObdVersionInfo(String obdMac) {
		String version = null;
		
		String selection = "obdMac = ?";
		Cursor cursor = mUserDb.query(TABLE_DeviceInfo, new String[] { "newVersion" }, selection, new String[] { String.valueOf(obdMac) }, null, null, null);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				version = cursor.getString(0);
			}
			
			cursor.close();
		}
		
		return version;
	}
	
}
