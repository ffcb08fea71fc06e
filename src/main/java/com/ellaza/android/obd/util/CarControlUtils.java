/*
 * Singleton that builds paths inside the app's private files directory for the OTA and install zip
 * archives and their unpacked folders. It only builds paths and creates or checks nothing.
 */
package com.ellaza.android.obd.util;

import android.content.Context;

import com.ellaza.android.obd.activity.CarControlActivity;

import java.io.File;

public class CarControlUtils {

	private static final String TAG = "CarControlUtils";

	private CarControlUtils() {
	}

	private static final class InstanceHolder {
		private static final CarControlUtils INSTANCE = new CarControlUtils();
	}

	public static CarControlUtils getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/** 获得OTA默认Zip压缩包路径 */
	public String getOtaZipPath(Context mContext) {
		// The OTA zip name comes from CarControlActivity.DEFAULT_OTA_HTML_NAME; the other names
		// are fixed here.
		return mContext.getFilesDir().getAbsolutePath() + File.separator
				+ CarControlActivity.DEFAULT_OTA_HTML_NAME;
	}

	/** 获得解压后的OTAZip压缩包路径 */
	public String getUnOtaZipPath(Context mContext) {
		return mContext.getFilesDir().getAbsolutePath() + "/"
				+ "OTADefault";
	}
	
	/** 获得Zip压缩包路径 */
	public String getInstallZipPath(Context mContext) {
		return mContext.getFilesDir().getAbsolutePath() + File.separator
				+ "OBDINSTALL.zip";
	}
	
	/** 获得解压后的Zip压缩包路径 */
	public String getUnInstallZipPath(Context mContext) {
		return mContext.getFilesDir().getAbsolutePath() + "/"
				+ "Install";
	}
}
