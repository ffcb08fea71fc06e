/*
 * Appends timestamped debug lines to a log file under the storage base path, only while the static
 * bDebug switch is on. The static block fills a six-entry string table through decode and builds
 * two date formats from it; writeLog uses the other entries for two directory names, the file
 * suffix and the charset. println joins tag and text and passes them to writeLog, which opens,
 * appends to and closes the file on every call.
 */
package com.ellaza.util;

import com.ellaza.android.activity.recognition.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

public class DebugManager {
	private static final String[] strings = new String[6];
	public static boolean bDebug;
	private static SimpleDateFormat fileNameFormat;
	private static SimpleDateFormat logTimeFormat;

	static {
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		// Logging starts switched off; callers must set bDebug to true before println writes
		// anything.
		bDebug = false;
		fileNameFormat = new SimpleDateFormat(strings[5]);
		logTimeFormat = new SimpleDateFormat(strings[4]);
	}
	
	/**
	 * 打印日志.
	 * 
	 * @param tag
	 *            日志TAG
	 * @param log
	 *            日志
	 */
	public static void println(String tag, String log) {
		if (bDebug) {
			StringBuilder sb = new StringBuilder();
			sb.append(tag).append(" ").append(log);
			writeLog(sb.toString());
		}
	}

	/**
	 * Synchronized, so the shared SimpleDateFormat instances and the file appends are used by one
	 * thread at a time.
	 */
	private static synchronized void writeLog(String log) {
		long now = System.currentTimeMillis();

		OutputStream os = null;
		try {
			File path = new File(StorageHelper.getBasePath(), strings[2]);
			// The mkdirs result is not checked; if the directory cannot be made, opening the
			// stream below throws and the catch logs it.
			if (!path.exists() || !path.isDirectory()) {
				path.mkdirs();
			}
			File dir = new File(path, strings[3]);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			StringBuilder sb = new StringBuilder();
			sb.append(dir.getAbsolutePath()).append(File.separator)
					.append(fileNameFormat.format(now)).append(strings[0]);
			File file = new File(sb.toString());
			// The true flag appends, so earlier lines in the file are kept.
			os = new FileOutputStream(file, true);
			sb = new StringBuilder();
			sb.append(logTimeFormat.format(now)).append(" ").append(log)
					.append("\n");
			os.write(sb.toString().getBytes(strings[1]));
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String key) {
		char[] chars = key.toCharArray();
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			int key1;
			switch (i % 5) {
			case 0:
				key1 = 92;
				break;
			case 1:
				key1 = 62;
				break;
			case 2:
				key1 = 2;
				break;
			case 3:
				key1 = 33;
				break;
			default:
				key1 = 91;
			}
			chars[i] ^= key1;
		}
		return new String(chars).intern();
	}
}
