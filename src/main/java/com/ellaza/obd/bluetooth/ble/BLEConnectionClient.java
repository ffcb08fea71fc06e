/*
 * Adapts a BLE channel to the ConnectionClient contract. Connection attempts go to the channel.
 * Their outcome comes back through the inner callback and is forwarded to the base class raise
 * methods. Command exchanges are delegated to the channel with a 15-second timeout. The channel is
 * built once in the constructor and shared by every call, and sendAndReceiveData is synchronized
 * to keep one request and its reply together.
 */
package com.ellaza.obd.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.obd.bluetooth.contract.ConnectionCallback;
import com.ellaza.obd.bluetooth.contract.ConnectionClient;
import com.ellaza.obd.bluetooth.contract.ConnectionPara;
import com.ellaza.obd.bluetooth.utils.OutputStringUtil;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class BLEConnectionClient extends ConnectionClient {

	private static final String TAG = "BLE";
	
	/** 收发数据超时时间 */
	private static final int TIMEOUT = 1000 * 15;
	private BleConnectionChannelExtra blueToothConnectionBLE;

	public BLEConnectionClient(Context context , BluetoothAdapter bluetoothAdapter) {
		super(context , bluetoothAdapter);
		blueToothConnectionBLE = new BleConnectionChannelExtra(context , bluetoothAdapter , new MyInnerConnectionCallback());
	}

	@Override
	public void onConnectDevice(String address, ConnectionPara connectionPara) {
		try {
			// Only an exception thrown here is reported as a failure; connected, connecting, lost
			// and failed events otherwise arrive through MyInnerConnectionCallback.
			blueToothConnectionBLE.connect(address , connectionPara);
		} catch (Exception e) {
			e.printStackTrace();
			print("## 连接异常");
			raiseOnFailedToConnect(address);
		}
		
	}

	private class MyInnerConnectionCallback implements ConnectionCallback {

		/**
		 * Raw write and read events are ignored; data reaches callers through the blocking
		 * sendAndReceiveData, recevieData and getATIresponse calls instead.
		 */
		@Override
		public void onWriteMessage(byte[] buffer) {
			
		}

		@Override
		public void onReadMessage(byte[] buffer) {
			
		}

		@Override
		public void onConnectionLost() {
			BLEConnectionClient.this.raiseOnConnectionLost();
		}

		@Override
		public void onConnected(String address) {
			BLEConnectionClient.this.raiseOnConnected(address);
		}

		@Override
		public void onConnectionFailed(String address) {
			BLEConnectionClient.this.raiseOnFailedToConnect(address);
		}

		@Override
		public void onConnecting(String address) {
			BLEConnectionClient.this.raiseOnConnecting(address);
		}

	}

	@Override
	public void onDisconnectDevice() {
		// State 0 is treated as already disconnected, yet connection lost is still raised so
		// listeners get the event on every call.
		if(getState() == 0){
			print("## 连接已经被终止，无需再次终止");
			raiseOnConnectionLost();
			return;
		}
		
		// The lock is cleared before close, and listeners are told only after the channel is
		// closed.
		blueToothConnectionBLE.clearLock();
		print("## invoke disconnectDevice");
		blueToothConnectionBLE.close();
		raiseOnConnectionLost();
	}
	
	/**
	 * @param msg 发送指令
	 * @param limit 接收的长度
	 * @return byte[] 接收到的数据
	 * @throws IOException 
	 * @throws TimeoutException 
	 */
	@Override
	public synchronized byte[] sendAndReceiveData(byte[] msg, byte limit) throws IOException, TimeoutException{
		byte []bs = null;
		if (blueToothConnectionBLE == null) {
			return null;
		} else if (limit == 0) {
			// A limit of 0 means write without waiting and return an empty array; a null msg reads
			// up to limit bytes already buffered, otherwise the message is sent and the reply
			// awaited up to TIMEOUT.
			blueToothConnectionBLE.write(msg);
			bs = new byte[0];
		} else {
			bs = msg == null?blueToothConnectionBLE.readBufferBytes(limit)
				: blueToothConnectionBLE.sendAndReceive(msg , limit , TIMEOUT);
		}
		return bs;
	}
	
	@Override
	public String recevieData(final byte limit) throws IOException, TimeoutException{
		Log.e(LogTag.BLUETOOTH, String.format("## start invoke recevieData  limit=%s", OutputStringUtil.toHexString(limit)));
		// Passing null makes sendAndReceiveData read buffered bytes only; the bytes are decoded
		// with the platform default charset and trimmed.
		byte[] bts = sendAndReceiveData(null,limit);
		String result = new String(bts);
		if(result!=null)
			result = result.trim();
		Log.e(LogTag.BLUETOOTH, String.format("## end invoke recevieData limit=%s, Received message: %s, bytes=%s",String.valueOf(limit), result, OutputStringUtil.toHexString(bts)));
		return result;
	}
	
	@Override
	public String getATIresponse(byte[] msg, byte limit) throws IOException,
			TimeoutException{
		String msgTmp =  OutputStringUtil.toHexString(msg);
		Log.e(LogTag.BLUETOOTH, String.format("## invoke getATIresponse msg=%s,  limit=%s",msgTmp,OutputStringUtil.toHexString(limit)));
		if (blueToothConnectionBLE == null) {
			return null;
		} else if (limit == 0) {
			// Unlike sendAndReceiveData, a limit of 0 here sends nothing and returns an empty
			// string.
			return "";
		} else if (msg == null) {
			byte[] bts = blueToothConnectionBLE.readBufferBytes(limit);
			return new String(bts);
		} else {
			byte[] bts = blueToothConnectionBLE.getATIresponse(msg, limit, TIMEOUT);
			return new String(bts);
		}
	}
	
	@Override
	public boolean sendData(String msg) throws IOException, TimeoutException {
		// Strings are encoded with the platform default charset.
		return sendData(msg == null ? null : msg.getBytes());
	}
	
	@Override
	public boolean sendData(byte[] msg) throws IOException, TimeoutException {
		
		String msgTmp = OutputStringUtil.toHexString(msg);
		Log.e(LogTag.BLUETOOTH, String.format("## invoke sendData msg = %s,len=%s",msgTmp , msg.length));

		blueToothConnectionBLE.sendData(msg);
		// Returns true whenever the channel call does not throw.
		return true;
	}

	/**
	 *  关闭连接通道
	 */
	@Override
	public void onClearup() {
		Log.e(LogTag.BLUETOOTH, "## invoke onClearup");
		if (blueToothConnectionBLE != null) {
			blueToothConnectionBLE.close();
		}
	}
	
	@Override
	public boolean isConnected() {
		return blueToothConnectionBLE != null && blueToothConnectionBLE.isConncected();
	}

	private void print(final String str) {
		String tmp = str;
		if(str == null){
			tmp = "";
		}
		Log.e(LogTag.BLUETOOTH, tmp);
	}

}
