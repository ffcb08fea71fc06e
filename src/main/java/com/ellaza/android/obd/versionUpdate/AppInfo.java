/*
 * Holds the details of a newer app release as sent by the version-check server. fromJson fills it,
 * and the fields are read through getters.
 */
package com.ellaza.android.obd.versionUpdate;

import org.json.JSONObject;

/**
 * 服务器上的新版本应用信息
 */
public class AppInfo {

	private int versionCode;
	private String versionName;
	/** 更新内容 */
	private String description;
	/** 安装包下载地址 */
	private String downloadUrl;
	/** 安装包的MD5，空时不校验 */
	private String md5;
	/** 安装包大小（字节） */
	private long size;

	/** Reads versionCode, versionName, description, url, md5 and size from the json object. */
	static AppInfo fromJson(JSONObject json) {
		AppInfo info = new AppInfo();
		// The opt methods never throw. A missing number becomes 0 and a missing string the empty
		// string, so a reply without url leaves downloadUrl empty, and checkAppVersion then does
		// not offer the update.
		info.versionCode = json.optInt("versionCode");
		info.versionName = json.optString("versionName");
		info.description = json.optString("description");
		info.downloadUrl = json.optString("url");
		info.md5 = json.optString("md5");
		info.size = json.optLong("size");
		return info;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDescription() {
		return description;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getMd5() {
		return md5;
	}

	public long getSize() {
		return size;
	}
}
