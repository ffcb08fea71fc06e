/*
 * Runs a time-limited Bluetooth Low Energy scan and reports each found device, plus scan start and
 * end, to the discovery callback. startDiscovery starts the adapter's LE scan and posts a timeout
 * on mHandler that calls cancelDiscovery after timePeriod ms. cancelDiscovery stops the scan and
 * reports completion. release stops any running scan and drops the handler, after which
 * hasReleased makes every public method return early.
 */
package com.ellaza.obd.bluetooth.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.obd.bluetooth.contract.BlueToothDiscovery;
import com.ellaza.obd.bluetooth.contract.DiscoveryCallback;

/**
 * 蓝牙搜索工具类API Level >= 18 (Android 4.3)<br/>
 *
 */
@TargetApi(18)
public class BleDiscovery18 extends BlueToothDiscovery {
    /**
     * default time period 
     */
    private static final long SCAN_PERIOD = 1000 * 8;

    /**
     * set custom time period
     */
    private long timePeriod = SCAN_PERIOD;

    /**
     * bluetooth adapter
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * whether a scan is currently running
     */
    private boolean isDiscovering;
    /**
     * bluetooth low energy scan callback
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Passes only the device on to the callback; the signal strength and the raw scan record
        // are dropped.
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.e(LogTag.BLUETOOTH, "## invoke onLeScan ");
            if (getCallback() != null) {
                getCallback().onDeviceFound(device);
            }
        }
    };

    private Handler mHandler = new Handler();



    /**
     * Constructor
     * 
     * @param context
     *            current context instants.
     * @param mBluetoothAdapter
     *            bluetooth adapter.
     * @param callback
     *            discovery callback.
     * @param timePeriod
     *            force stop scan when time up. 
     */
    public BleDiscovery18(Context context, BluetoothAdapter mBluetoothAdapter, DiscoveryCallback callback, long timePeriod) {
        super(context, mBluetoothAdapter, callback);
        this.timePeriod = timePeriod;
        // Sets a one-second floor on the timeout, so a request for 500 ms becomes 1000 ms.
        if (this.timePeriod < 1000) {
            this.timePeriod = 1000;
        }
    }

    /**
     * Constructor
     * 
     * @param context
     *            current context instants.
     * @param mBluetoothAdapter
     *            bluetooth adapter.
     * @param callback
     *            discovery callback.
     */
    public BleDiscovery18(Context context, BluetoothAdapter mBluetoothAdapter, DiscoveryCallback callback) {
        this(context, mBluetoothAdapter, callback, SCAN_PERIOD);
    }

    @Override
    public void release() {
        Log.e(LogTag.BLUETOOTH, "## invoke release");
        if (this.getAdapter() != null && this.isDiscovering()) {
            this.cancelDiscovery();
        }
        // With the handler null, hasReleased is true, so later start or cancel calls return at
        // once instead of using a released object.
        this.mHandler = null;

        mBluetoothAdapter = null;
        
        super.release();
    }

    @Override
    public void cancelDiscovery() {
        Log.e(LogTag.BLUETOOTH, "## invoke cancelDiscovery");
        if (this.hasReleased()) {
            Log.e(LogTag.BLUETOOTH, "## hasReleased");
            return;
        }

        if (this.isDiscovering()) {
            // stopLeScan needs the same callback instance that startLeScan was given, which is why
            // one shared field is used.
            this.getAdapter().stopLeScan(mLeScanCallback);
            this.isDiscovering = false;
            Log.e(LogTag.BLUETOOTH, "## invoke getAdapter().stopLeScan()");
            // Completion is reported only when a scan was actually running, so a second cancel or
            // a timeout after a manual cancel does not report it twice.
            if (getCallback() != null) {
                getCallback().onDiscoveryComplete();
            }
        }
    }

    @Override
    public boolean isDiscovering() {
        Log.e(LogTag.BLUETOOTH, "## isDiscovering = " + this.isDiscovering);
        if (this.hasReleased()) {
            Log.e(LogTag.BLUETOOTH, "## hasReleased");
            return false;
        }

        return this.isDiscovering;
    }

    @Override
    public void startDiscovery() {
        Log.e(LogTag.BLUETOOTH, "## 使用BLE蓝牙模式搜索设备 sdk18方法");
        Log.e(LogTag.BLUETOOTH, "## startDiscovery");
        if (this.hasReleased()) {
            Log.e(LogTag.BLUETOOTH, "## hasReleased");
            return;
        }

        if (this.isDiscovering) {
            // When restarting, the old scan is stopped first, so the callback sees
            // onDiscoveryComplete for it before the new onDiscoveryStart.
            this.cancelDiscovery();
        }

        this.getAdapter().startLeScan(mLeScanCallback);

        this.isDiscovering = true;
        Log.e(LogTag.BLUETOOTH, "## invoke startLeScan");
        if (getCallback() != null) {
            getCallback().onDiscoveryStart();
        }

        // Clears a pending timeout from an earlier start. Without this, a restart 5 s into an 8 s
        // scan would be cut off 3 s later instead of running the full 8 s.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the looper of the thread that created this object, because the handler
                // was built with the no-argument constructor.
                cancelDiscovery();
            }
        }, this.timePeriod);
    }

    private boolean hasReleased() {
        // The object counts as released when the context, the adapter or the handler is missing.
        return getContext() == null || this.getAdapter() == null || this.mHandler == null;
    }
}
