/*
 * Static pass-throughs to Umeng's MobclickAgent for events, error reports, session pause and
 * resume, page timing and session settings. Callers use this class rather than calling the library
 * directly.
 */
package com.ellaza.obd.foundation.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class MobclickAgentEx {
	/* 事件分析 */
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public static void onEvent(Context context, String eventId, String key) {
		MobclickAgent.onEvent(context, eventId, key);
	}

	public static void onEvent(Context context, String eventId, String key,
			int counter) {
		MobclickAgent.onEvent(context, eventId, key, counter);
	}

	/* 错误统计 */
	public static void reportError(Context context, String error) {
		MobclickAgent.reportError(context, error);
	}

	/* 用户分析 */

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	/**
	 * Makes the same call as onResume: both names lead to MobclickAgent.onResume. In the same way,
	 * onActivityPause matches onPause.
	 */
	public static void onActivityResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onActivityPause(Context context) {
		MobclickAgent.onPause(context);
	}

	/* 页面时长统计 */
	public static void onPageStart(String id) {
		// Starts timing for the given page id; onPageEnd with the same id ends it.
		MobclickAgent.onPageStart(id);
	}

	public static void onPageEnd(String id) {
		MobclickAgent.onPageEnd(id);
	}

	public static void onKillProcess(Context context) {
		MobclickAgent.onKillProcess(context);
	}

	/* 系统集成 */

	/**
	 * 设置会话延续的间隔时间
	 */
	public static void setSessionContinueMillis(long interval) {
		MobclickAgent.setSessionContinueMillis(interval);
	}

	/**
	 * 开关Activity时长统计
	 */
	public static void openActivityDurationTrack(boolean open) {
		MobclickAgent.openActivityDurationTrack(open);
	}
}
