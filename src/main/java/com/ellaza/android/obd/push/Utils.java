/*
 * Stores the last push binding, a user id and a channel id, in a private SharedPreferences file of
 * its own, with one getter and one setter per key. Storing null removes the key, so the getter
 * goes back to null. OBDPushSearcherImpl does this to the user id when binding fails.
 */
package com.ellaza.android.obd.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的推送绑定信息：最近一次绑定推送的用户ID和推送通道ID
 */
public class Utils {

	private static final String NAME = "push_info";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_CHANNEL_ID = "channel_id";

	/** 没有保存过时为null */
	public static String getUserId(Context context) {
		return getPreferences(context).getString(KEY_USER_ID, null);
	}

	public static void setUserId(Context context, String userId) {
		getPreferences(context).edit().putString(KEY_USER_ID, userId).commit();
	}

	/** 没有保存过时为null */
	public static String getChannelID(Context context) {
		return getPreferences(context).getString(KEY_CHANNEL_ID, null);
	}

	public static void setChannelID(Context context, String channelId) {
		getPreferences(context).edit().putString(KEY_CHANNEL_ID, channelId).commit();
	}

	/**
	 * Looked up by name on each call, so any context of the app reaches the same file.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
