package com.ellaza.obd.bluetooth.contract;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.obd.bluetooth.utils.BluetoothAdapterUtil;

import java.lang.ref.WeakReference;

/**
 * Drives the Bluetooth adapter toward the on state. tryEnableBluetooth asks the adapter to enable,
 * then this object posts itself to a Handler every 300 ms and run polls isEnabled. On success
 * polling stops and onSuccess runs 500 ms later. More than 100 polls end with the system enable
 * request shown to the user, then onFailure. number counts polls and is reset by stopCheck, which
 * every new attempt calls first. The Handler is bound to the constructing thread's Looper, so
 * polls and callbacks run on that thread.
 */
public class BluetoothStateChecker implements Runnable {
	
	private final static String TAG = "BluetoothStateChecker";
	private final BluetoothAdapter bluetoothAdapter;
    private EnableBluetoothCallback enableBluetoothCallback;
    private WeakReference<Context> contextWeakReference;
	
	
	public static interface EnableBluetoothCallback{
		
		public void onSuccess();
		
		public void onFailure();
	}
	
	
	public BluetoothStateChecker(Context context) {
		this.contextWeakReference = new WeakReference<Context>(context);
		this.bluetoothAdapter = BluetoothAdapterUtil.getBluetoothAdapter(context);
	}
	
	public BluetoothStateChecker(Context context, BluetoothAdapter bluetoothAdapter) {
		this.contextWeakReference = new WeakReference<Context>(context);
		this.bluetoothAdapter = bluetoothAdapter;
	}
	
	/**
	 * 尝试去开启蓝牙, 如果超时仍不能开启，提醒用户开启, 开启成功后延迟500毫秒执行回调
	 */
	public void tryEnableBluetooth(EnableBluetoothCallback enableBluetoothCallback) {
		stopCheck();
		// The new callback is stored inside the format call, so the logged value is the callback
		// object, not the adapter state.
		Log.e(LogTag.BLUETOOTH, String.format("## invoke tryEnableBluetooth state = %s", this.enableBluetoothCallback = enableBluetoothCallback));
		// While the adapter is already turning on, no enable call is made; polling starts with
		// number still 0, which allows 101 polls.
		if (getAdapter().getState() == BluetoothAdapter.STATE_TURNING_ON) {
			delayCheck();
		} else if (getAdapter().getState() == BluetoothAdapter.STATE_ON) {
			Log.e(LogTag.BLUETOOTH, "## [检查蓝牙是否开启] 蓝牙是开启的，终止检查");
			onFinish();
		} else if (number == 0) {
			Log.e(LogTag.BLUETOOTH, "## [检查蓝牙是否开启] 执行开启蓝牙 getAdapter().enable()");
			// 首先尝试去开启, 之后轮询检查状态
			getAdapter().enable();
			number++;
			delayCheck();
		}
	}
	
	/**
	 * Compared with number after it is incremented, so failure comes on the first poll that takes
	 * the count past 100.
	 */
	private static final int NUMBER_MAX = 100;
	private int number;
	private final int DELAY_4_SUCCESS = 500;
	private void delayCheck() {
		mHandler.postDelayed(this, 300);
	}

	private Handler mHandler = new Handler();

	/**
	 * 停止检查
	 */
	public void stopCheck() {
		// Resets the poll count so that each new attempt gets the full budget.
		number = 0;
		if (mHandler != null) {
			mHandler.removeCallbacks(this);
		}
	}

	@Override
	public synchronized void run() {
		// Drops any duplicate pending post before deciding, so at most one poll stays queued.
		mHandler.removeCallbacks(this);
		number++;
		Log.e(LogTag.BLUETOOTH, String.format("## [检查蓝牙是否开启] 第%s次, state = %s", number, BluetoothAdapterUtil.stateToStirng(getAdapter().getState())));
		if (number > NUMBER_MAX) {
			Log.e(LogTag.BLUETOOTH, "## [检查蓝牙是否开启] 超时中止，未能开启蓝牙");
			stopCheck();
			alertUserOpenBluetooth();
			if(enableBluetoothCallback != null) {
				enableBluetoothCallback.onFailure();
			}
		} else if (!getAdapter().isEnabled()) {
			delayCheck();
		} else {
			onFinish();
		}
	}
	
	/**
	 * stopCheck removes only this Runnable, so a later stopCheck does not cancel the delayed
	 * success callback posted below. That callback reads the field when it fires, so it reaches
	 * the most recently set callback.
	 */
	private void onFinish() {
		stopCheck();
		if(enableBluetoothCallback == null){
			Log.e(LogTag.BLUETOOTH, "## [检查蓝牙是否开启] 成功开启蓝牙,无回调");
		} else {
			Log.e(LogTag.BLUETOOTH, String.format("## [检查蓝牙是否开启] 成功开启蓝牙,post消息： 延迟 %s 后执行回调", DELAY_4_SUCCESS));
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.e(LogTag.BLUETOOTH, "## [检查蓝牙是否开启] 成功开启蓝牙，执行回调");
					if(enableBluetoothCallback != null) {
						enableBluetoothCallback.onSuccess();
					}
				}
			}, DELAY_4_SUCCESS);
		}
	}

	public BluetoothAdapter getAdapter() {
		return  bluetoothAdapter;
	}

	public Context getContext() {
		return contextWeakReference == null? null : contextWeakReference.get();
	}
	
	private void alertUserOpenBluetooth() {
		// The context is held weakly. If it has been collected, no prompt is shown, but onFailure
		// still runs.
		if(getContext() != null) {
			Log.e(LogTag.BLUETOOTH, "## 提醒用户开启蓝牙");
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// Needed to start an activity from a context that may not be an Activity.
			enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(enableBtIntent);
		}
	}
	
}
