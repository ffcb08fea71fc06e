/*
 * Checks an OBD device's firmware version against a server, caches the results per device in a
 * local database, downloads and unpacks firmware archives, and reports outcomes to listeners. The
 * singleton registers itself with Manager. On event 2 it reads the device version on a worker
 * thread with a 30-second timeout and stores the version and VIN under the device MAC.
 * checkNewVersion reads the version, live or cached, decides whether the server must be asked, and
 * posts each outcome as an EventData through Manager with id 86. The instance shares mVersion,
 * versionInfo, the mHandler/ATCmdThread pair and the car fields, and initParma must fill those car
 * fields before any server query is sent. A successful download stores its time in shared
 * preferences under the device sn, and chechIfSilentDown uses that time to start a silent check
 * after more than 5 whole days.
 */
package com.ellaza.obd;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.util.URLConfigs;
import com.ellaza.obd.token.TokenUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 固件
 */
public final class Firmware implements Manager.Listener {

	/**
	 * Value of select_tag in newVersionApi when thirdCar is empty.
	 */
	private final String VIN_CAR = "1";

	/**
	 * Value of select_tag in newVersionApi when thirdCar is non-empty and differs from SELECT_TAG.
	 */
	private final String USER_CAR = "2";

	/**
	 * When thirdCar equals this value, select_tag is sent as this same value.
	 */
	private final String SELECT_TAG = "9";

	private final static String TAG = "Firmware";

	/**
	 * Message code for the delayed timeout posted to each read's handler.
	 */
	private static final int ATI_TIMEOUT = 0x457;

	/**
	 * Version string that the timeout path substitutes. checkNewVersion treats it as a special
	 * case that can be answered from the cached server reply without a query.
	 */
	protected static final String MAPBAR4 = "MAPBAR4";

	/**
	 * Last VersionInfo loaded from the server reply or from the database. getVersionInfo and
	 * delBin read it.
	 */
	private VersionInfo versionInfo;

	/**
	 * Latest version string. The read worker, the timeout handler and the check callback all write
	 * it, and getVersion returns it.
	 */
	private String mVersion;

	private String mVin;

	/**
	 * Message code the read worker posts once it has a result.
	 */
	protected static final int VERSION = 0x141;

	/**
	 * Worker thread of the current version read. It is cleared together with mHandler when that
	 * read times out.
	 */
	private Thread ATCmdThread;

	/**
	 * Handler of the current read. A worker or timeout whose handler is no longer this one belongs
	 * to an older read and does nothing.
	 */
	private Handler mHandler;

	/**
	 * firstCar, secondCar and thirdCar are set only by initParma. requestVersionInfo sends nothing
	 * to the server unless the first two are non-empty.
	 */
	private String firstCar;

	private String secondCar;

	private String thirdCar;

	/**
	 * userCars and uCar are package-visible fields that this class never assigns.
	 */
	LocalUserCarResult userCars;

	UserCar uCar;

	private static Firmware sInstance;

	private Firmware() {
		init();
	}

	/**
	 * Created on first call. The constructor registers this object with Manager, so one
	 * registration exists for each instance created here.
	 */
	public static Firmware getInstance() {
		if (sInstance == null) {
			sInstance = new Firmware();
		}
		return sInstance;
	}

	/**
	 * 匹配车型之初始化
	 * 
	 * @param firstCar
	 * @param secondCar
	 * @param thirdCar
	 */
	public void initParma(final String firstCar, final String secondCar, String thirdCar) {
		// Stores the three car values used as f_brand, t_brand and m_model in the server query.
		// Call this before checkNewVersion, or the online query is skipped.
		this.firstCar = firstCar;
		this.secondCar = secondCar;
		this.thirdCar = thirdCar;
		print(TAG, " firstCar-->> " + firstCar + "--secondCar--->" + secondCar
				+ "--thirdCar-->" + thirdCar);
	}

	private void init() {
		// Registration makes Manager deliver events to onEvent, which starts a version and VIN
		// refresh on event 2.
		Manager.getInstance().addListener(this);
	}

	/**
	 * 读取固件版本接口
	 * 
	 * @param cb
	 *            查询结果回调
	 */
	private void readVersion(final ATCmdCallback cb) {
		BluetoothManager btM = BluetoothManager.getInstance();
		final int state = btM.getConnectionState();
		// With connection state 3 the version is read live. Otherwise the last version stored for
		// the session's obdMac is used. In that case the callback still gets the possibly empty
		// value first, and only then are listeners sent code 42.
		if (state == 3) {
			print(TAG, " -->> readVersionAT");
			readVersionAT(cb);
		} else {
			// 如果OBD未连接，从本地获取OBD上一次查询的版本号
			SessionInfo info = SessionInfo.getCurrent();
			String version = readVersionDB(info.obdMac);
			cb.onRsp(version);
			if (TextUtils.isEmpty(version)) {
				// 本地也没有获取到版本信息，需要提示用户版本信息获取失败
				EventData eventData = new EventData();
				eventData.setRspCode(EventData.RSPCODE_READVERSIONDB_FAILED);
				notifyObdListeners(eventData);
			}
		}
	}

	/**
	 * Each call makes a new handler and stores it in mHandler, so a newer read makes older ones
	 * stale. The worker and a 30-second timeout race. Whichever finishes first wins: the worker
	 * removes the timeout, or the timeout marks the read as failed.
	 */
	private void readVersionAT(final ATCmdCallback cb) {
		BluetoothManager btM = BluetoothManager.getInstance();
		final int state = btM.getConnectionState();
		if (state == 3) {
			// A Handler built without a Looper binds to the calling thread's Looper. This method
			// must therefore run on a thread that has one, and the callback runs on that thread.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case VERSION: {
						// If the worker got an empty string, mVersion keeps its earlier value and
						// that value is reported.
						cb.onRsp(mVersion);
					}
						break;
					case ATI_TIMEOUT: {
						// On timeout the callback gets the substitute version twice: first through
						// onRsp, then through onTimeout.
						mVersion = MAPBAR4;
						cb.onRsp(mVersion);
						cb.onTimeout(mVersion);
						print(TAG, " ATI_TIMEOUT-->> ");
						// Only the current read clears the shared fields. If a newer read has
						// already replaced mHandler, its thread and handler stay untouched.
						if (mHandler == this) {
							try {
								ATCmdThread.stop();
							} catch (Exception e) {
								e.printStackTrace();
							}
							ATCmdThread = null;
							mHandler = null;
						}
					}
						break;
					default:
						super.handleMessage(msg);
					}
				};

			};
			mHandler = handler;

			ATCmdThread = new Thread(new Runnable() {

				@Override
				public void run() {
					String version = Manager.getInstance().getOBDVersion();
					print(TAG, " -->> 底层version获取到的版本号:" + "" + version);
					// 超时后或已开始新的读取时，mHandler不再是本次的handler
					if (mHandler != handler) {
						return;
					}
					// Removing the pending timeout first stops it from firing later and
					// overwriting mVersion with the substitute.
					handler.removeMessages(ATI_TIMEOUT);// 如果获取到版本号了，就移除发送超时消息
					if (!TextUtils.isEmpty(version)) {
						// The raw reply is cleaned by triprn, e.g. "ATI V1.2\r\n" becomes "V1.2".
						mVersion = triprn(version);
					}
					handler.sendEmptyMessage(VERSION);
				}
			});
			// The timeout is queued before the thread starts. This way the worker's removeMessages
			// always finds it, even when the worker finishes at once.
			mHandler.sendEmptyMessageDelayed(ATI_TIMEOUT, 30 * 1000);// 三十秒没获取到版本号就判定为获取失败
			ATCmdThread.start();
		} else {
			// Not in state 3: the callback gets null and no thread is started.
			mVersion = null;
			cb.onRsp(mVersion);
		}
	}

	protected void onATITimeout() {

		// Posts Manager event 89 with no payload.
		Manager.getInstance().notifyObdListeners(89, null);
	}

	/**
	 * 去除\r\n
	 * 
	 * @param mVersion
	 * @return
	 */
	private String triprn(String mVersion) {
		// Strips the echoed command and line breaks. Example: "ATI\r\nV2.0\r\n" loses every "ATI"
		// occurrence and is trimmed to "V2.0". trim already removes leading and trailing \r and
		// \n, so the loops below only act on characters that trim left in place.
		if (mVersion != null) {
			if (mVersion.startsWith("ATI")) {
				mVersion = mVersion.replace("ATI", "").trim();
			}
			mVersion = mVersion.trim();
			// Guards the charAt(0) below against an input that was only whitespace or "ATI".
			if (mVersion.length() == 0) {
				return mVersion;
			}
			char tmp = mVersion.charAt(0);
			while (tmp > '\0' && ('\r' == tmp || '\n' == tmp)) {
				mVersion = mVersion.substring(1);
				if (mVersion != null) {
					tmp = mVersion.charAt(0);
				} else {
					tmp = '\0';
				}
			}
			if (mVersion != null) {
				tmp = mVersion.charAt(mVersion.length() - 1);
				// The trailing loop always keeps at least one character.
				while (mVersion.length() > 1
						&& tmp > '\0'
						&& ('\r' == tmp || '\n' == tmp)) {
					mVersion = mVersion
							.substring(0, mVersion.length() - 1);
					if (mVersion.length() > 1) {
						tmp = mVersion.charAt(mVersion.length() - 1);
					} else {
						tmp = '\0';
					}
				}
			}
		}
		return mVersion;
	}

	/**
	 * 读取车辆VIN
	 * 
	 * @return 车辆VIN
	 */
	private String readVin() {
		// With connection state 3 the VIN comes from Manager's OtaSpecial. Otherwise it is the
		// stored VIN for the session's obdMac. The result is also kept in mVin.
		String vin = "";
		BluetoothManager btM = BluetoothManager.getInstance();
		final int state = btM.getConnectionState();
		if (state == 3) {
			vin = readVinAT();
			print(TAG, "蓝牙已连接:readVersionAT.vin" + vin);
		} else {
			SessionInfo info = SessionInfo.getCurrent();
			vin = readVinDB(info.obdMac);
			print(TAG, "蓝牙未连接:readVersionAT.vin" + vin);
		}
		mVin = vin;
		return mVin;
	}

	private String readVinAT() {
		OtaSpecial otaSpecial = Manager.getInstance().getOtaSpecial();
		return otaSpecial.vin;
	}

	/**
	 * 检查固件是否为最新版本
	 */
	public void checkNewVersion(String btType) {
		// Public entry point: a non-silent check, so every failure is reported to listeners.
		checkNewVersion(false, btType);
	}

	/**
	 * 检查固件是否为最新版本
	 * 
	 * @param silent
	 *            标识是否为静默调用
	 */
	private void checkNewVersion(final boolean silent, String btType) {
		// Routes the version that was read. Empty gives code 41 unless silent. A version
		// containing the timeout marker goes on to the check. In non-silent mode a version without
		// "BLV" or "MAPBAR627" gives code 47. Every other non-empty version goes on to the check.
		ATCmdCallback cb = new ATCmdCallback() {

			private EventData eventData;

			@Override
			public void onTimeout(String rsp) {
			}

			@Override
			public void onRsp(String version) {
				if (!TextUtils.isEmpty(version)) {
					// The version is kept in mVersion before routing, including the cached one
					// read while disconnected.
					mVersion = version;
					
					print(TAG, " -->> version:" + version + "   silent:"
							+ silent);
					if (!silent && TextUtils.isEmpty(version)) {
						eventData = new EventData();
						eventData
								.setRspCode(EventData.RSPCODE_READVERSIONAT_FAILED);
						notifyObdListeners(eventData);
					} else if (version.contains(MAPBAR4)) {
						checkNewVersion(version, silent, btType);
					} else if (!silent && !TextUtils.isEmpty(version)
							&& !version.contains("BLV")
							&& !version.contains("MAPBAR627")) {
						eventData = new EventData();
						eventData.setRspCode(EventData.RSPCODE_READVERSIONDB_NOTV3);
						notifyObdListeners(eventData);
					} else {
						checkNewVersion(version, silent, btType);
					}
				} else if (!silent) {
					eventData = new EventData();
					eventData
							.setRspCode(EventData.RSPCODE_READVERSIONAT_FAILED);
					notifyObdListeners(eventData);
				}
			}
		};
		// The callback may run right away on the caller's thread, from the cached value, or later
		// on the handler's thread.
		readVersion(cb);
	}

	/**
	 * 根据固件版本检查新版本信息
	 */
	private String checkNewVersion(String version, boolean silent, String btType) {

		// In non-silent mode, an exact (case-insensitive) match of the timeout marker is answered
		// from the cached server reply, and the server is queried only when no cache exists.
		// Otherwise a query is made only when the version contains "MAPBAR627" or "BLV" and is not
		// the one excluded string. So a silent check of the marker does nothing.
		if (!silent && MAPBAR4.equalsIgnoreCase(version)) {
			SessionInfo info = SessionInfo.getCurrent();
			VersionInfo versionInfo = readVersionInfoDB(info.obdMac);
			setVersionInfo(versionInfo);

			if (versionInfo != null) {
				EventData eventData = new EventData();
				eventData.setRspCode(EventData.RSPCODE_RESULT_OK);
				eventData.setRspObj(versionInfo);
				notifyObdListeners(eventData);
			} else {
				requestVersionInfo(version, silent, btType);
				return mVersion;
			}

		} else {
			if (!"ELM327 v1.5".equalsIgnoreCase(version)
					&& !TextUtils.isEmpty(version)
					&& (version.contains("MAPBAR627") || version.contains("BLV"))) {
				requestVersionInfo(version, silent, btType);
			}
		}

		// Returns mVersion, not the query result. The server's answer arrives later through
		// listeners.
		return mVersion;
	}

	private void requestVersionInfo(String version, final boolean silent,
			String btType) {

		// readVin also refreshes mVin as a side effect before the query is built.
		String vin = readVin();
		print(TAG, "checkNewVersion.version= " + version + " vin = " + vin);

		// Always 0 here and passed to newVersionApi unchanged.
		int isSwitchNormal = 0;// 0正常升级
		if (NetChangeReceiver.isConnected(OBDContext.getAppContext())) {
			if (!TextUtils.isEmpty(firstCar) && !TextUtils.isEmpty(secondCar)) {
				// When online but firstCar or secondCar is empty, nothing is sent and no listener
				// is told.
				newVersionApi(version, vin, isSwitchNormal, silent, btType);
			}
		} else {
			// 如果网络不可达，从本地获取服务器返回的上一次的版本信息
			final SessionInfo info = SessionInfo.getCurrent();
			// Offline: fall back to the last server reply stored for this device. A silent check
			// also starts a download when its bin file is not on disk yet.
			VersionInfo versionInfo = readVersionInfoDB(info.obdMac);
			setVersionInfo(versionInfo);

			if (versionInfo != null) {
				EventData eventData = new EventData();
				eventData.setRspCode(EventData.RSPCODE_RESULT_OK);
				eventData.setRspObj(versionInfo);
				notifyObdListeners(eventData);

				if (silent) {
					if (!versionInfo.existsBinFile()) {
						down(versionInfo, null);
					}
				}
			} else {
				// 读取版本信息时没有联网，并且也没有获取到版本信息，需要提示用户版本信息获取失败
				EventData eventData = new EventData();
				eventData
						.setRspCode(EventData.RSPCODE_READVERSIONDB_NOCONNECTIVITY);
				notifyObdListeners(eventData);
			}
		}
	}

	private void newVersionApi(String version, final String vin,
			int isSwitchNormal, final boolean silent, String btType) {

		// Builds a POST to the trip server with btType, version, vin, brand, model and select_tag,
		// sends the session token as a header, and maps the reply to EventData codes.
		final SdkHttpHandler http = Manager.getInstance().createHttpHandler();
		final SessionInfo info = SessionInfo.getCurrent();
		String obdVinManual = Manager.getInstance().getGetObdVinManual();

		print(TAG, " btType-->> " + btType);
		http.addParamete("btType", btType);

		String newVersion = version;
		// An exact timeout-marker version is sent with one trailing space appended, while the logs
		// and stored record keep the unpadded value.
		boolean eq = version.equals(MAPBAR4);
		if (eq) {
			newVersion = newVersion + " ";
		}
		http.addParamete("version", newVersion);
		print(TAG, " 检查版本信息时传递的版本-->> " + version);
		print(TAG, " vin-->> " + vin + "---obdVinManual--->" + obdVinManual);

		// A VIN read from the device replaces the manually entered one. The manual VIN is sent
		// only when the read VIN is empty.
		if (!TextUtils.isEmpty(vin)) {
			obdVinManual = vin;
		}
		http.addParamete("vin", obdVinManual);
		http.addParamete("f_brand", firstCar);
		http.addParamete("t_brand", secondCar);
		if (SELECT_TAG.equals(thirdCar)) {
			http.addParamete("m_model", "");
		}

		http.addParamete("m_model", thirdCar);

		// select_tag becomes "9" when thirdCar is "9", "1" when thirdCar is empty, and "2"
		// otherwise.
		if (SELECT_TAG.equals(thirdCar)) {
			http.addParamete("select_tag", SELECT_TAG);
			print(TAG, " select_tag-->> " + SELECT_TAG);
		} else {
			http.addParamete("select_tag",
					TextUtils.isEmpty(thirdCar) ? VIN_CAR : USER_CAR);
		}

		http.setRequest(Manager.getObdSDKTripServerHost()
				+ "/newVersion/queryUpgradeFile",
				HttpHandler.HttpRequestType.POST);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setHeader("token", info.token);

		Map<String, String> postParams = http.getPostParams();
		for (Map.Entry<String, String> entry : postParams.entrySet()) {
			print(TAG,
					" OTA请求参数: " + entry.getKey() + "---参数赋值:"
							+ entry.getValue());
		}

		SdkHttpHandler.SdkHttpListener listener = new SdkHttpHandler.SdkHttpListener() {

			@Override
			public void onResponse(int httpCode, JSONObject jsonObj, int jsonCode) {
				print(TAG, " 检查版本httpCode-->> " + httpCode);

				if (200 == httpCode) {

					/**
					 * code错误值 200-有新版本 206-无新版本 1204-请求头信息错误，token有问题
					 */

					print(TAG, " OTA请求结果-->> " + jsonObj);
					EventData eventData;
					switch (jsonCode) {
					case 206:
						// 查询成功，没有新版固件
						eventData = new EventData();
						eventData
								.setRspCode(EventData.RSPCODE_RESULT_FAILED_NONEWVERSION);
						notifyObdListeners(eventData);
						break;
					case 200:
						// 查询成功，有新版固件
						try {
							VersionInfo versionInfo = jsonParseVersionInfo(jsonObj);
							// The reply is stored before listeners are told. The offline path and
							// existsNewBinFile later read it from the database.
							if (versionInfo != null) {// 没有获取到VersionInfo，会导致读取版本时没有连接网络 没有更新数据库里面的版本信息
								updateVersionInfoDB(info.obdMac, version, vin,
										jsonObj, versionInfo.getBin_must_update());
								versionInfo.setObdMac(info.obdMac);
								versionInfo.setObdVersion(version);
								versionInfo.setObdVin(vin);
								versionInfo.setBin_must_update(versionInfo
										.getBin_must_update());
								setVersionInfo(versionInfo);
								eventData = new EventData();
								eventData.setRspCode(EventData.RSPCODE_RESULT_OK);
								eventData.setRspObj(versionInfo);

								notifyObdListeners(eventData);
								// Silent checks download the archive straight away when the
								// matching bin file is missing, with no callback.
								if (silent) {
									if (!versionInfo.existsBinFile()) {
										down(versionInfo, null);
									}
								}
							} else {// 后台连接带参数有误，查询不到升级文件时
								eventData = new EventData();
								eventData
										.setRspCode(EventData.RSPCODE_RESULT_JSONEXCEPTION);
								notifyObdListeners(eventData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							eventData = new EventData();
							eventData
									.setRspCode(EventData.RSPCODE_RESULT_JSONEXCEPTION);
							notifyObdListeners(eventData);
						}
						break;
					case 1401:
						// token信息错误
						TokenUtil.clearToken();
						eventData = new EventData();
						eventData
								.setRspCode(EventData.RSPCODE_RESULT_TOKEN_INVALID);
						notifyObdListeners(eventData);
						break;
					case 1204:
						// 请求头信息错误，token有问题
						eventData = new EventData();
						eventData
								.setRspCode(EventData.RSPCODE_RESULT_FAILED_NORESULT);
						notifyObdListeners(eventData);
						break;
					default:
						eventData = new EventData();
						eventData.setRspCode(EventData.RSPCODE_HTTP_FAILED);
						notifyObdListeners(eventData);

						break;

					}
				} else {
					EventData eventData = new EventData();
					eventData.setRspCode(EventData.RSPCODE_HTTP_FAILED);
					notifyObdListeners(eventData);

				}
			}
		};
		http.setListener(listener);
		http.execute();
	}

	/**
	 * 获取zip文件
	 * 
	 * @param binUrl
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	protected File getZipFile(String binUrl)
			throws UnsupportedEncodingException {
		// Download target for the archive: the app files directory plus the URL-encoded last path
		// segment. Example: "a/b/fw 1.zip" gives the file "fw+1.zip".
		File zipPath = new File(OBDContext.getAppContext().getFilesDir()
				.getAbsolutePath() + "/");
		if (!zipPath.exists())
			zipPath.mkdir();

		String[] split = binUrl.split("/");
		int length = split.length;
		String binUrl2 = split[length - 1];
		String filename = java.net.URLEncoder.encode(binUrl2, "UTF-8");
		File file = new File(zipPath, filename);
		
		print("Firmware", " filePathh-->> " + file.getAbsolutePath()
				+ "   binUrl:" + binUrl2);
		return file;

	}

	/**
	 * 可下载文件/OTA/+version
	 * 
	 * @param binUrl
	 * @return
	 * @throws UnsupportedEncodingException
	 */

	public File binFile(String binUrl)
			throws UnsupportedEncodingException {

		// Path where the unpacked bin is expected: files/OTA/<name without .zip>/<name with .zip
		// replaced by .bin>. Example: "x/fw_1.zip" gives OTA/fw_1/fw_1.bin. existsBinFile is true
		// only if the archive unpacks to that layout.
		File logPath = new File(OBDContext.getAppContext().getFilesDir()
				.getAbsolutePath() + "/OTA/");
		if (!logPath.exists())
			logPath.mkdir();

		String[] split = binUrl.split("/");
		int pp = split.length;
		String bUrl = split[pp - 1];

		String filename = URLEncoder.encode(bUrl, "UTF-8");
		File File = new File(logPath + "/" + filename.replace(".zip", "")
				+ "/", filename.replace(".zip", ".bin"));
		print(TAG, "binFilepath -->> " + File.getAbsolutePath() + "   filename:"
				+ filename);
		return File;

	}

	/**
	 * OTA解压路径
	 * 
	 * @return
	 */
	protected String getOTAPath() {
		// Extraction root. The download handler empties it before each unzip, so only the latest
		// firmware stays there.
		String fileSavePath = OBDContext.getAppContext().getFilesDir()
				.getAbsolutePath() + "/OTA";
		return fileSavePath;
	}

	/**
	 * 升级固件
	 * 
	 * @param versionInfo
	 *            所要升级的固件信息
	 * @param callback
	 *            升级结果回调
	 */
	public void upgrade(VersionInfo versionInfo, final UpgradeCallback callback) {
		// With the bin on disk it flashes right away through FirmwareFlash. Otherwise this call
		// only downloads, and the callback gets the download result.
		if (versionInfo.existsBinFile()) {
			print(TAG, "new FirmwareFlash(mContext).upgradeBox(versionInfo, callback); -->> ");
			new FirmwareFlash().upgradeBox(versionInfo, callback);
		} else {
			print(TAG, "down -->> ");
			down(versionInfo, callback);
		}
	}

	/**
	 * 下载固件
	 * 
	 * @param versionInfo
	 * @param callback
	 *            下载过程中的结果回调 Callback.onDownResult.statusCode =
	 *            UpgradeCallback.STATUSCODE_DOWN_NOCONNECTIVITY
	 *            Callback.onDownResult.statusCode =
	 *            UpgradeCallback.STATUSCODE_DOWN_FAILED
	 *            Callback.onDownResult.statusCode =
	 *            UpgradeCallback.STATUSCODE_DOWN_OK
	 */
	public void down(VersionInfo versionInfo, final UpgradeCallback callback) {
		// The target file is computed before the network check, so even the no-connectivity result
		// carries the intended path. The callback may be null, as on the silent paths.
		try {

			String binUrl = versionInfo.getBinUrl();
			File file = getZipFile(binUrl);
			if (!NetChangeReceiver
					.isConnected(OBDContext.getAppContext())) {// 没有网络连接
				if (callback != null) {
					callback.onDownResult(
							UpgradeCallback.STATUSCODE_DOWN_NOCONNECTIVITY,
							file);
				}
			} else {
				AsyncHttpClient client = new AsyncHttpClient();
				FileAsyncHttpResponseHandler responseHandler = new FileAsyncHttpResponseHandler(
						file) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							File file) {
						try {
							print(TAG,
									"string.trim()-->" + getOTAPath()
											+ "   file:" + file.getAbsolutePath()+"  fileisExit:"+file.exists());

							// The old OTA contents are removed before unzipping, so files from a
							// previous firmware cannot mix with the new one.
							FileUtils.deleteGeneralFile(getOTAPath());
							print(
									TAG,
									" -->> 清除OTA文件夹下的所有文件成功----解压到:-->"
											+ getOTAPath());

							FileUtils.upZipFile(file,
									getOTAPath(), true);

							if (callback != null) {
								callback.onDownResult(
										UpgradeCallback.STATUSCODE_DOWN_OK,
										file);
							}
							// The time is saved only after a successful unzip, so
							// chechIfSilentDown counts from the last good download.
							saveLastDown(System.currentTimeMillis());
						} catch (Exception e) {
							print(TAG,
									" 解压失败-->> " + e.getMessage());
							if (callback != null) {
								callback.onDownResult(
										UpgradeCallback.STATUSCODE_DOWN_FAILED,
										file);
							}
							e.printStackTrace();
						}
						// The downloaded archive is deleted whether or not unzipping worked.
						FileUtils.deleteGeneralFile(file.getAbsolutePath());
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, File file) {
						if (callback != null) {
							callback.onDownResult(
									UpgradeCallback.STATUSCODE_DOWN_FAILED,
									file);
						}
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
						if (callback != null) {
							callback.onDownProgress(bytesWritten, totalSize);
						}
					}
				};
				// With URL encoding off, the URL from URLConfigs.toServer is requested exactly as
				// given.
				client.setURLEncodingEnabled(false);
				client.get(URLConfigs.toServer(binUrl), responseHandler);
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			callback.onDownResult(UpgradeCallback.STATUSCODE_DOWN_FAILED, null);
		}

	}

	/**
	 * 解析固件信息
	 * 
	 * @param jsonObj
	 * @return
	 * @throws JSONException
	 */
	private VersionInfo jsonParseVersionInfo(JSONObject jsonObj)
			throws JSONException {
		/**
		 * { "data":[ { "version":OBD版本号, "version_info":版本描述，用于显示给用户,
		 * "down_url":下载链接, "bin_must_update":..., "version_type":固件类型，1-通用固件，2-专属固件 }] }
		 */

		VersionInfo versionInfo = null;
		// Reads only the first element of "data". getString and getInt throw JSONException when a
		// key is missing. version_type is read with optInt, so a missing or unknown type leaves
		// spec false.
		JSONArray arrays = jsonObj.getJSONArray(RESULT_DATA);
		if (arrays != null && arrays.length() > 0) {
			JSONObject _jobj = arrays.getJSONObject(0);
			versionInfo = new VersionInfo();
			versionInfo.setVersion(_jobj.getString(VERSION_VERSION));
			versionInfo.setVersionInfo(_jobj.getString(VERSION_VERSIONINFO));
			versionInfo.setBinUrl(_jobj.getString(VERSION_DOWNURL));
			versionInfo.setBin_must_update(_jobj
					.getInt(VERSION_BIN_MUST_UPDATE));
			print(TAG, " arrays-->> " + arrays.toString());

			if (1 == _jobj.optInt(VERSION_TYPE)) {// 不是专属固件
				versionInfo.setSpec(false);
			} else if (2 == _jobj.optInt(VERSION_TYPE)) {
				versionInfo.setSpec(true);// 是专属固件
			}
		}
		if (versionInfo != null) {
			print(TAG, " arrays-->> " + versionInfo.getBin_must_update());
		}
		return versionInfo;
	}

	/**
	 * 固件版本
	 * 
	 * @return
	 */
	public String getVersion() {
		// Returns null until some read or check has set a version.
		if (mVersion == null) {
		}
		return mVersion;
	}

	private void setVersion(String version) {
		this.mVersion = version;
	}

	/**
	 * 固件信息
	 * 
	 * @return
	 */
	public VersionInfo getVersionInfo() {
		return versionInfo;
	}

	private void setVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

	/**
	 * 更新obd相关信息
	 */
	public void onBluetoothConnectSucc(String obdMac) {

		updateObdInfoRun(obdMac);

	}

	private void updateObdInfoRun(final String obdMac) {
		// After a Bluetooth connection this stores the live version for the MAC. The VIN is read
		// and stored only when the read did not fall back to the timeout marker. Empty versions
		// and empty MACs are ignored.
		ATCmdCallback cb = new ATCmdCallback() {

			@Override
			public void onTimeout(String rsp) {
			}

			@Override
			public void onRsp(String version) {
				if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(obdMac)) {
					updateVersio2DB(obdMac, version);
					if (!MAPBAR4.equals(version)) {
						String vin = readVinAT();
						if (!TextUtils.isEmpty(vin)) {
							updateVin2DB(obdMac, vin);
						}
					}
				}
			}
		};
		readVersionAT(cb);
	}

	private void updateVin2DB(String obdMac, String vin) {
		Db.getInstance().updateObdVin(obdMac, vin);
	}

	private void updateVersio2DB(String obdMac, String version) {
		Db.getInstance().updateObdVersion(obdMac, version);
	}

	private String readVersionDB(String obdMac) {
		return Db.getInstance().queryObdVersion(obdMac);
	}

	private String readVinDB(String obdMac) {

		return Db.getInstance().queryObdVin(obdMac);
	}

	/**
	 * Wraps the full server reply under "newVersion" with the MAC, version, VIN and
	 * bin_must_update. readVersionInfoDB reverses this layout.
	 */
	private void updateVersionInfoDB(String obdMac, String version,
			String vin, JSONObject jsonObj, int bin_must_update) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("newVersion", jsonObj);
			obj.put("obdMac", obdMac);
			obj.put("version", version);
			obj.put("vin", vin);
			obj.put("bin_must_update", bin_must_update);
			String objStr = obj.toString();
			Db.getInstance().updateObdVersionInfo(obdMac, objStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no row exists, when the reply's data array is empty, or when any expected
	 * key is missing and a JSONException is thrown.
	 */
	private VersionInfo readVersionInfoDB(String obdMac) {
		VersionInfo vinfo = null;
		try {
			String json = Db.getInstance().queryObdVersionInfo(obdMac);
			if (json != null) {
				JSONObject obj = new JSONObject(json);
				JSONObject jsonObj = obj.getJSONObject("newVersion");
				vinfo = jsonParseVersionInfo(jsonObj);
				if (vinfo != null) {
					String _obdMac = obj.getString("obdMac");
					String _version = obj.getString("version");
					String _vin = obj.getString("vin");
					int _bin_must_update = obj.getInt("bin_must_update");
					vinfo.setObdMac(_obdMac);
					vinfo.setObdVersion(_version);
					vinfo.setObdVin(_vin);
					vinfo.setBin_must_update(_bin_must_update);
					print(TAG,
							" vinfo-->> " + obj.getInt("bin_must_update"));

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vinfo;
	}

	/**
	 * obd状态监听回调接口 result为EventData实例
	 */
	private void notifyObdListeners(EventData eventData) {
		// Every check outcome goes to Manager's listeners as event 86 with the EventData as
		// payload.
		Manager.getInstance().notifyObdListeners(86, eventData);
	}

	/**
	 * 本地已下载很新的bin文件，通过sessionInfo读取obdMac对应的newVersions，从而获取bin的path
	 * 
	 * @return
	 */
	public boolean existsNewBinFile() {
		// Also replaces the versionInfo field with the cached record, so a later delBin targets
		// that record's file.
		boolean exists = false;
		SessionInfo info = SessionInfo.getCurrent();
		VersionInfo versionInfo = readVersionInfoDB(info.obdMac);
		setVersionInfo(versionInfo);
		if (versionInfo != null) {
			exists = versionInfo.existsBinFile();
		}

		return exists;
	}

	/**
	 * Asks Manager for the version directly and returns true only when it contains "MAPBAR" or
	 * "BLV".
	 */
	public boolean isV3() {
		String version = Manager.getInstance().getOBDVersion();

		if (!TextUtils.isEmpty(version)) {
			print(TAG, " version-->> " + version);
			if (version.contains("MAPBAR") || version.contains("BLV")) {// 版本号含MAPBAR或BLV代表V3.0版本

			} else {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 距上次下载超过5天则静默检查升级
	 */
	public void chechIfSilentDown(String btType) {
		// Runs only when the network is up and Manager's state is not 0. The day count is whole
		// days: 6.9 days gives 6 and triggers a check, while 5.9 gives 5 and does not. If no
		// download was ever saved, readLastDown returns 0, which counts as many days.
		if (NetChangeReceiver.isConnected()
				&& (Manager.getInstance().getState() != 0)) {

			SessionInfo si = SessionInfo.getCurrent();
			String sn = si.sn;
			if (!TextUtils.isEmpty(sn)) {
				long ms = readLastDown(sn);
				long now = System.currentTimeMillis();
				long day = ((now - ms) / 1000 / 60 / 60 / 24);
				if (day > 5) {
					checkNewVersion(true, btType);
				}
			}
		}
	}

	/**
	 * 保存上次下载时间
	 * 
	 * @param ms
	 */
	private void saveLastDown(long ms) {
		SessionInfo si = SessionInfo.getCurrent();
		String sn = si.sn;
		if (!TextUtils.isEmpty(sn)) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(OBDContext.getAppContext());
			SharedPreferences.Editor edt = prefs.edit();
			// Keyed by the device sn, so each device has its own last-download time. An empty sn
			// is not saved.
			edt.putLong(sn, ms);
			edt.commit();
		}
	}

	/**
	 * 读取上次下载时间
	 * 
	 * @param sn
	 * @return
	 */
	private long readLastDown(String sn) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(OBDContext.getAppContext());
		return prefs.getLong(sn, 0);
	}

	/**
	 * An inner, non-static class, so its bin-file methods use the enclosing Firmware's binFile
	 * path rules.
	 */
	public class VersionInfo implements Serializable {
		/**
		 * 0 不需要更新 ； 1 对应新的军事化通用固件首次更新 ； 2
		 * 对应新的军事化专属固件首次更新,3代表从V2切换到V3并且版本为必须更新,4代表从V2切换到V3并且版本为必须确认
		 */
		public static final int UPDATE_PRIORITY_NONEED = 0;
		public static final int UPDATE_PRIORITY_new_GENERAL = 1;
		public static final int UPDATE_PRIORITY_new_PROFESSIONAL = 2;
		public static final int UPDATE_PRIORITY_MUST_GENERAL = 3;
		public static final int UPDATE_PRIORITY__MUSTPROFESSIONAL = 4;

		private static final long serialVersionUID = -4706695234511810617L;
		private String version;
		private String versionInfo;
		private String binUrl;
		private VersionInfo specificCar;
		private int isMustUpdate;
		private String versionTime;

		/**
		 * Server's bin_must_update value. It is stored with the cached reply and restored by
		 * readVersionInfoDB.
		 */
		private int bin_must_update;
		private int version_type;

		private boolean spec;
		private String obdMac;
		private String obdVersion;
		private String obdVin;

		public int getBin_must_update() {
			return bin_must_update;
		}

		public void setBin_must_update(int bin_must_update) {
			this.bin_must_update = bin_must_update;
		}

		public int getVersion_type() {
			return version_type;
		}

		public void setVersion_type(int version_type) {
			this.version_type = version_type;
		}

		/**
		 * 版本日期
		 * 
		 * @return
		 */
		public String getVersionTime() {
			return versionTime;
		}

		protected void setVersionTime(String versionTime) {
			this.versionTime = versionTime;
		}

		public int getIsMustUpdate() {
			return isMustUpdate;
		}

		protected void setIsMustUpdate(int isMustUpdate) {
			this.isMustUpdate = isMustUpdate;
		}

		/**
		 * 升级简介，用于显示给客户看
		 * 
		 * @return
		 */
		public String getVersionInfo() {
			return versionInfo;
		}

		protected void setVersionInfo(String mVersionInfo) {
			this.versionInfo = mVersionInfo;
		}

		/**
		 * bin升级文件下载地址
		 * 
		 * @return
		 */
		public String getBinUrl() {
			return binUrl;
		}

		protected void setBinUrl(String binUrl) {
			this.binUrl = binUrl;
		}

		/**
		 * Obd版本号
		 * 
		 * @return
		 */
		public String getVersion() {
			return version;
		}

		protected void setVersion(String mVersion) {
			this.version = mVersion;
		}

		/**
		 * 专属固件
		 * 
		 * @return
		 */
		public VersionInfo getSpecificCar() {
			return specificCar;
		}

		protected void setSpecificCar(VersionInfo specificCar) {
			this.specificCar = specificCar;
		}

		/**
		 * 获取内置的一份BIN文件
		 * 
		 * @return
		 */
		public File getBinFile() {
			// Returns null only when URL encoding of the name fails.
			File file = null;
			try {
				file = binFile(binUrl);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return file;

		}

		/**
		 * 是否本地已经存在一份版本信息相同的bin文件
		 * 
		 * @return
		 */
		public boolean existsBinFile() {
			// Checks only whether the bin exists at the path binFile derives from binUrl. Neither
			// the archive nor the file contents are checked.
			boolean exists = false;
			try {
				File file = binFile(binUrl);
				exists = file.exists();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return exists;

		}

		/**
		 * 专属固件
		 * 
		 * @return
		 */
		public boolean isSpec() {
			return spec;
		}

		protected void setSpec(boolean spec) {
			this.spec = spec;
		}

		protected String getObdMac() {
			return obdMac;
		}

		protected void setObdMac(String obdMac) {
			this.obdMac = obdMac;
		}

		protected String getObdVersion() {
			return obdVersion;
		}

		protected void setObdVersion(String obdVersion) {
			this.obdVersion = obdVersion;
		}

		protected String getObdVin() {
			return obdVin;
		}

		protected void setObdVin(String obdVin) {
			this.obdVin = obdVin;
		}

	}

	/**
	 * Payload of event 86. rspCode holds one of the codes below, and rspObj holds a VersionInfo
	 * only when the code is RSPCODE_RESULT_OK.
	 */
	public class EventData {
		public static final int RSPCODE_RESULT_OK = 20;// 接口调用成功
		public static final int RSPCODE_READVERSIONAT_FAILED = 41;// 读取OBD版本失败
		public static final int RSPCODE_READVERSIONDB_FAILED = 42;// 读取数据库里面的OBD版本失败
		public static final int RSPCODE_READVERSIONDB_NOCONNECTIVITY = 48;// 读取版本信息时没有联网
		public static final int RSPCODE_READVERSIONDB_NOTV3 = 47;// 当前版本不是V3.0
		public static final int RSPCODE_RESULT_TOKEN_INVALID = 49;// Token信息过期
		public static final int RSPCODE_RESULT_FAILED_NONEWVERSION = 44;// 读取的OBD版本没有新刷OBD
		public static final int RSPCODE_RESULT_FAILED_NORESULT = 43;// 没有获取到结果
		public static final int RSPCODE_RESULT_JSONEXCEPTION = 46;// JSON解析
		public static final int RSPCODE_HTTP_FAILED = 45;// http请求失败

		private int rspCode;
		private Object rspObj;

		public int getRspCode() {
			return rspCode;
		}

		public void setRspCode(int rspCode) {
			this.rspCode = rspCode;
		}

		public Object getRspObj() {
			return rspObj;
		}

		public void setRspObj(Object rspObj) {
			this.rspObj = rspObj;
		}
	}

	/**
	 * Progress and results of the download and flash stages. down reports only the three download
	 * codes.
	 */
	public interface UpgradeCallback {

		/**
		 * 下载成功
		 */
		public static final int STATUSCODE_DOWN_OK = 20;
		/**
		 * 下载失败
		 * */
		public static final int STATUSCODE_DOWN_FAILED = 42;
		/**
		 * 下载失败，没有网络
		 * */
		public static final int STATUSCODE_DOWN_NOCONNECTIVITY = 43;

		/**
		 * 刷机成功
		 * */
		public static final int STATUSCODE_FLASH_OK = 21;
		/**
		 * 刷机失败
		 * */
		public static final int STATUSCODE_FLASH_FAILED = 44;

		/**
		 * @param statusCode
		 *            Status STATUSCODE_DOWN_OK, STATUSCODE_DOWN_FAILED, STATUSCODE_DOWN_NOCONNECTIVITY
		 */
		void onDownResult(int statusCode, File binFile);

		void onDownProgress(int bytesWritten, int totalSize);

		void onFlashResult(int statusCode, File binFile);

		void onFlashProgress(int bytesWritten, int totalSize);
	}

	/**
	 * onRsp gets the version, which may be null or empty. On timeout, onTimeout is called after
	 * onRsp with the same substitute value.
	 */
	private interface ATCmdCallback {
		void onRsp(String rsp);

		void onTimeout(String rsp);
	}

	/**
	 * Keys of the server reply, shared by the live parse and the cached parse.
	 */
	private static final String RESULT_DATA = "data";

	private static final String VERSION_VERSION = "version";
	private static final String VERSION_VERSIONINFO = "version_info";
	private static final String VERSION_DOWNURL = "down_url";
	private static final String VERSION_BIN_MUST_UPDATE = "bin_must_update";
	private static final String VERSION_TYPE = "version_type";

	@Override
	public void onEvent(int eventId, Object param) {
		// Event 2 carries the device MAC as its parameter and starts the version and VIN refresh.
		// All other events are ignored.
		switch (eventId) {
		case 2:
			String obdMac = param.toString();
			onBluetoothConnectSucc(obdMac);
			break;

		default:
			break;
		}

	}

	/**
	 * 删除bin文件
	 * 
	 * @return
	 */
	public boolean delBin() {

		// Works on the versionInfo field, so a check or existsNewBinFile must have loaded it.
		// Returns true when the bin file is gone after deletion.
		try {
			print(TAG,
					" -->> 删除文件路径binurl"
							+ ":" + versionInfo.getBinUrl());
			File bin = binFile(versionInfo
					.getBinUrl());
			FileUtils.deleteFile(bin);
			return !bin.exists();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		return false;

	}

	/**
	 * Both helpers ignore the tag argument and log at error level under LogTag.BLUETOOTH.
	 */
	private void printError(String tag, String msg) {
		Log.e(LogTag.BLUETOOTH, msg);
	}

	private void print(String tag, String msg) {
		Log.e(LogTag.BLUETOOTH, msg);
	}

}
