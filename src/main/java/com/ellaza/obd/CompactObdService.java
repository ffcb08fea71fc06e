/*
 * Runs in the background as an Android service that connects to the candidate OBD device supplied
 * by Manager each time it is started. onStartCommand initializes Manager once, gives up if the
 * compact service is disabled or the mutex app is running, reads the start extras, and then either
 * closes the device, defers itself, or calls connectDevice. connectDevice turns the Bluetooth
 * adapter on if needed and waits, and doConnect opens the device, retrying through ConnectHandler
 * every CONNECT_DELAY ms until the open succeeds. onEvent moves the shared static mCurrentStatus
 * between states and turns the adapter back off when this module had enabled it. onDestroy cancels
 * deferred starts, resets the adapter, cleans up Manager and releases the wake lock.
 */
package com.ellaza.obd;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;

import java.lang.ref.WeakReference;

/**
 * [OBD] 精简版OBD后台服务，启动后自动连接候选的OBD设备。
 */
public final class CompactObdService extends Service implements Manager.Listener {
	
	/**
	 * Holds the service weakly, so queued delayed messages do not keep a destroyed service
	 * reachable; once it is collected a message is only logged, and while mInited is false (for
	 * example after onDestroy) every message is ignored.
	 */
	private static class ConnectHandler extends Handler {
		
		WeakReference<CompactObdService> mCompactObdService = null;
		
		public ConnectHandler(CompactObdService compactObdService) {
			mCompactObdService = new WeakReference<CompactObdService>(compactObdService);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CompactObdService compactObdService = mCompactObdService.get();
			if (compactObdService != null) {
				if (mInited) {
					switch(msg.what) {
					case EVENT_DELAY_TO_CONNECT: {
							// Retries the same candidate MAC that doConnect checked, so
							// mCandidateDeviceInfo is non-null here; on failure it reschedules
							// itself every 3000 ms until openDevice returns true or the messages
							// are removed.
							boolean openDeviceFlag = Manager.getInstance().openDevice(compactObdService.mCandidateDeviceInfo.mac);
							if (!openDeviceFlag) {
								mConnectHandler.sendEmptyMessageDelayed(EVENT_DELAY_TO_CONNECT, CONNECT_DELAY);
							} else {
								ExtraTripInfo info = new ExtraTripInfo(COLLECT_TYPE, mObdChannel);
								Manager.getInstance().setExtraTripInfo(info);
							}
						}
						break;
					case EVENT_WAIT_FOR_ADAPTER:
						// Re-enters connectDevice after the adapter wait, which connects if the
						// adapter is now on, or enables it and waits another 3000 ms.
						compactObdService.connectDevice();
						break;
					// A start that asked for a delay, run again once the delay is over.
					case EVENT_DELAY_TO_START:
						compactObdService.onStartCommand((Intent) msg.obj, 0, 0);
						break;
					case EVENT_RESET_ADAPTER_DELAY:
						compactObdService.resetAdapterStatus();
						// 继续执行default分支
					default:
						throw new RuntimeException("Should not reach here!");
					}
				}
			} else {
				Logger.e(TAG,"[ConnectHandler] Instance of CompactObdService is null!");
			}
		}
		
	}
	
	public static final String ACTION_COMPACT_SERVICE = "com.ellaza.obd.COMPACT_SERVICE";
	private static final String TAG = "[CompactObdService]";
	
	/*
	 * [OBD] 获取startService()时传递过来的一系列参数。
	 */
	public static final String EXTRA_CHANNEL = "channel"; // 参数：渠道
	public static final String EXTRA_DEBUG = "debug"; // 参数：调试模式
	/**
	 * Number of milliseconds onStartCommand waits, without blocking, before acting. A value of 0 or
	 * less skips the wait.
	 */
	public static final String EXTRA_DELAY = "delay"; // 参数：延迟一段时间标记
	public static final String EXTRA_AUTO_RESTART = "autoRestart"; // 参数：是否自动重启
	public static final String EXTRA_WAIT_FOR_SIGNAL = "needWaitForSignal";
	public static final String EXTRA_NEED_CONNECT = "needConnect";
	
	/**
	 * Collection type sent with mObdChannel in ExtraTripInfo once a device opens.
	 */
	private static final String COLLECT_TYPE = "1";
	
	/**
	 * Shared interval in milliseconds for both the adapter wait and each open retry.
	 */
	private static final long CONNECT_DELAY = 3000;
	/**
	 * Values of Message.what handled by ConnectHandler.
	 */
	private static final int EVENT_DELAY_TO_CONNECT = 0;
	private static final int EVENT_WAIT_FOR_ADAPTER = 1;
	private static final int EVENT_RESET_ADAPTER_DELAY = 2;
	private static final int EVENT_DELAY_TO_START = 3;
	
	private static final int PROTOCOL_VERSION = 1;
	
	/**
	 * Cache for getChannel; it stays null when the metadata key is missing, so the lookup is
	 * repeated on the next call.
	 */
	private static String mChannel = null;
	
	/**
	 * Written by onStartCommand, doConnect and onEvent; connectDevice starts a connection only
	 * while it is DISCONNECTED, so CONNECTING blocks a second attempt.
	 */
	private static volatile int mCurrentStatus = CompactObdService.CONNECTION_STATE_DISCONNECTED;
	/**
	 * Set after the first Manager.init and cleared in onDestroy; static, so it survives between
	 * service instances in the same process.
	 */
	private static boolean mInited = false;
	private static boolean mNeedWaitForSignal = false;
	private static boolean mNeedAutoRestart = true;
	private static boolean mNeedConnect = true;
	private static long mDelay = 0;
	/**
	 * Channel reported in ExtraTripInfo; reset from the intent on every start that connects.
	 */
	private static String mObdChannel = Config.COMAPCT_SERVICE_CHANNEL_NAME;
	private static boolean mDebug = false;
	
	/**
	 * Replaced on each onCreate; static so the static helpers and the handler itself can post to
	 * it.
	 */
	private static ConnectHandler mConnectHandler = null;
	private CandidateDeviceInfo mCandidateDeviceInfo = null;
	/**
	 * At most one partial wake lock is held: it is created and acquired on the first start and
	 * released only in onDestroy.
	 */
	private static PowerManager.WakeLock mWakeLock = null;
	
	private static synchronized void writeLog(String log) {

	}
	
	private static synchronized void acquireWakeLock(Context context) {
		// Without the WAKE_LOCK permission nothing is acquired; the null check keeps repeated
		// starts from acquiring twice.
		int gotPermission = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK");
		if (gotPermission == PackageManager.PERMISSION_GRANTED) {
			if (mWakeLock == null) {
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
				if (mWakeLock != null) {
					Logger.d(TAG, "Acquire the WakeLock!");
					mWakeLock.acquire();
				}
			}
		}
	}
	
	private static synchronized void releaseWakeLock(Context context) {
		int gotPermission = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK");
		if (gotPermission == PackageManager.PERMISSION_GRANTED) {
			if (mWakeLock != null && mWakeLock.isHeld()) {
				Logger.d(TAG, "Release the WakeLock!");
				// Nulled after release so the next start builds and acquires a new lock.
				mWakeLock.release();
				mWakeLock = null;
			}
		}
	}
	
	/*
	 * [OBD] 互斥的应用未运行时，关闭由本模块打开的蓝牙适配器。
	 */
	private void resetAdapterStatus() {
		// Leaves the adapter alone while the mutex app is running; otherwise turns it off only if
		// Manager's flag says this module enabled it and it is still on.
		String packageName = Manager.getInstance().getCompactServiceMutexAppName();
		if (!TextUtils.isEmpty(packageName) && (NativeEnv.isApplicationRunning(packageName))) {
			Logger.w(TAG, "Application is running, give up to reset the bluetooth adapter");
		} else {
			boolean enabledByMe = Manager.getInstance().getAdapterEnabledFlag();
			if (enabledByMe && DeviceService.getInstance().isAdapterEnabled()) {
				DeviceService.getInstance().enableAdapter(false);
			}
		}
	}
	
	/**
	 * [OBD] 获取APK的发布渠道名称。
	 */
	private String getChannel() {
		if (mChannel == null) {
			Context context = getApplicationContext();
			try {
				// Reads the channel from the app's own manifest metadata; a NameNotFoundException
				// leaves mChannel null and null is returned.
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				if (ai != null) {
					Bundle metaData = ai.metaData;
					if (metaData != null) {
						mChannel = metaData.getString("UMENG_CHANNEL");
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return mChannel;
	}
	
	public static final String CHANNEL_ID_STRING = "service_01";//通道ID

	@Override
	public void onCreate() {
		super.onCreate();
		mConnectHandler = new ConnectHandler(CompactObdService.this);
		// On API 26 and later the channel is created before the notification that names it, and
		// the service is moved to the foreground with that notification.
		if(Build.VERSION.SDK_INT>=26){
			NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_STRING, "OBD数据服务", NotificationManager.IMPORTANCE_HIGH);
			mManager.createNotificationChannel(mChannel);
			Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID_STRING).build();
			//前台service
			startForeground(1349, notification);
		}
	}

	private void doConnect() {
		// Status is set to CONNECTING before the open so connectDevice will not start a second
		// attempt; only onEvent later moves it on. With no candidate or an empty MAC, the adapter
		// this module enabled is turned off.
		mCandidateDeviceInfo = Manager.getInstance().getCandidateDeviceInfo();
		if (mCandidateDeviceInfo != null && !TextUtils.isEmpty(mCandidateDeviceInfo.mac)) {
			mCurrentStatus = CONNECTION_STATE_CONNECTING;
			boolean openDeviceFlag = Manager.getInstance().openDevice(mCandidateDeviceInfo.mac);
			if (!openDeviceFlag) {
				mConnectHandler.sendEmptyMessageDelayed(EVENT_DELAY_TO_CONNECT, CONNECT_DELAY);
			} else {
				/** [OBD] 更新行车数据采集渠道信息。 */
				ExtraTripInfo info = new ExtraTripInfo(COLLECT_TYPE, mObdChannel);
				// Handler retries set this too when their open succeeds.
				Manager.getInstance().setExtraTripInfo(info);
			}
		} else {
			resetAdapterStatus();
		}
	}
	
	private void connectDevice() {
		// Any state other than DISCONNECTED makes this a no-op.
		if (mCurrentStatus == CONNECTION_STATE_DISCONNECTED) {
			if (!DeviceService.getInstance().isAdapterEnabled()) {
				DeviceService.getInstance().enableAdapter(true);
				// 等待蓝牙适配器开启后再连接
				mConnectHandler.sendEmptyMessageDelayed(EVENT_WAIT_FOR_ADAPTER, CONNECT_DELAY);
			} else {
				doConnect();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Acquired on every start, even when the service turns out to be disabled, and held until
		// onDestroy.
		acquireWakeLock(this);
		
		/** [OBD] 进行第一次初始化 */
		if (!mInited) {
			/*
			 * [OBD] 渠道信息直接从原始包中获取，而不是从参数传递进来。
			 */
			Manager.getInstance().init(getApplicationContext(), new ManagerParams(this, Config.DEFAULT_APP_PATH, getChannel(), null, false));
			mInited = true;
		}
		
		int ret = START_NOT_STICKY;
		
		// Disabled: return START_NOT_STICKY and do nothing else.
		boolean enabled = Manager.getInstance().isCompactServiceEnabled();
		if (!enabled) {
			return ret;
		}
		
		/** [OBD] 获取运行在互斥状态的APP包名 */
		String packageName = Manager.getInstance().getCompactServiceMutexAppName();
		/** [OBD] 如果互斥的APP正在运行，则放弃连接OBD设备 */
		if (!TextUtils.isEmpty(packageName) && NativeEnv.isApplicationRunning(packageName)) {
			// Cancels pending open retries and closes the device so the mutex app gets the
			// connection; a pending adapter wait is not cancelled here.
			if (mCurrentStatus != CONNECTION_STATE_DISCONNECTED) {
				mConnectHandler.removeMessages(EVENT_DELAY_TO_CONNECT);
				Manager.getInstance().closeDevice();
				mCurrentStatus = CONNECTION_STATE_DISCONNECTED;
			}
			return ret;
		}
		
		// Defaults used when the intent is null, as on a sticky restart: no connect, no wait,
		// auto-restart on. A non-null intent without extras instead defaults needConnect to true.
		mNeedWaitForSignal = false;
		mNeedConnect = false;
		mNeedAutoRestart = true;
		mDelay = 0;
		
		/** [OBD] 获取启动时传递过来的参数信息 */
		if (intent != null) {
			mNeedAutoRestart = intent.getBooleanExtra(EXTRA_AUTO_RESTART, true);
			mNeedWaitForSignal = intent.getBooleanExtra(EXTRA_WAIT_FOR_SIGNAL, false);
			mNeedConnect = intent.getBooleanExtra(EXTRA_NEED_CONNECT, true);
			mDelay = intent.getLongExtra(EXTRA_DELAY, 0);
		}
		
		// A later start replaces a delayed one that has not run yet.
		mConnectHandler.removeMessages(EVENT_DELAY_TO_START);
		// mDelay is above 0 only with a non-null intent, so the copied intent never wraps null.
		// Example: delay 5000 reposts a copy with delay 0 that runs in 5000 ms, while this run
		// clears both flags and only decides the return value.
		if (mDelay > 0) {
			/** [OBD] 延迟一段时间，再继续处理 */
			// The main thread is not blocked: this start runs again after mDelay ms without the
			// delay, and nothing is closed or connected now.
			mConnectHandler.sendMessageDelayed(mConnectHandler.obtainMessage(EVENT_DELAY_TO_START,
					new Intent(intent).putExtra(EXTRA_DELAY, 0L)), mDelay);
			mNeedWaitForSignal = mNeedConnect = false;
		}
		
		/** [OBD] 需要等待信号时，关闭已连接的设备 */
		if (mNeedWaitForSignal) {
			// Closes the device without changing mCurrentStatus.
			if (mCurrentStatus != CONNECTION_STATE_DISCONNECTED) {
				Manager.getInstance().closeDevice();
			}
		} else {
			/** [OBD] 连接OBD设备 */
			if (mNeedConnect) {
				// Falls back to the default channel when the intent or its channel extra is
				// absent.
				mObdChannel = Config.COMAPCT_SERVICE_CHANNEL_NAME;
				if (intent != null) {
					mObdChannel = intent.getStringExtra(EXTRA_CHANNEL);
					
					if (mObdChannel == null) {
						mObdChannel = Config.COMAPCT_SERVICE_CHANNEL_NAME;
					}
				}
				connectDevice();
			}
		}
		
		// START_STICKY asks the system to restart the service with a null intent, which takes the
		// defaults above.
		if (!mNeedAutoRestart) {
			return START_NOT_STICKY;
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Clearing mInited first makes ConnectHandler ignore any messages still queued.
		if (mInited) {
			mInited = false;
			// A delayed start does not outlive this service.
			mConnectHandler.removeMessages(EVENT_DELAY_TO_START);
			/** [OBD] 释放蓝牙适配器 */
			resetAdapterStatus();
			/** [OBD] 制造未初始化状态 */
			Manager.getInstance().cleanup();
		}
		releaseWakeLock(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * CONNECTED is set only in onEvent; CONNECTING only in doConnect.
	 */
	private static final int CONNECTION_STATE_DISCONNECTED = 0;
	private static final int CONNECTION_STATE_CONNECTING = 1;
	private static final int CONNECTION_STATE_CONNECTED = 2;
	/**
	 * [OBD] 处理OBD模块回调的事件。
	 */
	@Override
	public void onEvent(int event, Object data) {
		/* 连接断开或失败时，重置蓝牙适配器状态 */
		switch (event) {
			// Event 2 alone sets CONNECTED; 3, 10, 11 and 67 set DISCONNECTED, which lets the next
			// start connect again; 5 and 9 reset the adapter but keep the status.
			case 2:
				mCurrentStatus = CONNECTION_STATE_CONNECTED;
				break;
			case 3:
				mCurrentStatus = CONNECTION_STATE_DISCONNECTED;
				resetAdapterStatus();
				break;
			case 9:
				resetAdapterStatus();
				break;
			case 5:
				resetAdapterStatus();
				break;
			case 10:
			case 11:
				mCurrentStatus = CONNECTION_STATE_DISCONNECTED;
				resetAdapterStatus();
				break;
			case 67:
				mCurrentStatus = CONNECTION_STATE_DISCONNECTED;
				resetAdapterStatus();
				break;
			case 7:
				RealTimeData realTimeData = (RealTimeData) data;
				break;
			default:
				break;
		}
	}
	
}
