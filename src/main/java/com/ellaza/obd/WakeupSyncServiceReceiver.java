/*
 * Keeps the OBD services alive. A connectivity change starts the sync service when the native
 * network status is 2. Any other action, including a null intent, restarts the compact OBD service
 * if it is not running. The static log helpers append timestamped text to wakeupservice.txt under
 * the app folder.
 */
package com.ellaza.obd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ellaza.mapdal.NativeEnv;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class WakeupSyncServiceReceiver extends BroadcastReceiver{
	private static final String TAG = "[WakeupSyncServiceReceiver]";

	/** 写入日志到文件 */
	public static synchronized void writeLog(final String data) {
		// Each call starts its own thread; this method's lock only covers starting it, while
		// writeLogRun's class lock keeps the file writes from interleaving.
		new Thread(new Runnable() {
			@Override
			public void run() {
				writeLogRun(data);
			}
		}).start();
	}

	public static synchronized void writeLogRun(String data) {
		File folder = new File(Config.DEFAULT_APP_PATH);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File f = new File(Config.DEFAULT_APP_PATH + "/wakeupservice.txt");
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		long now = System.currentTimeMillis();
		// kk is the 1–24 hour, so midnight prints as 24; no line break is added, so callers must
		// end data with one.
		SimpleDateFormat sdf = new SimpleDateFormat("[yyyy-MM-dd kk:mm:ss] ", Locale.getDefault());
		String str1 = sdf.format(new Date(now));
		try {
			FileWriter fw = new FileWriter(f, true);
			fw.write(str1);
			fw.write(data);
			fw.flush();
			fw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
	}
	
	public void onHandleMessage(Context context) {
		int status = NativeEnv.getNetworkStatus(context);
		if (status == 2) {
			Intent service = new Intent(context,SyncService.class);
			context.startService(service);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = null != intent ? intent.getAction() : "unknown";
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
			onHandleMessage(context);
		} else {
			final boolean running = NativeEnv.isServiceRunning(context, CompactObdService.class.getName());
			
			if (!running) {
				// Used only to carry the restart flags; its extras are copied onto the explicit
				// intent for CompactObdService below.
				Intent wakeupService = new Intent("com.ellaza.obd.COMPACT_SERVICE");
				wakeupService.setPackage("com.ellaza.obd");
				wakeupService.putExtra("autoRestart", true);
				wakeupService.putExtra("needWaitForSignal", false);
				wakeupService.putExtra("needConnect", false);
				Intent service = new Intent(context,CompactObdService.class);
				service.putExtras(wakeupService);

				// From Android 8.0 a service started from the background must be started as a
				// foreground service.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					//Android 8.0或更高版本
					context.startForegroundService(service);
				} else {
					context.startService(service);
				}
			}
		}
	}

}
