/*
 * Checks the server for a newer app version. It then downloads the package on a background thread,
 * resuming from the bytes already on disk with an HTTP Range request, checks its MD5 and starts
 * the system installer. The URL, target path, expected MD5 and progress are kept in a DownloadTask
 * serialised to a file, so a later manager instance can pick the download up. startUpdate prepares
 * or reuses that task, continueUpdate reloads it, and both end in download(), where a static flag
 * allows one running thread at a time. One notification id is shared: it shows progress while
 * running and a tap-to-resume notice after a failure.
 */
package com.ellaza.android.obd.versionUpdate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.util.AppUtils;
import com.ellaza.android.obd.util.MD5;
import com.ellaza.android.obd.util.OBDHttpHandler;
import com.ellaza.android.obd.util.URLConfigs;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.net.MyHttpContext;
import com.ellaza.obd.foundation.net.breakpoint.DownloadTask;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;

import org.json.JSONObject;

/**
 * 应用升级：检查新版本，断点续传下载安装包并安装。
 * The download state is a DownloadTask saved in the app's files folder. A download that breaks
 * off shows a notification; tapping it sends the com.ellaza.obd.continueupdate broadcast, on
 * which MainActivity calls continueUpdate() to go on from the breakpoint.
 */
public class FileBreakpointLoadManager {

	/** 检查应用新版本的地址 */
	private static final String CHECK_VERSION_URL = URLConfigs.HOST_1 + "/api2/newVersion/queryAppVersion";
	/** 服务器业务码：没有新版本 */
	private static final int CODE_NO_NEW_VERSION = 206;
	/**
	 * Must match the action MainActivity listens for. setPackage in notifyBroken keeps the
	 * broadcast inside this app.
	 */
	private static final String ACTION_CONTINUE_UPDATE = "com.ellaza.obd.continueupdate";
	/**
	 * Serialised DownloadTask in internal storage. There is one task at a time, and each save
	 * overwrites it.
	 */
	private static final String TASK_FILE = "app_update.task";
	/**
	 * Notification channel used on Android O and later.
	 */
	private static final String CHANNEL_ID = "app_update";
	/**
	 * Shared by the progress and failure notifications, so each replaces the one shown before.
	 */
	private static final int NOTIFICATION_ID = 206;

	/** One download at a time, whichever manager started it. */
	private static volatile boolean sDownloading = false;

	/**
	 * Callbacks of checkAppVersion; each response received leads to exactly one of them.
	 */
	public interface OnCheckAppVersionLinstener {
		/** 有新版本 */
		void prepareUpdate(AppInfo appInfo);

		/** 已是最新版本 */
		void noNewVersions();

		/** 网络或服务器出错 */
		void error();
	}

	private Context mContext;
	/**
	 * Used to post listener callbacks to the main thread, because the HTTP response is handled in
	 * HttpHandler's listener rather than on a thread of this class.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	public FileBreakpointLoadManager(Context context) {
		// The application context lets the manager outlive the activity that created it. It is
		// also why install() adds NEW_TASK.
		mContext = context.getApplicationContext();
	}

	/**
	 * Asks the server for a version newer than this one. The listener is called on the main
	 * thread.
	 */
	public void checkAppVersion(final OnCheckAppVersionLinstener listener) {
		HttpHandler http = new OBDHttpHandler(mContext);
		http.setRequest(CHECK_VERSION_URL, HttpHandler.HttpRequestType.POST);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.addParamete("product", Configs.OBD_ANDROID);
		// The same value is parsed with Integer.parseInt below, so it must be a plain integer
		// string.
		http.addParamete("version", AppUtils.getInstance().getVersion(mContext));
		http.addParamete("channel", AppUtils.getInstance().getChannel(mContext));
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int responseCode, String responseStatusLine, byte[] result) {
				AppInfo appInfo = null;
				boolean answered = false;
				// A non-200 HTTP status, a null body or a parse error leaves answered false, which
				// ends in error().
				if (responseCode == 200 && result != null) {
					try {
						JSONObject json = new JSONObject(new String(result, "UTF-8"));
						int code = json.optInt("code");
						JSONObject data = json.optJSONObject("data");
						// Business code 200 offers an update in data and 206 means no update. Any
						// other code counts as an error.
						answered = code == 200 || code == CODE_NO_NEW_VERSION;
						if (code == 200 && data != null) {
							appInfo = AppInfo.fromJson(data);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// An offer counts only if it has a download URL and a higher versionCode than the
				// installed one. For example, server 35 against installed "34" gives
				// prepareUpdate, while 34 against 34 with code 200 gives noNewVersions.
				final boolean isNewer = appInfo != null && !TextUtils.isEmpty(appInfo.getDownloadUrl())
						&& appInfo.getVersionCode() > Integer.parseInt(AppUtils.getInstance().getVersion(mContext));
				// Copied into final locals so the Runnable can capture them.
				final AppInfo info = appInfo;
				final boolean ok = answered;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isNewer) {
							listener.prepareUpdate(info);
						} else if (ok) {
							listener.noNewVersions();
						} else {
							listener.error();
						}
					}
				});
			}
		});
		http.execute();
	}

	/**
	 * Downloads the installation package of appInfo, going on from the breakpoint of an earlier
	 * download of the same package, and installs it.
	 */
	public void startUpdate(AppInfo appInfo) {
		DownloadTask task = loadTask();
		// A saved task for a different URL is dropped along with its partial file, so only one
		// package is kept. The same URL reuses the task and the bytes already written.
		if (task == null || !appInfo.getDownloadUrl().equals(task.getUrl())) {
			if (task != null) {
				new File(task.getFilePath()).delete();
			}
			task = new DownloadTask();
			task.setUrl(appInfo.getDownloadUrl());
			// Named after the versionCode in the downloads folder, for example obd_35.apk.
			task.setFilePath(new File(getDownloadDir(), "obd_" + appInfo.getVersionCode() + ".apk")
					.getAbsolutePath());
			// An empty md5 from the server turns off the check after the download.
			task.setMD5(appInfo.getMd5());
			// Saved before downloading, so continueUpdate can find the task even if the process
			// ends mid-download.
			saveTask(task);
		}
		download(task);
	}

	/** 继续上次中断的下载；已下载完成时直接安装 */
	public void continueUpdate() {
		// Does nothing when no task was saved or the file cannot be read back.
		DownloadTask task = loadTask();
		if (task != null) {
			download(task);
		}
	}

	private void download(final DownloadTask task) {
		// A finished download is installed at once, without any network call.
		if (task.isCompelete()) {
			install(new File(task.getFilePath()));
			return;
		}
		// A request that arrives while a download runs is dropped; the running thread goes on with
		// its own task.
		if (sDownloading) {
			return;
		}
		sDownloading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					runDownload(task);
				} finally {
					// Cleared in finally, so an exception in runDownload does not block later
					// downloads.
					sDownloading = false;
				}
			}
		}, "AppUpdateDownload").start();
	}

	private void runDownload(DownloadTask task) {
		File file = new File(task.getFilePath());
		// Resumes from the bytes actually on disk, not from the saved breakpoint. For example,
		// 3,000,000 bytes present sends Range: bytes=3000000-.
		long start = file.exists() ? file.length() : 0;
		Request request = new Request.Builder().url(URLConfigs.toServer(task.getUrl()))
				.header("Range", "bytes=" + start + "-").build();
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			Response response = MyHttpContext.getOkHttpClient().newCall(request).execute();
			// A failing status is turned into an IOException so it takes the same broken-download
			// path below.
			if (!response.isSuccessful()) {
				response.body().close();
				throw new IOException("HTTP " + response.code());
			}
			// Only 206 Partial Content means the Range was honoured. A plain 200 carries the whole
			// file, so writing restarts at offset 0.
			if (response.code() != 206) {
				// the server sends the whole file
				start = 0;
			}
			long length = response.body().contentLength();
			// The total is known only when the body reports its length. For example, start
			// 3,000,000 and length 7,000,000 give a total of 10,000,000; without a length,
			// progress stays 0.
			long total = length > 0 ? start + length : -1;
			out = new RandomAccessFile(file, "rw");
			// Truncates the file to start first, so bytes past the resume point, or the whole old
			// file after a 200 reply, are cut off before writing.
			out.setLength(start);
			out.seek(start);
			in = response.body().byteStream();
			byte[] buf = new byte[8192];
			long done = start;
			int shown = -1;
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				// Example: done 5,000,000 of 10,000,000 gives 50. done * 100 is computed as a
				// long, so large files do not overflow an int.
				int progress = total > 0 ? (int) (done * 100 / total) : 0;
				// The notification changes only when the whole percent changes, not once per 8 KB
				// chunk.
				if (progress != shown) {
					shown = progress;
					task.setProgress(progress);
					notifyProgress(progress);
				}
			}
			// Held in memory only; the task is saved further down, after the MD5 check.
			task.setBreakpoint(done);
		} catch (IOException e) {
			e.printStackTrace();
			// Records what actually reached disk and saves the task, so tapping the notification
			// resumes from there.
			task.setBreakpoint(file.length());
			saveTask(task);
			notifyBroken();
			return;
		} finally {
			close(in);
			close(out);
		}

		// Checked only when the server gave an MD5. fileMD5 returns null on a read error, and null
		// counts as a mismatch.
		if (!TextUtils.isEmpty(task.getMD5()) && !task.getMD5().equalsIgnoreCase(fileMD5(file))) {
			// a damaged package is downloaded again from the start
			file.delete();
			// Progress and breakpoint are reset together with the deleted file, so the next
			// attempt sends Range: bytes=0-.
			task.setBreakpoint(0);
			task.setProgress(0);
			saveTask(task);
			notifyBroken();
			return;
		}
		// Marked complete and saved before installing. A later continueUpdate, or startUpdate with
		// the same URL, then installs again without downloading.
		task.setCompelete(true);
		saveTask(task);
		// Removes the progress notification, which was ongoing and cannot be swiped away.
		NotificationManagerCompat.from(mContext).cancel(NOTIFICATION_ID);
		install(file);
	}

	private void install(File apk) {
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", apk);
		} else {
			uri = Uri.fromFile(apk);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is required because mContext is the application context. The grant lets the
		// installer read the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}

	private void notifyProgress(int progress) {
		// setOnlyAlertOnce keeps repeated progress updates from sounding or vibrating again.
		NotificationCompat.Builder builder = newNotification()
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentText(mContext.getString(R.string.UMToast_IsUpdating) + " " + progress + "%")
				.setProgress(100, progress, false)
				.setOngoing(true)
				.setOnlyAlertOnce(true);
		NotificationManagerCompat.from(mContext).notify(NOTIFICATION_ID, builder.build());
	}

	/** 下载中断，点击通知继续下载 */
	private void notifyBroken() {
		Intent intent = new Intent(ACTION_CONTINUE_UPDATE).setPackage(mContext.getPackageName());
		// UPDATE_CURRENT refreshes any earlier PendingIntent for the same action. FLAG_IMMUTABLE
		// exists only from API 23, hence the version check.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		// Auto-cancel removes the notice once it is tapped. It takes the place of the progress
		// notification because both use NOTIFICATION_ID.
		NotificationCompat.Builder builder = newNotification()
				.setSmallIcon(android.R.drawable.stat_notify_error)
				.setContentText(mContext.getString(R.string.UMBreak_Network))
				.setContentIntent(PendingIntent.getBroadcast(mContext, 0, intent, flags))
				.setAutoCancel(true);
		NotificationManagerCompat.from(mContext).notify(NOTIFICATION_ID, builder.build());
	}

	private NotificationCompat.Builder newNotification() {
		// Channels exist only from Android O. Creating a channel that already exists has no
		// effect, so this runs before every notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					mContext.getString(R.string.UMAppUpdate), NotificationManager.IMPORTANCE_LOW));
		}
		// On versions before O the builder ignores the channel id.
		return new NotificationCompat.Builder(mContext, CHANNEL_ID)
				.setContentTitle(mContext.getString(R.string.UMAppUpdate));
	}

	private File getDownloadDir() {
		// Null when external storage is unavailable, in which case internal files are used. mkdirs
		// makes sure the folder exists before the package file is created.
		File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		dir.mkdirs();
		return dir;
	}

	private DownloadTask loadTask() {
		File f = new File(mContext.getFilesDir(), TASK_FILE);
		if (!f.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			// Any failure, including a DownloadTask class that no longer matches the saved bytes,
			// is treated as no task, so startUpdate begins afresh.
			return (DownloadTask) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private void saveTask(DownloadTask task) {
		ObjectOutputStream out = null;
		try {
			// Opening the stream truncates the old task file, and a write error is only printed.
			out = new ObjectOutputStream(new FileOutputStream(new File(mContext.getFilesDir(), TASK_FILE)));
			out.writeObject(task);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * Turns any exception into null, which the MD5 comparison treats as a mismatch.
	 */
	private static String fileMD5(File file) {
		try {
			return MD5.getFileMD5String(file);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Closes quietly and accepts null, because a stream may not have been opened when an exception
	 * happened.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
