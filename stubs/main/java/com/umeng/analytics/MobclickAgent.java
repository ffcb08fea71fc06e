/* Stand-in for the umeng analytics SDK (not served by any registry): only the members this app calls; records nothing. */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, String label, int counter) {
    }

    public static void reportError(Context context, String error) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void setSessionContinueMillis(long interval) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    /** No online parameters are ever fetched, so every key reads as the empty string. */
    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
