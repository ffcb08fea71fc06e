/*
 * Lets the user check for and download the electronic-eye data package. A version record holding
 * the download URL, version, MD5 and notice text is read from a local JSON file, or fetched by a
 * POST request when that file is missing, and initDate builds the page from it and the stored
 * preferences. Pressing update, after a mobile-data confirmation when needed, runs run() on a
 * background thread. run() sizes a temp file and splits it into threadCount byte ranges, each
 * fetched by a DownloadThread with an HTTP Range request. The threads save their positions so a
 * broken download can resume and report bytes to the synchronized updateProgressBar, and the last
 * one to finish checks the MD5 and renames the temp file into place. UI changes go through the
 * handler's message codes, and runningThread, shared under the page lock, counts the segments
 * still open.
 */
package com.ellaza.android.obd.view.eye;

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

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.FileUtils;
import com.ellaza.android.obd.util.MD5;
import com.ellaza.android.obd.util.OBDHttpHandler;
import com.ellaza.android.obd.view.eye.logic.ProfessionalElectronicEyeHelper;
import com.ellaza.feature_webview_lib.util.Utils;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.obd.R;
import com.ellaza.obd.SessionInfo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the back and update buttons, and as the Runnable that run()
 * executes on a new thread to start the segmented download.
 */
public class ElectronicEyeUpdatePage extends BasePage implements View.OnClickListener, Runnable {
	/** 下载电子眼数据包的URL */
	private String downURL;
	/** 用于保存电子眼下载地址，版本号，md5信息 */
	private File jsonFile;
	/**
	 * Expected MD5 of the whole package, compared in onSegmentFinished with the digest of
	 * tempFile.
	 */
	private String md5;
	/**
	 * Version from the JSON record; after a verified download it becomes the stored current
	 * version. initDate turns a missing value into an empty string.
	 */
	private String roadVersion;
	/**
	 * Notice text from the JSON record, shown in tvUpdateDesc.
	 */
	private String toastInfo;
	private ProgressBar progressBar;
	private TextView tv_progress;
	private TextView content_tip;
	private ImageView iv_electronic;
	private TextView tvNewVersionText;
	private TextView tvCurVersionText;
	private View lineView;
	private TextView tv_title_content;
	private TextView tvUpdateDesc;
	private Button btnUpdate;

	/**
	 * Segments still open: set to threadCount when run() starts the threads, lowered by each
	 * finished segment and by message 5, and reset to 0 by message 4. initDate and onResume read
	 * it to tell whether a download is under way.
	 */
	private int runningThread = 0;
	/**
	 * Number of byte ranges and DownloadThreads; it also fixes which progress files, 0.txt up to
	 * threadCount-1, are deleted.
	 */
	private int threadCount = 2;
	/**
	 * Total size from the Content-Length of the first GET; the divisor for progress percentages
	 * and the length given to tempFile.
	 */
	private int fileLength;
	/** 下载路径 */
	public static String filePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/mapbar/obd/cn/";
	/** 电子眼下载前的文件名字 */
	public static String oldFileName = "base.ca2";
	/** 电子眼下载的文件名字 */
	public static String fileName = "cmr.db";
	/** 下载得到的电子眼文件 */
	private static File eletronicFile;
	/** 临时存储文件 */
	private File tempFile = new File(filePath + "cmr.temp");
	/** 用于储存线程的集合 */
	private ArrayList<DownloadThread> downloadThreads = new ArrayList<DownloadThread>();
	/** 用于保留上次下载的数据量 */
	private int preDownSize;

	/**
	 * Built with no Looper argument, so it handles messages on the thread that constructs the
	 * page; download threads send here instead of touching views. Codes: 0 start failed, 1 all
	 * segments done, 3 progress text, 4 segment error, 5 socket error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// 下载失败
				Log.i(LogTag.TEMP, "case0------下载出错");
				progressBar.setVisibility(View.GONE);
				tv_progress.setVisibility(View.GONE);
				btnUpdate.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
				tv_title_content.setVisibility(View.VISIBLE);
				tvUpdateDesc.setVisibility(View.VISIBLE);
				Toast.makeText(getContext(), "下载失败", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Log.i(LogTag.TEMP, "case1------正常下载完毕");
				// 下载任务完成
				tempFile.delete();
				progressBar.setVisibility(View.GONE);
				tv_progress.setVisibility(View.GONE);
				lineView.setVisibility(View.VISIBLE);
				tv_title_content.setVisibility(View.VISIBLE);
				tvUpdateDesc.setVisibility(View.VISIBLE);
				// onSegmentFinished puts true here when the digest did not match md5 or could not
				// be computed, and false when it matched.
				boolean isDownloadMD5Success = (Boolean) msg.obj;
				if (isDownloadMD5Success) {
					Toast.makeText(getContext(), "下载出错，请返回后重新下载",
							Toast.LENGTH_LONG).show();
					// The failed download was deleted above; the data already here is kept.
				} else {
					// Only a verified download records the new version and clears the update flag,
					// so the next initDate shows the up-to-date layout.
					PreferencesConfig.ELETRONIC_UPDADATA_VERSION.set(roadVersion);
					PreferencesConfig.ISELETRONICUPDATE.set(false);
					tvNewVersionText.setText("升级完成");
					tvNewVersionText.setTextColor(getContext().getResources()
							.getColor(R.color.normal));

					tvCurVersionText.setText("当前版本号:" + roadVersion);
					tvCurVersionText.setTextColor(getContext().getResources()
							.getColor(R.color.dialog_background));
					iv_electronic.setBackgroundResource(R.drawable.finish_firmware);

					MobclickAgentEx.onEvent(getContext(), "setting_event",
							"电子眼升级成功");
					MobclickAgentEx.onEvent(getContext(),
							"DnloadElecEye_success_event", "下载电子眼数据包成功");
					Toast.makeText(getContext(), "下载完毕", Toast.LENGTH_LONG)
							.show();

					// 升级载车行仪表电子眼正常运行未升级危险状态提示
					PreferencesConfig.DASH_COUNT_ELETRONIC.set(4);
				}

				break;
			case 3:
				// 更新UIprogress
				tv_progress.setText((String) msg.obj + "%");
				break;
			case 4:
				// Each thread checks this flag once per read, so it stops after its current read
				// returns.
				for (DownloadThread downloadThread : downloadThreads) {
					downloadThread.isShouldDownload = false;
				}
				// Deleting the per-thread progress files makes the next attempt start every
				// segment from its start index instead of resuming. The local tempFile here names
				// a progress file, not the temp data file.
				for (int i = 0; i < threadCount; i++) {
					File tempFile = new File(filePath + "" + i + ".txt");
					tempFile.delete();
				}
				// Reset under the page lock that onSegmentFinished also holds.
				synchronized (ElectronicEyeUpdatePage.this) {
					runningThread = 0;
				}

				Log.i(LogTag.TEMP, "case4------下载中出现某一个线程传输出问题");

				// 恢复页面UI
				initDate();
				Toast.makeText(getContext(), "下载出错，请重新下载", Toast.LENGTH_LONG).show();

				break;
			case 5:
				// Unlike case 4, the progress files are kept, so a later download resumes each
				// segment from its saved position.
				for (DownloadThread downloadThread : downloadThreads) {
					downloadThread.isShouldDownload = false;
				}
				// Lowers the count by one only; each thread that hits a socket error sends its own
				// message 5.
				runningThread--;
				Log.i(LogTag.TEMP, "case5------下载中网络连接超时");

				// 恢复页面UI
				initDate();
				Toast.makeText(getContext(), "请连接网络后，继续下载", Toast.LENGTH_LONG)
						.show();

				break;
			default:
				break;
			}
		};
	};

	/**
	 * Shows the percentage with no decimals, rounded, while the bar gets the truncated int: 24.6
	 * gives bar 24 and text "25".
	 */
	private DecimalFormat df1 = new DecimalFormat("0");

	public ElectronicEyeUpdatePage(Context context, View rootView,
			ActivityInterface aif) {
		super(context, rootView, aif);
		// eletronicFile is static and shared with isEletronicFileExits, so it is built once from
		// filePath and fileName.
		if (eletronicFile == null) {
			eletronicFile = new File(filePath + fileName);
		}
		setTitleViewOnClickListener(R.id.iv_back, this);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
		tv_progress = (TextView) rootView
				.findViewById(R.id.tv_download_progress);
		progressBar.setVisibility(View.GONE);
		tv_progress.setVisibility(View.GONE);
		content_tip = (TextView) rootView.findViewById(R.id.content_title_desc);
		iv_electronic = (ImageView) rootView.findViewById(R.id.iv_electronic);
		tvNewVersionText = (TextView) rootView
				.findViewById(R.id.tv_new_version_text);
		tvCurVersionText = (TextView) rootView
				.findViewById(R.id.tv_current_version_text);
		lineView = rootView.findViewById(R.id.line_eleUpdate);
		tv_title_content = (TextView) rootView
				.findViewById(R.id.content_uptade_title);
		tvUpdateDesc = (TextView) rootView.findViewById(R.id.tv_update_desc);
		btnUpdate = (Button) rootView.findViewById(R.id.btn_update);

		initDate();

	}

	/**
	 * Static so other code can check for the data file without a page; it builds the shared File
	 * on first use.
	 */
	public static boolean isEletronicFileExits() {
		if (eletronicFile == null) {
			eletronicFile = new File(filePath + fileName);
		}

		return eletronicFile.exists();
	}

	/**
	 * Resets the progress views and preDownSize, loads the version record from jsonFile and
	 * renders the page from it and the ISELETRONICUPDATE and ELETRONIC_UPDADATA_VERSION
	 * preferences. Called from the constructor, after errors, after the version request and from
	 * onResume.
	 */
	private void initDate() {
		// 初始化为0，表示无需显示下载进度
		progressBar.setVisibility(View.GONE);
		tv_progress.setVisibility(View.GONE);
		preDownSize = 0;

		// 判断电子眼文件是否存在，不存在就自动状态为可升级
		if (!eletronicFile.exists()) {

			// Without the data file an update is offered whatever the stored version says.
			PreferencesConfig.ISELETRONICUPDATE.set(true);
		}
		btnUpdate.setOnClickListener(this);
		// 获取电子眼检测的网络信息，本地没有，发送http请求
		jsonFile = new File(ProfessionalElectronicEyeHelper.JSON_FILE);
		if (!jsonFile.exists()) {
			// The request completes later; its callback writes jsonFile and calls initDate again.
			// On this pass the file may still be missing, so the parse below can fail into the
			// catch and leave the fields as they were.
			getNetJsonDate();
		}
		String jsonString = FileUtils.toString(jsonFile);
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			downURL = jsonObject.getString("downUrl");
			roadVersion = jsonObject.getString("roadVersion");
			md5 = jsonObject.getString("md5");
			toastInfo = jsonObject.getString("toastInfo");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(LogTag.TEMP, e.toString());

		} finally {
			// Turns a null version into an empty string so the version texts do not show "null".
			if (TextUtils.isEmpty(roadVersion)) {
				roadVersion = "";
			}
		}
		// Skips the redraw when runningThread equals threadCount, that is after run() started
		// every segment and none has finished, so a refresh then does not bring back the update
		// button mid-download.
		if (runningThread != threadCount) {
			if (PreferencesConfig.ISELETRONICUPDATE.get()) {
				iv_electronic
						.setBackgroundResource(R.drawable.icon_firmware);
				content_tip.setText(getContext().getResources().getText(
						R.string.content_title_update_desc));
				// With no stored version the current-version line is hidden; otherwise it is shown
				// with the stored value set below.
				if (TextUtils.isEmpty(PreferencesConfig.ELETRONIC_UPDADATA_VERSION
						.get())) {
					tvNewVersionText.setText("新版本号:" + roadVersion);
					tvNewVersionText.setTextColor(getContext().getResources()
							.getColor(R.color.dialog_background));
					btnUpdate.setVisibility(View.VISIBLE);
					tvCurVersionText.setVisibility(View.GONE);
				} else {
					tvCurVersionText.setVisibility(View.VISIBLE);
				}
				content_tip.setText(getContext().getString(
						R.string.content_title_update_desc));
				tv_title_content.setText(getContext().getString(
						R.string.ota_firmware_title_content));
				tvNewVersionText.setText("新版本号:" + roadVersion);
				tvNewVersionText.setTextColor(getContext().getResources()
						.getColor(R.color.dialog_background));

				tvCurVersionText.setText("当前版本号:"
						+ PreferencesConfig.ELETRONIC_UPDADATA_VERSION.get());
				tvCurVersionText.setTextColor(getContext().getResources()
						.getColor(R.color.keynote_color2));
				btnUpdate.setVisibility(View.VISIBLE);
			} else {
				// Up-to-date layout: no update button, and the current version comes from the
				// preferences, or from the JSON record when none is stored.
				btnUpdate.setVisibility(View.GONE);
				iv_electronic.setBackgroundResource(R.drawable.finish_firmware);
				content_tip.setText(getContext().getResources().getText(
						R.string.content_title_normal_desc));
				tv_title_content.setText(getContext().getString(
						R.string.content_title_update));
				tvNewVersionText.setText("最新版本");
				tvNewVersionText.setTextColor(getContext().getResources()
						.getColor(R.color.normal));

				// 先向配置管理文件取得当前版本号，没有的话，向jsonFile取得版本号
				if (TextUtils.isEmpty(PreferencesConfig.ELETRONIC_UPDADATA_VERSION
						.get())) {
					tvCurVersionText.setText("当前版本号:" + roadVersion);
				} else {
					tvCurVersionText.setText("当前版本号:"
							+ PreferencesConfig.ELETRONIC_UPDADATA_VERSION
									.get());
				}

				tvCurVersionText.setTextColor(getContext().getResources()
						.getColor(R.color.dialog_background));
			}
			tvUpdateDesc.setText(toastInfo);
			tvUpdateDesc.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDetachedFromWindow(int visibility) {
		// Only asks the threads to stop; their progress files stay, so a later download resumes.
		for (DownloadThread downloadThread : downloadThreads) {
			downloadThread.isShouldDownload = false;
		}

	}

	/**
	 * POSTs the road-version query with the session token and product info; engine_version is the
	 * first three characters of the NaviCore version string.
	 */
	private void getNetJsonDate() {
		com.ellaza.android.net.HttpHandler httpHandler = new OBDHttpHandler(
				getContext());
		httpHandler
				.setRequest("https://service.example/api2/roadversion/query?",
						HttpHandler.HttpRequestType.POST);
		httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
		httpHandler.setGzip(false);
		httpHandler.setHeader("token", SessionInfo.getCurrent().token);
		httpHandler.addPostParamete("updatetime", "0");
		httpHandler.addPostParamete("use_product", "obd_android");
		httpHandler.addPostParamete("engine_version", NaviCore
				.getVersion().toString().substring(0, 3));
		httpHandler
				.setHttpHandlerListener(new com.ellaza.android.net.HttpHandler.HttpHandlerListener() {

					@Override
					public void onResponse(int responseCode, String responseMessage, byte[] responseBytes) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(new String(responseBytes,
									"UTF-8"));
							int code = jsonObject.getInt("code");
							jsonObject.getString("msg");
							Log.i(LogTag.TEMP,
									"网络请求回调成功" + new String(responseBytes, "UTF-8"));
							switch (code) {
							case 200:
								JSONArray data = jsonObject
										.getJSONArray("data");
								// Only the first element is used, and it becomes the whole
								// jsonFile, so initDate reads downUrl, roadVersion, md5 and
								// toastInfo from it.
								if (data.length() > 0) {
									JSONObject dataObject = (JSONObject) data
											.get(0);
									FileUtils.toFile(dataObject.toString(),
											jsonFile);
									String roadVersionLastest = dataObject
											.getString("roadVersion");
									// An update is offered whenever the server version differs
									// from the stored one, including when none is stored.
									PreferencesConfig.ISELETRONICUPDATE
											.set(!roadVersionLastest.equals(PreferencesConfig.ELETRONIC_UPDADATA_VERSION
													.get()));
									// Posted to handler so that initDate changes the views on the
									// handler's thread.
									handler.post(new Runnable() {
										@Override
										public void run() {
											initDate();
										}
									});
								}
								break;
							// Other codes are only logged; jsonFile and the update flag stay as
							// they were.
							case 1001:
								Log.i(LogTag.TEMP, "用户未登录");
								break;
							case 1400:
								Log.i(LogTag.TEMP, "请求参数不对");
								break;
							case 1401:
								Log.i(LogTag.TEMP, "Token验证失败");
								break;
							case 1500:
								Log.i(LogTag.TEMP, "Server端内部错误");
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.i(LogTag.TEMP, e.toString());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							Log.i(LogTag.TEMP, e.toString());
						}

					}

				});
		httpHandler.execute();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_update:

			Utils.enumNetType netType = Utils.getNetType(getContext());

			// Wi-Fi and the UnLinked state start at once; any other network type first asks
			// through showTIP whether to use mobile data.
			if (netType == Utils.enumNetType.Wifi || netType == Utils.enumNetType.UnLinked) {
				// 埋点
				MobclickAgentEx.onEvent(getContext(), "DnloadElecEye_event",
						"下载电子眼");
				MobclickAgentEx.onEvent(getContext(), "setting_event", "电子眼升级");
				refreshUIAndDownlod();
			} else {
				showTIP();
			}
			break;
		case R.id.iv_back:
			// 返回到上一页
			this.showPrevious(Configs.VIEW_POSITION_MAIN, null,
					MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		default:
			break;
		}

	}

	/**
	 * 刷新UI，并开始下载电子眼数据包
	 */
	private void refreshUIAndDownlod() {
		// 刷新UI，并进行下载
		if (PreferencesConfig.ISELETRONICUPDATE.get()) {
			// 升级状态的下载电子眼数据包
			progressBar.setVisibility(View.VISIBLE);
			tv_progress.setVisibility(View.VISIBLE);
			// 刷新页面UI
			btnUpdate.setVisibility(View.GONE);
			// Hides the button during the download, so the page cannot start a second run() from
			// it until an error path shows it again.
			lineView.setVisibility(View.GONE);
			tv_title_content.setVisibility(View.GONE);
			tvUpdateDesc.setVisibility(View.GONE);
			// 发送请求，请求下载电子眼
			new Thread(this).start();
		}
	}

	/**
	 * Back returns to the main page without clearing isShouldDownload on the threads; other keys
	 * go to BasePage.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.showPrevious(Configs.VIEW_POSITION_MAIN, null,
					MAnimation.push_right_in, MAnimation.push_right_out);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public int getMyViewPosition() {

		return Configs.VIEW_POSITION_ELECTRONICEYE_UPDATE;
	}

	@Override
	public void run() {
		// Runs on the thread started by refreshUIAndDownlod; a plain GET learns the total size
		// before any range request.
		HttpURLConnection conn = null;
		try {
			URL url = new URL(downURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);// 设置连接最长时间
			int code = conn.getResponseCode();
			if (code == 200) {
				fileLength = conn.getContentLength();
				Log.i(LogTag.TEMP, "服务器资源总大小：" + fileLength);
				// 在本地创建一个大小相同的文件
				RandomAccessFile raf = new RandomAccessFile(tempFile, "rw");
				// Pre-sizing the temp file lets each thread seek to its own offset and write its
				// range on its own.
				raf.setLength(fileLength);
				raf.close();
				// 计算每个线程需要下载的数据量
				int leastSize = fileLength / threadCount;
				// Set before any thread starts, so an early finisher cannot bring the count to
				// zero while others are still to be launched.
				runningThread = threadCount;

				// With fileLength 1001 and two threads, leastSize is 500: thread 0 gets bytes
				// 0-499 and thread 1 gets 500-1000, the last range taking the remainder.
				for (int threadId = 0; threadId < threadCount; threadId++) {
					int startIndex = threadId * leastSize;
					int endIndex = (threadId + 1) * leastSize - 1;
					if (threadId == (threadCount - 1)) {
						endIndex = fileLength - 1;
					}
					// 开启线程去下载资源
					DownloadThread downloadThread = new DownloadThread(
							threadId, startIndex, endIndex, downURL);
					downloadThread.start();
					downloadThreads.add(downloadThread);
				}
			} else {
				// A non-200 status, like any exception below, goes to message 0, which shows the
				// button again and reports the failure.
				handler.sendEmptyMessage(0);
			}

		} catch (Exception e) {
			Log.i(LogTag.TEMP, "请求下载电子眼出错" + e.toString());
			e.printStackTrace();
			Message msg = Message.obtain();
			msg.what = 0;
			handler.sendMessage(msg);
		}

	}

	/**
	 * 用于记录下载的进度
	 * 
	 * @param progress
	 *            下载量
	 */
	private synchronized void updateProgressBar(int progress) {
		// Synchronized on the page because every DownloadThread adds to preDownSize; with
		// fileLength 2000 and 500 bytes so far the result is 25.0.
		preDownSize += progress;
		double resule = preDownSize * 1.0 / fileLength * 100.0;
		int ret = (int) (resule);
		progressBar.setProgress(ret);
		Message handlerMessage = Message.obtain();
		handlerMessage.what = 3;
		handlerMessage.obj = df1.format(resule);
		// The text is sent through handler after 50 ms because this runs on a download thread.
		handler.sendMessageDelayed(handlerMessage, 50);

	}

	/**
	 * 用于下载文件的线程
	 */
	private class DownloadThread extends Thread {
		/**
		 * Cleared by messages 4 and 5 and by onDetachedFromWindow; checked once per read, before
		 * that chunk is written.
		 */
		public boolean isShouldDownload = true;
		private int threadId;
		private int startIndex;
		private int endIndex;
		private String path;
		/**
		 * Bytes saved by an earlier attempt, read from the progress file and added back when
		 * computing currentPostion.
		 */
		private int lastdownloadSize;
		/**
		 * Next byte offset to fetch; saved to this thread's progress file after every write so a
		 * later run resumes there.
		 */
		private int currentPostion;

		public DownloadThread(int threadId, int startIndex, int endIndex,
				String path) {
			super();
			this.threadId = threadId;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
			this.path = path;
			// Progress is a percentage, so the bar's range is 0-100.
			progressBar.setMax(100);
			this.setName("DownEletronicFile  #" + threadId);
		}

		@Override
		public void run() {
			currentPostion = startIndex;
			// 判断上次是否是正常的退出，如果不是，就接着执行
			File infofile = new File(filePath + "" + threadId + ".txt");
			if (infofile.exists() && infofile.length() > 0) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(infofile);
					BufferedReader br = new BufferedReader(
							new InputStreamReader(fis));
					// If reading or parsing fails, currentPostion keeps startIndex and
					// lastdownloadSize stays 0, so the segment restarts.
					currentPostion = Integer.parseInt(br.readLine());
					fis.close();
					lastdownloadSize = currentPostion - startIndex;
					// Counts the resumed bytes in the shared total so the percentage carries on:
					// startIndex 500 and saved offset 800 add 300.
					updateProgressBar(lastdownloadSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 判断该线程对应的文件是否已经被下载完了
			if (currentPostion > endIndex) {
				onSegmentFinished();
			} else {// 需要继续下载任务
				Log.i(LogTag.TEMP, "线程：" + threadId + "理论下载的范围：" + startIndex
						+ "~" + endIndex + "当前下载到：" + currentPostion);
				// 开始下载
				HttpURLConnection conn = null;
				InputStream inputStream = null;
				RandomAccessFile raf = null;
				try {
					URL url = new URL(path);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(10000);// 设置连接最长时间
					// 设置Http请求头Rangede属性
					conn.setRequestProperty("Range", "bytes=" + currentPostion
							+ "-" + endIndex);
					Log.i(LogTag.TEMP, "线程：" + threadId + "实际下载的范围+" + currentPostion
							+ "-" + endIndex);
					int code = conn.getResponseCode();
					// Only a 206 Partial Content reply is read and written.
					if (code == 206) {
						inputStream = conn.getInputStream();
						raf = new RandomAccessFile(tempFile,
								"rwd");
						// Mode "rwd" writes content synchronously, and seeking to currentPostion
						// puts this range at its own offset in the shared temp file.
						raf.seek(currentPostion);
						byte[] buffer = new byte[1024 * 1024];
						int len = -1;
						int sum = 0;
						while ((len = inputStream.read(buffer)) != -1) {
							// The stop check comes before the write, so a chunk read after a stop
							// request is dropped and the saved offset stays at the last written
							// byte.
							if (isShouldDownload == false) {
								try {
									raf.close();
									inputStream.close();
									Log.i(LogTag.TEMP, "关闭输出流成功");
								} catch (IOException e) {
									e.printStackTrace();
									Log.i(LogTag.TEMP,
											"线程名:" + this.getName() + "关闭输出流出错"
													+ e.toString());
								}
								return;
							}
							updateProgressBar(len);
							raf.write(buffer, 0, len);
							sum += len;
							// Derived from the start rather than incremented: startIndex 500,
							// lastdownloadSize 300 and sum 200 give 1000.
							currentPostion = startIndex + lastdownloadSize
									+ sum;
							// Rewritten from offset 0 after every chunk; offsets only grow here,
							// so the new text is never shorter than the old.
							RandomAccessFile rafinfo = new RandomAccessFile(
									filePath + threadId + ".txt", "rwd");
							rafinfo.write((currentPostion + "").getBytes());
							rafinfo.close();
						}

						raf.close();
						inputStream.close();
						Log.i(LogTag.TEMP, "线程：" + threadId + "下载完毕");
						onSegmentFinished();
					}
				} catch (SocketException e) {

					// Socket errors keep the progress files for resuming (message 5); any other
					// exception goes to message 4, which deletes them.
					handler.sendEmptyMessage(5);

					Log.i(LogTag.TEMP, e.toString());

				} catch (Exception e) {
					e.printStackTrace();
					// 下载出错
					Log.i(LogTag.TEMP, e.toString());
					handler.sendEmptyMessage(4);
				} finally {
					// Also runs after the early return on a stop request and on the error paths.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							Log.i(LogTag.TEMP, e.toString());
						}
					}
					if (raf != null) {
						try {
							raf.close();
						} catch (IOException e) {
							Log.i(LogTag.TEMP, e.toString());
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}

		/**
		 * Holds the page lock so the decrement and the zero test happen as one step; only the
		 * thread that brings the count to zero deletes the progress files and verifies the file.
		 */
		private void onSegmentFinished() {
			synchronized (ElectronicEyeUpdatePage.this) {
				runningThread--;
				if (runningThread <= 0) {
					Log.i(LogTag.TEMP, "线程都执行完毕了，清除下载的进度");
					for (int i = 0; i < threadCount; i++) {
						File tempFile = new File(filePath + "" + i
								+ ".txt");
						tempFile.delete();
					}
					// 所有线程都执行完毕，进行MD5校验
					Message msg = Message.obtain();
					String fileMD5String = null;
					Log.i(LogTag.TEMP, "进行MD5校验");
					try {
						// Only a download that passes the check replaces the data already here.
						fileMD5String = MD5
								.getFileMD5String(tempFile);
						if (fileMD5String.equals(md5)) {
							tempFile.renameTo(eletronicFile);
						}
					} catch (IOException e) {

						e.printStackTrace();
						Log.i(LogTag.TEMP, e.toString());
					} catch (NoSuchAlgorithmException e) {

						e.printStackTrace();
						Log.i(LogTag.TEMP, e.toString());
					}

					// false means verified; a null digest from an exception above, or a mismatch,
					// gives true.
					if (fileMD5String != null && fileMD5String.equals(md5)) {
						msg.obj = false;
					} else {
						msg.obj = true;
					}
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Asks before downloading on a non-Wi-Fi network; confirm calls refreshUIAndDownlod, cancel
	 * only closes the dialog, and touches outside do not dismiss it.
	 */
	private void showTIP() {
		final Dialog mExitDialog = new Dialog(getContext(), R.style.Dialog);
		mExitDialog.setContentView(R.layout.layout_stop_trip);
		mExitDialog.setCanceledOnTouchOutside(false);
		TextView textView1 = (TextView) mExitDialog
				.findViewById(R.id.tv_context);
		textView1.setText("您当前处于非wifi网络环境下，继续下载数据会产生流量");
		TextView tv_yes = (TextView) mExitDialog.findViewById(R.id.tv_yes);
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mExitDialog.dismiss();
				// 继续下载
				refreshUIAndDownlod();
			}
		});

		TextView tv_no = (TextView) mExitDialog.findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mExitDialog.dismiss();
			}
		});
		if (!mExitDialog.isShowing()) {
			mExitDialog.show();
		}
	}

	@Override
	public void onResume() {
		// Checks again on return to the page: if the data file is gone and no segment is open, an
		// update is offered again.
		if (!(eletronicFile.exists()) && runningThread <= 0) {
			PreferencesConfig.ISELETRONICUPDATE.set(true);
			initDate();
		}
	}

}
