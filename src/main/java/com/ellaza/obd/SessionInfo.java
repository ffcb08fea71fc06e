/*
 * Builds a snapshot of the current session from the user database with three queries: the device
 * with the latest connect time, the user with the latest login among rows with no did, and that
 * user's car with the lowest cid. Fields start at 0 or empty strings and keep those values when
 * the database is null or a query finds no row. assertSessionInfo then reports whether uid, cid,
 * userId, carId and token are all set.
 */
package com.ellaza.obd;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class SessionInfo {
	public int uid = 0;
	public String userId = "";
	public String token = "";
	public int did = 0;
	public String obdMac = "";
	public int cid = 0;
	public String carId = "";
	public String carGenerationId = "";
	public String licensePlate = "";
	public String sn = "";
	public String boundMac = "";
	public String btName = "";
	
	public static SessionInfo getCurrent() {
		SQLiteDatabase db = Manager.getInstance().getUserDb();
		SessionInfo info = new SessionInfo();
		
		// A null database returns the all-default object, which assertSessionInfo rejects because
		// uid is 0.
		if (db != null) {
			// 先查当前utc时间戳最大的一条记录的did
			Cursor c = db.rawQuery("select did,obdMac from DeviceInfo where "
					+ "lastConnectTime = (select max(lastConnectTime) from DeviceInfo)", null); 
			// Several devices tied on the latest lastConnectTime all match; only the first row
			// returned is used.
			if (c.moveToFirst()) {
				info.did = c.getInt(0);
				// Null columns are skipped so the field keeps its empty-string default rather than
				// becoming null; the same pattern follows below.
				if (c.getString(1) != null)
					info.obdMac = c.getString(1);
			}
			c.close();
			
			// 查当前utc时间戳最大的一条记录记录uid
			c = db.rawQuery("select uid,userId,token from UserInfo where token is not null and did is null and "
					+ "lastLoginedTime=(select max(lastLoginedTime) from UserInfo where did is null)", null);
			if (c.moveToFirst()) {
				// did为空
				info.uid = c.getInt(0);
				if (c.getString(1) != null)
					info.userId = c.getString(1);
				if (c.getString(2) != null)
					info.token = c.getString(2);
			}
			c.close();
			
			// Runs even when no user was found, then querying for uid 0; order by cid makes the
			// lowest cid for the user win.
			c = db.rawQuery("select cid,carId,carGenerationId,licensePlate,sn,mac,btName from CarInfo where "
					+ "uid=? order by cid", new String[] { String.valueOf(info.uid) });
			if (c.moveToFirst()) {
				info.cid = c.getInt(0);
				if (c.getString(1) != null)
					info.carId = c.getString(1);
				if (c.getString(2) != null)
					info.carGenerationId = c.getString(2);
				if (c.getString(3) != null)
					info.licensePlate = c.getString(3);
				if (c.getString(4) != null)
					info.sn = c.getString(4);
				if (c.getString(5) != null)
					info.boundMac = c.getString(5);
				if (c.getString(6) != null)
					info.btName = c.getString(6);
			}
			c.close();
		}
		return info;
	}
	
	public static boolean assertSessionInfo(SessionInfo info) {
		// TextUtils.isEmpty treats null and empty alike; for example uid 3, cid 5, userId u, carId
		// c with an empty token fails, while did, obdMac and the other car fields are never
		// checked.
		return info != null && 0 < info.uid && 0 < info.cid && !TextUtils.isEmpty(info.userId) 
				&& !TextUtils.isEmpty(info.carId) && !TextUtils.isEmpty(info.token);
	}

	@Override
	public String toString() {
		return "SessionInfo [uid=" + uid + ", userId=" + userId + ", token="
				+ token + ", did=" + did + ", obdMac=" + obdMac + ", cid="
				+ cid + ", carId=" + carId + ", carGenerationId="
				+ carGenerationId + ", licensePlate=" + licensePlate + ", sn="
				+ sn + ", boundMac=" + boundMac + ", btName=" + btName + "]";
	}
	
}
