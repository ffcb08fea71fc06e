/*
 * Turns a GATT link into a blocking byte channel. After connect, callbacks advance in order:
 * connection, service discovery, choosing characteristics, and writing the notification
 * descriptor. Only then does onReady report onConnected. Any failure along the way goes to
 * onDisconnected, which closes and reports either lost or failed. Writes are split into 20-byte
 * packets, each awaited until onCharacteristicWrite signals. Notifications append to mBuffer and
 * wake readers, which drain it up to a terminator byte. All shared state is guarded by mLock, and
 * mClosed lets close or clearLock abort any waiting thread.
 */
package com.ellaza.obd.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.SystemClock;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.obd.bluetooth.contract.ConnectionCallback;
import com.ellaza.obd.bluetooth.contract.ConnectionPara;
import com.ellaza.obd.bluetooth.utils.OutputStringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

/**
 * BLE透传通道：通过GATT连接OBD盒子，向可写特征写命令，从通知特征接收应答。<br/>
 * 服务发现后选用第一个同时带有可写特征和通知（或指示）特征的服务；
 * 通知打开后才算连接成功。收到的数据先进入缓冲区，由读取方法按结束字节取出。
 */
public class BleConnectionChannelExtra {

	/** Client Characteristic Configuration描述符，用于打开通知 */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** 单包最大数据长度（默认MTU 23减去3字节头） */
	private static final int MAX_PACKET_SIZE = 20;

	/** 每包写入等待确认的时长 */
	private static final long WRITE_TIMEOUT = 3000;

	/** readBufferBytes等待数据的时长 */
	private static final long READ_TIMEOUT = 15 * 1000;

	private final Context mContext;

	private final BluetoothAdapter mAdapter;

	private final ConnectionCallback mCallback;

	/** 保护以下字段，并用于等待应答数据和写入确认 */
	private final Object mLock = new Object();

	/**
	 * Received bytes not yet read. Cleared on connect, on close and before every write, so a reply
	 * is never mixed with leftover data.
	 */
	private final ArrayDeque<Byte> mBuffer = new ArrayDeque<Byte>();

	/**
	 * Callbacks compare their gatt with this field to ignore events from a connection that has
	 * been closed or replaced.
	 */
	private BluetoothGatt mGatt;

	private BluetoothGattCharacteristic mWriteCharacteristic;

	private String mAddress;

	/**
	 * Volatile because isConncected reads it without taking mLock. It is set true only in onReady.
	 */
	private volatile boolean mConnected = false;

	/** 为true时等待中的读写立即以IOException结束 */
	private boolean mClosed = true;

	/**
	 * Set by onCharacteristicWrite together with mWriteStatus. writePacket resets it before each
	 * packet.
	 */
	private boolean mWriteDone = false;

	private int mWriteStatus = BluetoothGatt.GATT_SUCCESS;

	public BleConnectionChannelExtra(Context context, BluetoothAdapter adapter, ConnectionCallback callback) {
		this.mContext = context;
		this.mAdapter = adapter;
		this.mCallback = callback;
	}

	/**
	 * 发起连接，结果经ConnectionCallback回调：onConnecting，随后onConnected或onConnectionFailed
	 */
	public void connect(String address, ConnectionPara connectionPara) throws IOException {
		// Drops any earlier connection first. Threads still waiting on it wake and fail.
		close();
		BluetoothDevice device = mAdapter.getRemoteDevice(address);
		synchronized (mLock) {
			mAddress = address;
			mClosed = false;
			mBuffer.clear();
		}
		// Reported outside the lock, so the callback cannot block GATT callbacks that need mLock.
		mCallback.onConnecting(address);
		// 持锁连接，使GATT回调在mGatt赋值之后才处理
		synchronized (mLock) {
			// autoConnect is false, so this is a direct connection attempt rather than a
			// background one.
			mGatt = BleHelper.connectGatt(device, mContext, false, mGattCallback);
			if (mGatt == null) {
				// Marking closed makes later reads and writes fail at once instead of waiting.
				mClosed = true;
				throw new IOException("connectGatt failed: " + address);
			}
		}
	}

	public boolean isConncected() {
		return mConnected;
	}

	/**
	 * 唤醒所有等待应答或写入确认的线程，使其以IOException结束
	 */
	public void clearLock() {
		synchronized (mLock) {
			mClosed = true;
			mLock.notifyAll();
		}
	}

	/**
	 * 断开并关闭GATT连接；之后不再有任何回调
	 */
	public void close() {
		// The gatt is taken out under the lock, but disconnect and close run outside it.
		BluetoothGatt gatt;
		synchronized (mLock) {
			gatt = mGatt;
			mGatt = null;
			mWriteCharacteristic = null;
			mConnected = false;
			mClosed = true;
			mBuffer.clear();
			// Waiting readers and writers wake, see mClosed and throw IOException.
			mLock.notifyAll();
		}
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
	}

	/**
	 * 丢弃缓冲区中未读的数据后发送msg
	 */
	public void write(byte[] msg) throws IOException, TimeoutException {
		synchronized (mLock) {
			mBuffer.clear();
		}
		// For example, a 45-byte message goes out as packets at offsets 0, 20 and 40, of sizes 20,
		// 20 and 5. Each packet must be acknowledged before the next is sent.
		for (int offset = 0; offset < msg.length; offset += MAX_PACKET_SIZE) {
			writePacket(Arrays.copyOfRange(msg, offset, Math.min(msg.length, offset + MAX_PACKET_SIZE)));
		}
		// Reached only when every packet was acknowledged. A failing packet throws before this
		// point.
		mCallback.onWriteMessage(msg);
	}

	/**
	 * 发送msg，应答之后由readBufferBytes读取
	 */
	public void sendData(byte[] msg) throws IOException, TimeoutException {
		write(msg);
	}

	/**
	 * 读取缓冲区中直到结束字节limit的数据（不含limit），最多等待15秒
	 */
	public byte[] readBufferBytes(byte limit) throws IOException, TimeoutException {
		return readUntil(limit, READ_TIMEOUT, false);
	}

	/**
	 * 发送msg并等待以limit结束的应答（不含limit），超过timeout毫秒抛出TimeoutException
	 */
	public byte[] sendAndReceive(byte[] msg, byte limit, int timeout) throws IOException, TimeoutException {
		write(msg);
		return readUntil(limit, timeout, false);
	}

	/**
	 * 发送查询版本一类的命令：其应答不一定以limit结束，超时时返回已收到的数据
	 */
	public byte[] getATIresponse(byte[] msg, byte limit, int timeout) throws IOException, TimeoutException {
		write(msg);
		return readUntil(limit, timeout, true);
	}

	private void writePacket(byte[] packet) throws IOException, TimeoutException {
		synchronized (mLock) {
			// Writes are refused until onReady has run and a write characteristic has been chosen.
			if (!mConnected || mClosed || mGatt == null || mWriteCharacteristic == null) {
				throw new IOException("BLE channel is not connected");
			}
			// Reset before issuing the write, so an acknowledgement from an earlier packet is not
			// taken for this one.
			mWriteDone = false;
			mWriteCharacteristic.setValue(packet);
			if (!mGatt.writeCharacteristic(mWriteCharacteristic)) {
				throw new IOException("writeCharacteristic failed");
			}
			// The deadline is fixed per packet. The loop re-checks after each wait because wait
			// can return early, on any notifyAll or spuriously.
			long deadline = SystemClock.elapsedRealtime() + WRITE_TIMEOUT;
			while (!mWriteDone) {
				if (mClosed) {
					throw new IOException("BLE channel closed");
				}
				long left = deadline - SystemClock.elapsedRealtime();
				if (left <= 0) {
					throw new TimeoutException("write timeout");
				}
				waitLock(left);
			}
			// The acknowledgement can still carry a failure status, which is turned into an
			// IOException.
			if (mWriteStatus != BluetoothGatt.GATT_SUCCESS) {
				throw new IOException("write failed, status=" + mWriteStatus);
			}
		}
	}

	/**
	 * 从缓冲区取数据直到limit；0字节被忽略
	 * 
	 * @param partialOnTimeout 为true时超时返回已取到的数据，否则抛出TimeoutException
	 */
	private byte[] readUntil(byte limit, long timeout, boolean partialOnTimeout) throws IOException, TimeoutException {
		// Collects bytes across several waits, since a reply can arrive over many notifications.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long deadline = SystemClock.elapsedRealtime() + timeout;
		synchronized (mLock) {
			while (true) {
				while (!mBuffer.isEmpty()) {
					byte b = mBuffer.poll();
					// The terminator ends the read and is not included in the result.
					if (b == limit) {
						return out.toByteArray();
					}
					// Zero bytes are dropped rather than copied into the result.
					if (b != 0) {
						out.write(b);
					}
				}
				// Buffered data is drained before this check, so bytes that arrived before a close
				// are still consumed. The read fails only when it still needs more.
				if (mClosed || !mConnected) {
					throw new IOException("BLE channel closed");
				}
				// The deadline is computed once, so each wait covers only the remaining time. For
				// example, with a 2000 ms timeout, a wait that began at 1500 ms lasts at most 500
				// ms.
				long left = deadline - SystemClock.elapsedRealtime();
				if (left <= 0) {
					if (partialOnTimeout) {
						return out.toByteArray();
					}
					throw new TimeoutException("no response ending with " + OutputStringUtil.toHexString(limit)
							+ ", received: " + OutputStringUtil.transferForPrint(out.toByteArray()));
				}
				waitLock(left);
			}
		}
	}

	/** 调用时须持有mLock */
	private void waitLock(long millis) throws InterruptedIOException {
		try {
			mLock.wait(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers further up can still see the interruption.
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("interrupted while waiting");
		}
	}

	/**
	 * 连接失败或断开：关闭GATT，已连接过的报告连接丢失，否则报告连接失败
	 */
	private void onDisconnected(BluetoothGatt gatt) {
		boolean wasConnected;
		String address;
		synchronized (mLock) {
			// After close, mGatt is null, so late callbacks from a closed or replaced GATT return
			// here without effect.
			if (gatt != mGatt) {
				return;
			}
			// Captured before close, which resets mConnected to false.
			wasConnected = mConnected;
			address = mAddress;
		}
		// Callbacks run after close and outside the lock, so a listener may call connect again.
		close();
		if (wasConnected) {
			mCallback.onConnectionLost();
		} else {
			mCallback.onConnectionFailed(address);
		}
	}

	private void onReady(BluetoothGatt gatt) {
		String address;
		synchronized (mLock) {
			if (gatt != mGatt) {
				return;
			}
			// The only place the channel becomes connected. Reads and writes depend on this flag.
			mConnected = true;
			address = mAddress;
		}
		print("## BLE通道就绪 " + address);
		mCallback.onConnected(address);
	}

	/**
	 * 选定收发特征并打开通知；没有合适的服务时按连接失败处理
	 */
	private void setupCharacteristics(BluetoothGatt gatt) {
		for (BluetoothGattService service : gatt.getServices()) {
			BluetoothGattCharacteristic writeChar = null;
			BluetoothGattCharacteristic notifyChar = null;
			for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
				int p = c.getProperties();
				// Takes the first write-capable and the first notify-capable characteristic in
				// each service. One characteristic can fill both roles.
				if (writeChar == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
						| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
					writeChar = c;
				}
				if (notifyChar == null && (p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
						| BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
					notifyChar = c;
				}
			}
			if (writeChar != null && notifyChar != null) {
				print("## BLE服务 " + service.getUuid() + " 写特征 " + writeChar.getUuid() + " 通知特征 " + notifyChar.getUuid());
				synchronized (mLock) {
					mWriteCharacteristic = writeChar;
				}
				// This only enables delivery on the phone side. Writing the descriptor is what
				// asks the peripheral to send.
				gatt.setCharacteristicNotification(notifyChar, true);
				BluetoothGattDescriptor descriptor = notifyChar.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
				if (descriptor == null) {
					// Without the configuration descriptor, the channel is treated as ready at
					// once.
					onReady(gatt);
				} else {
					// Notification is preferred when the characteristic supports both notification
					// and indication.
					boolean notify = (notifyChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
					descriptor.setValue(notify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
							: BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
					if (!gatt.writeDescriptor(descriptor)) {
						onDisconnected(gatt);
					}
				}
				// Stops at the first suitable service. Later services are never examined.
				return;
			}
		}
		print("## 没有找到可收发数据的BLE服务");
		onDisconnected(gatt);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			print("## onConnectionStateChange status=" + status + " newState=" + newState);
			// A successful connection leads to service discovery. onServicesDiscovered continues
			// the setup.
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				if (!gatt.discoverServices()) {
					onDisconnected(gatt);
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
				onDisconnected(gatt);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				setupCharacteristics(gatt);
			} else {
				onDisconnected(gatt);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				onReady(gatt);
			} else {
				onDisconnected(gatt);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			synchronized (mLock) {
				mWriteDone = true;
				mWriteStatus = status;
				mLock.notifyAll();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] value = characteristic.getValue();
			if (value == null || value.length == 0) {
				return;
			}
			synchronized (mLock) {
				// Data from a stale GATT is dropped so it cannot end up in the current reply.
				if (gatt != mGatt) {
					return;
				}
				for (byte b : value) {
					mBuffer.add(b);
				}
				mLock.notifyAll();
			}
			// Reports the raw packet outside the lock, after it is already queued for readers.
			mCallback.onReadMessage(value);
		}
	};

	private static void print(String msg) {
		// Logs at error level after escaping control characters so replies containing \r stay on
		// one line.
		Log.e(LogTag.BLUETOOTH, OutputStringUtil.transferForPrint(msg));
	}
}
