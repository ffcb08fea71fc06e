/*
 * Singleton that turns the OBD Manager's integer event stream into named callbacks on one
 * IOBDBusiness listener, and tracks whether a trip is running. initOBD builds a Manager.Listener
 * whose switch sorts event codes into forwarding methods, puts it in the shared
 * ManagerListenerGroup, and initializes the Manager with that group. Real-time data updates mark
 * the trip as in progress, and trip-end events mark it ended. Certain events, and needObdLog,
 * start a new timestamped data log file. addListener must be called before events arrive, because
 * every forwarder calls mListener directly, and clean drops that listener again.
 */
package com.ellaza.android.obd.framework.model;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.obd.CompactObdService;
import com.ellaza.obd.DeviceInfo;
import com.ellaza.obd.ExtraTripInfo;
import com.ellaza.obd.Manager;
import com.ellaza.obd.RealTimeData;

import java.io.File;

/**
 * OBD业务类
 * <p>
 */
public class OBDBusiness {
    private static final String TAG = "OBDBusiness";
    /**
     * Set at the end of initOBD and cleared by clean, so Manager.cleanup runs only after an
     * initOBD and only once until the next init.
     */
    private static boolean mInited = false;
    private Context mContext;

    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it.
     */
    private static OBDBusiness instance = new OBDBusiness();
    /**
     * Holds exactly one listener: addListener replaces any earlier one rather than adding to a
     * list.
     */
    private IOBDBusiness mListener;

    /**
     * Once needObdLog sets this, nothing here resets it, so startLogging then runs on every
     * qualifying event whatever Manager.needObdLog() returns; volatile makes writes visible to the
     * thread that delivers Manager events.
     */
    private volatile boolean mNeedLogForData = false;
    /**
     * Holds the result of the last Manager.startLogging call; it only decides whether startLogging
     * checks and creates the log directory first.
     */
    private volatile boolean mLogging = false;

    /**
     * NULL is the starting value before any real-time data or trip end has been seen.
     */
    public enum TRIP_STATE {
        TRIP_END, TRIP_ING, NULL
    }

    /**
     * Written by dataUpdateCallback, tripEnd and setTripState, and read by getTripState.
     */
    private TRIP_STATE mTripState = TRIP_STATE.NULL;

    public static OBDBusiness getInstance() {
        return instance;
    }

    private OBDBusiness() {

    }

    public void addListener(IOBDBusiness l) {
        mListener = l;
    }

    /**
     * This group is the object passed to Manager.init, and mainCallback1 is added to it;
     * getManagerListenerGroup lets other code register further Manager listeners that receive the
     * same events.
     */
    private final ManagerListenerGroup managerListenerGroup = new ManagerListenerGroup();

    public ManagerListenerGroup getManagerListenerGroup(){
        return managerListenerGroup;
    }

    /**
     * Receives data already cast to DeviceInfo by the event switch.
     */
    public void macCallback(DeviceInfo data) {
        mListener.macCallback(data);
    }

    public void obdConnectCallback(int event){
        mListener.obdConnectCallback(event);
    }

    public void dataCollectCallback(int event, Object data) {
        mListener.dataCollectCallback(event, data);
    }

    /**
     * Forwards the sample first and only then sets TRIP_ING, so the listener still sees the
     * previous trip state during its own callback.
     */
    public void dataUpdateCallback(RealTimeData data) {
        mListener.dataUpdateCallback(data);
        mTripState = TRIP_STATE.TRIP_ING;
    }

    public TRIP_STATE getTripState(){
        return mTripState;
    }

    /**
     * Lets callers override the state that events set, for example putting it back to NULL between
     * trips.
     */
    public void setTripState(TRIP_STATE aTripState){
        mTripState = aTripState;
    }


    public void alarmCallback(int event, Object data) {
        mListener.alarmCallback(event, data);
    }

    /**
     * This and the other private forwarders below are reached only from the event switch in
     * initOBD.
     */
    private void onLoginResponse(int event, Object data) {
        mListener.onLoginResponse(event,data);
    }

    private void onRegisterResponse(int event, Object data) {
        mListener.onRegisterResponse(event,data);
    }

    private void onModifyResponse(int event, Object data) {
        mListener.onModifyResponse(event,data);
    }

    private void logoutResponse(int event, Object data) {
        mListener.logoutResponse(event,data);
    }

    private void queryCarResponse(int event, Object data) {
        mListener.queryCarResponse(event, data);
    }

    private void setUserCar(int event, Object data) {
        mListener.setUserCar(event, data);
    }

    private void getUserPhoto(int event, Object data) {
        mListener.getUserPhoto(event, data);
    }

    private void getUserInfo(int event, Object data) {
        mListener.getUserInfo(event, data);
    }

    private void onRetrieveResponse(int event, Object data){
        mListener.onRetrieveResponse(event,data);
    }

    /**
     * Mirrors dataUpdateCallback: the listener is told first, then the state becomes TRIP_END
     * until the next real-time sample.
     */
    public void tripEnd(int event, Object data) {
        mListener.tripEnd(event, data);
        mTripState = TRIP_STATE.TRIP_END;
    }

    public void reverseGeocodeEnd(int event, Object data) {
        mListener.reverseGeocodeEnd(event, data);
    }

    /**
     * Only asks the Manager to scan; found devices come back later through the event listener.
     */
    public void requstScanDeviceList() {
        Manager.getInstance().scanDeviceList();
    }

    public void cancelScanDeviceList() {
        Manager.getInstance().cancelScanDeviceList();
    }

    public void dataSyncTrip(int mWHAT_, Object trip) {
        mListener.dataSyncTrip(mWHAT_, trip);
    }

    public void firmware(int mWHAT_, Object trip) {
        mListener.firmware(mWHAT_, trip);
    }

    public void firmwareBroken(int mWHAT_, Object trip) {
        mListener.firmwareBroken(mWHAT_, trip);
    }

    public void checkClear(int mWHAT_, Object trip) {
        mListener.checkClear(mWHAT_, trip);
    }

    public void tirePressure(int mWHAT_, Object trip) {
        mListener.tirePressure(mWHAT_, trip);
    }

    public void needCloseWindows(int mWHAT_, Object trip) {
        mListener.needCloseWindows(mWHAT_, trip);
    }

    public void needCloseDoors(int mWHAT_, Object trip) {
        mListener.needCloseDoors(mWHAT_, trip);
    }

    private void deepCheck(int mWHAT_, Object trip) {
        mListener.deepCheck(mWHAT_, trip);
    }

    private void deepCheckSync(int mWHAT_, Object trip) {
        mListener.deepCheckSync(mWHAT_, trip);
    }

    private void isRefreshOilPrice(int mWHAT_, Object trip) {
        mListener.isRefreshOilPrice(mWHAT_, trip);
    }

    private void refreshOilPricesByArea(int mWHAT_, Object trip) {
        mListener.refreshOilPricesByArea(mWHAT_, trip);
    }

    private void oilCheckStart(int mWHAT_, Object trip) {
        mListener.oilCheckStart(mWHAT_, trip);
    }

    private void oilCheckGetReportList(int mWHAT_, Object trip) {
        mListener.oilCheckGetReportList(mWHAT_, trip);
    }

    private void oilCheckDeleteReport(int mWHAT_, Object trip) {
        mListener.oilCheckDeleteReport(mWHAT_, trip);
    }

    private void oilCheckGetReport(int mWHAT_, Object trip) {
        mListener.oilCheckGetReport(mWHAT_, trip);
    }

    private void oilCheckSynReportCount(int mWHAT_, Object trip) {
        mListener.oilCheckSynReportCount(mWHAT_, trip);
    }

    private void oilCheckSynReportStart(int mWHAT_, Object trip) {
        mListener.oilCheckSynReportStart(mWHAT_, trip);
    }

    private void sensorCheckSynReportStart(int mWHAT_, Object trip) {
        mListener.sensorCheckSynReportStart(mWHAT_, trip);
    }

    private void sensorCheckGetReport(int mWHAT_, Object trip) {
        mListener.sensorCheckGetReport(mWHAT_, trip);
    }

    private void sensorCheckSynReportCount(int mWHAT_, Object trip) {
        mListener.sensorCheckSynReportCount(mWHAT_, trip);
    }

    private void sendCustomCommandRequest(int mWHAT_, Object trip) {
        mListener.sendCustomCommandRequest(mWHAT_, trip);
    }

    private void flameoutRemind(int mWHAT_, Object trip) {
        mListener.flameoutRemind(mWHAT_, trip);
    }

    private void obdMustUpdate(int mWHAT_, Object trip) {
        mListener.obdMustUpdate(mWHAT_, trip);
    }

    private void sensorCheckStart(int mWHAT_, Object trip) {
        mListener.sensorCheckStart(mWHAT_, trip);
    }

    private void sensorCheckList(int mWHAT_, Object trip) {
        mListener.sensorCheckList(mWHAT_, trip);
    }

    /**
     * Created lazily by the first initOBD call and reused by later calls.
     */
    Manager.Listener mainCallback1;

    /**
     * Initializes the Manager with the event listener, a log directory on external storage and the
     * given extra user agent, then may signal an already running compact OBD service. Call
     * addListener before this, because events can be dispatched as soon as the Manager starts.
     */
    public void initOBD(final Context context ,String additionalUserAgent) {
        mContext = context;
        if (mainCallback1 == null) mainCallback1 = new Manager.Listener() {
            @Override
            public void onEvent(int event, Object data) {
                // Codes are grouped by the listener method they reach; several codes share one
                // target, and any code not listed falls to default and is dropped.
                switch (event) {
                    case 1:
                    case 2:
                    case 3:
                    case 8:
                    case 10:
                    case 11:
                    case 51:
                    case 65:
                    case 66:
                    case 69:
                    case 70:
                    {
                        // For code 8 a new log file is started before the connection event is
                        // forwarded; the other connection codes only forward.
                        if (event == 8){
                            startLogging();
                        }

                        obdConnectCallback(event);
                    }
                    break;
                    case 4:
                    case 5:
                    case 61:
                    case 62:
                    case 63:
                    {
                        dataCollectCallback(event, data);
                    }
                    break;
                    // Code 7 carries a RealTimeData object; any other payload type would raise a
                    // ClassCastException here.
                    case 7: {
                        dataUpdateCallback((RealTimeData) data);
                    }
                    break;
                    case 9:
                    case 64:
                    case 68:
                    {
                        // Logging is restarted before the trip-end callback, so data after a trip
                        // end goes to a fresh file.
                        startLogging();
                        tripEnd(event,data);
                    }
                    break;
                    case 12:
                    case 101:
                    {
                        alarmCallback(event, data);
                    }
                    break;
                    case 13: {
                        macCallback((DeviceInfo) data);
                    }
                    break;
                    case 22:
                    case 23:
                    {
                        queryCarResponse(event, data);
                    }
                    break;
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 71:
                    case 72:
                    case 73:
                    case 74:
                        setUserCar(event, data);
                        break;
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                        onRegisterResponse(event, data);
                        break;
                    case 34:
                    case 35:
                        onLoginResponse(event, data);
                        break;
                    case 36:
                    case 37:
                        logoutResponse(event, data);
                        break;
                    case 39:
                    case 40:
                        onRetrieveResponse(event, data);
                        break;
                    case 41:
                    case 42:
                        onModifyResponse(event, data);
                        break;
                    case 45:
                    case 46:
                        getUserInfo(event, data);
                        break;
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        getUserPhoto(event, data);
                        break;
                    case 53:
                    case 54:
                        isRefreshOilPrice(event, data);
                        break;
                    case 56:
                    case 57:
                    case 58:
                        refreshOilPricesByArea(event, data);
                        break;
                    case 59:
                    case 60:
                    case 90:
                    case 91:
                        checkClear(event, data);
                        break;
                    case 75:
                    case 76:
                    case 300:
                    case 301:
                        sendCustomCommandRequest(event, data);
                        break;
                    case 77:
                    case 78:
                    case 79:
                    case 80:
                        // Unlike the other cases, this calls the listener directly without a
                        // private forwarder.
                        mListener.setSnState(event, data);
                        break;
                    case 82:
                    case 83:
                    case 84:
                        dataSyncTrip(event, data);
                        break;
                    case 86:
                        firmware(event, data);
                        break;
                    case 89:
                        firmwareBroken(event, data);
                        break;
                    case 94:
                        needCloseWindows(event, data);
                        break;
                    case 95:
                        needCloseDoors(event, data);
                        break;
                    case 96:
                        reverseGeocodeEnd(event, data);
                        break;
                    case 103:
                    case 104:
                    case 105:
                    case 106:
                        deepCheck(event, data);
                        break;

                    case 107:
                    case 108:
                    case 109:
                    case 110:
                    case 111:
                        deepCheckSync(event, data);
                        break;

                    case 201:
                    case 202:
                    case 210:
                    case 211:
                    case 212:
                        oilCheckStart(event, data);
                        break;

                    case 224:
                    case 225:
                        oilCheckGetReportList(event, data);
                        break;
                    case 226:
                    case 227:
                        oilCheckGetReport(event, data);
                        break;
                    case 240:
                    case 241:
                        oilCheckSynReportCount(event, data);
                        break;
                    case 228:
                    case 229:
                        oilCheckDeleteReport(event, data);
                        break;

                    case 242:
                    case 243:
                    case 244:
                        oilCheckSynReportStart(event, data);
                        break;

                    case 306:
                        flameoutRemind(event, data);
                        break;

                    case 310:
                        obdMustUpdate(event, data);
                        break;

                    case 402:
                    case 403:
                    case 404:
                    case 405:
                    case 406:
                        sensorCheckStart(event, data);
                        break;

                    case 407:
                    case 408:
                    case 411:
                    case 412:
                        sensorCheckList(event, data);
                        break;

                    case 409:
                    case 410:
                        sensorCheckGetReport(event, data);
                        break;

                    case 415:
                    case 416:
                        sensorCheckSynReportCount(event, data);
                        break;

                    case 417:
                    case 418:
                    case 419:
                        sensorCheckSynReportStart(event, data);
                        break;

                    // Unknown codes are ignored silently, so new Manager events must be added here
                    // to reach the listener.
                    default:
                        break;
                }
            }
        };
        // Any exception from registration, Manager.init or the extra trip info is printed and
        // swallowed; the service check below still runs, and mInited is still set to true.
        try {
            //初始化管理者
            managerListenerGroup.addListener(mainCallback1);
            // Log and data files go under a fixed subdirectory of the external storage root.
            Manager.getInstance().init(mContext, managerListenerGroup,Environment.getExternalStorageDirectory().getAbsolutePath() + "/mapbar/obd",additionalUserAgent);
            // Sets fixed extra trip information on the Manager, then reads it back into exInfo.
            ExtraTripInfo exInfo = new ExtraTripInfo("0", "autoguardapp");
            Manager.getInstance().setExtraTripInfo(exInfo);
            exInfo = Manager.getInstance().getExtraTripInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The app's package name is given to the Manager as the mutex name for the compact
        // service.
        Manager.getInstance().setCompactServiceMutexAppName(mContext.getPackageName());
        // The result is only written to the log and does not affect the rest of initialization.
        boolean b = NativeEnv.isApplicationRunning(mContext.getPackageName());
        printError("[OBDBusiness]", "-------------------"+b+"-------------------");

        // Only if CompactObdService is already running: send it an intent limited to this package
        // that turns off auto restart and connecting and asks it to wait for a signal.
        if (NativeEnv.isServiceRunning(com.ellaza.obd.CompactObdService.class.getName())){
            Intent i = new Intent("com.ellaza.obd.COMPACT_SERVICE");
            i.setPackage(context.getPackageName());
            i.putExtra("autoRestart", false);
            i.putExtra("needWaitForSignal", true);
            i.putExtra("needConnect", false);
            mContext.startService(i);
        }
        // Marks initialization done even when the try block above failed.
        mInited = true;
    }

    /**
     * Does nothing unless initOBD has run. After cleanup the listener is dropped, so addListener
     * is needed again before the next initOBD delivers events.
     */
    public void clean() {
        if (mInited) {
            try {
                Manager.getInstance().cleanup();

            } catch (Exception e) {
                e.printStackTrace();
            }
            mInited = false;
            mListener = null;
        }
    }

    public void openDevice() {
    }

    public void setObdModeAlwaysDetail(boolean option) {
    }

    /**
     * Passes the mode value straight to the Manager without checking it.
     */
    public void setMode(int mode) {
        Manager.getInstance().setMode(mode);
    }

    /**
     * Runs only when logging was requested here or the Manager reports it needs an OBD log. The
     * log path is NativeEnv.getRootDirectory() plus "/log". Failure to create the directory is
     * only logged, and the start is still attempted.
     */
    private void startLogging() {
        if (mNeedLogForData || Manager.getInstance().needObdLog()) {

            String path = NativeEnv.getRootDirectory() + "/log";
            if (!mLogging) {
                printError("[OBDBusiness]", "startLogging");
                File f = new File(path);
                if (!f.exists()) {
                    boolean r = f.mkdirs();
                    if (!r) {
                        printError("[OBDBusiness]", "Error on making directory!");
                    }
                }
            }
            // The current log is stopped before a new one starts, so each call rotates to a new
            // file named rt_ followed by the current epoch milliseconds and .log.
            Manager.getInstance().stopLogging();
            // A failed start leaves mLogging false, so the next call checks the directory again.
            mLogging = Manager.getInstance().startLogging(path + "/rt_"+ System.currentTimeMillis()+".log");
        }
    }

    /**
     * Turns on logging for all later qualifying events and starts a log file right away.
     */
    public void needObdLog() {
        mNeedLogForData = true;
        startLogging();
    }

    public boolean isNeedObdLog(){
        return mNeedLogForData;
    }


    /**
     * The tag argument is not used; every message goes to LogTag.BLUETOOTH at error level.
     */
    private void printError(String tag, String msg) {
        Log.e(LogTag.BLUETOOTH, msg);
    }

    /**
     * Behaves the same as printError, including logging at error level.
     */
    private void print(String tag, String msg) {
        Log.e(LogTag.BLUETOOTH, msg);
    }
}
