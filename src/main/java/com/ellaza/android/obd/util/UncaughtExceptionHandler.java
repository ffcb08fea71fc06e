/*
 * Installs a process-wide handler that writes an uncaught exception and its stack frames to a
 * timestamped text file on external storage. It then hands the exception to the default handler
 * that was installed before it, or kills the process when there was none. One instance is created
 * lazily through a holder class. Before each write, checkLogFileNumber prunes the crash folder to
 * at most four files, so with the new file at most five normally remain.
 */
package com.ellaza.android.obd.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UncaughtExceptionHandler {

	public static final String FILE_PATH = "/mapbar/obd";

	/**
	 * Computed once, when the class loads, from the external storage root.
	 */
	public static final String crashPath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/mapbar/obd/crashLog/";

	private final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
			"MM-dd HH:mm:ss.SSS");

	/**
	 * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
	 * initialization makes that creation thread-safe.
	 */
	private static final class InstanceHolder {
		private static final UncaughtExceptionHandler INSTANCE = new UncaughtExceptionHandler();
	}

	private UncaughtExceptionHandler() {
	}

	public static UncaughtExceptionHandler getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Calling this twice chains the handlers. The second call captures the first wrapper as
	 * previousHandler, so a crash would be saved twice.
	 */
	public void registerUncaughtExceptionHandler() {
		// The previous handler returned here is kept. The new handler delegates to it after saving.
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				StringBuffer sb = new StringBuffer();
				sb.append(TIME_FORMAT.format(new Date()) + "\t"
						+ ex.toString() + "\n");
				// The file gets one header line, then one line per stack frame, each with a fresh
				// timestamp.
				for (int i = 0; i < ex.getStackTrace().length; i++) {
					sb.append(TIME_FORMAT.format(new Date())
							+ "\t"
							+ ex.getStackTrace()[i].toString() + "\n");
				}

				// Save failures are caught so that the delegation below still runs.
				try {
					saveFile(sb.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (previousHandler != null) {
					previousHandler.uncaughtException(thread, ex);
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});
	}

	private void saveFile(String aContext) {
		File logPath = new File(crashPath);
		if (!logPath.exists()) {
			logPath.mkdirs();
		}
		// If an old log cannot be deleted, nothing is written for this crash.
		if (checkLogFileNumber()) {
			FileWriter fw = null;
			Calendar c = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy_MM_dd_HH_mm_ss");

			try {
				// Names have second resolution, so two crashes within the same second target the
				// same file, and the later one overwrites it.
				String fileName = "/log_" + format.format(c.getTime()) + ".txt";
				File logFile = new File(crashPath + fileName);
				fw = new FileWriter(logFile);
				fw.write(aContext);
			} catch (IOException e) {
			} finally {
				try {
					if (fw != null) {
						fw.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}

	/** 删除最旧的日志，直到剩余不超过4个；删除失败时返回false */
	private boolean checkLogFileNumber() {
		File logPath = new File(crashPath);
		String[] fileList = logPath.list();

		File temp = null;

		do {
			if (fileList.length > 4) {
				// Linear scan for the smallest lastModified; on a tie, the earlier entry in list
				// order is kept.
				for (int i = 0; i < fileList.length; i++) {
					if (temp == null) {
						temp = new File(crashPath + fileList[i]);
					} else if (temp.lastModified() > new File(crashPath
							+ fileList[i]).lastModified()) {
						temp = new File(crashPath + fileList[i]);
					}
				}

				if (temp != null && temp.exists() && !temp.delete()) {
					return false;
				}
				temp = null;
			}
			// The folder is relisted after each deletion. For example, six files take two passes,
			// removing the two oldest and leaving four.
			fileList = logPath.list();
		} while (fileList.length > 4);

		return true;
	}

}
