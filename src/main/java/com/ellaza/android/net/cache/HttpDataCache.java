package com.ellaza.android.net.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * Response bodies stored as files in one folder, one file per request key. The keys carry the
 * date they are valid for, so files older than the cache's lifetime are never read again and are
 * deleted when the cache is opened.
 */
public class HttpDataCache {

	private static final long ONE_DAY = 24L * 60 * 60 * 1000;
	private static final long ONE_MONTH = 31 * ONE_DAY;

	private static final HashMap<String, HttpDataCache> sCaches = new HashMap<String, HttpDataCache>();

	private final File mDir;

	private HttpDataCache(File dir, long lifetime) {
		mDir = dir;
		File[] files = dir.listFiles();
		if (files != null) {
			long oldest = System.currentTimeMillis() - lifetime;
			for (File f : files) {
				if (f.lastModified() < oldest) {
					f.delete();
				}
			}
		}
	}

	/** Cache for day and hour keys */
	public static HttpDataCache getInstance(File dir) {
		return get(dir, ONE_DAY);
	}

	/** Cache for month keys */
	public static HttpDataCache getInstance_m(File dir) {
		return get(dir, ONE_MONTH);
	}

	private static synchronized HttpDataCache get(File dir, long lifetime) {
		String path = dir.getAbsolutePath();
		HttpDataCache cache = sCaches.get(path);
		if (cache == null) {
			cache = new HttpDataCache(dir, lifetime);
			sCaches.put(path, cache);
		}
		return cache;
	}

	/** Returns the stored bytes for key, or null when there are none. */
	public synchronized Object loadData(String key) {
		File f = new File(mDir, fileName(key));
		if (!f.exists()) {
			return null;
		}
		byte[] data = new byte[(int) f.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					return null;
				}
				off += n;
			}
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public synchronized void saveData(String key, byte[] data) {
		FileOutputStream out = null;
		File f = new File(mDir, fileName(key));
		try {
			out = new FileOutputStream(f);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			close(out);
			out = null;
			f.delete();
		} finally {
			close(out);
		}
	}

	private static String fileName(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return Integer.toHexString(key.hashCode());
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
