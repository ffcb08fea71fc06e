/*
 * Chooses which Bluetooth device to connect to from the current SessionInfo and the DeviceInfo
 * table in the user database. Both static methods branch the same way. With no serial number in
 * the session, they pick the most recently connected stored device that Util.isBtDeviceNewerThanV1
 * rejects. With a bound or OBD MAC, they use the session values. Otherwise, they look up a MAC by
 * the session's Bluetooth name. getCurrentForNew adds one earlier branch for OBD MACs with a fixed
 * prefix.
 */
package com.ellaza.obd;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CandidateDeviceInfo {
	public String name;
	public String mac;
	public String sn;

	public CandidateDeviceInfo(String name, String mac, String sn) {
		this.name = name;
		this.mac = mac;
		this.sn = sn;
	}

	static CandidateDeviceInfo getCurrentForNew() {
		SQLiteDatabase userDb = Manager.getInstance().getUserDb();
		SessionInfo session = SessionInfo.getCurrent();
		CandidateDeviceInfo result = null;

		// Rows are scanned newest-first by lastConnectTime. If the table is empty or every name is
		// skipped, result stays null.
		if (session.sn.isEmpty()) {
			Cursor c = userDb.query("DeviceInfo", new String[] { "obdMac",
					"name" }, null, null, null, null, "lastConnectTime desc");

			while (c.moveToNext()) {

				String mac = (c.getString(0) == null) ? "" : c.getString(0);
				// A SQL null becomes "", but the stored text "null" becomes a Java null, so
				// callers can receive either.
				mac = ("null".equals(mac)) ? null : mac;
				String name = (c.getString(1) == null) ? "" : c.getString(1);

				if (Util.isBtDeviceNewerThanV1(name)) {
					continue;
				}

				// sn is empty here because this branch runs only when the session has no serial
				// number.
				result = new CandidateDeviceInfo(name, mac, "");
				break;
			}

			c.close();
		} else if (!session.obdMac.isEmpty()
				&& session.obdMac.startsWith("00:1D:")) {
			// This branch exists only in getCurrentForNew and is tested before the bound-MAC
			// branch. An obdMac such as "00:1D:xx:..." therefore yields a fixed device name and
			// obdMac, not btName and boundMac.
			result = new CandidateDeviceInfo("Mapbar", session.obdMac,
					session.sn);
		} else if (!session.boundMac.isEmpty() || !session.obdMac.isEmpty()) {
			// boundMac is passed even when only obdMac is non-empty, so mac can be "" here.
			result = new CandidateDeviceInfo(session.btName, session.boundMac,
					session.sn);
		} else {
			Cursor c = userDb.query("DeviceInfo", new String[] { "obdMac" },
					"name=?", new String[] { session.btName }, null, null, null);

			// Only the first row with a matching name is used, and the query has no ordering.
			if (c.moveToFirst()) {
				String mac = (c.getString(0) == null) ? "" : c.getString(0);
				mac = ("null".equals(mac)) ? null : mac;

				result = new CandidateDeviceInfo(session.btName, mac,
						session.sn);
			} else {
				// With no stored row for this name, the candidate gets an empty MAC, not null.
				result = new CandidateDeviceInfo(session.btName, "", session.sn);
			}

			c.close();
		}

		return result;
	}

	/**
	 * Same as getCurrentForNew, minus the fixed-prefix OBD MAC branch.
	 */
	static CandidateDeviceInfo getCurrent() {
		SQLiteDatabase userDb = Manager.getInstance().getUserDb();
		SessionInfo session = SessionInfo.getCurrent();
		CandidateDeviceInfo result = null;

		if (session.sn.isEmpty()) {
			Cursor c = userDb.query("DeviceInfo", new String[] { "obdMac",
					"name" }, null, null, null, null, "lastConnectTime desc");

			while (c.moveToNext()) {

				String mac = (c.getString(0) == null) ? "" : c.getString(0);
				mac = ("null".equals(mac)) ? null : mac;
				String name = (c.getString(1) == null) ? "" : c.getString(1);

				if (Util.isBtDeviceNewerThanV1(name)) {
					continue;
				}

				result = new CandidateDeviceInfo(name, mac, "");
				break;
			}

			c.close();
		} else if (!session.boundMac.isEmpty() || !session.obdMac.isEmpty()) {
			result = new CandidateDeviceInfo(session.btName, session.boundMac,
					session.sn);
		} else {
			Cursor c = userDb.query("DeviceInfo", new String[] { "obdMac" },
					"name=?", new String[] { session.btName }, null, null, null);

			if (c.moveToFirst()) {
				String mac = (c.getString(0) == null) ? "" : c.getString(0);
				mac = ("null".equals(mac)) ? null : mac;

				result = new CandidateDeviceInfo(session.btName, mac,
						session.sn);
			} else {
				result = new CandidateDeviceInfo(session.btName, "", session.sn);
			}

			c.close();
		}

		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CandidateDeviceInfo [name=").append(name)
				.append(", mac=").append(mac).append(", sn=").append(sn)
				.append("]");
		return builder.toString();
	}
}
