/*
 * Service that turns start intents into trip sync work in two hops. Each start is queued on a
 * background HandlerThread, after the delayMillis extra if one is set. That thread's handler reads
 * the intent action and posts MSG_WHAT_AUTO_SYNC or MSG_WHAT_HAND_SYNC to mHandler. mHandler is
 * created in onCreate on the main thread. It dispatches those messages, plus the continue and
 * watch messages, to the TripSynchronizer singleton and passes itself along. Because keep is set
 * true, no start ever stops the service, so it runs until destroyed.
 */
package com.ellaza.obd;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

public class TripSyncService extends Service implements Handler.Callback {

	// Looper相关
	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;
	private String mName;
	private boolean mRedelivery;
	private boolean keep;
	private static final String TAG = "synctrip";

	// 需要的消息
	protected static final int MSG_DEFAULT = 0;
	protected static final int MSG_WHAT_AUTO_SYNC = 1;
	protected static final int MSG_WHAT_HAND_SYNC = 2;
	protected static final int MSG_WHAT_CONTINUE_SYNC = 11;
	protected static final int MSG_WHAT_WATCH_UPLOAD = 12;
	protected static final String ACTION_AUTO_SYNC = "ACTION_AUTO_SYNC";
	protected static final String ACTION_HAND_SYNC = "ACTION_HAND_SYNC";
	private Handler mHandler;

	/**
	 * The name only labels the worker thread; the no-argument constructor, which the system uses
	 * to create a service, passes the class name.
	 */
	public TripSyncService(String name) {
		mName = name;
	}

	public TripSyncService() {
		this(TripSyncService.class.getName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// With redelivery on, onStartCommand returns START_REDELIVER_INTENT, so a killed service
		// is restarted with its pending intents.
		setIntentRedelivery(true);
		setKeep(true);
		HandlerThread thread = new HandlerThread("TripSyncService[" + mName
				+ "]");
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		// Handler(this) binds to the looper of the calling thread, which for onCreate is the main
		// thread, and routes messages to this class's handleMessage.
		mHandler = new Handler(this);
	}

	// serverHandle
	@Override
	public void onStart(Intent intent, int startId) {
		Message msg = mServiceHandler.obtainMessage();
		msg.what = MSG_DEFAULT;
		msg.arg1 = startId;
		msg.obj = intent;
		if (intent != null) {
			long delayMillis = intent.getLongExtra("delayMillis", 0);
			// A zero, negative or missing delay all mean an immediate send.
			if (0 < delayMillis) {
				mServiceHandler.sendMessageDelayed(msg, delayMillis);
				return;
			}
		}

		mServiceHandler.sendMessage(msg);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		return mRedelivery ? Service.START_REDELIVER_INTENT
				: Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Quitting drops messages still queued on the worker looper, including delayed starts that
		// have not run yet.
		mServiceLooper.quit();
		// 停止循环上传
		mHandler.removeMessages(MSG_WHAT_CONTINUE_SYNC);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/*-----------------------sync trip list-----------------------------*/
	private void onHandleIntent(Intent intent) {
		final String action = intent.getAction();
		intent.getExtras();

		if (ACTION_AUTO_SYNC.equals(action)) {
			mHandler.sendEmptyMessage(MSG_WHAT_AUTO_SYNC);
		}
		if (ACTION_HAND_SYNC.equals(action)) {
			mHandler.sendEmptyMessage(MSG_WHAT_HAND_SYNC);
		}

	}

	private void setKeep(boolean keep) {
		this.keep = keep;
	}

	private void setIntentRedelivery(boolean enabled) {
		mRedelivery = enabled;
	}

	private final void stopSelfOrKeep(int startId) {
		if (!keep) {
			super.stopSelf(startId);
		}
	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DEFAULT: {
				onHandleIntent((Intent) msg.obj);
				break;
			}
			default: {
				break;
			}
			}
			stopSelfOrKeep(msg.arg1);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 自动上传
		case MSG_WHAT_AUTO_SYNC:
			TripSynchronizer.getInstance(this).autoSyncTripExcute(mHandler);
			break;
		// 手动上传
		case MSG_WHAT_HAND_SYNC:
			TripSynchronizer.getInstance(this).handSyncTripExcute(mHandler);
			break;
		case MSG_WHAT_CONTINUE_SYNC:
			TripSynchronizer.getInstance(this).continueSyncTripExcute(mHandler);
			break;
		case MSG_WHAT_WATCH_UPLOAD:
			TripSynchronizer.getInstance(this).watchUpload(mHandler);
			break;

		default:
			break;
		}
		return false;
	}
}
