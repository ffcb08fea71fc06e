/*
 * Stores page data as one file per key in the app's files directory under webLocalStorage, naming
 * each file by the host of the page currently shown plus the key, e.g. key "cart" gives
 * "<host>_cart". Because bridge calls run off the main thread, getWebviewURL reads the view's URL
 * by posting to the main looper and waiting for the result.
 */
package com.ellaza.feature_webview_lib.base;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.feature_webview_lib.util.Utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class LocalStorageUtil {
	private static final String TAG = "LocalStorageUtil";
	
	private Handler handler;
	private BaseWebView mBaseWebView1;
	private static final Object LOCK = new Object();
	private String lastURL;
	
	public LocalStorageUtil(BaseWebView mBaseWebView) {
		this.mBaseWebView1 = mBaseWebView;
		this.handler = new Handler(Looper.getMainLooper());
	}
	/** key不能包含路径分隔符，防止网页把文件写到存储目录之外 */
	private static boolean isSafeKey(String key) {
		// Keys containing '/' or the platform separator are rejected; a null key passes this
		// check.
		return key == null || (key.indexOf('/') < 0 && key.indexOf(File.separatorChar) < 0);
	}
	public void put(String key, String data) {
		if (!isSafeKey(key)) {
			return;
		}
		try {
			String webviewURL = getWebviewURL();
			URL url = new URL(webviewURL);
			String host = url.getHost();
			// Utils.toFile writes the data; a URL that can't be parsed is only logged and nothing
			// is written.
			File file = new File(getLocalStorageDir(), host+"_"+key);
			Utils.toFile(data, file);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	public String get(String key) {
		String out = null;
		if (!isSafeKey(key)) {
			return out;
		}
		try {
			URL url = new URL(getWebviewURL());
			String host = url.getHost();
			File file = new File(getLocalStorageDir(), host+"_"+key);
			out = Utils.toString(file);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return out;
	}
	public void remove(String key) {
		if (!isSafeKey(key)) {
			return;
		}
		try {
			URL url = new URL(getWebviewURL());
			String host = url.getHost();
			File file = new File(getLocalStorageDir(), host+"_"+key);
			file.delete();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	private File getLocalStorageDir() {
		File localStorageDir = null;
		// Returns null once the view is released; otherwise creates the directory on first use.
		if (mBaseWebView1 == null) {
			localStorageDir = null;
		}else {
			localStorageDir = new File(mBaseWebView1.getContext().getFilesDir(), "webLocalStorage");
			if (!localStorageDir.isDirectory()) {
				localStorageDir.mkdirs();
			}
		}
		return localStorageDir;
	}
	public void release() {
		mBaseWebView1 = null;
	}
	/** 在主线程读取WebView当前地址，最多等待约1秒 */
	public String getWebviewURL(){
		// Clears the last read, posts the read to the main thread and sleeps 100 ms; if nothing
		// arrived, it waits on LOCK for up to 1 s, with a delayed post as a backup wakeup, so a
		// call can block about 1.1 s and still return null.
		if (mBaseWebView1 == null) {
			return null;
		}else {
			lastURL = null;
			handler.post(new Runnable() {
				@Override
				public void run() {
					lastURL = mBaseWebView1.getUrl();
					synchronized (LOCK) {
						LOCK.notifyAll();
					}
				}
			});
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (lastURL == null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						synchronized (LOCK) {
							LOCK.notifyAll();
						}
					}
				}, 1000);
				synchronized (LOCK) {
					try {
						LOCK.wait(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return lastURL;
		}
	}
}
