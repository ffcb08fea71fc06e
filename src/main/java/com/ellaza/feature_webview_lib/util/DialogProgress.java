/*
 * Keeps one static progress dialog shared by all callers. Showing creates a new dialog only when
 * none is showing. Hiding dismisses it and clears the reference, so the next show starts fresh.
 */
package com.ellaza.feature_webview_lib.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网页加载时的等待框，同一时间只有一个。
 */
public class DialogProgress {

	private static ProgressDialog sDialog;

	/** visible 为 true 时显示等待框（已显示则不变），为 false 时关闭 */
	public static void isProgressVisible(Context context, boolean visible) {
		if (visible) {
			if (sDialog == null || !sDialog.isShowing()) {
				sDialog = ProgressDialog.show(context, null, null);
			}
		} else if (sDialog != null) {
			if (sDialog.isShowing()) {
				sDialog.dismiss();
			}
			sDialog = null;
		}
	}
}
