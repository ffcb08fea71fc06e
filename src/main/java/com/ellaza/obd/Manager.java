/*
 * Wraps a native OBD SDK behind one process-wide object whose state is all static. init copies
 * bundled asset databases into the app's private data directory, sets up the native environment
 * and core, registers one internal listener with native code, and starts the device and sync
 * services; cleanup undoes these steps so init can run again. Most public methods check mInited,
 * forward to a private static native method, and on the uninitialised path log and return a fixed
 * fallback (empty array, false, "", null or a default-filled object). Events from native code and
 * from notifyObdListeners both pass through the internal listener, which hands them to a snapshot
 * of the registered listeners. queryRemoteUserCar performs its HTTP exchange in Java and maps the
 * server's business codes to CarInfoResponseErr values.
 */
package com.ellaza.obd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.obd.car.CarDao;
import com.ellaza.obd.token.TokenUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field the methods touch is static, so the single instance from getInstance and any other
 * reference share the same init state, listeners and context.
 */
public final class Manager {
	
	/**
	 * Used as the tag for the Logger call in getAdditionalDetailCommandResult.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = "[Manager]";
	/**
	 * Each name below is used twice: as the asset path "res/<name>" to copy from and as the file
	 * name under mPrivateDataPath to copy to.
	 */
	private static final String DEFAULT_USER_DB_NAME = "obd_sqlite.db";
	private static final String DEFAULT_SYS_DB_NAME = "obd_sys.db";
	private static final String DEFAULT_PHYSICAL_DB_NAME = "obd_physical.db";
	private static final String DEFAULT_OIL_DB_NAME = "obd_oil_original.db";
	private static final String DEFAULT_SENSOR_DB_NAME = "obd_sensor_original.db";
	private static final String DEFAULT_DEMO_LOG = "obd_demo.log";
	private static final String LOG_REPORTER_PATH = "logreporter";
	/**
	 * Set only by initNaviEngine when it receives an Activity; otherwise it keeps its earlier
	 * value, which is 0 on the first init.
	 */
	private static int DEFAULT_DPI = 0;
	/**
	 * Gate read by nearly every public method; init sets it before doing any work and cleanup
	 * clears it before tearing anything down.
	 */
	private static boolean mInited = false;
	
	/**
	 * Application context stored by init and set to null by cleanup; the services, intents and
	 * HTTP handlers built here use it.
	 */
	private static Context mContext = null;
	
	/**
	 * The only Listener object registered with native code; it fans events out to mListenerList.
	 */
	private static Listener mInternalListener = null;
	/**
	 * Guarded by synchronizing on the list itself; it stays null until the constructor runs, so
	 * getInstance must be called before anything locks on it.
	 */
	private static ArrayList<Listener> mListenerList = null;
	/**
	 * Decided once per init from the native log flag; when true, init starts native logging to a
	 * new file and cleanup stops it.
	 */
	private static boolean mNeedObdLog = false;
	/**
	 * Java-side copy of the mode: setMode writes it and getMode returns it without asking native
	 * code, and cleanup does not reset it.
	 */
	private static int mCurrentMode = Mode.standard;
	/**
	 * Parent directory of the app's files directory, optionally with the package name swapped; all
	 * asset copies and InitSdkData use it.
	 */
	private static String mPrivateDataPath = null;
	/**
	 * Handed to every SdkHttpHandler that createHttpHandler builds.
	 */
	private static String mAdditionalData = null;
	/**
	 * Runs once, when SingletonHolder is first loaded, and fills static fields, so no static
	 * method that locks mListenerList works before getInstance has been called.
	 */
	private Manager() {
		mInternalListener = new Listener() {
			@Override
			public void onEvent(int event, Object result) {
				// Every event is logged, including those dropped below.
				Log.e(LogTag.MANAGER, "  event:" + event + "   result:" + result);
				// Events arriving after cleanup has cleared the flag, or before init, are logged
				// and discarded.
				if (mInited) {
					synchronized (mListenerList) {
						// Iterating over a copy lets a callback call addListener or removeListener
						// on this thread (the monitor is reentrant) without a
						// ConcurrentModificationException; callbacks still run while the lock is
						// held, so other threads' add or remove calls wait until dispatch ends.
						ArrayList<Listener> tempList = new ArrayList<Listener>(mListenerList);
						for (Listener callback : tempList) {
							// addListener accepts null, so null entries can be in the list and are
							// skipped here.
							if (callback != null) {
								callback.onEvent(event, result);
							}
						}
					}
				} else {
					Log.e(LogTag.MANAGER, "[onEventCallback] -> Uninitialized!");
				}
			}
		};
		mListenerList = new ArrayList<Listener>();
	}
	
	/**
	 * Holder-class idiom: the JVM initialises this class, and thus creates the instance, exactly
	 * once, on the first getInstance call.
	 */
	private static class SingletonHolder {
		public static final Manager instance = new Manager();
	}
	public static Manager getInstance() {
		return SingletonHolder.instance;
	}
	
	// 行程里程上传相对服务器地址
	public static String getObdSDKTripServerHost(){
		return "http://obd.sdk-server.example/api2";
	}
	
	public boolean isInited() {
		return mInited;
	}
	/**
	 * Lets Java code raise events through the same path as native ones, on the calling thread, so
	 * they are also dropped when uninitialised.
	 */
	void notifyObdListeners(int event, Object result){
		
		if(mInternalListener!=null){
			mInternalListener.onEvent(event, result);
		}
	};
	/**
	 * Delegates to the Db singleton; cleanup destroys that instance, so a handle obtained earlier
	 * should not be used after cleanup.
	 */
	public SQLiteDatabase getUserDb() {
		return Db.getInstance().getUserDb();
	}
	SQLiteDatabase getSysDb(){
		 return Db.getInstance().getSysDb();
	}
	
	/**
	 * Goes straight to native code without checking mInited.
	 */
	void writeLog(String s){
			
		nativeWriteLog(s);
	}
	
	/**
	 * Kept for older callers; forwards with additionalData set to null.
	 */
	@Deprecated
	public void init(Context context, Listener listener, String appPath){
			
			getInstance().init(context, listener, appPath ,null);
	}
	/**
	 * Wraps the arguments in ManagerParams, with null as its fourth argument, and continues in
	 * init(Context, ManagerParams).
	 */
	public void init(Context context, Listener listener, String appPath,String additionalData) {
		
		getInstance().init(context, new ManagerParams(listener, appPath,additionalData,null));
	}
	
	/**
	 * Copies an asset to sysDbPath only when no file exists there, so an existing file is never
	 * overwritten by a later init. The File is returned whether or not the copy worked.
	 */
	private File createrCommonFile(Context mContext,String sysDbPath,String strName){
		
		File dbFile = new File(sysDbPath);
		if(!dbFile.exists()){
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = mContext.getAssets().open("res/"+strName);
				fos = new FileOutputStream(dbFile);
				int length = 0;
				// Copies in 4 KiB chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[1024*4];
				length = is.read(buffer);
				while (length > 0) {
					fos.write(buffer, 0, length);
					length = is.read(buffer);
				}
				fos.flush();
				is.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				closeQuietly(fos);
				dbFile.delete();
			} finally {
				closeQuietly(is);
				closeQuietly(fos);
			}
		}
		return dbFile;
	}
	/**
	 * Same copy as createrCommonFile, but it also re-copies over an existing file when native code
	 * reports that file out of date.
	 */
	private File createrSysFile(Context mContext,String sysDbPath,String strName){
		
		File dbFile = new File(sysDbPath);
		// The native check runs only when the file exists, because || stops at the first true
		// operand.
		if(!dbFile.exists()||!nativeIsSysDbUpToDate(sysDbPath)){
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = mContext.getAssets().open("res/"+strName);
				fos = new FileOutputStream(dbFile);
				int length = 0;
				byte[] buffer = new byte[1024*4];
				length = is.read(buffer);
				while (length > 0) {
					fos.write(buffer, 0, length);
					length = is.read(buffer);
				}
				fos.flush();
				is.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(is);
				closeQuietly(fos);
			}
		}
		return dbFile;
	}
	
	/**
	 * Accepts null and prints rather than throws; calling it on a stream that is already closed
	 * has no effect, as Closeable.close promises.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only the first call after construction or after cleanup does any work; later calls log and
	 * return. The order matters: engine, log flag, data path, asset copies, native core, Checker
	 * and Physical, native listener, Java listeners, optional logging, Db, DeviceService,
	 * SyncService.
	 */
	public  void init(Context context, ManagerParams managerParams) {
	
		if (!mInited) {
			// Set before any step runs, so a second call is refused even while this one is in
			// progress; if a step throws, the flag stays true and cleanup is needed before a
			// retry.
			mInited = true;
			Log.e(LogTag.MANAGER, "Before init");
			// Receives the context as passed, before it is reduced to the application context, so
			// that an Activity can supply display DPI.
			initNaviEngine(context, managerParams.appPath, "mapbar_obd");
			
			// Keeps the application context rather than a possibly short-lived Activity for the
			// static field.
			mContext = context.getApplicationContext();
			Log.e(LogTag.MANAGER, "Before - check log flag");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			// Today's local date as a ten-character yyyy-MM-dd string, sent to native code as
			// bytes in the platform default charset.
			String sDate = DateFormat.format("yyyy-MM-dd", calendar.getTime()).toString();	// yyyy-MM-dd
			String s = NativeEnv.checkLogFlag(sDate.getBytes());
			if (s != null) {
				try {
					
					// A missing "obd" key or malformed text throws JSONException, which is caught
					// here and leaves logging off.
					JSONObject json = new JSONObject(s);
					String obd = json.getString("obd");
					if (obd.equals("goldbo")) {
						mNeedObdLog = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.e(LogTag.MANAGER, "After - check log flag");
			// Example: with a files directory ".../com.example.app/files", the parent is
			// ".../com.example.app"; with additionalPackageName "com.example.other" the result is
			// ".../com.example.other". String.replace swaps every occurrence of the package name
			// in the path.
			if(managerParams.additionalPackageName==null) {
				mPrivateDataPath = mContext.getFilesDir().getParentFile().getAbsolutePath();
			}else{
				mPrivateDataPath = mContext.getFilesDir().getParentFile().getAbsolutePath();
				mPrivateDataPath = mPrivateDataPath.replace(mContext.getPackageName(), managerParams.additionalPackageName);
			}
			String sysDbPath = mPrivateDataPath +"/"+ DEFAULT_SYS_DB_NAME;
			String sysPhysicalDbPath = mPrivateDataPath +"/"+ DEFAULT_PHYSICAL_DB_NAME;
			String sysOilOriginalDbPath =  mPrivateDataPath +"/"+DEFAULT_OIL_DB_NAME;
			String sysSensorOriginalDbPath =  mPrivateDataPath +"/"+DEFAULT_SENSOR_DB_NAME;
			String demoLogPath =  mPrivateDataPath +"/"+DEFAULT_DEMO_LOG;
			
			// The system database is refreshed whenever native code says it is stale; the other
			// four files are copied only on first install.
			createrSysFile(mContext,sysDbPath,DEFAULT_SYS_DB_NAME);
			createrCommonFile(mContext,sysPhysicalDbPath,DEFAULT_PHYSICAL_DB_NAME);
			createrCommonFile(mContext,sysOilOriginalDbPath,DEFAULT_OIL_DB_NAME);
			createrCommonFile(mContext,sysSensorOriginalDbPath,DEFAULT_SENSOR_DB_NAME);
			createrCommonFile(mContext,demoLogPath,DEFAULT_DEMO_LOG);
			
			// Built after the copies, so the database files already exist under the path
			// nativeInit receives; the GUID comes from GUIDController.
			InitSdkData initData = new InitSdkData(mPrivateDataPath,GUIDController.getRandomGUID(mContext));
			
			nativeInit(initData);
			// Checker and Physical start after nativeInit; cleanup stops them before
			// nativeCleanup.
			Checker.getInstance().init();
			Physical.getInstance().init();
		
			nativeAddListener(mInternalListener);

			boolean result = false;
			// The caller's listener goes first, then a new MileageSynchonizer; both are added even
			// when the caller's listener is null, and result reflects only the first add.
			synchronized (mListenerList) {
				result = mListenerList.add(managerParams.listener) ;
				mListenerList.add(new MileageSynchonizer());
			}
			if (!result) {
				Log.e(LogTag.MANAGER, "Error on adding listener!");
			}
			if (mNeedObdLog) {
				// Example file name: "<root>/log/rt_<current millis>.log", so each init writes a
				// new file.
				String path = NativeEnv.getRootDirectory() +"/log";
				nativeStartLogging(path+"/rt_" + System.currentTimeMillis()+".log");
				Log.e(LogTag.MANAGER, "Strat logging!");
			}
			
			//adapter相关调整
			Db.getInstance();
			DeviceService.getInstance().init(mContext,managerParams.autoStartBluetooth);
			Log.e(LogTag.MANAGER, "Before - Start SyncService");
			// Starts SyncService with no extras; setUploadUnderWifiOnly later starts it again with
			// a "notify" extra.
			mContext.startService(new Intent(mContext, SyncService.class));
			Log.e(LogTag.MANAGER, "After - Start SyncService");
			Log.e(LogTag.MANAGER, "After init");
		} else {
			Log.e(LogTag.MANAGER, "Has been initialized somewhere!");
		}
	}
	

	/**
	 * Sets up the native environment with the display DPI, an empty key and packet location 0,
	 * then initialises Auth; errors from Auth are caught and logged so init goes on.
	 */
	private void initNaviEngine(Context mContext,String appPath,String appName){
		
		DisplayMetrics dm = new DisplayMetrics();
		// Only an Activity gives window metrics here; any other context leaves DEFAULT_DPI
		// unchanged.
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			DEFAULT_DPI = dm.densityDpi;
		} else {
			Log.e(LogTag.MANAGER, "mContext should be Activity");
		}

		int packetLoc = 0;
		String key = "";
		NativeEnvParams envParams = new NativeEnvParams(appPath, appName, DEFAULT_DPI, packetLoc, key, null);
		NativeEnv.init(mContext, envParams);

		// 授权
		String keyStr = "YOUR_AUTH_KEY";
		try {
			int init = Auth.getInstance().init(keyStr, "obd");
			// A return of 0 is logged as success and any other value as failure with that value;
			// init continues in both cases.
			if (init == 0) {
				Log.e(LogTag.MANAGER, " 电子眼授权成功：state_value:"	+ init);
			} else {
				Log.e(LogTag.MANAGER, " 电子眼授权失败：state_value:"	+ init);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.e(LogTag.MANAGER, "  引擎初始化:key==>" + key
						+ " , appPath:" + appPath 
						+ " , DEFAULT_DPI:"+ DEFAULT_DPI 
						+ " , appName:" + appName + "  ,packetLoc:"+ packetLoc);
	
	}
	
	/**
	 * Undoes init roughly in reverse; when uninitialised it only logs. Db.destoryInstance is
	 * called both before and after native cleanup.
	 */
	public void cleanup() {

		if (mInited) {
			Log.e(LogTag.MANAGER, "Before cleanup");
			
			DeviceService.getInstance().cleanup();
			
			// Cleared before the remaining teardown, so native events delivered during it are
			// dropped by the internal listener and other methods already return their fallbacks.
			mInited = false;
			Db.destoryInstance();
			if (mNeedObdLog) {
				mNeedObdLog = false;
				nativeStopLogging();
				Log.e(LogTag.MANAGER, "Stop logging!");
			}
		
			// Removes the caller's listeners and the MileageSynchonizer alike; the next init adds
			// a new MileageSynchonizer.
			synchronized (mListenerList) {
				if (mListenerList.size() > 0) {
					mListenerList.clear();
				}
			}
			
			nativeRemoveListener(mInternalListener);
			
			Checker.getInstance().cleanup();
			Physical.getInstance().cleanup();
			nativeCleanup();
			// Methods that use mContext are gated by mInited, which is already false here.
			mContext = null;
			NativeEnv.cleanup();
			Db.destoryInstance();
			Log.e(LogTag.MANAGER, "After cleanup");
		} else {
			Log.e(LogTag.MANAGER, "[cleanup] Uninitialized!");
		}
	}
	
	/**
	 * Returns true when the callback was added and false when uninitialised. When the list is
	 * empty the internal listener is registered with native code again, undoing removeListener's
	 * unregistration. Adding the same callback twice makes it receive each event twice.
	 */
	public boolean addListener(Listener callback) {
		
		boolean result =false;
		if (mInited) {
			Log.e(LogTag.MANAGER, "addListener");
			if (mListenerList.size() == 0) {
				nativeAddListener(mInternalListener);
			}
			synchronized (mListenerList) {
				 result =mListenerList.add(callback);
			}
		} else {
			Log.e(LogTag.MANAGER, "[addListener] Uninitialized!");
		}
		return result;
	}
	
	/**
	 * ArrayList.remove drops only the first equal entry, so a callback added twice must be removed
	 * twice. When the list becomes empty, native code is told to stop delivering events until
	 * addListener is called.
	 */
	public void removeListener(Listener callback) {
		if (mInited) {
			Log.e(LogTag.MANAGER, "removeListener");
			synchronized (mListenerList) {
				if (mListenerList.size() > 0) {
					mListenerList.remove(callback);
				}
				if ((mListenerList.size() == 0) && (mInternalListener != null)) {
					nativeRemoveListener(mInternalListener);
				}
			}
		} else {
			Log.e(LogTag.MANAGER, "[removeListener] Uninitialized!");
		}
	}
	
	public void scanDeviceList() {
		if (mInited) {
			Log.e(LogTag.BLUETOOTH, "scanDeviceList");
			// Returns nothing; the scan runs in native code.
			nativeScanDeviceList();
		} else {
			Log.e(LogTag.BLUETOOTH, "[scanDeviceList] Uninitialized!");
		}
	}
	
	public void cancelScanDeviceList() {
		if (mInited) {
			Log.e(LogTag.BLUETOOTH, "  cancelScanDeviceList:==关闭蓝牙扫描");
			nativeCancelScanDeviceList();
		} else {
			Log.e(LogTag.BLUETOOTH, "[cancelScanDeviceList] Uninitialized!");
		}
	}
	
	/**
	 * The main-thread check runs before the init check, so it also applies when uninitialised; the
	 * result is native code's answer, or false when uninitialised.
	 */
	public boolean openDevice(String obdMac) {
		NativeEnv.enforceMainThread();
		boolean result = false;
		if (mInited) {
			Log.e(LogTag.MANAGER, "  打开指定的MAC设备："+obdMac);
			result = nativeOpenDevice(obdMac);
		} else {
			Log.e(LogTag.MANAGER, "[openDevice] Uninitialized!");
		}
		return result;
	}
	
	public void openFalseDevice(String logFile) {
		if (mInited) {
			Log.e(LogTag.MANAGER, "openFalseDevice");
			nativeOpenFalseDevice(logFile);
		} else {
			Log.e(LogTag.MANAGER, "[openFalseDevice] Uninitialized!");
		}
	}
	
	public void openDemoDevice() {
		if (mInited) {
			Log.e(LogTag.MANAGER, "openDemoDevices");
			nativeOpenDemoDevice();
		} else {
			Log.e(LogTag.MANAGER, "[openDemoDevices] Uninitialized!");
		}
	}
	
	public void closeDevice() {
		// Logged before the init check, so every call leaves a log line.
		Log.e(LogTag.MANAGER, "invoke closeDevice");
		if (mInited) {
			Log.e(LogTag.MANAGER, "closeDevice");
			nativeCloseDevice();
		} else {
			Log.e(LogTag.MANAGER, "[closeDevice] Uninitialized!");
		}
	}
	
	/**
	 * Separate from the logging init starts on its own when mNeedObdLog is set; returns false when
	 * uninitialised.
	 */
	public boolean startLogging(String destFilename) {
		boolean result = false;
		if (mInited) {
			result = nativeStartLogging(destFilename);
		} else {
			Log.e(LogTag.MANAGER, "[startLogging] Uninitialized!");
		}
		return result;
	}
	
	public void stopLogging() {
		if (mInited) {
			nativeStopLogging();
		} else {
			Log.e(LogTag.MANAGER, "[stopLogging] Uninitialized!");
		}
	}
	
	public void startCmdSimulate(String logFile) {

		if (mInited) {
			nativeStartCmdSimulate(logFile);
		} else {
			Log.e(LogTag.MANAGER, "[startCmdSimulate] Uninitialized!");
		}

	}
	
	public void stopCmdSimulate() {
		if (mInited) {
			nativeStopCmdSimulate();
		} else {
			Log.e(LogTag.MANAGER, "[stopCmdSimulate] Uninitialized!");
		}
	}
	
	/**
	 * Fallback is State.uninitialized (0); the values come from the State constants.
	 */
	public int getState() {
		int result = State.uninitialized;
		if (mInited) {
			Log.e(LogTag.MANAGER, "getState");
			result = nativeGetState();
		} else {
			Log.e(LogTag.MANAGER, "[getState] Uninitialized!");
		}
		return result;
	}
	
	/**
	 * Fallback is DeviceType.unknown; queryRemoteUserCar relies on this value to detect a demo
	 * device.
	 */
	public int getDeviceType() {
		int result = DeviceType.unknown;
		if (mInited) {
			Log.e(LogTag.MANAGER, "getDevictType");
			result = nativeGetDeviceType();
		} else {
			Log.e(LogTag.MANAGER, "[getDeviceType] Uninitialized!");
		}
		return result;
	}
	
	public String getCurrentDeviceMac() {
		String s = null;
		if (mInited) {
			s = nativeGetCurrentDeviceMac();
		} else {
			Log.e(LogTag.MANAGER, "[getCurrentDeviceMac] -> Uninitialized!");
		}
		return s;
	}
	
	public void enableAlarm(int type, boolean enabled) {
		if (mInited) {
			nativeEnableAlarm(type, enabled);
		} else {
			Log.e(LogTag.MANAGER, "[enableAlarm] -> Uninitialized!");
		}
	}
	
	public boolean alarmTypeIsEnabled(int type) {
		boolean b = false;
		if (mInited) {
			b = nativeAlarmTypeIsEnabled(type);
		} else {
			Log.e(LogTag.MANAGER, "[alarmTypeIsEnabled] -> Uninitialized!");
		}
		return b;
	}
	
	public RealTimeData getRealTimeData() {
		RealTimeData data;
		if (mInited) {
			Log.e(LogTag.MANAGER, "getRealTimeData");
			data = nativeGetRealTimeData();
		} else {
			// Fallback snapshot: false first, zeros everywhere else, and an empty string, so
			// callers get an object rather than null.
			data = new RealTimeData(false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			Log.e(LogTag.MANAGER, "[getRealTimeData] -> Uninitialized!");
		}
		return data;
	}
	
	public UserOptions getUserOptions() {
		UserOptions o;
		if (mInited) {
			o = nativeGetUserOptions();
		} else {
			// All ten option fields are set to -1 when uninitialised.
			o = new UserOptions(-1, -1, -1, -1, -1, -1, -1, -1, -1, -1);
			Log.e(LogTag.MANAGER, "[getUserOptions] -> Uninitialized!");
		}
		return o;
	}
	
	public void setUserOptions(UserOptions userOptions) {
		if (mInited) {
			// Flattens the options into positional arguments; the voltage range is split into
			// lower and upper, and the order must match nativeSetUserOptions exactly.
			nativeSetUserOptions(userOptions.alarmTemperature, userOptions.alarmSpeed, userOptions.alarmTiredDrivingTime, userOptions.alarmVoltageRange.lower,
					userOptions.alarmVoltageRange.upper, userOptions.alarmInstantGasConsume, userOptions.alarmRemainMileage, userOptions.alarmRemainTime,
					userOptions.alarmOverTime, userOptions.alarmOverMileage);
		} else {
			Log.e(LogTag.MANAGER, "[setUserOptions] -> Uninitialized!");
		}
	}
	
	public boolean isUploadUnderWifiOnly() {
		// Asks native code even when uninitialised.
		return nativeIsUploadUnderWifiOnly();
	}
	
	public void setUploadUnderWifiOnly(boolean on) {
		if (mInited) {
			// The old value is read first so SyncService is told only when the setting really
			// changes; writing the same value again updates native code but sends no intent.
			boolean oldValue = nativeIsUploadUnderWifiOnly();
			nativeSetUploadUnderWifiOnly(on);
			// 如果值发生了变化，则通知选项立即在未来同步里程时生效
			if (oldValue != on) {
				Intent intent = new Intent(mContext, SyncService.class);
				intent.putExtra("notify", 1);
				mContext.startService(intent);
			}
		} else {
			Log.e(LogTag.MANAGER, "[setUploadUnderWifiOnly] -> Uninitialized!");
		}
	}
	
	public String[] getCarBrandSections() {
		String[] s;
		if (mInited) {
			s = nativeGetCarBrandSections();
		} else {
			// The catalogue lookups below all return an empty array, not null, when uninitialised.
			s = new String[0];
			Log.e(LogTag.MANAGER, "[getCarBrandSections] -> Uninitialized!");
		}
		return s;
	}
	
	public CarBrandListItem[] getCarBrandsBySection(String section) {
		CarBrandListItem[] items;
		if (mInited) {
			items = nativeGetCarBrandsBySection(section);
		} else {
			items = new CarBrandListItem[0];
			Log.e(LogTag.MANAGER, "[getCarBrandsBySection] -> Uninitialized!");
		}
		return items;
	}
	
	public CarBrandListItem[] getCarBrandsBySectionIndex(int sectionIndex) {
		CarBrandListItem[] items;
		if (mInited) {
			items = nativeGetCarBrandsBySectionIndex(sectionIndex);
		} else {
			items = new CarBrandListItem[0];
			Log.e(LogTag.MANAGER, "[getCarBrandsBySectionIndex] -> Uninitialized!");
		}
		return items;
	}
	
	public String[] getCarModelsByBrand(String brand) {
		String[] s;
		if (mInited) {
			s = nativeGetCarModelsByBrand(brand);
		} else {
			s = new String[0];
			Log.e(LogTag.MANAGER, "[getCarModelsByBrand] -> Uninitialized!");
		}
		return s;
	}
	
	public CarGenerationListItem[] getCarGenerationsByModel(String brand, String model) {
		CarGenerationListItem[] items;
		if (mInited) {
			items = nativeGetCarGenerationsByModel(brand, model);
		} else {
			items = new CarGenerationListItem[0];
			Log.e(LogTag.MANAGER, "[getCarGenerationsByModel] -> Uninitialized!");
		}
		return items;
	}
	
	public BrandSearchResult[] searchCarBrandsByKeyword(String keyword) {
		BrandSearchResult[] res;
		if (mInited) {
			res = nativeSearchCarBrandsByKeyword(keyword);
		} else {
			res = new BrandSearchResult[0];
			Log.e(LogTag.MANAGER, "[searchCarBrandsByKeyword] -> Uninitialized!");
		}
		return res;
	}
	
	public char[] getCarPlateInitials() {
		char[] chars;
		if (mInited) {
			// Each character of the native string becomes one entry; a native "ABC" gives
			// {'A','B','C'}.
			chars = nativeGetCarPlateInitials().toCharArray();
		} else {
			chars = new char[0];
			Log.e(LogTag.MANAGER, "[getCarPlateInitials] -> Uninitialized!");
		}
		return chars;
	}
	
	public boolean verifyCarNumber(String carNum) {
		boolean res;
		if (mInited) {
			res = nativeVerifyCarNumber(carNum);
		} else {
			res = false;
			Log.e(LogTag.MANAGER, "[verifyCarNumber] -> Uninitialized!");
		}
		return res;
	}
	
	/**
	 * Loads the user's cars and reports the outcome only through listeners: queryCarSucc with a
	 * UserCar[] or queryCarFailed with a CarInfoResponseErr code. Apart from the demo case, the
	 * outcome arrives asynchronously after the HTTP call.
	 */
	public void queryRemoteUserCar() {
		if (!mInited) {
			Log.e(LogTag.MANAGER, "[queryRemoteUserCar] -> Uninitialized!");
		} else {
			// A demo device gets one demo car at once, on the calling thread, with no network
			// request.
			if (getDeviceType() == DeviceType.demoDevice) {
				notifyObdListeners(Event.queryCarSucc, new UserCar[] { CarDao.getDemoCar() });
			} else {
				int n = NativeEnv.getNetworkStatus();
				// 1 表示无网络
				if (n == 1) {
					Log.e(LogTag.MANAGER, "[queryRemoteUserCar] -> network unavailable.");
					notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.networkDisconnect);
				} else {
					SessionInfo sessionInfo = SessionInfo.getCurrent();
					// A request is sent only when uid is positive and both userId and token are
					// non-empty; otherwise listeners get notLogined.
					if ((sessionInfo.uid > 0) && (!TextUtils.isEmpty(sessionInfo.userId)) && (!TextUtils.isEmpty(sessionInfo.token))) {
						// The base comes from the native-configured OBD server host, and the token
						// is sent both in the query string and as a header.
						String queryCarUrl = Manager.getInstance().getObdServerHost() + "/user/car/query?token=" + sessionInfo.token + "&user_id=" + sessionInfo.userId;
						SdkHttpHandler http = createHttpHandler();
						// createHttpHandler returns null only when uninitialised, which is
						// reported as a network error.
						if (http == null) {
							Log.e(LogTag.MANAGER, "[queryRemoteUserCar] -> createHTTPHandler() fails!");
							notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.networkError);
						} else {
							http.setRequest(queryCarUrl, HttpHandler.HttpRequestType.GET);
							http.setHeader("token", sessionInfo.token);
							http.setListener(new SdkHttpHandler.SdkHttpListener() {
								
								@Override
								public void onResponse(int httpRspStatusCode, JSONObject respObj, int cmd) {
									
									// The HTTP status is checked first; any status other than 200
									// becomes networkError before the body or business code is
									// looked at.
									if (httpRspStatusCode != 200) {
										notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.networkError);
									} else {
										if (respObj == null) {
											notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.jsonParseFailed);
										} else {
											// cmd 为服务器返回的业务码
											switch (cmd) {
											case 1400:
												notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.parametersWrong);
												break;
											// The parsed cars are stored, then read back from the
											// local database; listeners receive the database
											// result, not the parsed array. An empty parse gives
											// jsonParseFailed, a failed store or read gives
											// noResult.
											case 200:{
												android.util.Log.e("CARINFO",respObj.toString());
												UserCar[] arrRemoteCar = CarDao.createArrayFromJson(respObj);// 解析车辆信息
												if (arrRemoteCar.length > 0) {												
													boolean b = CarDao.storeUserCars2(sessionInfo.userId, arrRemoteCar);
													if (b) {// 插入数据库
														// 数据库插入成功再查询数据库
														LocalUserCarResult localUserCar = CarDao.queryLocalUserCar();
														if (localUserCar != null) {
															notifyObdListeners(Event.queryCarSucc, localUserCar.userCars);
														} else {// 查询数据库失败
															notifyObdListeners(Event.queryCarFailed,CarInfoResponseErr.noResult);
														}
													} else {// 收到服务器上的车但是存储数据库失败了
														notifyObdListeners(Event.queryCarFailed,CarInfoResponseErr.noResult);
													}												
												} else {//未解析到车数据
													notifyObdListeners(Event.queryCarFailed,CarInfoResponseErr.jsonParseFailed);
												}
												break;
											}
											case 1001:
												notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.notLogined);
												break;
											case 1403:
												notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.serverDenied);
												break;
											case 1401:
												// The stored token is cleared before listeners hear
												// of unauthorized, so a listener that checks the
												// session then sees no token.
												TokenUtil.clearToken();
												notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.unauthorized);
												break;
											case 1500:
												notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.networkError);
												break;
											// Any business code not listed above is reported as
											// noResult.
											default:
												notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.noResult);
											}
										}
									}
								}
							});
							http.execute();
						}
					} else {
						notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.notLogined);
					}
				}
			}
		}
	}
	
	/**
	 * 本地保存的用户车辆，见CarDao.queryLocalUserCar
	 */
	public LocalUserCarResult queryLocalUserCar() {
		// Goes straight to CarDao without checking mInited.
		return CarDao.queryLocalUserCar();
	}
	
	public CarDetail getCarDetailByCarInfo(String carGenerationId) {
		CarDetail carDetail;
		if (mInited) {
			carDetail = nativeGetCarDetailByGenerationId(carGenerationId);
			// Native code can hand back the text "null"; each of the four fields is turned into ""
			// in that case, so carModel "null" becomes "".
			carDetail.carModel = "null".equals(carDetail.carModel) ? "" : carDetail.carModel;
			carDetail.firstBrand = "null".equals(carDetail.firstBrand) ? "" : carDetail.firstBrand;
			carDetail.generation = "null".equals(carDetail.generation) ? "" : carDetail.generation;
			carDetail.brandIcon = "null".equals(carDetail.brandIcon) ? "" : carDetail.brandIcon;
		} else {
			carDetail = new CarDetail("", "", "", "");
			Log.e(LogTag.MANAGER, "[getCarInfo] -> Uninitialized!");
		}
		return carDetail;
	}
	
	public MaintenanceParameters getCarMaintenanceParameters() {
		MaintenanceParameters mp = null;
		if (mInited) {
			mp = nativeGetCarMaintenanceParameters();
			// Native code marks missing data by setting both mileages to -1; only then is null
			// returned, and if just one is -1 the object is returned as is. Null is also returned
			// when uninitialised.
			if ((mp.totalMileage == -1) && (mp.lastMaintenanceMileage == -1)) {
				mp = null;
			}
		} else {
			Log.e(LogTag.MANAGER, "[getCarMaintenanceParameters] -> Uninitialized!");
		}
		return mp;
	}
	
	public MaintenanceTripinfo getMaintenanceTripinfo(){
		
		return mInited? nativeGetMaintenanceTripinfo():null;
	};
	
	public int getCurrentMaintenanceState(MaintenanceState s) {
		// 2 is the fallback state when uninitialised; the MaintenanceState value is passed as the
		// long that nativeGetCurrentMaintenanceState takes.
		int result = 2;
		if (mInited) {
			result = nativeGetCurrentMaintenanceState(s.get());
		} else {
			Log.e(LogTag.MANAGER, "[getCurrentMaintenanceState] -> Uninitialized!");
		}
		return result;
	}
	
	public void queryRemoteMaintenanceInfo() {
		if (mInited) {
			nativeQueryRemoteMaintenanceInfo();
		} else {
			Log.e(LogTag.MANAGER, "[queryRemoteMaintenanceInfo] -> Uninitialized!");
		}
	}
	public void queryRemoteMaintenanceInfo_alarm(){
		
		if (mInited) {
			
			nativeQueryRemoteMaintenanceInfo_alarm();
		}else{
			Log.e(LogTag.MANAGER, "[queryRemoteMaintenanceInfo_alarm] -> Uninitialized!");
		}
	}
	
	public MaintenanceInfo queryMaintenanceInfoByLocalSchemeCache() {
		// Fallback carries code 9 and a message instead of null.
		return mInited ? nativeQueryMaintenanceInfoByLocalSchemeCache() : new MaintenanceInfo(9, "SDK is unintialized.", null);
	}
	
	public String getVersion() {
		String s = "";
		if (mInited) {
			s = nativeGetVersion();
		} else {
			Log.e(LogTag.MANAGER, "[getVersion] -> Uninitialized!");
		}
		return s;
	}

	public boolean setAuthServerHost(String host) {
		boolean b = false;
		if (mInited) {
			// The new host is logged before it is sent to native code.
			Log.e(LogTag.MANAGER, "AuthServerHost: "+ host);
			b = nativeSetAuthServerHost(host);
		} else {
			Log.e(LogTag.MANAGER, "[setAuthServerHost] -> Uninitialized!");
		}
		return b;
	}
	
	public boolean setObdServerHost(String host) {
		return mInited ? nativeSetObdServerHost(host) : false;
	}
	
	public OilSetting loadCurrentOilSetting() {
		return mInited ? nativeLoadCurrentOilSetting() : new OilSetting("", "", "", 0, 0, false, 0);
	}
	
	public boolean setCurrentOilSetting(OilSetting oilSetting) {
		// Prices travel as whole cents, and the custom price is sent alongside the flag that
		// selects it.
		return mInited ? nativeSetCurrentOilSetting(oilSetting.areaId, oilSetting.areaName, oilSetting.typeName, oilSetting.typeLabelNumber, oilSetting.priceInCent, oilSetting.useCustomPrice, oilSetting.customPriceInCent) : false;
	}
	
	public FaultCodeInfoItem[] queryFaultCodeInfo(String faultCode) {
		FaultCodeInfoItem[] items;
		if (mInited) {
			items = nativeQueryFaultCodeInfo(faultCode);
		} else {
			items = new FaultCodeInfoItem[0];
			Log.e(LogTag.MANAGER, "[queryFaultCodeInfo] -> Uninitialized!");
		}
		return items;
	}
	
	public void clearDTCs() {
		if (mInited) {
			Log.e(LogTag.MANAGER, "  clearDTCs");
			nativeClearDTCs();
		} else {
			Log.e(LogTag.MANAGER, "[clearDTCs] -> Uninitialized!");
		}
	}
	
	public void speak(String text) {
		// Speaks through NaviCoreUtil without checking mInited.
		NaviCoreUtil.speak(text);
	}
	
	public boolean needObdLog(){
		return mNeedObdLog;
	}

	public TripResumeOptions getTripResumeOptions() {
		TripResumeOptions o;
		if (mInited) {
			o = nativeGetTripResumeOptions();
		} else {
			// Fallback: resume enabled with a ten-minute maximum interval.
			o = new TripResumeOptions(true, 10);
			Log.e(LogTag.MANAGER, "[getTripResumeOptions] -> Uninitialized!");
		}
		return o;
	}
	
	public boolean setTripResumeOptions(TripResumeOptions o) {
		boolean b = false;
		if (mInited) {
			b = nativeSetTripResumeOptions(o.enabled, o.maxIntervalInMinutes);
		} else {
			Log.e(LogTag.MANAGER, "[setTripResumeOptions] -> Uninitialized!");
		}
		return b;
	}

	public void cancelReconnecting() {
		if (mInited) {
			Log.e(LogTag.MANAGER, "  cancelReconnecting:取消当前正在进行的自动尝试连接过程");
			nativeCancelReconnecting();
		} else {
			Log.e(LogTag.MANAGER, "[cancelReconnecting] -> Uninitialized!");
		}
	}
	
	public void stopTrip(boolean noResume) {
		if (mInited) {
			Log.e(LogTag.MANAGER, "  stopTrip:用于用户手动终止行程");
			nativeStopTrip(noResume);
		} else {
			Log.e(LogTag.MANAGER, "[stopTrip] -> Uninitialized!");
		}
	}

	public void restoreTrip() {
		if (mInited) {
			Log.e(LogTag.MANAGER, "  restoreTrip:用于手动终止行程后重新开始行程");
			nativeRestoreTrip();
		} else {
			Log.e(LogTag.MANAGER, "[restoreTrip] -> Uninitialized!");
		}
	}
	
	public int getMode() {
		int m = Mode.standard;
		if (mInited) {
			// Returns the cached mode from setMode, not a value read from native code.
			m = mCurrentMode;
		} else {
			Log.e(LogTag.MANAGER, "[getMode] -> Uninitialized!");
		}
		return m;
	}
	
	public void setMode(int mode) {
		if (mInited) {
			// The cache is updated before the native call, so getMode reflects the new mode even
			// while the native call is running.
			mCurrentMode = mode;
			nativeSetMode(mode);
		} else {
			Log.e(LogTag.MANAGER, "[setMode] -> Uninitialized!");
		}
	}
	
	public CommandItemDesc[] getCommandTable() {
		CommandItemDesc[] arr;
		if (mInited) {
			arr = nativeGetCommandTable();
		} else {
			arr = new CommandItemDesc[0];
			Log.e(LogTag.MANAGER, "[getCommandTable] -> Uninitialized!");
		}
		return arr;
	}
	
	public CommandResultDesc[] getAdditionalDetailCommandResult() {
		CommandResultDesc[] arr;
		if (mInited) {
			arr = nativeGetAdditionalDetailCommandResult();
		} else {
			arr = new CommandResultDesc[0];
			// Logs through Logger with TAG, unlike the LogTag logging used elsewhere.
			Logger.e(Manager.TAG, "[getAdditionalDetailCommandResult] -> Uninitialized!");
		}
		return arr;
	}
	
	public UserCar getRecentAnonymousCarInfo() {
		UserCar uc = null;
		if (mInited) {
			// Null when uninitialised.
			uc = nativeGetRecentAnonymousCarInfo();
		} else {
			Log.e(LogTag.MANAGER, "[getRecentAnonymousCarInfo] -> Uninitialized!");
		}
		return uc;
	}
	
	public boolean isCurrentTripResumed() {
		boolean b = false;
		if (mInited) {
			b = nativeIsCurrentTripResumed();
		} else {
			Log.e(LogTag.MANAGER, "[isCurrentTripResumed] -> Uninitialized!");
		}
		return b;
	}
	
	// 判断里程是否已校验
	public boolean isCarMileageRegulated() {
		boolean b = false;
		if (mInited) {
			b = nativeIsCarMileageRegulated();
		} else {
			Log.e(LogTag.MANAGER, "[isCarMileageRegulated] -> Uninitialized!");
		}
		return b;
	}
	// 获取里程校验时间戳
	public long getCarMileageRegulatingTime() {
		long time = 0;
		if (mInited) {
			time = nativeGetCarMileageRegulatingTime();
		} else {
			Log.e(LogTag.MANAGER, "[getCarMileageRegulatingTime] -> Uninitialized!");
		}
		return time;
	}
	
	public void doCarMileageRegulating() {
		if (mInited) {
			// Does nothing, and logs nothing, when uninitialised.
			nativeDoCarMileageRegulating();
		}
	}
	
	public boolean enableLogReporter(boolean enabled) {
		boolean b = false;
		if (mInited) {
			b = nativeEnableLogReporter(enabled);
		} else {
			Log.e(LogTag.MANAGER, "[enableLogReporter] -> Uninitialized!");
		}
		return b;
	}

	public boolean isLogReporterEnabled() {
		boolean b = false;
		if (mInited) {
			b = nativeIsLogReporterEnabled();
		} else {
			Log.e(LogTag.MANAGER, "[isLogReporterEnabled] -> Uninitialized!");
		}
		return b;
	}

	public DateTime[] getLogDateTimeRange() {
		DateTime[] arr;
		if (mInited) {
			arr = nativeGetLogRange();
		} else {
			arr = new DateTime[0];
			Log.e(LogTag.MANAGER, "[getLogDateTimeRange] -> Uninitialized!");
		}
		return arr;
	}

	public boolean commitLogReport(RequriedLogInfo info) {
		boolean b = false;
		if (mInited) {
			// Null fields get defaults: feedback becomes "" and faultType becomes "1". Example:
			// feedback null, faultType "3" sends keys {"feedback","fault_type"} with values
			// {"","3"}.
			String feedback = (info.feedback == null) ? "" : info.feedback;
			String faultType = (info.faultType == null) ? "1" : info.faultType;
			b = nativeCommitLogReport(new String[]{"feedback", "fault_type"}, new String[]{feedback, faultType});
		} else {
			Log.e(LogTag.MANAGER, "[commitLogReport] -> Uninitialized!");
		}
		return b;
	}

	public void queryRemoteCarModelInfo(String carGenerationId, int detailLevel) {
		if (mInited) {
			// Silently skipped when uninitialised.
			nativeQueryRemoteCarModelInfo(carGenerationId, detailLevel);
		}
	}
	public LocalCarModelInfoResult queryLocalCarModelInfo(String carGenerationId, int detailLevel) {
		// Fallback result carries code 2 and a message.
		return mInited ? nativeQueryLocalCarModelInfo(carGenerationId, detailLevel) : new LocalCarModelInfoResult(2, "JNI uninitialized.", null);
	}
	
	public boolean enableCompactService(boolean enabled) {
		boolean result = false;
		if (mInited) {
			result = nativeEnableCompactService(enabled);
			// The running CompactObdService is stopped only when native code accepted the change,
			// the service is being disabled, and NativeEnv reports it running.
			if (result && (!enabled) && NativeEnv.isServiceRunning(CompactObdService.class.getName())) {
				mContext.stopService(new Intent(mContext, CompactObdService.class));
			}
		}
		return result;
	}
	
	public boolean isCompactServiceEnabled() {
		return mInited ? nativeIsCompactServiceEnabled() : false;
	}
	
	public boolean sendCustomCommandRequest(String commandName) {
		return mInited ? nativeSendCustomCommandRequest(commandName) : false;
	}
	
	public String getProductId() {
		return mInited ? nativeGetProductId() : "";
	}
	
	public String getAuthServerHost() {
		return mInited ? nativeGetAuthServerHost() : "";
	}
	
	public String getObdServerHost() {
		return mInited ? nativeGetObdServerHost() : "";
	}
	
	public String getCompactServiceMutexAppName() {
		return mInited ? nativeGetCompactServiceMutexAppName() : "";
	}
	
	public boolean setCompactServiceMutexAppName(String appName) {
		return mInited ? nativeSetCompactServiceMutexAppName(appName) : false;
	}
	
	// For internal use only!
	boolean setAdapterEnabledFlag(boolean enabled) {
		return mInited ? nativeSetAdapterEnabledFlag(enabled) : false;
	}
	// For internal use only!
	boolean getAdapterEnabledFlag() {
		return mInited ? nativeGetAdapterEnabledFlag() : false;
	}
	
	public boolean setExtraTripInfo(ExtraTripInfo extraTripInfo) {
		// False for a null argument as well as when uninitialised.
		if(!mInited || extraTripInfo == null){
			return false;
		}else{
			return nativeSetExtraTripInfo(extraTripInfo.collectType,extraTripInfo.channel);
		}
	}
	public ExtraTripInfo getExtraTripInfo(){
		ExtraTripInfo obj;
		if(mInited){
			obj = nativeGetExtraTripInfo();
			// Null unless both channel and collectType are non-empty, so callers never see a
			// half-filled result.
			if(TextUtils.isEmpty(obj.channel)||TextUtils.isEmpty(obj.collectType)){
				obj=null;
			}
		}else{
			obj =null;
		}
		return obj;
	}
	
	SdkHttpHandler createHttpHandler() {
		// A new handler on each call, built with the application context and mAdditionalData; null
		// when uninitialised.
		return mInited ? new SdkHttpHandler(mContext,mAdditionalData) : null;
	}
	public void bindSn(String sn) {
		if(mInited){
			// bindSn and unbindSn do nothing when uninitialised.
			Sn.bind(sn);
		}
	}
	
	public void unbindSn() {
		if(mInited){
			Sn.unbind();
		}
	}
	
	public  CandidateDeviceInfo getCandidateDeviceInfo(){
		// Null when uninitialised.
		return mInited ? CandidateDeviceInfo.getCurrent() : null;
	}
	public  CandidateDeviceInfo getCandidateDeviceInfoForNew(){
		return mInited ? CandidateDeviceInfo.getCurrentForNew() : null;
	}
	
	public boolean upgradeBox(String localPath, Upgrade state) {
		// Logged before the init check, so every call is recorded with its path.
		Log.e(LogTag.MANAGER, "mInited:"+mInited +"upgradeBox:"+localPath);
		boolean b = false;
		if(!mInited)
		{
			return b;
		}
		else
		{
			Log.e(LogTag.MANAGER, "----->nativeUpgradeBox:");
			b = nativeUpgradeBox(localPath,state);
			return b;
		}
		
	}
	
	public void prepareUpgradeBox() {
		if(mInited)
		{
		nativePrepareUpgradeBox();
		}
	}
	public void stopReadThreadForUpgrage() {
		
		// The reader-thread and Bluetooth methods from here to getOBDVersion go straight to native
		// code with no init check; stopReadThreadForUpgrage and startReadThread work as a pair
		// around an upgrade.
		nativeStopDataReaderThreadForUpgrade();
	}
	

public void startReadThread() {
		
		nativeStartDataReaderThread();
	}

public boolean isDataReaderThreadRunning() {
	
	return nativeIsDataReaderThreadRunning();
}
public boolean isBluetoothConnected() {
 
 	return nativeIsBluetoothConnected();
 }
	public String  getOBDVersion() {
			
			return nativeGetDeviceVersion();
		}

//ota升级新增接口	
	//获取OBD匹配的升级列表等信息
	public OtaSpecial getOtaSpecial(){

		// Null when uninitialised; the OTA and VIN methods that follow have no init check.
		return mInited? nativeGetOtaSpecial():null;
	};
	
	// 查询OBD是否支持OBDOTA升级
	public boolean getObdOtaSpecialSurpport(String strMac){
		
		return  nativeGetObdOtaSpecialSurpport(strMac);
	}
	
	// 查询samfarm是否支持OTA升级
	public int getObdOtaSpecialState(String strMac){
		
		return  nativeGetObdOtaSpecialState(strMac);
	}

	// 通知obd sdk 指定的samfarm升级状态
	public int setObdOtaSpecialState(String specialBotaMac,int nState) {
		return nativeSetObdOtaSpecialState(specialBotaMac, nState);
	}

	// 执行obd sdk指定操作
	public int exuSpecialCarAction(String strCmd)	{ return nativeExuSpecialCarAction(strCmd); }

	// OBD是否正处于OTA升级状态
	public boolean isV3SpecialOta() { return nativeIsV3SpecialOta();}

	// 获取OBD节点信息
	public int getCheckSpeed(int nType)	{ return nativeGetCheckSpeed(nType); }

	// 获取Vin码相关
	public String getGetObdVinManual() {
		return nativeGetObdVinManual();
	}
	
	// 更新VIn码相关
	public int updateObdVinManual(String vinManual) {
		return nativeUpdateObdVinManual(vinManual);
	}

	public RealTimeDataTPMS getTPMSData(int type) {
		// Goes straight to native code; getAllTPMSData calls it with types 0 to 3.
		return nativeGetTPMSData(type);
	}
	
	public RealTimeDataTPMS[] getAllTPMSData() {
		
		// Refills the four slots of dataTMPS and returns that same array on every call, so earlier
		// callers see its contents change.
		for(int i=0; i<4; i++){
			dataTMPS[i] = nativeGetTPMSData(i);
		}
		
		return dataTMPS;
	}
	
	public boolean IsSupportTPMS() {
		return nativeIsSupportTPMS();
	}
	
	public boolean saveGpsData(GpsInfo gpsInfo) {
		return nativeSaveGPSData(gpsInfo);
	}
	
	public String[][][] getGpsData(long startTime, int minute) {
		return nativeGetGPSData(startTime,minute);
	}
	
	/**
	 * Instance field with four slots, indexed by the TPMS type 0 to 3 used in getAllTPMSData.
	 */
	RealTimeDataTPMS[] dataTMPS = new RealTimeDataTPMS[4];
	
	//获取tpms数据
	private static native RealTimeDataTPMS nativeGetTPMSData(int type);
	
	private static native boolean nativeIsSupportTPMS();
	
	private static native boolean nativeSaveGPSData(GpsInfo gpsInfo);
	
	private static native String[][][] nativeGetGPSData(long startTime, int minute);
	
	//获取obd校验状况相关
	public boolean startPhysical() {
		// No init check, and it returns true whatever native code does.
		nativePhysicalStartCheck();
		return true;
	}
	
	//开启心机强制升级
	public int setMustUpdateFlag(int isMust){
		return nativeSetMustUpdateFlag(isMust);
	}
	//获取功能增值服务权限
	public void GetFuncRightInfo(String productSn){

		// Silently skipped when uninitialised.
		if(mInited)
		{
			nativeGetFuncRightInfo(productSn);
		}
	}
	
	/**
	 * Each constant carries the int sent to nativeExuCustomCmd, here equal to its position 0 to 3.
	 */
	public enum EnumCustomCommand
	{
		Cmd_pairs0(0),
		Cmd_pairs1(1),
		Cmd_pairs2(2),
		Cmd_pairs3(3);
		int value;
		private EnumCustomCommand(int v) { value = v; }
		public int getValue() { return value;}
	}
		
	public int exuCustomCmd(EnumCustomCommand CustomCmd)
	{
		// Sends the constant's int value, not its name; no init check.
		return nativeExuCustomCmd(CustomCmd.getValue());
	}
	
	/**
	 * JNI binds each native method by class, name and signature, so renaming, moving or changing a
	 * declaration breaks the link with the native library at call time.
	 */
	private static native void nativeInit(InitSdkData initData);
	private static native void nativeCleanup();
	private static native void nativeAddListener(Listener callback);
	private static native void nativeRemoveListener(Listener callback);
	private static native void nativeScanDeviceList();
	private static native void nativeCancelScanDeviceList();
	private static native DeviceInfo[] nativeGetDevicesConnectedInHistory();
	private static native boolean nativeOpenDevice(String mac);
	private static native void nativeOpenFalseDevice(String logFile);
	private static native void nativeOpenDemoDevice();
	private static native void nativeCloseDevice();
	private static native boolean nativeStartLogging(String destFilename);
	private static native void nativeStopLogging();
	private static native void nativeStartCmdSimulate(String logFile);
	private static native void nativeStopCmdSimulate();
	private static native int nativeGetState();
	private static native int nativeGetDeviceType();
	private static native String nativeGetCurrentDeviceMac();
	private static native void nativeEnableAlarm(int type, boolean enabled);
	private static native boolean nativeAlarmTypeIsEnabled(int type);
	private static native RealTimeData nativeGetRealTimeData();
	private static native UserOptions nativeGetUserOptions();
	/**
	 * Parameter order is the one setUserOptions passes; native code reads them by position.
	 */
	private static native void nativeSetUserOptions(int alarmTemperature, int alarmSpeed, int alarmTiredDrivingTime, int alarmVoltageLower, int alarmVoltageUpper, float alarmInstantGasConsume, int alarmRemainMileage, int alarmRemainTime, int alarmOverTime, int alarmOverMileage);
	private static native boolean nativeIsUploadUnderWifiOnly();
	private static native void nativeSetUploadUnderWifiOnly(boolean on);
	private static native String[] nativeGetCarBrandSections();
	private static native CarBrandListItem[] nativeGetCarBrandsBySection(String section);
	private static native CarBrandListItem[] nativeGetCarBrandsBySectionIndex(int sectionIndex);
	private static native String[] nativeGetCarModelsByBrand(String brand);
	private static native CarGenerationListItem[] nativeGetCarGenerationsByModel(String brand, String model);
	private static native BrandSearchResult[] nativeSearchCarBrandsByKeyword(String keyword);
	private static native String nativeGetCarPlateInitials();
	private static native boolean nativeVerifyCarNumber(String carNum);
	private static native CarDetail nativeGetCarDetailByGenerationId(String carGenerationId);
	private static native MaintenanceParameters nativeGetCarMaintenanceParameters();
	private static native MaintenanceTripinfo nativeGetMaintenanceTripinfo();
	/**
	 * Receives the long from MaintenanceState.get() in getCurrentMaintenanceState.
	 */
	private static native int nativeGetCurrentMaintenanceState(long fuelType);
	private static native void nativeQueryRemoteMaintenanceInfo();
	private static native void nativeQueryRemoteMaintenanceInfo_alarm();
	private static native MaintenanceInfo nativeQueryMaintenanceInfoByLocalSchemeCache();
	private static native String nativeGetVersion();

	private static native boolean nativeSetAuthServerHost(String host);
	private static native boolean nativeSetObdServerHost(String host);
	private static native OilSetting nativeLoadCurrentOilSetting();
	private static native boolean nativeSetCurrentOilSetting(String areaId, String areaName, String typeName, int typeLabelNumber, int priceInCent, boolean useCustomPrice, int customPriceInCent);
	private static native FaultCodeInfoItem[] nativeQueryFaultCodeInfo(String faultCode);
	private static native void nativeClearDTCs();
	private static native TripResumeOptions nativeGetTripResumeOptions();
	private static native boolean nativeSetTripResumeOptions(boolean enabled, int maxIntervalInMinutes);
	private static native void nativeCancelReconnecting();
	private static native void nativeStopTrip(boolean noResume);
	private static native void nativeRestoreTrip();
	private static native void nativeSetMode(int mode);
	private static native int nativeGetMode();
	private static native CommandItemDesc[] nativeGetCommandTable();
	private static native CommandResultDesc[] nativeGetAdditionalDetailCommandResult();
	private static native UserCar nativeGetRecentAnonymousCarInfo();
	private static native boolean nativeIsCurrentTripResumed();
	private static native boolean nativeIsCarMileageRegulated();
	private static native long nativeGetCarMileageRegulatingTime();
	private static native void nativeDoCarMileageRegulating();
	private static native boolean nativeEnableLogReporter(boolean enabled);
	private static native boolean nativeIsLogReporterEnabled();
	private static native DateTime[] nativeGetLogRange();
	private static native boolean nativeCommitLogReport(String[] keys, String[] values);
	private static native void nativeQueryRemoteCarModelInfo(String carGenerationId, int detailLevel);
	private static native LocalCarModelInfoResult nativeQueryLocalCarModelInfo(String carGenerationId, int detailLevel);
	private static native boolean nativeEnableCompactService(boolean enabled);
	private static native boolean nativeIsCompactServiceEnabled();
	private static native boolean nativeSetAdapterEnabledFlag(boolean enabled);
	private static native boolean nativeGetAdapterEnabledFlag();
	private static native boolean nativeSendCustomCommandRequest(String cmdString);
	private static native String nativeGetProductId();
	private static native String nativeGetAuthServerHost();
	private static native String nativeGetObdServerHost();
	private static native void nativeWriteLog(String s);
	private static native String nativeGetCompactServiceMutexAppName();
	private static native boolean nativeSetCompactServiceMutexAppName(String appName);
	/**
	 * Called by createrSysFile before nativeInit has run.
	 */
	private static native boolean nativeIsSysDbUpToDate(String sysDbFilename);
	private static native boolean nativeUpgradeBox(String localPath,Upgrade state);
	private static native void nativePrepareUpgradeBox();
	private static native void nativeStartDataReaderThread();
	private static native void nativeStopDataReaderThreadForUpgrade();	
	private static native boolean nativeIsDataReaderThreadRunning();
	private static native boolean nativeIsBluetoothConnected();
	private static native boolean nativeSetExtraTripInfo(String collectType,String channel);
	private static native ExtraTripInfo nativeGetExtraTripInfo();
	private static native String nativeGetDeviceVersion();
	//ota新增接口
	private static native OtaSpecial nativeGetOtaSpecial();
	private static native  boolean nativeGetObdOtaSpecialSurpport(String strMac);
	private static native int nativeGetObdOtaSpecialState(String strMac);
	private static native int nativeSetObdOtaSpecialState(String strMac,int nState);
	private static native int nativeExuSpecialCarAction(String strCmd);
	private static native boolean nativeIsV3SpecialOta();
	private static native int nativeGetCheckSpeed(int nType);
	private static native String nativeGetObdVinManual();
	private static native int nativeUpdateObdVinManual(String strVinManual);
	
	
	private static native int nativeExuCustomCmd(int CustomCmd);
	
	//心机功能
	private static native void nativePhysicalStartCheck();
	private static native int nativeSetMustUpdateFlag(int isMust);
	//授权
	private static native void nativeGetFuncRightInfo(String productSn);	
	
	// 车辆信息的读写
	public static native UserCar[] nativeLoadUserCar();
	/**
	 * Purely positional arguments; callers must pass them in exactly this order and type.
	 */
	public static native void nativeSetUserCar(String text1, String text2, String text3, String text4, String text5, String text6,
			short shortValue1, short shortValue2, short shortValue3, short shortValue4, short shortValue5, short shortValue6,
			int intValue1, int intValue2, short shortValue7, short shortValue8, short shortValue9, int intValue3, int intValue4,
			String text7, String text8);
	public static native boolean nativeStoreCarInfo(String text1, String text2, String text3, int intValue1, int intValue2,
			short shortValue1, short shortValue2, short shortValue3, short shortValue4, short shortValue5, short shortValue6,
			short shortValue7, short shortValue8, short shortValue9, int intValue3, String text4, String text5, String text6,
			String text7, int intValue4, String text8, String text9, String text10, String text11, String text12, String text13);
	
	
	/**
	 * Plain holder for commitLogReport; either field may be null and gets a default there.
	 */
	public static class RequriedLogInfo {
		public String feedback;
		public String faultType;
		public RequriedLogInfo(String feedback, String faultType) {
			super();
			this.feedback = feedback;
			this.faultType = faultType;
		}
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("RequriedLogInfo [feedback=").append(feedback)
					.append(", faultType=").append(faultType).append("]");
			return builder.toString();
		}
	}
	
	/**
	 * Callbacks run on the thread that delivers the event, native or the caller of
	 * notifyObdListeners, while mListenerList is locked.
	 */
	public interface Listener {
		public void onEvent(int event, Object result);
	}
	
	/**
	 * Inner classes may hold compile-time constants, so these are read as Manager.State.onTrip
	 * without any instance; getState returns these values.
	 */
	public class State {
		public static final int uninitialized = 0;
		public static final int disconnected = 1;
		public static final int connecting = 2;
		public static final int dataPreparing = 3;
		public static final int dataPrepared = 4;
		public static final int onTrip = 5;
		public static final int tripStoppedManually = 6;
	}
	
	/**
	 * Values for setMode and getMode; standard is also the fallback and the starting value.
	 */
	public class Mode {
		public static final int standard = 0;
		public static final int detail = 1;
	}
	
	public class ObdInitError {
		public static final int none = 0;
		public static final int rpmInvalid = 1;
		public static final int noSupportedProtocol = 2;
		public static final int other = 3;
		public static final int needDecryption = 7;
	}
	
	public class ObdCmdResponseType {
		public static final int none = 0;
		public static final int empty = 1;
		public static final int busError = 2;
		public static final int noData = 3;
		public static final int canError = 4;
		public static final int pending = 5;
		public static final int noResponse = 6;
		public static final int notSupported = 7;
		public static final int invalidData = 8;
		public static final int dataError = 9;
	}
	
	public class DeviceType {
		public static final int unknown = 0;
		public static final int falseDevice = 1;
		public static final int realDevice = 2;
		public static final int demoDevice = 3;
	}
	
	/**
	 * Codes passed as the first argument to Listener.onEvent; the same int arrives whether raised
	 * in native code or via notifyObdListeners, so values must stay equal to those native code
	 * sends. Numbering has gaps and is grouped by feature.
	 */
	public class Event {
		public static final int obdConnecting = 1;
		public static final int obdConnectSucc = 2;
		public static final int obdConnectFailed = 3;
		public static final int dataCollectSucc = 4;
		public static final int dataCollectFailed = 5;
		public static final int dataUpdate = 7;
		public static final int tripStart = 8;
		public static final int tripEnd = 9;
		public static final int disconnectTimeout = 10;
		public static final int disconnectManually = 11;
		public static final int alarm = 12;
		public static final int deviceInfoReceived = 13;
		public static final int queryCarSucc = 22;
		public static final int queryCarFailed = 23;
		public static final int carInfoWriteDatabaseSucc = 24;
		public static final int carInfoWriteDatabaseFailed = 25;
		public static final int carInfoUploadSucc = 26;
		public static final int carInfoUploadFailed = 27;
		//注册相关case
		public static final int registerSucc = 28;
		public static final int registerFailed = 29;
		public static final int getActivateCodeSucc = 30;
		public static final int getActivateCodeFailed = 31;
		public static final int activateSucc = 32;
		public static final int activateFailed = 33;
		public static final int loginSucc = 34;
		public static final int loginFailed = 35;
		@Deprecated
		public static final int logoutSucc = 36;
		@Deprecated
		public static final int logoutFailed = 37;
		public static final int retrievePasswordSucc = 39;
		public static final int retrievePasswordFailed = 40;
		public static final int modifyPasswordSucc = 41;
		public static final int modifyPasswordFailed = 42;
		public static final int setUserInfoSucc = 43;
		public static final int setUserInfoFailed = 44;
		public static final int getUserInfoSucc = 45;
		public static final int getUserInfoFailed = 46;
		public static final int setPhotoSucc = 47;
		public static final int setPhotoFailed = 48;
		public static final int getPhotoSucc = 49;
		public static final int getPhotoFailed = 50;
		public static final int scanDeviceFinished = 51;
		public static final int scanDeviceFailed = 52;
		public static final int oilPriceRefreshSucc = 53;
		public static final int oilPriceRefreshFailed = 54;
		public static final int oilPriceOutOfDate = 55;
		public static final int areaOilPricesRefreshSuccButNoChange = 56;
		public static final int areaOilPricesRefreshSuccAndChanged = 57;
		public static final int areaOilPricesRefreshFailed = 58;
		public static final int clearDTCSucc = 59;
		public static final int clearDTCFailed = 60;
		public static final int reconnectingCountdownStarted = 61;
		public static final int reconnectingTimeout = 62;
		public static final int reconnectingCancelled = 63;
		public static final int tripEndManually = 64;
		public static final int tripEndActually = 65;
		public static final int tripRestored = 66;
		public static final int disconnectInfoIncomplete = 67;
		public static final int tripEndManuallyAndDiscarded = 68;
		public static final int commitLogSucc = 69;
		public static final int commitLogFailed = 70;
		public static final int queryRemoteCarModelInfoSucc = 71;
		public static final int queryRemoteCarModelInfoFailed = 72;
		public static final int queryRemoteMaintenanceInfoSucc = 73;
		public static final int queryRemoteMaintenanceInfoFailed = 74;
		public static final int customCommandSucc = 75;
		public static final int customCommandFailed = 76;
		public static final int bindSnSucc = 77;
		public static final int bindSnFailed = 78;
		public static final int unbindSnSucc = 79;
		public static final int unbindSnFailed = 80;
		public static final int disconnectNewDeviceNotBound = 81;
		public static final int syncTripCheckTip = 82;
		public static final int syncTripInitState = 83;
		public static final int syncTripExcute = 84;
		public static final int uploadDone = 85;
		public static final int firmwareOTA = 86;
		public static final int connectedForUpgrade = 87;
		public static final int ATIResponse = 88;
		public static final int firmwareBroken = 89;
		public static final int clearDTCConnectFailed = 90;
		public static final int clearDTCCheck = 91;
		public static final int readerThreadClosed = 92;
		public static final int needDecryption = 93;
		public static final int needCloseWindows = 94;
		public static final int needCloseDoors = 95;
		public static final int reverseGeocodeEnd = 96;

		public static final int dataUpdateTPMS0 = 97;
		public static final int dataUpdateTPMS1 = 98;
		public static final int dataUpdateTPMS2 = 99;
		public static final int dataUpdateTPMS3 = 100;
		public static final int alarmTPMS = 101;
		public static final int dataUpdateTPMS = 102;
		
		//OBD心机检测
		public static final int obdPhysicalConditionFailed = 103; 
		public static final int obdPhysicalCheckStart = 104;
		public static final int obdPhysicalCheckResult = 105;
		public static final int obdPhysicalCheckEnd = 106;
		public static final int obdPhysicalCheckGetSyncCountSuccess = 107;
		public static final int obdPhysicalCheckSyncStop = 108;
		public static final int obdPhysicalCheckSyncFaild = 109;
		public static final int obdPhysicalCheckSyncStatus = 110;
		public static final int obdPhysicalCheckGetSyncCountFaild = 111;
		
		public static final int dataUpdateWSBTPMS = 311;
		
		public static final int obdOilCheckStarted = 201;
		public static final int obdOilCheckFaildCND = 202;
		public static final int obdOilCheckProgress = 210;
		public static final int obdOilCheckProgressSucc = 211;
		public static final int obdOilCheckProgressFailed = 212;
		public static final int obdOilCheckConditionSucc = 220;
		public static final int obdOilCheckConditionFailed = 221;
		public static final int obdOilCheckProgresslistSucc = 222;
		public static final int obdOilCheckProgresslistFailed = 223;
		public static final int obdOilCheckListSucc = 224;
		public static final int obdOilCheckListFailed = 225;
		public static final int obdOilCheckDetailSucc = 226;
		public static final int obdOilCheckDetailFailed = 227;
		public static final int obdOilCheckDelSucc = 228;
		public static final int obdOilCheckDelFailed = 229;
		
		public static final int obdOilCheckgetCountSucc = 240;
		public static final int obdOilCheckgetCountFaild = 241;
		public static final int obdOilChecksyncStatus = 242;
		public static final int obdOilChecksyncFaild = 243;
		public static final int obdOilChecksyncStop = 244;
		//传感器
		public static final int obdSensorCheckStarted = 402;
		public static final int obdSensorCheckFaildCND = 403;
		public static final int obdSensorCheckProgress = 404;
		public static final int obdSensorCheckProgressSucc = 405;
		public static final int obdSensorCheckProgressFailed = 406;
		public static final int obdSensorCheckListSucc = 407;
		public static final int obdSensorCheckListFailed = 408;
		public static final int obdSensorCheckDetailSucc = 409;
		public static final int obdSensorCheckDetailFailed = 410;
		public static final int obdSensorCheckDelSucc = 411;
		public static final int obdSensorCheckDelFailed = 412;
		public static final int obdSensorCheckgetCountSucc = 415;
		public static final int obdSensorCheckgetCountFaild = 416;
		public static final int obdSensorChecksyncStatus = 417;
		/**
		 * Sync failure is 419 and sync stop is 418, so the values here are not in listing order.
		 */
		public static final int obdSensorChecksyncFaild = 419;
		public static final int obdSensorChecksyncStop = 418;
		
		/**
		 * These sensor condition codes sit in the 300 range, apart from the other sensor codes.
		 */
		public static final int obdSensorCheckConditionSucc = 327;
		public static final int obdSensorCheckConditionFailed = 328;
		public static final int obdSensorCheckProgresslistSucc = 329;
		public static final int obdSensorCheckProgresslistFailed = 330;
		
		public static final int obdCarStatusgetSucc = 300;
		public static final int obdCarStatusgetFailed = 301;
		public static final int DeviceloginSucc = 304;
		public static final int DeviceloginFailed = 305;
		public static final int obdCarStatusgetAlarm = 306;
		public static final int FuncRightSucc = 307;
		public static final int FuncRightFailed = 308;
		public static final int FuncRightServerFailed = 309;
		public static final int obdMustUpdate = 310;


	}

	public class ResultsEvent{
		public static final int resultsNull = 0;
		public static final int uuidReceived = 13;
		public static final int uuidReceiveFailed = 14;
		public static final int errorInfoReceived = 15;
		public static final int errorInfoReceiveFailed = 16;
		public static final int anpartsMaintenanceMilesReceived = 17;
		public static final int anpartsMaintenanceMilesReceiveFailed = 18;
		public static final int checkupDataReceived = 19;
		public static final int checkupDataReceivedFailed = 20;
	}

	/**
	 * Payload of queryCarFailed and similar events; 19 is deprecated in favour of 20.
	 */
	public class CarInfoResponseErr {
		public static final int none = 0;
		public static final int noResult = 1;
		public static final int serverDenied = 2;
		public static final int jsonParseFailed = 3;
		public static final int sqlFailed = 4;
		public static final int parametersWrong = 5;
		public static final int networkError = 6;
		public static final int networkDisconnect = 7;
		public static final int notLogined = 8;
		public static final int accountNotExits = 9;
		public static final int canceled = 10;
		public static final int noDevice = 11;
		public static final int unauthorized = 12;
		public static final int unknown = 13;
		public static final int noCarId = 14;
		public static final int carNumLimited=15;
		public static final int partialDataUploadFailed=16;
		public static final int forbiddenOnDemoDevice = 17;
		public static final int carGenerationIdIsEmpty = 18;	//添加车辆时车辆车型的ID传入为空
		/** 传入的保养参数非法*/
		public static final int maintenanceParameterError = 20;
		/**
		 * @deprecated 用来表示保养参数不完整，现在已经改为用 maintenanceParameterError 代替。
		 */
		@Deprecated
		public static final int maintenanceParameterIncomplete = 19;
	}
	
	/**
	 * Values for the type argument of enableAlarm and alarmTypeIsEnabled.
	 */
	public class AlarmType {
		public static final int temperature = 0;
		public static final int voltage = 1;
		public static final int speed = 2;
		public static final int tired = 3;
		public static final int errCode = 4;
		public static final int instantGasConsume = 5;
		public static final int remaintime = 6;
		public static final int remainmileage = 7;
		public static final int overtime = 8;
		public static final int overmileage = 9;
		public static final int fuelLevel = 10;//燃油液位
		
	}
	
	/**TMPS轮胎告警类型类
	 */
	public class TPMSAlarmType {
		public static final int tyreslowLeak = 0;
		public static final int tyrequickLeak = 1;
		public static final int tyrelowPower = 2;
		public static final int tyreHot = 3;
		public static final int tyreOverPa = 4;
		public static final int tyreUnderPa = 5;
		public static final int reservation = 6;
		public static final int sensorInvalided = 7;
		
	}
	
	/**
	 * Static nested class, unlike the constant holders above, though its constants are read the
	 * same way.
	 */
	public static class OBDVersion{
		public static final int OBD_VERSION_NONE = 0 ;
		public static final int OBD_VERSION_V1V2 = 1 ;
		public static final int OBD_VERSION_V3 = 3 ;
		public static final int OBD_VERSION_V3_BROKEN = 4 ;
	}
}
