/*
 * Bridges Android Bluetooth to native code through one lazily created instance. init checks
 * permissions, may switch the adapter on, and registers a BluetoothManager listener that turns its
 * event numbers into Event codes for nativeOnEvent, then hands the instance to nativeInit. The
 * command and connect methods relay to BluetoothManager once init has run; before that they log,
 * or return null or false. DeviceThread prepares a Device, then polls it and reports each result
 * as a ServiceEvent, which sendEvent forwards to nativeOnServiceEvent on the main thread. cleanup
 * stops that thread, cleans up BluetoothManager and turns the adapter off only when Manager's flag
 * shows it was switched on here.
 */
package com.ellaza.obd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.mapdal.NativeEnv;

import java.util.UUID;

public final class DeviceService {
	/**
	 * Wait before the deferred connect that connectObdDevice(address, false) posts to
	 * ConnectHandler.
	 */
	private static final long CONNECT_DELAY = 5000L; // ms
	private static final int OBD_CLEANUPED_FLAG = -1;
	
	/**
	 * The holder class is initialised on the first getInstance call, and the JVM runs that
	 * initialisation once, so every caller gets the same instance.
	 */
	private static final class SingleHolder {
		public static final DeviceService instance = new DeviceService();
	}
	
	static DeviceService getInstance() {
		return SingleHolder.instance;
	}
	
	private BluetoothManager mBluetoothManager = null;
	private boolean mHasBluetoothAdminPermission = false;
	/**
	 * Set by init; when false, cleanup leaves the adapter state and Manager's enabled flag
	 * untouched.
	 */
	private boolean mAutoControlBluetoothAdapter = true;
	private ConnectHandler mConnectHandler = null;
	private DeviceThread mObdThread = null;
	private Device mDevice = null;
	private int mDeviceType = 0;
	/**
	 * Set by disconnectObdDevice and read by DeviceThread to choose disconnectManually over
	 * disconnectTimeout; the thread clears it once that event is sent.
	 */
	private boolean mDisconnectManaully = false;
	
	private static boolean mInited = false;
	
	private DeviceService() {
		mBluetoothManager = BluetoothManager.getInstance();
	}
	
	public void init(Context context) {
		init(context, true);
	}
	
	/**
	 * Runs only once until cleanup; a second call just logs. The no-argument Handler is bound to
	 * the calling thread's Looper, so this must be called on a thread that has one.
	 */
	public void init(Context context, boolean autoStartBluetooth) {
		if (!mInited) {
			mAutoControlBluetoothAdapter = autoStartBluetooth;
			mConnectHandler = new ConnectHandler();
			
			if (context.checkCallingOrSelfPermission(android.Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
				throw new RuntimeException("Missing the permission: android.permission.BLUETOOTH!");
			}
			
			if (context.checkCallingOrSelfPermission(android.Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED) {
				mHasBluetoothAdminPermission = true;
			}
			
			// Manager's flag records that the adapter was switched on here, which is what later
			// lets cleanup switch it off again.
			if (mHasBluetoothAdminPermission && autoStartBluetooth) {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				if (adapter != null && !adapter.isEnabled()) {
					Manager.getInstance().setAdapterEnabledFlag(true);
					adapter.enable();
				}
			}
			
			// A failure in BluetoothManager.init is only printed, so nativeInit still runs and
			// mInited still becomes true.
			try {
				mBluetoothManager.init(context, new BluetoothManager.Listener() {
					@Override
					public void onEvent(int event, Object data, Object userData) {
						// Maps BluetoothManager's numbers to Event codes; for example 5 becomes
						// connectSucc (1) with the address and also notifies Firmware. Number 0 is
						// ignored and any number above 7 throws.
						switch (event) {
						case 0:
							break;
						case 1:
							nativeOnEvent(Event.scanDeviceFinished, null);
							break;
						case 2:
							nativeOnEvent(Event.scanDeviceFailed, null);
							break;
						case 3:
							BluetoothDevice device = (BluetoothDevice)data;
							String mac = device.getAddress();
							String name = device.getName();
							nativeOnDeviceInfoReceived(mac, name);
							break;
						case 4:
							nativeOnEvent(Event.connectStarted, (String)data);
							break;
						case 5:
							nativeOnEvent(Event.connectSucc, (String)data);
							Firmware.getInstance().onBluetoothConnectSucc((String)data);
							break;
						case 6:
							// For a failed connect the payload is an ErrorInfo, and only its data
							// field is passed on as the string.
							nativeOnEvent(Event.connecteFailed, (String)((BluetoothManager.ErrorInfo)data).data);
							break;
						case 7:
							nativeOnEvent(Event.disconnect, (String)data);
							break;
						default:
							throw new RuntimeException("[BluetoothManager.Listener.onEvent]" +
									" UNKNOW EVENT: event("+event+"), Shouldn't reach here!");
						}
					}
					
				}, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			nativeInit(SingleHolder.instance);
			
			mInited = true;
		} else {
			Log.e(LogTag.DEVICESERVICE, "Has initialized somewhere!");
		}
	}
	
	public void cleanup() {
		if (mInited) {
			// Cleared first, so that any command issued during teardown takes the "Uninitialized"
			// path.
			mInited = false;

			// needStop sets the stop flag and invalidates the device so the loop ends soon; join
			// then waits for the thread to exit before BluetoothManager is cleaned up.
			if (mObdThread != null) {
				mObdThread.needStop();
				try {
					mObdThread.join();
				} catch (InterruptedException e) {}
				mObdThread = null;
			}
			
			mBluetoothManager.cleanup();
			
			// The adapter is disabled only when it is on and Manager's flag says this code enabled
			// it; the flag is reset either way.
			if (mAutoControlBluetoothAdapter) {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				boolean b = Manager.getInstance().getAdapterEnabledFlag();
				if (adapter != null && b && adapter.isEnabled()) {
					adapter.disable();
				}
				Manager.getInstance().setAdapterEnabledFlag(false);
			}
		} else {
			Log.e(LogTag.DEVICESERVICE, "[cleanup] -> Uninitialized!");
		}
	}
	
	private static native void nativeInit(DeviceService instance);
	private static native void nativeCleanup();
	
	private static native void nativeOnEvent(int event, String data);
	
	private static native void nativeOnDeviceInfoReceived(String mac, String name);
	private static native void nativeOnServiceEvent(int event, Object data);
	
	/**
	 * Codes returned by Device.init; only none and interrupt end DeviceThread's retry loop early.
	 */
	protected static class ObdInitError {
		static final int none = 0;
		static final int rpmInvalid = 1;
		static final int noSupportedProtocol = 2;
		static final int other = 3;
		static final int interrupt = 4;
		static final int invalidDevice = 5;
	}
	
	protected static final class Event {
		public static final int connectStarted = 0;
		public static final int connectSucc = 1;
		public static final int connecteFailed = 2;
		public static final int disconnect = 3;
		public static final int deviceInfoReceived = 4;
		public static final int scanDeviceFinished = 5;
		public static final int scanDeviceFailed = 6;
	}
	
	/**
	 * Negative values are failures, small positive values mark state changes, and values from 1001
	 * up accompany each polling cycle.
	 */
	protected static final class ServiceEvent {
		public static final int dataPrepared = 2;
		public static final int tripStarted = 3;
		public static final int tripStopped = 4;
		public static final int disconnectManually = 5;
		
		public static final int dataPreparedFailed = -2;
		public static final int disconnectTimeout = -4;
		
		public static final int dataUpdated = 1001;
		public static final int carCheckedUp = 1002;
		public static final int clearDTC = 1003;
		public static final int extraData = 1004;
		public static final int customCmd = 1005;
		
		public ServiceEvent(int event, Object data) {
			this.event = event;
			this.data = data;
		}
		
		public int event;
		public Object data;
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("ServiceEvent [event=").append(event)
					.append(", data=").append(data).append("]");
			return builder.toString();
		}
		
	}

	/**
	 * Runs nativeOnServiceEvent on the main thread through NativeEnv and returns NativeEnv's
	 * result; DeviceThread stops polling whenever this returns -1.
	 */
	int sendEvent(final ServiceEvent e) {
		int ret = NativeEnv.runInMainThread(new NativeEnv.RunInMainThread() {
			@Override
			public int onRun(Object arg) {
				nativeOnServiceEvent(e.event, e.data);
				return 0;
			}
		}, e);
		
		return ret;
	}
	
	boolean isAdapterEnabled() {
		return BluetoothManager.getInstance().adapterIsEnabled();
	}
	
	/**
	 * Enabling sets Manager's flag before delegating, so cleanup may later switch the adapter off;
	 * disabling leaves the flag as it is.
	 */
	boolean enableAdapter(boolean enable) {
		if (enable) {
			Manager.getInstance().setAdapterEnabledFlag(true);
		}
		return BluetoothManager.getInstance().enableAdapter(enable);
	}
	
	
	/**
	 * Takes the delayed path only when CompactObdService is running and the adapter is already on;
	 * otherwise it connects at once.
	 */
	private void connectObdDevice(String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (NativeEnv.isServiceRunning(CompactObdService.class.getName()) &&
				adapter != null && adapter.isEnabled()) {
			connectObdDevice(address, false);
		} else {
			connectObdDevice(address, true);
		}
	}
	
	/**
	 * Any running discovery is cancelled first. The deferred path posts what=0 with the address,
	 * and ConnectHandler calls back here with directly=true after CONNECT_DELAY.
	 */
	private void connectObdDevice(String address, boolean directly) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		
		if (directly) {
			if (adapter != null && !adapter.isEnabled()) {
				Manager.getInstance().setAdapterEnabledFlag(true);
			}
			if (mInited) {
				mBluetoothManager.connectDevice(address);
			} else {
				Log.e(LogTag.DEVICESERVICE, "[connectObdDevice] -> Uninitialized!");
			}
		} else {
			Message msg = mConnectHandler.obtainMessage();
			msg.what = 0;
			msg.obj = address;
			mConnectHandler.sendMessageDelayed(msg, CONNECT_DELAY);
		}
	}
	
	private void scanObdDeviceList() {
		Log.e(LogTag.DEVICESERVICE, "scanObdDeviceList");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && !adapter.isEnabled()) {
			Manager.getInstance().setAdapterEnabledFlag(true);
		}
		if (mInited) {
			mBluetoothManager.startScanDevices();
		} else {
			Log.e(LogTag.DEVICESERVICE, "[scanObdDeviceList] -> Uninitialized!");
		}
	}
	
	private void cancelScanObdDeviceList() {
		if (mInited) {
			mBluetoothManager.cancelScanDevices();
		} else {
			Log.e(LogTag.DEVICESERVICE, "[cancelScanObdDeviceList] -> Uninitialized!");
		}
	}
	
	/**
	 * The manual flag is set only after disconnectDevice returns and only when initialised.
	 */
	private void disconnectObdDevice() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		if (mInited) {
			mBluetoothManager.disconnectDevice();
			mDisconnectManaully = true;
		} else {
			Log.e(LogTag.DEVICESERVICE, "[disconnectObdDevice] -> Uninitialized!");
		}
	}
	
	/**
	 * Uses the same fixed limit byte 0x3E as getATIResponse; executeCommandWithLimit lets the
	 * caller pick it.
	 */
	String executeCommand(String cmd) {
		String str = null;
		if (mInited) {
			str = mBluetoothManager.sendAndReceive(cmd, (byte)0x3E);
		} else {
			Log.e(LogTag.DEVICESERVICE, "[executeCommand] -> Uninitialized!");
		}
		return str;
	}
	
	String executeCommandWithLimit(String cmd, byte limitbyte) {
		String str = null;
		if (mInited) {
			str = mBluetoothManager.sendAndReceive(cmd, limitbyte);
		} else {
			Log.e(LogTag.DEVICESERVICE, "[executeCommand] -> Uninitialized!");
		}
		return str;
	}
	
	String getATIResponse() {
		String str = null;
		if (mInited) {
			String cmd = "ATI\r";
			str = mBluetoothManager.getATIresponse(cmd.getBytes(), (byte)0x3E);
		} else {
			Log.e(LogTag.DEVICESERVICE, "[executeCommand] -> Uninitialized!");
		}
		return str;
	}
	
	boolean sendCommandRequest(String cmd) {
		return mInited ? mBluetoothManager.sendData(cmd) : false;
	}
	
	boolean sendData(byte[] data) {
		return mInited ? mBluetoothManager.sendData(data) : false;
	}
	
	String receiveCommandResponse() {
		return mInited ? mBluetoothManager.recevieData((byte)0x0D) : null;
	}
	
	/**
	 * A random version-4 UUID in its 36-character hyphenated form.
	 */
	String generateUuid() {
		return UUID.randomUUID().toString();
	}
	
	/**
	 * Handles only the deferred connect, on the Looper of the thread that called init.
	 */
	private final static class ConnectHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			DeviceService.getInstance().connectObdDevice((String)msg.obj, true);
		}
	}
	
	/**
	 * Without a type argument the Device is created with type 2.
	 */
	private static class DeviceThread extends Thread {
		private static final long OBD_READING_THREAD_INTERVAL = 200L; // ms
		/**
		 * Device.init is tried at most twice: for example rpmInvalid (1) then none gives
		 * dataPrepared, while two failures give dataPreparedFailed with the last code.
		 */
		private static final long NUMBER_OF_ATTEMPT = 2L;
		
		private boolean mNeedStop = false;
		private boolean mInited = false;
		private int mDeviceType = 2;
		
		public DeviceThread(int type) {
			this();
			mDeviceType = type;
		}
		
		public DeviceThread() {}

		@Override
		public void run() {
			
			DeviceService ds = DeviceService.getInstance();
			Device device = null;
			
			// A single event object is reused for every send in this thread.
			ServiceEvent event = new ServiceEvent(ServiceEvent.dataPreparedFailed, null);
			
			if (!mInited) {
				ds.mDevice = new Device(mDeviceType);
				device = ds.mDevice;
				int initError = ObdInitError.none;
				
				for (int i = 0; i < NUMBER_OF_ATTEMPT; i++) {
					initError = device.init();
					
					if (initError == ObdInitError.none || initError == ObdInitError.interrupt) {
						break;
					}
				}
				
				// After a real failure the disconnect runs on the main thread and the error code
				// is reported. An interrupt reports nothing, and the loop still starts.
				if (initError != ObdInitError.none && initError != ObdInitError.interrupt) {
					NativeEnv.runInMainThread(new NativeEnv.RunInMainThread() {
						@Override
						public int onRun(Object arg) {
							DeviceService.getInstance().disconnectObdDevice();
							return 0;
						}
					}, null);
					
					event.event = ServiceEvent.dataPreparedFailed;
					event.data = new Integer(initError);
					ds.sendEvent(event);
				} else if (initError != ObdInitError.interrupt) {
					event.event = ServiceEvent.dataPrepared;
					event.data = null;
					ds.sendEvent(event);
				}
				
				mInited = true;
			}
			
			while (!mNeedStop) {
				if (device.valid) {
					// Updates hold the device's monitor so other code that synchronises on
					// ds.mDevice does not see a half-finished update.
					synchronized (ds.mDevice) {
						device.update();
					}
					
					// New hardware with shouldCallback set skips every report and the sleep, so
					// the loop polls again at once.
					if (ds.mDevice.isNewHardware && ds.mDevice.shouldCallback) {
						ds.mDevice.needCheckup = false; // No diag
						continue;
					}
					
					// In state 4 with rpm above 0, tripStarted and then dataUpdated are sent each
					// cycle. In states 5 and 6 only dataUpdated is sent, and when a trip stop is
					// due rpm and speed are zeroed first and tripStopped follows.
					int state = Manager.getInstance().getState();
					if (state == 4 && device.data.rpm > 0) {
						event.event = ServiceEvent.tripStarted;
						event.data = device.data;
						if (ds.sendEvent(event) == -1) {
							break;
						}
						event.event = ServiceEvent.dataUpdated;
						event.data = device.data;
						if (ds.sendEvent(event) == -1) {
							break;
						}
					} else if (state == 5 ||
							state == 6) {
						if (device.needStopTrip) {
							device.data.rpm = 0;
							device.data.speed = 0;
							event.event = ServiceEvent.dataUpdated;
							event.data = device.data;
							if (ds.sendEvent(event) == -1) {
								break;
							}
							event.event = ServiceEvent.tripStopped;
							event.data = null;
							if (ds.sendEvent(event) == -1) {
								break;
							}
						} else {
							event.event = ServiceEvent.dataUpdated;
							event.data = device.data;
							if (ds.sendEvent(event) == -1) {
								break;
							}
						}
					}
					
					// Each request flag is cleared when it is handled, so a checkup, DTC clear or
					// distance query runs once per request.
					if (device.needCheckup) {
						device.needCheckup = false;
						event.event = ServiceEvent.carCheckedUp;
						event.data = device.data;
						if (ds.sendEvent(event) == -1) {
							break;
						}
					}
					
					device.clearDTCInData();

					if (device.needClearDTCs) {
						int ret = device.clearDTCs();
						device.needClearDTCs = false;
						event.event = ServiceEvent.clearDTC;
						event.data = new Integer(ret);
						if (ds.sendEvent(event) == -1) {
							break;
						}
					}
					
					if (device.needDistanceSinceCodeCleared) {
						int ret = device.getDisanceSinceCodeCleared();
						device.needDistanceSinceCodeCleared = false;
						event.event = ServiceEvent.extraData;
						event.data = new Integer(ret);
						if (ds.sendEvent(event) == -1) {
							break;
						}
					}
					
					// The result is sent before the request is ended, so if sendEvent returns -1
					// the loop breaks with the request still open.
					if (device.needCustomCommand) {
						event.event = ServiceEvent.customCmd;
						event.data = device.customCommandResult;
						if (ds.sendEvent(event) == -1) {
							break;
						}
						device.endCustomCommandRequest();
					}
					
					// Only older hardware waits 200 ms between cycles.
					if (!device.isNewHardware) {
						try {
							Thread.sleep(OBD_READING_THREAD_INTERVAL);
						} catch (InterruptedException e) {
							
						}
					}
				} else {
					// An invalid device always ends the loop. Outside states 5 and 6 the
					// disconnect reason is reported first, and the manual flag is cleared only
					// when that send does not return -1.
					int state = Manager.getInstance().getState();
					if (state != 5 &&
							state != 6) {
						event.event = ds.mDisconnectManaully ?
											ServiceEvent.disconnectManually : 
											ServiceEvent.disconnectTimeout;	
						event.data = null;
						if (ds.sendEvent(event) != -1) {
							ds.mDisconnectManaully = false;
							break;
						}
					}
					break;
				}
			}
		}
		
		/**
		 * Resets both flags so that run performs the Device setup before it starts polling.
		 */
		@Override
		public synchronized void start() {
			mNeedStop = false;
			mInited = false;
			super.start();
		}
		
		/**
		 * Also marks the shared device invalid, so the loop exits on its next check even when no
		 * stop flag is tested.
		 */
		public void needStop() {
			mNeedStop = true;
			// make the thread quit the loop quickly.
			DeviceService.getInstance().mDevice.valid = false;
		}
	}
}
