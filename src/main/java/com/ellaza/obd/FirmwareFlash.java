/*
 * Drives a firmware upgrade of the box through Manager, listening to Manager events until the link
 * is ready. With Bluetooth connected and the reader thread running, it asks Manager to stop the
 * thread and waits for event 92. With no reader thread it starts at once. Without a connection it
 * opens the session's MAC and waits for 87 or 3. beginUpgradeBox sends the version's bin file path
 * to Manager.upgradeBox and turns upgrade events into UpgradeCallback calls.
 */
package com.ellaza.obd;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;

public class FirmwareFlash implements Manager.Listener {
    
    private static final boolean DEBUG = true;
    private static final String TAG = "FirmwareFlash";
    private Firmware.UpgradeCallback mUpgradeCallback;
    private Firmware.VersionInfo mVersionInfo;

    /**
     * The version and callback are stored before the listener is added, because beginUpgradeBox
     * and onEvent read them later.
     */
    public void upgradeBox(Firmware.VersionInfo mVersionInfo, Firmware.UpgradeCallback mUpgradeCallback) {
        this.mVersionInfo = mVersionInfo;
        this.mUpgradeCallback = mUpgradeCallback;
        Manager.getInstance().addListener(this);
        print(TAG, "upgradeBox");
        if (Manager.getInstance().isBluetoothConnected()) {
            print(TAG, "bluetoothIsConnected");
            if(Manager.getInstance().isDataReaderThreadRunning()) {
                print(TAG, "dataReaderThreadIsRunning");
                Manager.getInstance().stopReadThreadForUpgrage();
            } else {
                print(TAG, "dataReaderThreadIsNotRunnig");
                Manager.getInstance().removeListener(this);
                beginUpgradeBox();
            }
        } else {
            printError(TAG, "begin bluetoothIsNotConnected");
            // The MAC comes from the current SessionInfo; if opening starts, the flow resumes in
            // onEvent.
            Manager.getInstance().prepareUpgradeBox();
            SessionInfo session = SessionInfo.getCurrent();
            mMacAddress = session.obdMac;
            // When openDevice returns false, the listener is dropped and a failed flash result is
            // reported.
            if (!Manager.getInstance().openDevice(mMacAddress)) {
                printError(TAG, "openDeviceSuccessed");
                Manager.getInstance().removeListener(this);
                if (mUpgradeCallback != null) {
                    // Posted, so the caller gets the result after upgradeBox returns, as it gets the others.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            FirmwareFlash.this.mUpgradeCallback.onFlashResult(44, null);
                        }
                    });
                }
            }
        }
    }

    /**
     * Requires mVersionInfo from upgradeBox; its bin file's absolute path is what Manager flashes.
     */
    private void beginUpgradeBox() {
        String filename = mVersionInfo.getBinFile().getAbsolutePath();
        printError(TAG, "Manager.getInstance().upgradeBox");
        Manager.getInstance().upgradeBox(filename, new Upgrade(){

            @Override
            public void onEvent(int event, int param) {
                // Event 1 reports progress 1 of 100, event 4 reports param of 100, event 2 reports
                // result 21, events 3 and 5 report 44, and any other event is ignored.
                switch (event) {
                    case 2:
                        if (FirmwareFlash.this.mUpgradeCallback != null ) {
                            printError(TAG, "Flash success!");
                            FirmwareFlash.this.mUpgradeCallback.onFlashResult(21, null);
                        }
                        break;
                    case 3:
                    case 5:
                        if (FirmwareFlash.this.mUpgradeCallback != null ) {
                            printError(TAG, "Flash failed!!!");
                            FirmwareFlash.this.mUpgradeCallback.onFlashResult(44, null);
                        }
                        break;
                    case 4:
                        if (FirmwareFlash.this.mUpgradeCallback != null ) {
                            printError(TAG, "Flash progress");
                            FirmwareFlash.this.mUpgradeCallback.onFlashProgress(param, 100);
                        }
                        break;
                    case 1:
                        if (FirmwareFlash.this.mUpgradeCallback != null ) {
                            FirmwareFlash.this.mUpgradeCallback.onFlashProgress(1, 100);
                        }
                        printError(TAG, "Flash started");
                        break;

                }
            }});
    }

    /**
     * Each handled event removes this listener, so one upgrade attempt reacts to at most one of
     * 87, 92 or 3.
     */
    @Override
    public void onEvent(int event, Object userData) {
        switch (event) {
            case 87:
                print(TAG, "EVENT_connectedForUpgrade");
                print(TAG, "Manager.getInstance().removeListener");
                Manager.getInstance().removeListener(this);
                beginUpgradeBox();
                break;
            case 92:
                print(TAG, "EVENT_readerThreadClosed");
                beginUpgradeBox();
                Manager.getInstance().removeListener(this);
                break;
            case 3:
                print(TAG, "EVENT_obdConnectFailed");
                print(TAG, "Manager.getInstance().removeListener");
                print(TAG, "Flash failed!!!");
                mUpgradeCallback.onFlashResult(44, null);
                Manager.getInstance().removeListener(this);
                break;
        }
    }
    /**
     * Filled from the session only on the unconnected path, and used only for openDevice.
     */
    private String mMacAddress;
    
    /**
     * Both helpers ignore their TAG argument and log under LogTag.BLUETOOTH at error level while
     * DEBUG is true.
     */
    private void printError(String TAG, String info) {
        if (DEBUG) {
        	Log.e(LogTag.BLUETOOTH, info);
        }
    }
    
    private void print(String TAG, String info) {
        if (DEBUG) {
        	Log.e(LogTag.BLUETOOTH, info);
        }
    }
}
