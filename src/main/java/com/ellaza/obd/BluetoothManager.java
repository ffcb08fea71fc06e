/*
 * A process-wide Bluetooth coordinator scans for nearby box devices and connects to one by MAC
 * address, handing the actual link and its I/O to one of two ConnectionClient proxies (BLE or
 * classic) chosen by ConnModeManager. init must run first on the main thread: it binds the context
 * and adapter, builds the retry manager, the state checker and the discovery, and makes BLE the
 * starting mode. A connect request goes through connectDevice, then either a single-device search
 * (discoverAndConnect) or a direct attempt (connectDeviceDetail), and ends at the current proxy.
 * The proxy reports back through mConnectChangedCallback, which forwards events to the listener
 * via mHandler, sends broadcasts, and on failure drives SingleRetryManager to toggle the mode and
 * reconnect. cleanup stops the observer, releases discovery and both proxies, and drops the
 * listener.
 */
package com.ellaza.obd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.obd.bluetooth.contract.BlueConnectionMode;
import com.ellaza.obd.bluetooth.contract.BlueToothDiscovery;
import com.ellaza.obd.bluetooth.contract.BluetoothConnectionCreator;
import com.ellaza.obd.bluetooth.contract.BluetoothStateChangedObserver;
import com.ellaza.obd.bluetooth.contract.BluetoothStateChecker;
import com.ellaza.obd.bluetooth.contract.ConnectWay;
import com.ellaza.obd.bluetooth.contract.ConnectionClient;
import com.ellaza.obd.bluetooth.contract.ConnectionPara;
import com.ellaza.obd.bluetooth.contract.DiscoverOneDeviceTask;
import com.ellaza.obd.bluetooth.contract.DiscoveryCallback;
import com.ellaza.obd.bluetooth.contract.MixDiscovery;
import com.ellaza.obd.bluetooth.contract.StateChangedCallback;
import com.ellaza.obd.bluetooth.utils.BluetoothAdapterUtil;
import com.ellaza.obd.bluetooth.utils.BluetoothDeviceUtil;
import com.ellaza.obd.bluetooth.utils.OutputStringUtil;
import com.ellaza.obd.box.BoxDevice;

import java.io.IOException;
import java.util.ArrayList;

public class BluetoothManager {

	private static final boolean IS_ENABLE_TOGGLE_MODEL = true;
	private static final int SCANNING_STATE_NONE = 0;
	private static final int SCANNING_STATE_STARTED = 1;
	private static final int SCANNING_STATE_FINISHED = 2;
	private static final int SCANNING_STATE_SCANNING = 3;

	// 自动开启蓝牙的延时开关
	private static final int SHOULD_SCAN = 0;
	/**
	 * Milliseconds before SHOULD_SCAN re-enters startScanDevices after an adapter enable request,
	 * giving the asynchronous enable time to finish.
	 */
	private static final long BLUETOOTH_ADAPTER_STATE_DELAY = 500;

	/**
	 * Runs once, through SingletonHolder. ConnModeManager exists from here on, but its proxies are
	 * built from mContext, so nothing may create a connection before init has set the context.
	 */
	private BluetoothManager() {
		mFoundedDeviceMacs = new ArrayList<String>();

		mConnModeManager = new ConnModeManager(this);
	}

	/**
	 * Holder idiom: the instance is built when getInstance first loads this class, and JVM class
	 * initialization makes that happen exactly once.
	 */
	private static class SingletonHolder {
		public static final BluetoothManager instance = new BluetoothManager();
	}

	public static BluetoothManager getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Codes carried in ErrorInfo.errCode for scanFailed and connectFailed events.
	 */
	public static class Error {
		public static final int none = 0;
		public static final int noAdapter = 1;
		public static final int invalidDeviceAddress = 2;
		public static final int remoteDeviceNotExist = 3;
		public static final int createConnectionFailed = 4;
		public static final int adapterOff = 5;
		public static final int hasBeenDisconnected = 6;
	}

	/**
	 * Payload of failure events. For connectFailed, data holds the pending MAC address that could
	 * not be connected.
	 */
	public static class ErrorInfo {

		public ErrorInfo(int errCode, String msg, Object data) {
			super();
			this.msg = msg;
			this.errCode = errCode;
			this.data = data;
		}

		public String msg = null;

		public int errCode = Error.none;

		public Object data = null;
	}

	/**
	 * Event codes passed as the first argument of Listener.onEvent. Scan codes come from the
	 * discovery callback and connect codes from the connection callback.
	 */
	public static class Event {

		public static final int scanStatred = 0;
		public static final int scanFinished = 1;
		public static final int scanFailed = 2;
		public static final int found = 3;

		public static final int connectStarted = 4;
		public static final int connectSucc = 5;
		public static final int connectFailed = 6;
		public static final int disconnected = 7;
	}

	public static interface Listener {

		/**
		 * 蓝牙事件触发器
		 * 
		 * 
		 * @param event
		 *            事件
		 * @param data
		 *            事件数据
		 * @param userData
		 *            使用者数据
		 */
		void onEvent(int event, Object data, Object userData);
	}

	/**
	 * Set by init and used for broadcasts, proxy creation and the BLE feature check. cleanup does
	 * not reset it.
	 */
	private Context mContext = null;
	private BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * Adapter enabled state captured by init or reInitAdapterState. resetAdapterToLastStatus
	 * restores the adapter to this state.
	 */
	private boolean mInitializeState = false;
	/**
	 * Result of checkBluePermission. It gates the automatic enable in startScanDevices,
	 * enableAdapter and resetAdapterToLastStatus.
	 */
	private boolean mHasBluetoothAdminPermission = false;

	private Listener mListener = null;
	private Object mUserData = null;

	/**
	 * MACs already reported as found during the current scan, so each matching device raises the
	 * found event once per scan. It is cleared when a scan starts, is cancelled or completes.
	 */
	private ArrayList<String> mFoundedDeviceMacs = null;

	private ConnModeManager mConnModeManager;
	/**
	 * Created on the first discover-then-connect and reused after that. isDisconnected and
	 * disconnectDevice look at whether it is running.
	 */
	private DiscoverOneDeviceTask discoverOneDeviceTask;

	/**
	 * True once a matching device has been reported in the current scan. onDiscoveryStart resets
	 * it.
	 */
	private boolean found;
	private SingleRetryManager retryManager;
	private BlueToothDiscovery mixDiscovery;

	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls getInstance. The
	 * delayed scan, retry runnables, listener reposts and disconnectDeviceInMainThread all run on
	 * that thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOULD_SCAN:
				startScanDevices();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * A missing BLUETOOTH permission throws. A missing BLUETOOTH_ADMIN permission only logs, and
	 * the returned flag then turns off every automatic enable and disable. A result of 0 is
	 * PackageManager.PERMISSION_GRANTED.
	 */
	public static boolean checkBluePermission(Context context) {
		if (context == null)
			throw new NullPointerException();

		boolean bluetoothPermission = ((context
				.checkCallingOrSelfPermission("android.permission.BLUETOOTH") == 0) ? true
				: false);
		if (!bluetoothPermission) {
			throw new RuntimeException(
					"Missing the permission: android.permission.BLUETOOTH!");
		}

		bluetoothPermission = ((context
				.checkCallingOrSelfPermission("android.permission.BLUETOOTH_ADMIN") == 0) ? true
				: false);
		if (!bluetoothPermission) {
			Log.e(LogTag.BLUETOOTH,
					"No permission(android.permission.BLUETOOTH_ADMIN) to administrate the BLUETOOTH automatically!");
		}
		return bluetoothPermission;
	}

	/**
	 * Needs init, because mContext is null until then.
	 */
	public boolean isSupportBLE() {
		PackageManager pm = mContext.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public int getConnectionState() {
		return mConnModeManager.getConnectionState();
	}

	public boolean isConnected() {
		return mConnModeManager.isConnected();
	}

	/**
	 * Counts as disconnected only when the connection state is 0, no general scan is running and
	 * no single-device search is running. During the search phase of discover-then-connect this
	 * returns false even though state is 0.
	 */
	public boolean isDisconnected() {
		boolean normalCondition = getConnectionState() == 0;
		return normalCondition && !isScaning()
				&& (discoverOneDeviceTask == null || !discoverOneDeviceTask
						.isRunning());
	}

	/**
	 * 1 means search for the device first and then connect; 0 means connect directly. onConnected
	 * switches to 0. After two failed retries the retry manager switches back to 1.
	 */
	private int currentConnectWay = 1;
	private BluetoothStateChecker mBluetoothStateChecker;

	public void setConnectWay(int way) {
		this.currentConnectWay = way;
		Log.e(LogTag.BLUETOOTH, String.format("## 更改蓝牙策略方式为：%s",
				ConnectWay.toString(this.currentConnectWay)));

	}

	/**
	 * No effect before init, because retryManager is still null. Retries stay off until this is
	 * called.
	 */
	public void enableRetry() {
		if (retryManager != null) {
			retryManager.setEnable(true);
		}
	}

	public void disableRetry() {
		if (retryManager != null) {
			retryManager.setEnable(false);
		}
	}

	/**
	 * 初始化操作
	 * */
	public void init(Context context, Listener listener, Object userData)
			throws Exception {
		Log.e(LogTag.BLUETOOTH, "## invoke init");

		// Adapter calls and the handler-based flow here all expect the main thread, so this fails
		// fast when called from any other thread.
		NativeEnv.enforceMainThread();

		mContext = context;
		mBluetoothAdapter = BluetoothAdapterUtil
				.getBluetoothAdapter(mContext);

		retryManager = new SingleRetryManager(this, this.mConnModeManager);

		if (mBluetoothAdapter == null) {
			throw new RuntimeException("## 该设备不支持蓝牙，无法获得 BluetoothAdapter");
		}

		mBluetoothStateChecker = new BluetoothStateChecker(context,
				mBluetoothAdapter);

		// Asks the checker to turn the adapter on, without a callback. mInitializeState is read
		// after this request, so it records the state at that moment.
		mBluetoothStateChecker.tryEnableBluetooth(null);

		if (getAdapter() == null) {
			throw new Exception("该设备不支持蓝牙");
		}

		mHasBluetoothAdminPermission = checkBluePermission(context);
		mInitializeState = getAdapter().isEnabled();

		Log.e(LogTag.BLUETOOTH, "## 当前蓝牙状态: 是否打开 " + mInitializeState);

		// Wrapping the caller's listener makes every event arrive later as a post on mHandler,
		// never synchronously.
		mListener = new MyBluetoothManagerListener(listener, mHandler);
		mUserData = userData;

		if (mFoundedDeviceMacs == null) {
			mFoundedDeviceMacs = new ArrayList<String>();
		}

		// Discovery results from this object reach mDeviceDiscovery_All.
		mixDiscovery = new MixDiscovery(this.mContext, this.getAdapter(),
				this.mDeviceDiscovery_All);

		// currentMode starts at 0, so this counts as a change. It persists mode 1 and, now that
		// mContext is set, creates the BLE proxy.
		mConnModeManager.setCurrentMode(1);

		// The observer's callback only logs adapter transitions. It starts nothing itself.
		bluetoothStateChangedObserver = new BluetoothStateChangedObserver();
		bluetoothStateChangedObserver
				.setStateChangedCallback(mStateChangedCallback);
		bluetoothStateChangedObserver.start(context);

	}

	// 蓝牙状态改变的回调监听
	private BluetoothStateChangedObserver.StateChangedCallback mStateChangedCallback = new BluetoothStateChangedObserver.StateChangedCallback() {
		@Override
		public void onStateChanged(int previous_state, int now_state,
				String previous_state_string, String now_state_string) {

			Log.e(LogTag.BLUETOOTH, String.format(
					"## =========== 蓝牙适配器状态改变： %s => %s",
					previous_state_string, now_state_string));

		}
	};

	public BlueToothDiscovery getDiscovery() {
		return mixDiscovery;
	}

	public boolean isEnable() {
		return getAdapter().isEnabled();
	}

	void startScanDevices() {
		Log.e(LogTag.BLUETOOTH, "## invoke: startScanDevices");
		NativeEnv.enforceMainThread();

		if (adapterIsEnabled() == true) {
			// 蓝牙设备处于开启状态
			if (getDiscovery().isDiscovering()) {
				// Cancels any running discovery first, so the scan restarts with a fresh device
				// list.
				getDiscovery().cancelDiscovery();
			}

			if (mFoundedDeviceMacs != null) {
				// Clearing lets devices from an earlier scan be reported again.
				mFoundedDeviceMacs.clear();
			}

			getDiscovery().startDiscovery();
			Log.e(LogTag.BLUETOOTH, "## 启动蓝牙扫描");
		} else {
			// 蓝牙设备处于关闭状态
			if (hasAdminPermission() == true) {
				// 具有权限，延时自动启动蓝牙设备
				Message msg = mHandler.obtainMessage();
				// Enabling is asynchronous. After 500 ms SHOULD_SCAN re-enters this method, which
				// either starts discovery or enables again and re-posts. This repeats until the
				// adapter reports enabled or cancelScanDevices removes the message.
				msg.what = SHOULD_SCAN;
				getAdapter().enable();
				Log.e(LogTag.BLUETOOTH,
						"## invoke by startScanDevices. getAdapter().enable()");

				mHandler.sendMessageDelayed(msg, BLUETOOTH_ADAPTER_STATE_DELAY);
			} else {
				// 没有权限，回调扫描失败
				raiseCallbackListener(Event.scanFailed, new ErrorInfo(
						Error.adapterOff, "*BLUETOOTH ADAPTER* turned off now!",
						null));
			}
		}
	}

	/**
	 * 终止扫描
	 * */
	void cancelScanDevices() {
		Log.e(LogTag.BLUETOOTH, "## invoke: cancelScanDevices");
		// Removing the pending SHOULD_SCAN first stops the enable-and-retry loop, even when no
		// discovery has started yet.
		mHandler.removeMessages(SHOULD_SCAN);
		if (getDiscovery().isDiscovering() == false) {
			Log.e(LogTag.BLUETOOTH, "## 未处于扫描状态，无需终止扫描");
		} else {

			NativeEnv.enforceMainThread();
			if (getDiscovery().isDiscovering() == true) {
				// 设备处于扫描中的状态
				getDiscovery().cancelDiscovery();
			}

			// scanFinished is raised here only when a discovery was actually running.
			raiseCallbackListener(Event.scanFinished, null);

			if (mFoundedDeviceMacs != null) {
				mFoundedDeviceMacs.clear();
			}
		}
	}

	/**
	 * 是否处于扫描状态
	 * */
	public boolean isScaning() {
		// getDiscovery is null before init, so this reports false instead of throwing.
		return getDiscovery() != null
				&& getDiscovery().isDiscovering();
	}

	/**
	 * 
	 * 通过 macAddress 来连接OBD设备
	 * 
	 * 
	 * */
	void connectDevice(final String address) {
		Log.e(LogTag.BLUETOOTH, "## #############################");
		Log.e(LogTag.BLUETOOTH, "## 蓝牙状态："
				+ "BluetoothAdapter state = "
				+ BluetoothAdapterUtil
						.stateToStirng(this.getAdapter().getState()));

		Log.e(LogTag.BLUETOOTH, "## 蓝牙是否已经开启？"
				+ (" getAdapter().isEnabled() = "
						+ this.getAdapter().isEnabled()));

		// Raised on every call, including re-entry from the enable callback and from retries. The
		// listener can therefore see connectStarted more than once for a single request.
		raiseEvent_ConnectionStart(address);

		if (getAdapter() == null || getAdapter().isEnabled()) {
			// The adapter is already on, so the checker's enable polling is no longer needed.
			mBluetoothStateChecker.stopCheck();

			Log.e(LogTag.BLUETOOTH, String.format("## 当前蓝牙策略方式为：%s",
					ConnectWay.toString(currentConnectWay)));
			// 开始连接设备：1 为搜到再连，0 为直接连接
			if (currentConnectWay == 1) {
				// Any currentConnectWay other than 0 or 1 stops here after the start event and
				// makes no attempt.
				discoverAndConnect(address);
			} else if (currentConnectWay == 0) {
				connectDeviceDetail(address);
			}
		} else {
			// With the adapter off, the checker tries to enable it. On success connectDevice runs
			// again from the top. On failure the partial attempt is torn down, which also emits
			// onConnectionLost.
			mBluetoothStateChecker
					.tryEnableBluetooth(new BluetoothStateChecker.EnableBluetoothCallback() {
						@Override
						public void onSuccess() {
							Log.e(LogTag.BLUETOOTH, "## \tOnEnableSuccess");
							// 蓝牙已经打开，进行连接设备
							connectDevice(address);
						}

						@Override
						public void onFailure() {
							if (isDisconnected() == false) {
								disconnectDevice();
							}
						}
					});
		}
	}

	private void raiseEvent_ConnectionStart(final String address) {
		if (mConnectChangedCallback != null) {
			mConnectChangedCallback.onConnectStart(address);
		}
	}

	/**
	 * Searches for this single address and broadcasts each step with the MAC under the
	 * "mac_address" extra. Only a successful find leads to a connection attempt.
	 */
	private void discoverAndConnect(final String address) {
		Log.e(LogTag.BLUETOOTH,
				String.format("## [搜到再连] 准备先搜索：%s，搜到后才连接", address));

		if (discoverOneDeviceTask == null) {
			discoverOneDeviceTask = new DiscoverOneDeviceTask(mContext);
		}

		discoverOneDeviceTask.discoverDevice(address,
				new DiscoverOneDeviceTask.SearchOneDeviceCallback() {

					@Override
					public void onStart(String macAddress) {
						Intent intent = new Intent(
								"ACTION.DISCOVER_ONE_DEVICE.START");

						intent.putExtra("mac_address", macAddress);

						mContext.sendBroadcast(intent);
					}

					@Override
					public void onFound(BluetoothDevice device) {
						Log.e(LogTag.BLUETOOTH,
								String.format("## [搜到再连] 找到了设备 %s", address));

						Intent intent = new Intent(
								"ACTION.DISCOVER_ONE_DEVICE.FOUND");

						intent.putExtra("mac_address", address);

						mContext.sendBroadcast(intent);

						// The attempt is posted 100 ms later on mHandler, and the search task is
						// released right after posting. The connection therefore starts after the
						// task has stopped.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								connectDeviceDetail(address);

							}
						}, 100);

						if (discoverOneDeviceTask != null) {
							discoverOneDeviceTask.release();
						}
					}

					@Override
					public void onFailure(String macAddress) {

						// The teardown runs before the failure broadcast. It cancels scans, stops
						// retries and emits connection lost.
						disconnectDevice();

						Log.e(LogTag.BLUETOOTH,
								String.format("## [搜到再连] 未找到设备 %s", address));

						Intent intent = new Intent(
								"ACTION.DISCOVER_ONE_DEVICE.FAILURE");

						intent.putExtra("mac_address", macAddress);

						mContext.sendBroadcast(intent);

						if (discoverOneDeviceTask != null) {
							discoverOneDeviceTask.release();
						}
					}
				});
	}

	private void connectDeviceDetail(final String address) {
		Log.e(LogTag.BLUETOOTH, "## invoke: connectDeviceDetail " + address);

		// A running general scan is cancelled before connecting, which raises scanFinished.
		if (isScaning()) {
			Log.e(LogTag.BLUETOOTH, "## 蓝牙在搜索中，执行终止蓝牙搜索......");
			cancelScanDevices();
		}

		final BluetoothDevice bluetoothDevice = getAdapter().getRemoteDevice(
				address);

		BluetoothDeviceUtil.print(mContext, bluetoothDevice);

		// The mode is decided in two steps. A BLE-only device forces mode 1 here, then stored box
		// info can override it below. For example, an LE-only device whose stored box is V1 ends
		// in mode 2. These overrides also cancel a mode toggle made by the retry manager for a
		// known box.
		checkDeviceIsOnlyBle(bluetoothDevice);

		final ConnectionPara connectionPara = ConnectionPara.current();

		Log.e(LogTag.BLUETOOTH,
				String.format(
						"## 当前的手机信息：%s",
						connectionPara.phoneDevice));
		Log.e(LogTag.BLUETOOTH,
				String.format(
						"## 当前存储过的盒子信息：%s",
						connectionPara.boxDevice));
		Log.e(LogTag.BLUETOOTH, "## ######################################");

		// 如果是准备要连接的盒子设备，检查该设备实际的连接方式
		if (connectionPara.boxDevice != null && bluetoothDevice.getAddress()
				.equals(connectionPara.boxDevice.mac)) {
			checkDeviceBTType(connectionPara.boxDevice);
		}

		// 制作出当前的指定模式的连接代理
		mConnModeManager.makesureCurrentConnetion();

		// 如果正在连接
		if (mConnModeManager.getConnectionState() == 2) {
			Log.e(LogTag.BLUETOOTH, "## 已在连接中，终止 ");
		}
		// 如果已经连接成功
		else if (mConnModeManager.getConnectionState() == 3) {
			Log.e(LogTag.BLUETOOTH, "## 已经连接，无需再次连接 ");
		}// 其他状态，开始连接
		else {
			// Any other state records the address as pending and starts the proxy's connect. The
			// outcome comes back through mConnectChangedCallback.
			mConnModeManager.connectDevice(address, connectionPara);
		}
	}

	/**
	 * 检查设备BT Type
	 * */
	private void checkDeviceBTType(BoxDevice boxDevice) {
		if (boxDevice != null) {
			if (boxDevice.isV1Device() || boxDevice.isV2Device()
					|| boxDevice.isBtType_5()) {
				Log.e(LogTag.BLUETOOTH, "## 遇到btType = 1,2,5 设备，强行切换到 经典模式 ");
				mConnModeManager.setCurrentMode(2);

			}

			if (boxDevice.isV3BDevice()) {
				Log.e(LogTag.BLUETOOTH,
						"## 遇到btType = 7 的V3b盒子，强行切换到 BLE模式 ");
				mConnModeManager.setCurrentMode(1);
			}
		}
	}

	/**
	 * 根据设备类型强行更新设备蓝牙模式 如果是单BLE 设备，强行采用BLE模式进行连接
	 * */
	private void checkDeviceIsOnlyBle(final BluetoothDevice bluetoothDevice) {
		if (bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
			Log.e(LogTag.BLUETOOTH, "## 遇到单BLE设备，强行切换到 BLE模式 ");
			mConnModeManager.setCurrentMode(1);
		}
	}

	/**
	 * 断开与OBD设备的连接
	 * */
	public void disconnectDevice() {
		Log.e(LogTag.BLUETOOTH, "## invoke: disconnectDevice ");

		if (isScaning()) {
			cancelScanDevices();
		}

		// 终止搜索带连设备的任务
		if (discoverOneDeviceTask != null && discoverOneDeviceTask.isRunning()) {
			discoverOneDeviceTask.release();
		}

		if (retryManager != null) {
			retryManager.stopRetry();
		}

		mConnModeManager.disconnectCurrentConnection();

		// 派发连接丢失的事件
		if (mConnectChangedCallback != null) {
			mConnectChangedCallback.onConnectionLost();
		}
	}

	/**
	 * Serialized on the singleton with getATIresponse. Null bytes from the proxy stay null, and
	 * other bytes are decoded with the platform default charset.
	 */
	private synchronized String sendAndReceiveData(byte[] msg, byte limit) {
		byte[] bytes = this.mConnModeManager.sendAndReceiveData(msg, limit);
		if (bytes == null) {
			return null;
		}
		return new String(bytes);
	}

	synchronized String getATIresponse(byte[] msg, byte limit) {
		return this.mConnModeManager.getATIresponse(msg, limit);
	}

	/**
	 * Unlike sendAndReceive, this does no connection-state check. A failing send is caught in
	 * ConnModeManager, which drops the link and returns false.
	 */
	boolean sendData(String msg) {
		Log.e(LogTag.BLUETOOTH,
				String.format("## invoke sendData msg=%s ",
						OutputStringUtil.transferForPrint(msg)));

		return this.mConnModeManager.sendData(msg);
	}

	boolean sendData(byte[] msg) {
		return this.mConnModeManager.sendData(msg);
	}

	String recevieData(byte limit) {
		return this.mConnModeManager.recevieData(limit);
	}

	// 连接线程中的连接发送和接受
	String sendAndReceive(String msg, byte limit) {
		// 没有处于连接中的连接任务
		if (getConnectionState() != 3) {

			// 通知外部连接已经断开
			if (mConnectChangedCallback != null) {
				// Any state other than 3 reports a lost connection and returns null without
				// touching the proxy.
				mConnectChangedCallback.onConnectionLost();
			}

			return null;
		} else {
			return this.mConnModeManager.sendAndReceive(msg, limit);
		}
	}

	/**
	 * 主线程中断开蓝牙连接
	 */
	public void disconnectDeviceInMainThread() {
		// Posting runs the disconnect on mHandler's thread, so callers on worker threads avoid the
		// main-thread requirements of the teardown.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				disconnectDevice();
			}
		});
	}

	/**
	 * Checks the system default adapter, not the cached mBluetoothAdapter.
	 */
	boolean hasAdapter() {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	/**
	 * Fetches the adapter again after cleanup has nulled it.
	 */
	private BluetoothAdapter getAdapter() {
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapterUtil
					.getBluetoothAdapter(mContext);
		}
		return mBluetoothAdapter;
	}

	boolean hasAdminPermission() {
		return mHasBluetoothAdminPermission;
	}

	boolean adapterIsEnabled() {
		return hasAdapter() ? getAdapter().isEnabled() : false;
	}

	/**
	 * Captures the current adapter state as the new baseline for resetAdapterToLastStatus. It
	 * always returns true.
	 */
	boolean reInitAdapterState() {
		mInitializeState = getAdapter().isEnabled();
		return true;
	}

	/**
	 * Returns false only without admin permission. Otherwise it returns true, whether or not it
	 * changed anything. Example: off at init and on now leads to disable(); on at init and off now
	 * leads to enable().
	 */
	boolean resetAdapterToLastStatus() {
		NativeEnv.enforceMainThread();

		Log.e(LogTag.BLUETOOTH, "## invoke resetAdapterToLastStatus");
		if (!mHasBluetoothAdminPermission) {
			return false;
		}

		if (getAdapter().isEnabled() != mInitializeState) {
			if (!mInitializeState) {
				Log.e(LogTag.BLUETOOTH, "## invoke disable");
				getAdapter().disable();
			} else {
				Log.e(LogTag.BLUETOOTH, "## invoke getAdapter().enable()");
				getAdapter().enable();
			}
		}
		return true;
	}

	public boolean isFound() {
		return found;
	}

	/**
	 * Enabling happens only from STATE_OFF; the turning-on, on and turning-off states return
	 * false. Disabling calls disable() whatever the current state is.
	 */
	boolean enableAdapter(boolean enable) {
		Log.e(LogTag.BLUETOOTH, "## invoke enableAdapter, argument enable = "
				+ enable);

		NativeEnv.enforceMainThread();

		if (!mHasBluetoothAdminPermission) {
			return false;
		}

		if (enable) {
			if (getAdapter().getState() == BluetoothAdapter.STATE_OFF) {
				return getAdapter().enable();
			}
		} else {
			Log.e(LogTag.BLUETOOTH, "## invoke disable");

			return getAdapter().disable();
		}
		return false;
	}

	// 清理资源
	void cleanup() {
		Log.e(LogTag.BLUETOOTH, "## cleanup");

		if (bluetoothStateChangedObserver != null) {
			bluetoothStateChangedObserver.stop(mContext);
		}

		if (this.mixDiscovery != null) {
			this.mixDiscovery.release();
		}

		if (mFoundedDeviceMacs != null) {
			mFoundedDeviceMacs.clear();
		}

		this.mConnModeManager.clearup();

		mFoundedDeviceMacs = null;
		mBluetoothAdapter = null;
		this.mInitializeState = false;
		this.mHasBluetoothAdminPermission = false;
		mListener = null;
		mUserData = null;
	}

	/**
	 * Registered on both proxies. Every connection transition is turned into a listener event on
	 * mHandler plus an app broadcast.
	 */
	private StateChangedCallback mConnectChangedCallback = new StateChangedCallback() {

		@Override
		public void onConnectionFailed(String error) {
			Log.e(LogTag.BLUETOOTH, "## [RAISE事件] onConnectionFailed");
			raiseCallbackListener(
					Event.connectFailed,
					new ErrorInfo(Error.createConnectionFailed,
							("Error on creating the connection to "
									+ mConnModeManager.mPendingMacAddress),
							mConnModeManager.mPendingMacAddress));

			// Each failure counts toward the retry sequence. The retry manager acts on it only
			// while enabled.
			retryManager.notifyConnectionFailed(currentConnectWay,
					(null == mConnModeManager ? 0
							: mConnModeManager.currentMode));

			{
				// 发送广播 连接失败
				Intent intent = new Intent(
						"action.connection.FAILURE");
				mContext.sendBroadcast(intent);
			}
		}

		@Override
		public void onConnectStart(final String address) {
			Log.e(LogTag.BLUETOOTH, "## [RAISE事件] raiseOnConnectStart " + address);
			BluetoothManager.this.raiseCallbackListener(Event.connectStarted,
					address);

			{
				// 发送广播 开始连接
				Intent intent = new Intent("action.connection.START");
				mContext.sendBroadcast(intent);
			}
		}
		
		@Override
		public void onConnecting(final String address) {
			Log.e(LogTag.BLUETOOTH, "## [RAISE事件] raiseOnConnectStart " + address);
			BluetoothManager.this.raiseCallbackListener(Event.connectStarted,
					address);

			{
				// 发送广播 正在连接
				Intent intent = new Intent("action.connection.CONNECTING");
				mContext.sendBroadcast(intent);
			}
		}

		@Override
		public void onConnected(final String address) {
			Log.e(LogTag.BLUETOOTH, "## [RAISE事件] raiseOnConnected");
			BluetoothManager.this.raiseCallbackListener(Event.connectSucc,
					address);
			// Success resets the failure count and stops pending retries. Retries are then
			// disabled and the connect way becomes direct (0), so later reconnects skip the
			// search.
			retryManager.notifyConnectionSuccess();

			disableRetry();

			// 连接成功后改为直接连接
			setConnectWay(0);

			{
				// 发送广播 连接成功
				Intent intent = new Intent("action.connection.CONNECTED");
				mContext.sendBroadcast(intent);
			}
		}

		@Override
		public void onConnectionLost() {
			Log.e(LogTag.BLUETOOTH, "## [RAISE事件] raiseOnConnectionLost");
			// The payload is the last pending MAC, even when the lost link was never fully
			// established.
			raiseCallbackListener(Event.disconnected,
					mConnModeManager.mPendingMacAddress);
			{
				// 发送广播 连接断开
				Intent intent = new Intent("action.connection.DISCONNECTED");
				mContext.sendBroadcast(intent);
			}
		}
	};

	private BluetoothStateChangedObserver bluetoothStateChangedObserver;

	// 没有连接上设备的广播搜索
	private DiscoveryCallback mDeviceDiscovery_All = new DiscoveryCallback() {

		@Override
		public void onDiscoveryStart() {
			Log.e(LogTag.BLUETOOTH, "## [蓝牙]搜索设备，开始");
			found = false;
			BluetoothManager.this.raiseCallbackListener(Event.scanStatred, null);
			{
				// 发送广播 开始扫描
				Intent intent = new Intent(
						"ACTION.DISCOVER_ALL_DEVICE.START");
				mContext.sendBroadcast(intent);
			}
		}

		@Override
		public void onDeviceFound(BluetoothDevice btDevice) {
			Log.e(LogTag.BLUETOOTH, String.format(
					"## [蓝牙]发现，name=%s, address=%s", (btDevice == null ? ""
							: btDevice.getName()), (btDevice == null ? ""
							: btDevice.getAddress())));

			// 把我们需要控制的蓝牙设备放在这个位置进行控制
			// 防止MAC地址的相同的设备，而设备名称不同的可能性

			if (btDevice != null
					&& mFoundedDeviceMacs.contains(btDevice.getAddress()) == false) {
				// Because && binds tighter than ||, a device matches when its name is non-empty
				// and starts with the fixed prefix ignoring case, or when its address starts with
				// the fixed prefix, whatever the name.
				if (("".equals(btDevice.getName()) == false&& btDevice.getName() != null
						&& btDevice.getName().toLowerCase().startsWith("Mapbar".toLowerCase())||(btDevice.getAddress().startsWith("00:1D:")))) {
					found = true;
					BluetoothManager.this.raiseCallbackListener(Event.found,
							btDevice);
					mFoundedDeviceMacs.add(btDevice.getAddress());
				}
			}
			{
				// 发送广播搜到设备
				Intent intent = new Intent(
						"ACTION.DISCOVER_ALL_DEVICE.FOUND");

				// The broadcast goes out for every device, including non-matching ones and
				// repeats. The extra holds the BluetoothDevice object itself.
				intent.putExtra("mac_address", btDevice);

				mContext.sendBroadcast(intent);
			}

		}

		@Override
		public void onDiscoveryComplete() {
			Log.e(LogTag.BLUETOOTH, "## [蓝牙]搜索设备，结束");

			BluetoothManager.this.raiseCallbackListener(Event.scanFinished,
					null);
			// Emptied so the next scan reports the same devices again.
			mFoundedDeviceMacs.clear();

			{
				// 发送广播 停止搜索蓝牙
				Intent intent = new Intent(
						"ACTION.DISCOVER_ALL_DEVICE.COMPLETE");
				mContext.sendBroadcast(intent);
			}
		}
	};

	/**
	 * Does nothing when no listener is set, for example before init or after cleanup.
	 */
	private void raiseCallbackListener(final int event, final Object data) {
		if (mListener != null) {
			mListener.onEvent(event, data, mUserData);
		}
	}

	/**
	 * Reposts each event onto the handler. Callers get events asynchronously in post order, even
	 * when the event was raised on the main thread. A null inner listener is ignored.
	 */
	public static class MyBluetoothManagerListener implements Listener {
		private Handler handler;
		private Listener mListener;

		public MyBluetoothManagerListener(Listener listener, Handler handler) {
			super();
			this.mListener = listener;
			this.handler = handler;
		}

		@Override
		public void onEvent(final int event, final Object data,
				final Object userData) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onEvent(event, data, userData);
					}
				}
			});
		}
	}

	/**
	 * Trace with retries enabled. The first failure gives failureCount 1; a retry runs after 200
	 * ms with retryCount 1 and no toggle. The second failure gives failureCount 2; the retry has
	 * retryCount 2 and toggles the mode. The third failure finds retryCount 2, stops, and sets way
	 * 1. failureCount is reset only on success.
	 */
	private class SingleRetryManager {
		private boolean enable;

		private int retryCount = 0;

		private int failureCount = 0;

		private BluetoothManager bluetoothManager;

		private ConnModeManager mConnModeManager;

		public SingleRetryManager(BluetoothManager bluetoothManager,
				ConnModeManager connModeManager) {
			this.bluetoothManager = bluetoothManager;
			this.mConnModeManager = connModeManager;
		}

		public void startRetry() {
			if (enable) {
				Log.e(LogTag.BLUETOOTH, "## [重试机制] startRetry");
				Log.e(LogTag.BLUETOOTH, "## [重试机制] 当前失败次数 = " + failureCount);

				// After two retries it gives up. retryCount goes back to 0 and the way reverts to
				// search-then-connect, with no further attempt until connectDevice is called
				// again.
				if (this.retryCount >= 2) {
					stopRetry();

					bluetoothManager
							.setConnectWay(1);
				} else {
					// Removing before posting keeps at most one retry pending when failures arrive
					// close together.
					this.bluetoothManager.mHandler
							.removeCallbacks(mRunnableRetry);
					this.bluetoothManager.mHandler.postDelayed(mRunnableRetry,
							200);
				}
			}
		}

		public void stopRetry() {
			Log.e(LogTag.BLUETOOTH, "## [重试机制] stopRetry");

			this.bluetoothManager.mHandler.removeCallbacks(mRunnableRetry);
			this.retryCount = 0;
		}

		public void notifyConnectionFailed(int currentConnectWay,
				int currentConnectMode) {
			failureCount++;

			startRetry();
		}

		private Runnable mRunnableRetry = new Runnable() {
			@Override
			public void run() {
				Log.e(LogTag.BLUETOOTH, "## [重试机制] 准备重试...");

				bluetoothManager.mHandler.removeCallbacks(mRunnableRetry);
				retryCount++;

				Log.e(LogTag.BLUETOOTH, "## [重试机制] - 重试次数=" + retryCount);

				// A non-zero state means a half-open or active link, which is torn down before
				// reconnecting.
				if (BluetoothManager.this.getConnectionState() != 0) {
					Log.e(LogTag.BLUETOOTH, "## [重试机制] 终止当前连接");
					mConnModeManager.disconnectCurrentConnection();
				}

				// 每失败两次切换一次连接模式
				if ((failureCount % 2) == 0) {
					mConnModeManager.toggleModel();
				}

				// An empty pending address means no connect was ever requested, so there is
				// nothing to retry.
				if (!TextUtils
						.isEmpty(mConnModeManager.mPendingMacAddress)) {
					Log.e(LogTag.BLUETOOTH, "## [重试机制] 准备连接...");
					bluetoothManager
							.connectDevice(mConnModeManager.mPendingMacAddress);
				}
			}
		};

		public void notifyConnectionSuccess() {
			this.failureCount = 0;
			stopRetry();
		}

		public void setEnable(boolean enableFlag) {
			this.enable = enableFlag;
		}
	}

	// 管理连接方式的状态
	private static class ConnModeManager {

		public static final String TAG = "ConnModeManager";
		/**
		 * Last non-empty address passed to connectDevice. Retries reconnect to it, and failure and
		 * lost events report it. It is never cleared.
		 */
		private String mPendingMacAddress = null;
		private BluetoothManager bluetoothManager;

		/**
		 * Each proxy is created at most once, lazily. currrentConnection always points to one of
		 * them or is null.
		 */
		private ConnectionClient simpleConnectionProxy;
		private ConnectionClient bleConnectionProxy;

		private ConnectionClient currrentConnection;

		/**
		 * Starts at 0, which makesureCurrentConnetion treats as classic. init moves it to 1.
		 */
		private int currentMode = 0;

		public ConnModeManager(BluetoothManager bluetoothManager) {
			this.bluetoothManager = bluetoothManager;
		}

		/**
		 * 1 becomes 2; any other value, including 0, becomes 1.
		 */
		private void toggleModel() {
			if (currentMode == 1) {
				setCurrentMode(2);
			} else {
				setCurrentMode(1);
			}
		}

		/**
		 * The mode is persisted only when it changes, but the current proxy is re-checked every
		 * time. The previous proxy is not disconnected here.
		 */
		public void setCurrentMode(int mode) {
			if (mode != this.currentMode) {
				this.currentMode = mode;
				OBDContext.setLastUsedConnectionMode(currentMode);

				Log.e(LogTag.BLUETOOTH,
						"## 蓝牙连接模式变动," + "========================================== "
								+ BlueConnectionMode.toString(currentMode));
			}

			this.makesureCurrentConnetion();
		}

		/**
		 * Selects the proxy by comparing references, creating it on first need. Switching back
		 * reuses the existing proxy and registers the state listener on it again.
		 */
		private void makesureCurrentConnetion() {
			// 1 为 BLE 模式，其他为经典模式
			if (this.currentMode == 1) {
				if (this.currrentConnection == null
						|| currrentConnection != bleConnectionProxy) {
					// 如果当前没有正在使用的连接
					currrentConnection = createBLEBlue(this.bluetoothManager.mContext);
				}
			} else {
				if (this.currrentConnection == null
						|| currrentConnection != simpleConnectionProxy) {
					currrentConnection = createSimpleBlue(this.bluetoothManager.mContext);
				}
			}
		}

		private synchronized ConnectionClient createSimpleBlue(Context context) {
			if (simpleConnectionProxy == null) {
				simpleConnectionProxy = BluetoothConnectionCreator
						.createSimple(context, this.bluetoothManager
								.getAdapter());
			}

			// 监听连接上的状态改变
			simpleConnectionProxy
					.setStateChanggeListener(bluetoothManager.mConnectChangedCallback);
			return simpleConnectionProxy;
		}

		private synchronized ConnectionClient createBLEBlue(Context context) {
			if (bleConnectionProxy == null) {
				bleConnectionProxy = BluetoothConnectionCreator.createBLE(
						context, this.bluetoothManager.getAdapter());
			}

			// 监听连接上的状态改变
			bleConnectionProxy
					.setStateChanggeListener(bluetoothManager.mConnectChangedCallback);

			return bleConnectionProxy;
		}

		// 获取连接状态
		public int getConnectionState() {
			// With no proxy selected yet, the state is 0.
			return this.currrentConnection == null ? 0
					: currrentConnection.getState();
		}

		// 断开连接
		public void disconnectCurrentConnection() {
			if (this.currrentConnection != null) {
				this.currrentConnection.disconnectDevice();
			}
		}

		// 创建新的连接
		public void connectDevice(String address, ConnectionPara paras) {
			// A null or empty address is ignored and leaves the pending address unchanged.
			if (!TextUtils.isEmpty(address)) {
				this.mPendingMacAddress = address;

				if (this.currrentConnection != null) {
					this.currrentConnection.connectDevice(address, paras);
				}
			}
		}

		/**
		 * The I/O methods share one pattern: any exception is logged, drops the current link, and
		 * returns null or false. An exception from a missing proxy takes the same path.
		 */
		public byte[] sendAndReceiveData(byte[] msg, byte limit) {
			byte[] ret;
			try {
				ret = this.currrentConnection.sendAndReceiveData(msg, limit);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(LogTag.BLUETOOTH,
						"## error on sendAndReceiveData:" + e.getMessage());

				disconnectCurrentConnection();
				ret = null;
			}
			return ret;
		}

		public String getATIresponse(byte[] msg, byte limit) {
			Log.e(LogTag.BLUETOOTH, String.format(
					"## invoke getATIresponse msg=%s, limit=%s",
					OutputStringUtil
							.transferForPrint(msg),
					OutputStringUtil.toHexString(limit)));

			String ret;
			try {
				ret = this.currrentConnection.getATIresponse(msg, limit);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(LogTag.BLUETOOTH,
						"## error on getATIresponse:" + e.getMessage());

				this.disconnectCurrentConnection();
				ret = null;
			}
			return ret;
		}

		public boolean sendData(String msg) {
			Log.e(LogTag.BLUETOOTH,
					String.format("## invoke sendData(string) msg=%s",
							OutputStringUtil.transferForPrint(msg)));

			boolean ret = false;
			try {
				ret = this.currrentConnection.sendData(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(LogTag.BLUETOOTH,
						"## error on sendData(str):" + e.getMessage());

				this.disconnectCurrentConnection();
			}
			return ret;
		}

		public boolean sendData(byte[] msg) {

			Log.e(LogTag.BLUETOOTH,
					String.format("## invoke sendData(byte[]) msg=%s",
							OutputStringUtil.transferForPrint(msg)));

			boolean ret = false;
			try {
				ret = this.currrentConnection.sendData(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(LogTag.BLUETOOTH,
						"## error on sendData(byte[]):" + e.getMessage());

				this.disconnectCurrentConnection();
			}
			return ret;
		}

		public String recevieData(byte limit) {
			Log.e(LogTag.BLUETOOTH,
					String.format("## invoke recevieData  limit=%s",
							OutputStringUtil.toHexString(limit)));

			String ret;
			try {
				ret = this.currrentConnection.recevieData(limit);
				Log.e(LogTag.BLUETOOTH, String.format(
						"## invoke recevieData  result = %s", ret == null ? "null" :OutputStringUtil.toHexString(ret.getBytes())));
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(LogTag.BLUETOOTH,
						"## error on recevieData:" + e.getMessage());

				this.disconnectCurrentConnection();
				ret = null;
			}

			return ret;
		}

		public String sendAndReceive(String msg, byte limit) {
			String ret = null;
			try {
				// States other than 3 throw into the catch below. That catch drops the link and
				// fires onConnectionLost. A null reply from a live link returns null without any
				// event.
				if (this.currrentConnection.getState() == 3) {
					byte[] bytes = this.currrentConnection
							.sendAndReceiveData(msg.getBytes(), limit);
					if (bytes != null) {
						ret = new String(bytes);
					} else {
						ret = null;
					}
				} else {
					throw new IOException("未连接到设备");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(LogTag.BLUETOOTH,
						"## error on sendAndReceive:" + e.getMessage());

				this.disconnectCurrentConnection();

				// 补充发送通知
				if (this.bluetoothManager.mConnectChangedCallback != null) {
					this.bluetoothManager.mConnectChangedCallback
							.onConnectionLost();
				}
			}
			return ret;
		}

		/**
		 * Clears both proxies but keeps the references, so a later init and connect reuse the same
		 * proxy objects.
		 */
		public void clearup() {
			if (this.simpleConnectionProxy != null) {
				this.simpleConnectionProxy.clearup();
			}

			if (this.bleConnectionProxy != null) {
				this.bleConnectionProxy.clearup();
			}
		}

		public boolean isConnected() {
			return this.currrentConnection != null
					&& this.currrentConnection.isConnected();
		}
	}
}
