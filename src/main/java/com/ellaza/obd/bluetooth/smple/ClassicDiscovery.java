/*
 * Runs a classic Bluetooth device scan that stops itself after a set period and reports its start,
 * each newly found unbonded device and its end to a DiscoveryCallback. startDiscovery registers
 * one broadcast receiver for the started, found and finished actions, asks the adapter to scan,
 * and posts a delayed cancelDiscovery on a Handler. The receiver forwards found devices and, when
 * the scan finishes, drops that pending stop. cancelDiscovery and release both unregister the
 * receiver, and release then hands over to the base class. Every public method first checks
 * hasReleased, and then does nothing or returns null or false.
 */
package com.ellaza.obd.bluetooth.smple;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.obd.bluetooth.contract.BlueToothDiscovery;
import com.ellaza.obd.bluetooth.contract.DiscoveryCallback;

import java.util.Set;

/**
 * 经典蓝牙设备搜索
 */
public class ClassicDiscovery  extends BlueToothDiscovery {

    /**
     * Default scan length in milliseconds, used by the three-argument constructor.
     */
    private final static long SCAN_PERIOD = 8000;

    /**
     * Guards registerReceiver and unregisterReceiver, so the receiver is registered at most once
     * at a time and is unregistered only while it is registered.
     */
    boolean isRegisterReceiver = false;

    /**
     * Milliseconds before the scheduled stop; the constructor raises anything below 1000 to 1000.
     */
    private long timePeriod = SCAN_PERIOD;

    // 往任务队列新增Handler
    private Handler mHandler;

    /**
     * Counter shared by all instances and incremented before each assignment, so the first
     * instance gets 1 and the second gets 2; the number appears only in log messages.
     */
    private static int INSTANCE_ID_GLOBLE = 0;
    private int instanceID = 0;

    public ClassicDiscovery(Context context, BluetoothAdapter adapter, DiscoveryCallback callback, long timePeriod) {
        super(context, adapter, callback);
        this.instanceID = ++INSTANCE_ID_GLOBLE;
        // A Handler made this way binds to the Looper of the constructing thread, which later runs
        // the delayed stop, so that thread must have a Looper.
        this.mHandler = new Handler();
        this.timePeriod = timePeriod;
        // Example: a period of 500 becomes 1000 ms, while the default 8000 stays as it is.
        if (this.timePeriod < 1000) {
            this.timePeriod = 1000;
        }
    }

    public ClassicDiscovery(Context context, BluetoothAdapter adapter, DiscoveryCallback callback) {
        this(context, adapter, callback, SCAN_PERIOD);
    }

    /**
     * 注册蓝牙广播接收者
     */
    private void registerReceiver() {

        if(!isRegisterReceiver) {

            // 注册搜索开启广播
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            // The same receiver is registered under three filters, and the single
            // unregisterReceiver call later removes all three.
            getContext().registerReceiver(mReceiver, filter);

            // 注册发现新设备广播
            filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            getContext().registerReceiver(mReceiver, filter);

            // 注册搜索完成广播
            filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            getContext().registerReceiver(mReceiver, filter);

            isRegisterReceiver = true;
        }
    }

    /**
     * 注销蓝牙广播接收者
     */
    private void unregisterReceiver() {
        if(isRegisterReceiver) {
            getContext().unregisterReceiver(this.mReceiver);
            isRegisterReceiver = false;
        }
    }

    @Override
    public void release() {
        Log.e(LogTag.BLUETOOTH, "## invoke release");
        if(getContext() != null) {
            if(getAdapter() != null && isDiscovering()) {
                // Cancelling also unregisters the receiver and reports completion, so the flag
                // check then turns the unregister below into a no-op.
                this.cancelDiscovery();
            }
            unregisterReceiver();
            super.release();
        }
    }

    @Override
    public Set<BluetoothDevice> getBondedDevices() {
        if(hasReleased()) {
            Log.e(LogTag.BLUETOOTH, String.format("## hasReleased instanceID=%s", instanceID));
            // Returns null rather than an empty set after release, so callers have to check for
            // null.
            return null;
        }
        return this.getAdapter().getBondedDevices();
    }

    @Override
    public void cancelDiscovery() {
        Log.e(LogTag.BLUETOOTH, "## invoke cancelDiscovery");
        if(hasReleased()) {
            Log.e(LogTag.BLUETOOTH, "## hasReleased");
            return;
        }
        // Only an active scan is cancelled, so a repeated call does not report a second
        // completion.
        if (this.getAdapter().isDiscovering()) {
            this.getAdapter().cancelDiscovery(); // 先调用结束， 尔后停止任务
            // The adapter announces the end later by broadcast, and after this unregister that
            // broadcast may not reach the receiver, so completion is reported directly below.
            unregisterReceiver();
            Log.e(LogTag.BLUETOOTH,"## getAdapter().cancelDiscovery()");
            if(this.getCallback() != null) {
                this.getCallback().onDiscoveryComplete();
            }
        }
    }

    @Override
    public boolean isDiscovering() {
        if(hasReleased()) {
            Log.e(LogTag.BLUETOOTH,"## hasReleased");
            return false;
        }
        Log.e(LogTag.BLUETOOTH, "## invoke isDiscovering = " +  this.getAdapter().isDiscovering());
        return this.getAdapter().isDiscovering();
    }

    @Override
    public void startDiscovery() {

        Log.e(LogTag.BLUETOOTH, "## 使用经典蓝牙模式搜索");
        Log.e(LogTag.BLUETOOTH, "## startDiscovery");

        if(hasReleased()) {
            Log.e(LogTag.BLUETOOTH, "## hasReleased");
            return;
        }

        // 先注册广播，尔后用户能感知到后续的变化，此时也可以注销广播
        registerReceiver();

        // False when the adapter refuses, e.g. while its radio is off; the scan then ends below.
        boolean started = this.getAdapter().startDiscovery(); // 开始搜索设备
        Log.e(LogTag.BLUETOOTH,"## invoke getAdapter().startDiscovery()");
        if(this.getCallback() != null) {
            this.getCallback().onDiscoveryStart();
        }
        // A refused start completes at once, so the caller still sees a whole scan.
        if(!started) {
            unregisterReceiver();
            if(this.getCallback() != null) {
                this.getCallback().onDiscoveryComplete();
            }
            return;
        }
        // Stops scanning after a pre-defined scan period.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelDiscovery(); // 到达设定时长后停止当前的搜索
            }
        }, timePeriod);
    }

    /**
     * 经典蓝牙搜索设备的监听广播
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) { // 搜索开始
                Log.e(LogTag.BLUETOOTH, String.format("## BluetoothAdapter.ACTION_DISCOVERY_STARTED instanceID=%s", instanceID)); // 搜索开启通知可忽略
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) { // 搜索到新设备
                Log.e(LogTag.BLUETOOTH, String.format("## invoke ACTION_FOUND instanceID=%s", instanceID));
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped here; callers get those from getBondedDevices
                // instead.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if(getCallback() != null) {
                        getCallback().onDeviceFound(device);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) { // 搜索完成
                Log.e(LogTag.BLUETOOTH, String.format("## when BluetoothAdapter.ACTION_DISCOVERY_FINISHED instanceID=%s", instanceID));
                // The scan ended on its own, so the pending timed stop is dropped; this branch
                // leaves the receiver registered.
                mHandler.removeCallbacksAndMessages(null);
                if(getCallback() != null) {
                    getCallback().onDiscoveryComplete();
                }
            }
        }
    };

    /**
     * 判断资源是否已被释放
     */
    private boolean hasReleased() {
        // The object counts as released as soon as any one of the context, the adapter or the
        // handler is null.
        return getContext() == null ||
                getAdapter() == null ||
                this.mHandler == null;
    }
}
