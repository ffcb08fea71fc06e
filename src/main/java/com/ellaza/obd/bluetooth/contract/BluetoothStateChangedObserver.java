/*
 * Listens for system Bluetooth adapter state broadcasts and passes each transition to one optional
 * callback, as raw integers and as readable strings. start registers the receiver with a context
 * and stop unregisters it. The hasStart flag turns a repeated start or stop into a no-op. stop has
 * to be given a context that can unregister what start registered.
 */
package com.ellaza.obd.bluetooth.contract;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.obd.bluetooth.utils.BluetoothAdapterUtil;
import com.ellaza.obd.bluetooth.utils.OutputStringUtil;

/**
 * 蓝牙状态改变
 *
 *
 */
public class BluetoothStateChangedObserver {

	private final static String TAG = "StateChangedObserver";
	/**
	 * True between a start that registered the receiver and the next stop, so the receiver is
	 * never registered or unregistered twice.
	 */
	private boolean hasStart;
	/**
	 * May be null or replaced at any time, because each broadcast reads it afresh.
	 */
	private StateChangedCallback stateChangedCallback;
	
	public static interface StateChangedCallback {
		
		public void onStateChanged(int fromState, int toState, String fromStateString, String toStateString);
	}
	
	
	private static void print(String string) {
		// A null message is logged as an empty string instead of being passed to the formatter.
		Log.e(LogTag.BLUETOOTH,(string == null? "" :  OutputStringUtil.transferForPrint(string)));
	}

	

	
	public void setStateChangedCallback(StateChangedCallback stateChangedCallback) {
		this.stateChangedCallback = stateChangedCallback;
	}

	/**
	 * 开始监听
	 * @param context
	 */
	public void start(Context context) {
		// A null context is rejected even when the receiver is already registered.
		if(context == null) {
			throw new NullPointerException();
		}
		if (!hasStart) {
			IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
			context.registerReceiver(stateChangeBroadcastReceiver, filter);
			hasStart = true;
		}
	}
	
	/**
	 * 停止监听
	 * @param context
	 */
	public void stop(Context context) {
		if(hasStart) {
			// The context is checked only when a receiver is registered, so stop(null) before any
			// start does nothing.
			if(context == null) {
				throw new NullPointerException();
			}			
			context.unregisterReceiver(stateChangeBroadcastReceiver);
			hasStart = false;
		}
	}
	
	private BroadcastReceiver stateChangeBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// If an extra is missing, the state defaults to STATE_OFF, so the callback still
				// gets a valid state code.
				int curState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
				int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);
				if(stateChangedCallback != null) {
					stateChangedCallback.onStateChanged(previousState, curState, BluetoothAdapterUtil.stateToStirng(previousState), BluetoothAdapterUtil.stateToStirng(curState));									
				}
			}
		}
	};
	
}
