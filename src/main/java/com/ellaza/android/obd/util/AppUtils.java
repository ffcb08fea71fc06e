/*
 * Singleton that reports app and device details. It gives the channel from manifest metadata, the
 * version code and name, and the device id with symbols stripped. It also gives the connected
 * device's MAC through Manager.
 */
package com.ellaza.android.obd.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellaza.obd.Manager;

/*
 * 获取APP的一些信息
 */
public class AppUtils {

	/** 默认渠道名称 */
	public static final String DEFAULT_CHANNEL_NAME = "unkonwn";
	private TelephonyManager telMgr;

	private AppUtils() {
	}

	private static final class InstanceHolder {
		private static final AppUtils INSTANCE = new AppUtils();
	}

	public static AppUtils getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 友盟渠道号
	 */
	private static String channel;

	/**
	 * get the channel
	 * 
	 * @param ctx
	 * @return DEFAULT_CHANNEL_NAME if no channel found
	 */
	public String getChannel(Context ctx) {
		// Missing metadata throws inside the try and is printed. channel is static, so it then
		// keeps its earlier value, or becomes DEFAULT_CHANNEL_NAME if it is still empty.
		try {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			Object channelNameObj = appInfo.metaData.get("UMENG_CHANNEL");
			channel = String.valueOf(channelNameObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(channel)) {
			channel = DEFAULT_CHANNEL_NAME;
		}
		return channel;
	}

	public String getVersion(Context mContext) {
		String PACKAGE_NAME = mContext.getPackageName();
		// Stays 0, returned as "0", when the package is not found.
		int version = 0;
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(
					PACKAGE_NAME, 0);
			version = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return String.valueOf(version);
	}

	public String getIMEI(Context mContext) {
		String mIMEI = null;
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Any failure reading the device id is printed, and null is returned.
			mIMEI = splitSpecialString(tm.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mIMEI;
	}

	public String splitSpecialString(String s) {
		// Null or blank input gives "". Otherwise every non-alphanumeric character is removed, so
		// "35-12 34" becomes "351234".
		if (s == null || s.trim().equals("")) {
			return "";
		}
		String regEx = "[^a-zA-Z0-9]";
		s = s.replaceAll(regEx, "");
		return s;
	}

	public String getSoftVersion(Context mContext) {
		String softVersion = null;
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			// Any failure leaves null.
			softVersion = info.versionName;
		} catch (Exception e) {
		}
		return softVersion;
	}

	/**
	 * 获取设备Mac地址
	 */
	public String getMac() {
		return Manager.getInstance().getCurrentDeviceMac();
	}

	/**
	 * 获取SIM卡序列号
	 */
	public String getIMSI() {
		return telMgr.getSimSerialNumber();
	}

}
