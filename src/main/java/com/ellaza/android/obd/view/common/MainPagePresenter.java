/*
 * Listens for Bluetooth connection and discovery broadcasts and maps them onto the main view's
 * states. The constructor registers three receivers on the view's context, then sets the initial
 * state from the stored candidate device and the current connection. clear must be called to
 * unregister them, while the same view context is still available. Only a failed single-device
 * discovery and the start of a full discovery change the view; the other registered actions are
 * received but do nothing.
 */
package com.ellaza.android.obd.view.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.ellaza.obd.BluetoothManager;
import com.ellaza.obd.CandidateDeviceInfo;
import com.ellaza.obd.Manager;
import com.ellaza.obd.foundation.mvp.BasePresenter;

public class MainPagePresenter extends BasePresenter<IMainView> {
    public final static String TAG = "MainPagePresenter";
    private Handler mHandler = new Handler();

    // 广播接收者
    private BroadcastReceiver mBroadcastReceiver4Connection = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("action.connection.FAILURE".equals(action)) {
                // 蓝牙连接失败

            } else if ("action.connection.START".equals(action)) {

            } else if ("action.connection.CONNECTING".equals(action)) {

            } else if ("action.connection.CONNECTED".equals(action)) {

            } else if ("action.connection.DISCONNECTED".equals(action)) {

            }
        }
    };
    private BroadcastReceiver mBroadcastReceiver4Discovery_one = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A connection that is still open is dropped before the not-found dialog is shown.
            if ("ACTION.DISCOVER_ONE_DEVICE.FAILURE".equals(action)) {
                // 发现指定设备  扫描失败
                if (!BluetoothManager.getInstance().isDisconnected()) {
                    BluetoothManager.getInstance().disconnectDevice();
                }

                getView().showNotFoundDialog();
            }
        }
    };
    private BroadcastReceiver mBroadcastReceiver4Discovery_all = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The start of a full scan is shown to the user as connecting.
            if ("ACTION.DISCOVER_ALL_DEVICE.START".equals(action)) {
                getView().showViewState_Connecting();

            } else if ("ACTION.DISCOVER_ALL_DEVICE.FOUND".equals(action)) {

            } else if ("ACTION.DISCOVER_ALL_DEVICE.COMPLETE".equals(action)) {

            }
        }
    };

    public MainPagePresenter(IMainView view) {
        super(view);

        // 注册 connection 广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.connection.FAILURE");
        intentFilter.addAction("action.connection.START");
        intentFilter.addAction("action.connection.CONNECTING");
        intentFilter.addAction("action.connection.CONNECTED");
        intentFilter.addAction("action.connection.DISCONNECTED");
        // Registration happens in the constructor, so getView must already return a view with a
        // context when the presenter is built.
        getView().getContext().registerReceiver(mBroadcastReceiver4Connection, intentFilter);

        // 注册 discovery_one 广播
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("ACTION.DISCOVER_ONE_DEVICE.FAILURE");
        getView().getContext().registerReceiver(mBroadcastReceiver4Discovery_one, intentFilter1);

        // 注册 discovery_all 广播
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("ACTION.DISCOVER_ALL_DEVICE.START");
        intentFilter2.addAction("ACTION.DISCOVER_ALL_DEVICE.FOUND");
        intentFilter2.addAction("ACTION.DISCOVER_ALL_DEVICE.COMPLETE");
        getView().getContext().registerReceiver(mBroadcastReceiver4Discovery_all, intentFilter2);
        // This runs after registration, so the initial state is set even if no broadcast arrives.
        refreshConnectState();
    }


    public void refreshConnectState() {
        CandidateDeviceInfo info = com.ellaza.obd.Manager.getInstance().getCandidateDeviceInfo();
        // A null candidate means no diagnostic device has been recorded. When a device is recorded
        // and the link is up, neither branch runs and the view keeps its current state.
        if (info == null) {
            // 没有连接过诊断仪
            getView().showViewState_noRecord();
        } else if (BluetoothManager.getInstance().isDisconnected()) {
            getView().showViewState_noConntect();
        }

    }


    @Override
    public void clear() {
        // These calls mirror the three registrations in the constructor and must use the same
        // context.
        getView().getContext().unregisterReceiver(mBroadcastReceiver4Connection);
        getView().getContext().unregisterReceiver(mBroadcastReceiver4Discovery_one);
        getView().getContext().unregisterReceiver(mBroadcastReceiver4Discovery_all);
    }

}
