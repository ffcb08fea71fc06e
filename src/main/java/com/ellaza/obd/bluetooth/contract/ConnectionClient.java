/*
 * Base for a Bluetooth device connection. It owns the numeric connection state and the outer state
 * callback, while subclasses implement the transport in onConnectDevice, onDisconnectDevice,
 * onClearup and the send/receive methods. The final connectDevice and disconnectDevice wrap those
 * hooks with state changes and callbacks. Subclasses report progress through the raise methods,
 * which move the state among 0, 1, 2 and 3. The adapter and the context are held weakly, so
 * getAdapter and getContext can return null once the caller drops them.
 */
package com.ellaza.obd.bluetooth.contract;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.obd.bluetooth.utils.OutputStringUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeoutException;

/**
 * 连接蓝牙客户木
 *
 *
 */
public abstract class ConnectionClient {
	
	private static final String TAG = ConnectionClient.class.getSimpleName();
	
    /**
     * Lock that guards reads and writes of mConnectionState.
     */
    private final Object mConnectionStateSyncObject = new Object();
	
    private WeakReference<BluetoothAdapter> mBluetoothAdapter;
    
    private WeakReference<Context> contextWeakReference;
    
    protected StateChangedCallback mCallbackOuter;
    
    /**
     * 0 after failure or loss, 1 after connect start, 2 while connecting, 3 once connected.
     */
    private int mConnectionState = 0;
	
    public ConnectionClient(Context context, BluetoothAdapter bluetoothAdapter){
    	if(context == null){
    		throw new NullPointerException();
    	}if(bluetoothAdapter == null){
    		throw new NullPointerException();
    	} 
    	mBluetoothAdapter = new WeakReference<BluetoothAdapter>(bluetoothAdapter);
    	contextWeakReference = new WeakReference<Context>(context);
    }
    
	public void setStateChanggeListener(StateChangedCallback callback){
		mCallbackOuter = callback;
	}
	
	protected BluetoothAdapter getAdapter(){
		return mBluetoothAdapter == null? null:mBluetoothAdapter.get();
	}
	
	public Context getContext(){
		return contextWeakReference == null? null : contextWeakReference.get();
	}
	
	public int getState(){
		synchronized (mConnectionStateSyncObject) {
			return mConnectionState;
		}
	}

	protected void setState(int state){
		// Unlocked fast path; the check is repeated under the lock because another thread may
		// change the state between the two checks.
		if (mConnectionState == state){
			return;
		}
		synchronized (mConnectionStateSyncObject) {
			if (mConnectionState == state){
				return;
			}
			printf(String.format("## 自定义蓝牙连接状态,从 %s 更改为 %s",CustomConnectionState.toString(mConnectionState),CustomConnectionState.toString(state)));
			mConnectionState = state;
		}
	}
	
	protected void raiseOnFailedToConnect(String macAdress){
		// Failure is reported only if the state is not already 0, so repeated failures notify the
		// callback only once.
		if(getState()!= 0){
			setState(0);
			if(mCallbackOuter != null){
				mCallbackOuter.onConnectionFailed(macAdress);
			}
		}
	}
	
	protected void raiseOnConnectStart(String macAdress){
		printf("## raiseOnConnectStart address "+macAdress);
		// The callback runs before the state becomes 1, so a listener calling getState still sees
		// the old value.
		if(mCallbackOuter != null){
			mCallbackOuter.onConnectStart(macAdress);
		}
		setState(1);
	}
	
	protected void raiseOnConnecting(String macAdress){
		printf("## raiseOnConnectStart address "+macAdress);
		if(mCallbackOuter != null){
			mCallbackOuter.onConnecting(macAdress);
		}
		setState(2);
	}
	
	protected void raiseOnConnected(String macAdress){
		// The state is set before the callback, so a listener already sees 3.
		setState(3);
		if(mCallbackOuter != null){
			mCallbackOuter.onConnected(macAdress);
		}
	}
	
	protected void raiseOnConnectionLost(){
		printf("## raiseOnConnectionLost state="+getState());
		// The callback runs before the reset to 0, and a second call after the reset does nothing.
		if(getState() != 0){
			if(mCallbackOuter != null){
				mCallbackOuter.onConnectionLost();
			}
			setState(0);
		}
	}
	
	private void printf(String str){
		Log.e(LogTag.BLUETOOTH, OutputStringUtil.transferForPrint(str));
	}
	
	protected void printError(String str){
		Log.e(LogTag.BLUETOOTH, OutputStringUtil.transferForPrint(str));
	}
	
	//连接
	public final void connectDevice(String macAdress,ConnectionPara mConnectionPara){
		printf("## connectDevice address is "+macAdress);
		// Tested before raiseOnConnectStart, which would overwrite the connecting state with 1.
		if(getState() == 2){
			printf("## 已经在连接中，无需再次连接,本次终止");
			return;
		}
		// Otherwise the start event and state 1 are raised even when the address turns out to be null.
		raiseOnConnectStart(macAdress);
		if(macAdress == null){
			printf("## connectDevice address is null");
			return ;
		}
		onConnectDevice(macAdress,mConnectionPara);
	}
	//断开连接
	public final void disconnectDevice(){
		// Subclass teardown runs first; loss is reported afterwards, and only if the state was not
		// already 0.
		onDisconnectDevice();
		raiseOnConnectionLost();
	}
	//清理
	public final void clearup(){
		// Delegates cleanup to the subclass without changing the connection state or calling the
		// callback.
		onClearup();
	}
	//发送字符串
	abstract public boolean sendData(String sMsg) throws IOException, TimeoutException ;
	//发送字节数组
	abstract public boolean sendData(byte[] bArray) throws IOException, TimeoutException ;
	//接收数据
	abstract public String recevieData(byte timeout) throws IOException, TimeoutException ;
	//发送并接收数据
	abstract public byte[] sendAndReceiveData(byte[] bArray, byte timeout) throws IOException, TimeoutException ;
	//根据AT命令获取返回结果
	abstract public String getATIresponse(byte[] bArray,byte timeout) throws IOException, TimeoutException ;

	abstract public  void onClearup();
	
	abstract public  void onConnectDevice(String macAdress,ConnectionPara mConnectionPara);
	
	abstract protected  void onDisconnectDevice();
	
	/**
	 * Returns the runtime subclass name, for example to tell the classic client from the BLE
	 * client.
	 */
	public String getClassString(){
		return getClass().getSimpleName();
	}
	
	/**
     * Return true if the connection is alive and ready for communication.
     */
    abstract public boolean isConnected();
}
