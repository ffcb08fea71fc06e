/*
 * Manages a classic Bluetooth SPP (RFCOMM) link to an OBD adapter. onConnectDevice checks the
 * adapter state and the address on the main thread. A background thread then creates the socket,
 * connects, opens the streams, sends a wake-up string and reports success or failure through the
 * base-class raise callbacks. Once connected, sendAndReceiveData and getATIresponse write a
 * command and read bytes up to a terminator byte. A daemon TimeoutThread is armed by startCommand
 * and disarmed by endCommand, so a command left unanswered for 15 seconds disconnects the device.
 * Socket creation, connection and teardown are serialized on the shared MSYNCSOCKET lock.
 */
package com.ellaza.obd.bluetooth.smple;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.obd.BluetoothManager;
import com.ellaza.obd.bluetooth.contract.ConnectionClient;
import com.ellaza.obd.bluetooth.contract.ConnectionPara;
import com.ellaza.obd.bluetooth.utils.OutputStringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class ClassicConnectionClient extends ConnectionClient {

	public static final String TAG = "ClassicConnection";
	private static final boolean IS_PRINT_SEND_AND_RECEIVE = true;
	private static final boolean DEBUG = true;
	/**
	 * 15 seconds in milliseconds: the timeout thread waits this long after startCommand before
	 * asking for a disconnect.
	 */
	private static final long OBD_COMMAND_TIMEOUT = 15 * 1000;
	/**
	 * While true, the constructor starts the timeout thread and every exchange needs it;
	 * sendAndReceiveData and getATIresponse return null if it is missing.
	 */
	private static boolean enableTimeout = true;
	/**
	 * An interned string literal used as a monitor, so every instance and any other code locking
	 * on the same literal share one lock.
	 */
	private static final String MSYNCSOCKET = "MSYNCSOCKET";
	private ConnectionPara mConnectionPara;
	/** SPP UUID */
	private static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";

	/** 接收广播 */
	private BroadcastReceiver mBroadcastReceiver = null;
	/** 远程设备 */
	private BluetoothDevice mBluetoothDevice = null;
	/** Socket */
	private BluetoothSocket mBluetoothSocket = null;
	/** SocketInputStream */
	private InputStream mInputStream = null;
	/** SocketOutputStream */
	private OutputStream mOutputStream = null;
	// 要连接的设备地址
	private String mAddress;

	/** 超时监听线程 */
	private TimeoutThread mTimeoutThread = null;

	/**
	 * Starts the timeout thread and registers the receiver at once, so onClearup is needed to
	 * unregister it and stop the thread.
	 */
	public ClassicConnectionClient(Context context, BluetoothAdapter adapter) {
		super(context, adapter);
		initThis();

	}

	/**
	 * 创建SPP连接
	 * @param device 要创建的设备参数
	 * @return SPP连接
	 * @throws IOException 创建失败时抛出
	 */
	private static BluetoothSocket createSocket(BluetoothDevice device) throws IOException {
		BluetoothSocket socket = null;
		// Held so that socket creation cannot interleave with connect or teardown, which lock the
		// same monitor.
		synchronized (MSYNCSOCKET) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				print("## Use createInsecureRfcommSocketToServiceRecord, SDK_INT: "
						+ Build.VERSION.SDK_INT);
				socket = device
						.createInsecureRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
			} else {
				print("## Use createRfcommSocketToServiceRecord, SDK_INT: " + Build.VERSION.SDK_INT);
				socket = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
			}
			// Falls back to the hidden createRfcommSocket(int) on channel 1 when the public
			// factory yields null.
			if (socket == null) {
				socket = createSocketByReflection(device, 1);
			}
		}
		return socket;
	}
	
	/**
	 * Returns null when the device is null or any reflection step fails; failures are only
	 * printed, so callers must check the result.
	 */
	private static BluetoothSocket createSocketByReflection(BluetoothDevice device, int port) {
		BluetoothSocket socket = null;
		if (device == null) {
			return socket;
		}
		try {
			@SuppressWarnings("rawtypes")
			Class cls = device.getClass();
			@SuppressWarnings("unchecked")
			Method method = cls.getMethod("createRfcommSocket", Integer.TYPE);
			Object[] para = { Integer.valueOf(port) };
			socket = (BluetoothSocket) method.invoke(device, para);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return socket;
	}

	/**
	 * DEBUG is constant true, so every message is written to the error log after passing through
	 * transferForPrint.
	 */
	private static void print(String msg) {
		if (DEBUG) {
			Log.e(LogTag.BLUETOOTH, msg == null ? "" : OutputStringUtil.transferForPrint(msg));
		}
	}

	private void printSendAndReceive(byte[] cmd, String result, byte limit) {
		if (IS_PRINT_SEND_AND_RECEIVE) {
			Log.e(LogTag.BLUETOOTH,
					String.format("## CMD = %s, RESULT=  %s, limit = %s",
							cmd == null ? "null" : OutputStringUtil.transferForPrint(cmd),
							OutputStringUtil.transferForPrint(result),
							OutputStringUtil.toHexString(limit)));
		}
	}

	/**
	 * 初始化相关对象
	 */
	private void initThis() {
		// 只允许打开超时监听线程
		if (enableTimeout) {
			mTimeoutThread = new TimeoutThread();
			mTimeoutThread.setName("OBDTimeoutThread");
			mTimeoutThread.setDaemon(true);
			mTimeoutThread.start();
		}
		// Only ACL_DISCONNECTED produces output (a log line); the discovery and connection
		// broadcasts it also receives are ignored.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (!BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)
						&& BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
					print("### BluetoothDevice.ACTION_ACL_DISCONNECTED ###");
				}
			}
		};
		// 搜索开始
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		// One receiver is registered under five filters; the single unregisterReceiver in
		// onClearup removes all of them.
		getContext().registerReceiver(mBroadcastReceiver, filter);

		// 发现一个蓝牙设备
		filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		getContext().registerReceiver(mBroadcastReceiver, filter);

		// 搜索结束
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		getContext().registerReceiver(mBroadcastReceiver, filter);
		// 设备断开连接
		filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		getContext().registerReceiver(mBroadcastReceiver, filter);
		// 监听连接成功
		filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
		getContext().registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	public void onClearup() {
		Log.e(LogTag.BLUETOOTH, "## invoke onClearup");
		// Streams and socket are closed before the receiver and device are released.
		closeSocket();
		if (getContext() != null) {
			try {
				getContext().unregisterReceiver(mBroadcastReceiver);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			mBroadcastReceiver = null;
		}

		if (mBluetoothDevice != null) {
			disconnectDevice();
		}

		// cancel sets the stop flag and interrupts the thread, which ends its run loop.
		if (enableTimeout) {
			try {
				if (mTimeoutThread != null) {
					mTimeoutThread.cancel();
					mTimeoutThread = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 3 is the state value this class treats as connected in every check.
	 */
	@Override
	public boolean isConnected() {
		// 状态3表示已连接
		return getState() == 3;
	}

	@Override
	public void onConnectDevice(String mac, ConnectionPara connectionPara) {
		// Must run on the main thread; the blocking work is handed to a new thread at the end.
		NativeEnv.enforceMainThread();
		raiseOnConnectStart(mac);
		print("## [connectDevice], address: " + mac);
		// An existing connection is dropped first so the new socket does not overlap the old one.
		if (getState() == 3) {
			disconnectDevice();
		}
		print("## 蓝牙是否打开 =  " + getAdapter().isEnabled());
		print("## getAdapter().getState() =  " + getAdapter().getState());
		if (getAdapter().getState() != BluetoothAdapter.STATE_ON) {
			raiseOnFailedToConnect("蓝牙未打开!");
			return;
		}
		if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
			// 进行地址合法性验证
			print("## IllegalArguments: " + mac + "is not a valid Bluetooth address!");
			raiseOnFailedToConnect("无效的蓝牙设备地址");
			return;
		}
		// The fields below are set only after every check passes; the connect thread reads
		// mBluetoothDevice and mAddress.
		mBluetoothDevice = getAdapter().getRemoteDevice(mac);
		if (mBluetoothDevice == null) {
			print("## Remote device is not existent, address: " + mac);
			raiseOnFailedToConnect("Remote device is not existent, address: " + mac);
			return;
		}
		raiseOnConnecting(mac);
		mAddress = mac;
		mConnectionPara = connectionPara;
		startConnectThread();
	}

	private Thread mConnectThread;

	/**
	 * 启动连接线程
	 */
	private void startConnectThread() {
		print("## invoke startConnectThread");
		// Each call creates a new thread; the field keeps only the latest one so
		// onDisconnectDevice can interrupt it.
		mConnectThread = new Thread(runnable4Connect);
		mConnectThread.setName("BluetoothSocket");
		mConnectThread.start();
	}

	private Runnable runnable4Connect = new Runnable() {

		@Override
		public void run() {
			// Does nothing if the state already reports connected, for example when a second
			// connect follows a successful one.
			if (!isConnected()) {
				print("## Begin connecting, address: " + mAddress);
				BluetoothSocket socket = null;
				try {
					print("## 尝试创建sokcet");
					socket = createSocket(mBluetoothDevice);
					mBluetoothSocket = socket;
					if (mBluetoothSocket == null) {
						print("## 创建sokcet失败");
						throw new IOException("create sokcet failure");
					}
					print("## create sokcet ok!");
					// 连接蓝牙设备成功以后，取得连接的Stream,Read和Write方法只能进行阻塞读写
					synchronized (MSYNCSOCKET) {
						// connect blocks until the link is up or fails while this lock is held, so
						// other users of the lock wait until it returns.
						mBluetoothSocket.connect();
						mInputStream = mBluetoothSocket.getInputStream();
						mOutputStream = mBluetoothSocket.getOutputStream();
						if (mInputStream == null || mOutputStream == null) {
							print("## create Stream failure");
							// socket中建立的Stream仅当通过BluetoothSocket.connect()连接成功后，它才不为空，否则都应该视为异常
							throw new IOException();
						}
						print("## ## create Stream ok!");
						// Sends "ATI" and discards whatever is buffered before and right after
						// writing; a reply arriving later is not read here.
						wakeUp("ATI");

						// 休眠3000ms
						Thread.sleep(3000);
						// Success is reported only after the 3 second pause; an interrupt during
						// the pause lands in the catch and is reported as a failure.
						raiseOnConnected(mBluetoothDevice.getAddress());
					}
				} catch (Exception e) {
					// 经典蓝牙连接失败
					e.printStackTrace();
					print("## 经典蓝牙 - 连接失败，" + e.getMessage());
					// Any failure closes whatever streams or socket were opened and reports the
					// exception message, or a fixed text when it has none.
					closeSocket();
					String message = e.getMessage();
					raiseOnFailedToConnect(TextUtils.isEmpty(message) ? "连接失败" : e.getMessage()); // 处理失败
				}
			}
		}
	};

	@Override
	public void onDisconnectDevice() {
		NativeEnv.enforceMainThread();
		print("## invoke onDisconnectDevice");
		// Closing the socket and interrupting the connect thread first ends a pending connect
		// or settle pause, so the lock below is released promptly.
		Thread connectThread = mConnectThread;
		if (connectThread != null) {
			connectThread.interrupt();
		}
		BluetoothSocket pendingSocket = mBluetoothSocket;
		if (pendingSocket != null) {
			try {
				pendingSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		synchronized (MSYNCSOCKET) {
			closeSocket();
		}
		mBluetoothDevice = null;
	}

	/**
	 * 关闭Socket
	 */
	private void closeSocket() {
		// Closes output, input, then the socket, nulling each field; IOExceptions are printed and
		// ignored, so repeated calls only log.
		print("## invoke closeSocket");
		if (mOutputStream != null) {
			try {
				mOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mOutputStream = null;
		}
		if (mInputStream != null) {
			try {
				mInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mInputStream = null;
		}
		if (mBluetoothSocket != null) {
			try {
				mBluetoothSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mBluetoothSocket = null;
		}
	}

	/**
	 * Assumes both streams are open; it is called only from the connect thread right after they
	 * are obtained.
	 */
	private void wakeUp(final String wakeStr) {
		clearBuffer(mInputStream);
		try {
			mOutputStream.write(wakeStr.getBytes());
			mOutputStream.flush();
			clearBuffer(mInputStream);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 透传报文
	 * 
	 * @param msg 要发送的命令
	 * @param limit 结束标记符
	 * @return 命令返回的结果数据
	 */
	@Override
	public synchronized byte[] sendAndReceiveData(byte[] msg, byte limit) {
		byte[] result = null;
		print(String.format("## invoke sendAndReceiveData msg=%s, limit=%s",
				OutputStringUtil.transferForPrint(msg), OutputStringUtil.toHexString(limit)));
		try {
			if (getState() != 3) {
				throw new IOException("连接已断开");
			}
			StringBuilder builder = new StringBuilder();
			byte ch;
			int value = 0;
			String res = "";
			if (enableTimeout) {
				if (mTimeoutThread == null) {
					print("## sendAndReceiveData TimeoutThread is null!");
					return result;
				}
				// Armed before writing, so a stalled write or read counts toward the 15 second
				// timeout.
				mTimeoutThread.startCommand();
			}

			String aticmd = null;
			if (msg != null) {
				aticmd = new String(msg);
			}
			// Pending input is discarded only for a non-empty command, so recevieData (null
			// message) keeps bytes already buffered.
			if (!TextUtils.isEmpty(aticmd)) {
				clearBuffer(mInputStream);
			}

			/* 发送命令 */
			if (msg != null) {
				print("## [sendAndReceiveData] Before - write msg: " + new String(msg));
				mOutputStream.write(msg);
				mOutputStream.flush();
				print("## [sendAndReceiveData] After - write msg.");
			}

			/* 接收数据 */
			if (limit != 0) {
				print("## [sendAndReceiveData] Before - read msg.");
				value = mInputStream.read();
				// Leading zero bytes are skipped until a positive byte arrives; when the command
				// contains ATBOOT the first byte read is used as is.
				while (value < 1 && (aticmd == null || !aticmd.contains("ATBOOT"))) {
					value = mInputStream.read();
				}
				ch = (byte) value;
				// Collects bytes until the terminator, a zero byte or end of stream, excluding the
				// terminator; e.g. "41 0C 1A F8\r>" with limit '>' gives "41 0C 1A F8\r".
				while (value > 0 && ch != limit) {
					builder.append((char) ch);
					value = mInputStream.read();
					ch = (byte) value;
				}
				res = builder.toString();
				print("## [sendAndReceiveData] After - read msg: " + res);
				printSendAndReceive(msg, res, limit);
			}
			if (enableTimeout) {
				// endCommand blocks until the timeout thread notifies, keeping the two threads in
				// step.
				mTimeoutThread.endCommand();
			}
			result = res != null ? res.getBytes() : null;
		}
		catch (Exception e) {
			e.printStackTrace();
			// 处理接收数据异常
			synchronized (MSYNCSOCKET) {
				print("## [sendAndReceiveData] closeSocket-Error on sending or receiving data!");
				if (enableTimeout) {
					print("## [sendAndReceiveData] endCommand.");
					mTimeoutThread.endCommand();
				}
			}
			// Any error ends the connection: the socket is closed, the loss is reported and null
			// is returned.
			closeSocket();
			raiseOnConnectionLost();
		}
		return result;
	}

	/**
	 * Discards as many bytes as available() reported at the start, reading from mInputStream and
	 * stopping early at end of stream; below API 18 nothing is discarded.
	 */
	private void clearBuffer(InputStream input) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			try {
				int available = input.available();
				for (int i = 0; i < available; i++) {

					if (mInputStream.read() != -1) {
						continue;
					}
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				printError("## invoke clearBuffer 发生异常:" + e.getMessage());
			}
		}
	}

	/**
	 * 与OBD通信(报文接收完成字节)
	 * 
	 * @param msg 命令报文
	 * @param limit 报文接收完成字节(为0则表示无需接收)
	 * @return 接收到的报文
	 */
	public String sendAndReceive(String msg, byte limit) {
		print("## [sendAndReceive] Send message: " + msg);
		// msg must not be null; returns the trimmed reply, or null after a failure.
		byte[] r = sendAndReceiveData(msg.getBytes(), limit);
		String result = r == null ? null : new String(r);
		print("##[sendAndReceive] Received message: " + result);
		if (result != null) {
			result = result.trim();
		}
		return result;
	}

	@Override
	public synchronized String getATIresponse(byte[] msg, byte limit) {
		String result = null;
		try {
			if (getState() == 3) {
				/* 初始化变量 */
				StringBuilder builder = new StringBuilder();
				byte ch;
				int value = 0;
				if (enableTimeout) {
					if (mTimeoutThread == null) {
						print("sendAndReceiveData TimeoutThread is null!");
						return result;
					}
					mTimeoutThread.startCommand();
				}

				if (msg != null && msg.length > 0) {
					clearBuffer(mInputStream);
				}

				/* 发送命令 */
				if (msg != null) {
					print("[sendAndReceiveData] Before - write msg: " + new String(msg));
					mOutputStream.write(msg);
					mOutputStream.flush();
					print("[sendAndReceiveData] After - write msg.");
				}
				/* 接收数据 */
				if (limit != 0) {
					print("[sendAndReceiveData] Before - read msg.");
					value = mInputStream.read();
					ch = (byte) value;
					while (value > 0 && ch != limit) {
						builder.append((char) ch);
						result = builder.toString();
						if (result.contains("MAPBAR4\r") || result.contains("BLV3.0\r")) {
							break;
						}
						value = mInputStream.read();
						ch = (byte) value;
					}
					result = builder.toString();
					print("[sendAndReceiveData] After - read msg: " + result);
					if (msg != null) {
						print("CMD: " + new String(msg) + "RESULT: " + result);
					}
				} else {
					// Send-only calls return an empty string.
					result = "";
				}
				if (enableTimeout) {
					mTimeoutThread.endCommand();
				}
				return result;
			}
			// Reached only when not connected, so the check below returns null without raising a
			// connection loss; raiseOnConnectionLost is reached only after the catch.
			print("[sendAndReceiveData] InputStream or OutputStream is null!");
			if (getState() != 3) {
				return result;
			}
		} catch (Exception e) {
			// 处理接收数据异常
			print("## [sendAndReceiveData] Error on sending or receiving data!");
			e.printStackTrace();
			synchronized (MSYNCSOCKET) {
				// Unlike sendAndReceiveData, this failure path also clears the device reference.
				mBluetoothDevice = null;
				if (enableTimeout) {
					mTimeoutThread.endCommand();
				}
			}
			closeSocket();
		}
		raiseOnConnectionLost();

		return result;
	}

	/**
	 * Recevie data by limit
	 * 
	 * @param limit 结束标记符
	 */
	@Override
	public String recevieData(byte limit) {
		// A null message reads without writing or clearing the buffer.
		byte[] r = sendAndReceiveData(null, limit);
		String result = r == null ? null : new String(r);
		print("## [recevieData] Received message: " + result);
		if (result != null) {
			result = result.trim();
		}
		return result;
	}

	/**
	 * 超时监听线程
	 */
	private static class TimeoutThread extends Thread {
		/** 线程间同步锁 */
		private static final String MTIMEOUTSYNC = "MTIMEOUTSYNC";
		/**
		 * 用于线程间的交互，若值为true，则表示发送命令后，需要根据有无数据返回决定是否关闭Socket
		 */
		public boolean mNeedCloseSocket = false;
		/**
		 * 用于停止线程
		 */
		private boolean mNeedStop = false;
		/**
		 * 是否正在等待命令返回
		 */
		private boolean mWaitForCommand = false;

		/**
		 * 启动超时监听线程
		 */
		@Override
		public synchronized void start() {
			print("TimeoutThread starting...");
			// Starting true has no effect until startCommand sets mWaitForCommand.
			mNeedCloseSocket = true;
			mNeedStop = false;
			super.start();
		}

		@Override
		public void run() {
			// Thread.run without a Runnable does nothing.
			super.run();
			print("TimeoutThread statted now");
			// On each pass the thread notifies waiters and then waits with no limit; when woken
			// with a command pending, it waits up to OBD_COMMAND_TIMEOUT and disconnects through
			// BluetoothManager on the main thread if the flag is still set.
			while (!mNeedStop) {

				synchronized (MTIMEOUTSYNC) {
					try {
						if (mNeedStop) {
							break;
						}
						if (mWaitForCommand) {
							// wait releases the lock so endCommand can clear the flag and notify.
							// A reply after 2 s leaves mNeedCloseSocket false and nothing happens;
							// 15 s of silence leaves it true and the device is disconnected.
							MTIMEOUTSYNC.wait(OBD_COMMAND_TIMEOUT);
							if (mNeedCloseSocket) {
								print("TimeoutThread timeout!!!!");
								print("TimeoutThread before disconnect device!");
								BluetoothManager.getInstance().disconnectDeviceInMainThread();
								print("TimeoutThread after disconnect device!");
							}
						}
						// Wakes an endCommand caller that is waiting after clearing the flags.
						MTIMEOUTSYNC.notifyAll();
						MTIMEOUTSYNC.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * 在分析动作进行时，监听线程处于等待状态
		 */
		public void startCommand() {
			print("## startCommand");
			synchronized (MTIMEOUTSYNC) {
				mWaitForCommand = true;
				mNeedCloseSocket = true;
				// Wakes the thread from its unbounded wait so it enters the timed wait.
				MTIMEOUTSYNC.notifyAll();
			}
		}

		/**
		 * 当分析动作结束时，应终止监听线程的等待状态，这意味着防止线程在步长之前得到了反馈
		 */
		public void endCommand() {
			print("## endCommand");
			synchronized (MTIMEOUTSYNC) {
				mWaitForCommand = false;
				mNeedCloseSocket = false;
				MTIMEOUTSYNC.notifyAll();
				try {
					// Holds the caller until the timeout thread reaches its notifyAll, so the
					// thread has seen the cleared flags before the next command.
					MTIMEOUTSYNC.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void cancel() {
			print("## cancel TimeoutThread");
			mNeedCloseSocket = false;
			mNeedStop = true;
			// The interrupt breaks any wait; run swallows the exception and its loop sees
			// mNeedStop.
			interrupt();
		}
	}

	@Override
	public boolean sendData(String msg) {
		print("## [sendData] Send message: " + msg);
		byte[] sendBytes = msg.getBytes();
		// With limit 0 nothing is read; true when the write succeeded, false when not connected or
		// after any failure.
		return sendAndReceiveData(sendBytes, (byte) 0) != null;
	}

	@Override
	public boolean sendData(byte[] msg) {
		print("## [sendData] Send byte: " + msg);
		// Same as the string form, but takes the bytes as given.
		return sendAndReceiveData(msg, (byte) 0) != null;
	}

}
