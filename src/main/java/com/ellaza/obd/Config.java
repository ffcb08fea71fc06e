/*
 * Holds build-time constants for the OBD module, including the default data directory and the
 * channel name the compact service reports.
 */
package com.ellaza.obd;

import android.os.Environment;

public final class Config {
	
	/**
	 * Built once, when the class loads, from the external storage root plus a fixed subpath.
	 */
	public static final String DEFAULT_APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/mapbar/obd";
	public static final boolean DB_DEBUG_PATH = false;
	
	public static final boolean DEBUG = false;
	public static final boolean AUTO_UPLOAD = true;
	public static final boolean UPLOAD_BACKGROUND = true;
	public static final boolean AUTO_SELECT_PROTOCOL = false;
	
	public static final boolean NEED_BROADCAST = false;
	public static final boolean IS_I18N_VERSION = false;
	public static final boolean USE_JAVA_DEVICE = false;
	public static final boolean USE_INTERNAL_HOST = false;
	public static final String LIBRARY = "obd";
	/** [OBD] 精简服务的渠道名称：ObdCompactService。 */
	public static final String COMAPCT_SERVICE_CHANNEL_NAME = "ObdCompactService";
}
