/*
 * Returns a device identifier to seed GUIDs. It tries the telephony device ID first and falls back
 * to ANDROID_ID, and it never returns null.
 */
package com.ellaza.android.guid;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 取本机标识，作为生成GUID的种子：优先IMEI，取不到时用ANDROID_ID
 */
final class DeviceIdProvider {

	static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			// 没有READ_PHONE_STATE权限时会抛出SecurityException
		}
		// This covers a missing telephony service, a thrown exception and an empty ID alike.
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// The caller gets an empty string rather than null when neither source gives a value.
		return id == null ? "" : id;
	}
}
