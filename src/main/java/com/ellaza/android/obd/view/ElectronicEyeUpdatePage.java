/*
 * Shows the upgrade page for a road-camera data file (base.ca2 under external storage) and
 * downloads a new copy on request. initDate reads the download URL, version, MD5 and description
 * from a cached JSON file, asking the server for it when the file is missing. run() reads the
 * total size, pre-sizes base.temp and starts DownloadThread workers, one per byte range. Each
 * worker resumes from its own offset file (0.txt, 1.txt), writes its slice and reports progress.
 * The shared runningThread counter lets the last worker to finish check the MD5 and move the temp
 * file over the data file. All view changes go through the handler, keyed on message codes 0, 1,
 * 3, 4 and 5.
 */
package com.ellaza.android.obd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.ProfessionalElectronicEyeHelper;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.FileUtils;
import com.ellaza.android.obd.util.MD5;
import com.ellaza.android.obd.util.OBDHttpHandler;
import com.ellaza.feature_webview_lib.util.Utils;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.obd.R;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.foundation.log.LogUtil_2;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子眼升级
 */
public class ElectronicEyeUpdatePage extends BasePage implements
		View.OnClickListener, Runnable {

	private static final String TAG = "ElectronicEyeUpdatePage";
	private String downURL; // 下载地址
	private String roadVersion; // services端， 当前最新的道路版本
	/**
	 * Expected checksum of the whole download, compared with the temp file's MD5 string in
	 * onSegmentFinished.
	 */
	private String md5;
	private String toastInfo;
	/**
	 * Set by run() from the Content-Length header; updateProgressBar divides by it to get a
	 * percentage.
	 */
	private int fileLength; // 服务端资源大小
	private ProgressBar progressBar;
	private TextView tv_progress;
	/**
	 * The data file, the temp file and the per-thread offset files all live in this directory.
	 */
	public static String filePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/mapbar/obd/cn/";
	public static String fileName = "base.ca2";
	/**
	 * Running total of bytes reported by all workers, including offsets restored on resume;
	 * initDate resets it to 0.
	 */
	private int preDownSize;
	private File jsonFile;
	/**
	 * run() sets it to threadCount, and each finished segment decrements it. initDate redraws only
	 * while it differs from threadCount, so a download in progress is left alone.
	 */
	private int runningThread = 0; // 记录正在服务的线程的数量
	/**
	 * Number of byte ranges, and also the number of offset files named 0.txt up to (threadCount -
	 * 1).txt.
	 */
	private int threadCount = 2; // 表示下载资源是用两个线程来完成资源的下载
	/**
	 * Every worker started is appended here; the stop paths clear isShouldDownload on each entry.
	 */
	private ArrayList<DownloadThread> downloadThreads = new ArrayList<DownloadThread>();
	/**
	 * Static so isEletronicFileExits can answer before any page exists; created lazily on first
	 * use.
	 */
	private static File eletronicFile;
	private TextView content_tip;
	private ImageView iv_electronic;
	private TextView tvNewVersionText, tvCurVersionText, tv_title_content, tvUpdateDesc;
	private View lineView;
	private Button btnUpdate;
	/**
	 * Download target; it replaces eletronicFile only after its MD5 matches.
	 */
	private File tempFile = new File(filePath + "base.temp");

	/**
	 * Created on the thread that builds the page, so view updates requested by the workers run
	 * there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Restores the update button and description so the user can try again.
			case 0: // 下载出错
				LogUtil_2.d(TAG, "case0------下载出错");
				progressBar.setVisibility(View.GONE);
				tv_progress.setVisibility(View.GONE);
				btnUpdate.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
				tv_title_content.setVisibility(View.VISIBLE);
				tvUpdateDesc.setVisibility(View.VISIBLE);
				Toast.makeText(getContext(), "下载失败", Toast.LENGTH_LONG).show();
				break;

			case 1: // 正常下载完毕
				LogUtil_2.d(TAG, "case1------正常下载完毕");
				// After a successful rename nothing remains at this path, so this only removes a
				// download whose checksum did not match.
				tempFile.delete();
				progressBar.setVisibility(View.GONE);
				tv_progress.setVisibility(View.GONE);
				lineView.setVisibility(View.VISIBLE);
				tv_title_content.setVisibility(View.VISIBLE);
				tvUpdateDesc.setVisibility(View.VISIBLE);
				// md5校验结果
				boolean md5Value = (Boolean) msg.obj;
				if (md5Value) { // md5校验失败
					Toast.makeText(getContext(), "下载出错，请返回后重新下载",
							Toast.LENGTH_LONG).show();
					// The failed download was deleted above; the data already here is kept.
				} else { // md5校验成功
					// Storing the new version and clearing the update flag makes initDate show the
					// up-to-date state from now on.
					PreferencesConfig.ELETRONIC_UPDADATA_VERSION.set(roadVersion);
					PreferencesConfig.ISELETRONICUPDATE.set(false);
					tvNewVersionText.setText("升级完成");
					tvNewVersionText.setTextColor(getContext().getResources()
							.getColor(R.color.normal));
					tvCurVersionText.setText("当前版本号:" + roadVersion);
					tvCurVersionText.setTextColor(getContext().getResources()
							.getColor(R.color.dialog_background));
					iv_electronic.setBackgroundResource(R.drawable.finish_firmware);
					MobclickAgentEx.onEvent(getContext(),"setting_event","电子眼升级成功");
					MobclickAgentEx.onEvent(getContext(),"DnloadElecEye_success_event","下载电子眼数据包成功");
					Toast.makeText(getContext(), "下载完毕", Toast.LENGTH_LONG)
							.show();
					PreferencesConfig.DASH_COUNT_ELETRONIC.set(4);
				}
				break;

			case 3: // 更新进度条
				// obj is the percentage already formatted by df1, for example "37".
				tv_progress.setText(((String) msg.obj) + "%");
				break;
			case 4: // 表示下载中有一个线程传输有问题
				// A failed worker stops the others; each checks isShouldDownload after its next
				// read.
				Iterator<DownloadThread> iterator = downloadThreads.iterator();
				while (iterator.hasNext()) {
					DownloadThread downThread = iterator.next();
					downThread.isShouldDownload = false;
				}
				// 待下载的线程全部关闭后，删除记录的文件，还原记录
				for (int i = 0; i < threadCount; i++) {
					File f = new File(filePath + i + ".txt");
					f.delete();
				}
				synchronized (ElectronicEyeUpdatePage.this) {
					// Resetting to 0 lets initDate redraw (it skips while runningThread equals
					// threadCount) and lets onResume check again.
					runningThread = 0;
				}
				LogUtil_2.d(TAG, "case4------下载中出现某一个线程传输出问题");
				initDate();
				// 删除记录文件成功后,进行提示
				Toast.makeText(getContext(), "下载出错，请重新下载",
						Toast.LENGTH_LONG).show();
				break;
			case 5: // 表示下载中网络连接出现异常
				// Unlike code 4, the offset files are kept, so a later download resumes where each
				// range stopped.
				Iterator<DownloadThread> iterator2 = downloadThreads.iterator();
				while (iterator2.hasNext()) {
					DownloadThread downThread = iterator2.next();
					downThread.isShouldDownload = false;
				}
				// One decrement per code-5 message, that is, per worker that hit a socket error.
				runningThread--;
				LogUtil_2.d(TAG, "case5------下载中网络连接超时");
				initDate();
				Toast.makeText(getContext(), "请连接网络后，继续下载",
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	/**
	 * Pattern "0" prints the percentage with no decimals, so 37.6 becomes "38".
	 */
	private DecimalFormat df1 = new DecimalFormat("0");

	public ElectronicEyeUpdatePage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
		// Shares the lazily created static file with isEletronicFileExits.
		if (eletronicFile == null) {
			eletronicFile = new File(filePath + fileName);
		}
		setTitleViewOnClickListener(R.id.iv_back, this);
		progressBar = (ProgressBar) rootview.findViewById(R.id.progressbar);
		tv_progress = (TextView) rootview
				.findViewById(R.id.tv_download_progress);
		progressBar.setVisibility(View.GONE);
		tv_progress.setVisibility(View.GONE);
		content_tip = (TextView) rootview.findViewById(R.id.content_title_desc);
		iv_electronic = (ImageView) rootview.findViewById(R.id.iv_electronic);
		tvNewVersionText = (TextView) rootview.findViewById(R.id.tv_new_version_text);
		tvCurVersionText = (TextView) rootview.findViewById(R.id.tv_current_version_text);
		lineView = (View) rootview.findViewById(R.id.line_eleUpdate);
		tv_title_content = (TextView) rootview.findViewById(R.id.content_uptade_title);
		tvUpdateDesc = (TextView) rootview.findViewById(R.id.tv_update_desc);
		btnUpdate = (Button) rootview.findViewById(R.id.btn_update);
		// Called last because it writes to every view looked up above.
		initDate();
	}
	
	/**
	 * 初始化数据
	 */
	private void initDate(){
		progressBar.setVisibility(View.GONE);
		tv_progress.setVisibility(View.GONE);
		// Zeroed here because resumed workers add their saved offsets again through
		// updateProgressBar.
		preDownSize = 0;
		// A missing data file always forces the update state, whatever version is stored.
		if (!eletronicFile.exists()) {
			PreferencesConfig.ISELETRONICUPDATE.set(true); 
		}
		btnUpdate.setOnClickListener(this);
		// 获取服务器数据
		jsonFile = new File(ProfessionalElectronicEyeHelper.JSON_FILE);
		// When the server answers with data, the callback writes this file and posts initDate
		// again, which then reads the fresh metadata.
		if (!jsonFile.exists()) {
			getNetJsonDate();
		}
		String jsonStr = FileUtils.toString(jsonFile);
		try {
			// A missing key throws and is caught; fields read before it keep their new values.
			JSONObject jsonObject = new JSONObject(jsonStr);
			downURL = jsonObject.getString("downUrl");
			roadVersion = jsonObject.getString("roadVersion");
			md5 = jsonObject.getString("md5");
			toastInfo = jsonObject.getString("toastInfo");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil_2.d(TAG, e.toString());
		} finally {
			// Keeps roadVersion non-null so the version labels never show "null".
			if (TextUtils.isEmpty(roadVersion)) {
				roadVersion = "";
			}
		}
		//没有下载任务时
		if (runningThread != threadCount) {
			if (PreferencesConfig.ISELETRONICUPDATE.get()) { 
				iv_electronic.setBackgroundResource(R.drawable.icon_firmware);
				content_tip.setText(getContext().getResources().getText(
						R.string.content_title_update_desc));
				// With no stored version (first install), the current-version line is hidden.
				if (TextUtils.isEmpty(PreferencesConfig.ELETRONIC_UPDADATA_VERSION.get())) {
					tvNewVersionText.setText("新版本号:" + roadVersion);
					tvNewVersionText.setTextColor(getContext().getResources()
							.getColor(R.color.dialog_background));
					btnUpdate.setVisibility(View.VISIBLE);
					tvCurVersionText.setVisibility(View.GONE);
				} else {
					tvCurVersionText.setVisibility(View.VISIBLE);
				}
				
				content_tip.setText(getContext().getString(R.string.content_title_update_desc));
				tv_title_content.setText(getContext().getString(R.string.ota_firmware_title_content));
				tvNewVersionText.setText("新版本号:" + roadVersion);
				tvNewVersionText.setTextColor(getContext().getResources()
						.getColor(R.color.dialog_background));
				tvCurVersionText.setText("当前版本号:" + PreferencesConfig.ELETRONIC_UPDADATA_VERSION.get());
				tvCurVersionText.setTextColor(getContext().getResources()
						.getColor(R.color.keynote_color2));
				btnUpdate.setVisibility(View.VISIBLE);
			} else { //已是最新版本
				btnUpdate.setVisibility(View.GONE);
				iv_electronic.setBackgroundResource(R.drawable.finish_firmware);
				content_tip.setText(getContext().getResources().getText(R.string.content_title_normal_desc));
				tv_title_content.setText(getContext().getString(R.string.content_title_update));
				tvNewVersionText.setText("最新版本");
				tvNewVersionText.setTextColor(getContext().getResources().
						getColor(R.color.normal));
				// With nothing stored, the server version is shown as the current one.
				if (TextUtils.isEmpty(PreferencesConfig.ELETRONIC_UPDADATA_VERSION.get())) {
					tvCurVersionText.setText("当前版本号:" + roadVersion);
				}else {
					tvCurVersionText.setText("当前版本号:" + PreferencesConfig.ELETRONIC_UPDADATA_VERSION.get());
				}
				
				tvCurVersionText.setTextColor(getContext().getResources().
						getColor(R.color.dialog_background));
			}
			tvUpdateDesc.setText(toastInfo);
			tvUpdateDesc.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDetachedFromWindow(int reason) {
		// 关闭下载进程
		Iterator<DownloadThread> iterator = downloadThreads.iterator();
		while (iterator.hasNext()) {
			DownloadThread downloadThread = iterator.next();
			downloadThread.isShouldDownload = false;
		}
	}

	/**
	 * 获取服务器上的JSON数据
	 */
	private void getNetJsonDate() {
		HttpHandler httpHandler = new OBDHttpHandler(getContext());
		httpHandler.setRequest("https://api.example/api2/roadversion/query?",
				HttpHandler.HttpRequestType.POST);
		httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
		httpHandler.setGzip(false);
		httpHandler.setHeader("token", SessionInfo.getCurrent().token);
		httpHandler.addPostParamete("updatetime", "0");
		httpHandler.addPostParamete("use_product", "obd_android");
		// Sends the first three characters of the engine version, for example "2.1.5" becomes
		// "2.1".
		httpHandler.addPostParamete("engine_version",
				NaviCore.getVersion().toString().substring(0, 3));
		httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int responseCode, String cookies, byte[] data) {
				try {
					JSONObject jsonObject = new JSONObject(new String(data,
							"UTF-8"));
					int resultCode = jsonObject.getInt("code");
					jsonObject.getString("msg");
					LogUtil_2.d(TAG, "网络请求回调成功"+new String(data,"UTF-8"));
					switch (resultCode) {
					case 200:
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// Only the first element of the data array is used, and it is saved as the
						// metadata file.
						if (jsonArray.length() > 0) {
							JSONObject jsonData = (JSONObject) jsonArray.get(0);
							FileUtils.toFile(jsonData.toString(), jsonFile);
							String serverRoadVersion = jsonData
									.getString("roadVersion");
							// The update flag is set whenever the server version differs from the
							// stored one, which includes the case where nothing is stored yet.
							PreferencesConfig.ISELETRONICUPDATE
									.set(serverRoadVersion
											.equals(PreferencesConfig.ELETRONIC_UPDADATA_VERSION
													.get()) ? false : true);
							// Posted to the handler so initDate touches the views on the handler's
							// thread, not on the callback's.
							handler.post(new Runnable() {
								@Override
								public void run() {
									initDate();
								}
							});
						}
						break;
					// These codes are only logged; the page keeps its current state.
					case 1001:
						LogUtil_2.d(TAG, "用户未登录");
						break;
					case 1400:
						LogUtil_2.d(TAG, "请求参数不对");
						break;
					case 1401:
						LogUtil_2.d(TAG, "Token验证失败");
						break;
					case 1500:
						LogUtil_2.d(TAG, "Server端内部错误");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil_2.d(TAG, e.toString());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					LogUtil_2.d(TAG, e.toString());
				}
			}
		});
		httpHandler.execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			showPrevious(1,
					null, MAnimation.push_right_in,
					MAnimation.push_right_out);
			break;
		case R.id.btn_update: //更新
			Utils.enumNetType type = Utils.getNetType(getContext());
			// Wi-Fi or an unlinked state starts at once; any other network goes through the
			// data-cost dialog in showTIP.
			if (type == Utils.enumNetType.Wifi || type == Utils.enumNetType.UnLinked) {
				MobclickAgentEx.onEvent(getContext(),"DnloadElecEye_event","下载电子眼");
				MobclickAgentEx.onEvent(getContext(),"setting_event","电子眼升级");
				refreshUIAndDownlod();
			}else {
				showTIP();
			}
			break;
		}
	}

	/**
	 * 刷新View,进行多线程下载
	 */
	private void refreshUIAndDownlod() {
		// Does nothing unless an update is pending. The network work runs on a new thread because
		// Android forbids network I/O on the main thread.
		if (PreferencesConfig.ISELETRONICUPDATE.get()) {
			progressBar.setVisibility(View.VISIBLE);
			tv_progress.setVisibility(View.VISIBLE);
			btnUpdate.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			tv_title_content.setVisibility(View.GONE);
			tvUpdateDesc.setVisibility(View.GONE);
			new Thread(this).start();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back key acts like the back icon; returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 短按返回键
			showPrevious(1,
					null, MAnimation.push_right_in,
					MAnimation.push_right_out);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onResume() {
		// Redraws only when the data file is gone and no download is being counted.
		if (!eletronicFile.exists() && runningThread <= 0){
			PreferencesConfig.ISELETRONICUPDATE.set(true);
			initDate();
		}
	}

	@Override
	public int getMyViewPosition() {
		return 78;
	}
	@Override
	public void run() {
		try {
			// This first GET is used only for its status and length; the body is fetched by the
			// ranged workers.
			URL url = new URL(downURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			if (conn.getResponseCode() == 200) {
				fileLength = conn.getContentLength(); // 获取服务端总资源大小
				LogUtil_2.d(TAG, "服务器资源总大小：" + fileLength);
				RandomAccessFile raf = new RandomAccessFile(tempFile, "rw");
				raf.setLength(fileLength); // 设置在本地创建与服务端一样大的资源
				raf.close();
				// Example: fileLength 1000001 and two threads give size 500000; thread 0 gets
				// bytes 0-499999, and the last thread gets 500000-1000000 because it takes the
				// remainder.
				int size = fileLength / threadCount; // 获取每个线程应该下载的资源大小
				// Set before any worker starts, so a worker that finishes quickly counts down from
				// the full total.
				runningThread = threadCount;
				for (int i = 0; i < threadCount; i++) {
					int startIndex = i * size;
					int endIndex = (i + 1) * size - 1;
					if (i == (threadCount - 1)) {
						endIndex = fileLength - 1;
					}
					DownloadThread dt = new DownloadThread(i, startIndex,
							endIndex, downURL);
					dt.start();
					downloadThreads.add(dt);
				}
			} else {
				// Any status other than 200 is reported as a download error (code 0).
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			LogUtil_2.d(TAG, "请求下载电子眼出错" + e.toString());
			e.printStackTrace();
			Message msg = Message.obtain();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 展示进度条,已经下载的资源大小
	 * 
	 * @param downlodSize
	 *            已下载的资源大小
	 */
	private synchronized void updateProgressBar(int downlodSize) {
		// Synchronized because both workers call it. Example: fileLength 2000 and a total of 500
		// give 25.0, so the bar shows 25 and the label "25"; the label update is delayed 50 ms.
		preDownSize += downlodSize;
		double currentProgress = ((double) preDownSize) / fileLength * 100;
		int progres = (int) currentProgress;
		progressBar.setProgress(progres);
		Message message = Message.obtain();
		message.what = 3;
		message.obj = df1.format(currentProgress);
		handler.sendMessageDelayed(message, 50);
	}

	/**
	 * 分段下载资源的线程
	 */
	private class DownloadThread extends Thread {
		private int threadId;
		private int startIndex;
		private int endIndex;
		/**
		 * Absolute offset in the file of the next byte this worker needs.
		 */
		private int currentPostion;
		private String path;
		// 上一次下载记录的精确大小
		private int lastdownloadSize;

		// 判断线程是否应该继续下载,默认是true
		public boolean isShouldDownload = true;

		public DownloadThread(int threadId, int startIndex, int endIndex,
				String path) {
			this.threadId = threadId;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
			this.path = path;
			// A maximum of 100 matches the percentage computed in updateProgressBar.
			progressBar.setMax(100);
			setName("DownEletronicFile  #" + threadId);
		}

		@Override
		public void run() {
			currentPostion = startIndex;
			// The offset file holds one decimal number: the absolute offset of the next byte to
			// fetch.
			File infofile = new File(filePath + threadId + ".txt"); // 保存资源下载的大小信息
			if (infofile.exists() && infofile.length() > 0) {
				try {
					FileInputStream fis = new FileInputStream(infofile);
					BufferedReader br = new BufferedReader(
							new InputStreamReader(fis));
					String lastPosition = br.readLine();
					// Example: startIndex 500000 with a saved 650000 gives lastdownloadSize
					// 150000, which is credited to progress at once.
					currentPostion = Integer.parseInt(lastPosition);
					fis.close();
					lastdownloadSize = currentPostion - startIndex;
					updateProgressBar(lastdownloadSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A saved offset past endIndex means the range is complete, so no request is made and
			// the segment just counts as finished.
			if (currentPostion > endIndex) {
				onSegmentFinished();
			} else {
				LogUtil_2.d(TAG, "线程：" + threadId + "理论下载的范围：" + startIndex + "~"
						+ endIndex + "当前下载到：" + currentPostion);
				HttpURLConnection conn = null;
				InputStream is = null;
				RandomAccessFile raf = null;
				try {
					URL url = new URL(path);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(10000);
					// The range is inclusive on both ends, for example bytes=650000-1000000.
					conn.setRequestProperty("Range", "bytes=" + currentPostion
							+ "-" + endIndex);
					LogUtil_2.d(TAG, "线程：" + threadId + "实际下载的范围" + "+"
							+ currentPostion + "-" + endIndex);
					int code = conn.getResponseCode();
					// Only a partial-content response proceeds to the copy loop.
					if (code == 206) { // 分段请求成功时服务端返回206
						// 资源下载
						is = conn.getInputStream();
						// Mode "rwd" writes content changes synchronously to storage, so bytes are
						// on disk before the offset file records them.
						raf = new RandomAccessFile(tempFile,
								"rwd");
						raf.seek(currentPostion);
						byte[] buffer = new byte[1024 * 1024];
						int len = -1;
						int threadTotal = 0;
						while ((len = is.read(buffer)) != -1) {
							// The stop flag is checked after a read but before writing, so that
							// chunk is dropped. The offset file still points at the last byte
							// written, and a resume fetches the chunk again.
							if (!isShouldDownload) {
								try {
									raf.close();
									is.close();
									LogUtil_2.d(TAG, "关闭输出流成功");
								} catch (IOException e) {
									e.printStackTrace();
									LogUtil_2.d(TAG, "线程名:" + getName() + "关闭输出流出错"
											+ e.toString());
								}
								return;
							}
							updateProgressBar(len);
							raf.write(buffer, 0, len);
							threadTotal += len;
							// Recomputed from the range start, the resumed bytes and this
							// session's bytes, so it stays an absolute file offset.
							currentPostion = startIndex + lastdownloadSize
									+ threadTotal;
							// Written after the data so the saved offset never runs ahead of the
							// bytes actually on disk.
							RandomAccessFile rafinfo = new RandomAccessFile(
									filePath + threadId + ".txt", "rwd");
							rafinfo.write(("" + currentPostion).getBytes());
							rafinfo.close();
						}
						raf.close();
						is.close();
						LogUtil_2.d(TAG, "线程：" + threadId + "下载完毕");
						onSegmentFinished();
					}
				} catch (SocketException e) { // 网络连接超时
					handler.sendEmptyMessage(5);
					LogUtil_2.d(TAG, e.toString());
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil_2.d(TAG, e.toString());
					handler.sendEmptyMessage(4);
				} finally {
					// Closing again here is harmless when the loop already closed the streams, and
					// it covers exits through an exception.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							LogUtil_2.d(TAG, e.toString());
						}
					}
					if (raf != null) {
						try {
							raf.close();
						} catch (IOException e) {
							LogUtil_2.d(TAG, e.toString());
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}

		private void onSegmentFinished() {
			// Uses the page's monitor, the same one the code-4 reset uses. The worker that brings
			// the count to 0 deletes the offset files, checks the MD5 and moves the file.
			synchronized (ElectronicEyeUpdatePage.this) {
				runningThread--;
				if (runningThread <= 0) {
					LogUtil_2.d(TAG, "线程都执行完毕了，清除下载的进度");
					for (int i = 0; i < threadCount; i++) {
						File f = new File(filePath + i + ".txt");
						f.delete();
					}
					Message msg = Message.obtain();
					// 进行md5校验，
					String fileMD5String = null;
					LogUtil_2.d(TAG, "进行MD5校验");
					try {
						// Only a download that passes the check replaces the data already here.
						fileMD5String = MD5
								.getFileMD5String(tempFile);
						// The rename happens only on a match, so the existing data file stays
						// unless the new one checks out.
						if (fileMD5String.equals(md5)) {
							tempFile.renameTo(eletronicFile);
						}
					} catch (IOException e) {
						e.printStackTrace();
						LogUtil_2.d(TAG,  e.toString());
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
						LogUtil_2.d(TAG,  e.toString());
					}
					// md5校验,false是成功 true是失败
					boolean md5Res = !fileMD5String.equals(md5);
					msg.obj = md5Res;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 显示提示框
	 */
	private void showTIP() {
		// Warns about mobile data use; "yes" starts the download through refreshUIAndDownlod, "no"
		// only closes the dialog, and touches outside do not cancel it.
		final Dialog mExitDialog = new Dialog(getContext(),
				R.style.Dialog);
		mExitDialog.setContentView(R.layout.layout_stop_trip);
		mExitDialog.setCanceledOnTouchOutside(false);

		TextView context = (TextView) mExitDialog.findViewById(R.id.tv_context);
		context.setText("您当前处于非wifi网络环境下，继续下载数据会产生流量");

		TextView tv_yes = (TextView) mExitDialog.findViewById(R.id.tv_yes);
		tv_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mExitDialog.dismiss();
				refreshUIAndDownlod();
			}
		});
		TextView tv_no = (TextView) mExitDialog.findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mExitDialog.dismiss();
			}
		});
		if (!mExitDialog.isShowing()) {
			mExitDialog.show();
		}
	}

	/**
	 * Static so other code can test for the data file without building this page; it lazily
	 * creates the same File the constructor uses.
	 */
	public static boolean isEletronicFileExits() {
		if (eletronicFile == null) {
			eletronicFile = new File(filePath + fileName);
		}
		return eletronicFile.exists();
	}
}
