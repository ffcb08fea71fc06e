/*
 * Watches Bluetooth adapter on/off transitions by registering a broadcast receiver for
 * ACTION_STATE_CHANGED. Each transition's previous and current state is passed to a
 * StateChangeCallback. startListenStateChange creates and registers the receiver only while none
 * is held. stopListenStateChange unregisters the receiver and clears the field, so a later start
 * can register again; calls are therefore expected to go start, then stop.
 */
package com.ellaza.obd.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;

/**
 * 蓝牙状态观察者, for states of bluetooth
 *
 */
public class BluetoothStateObserver {

    public static final String TAG = "BluetoothAdapterUtil";

    private MyBroadcastReceiver mBroadcastReceiver;

    /**
     * 开始观察蓝牙状态的变化
     *
     * @param context
     * @param mCallback 状态变化的回调
     */
    public void startListenStateChange(Context context, StateChangeCallback mCallback) {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // 尚未注册时才注册，避免重复注册
        if (mBroadcastReceiver == null) {
            // A second start while listening keeps the first callback, and the callback passed in
            // is ignored until stop has been called.
            mBroadcastReceiver = new MyBroadcastReceiver(mCallback);
            context.registerReceiver(mBroadcastReceiver, filter);
        }
    }

    /**
     * 停止观察蓝牙状态的变化
     *
     * @param context
     */
    public void stopListenStateChange(Context context) {
        // Uses the held receiver, so this relies on an earlier start having registered it.
        context.unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = null;
    }

    /**
     * Being a static nested class, the receiver holds no reference to the observer, only to the
     * callback.
     */
    private static class MyBroadcastReceiver extends BroadcastReceiver {

        private StateChangeCallback changeCallback;

        public MyBroadcastReceiver(StateChangeCallback changeCallback) {
            this.changeCallback = changeCallback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // If the intent lacks either extra, that state defaults to STATE_OFF.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                Log.e(LogTag.BLUETOOTH,"### BluetoothAdapter.ACTION_STATE_CHANGED");
                //BluetoothAdapter.STATE_OFF          10  蓝牙关闭
                //BluetoothAdapter.STATE_TURNING_ON   11 正在开启
                int current_state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                //BluetoothAdapter.STATE_ON           12  蓝牙开启
                //BluetoothAdapter.STATE_TURNING_OFF  13 正在关闭
                int previous_state = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);
                // The log shows the current state before the previous one, while the callback
                // below receives the previous state first.
                Log.e(LogTag.BLUETOOTH, String.format("### 蓝牙适配器状态改变： %s => %s", BluetoothAdapterUtil.stateToStirng(current_state),  BluetoothAdapterUtil.stateToStirng(previous_state)));
                if (changeCallback != null) {
                    changeCallback.onStateChange(previous_state, current_state);
                }
            }
        }

    }

    /**
     * 状态改变监听的回调
     */
    public interface StateChangeCallback {

        /**
         * @param previousState
         * @param currentState
         */
        void onStateChange(int previousState, int currentState);
    }
}
