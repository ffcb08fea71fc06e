/*
 * Abstract activity base whose only additions are two startup-mode flags: alert-dialog style or
 * normal.
 */
package com.ellaza.android.obd.framework.activity;

import com.ellaza.android.obd.framework.control.activity.AppBaseActivity;

public abstract class AppActivity extends AppBaseActivity {

	public final static int FLAG_INIT_ALERT = 0;// AlertDialog

	public final static int FLAG_INIT_NORMAL = 1;// Activity
}
