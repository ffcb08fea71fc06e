/* Stand-in for the device part of the OBD engine (the maker's JNI library): the box, live data, trips, tyres and the demo device. */
package com.ellaza.stub.engine;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ellaza.obd.BluetoothManager;
import com.ellaza.obd.CommandItemDesc;
import com.ellaza.obd.CommandResultDesc;
import com.ellaza.obd.CustomCommandResult;
import com.ellaza.obd.DeviceInfo;
import com.ellaza.obd.Manager;
import com.ellaza.obd.RealTimeData;
import com.ellaza.obd.RealTimeDataTPMS;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.Upgrade;
import com.ellaza.obd.UserOptions;
import com.ellaza.obd.car.CarDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the engine does with the box, as its Java callers expect. It drives DeviceService as the
 * native code does: scanning, connecting and disconnecting through DeviceService's private
 * methods, reading through DeviceService.DeviceThread (the Java ELM327 reader, which the engine
 * starts once the link is up) and the fields of its Device. It hears the link events
 * (nativeOnEvent / nativeOnDeviceInfoReceived) and the reader's events (nativeOnServiceEvent),
 * keeps the state (Manager.State), the live values and the trip, and raises Manager.Event codes:
 * 1/2/3 connecting/connected/failed, 13 box found, 51/52 scan finished/failed, 4/5 data prepared
 * or not, 8 trip start, 7 live data, 9/64/68 trip end (actual/manual/discarded), 65 trip really
 * ended after a manual stop, 66 trip resumed, 10/11 link lost/closed, 75/76 custom command.
 * Everything runs on the main thread, where the SDK hands the engine its callbacks.
 */
public final class DeviceEngine {
    // Manager.State
    static final int UNINITIALIZED = 0;
    static final int DISCONNECTED = 1;
    static final int CONNECTING = 2;
    static final int PREPARING = 3;
    static final int PREPARED = 4;
    static final int ON_TRIP = 5;
    static final int STOPPED_MANUALLY = 6;
    // Manager.DeviceType
    static final int UNKNOWN = 0;
    static final int REAL = 2;
    static final int DEMO = 3;
    // DeviceService.Event: the link events
    private static final int LINK_STARTED = 0;
    private static final int LINK_UP = 1;
    private static final int LINK_FAILED = 2;
    private static final int LINK_LOST = 3;
    private static final int SCAN_FINISHED = 5;
    private static final int SCAN_FAILED = 6;
    // DeviceService.ServiceEvent: the reader's events
    private static final int DATA_PREPARED = 2;
    private static final int TRIP_STARTED = 3;
    private static final int TRIP_STOPPED = 4;
    private static final int DATA_PREPARE_FAILED = -2;
    private static final int DATA_UPDATED = 1001;
    private static final int CAR_CHECKED_UP = 1002;
    private static final int CODES_CLEARED = 1003;
    private static final int CUSTOM_COMMAND = 1005;
    // Manager.Event
    private static final int EV_CONNECTING = 1;
    private static final int EV_CONNECTED = 2;
    private static final int EV_CONNECT_FAILED = 3;
    private static final int EV_DATA_PREPARED = 4;
    private static final int EV_DATA_FAILED = 5;
    private static final int EV_DATA = 7;
    private static final int EV_TRIP_START = 8;
    private static final int EV_TRIP_END = 9;
    private static final int EV_LINK_LOST = 10;
    private static final int EV_CLOSED = 11;
    private static final int EV_BOX_FOUND = 13;
    private static final int EV_SCAN_FINISHED = 51;
    private static final int EV_SCAN_FAILED = 52;
    private static final int EV_TRIP_END_MANUALLY = 64;
    private static final int EV_TRIP_END_ACTUALLY = 65;
    private static final int EV_TRIP_RESUMED = 66;
    private static final int EV_TRIP_DISCARDED = 68;
    private static final int EV_COMMAND_OK = 75;
    private static final int EV_COMMAND_FAILED = 76;

    /** A failed link attempt is final unless BluetoothManager starts another one within this time. */
    private static final long RETRY_GRACE_MS = 1500;
    private static final long TYRE_POLL_MS = 3000;
    private static final long DEMO_STEP_MS = 1000;
    private static final String TYRE_QUERY = "ATTPMS\r";

    private static Object service;
    private static volatile int state = UNINITIALIZED;
    private static volatile int deviceType = UNKNOWN;
    private static String mac;
    private static boolean closing;
    private static boolean preparationFailed;
    private static boolean awaitingVerdict;
    /** The next link is opened to flash the box: it raises 87 and starts no reader. */
    private static boolean forUpgrade;
    private static int linkAttempt;
    private static boolean adapterEnabledFlag;
    private static int mode;
    private static RealTimeData realTime;
    private static long lastReadingMs;
    private static String faultCodes = "";
    private static Trip trip;
    /** The last trip that ended by itself, which a merged trip continues. */
    private static Trip ended;
    private static boolean tripDiscarded;
    private static boolean tripResumed;
    private static int storedMeters;
    private static CommandResultDesc[] detail = new CommandResultDesc[0];
    private static TyreMonitor tyres = new TyreMonitor();
    private static String userCommand;
    private static String runningCommand;
    private static int commandTries;
    private static DemoDrive demo;
    private static final boolean[] alarms = new boolean[11];
    /** alarmTemperature, alarmSpeed, alarmTiredDrivingTime, voltage lower, voltage upper, -, remain mileage, remain time, over time, over mileage. */
    private static final int[] options = new int[10];
    private static float alarmInstantGasConsume;
    private static Handler handler;

    private DeviceEngine() {
    }

    // ---- life cycle (DeviceService.nativeInit / nativeCleanup)

    static void attach(Object deviceService) {
        reset();
        service = deviceService;
        state = DISCONNECTED;
    }

    static void detach() {
        reset();
    }

    /** Back to the state of a freshly loaded engine. */
    static void reset() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        service = null;
        state = UNINITIALIZED;
        deviceType = UNKNOWN;
        mac = null;
        closing = false;
        preparationFailed = false;
        awaitingVerdict = false;
        forUpgrade = false;
        adapterEnabledFlag = false;
        mode = 0;
        realTime = null;
        lastReadingMs = 0;
        faultCodes = "";
        trip = null;
        ended = null;
        tripDiscarded = false;
        tripResumed = false;
        storedMeters = 0;
        detail = new CommandResultDesc[0];
        tyres = new TyreMonitor();
        userCommand = null;
        runningCommand = null;
        commandTries = 0;
        demo = null;
        Arrays.fill(alarms, true);
        // The tired-driving time is in hours (the page takes up to 10).
        int[] defaults = { 105, 120, 4, 11, 15, 0, -1, -1, -1, -1 };
        System.arraycopy(defaults, 0, options, 0, options.length);
        alarmInstantGasConsume = 20f;
        Alarms.reset();
        // The check's listener stays: Checker hands it over before DeviceService starts the
        // engine's device part.
        CarCheck.cancel();
        HealthCheck.reset();
    }

    private static Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    static void fire(int event, Object data) {
        Engine.fire(event, data);
    }

    // ---- Manager natives

    static int state() {
        return state;
    }

    static int deviceType() {
        return deviceType;
    }

    /** The running trip's start in ms, -1 while no trip runs. */
    static long tripStart() {
        Trip t = trip;
        return state == ON_TRIP && t != null ? t.startMs : -1;
    }

    /** The VIN the reader read from the box at connection, "" without one. */
    static String vin() {
        Object device = device();
        String vin = device == null ? null : (String) Jni.get(device, "vin");
        return vin == null ? "" : vin;
    }

    static String currentMac() {
        return state >= CONNECTING && deviceType == REAL ? mac : null;
    }

    static void scan() {
        if (service != null) {
            Jni.call(service, "scanObdDeviceList", new Class<?>[0]);
        }
    }

    static void cancelScan() {
        if (service != null) {
            Jni.call(service, "cancelScanObdDeviceList", new Class<?>[0]);
        }
    }

    /** Connects to the box at address; false for an address that is not a Bluetooth address. */
    static boolean open(String address) {
        if (service == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        if (state != DISCONNECTED) {
            return deviceType == REAL && address.equals(mac);
        }
        deviceType = REAL;
        mac = address;
        state = CONNECTING;
        closing = false;
        preparationFailed = false;
        linkAttempt++;
        // BluetoothManager tries BLE first and switches the link mode after failures only while
        // its retry is enabled; it disables it itself once a link is up.
        BluetoothManager.getInstance().enableRetry();
        Jni.call(service, "connectObdDevice", new Class<?>[] { String.class }, address);
        return true;
    }

    static void close() {
        if (deviceType == DEMO) {
            handler().removeCallbacks(demoStep);
            state = DISCONNECTED;
            deviceType = UNKNOWN;
            trip = null;
            realTime = null;
            fire(EV_CLOSED, null);
        } else if (deviceType == REAL && state == CONNECTING) {
            linkAttempt++;
            state = DISCONNECTED;
            deviceType = UNKNOWN;
            BluetoothManager.getInstance().disableRetry();
            Jni.call(service, "disconnectObdDevice", new Class<?>[0]);
            fire(EV_CLOSED, mac);
        } else if (deviceType == REAL && state >= PREPARING) {
            closing = true;
            stopReader();
            // The link event that follows finishes the job (linkLost).
            Jni.call(service, "disconnectObdDevice", new Class<?>[0]);
        }
    }

    static void openDemo() {
        if (service == null || state != DISCONNECTED) {
            return;
        }
        demo = DemoDrive.load(new File(Engine.dataPath(), "obd_demo.log"));
        if (demo == null) {
            fire(EV_CONNECT_FAILED, null);
            return;
        }
        deviceType = DEMO;
        mac = null;
        state = CONNECTING;
        fire(EV_CONNECTING, null);
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (deviceType == DEMO && state == CONNECTING) {
                    state = PREPARING;
                    fire(EV_CONNECTED, null);
                    handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (deviceType == DEMO && state == PREPARING) {
                                state = PREPARED;
                                fire(EV_DATA_PREPARED, null);
                                demoStep.run();
                            }
                        }
                    }, DEMO_STEP_MS);
                }
            }
        }, DEMO_STEP_MS / 2);
    }

    static RealTimeData realTimeData() {
        if (realTime == null) {
            int mileage = deviceType == DEMO ? CarDao.getDemoCar().totalMileage : Trip.carMileage();
            return Trip.idle(deviceType == DEMO, mileage, 0, 0, 0f, 0, 0f, 0f, 0, 0, faultCodes);
        }
        return realTime;
    }

    static void setMode(int m) {
        mode = m;
    }

    static CommandItemDesc[] commandTable() {
        return Pids.table();
    }

    static CommandResultDesc[] detailResults() {
        return detail;
    }

    /** Ends the running trip by hand; noResume discards it (it is not recorded). */
    static void stopTrip(boolean noResume) {
        if (state != ON_TRIP || trip == null) {
            return;
        }
        state = STOPPED_MANUALLY;
        if (noResume) {
            tripDiscarded = true;
            fire(EV_TRIP_DISCARDED, trip.info(mac));
        } else {
            endTrip(EV_TRIP_END_MANUALLY);
        }
    }

    /** Goes on after a manual stop: the stopped trip continues, a discarded one is replaced by a new trip. */
    static void restoreTrip() {
        if (state != STOPPED_MANUALLY) {
            return;
        }
        if (trip == null || tripDiscarded) {
            newTrip(deviceType == DEMO ? System.currentTimeMillis() : lastReadingMs);
        } else {
            tripResumed = true;
        }
        state = ON_TRIP;
        fire(EV_TRIP_RESUMED, null);
    }

    static boolean isTripResumed() {
        return state == ON_TRIP && tripResumed;
    }

    static boolean isTyreMonitorSupported() {
        return tyres.isSupported();
    }

    static RealTimeDataTPMS tyre(int wheel) {
        return tyres.data(wheel);
    }

    /** A vendor command for the box (e.g. ATPAIRSn, tyre sensor pairing; AT@ST… car control): 1 when queued, -1 without a box. */
    static int sendCustomCommand(String command) {
        if (deviceType != REAL || state < PREPARED || command == null) {
            return -1;
        }
        userCommand = command.endsWith("\r") ? command : command + "\r";
        commandTries = 1;
        handler().post(new Runnable() {
            @Override
            public void run() {
                queueUserCommand();
            }
        });
        return 1;
    }

    static boolean alarmEnabled(int type) {
        return type >= 0 && type < alarms.length && alarms[type];
    }

    static void enableAlarm(int type, boolean enabled) {
        if (type >= 0 && type < alarms.length) {
            alarms[type] = enabled;
        }
    }

    static UserOptions userOptions() {
        // The constructor takes the remaining time before the remaining mileage.
        return Jni.create(UserOptions.class, options[0], options[1], options[2], options[3], options[4],
                alarmInstantGasConsume, options[7], options[6], options[8], options[9]);
    }

    static void setUserOptions(int temperature, int speed, int tiredTime, int voltageLower, int voltageUpper,
            float instantGasConsume, int remainMileage, int remainTime, int overTime, int overMileage) {
        int[] values = { temperature, speed, tiredTime, voltageLower, voltageUpper, 0, remainMileage, remainTime,
            overTime, overMileage };
        System.arraycopy(values, 0, options, 0, options.length);
        alarmInstantGasConsume = instantGasConsume;
    }

    static boolean setAdapterEnabledFlag(boolean enabled) {
        adapterEnabledFlag = enabled;
        return true;
    }

    static boolean adapterEnabledFlag() {
        return adapterEnabledFlag;
    }

    // ---- DeviceService natives: the link

    static void onLinkEvent(int event, String data) {
        switch (event) {
        case LINK_STARTED:
            if (deviceType == REAL && state == CONNECTING) {
                linkAttempt++;
                fire(EV_CONNECTING, data);
            }
            break;
        case LINK_UP:
            if (deviceType == REAL && state == CONNECTING) {
                linkAttempt++;
                mac = data;
                state = PREPARING;
                rememberBox(data);
                if (forUpgrade) {
                    forUpgrade = false;
                    // The connect's wake-up "ATI" waits unfinished in the box's line; a reset
                    // clears it before the flash.
                    Jni.call(service, "executeCommand", new Class<?>[] { String.class }, "ATZ\r");
                    fire(Manager.Event.connectedForUpgrade, data);
                } else {
                    fire(EV_CONNECTED, data);
                    startReader();
                }
            } else if (state == DISCONNECTED && service != null) {
                // A link that came up after the engine gave up on it.
                Jni.call(service, "disconnectObdDevice", new Class<?>[0]);
            }
            break;
        case LINK_FAILED:
        case LINK_LOST:
            if (deviceType == REAL && state == CONNECTING) {
                giveUpUnlessRetried();
            } else if (deviceType == REAL && state >= PREPARING) {
                linkLost();
            }
            break;
        case SCAN_FINISHED:
            fire(EV_SCAN_FINISHED, null);
            break;
        case SCAN_FAILED:
            fire(EV_SCAN_FAILED, null);
            break;
        default:
            break;
        }
    }

    static void onBoxFound(String address, String name) {
        fire(EV_BOX_FOUND, Jni.create(DeviceInfo.class, address, name, lastConnectTime(address)));
    }

    private static void giveUpUnlessRetried() {
        final int attempt = linkAttempt;
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (deviceType == REAL && state == CONNECTING && attempt == linkAttempt) {
                    state = DISCONNECTED;
                    deviceType = UNKNOWN;
                    forUpgrade = false;
                    BluetoothManager.getInstance().disableRetry();
                    fire(EV_CONNECT_FAILED, mac);
                }
            }
        }, RETRY_GRACE_MS);
    }

    private static void linkLost() {
        boolean wasPreparing = state == PREPARING;
        stopReader();
        handler().removeCallbacks(tyrePoll);
        if (state == ON_TRIP) {
            endTrip(EV_TRIP_END);
        }
        state = DISCONNECTED;
        deviceType = UNKNOWN;
        realTime = null;
        trip = null;
        CarCheck.cancel();
        boolean manual = closing;
        closing = false;
        if (preparationFailed) {
            preparationFailed = false;
        } else if (wasPreparing && !manual) {
            // The reader drops the link itself when the car does not answer; its verdict follows.
            awaitVerdict(Jni.get(service, "mObdThread"));
        } else {
            fire(manual ? EV_CLOSED : EV_LINK_LOST, mac);
        }
    }

    private static void awaitVerdict(final Object reader) {
        awaitingVerdict = true;
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!awaitingVerdict) {
                    return;
                }
                if (reader instanceof Thread && ((Thread) reader).isAlive()) {
                    handler().postDelayed(this, 100);
                } else {
                    awaitingVerdict = false;
                    fire(EV_LINK_LOST, mac);
                }
            }
        }, 100);
    }

    /** Records the box in the user database's DeviceInfo table (the SDK's candidate device). */
    private static void rememberBox(String address) {
        String name = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).getName();
        SQLiteDatabase db = Manager.getInstance().getUserDb();
        ContentValues v = new ContentValues();
        v.put("obdMac", address);
        v.put("name", name);
        v.put("lastConnectTime", System.currentTimeMillis() / 1000);
        if (db.update("DeviceInfo", v, "obdMac = ?", new String[] { address }) == 0) {
            db.insert("DeviceInfo", null, v);
        }
    }

    private static long lastConnectTime(String address) {
        Cursor c = Manager.getInstance().getUserDb().query("DeviceInfo", new String[] { "lastConnectTime" },
                "obdMac = ?", new String[] { address }, null, null, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    // ---- the reader (DeviceService.DeviceThread and its Device)

    private static void startReader() {
        Thread reader = (Thread) Jni.create("com.ellaza.obd.DeviceService$DeviceThread",
                new Class<?>[] { int.class }, REAL);
        Jni.set(service, "mObdThread", reader);
        reader.start();
    }

    private static void stopReader() {
        Object reader = Jni.get(service, "mObdThread");
        if (reader != null) {
            Jni.set(reader, "mNeedStop", true);
            Object device = device();
            if (device != null) {
                Jni.set(device, "valid", false);
            }
        }
    }

    private static Object device() {
        return service == null ? null : Jni.get(service, "mDevice");
    }

    static void onReaderEvent(int event, Object data) {
        if (event == DATA_PREPARE_FAILED && awaitingVerdict) {
            awaitingVerdict = false;
            fire(EV_DATA_FAILED, data);
            return;
        }
        if (deviceType != REAL || state < PREPARING) {
            return;
        }
        switch (event) {
        case DATA_PREPARED:
            if (state == PREPARING) {
                // The reader waits on this event, so the link is free: ask the box for its tyre
                // receiver now, before the pages that show tyres are opened.
                BoxFirmware.read(service);
                CarBody.read(service);
                tyres.read((String) Jni.call(service, "executeCommand", new Class<?>[] { String.class }, TYRE_QUERY));
                state = PREPARED;
                fire(EV_DATA_PREPARED, null);
                handler().postDelayed(tyrePoll, TYRE_POLL_MS);
            }
            break;
        case DATA_PREPARE_FAILED:
            if (state == PREPARING) {
                preparationFailed = true;
                fire(EV_DATA_FAILED, data);
            }
            break;
        case TRIP_STARTED:
            if (state == PREPARED) {
                if (TripMerging.continues(ended, Jni.getLong(data, "time"))) {
                    trip = ended;
                    storedMeters = trip.lengthMeters();
                } else {
                    newTrip(Jni.getLong(data, "time"));
                }
                state = ON_TRIP;
                Jni.set(device(), "needStopTrip", false);
                fire(EV_TRIP_START, null);
            }
            break;
        case DATA_UPDATED:
            reading(data);
            break;
        case TRIP_STOPPED:
            if (state == ON_TRIP) {
                endTrip(EV_TRIP_END);
                state = PREPARED;
            } else if (state == STOPPED_MANUALLY) {
                state = PREPARED;
                trip = null;
                fire(EV_TRIP_END_ACTUALLY, null);
            }
            // Device sets this flag and leaves clearing it to the engine.
            Jni.set(device(), "needStopTrip", false);
            break;
        case CAR_CHECKED_UP:
            if (Jni.getInt(data, "catalystTemp") == 0) {
                handler().post(askForCheckup);
                break;
            }
            String codes = (String) Jni.get(data, "dtcs");
            if (!codes.isEmpty()) {
                faultCodes = codes;
            }
            CarCheck.codesRead(codes);
            HealthCheck.checkedUp(data);
            break;
        case CODES_CLEARED:
            if ((Integer) data == 0) {
                faultCodes = "";
            }
            HealthCheck.cleared((Integer) data);
            break;
        case CUSTOM_COMMAND:
            commandDone(data);
            break;
        default:
            break;
        }
    }

    /** A new trip starting at wall-clock time startMs. */
    private static void newTrip(long startMs) {
        trip = new Trip(startMs, deviceType == DEMO ? CarDao.getDemoCar().totalMileage : Trip.carMileage());
        trip.faultCodes = faultCodes;
        tripDiscarded = false;
        tripResumed = false;
        storedMeters = 0;
    }

    /** One reading of the reader: live values, the trip, and the detail mode's extra PIDs. */
    private static void reading(Object data) {
        long time = Jni.getLong(data, "time");
        int speed = Jni.getInt(data, "speed");
        int rpm = Jni.getInt(data, "rpm");
        int coolant = Jni.getInt(data, "engineCoolantTemperature");
        float voltage = Jni.getFloat(data, "voltage");
        float maf = Math.max(0f, Jni.getFloat(data, "maf"));
        float litersPerHour = Jni.getFloat(data, "fuelConsumption2");
        int throttle = Jni.getInt(data, "throttlePosition");
        int intakeAir = Jni.getInt(data, "intakeAirTemperature");
        String codes = (String) Jni.get(data, "dtcs");
        if (codes != null && !codes.isEmpty()) {
            faultCodes = codes;
        }
        lastReadingMs = time;
        live(time, speed, rpm, litersPerHour, coolant, voltage, maf, throttle, intakeAir);

        Object device = device();
        Jni.set(device, "needMoreInfo", mode == Manager.Mode.detail);
        if (Jni.getBoolean(device, "hasMoreInfo")) {
            readDetail((CommandResultDesc[]) Jni.get(device, "commandResults"));
        }
        fire(EV_DATA, realTime);
    }

    private static void live(long time, int speed, int rpm, float litersPerHour, int coolant, float voltage,
            float maf, int throttle, int intakeAir) {
        boolean simulated = deviceType == DEMO;
        if (state == ON_TRIP && trip != null) {
            trip.faultCodes = faultCodes;
            trip.add(time, speed, rpm, litersPerHour);
            realTime = trip.realTime(simulated, speed, rpm, litersPerHour, coolant, voltage, maf, throttle, intakeAir);
            Alarms.check(realTime, userOptions(), alarms);
        } else {
            int mileage = simulated ? CarDao.getDemoCar().totalMileage : Trip.carMileage();
            realTime = Trip.idle(simulated, mileage, speed, rpm, litersPerHour, coolant, voltage, maf, throttle,
                    intakeAir, faultCodes);
        }
    }

    private static void readDetail(CommandResultDesc[] results) {
        List<CommandResultDesc> values = new ArrayList<>();
        if (results != null) {
            for (CommandResultDesc r : results) {
                if (r != null && r.responseType == 0 && r.result != null && !Pids.isBitmap(r.index)) {
                    values.add(Jni.create(CommandResultDesc.class, r.index, Pids.decode(r.index, r.result), 0));
                }
            }
        }
        detail = values.toArray(new CommandResultDesc[0]);
    }

    private static void endTrip(int event) {
        if (trip == null) {
            return;
        }
        SingleTripInfo info = trip.info(mac);
        if (deviceType == REAL) {
            trip.store(mac, storedMeters);
            storedMeters = trip.lengthMeters();
            TripUploader.tripEnded(trip.startMs);
        }
        fire(event, info);
        if (event == EV_TRIP_END) {
            ended = trip;
            trip = null;
        }
    }

    // ---- vendor commands through the reader's custom command slot

    private static final Runnable tyrePoll = new Runnable() {
        @Override
        public void run() {
            if (deviceType != REAL || state < PREPARED) {
                return;
            }
            if (!queueUserCommand()) {
                queue(TYRE_QUERY);
            }
            handler().postDelayed(this, TYRE_POLL_MS);
        }
    };

    private static boolean queueUserCommand() {
        if (userCommand != null && queue(userCommand)) {
            userCommand = null;
            return true;
        }
        return false;
    }

    /** Hands the command to the reader unless it is busy with another one. */
    private static boolean queue(String command) {
        Object device = device();
        if (device == null || runningCommand != null) {
            return false;
        }
        synchronized (Jni.get(device, "customCommandSync")) {
            if (Jni.getBoolean(device, "needCustomCommand")) {
                return false;
            }
            Jni.set(device, "customCommand", command);
            Jni.set(device, "needCustomCommand", true);
            Jni.set(device, "canRunNextCommand", false);
        }
        runningCommand = command;
        return true;
    }

    /**
     * The reader reports its custom command slot after each pass, also when the command was
     * handed over after its pass had run it: an empty result therefore counts only on the second
     * try.
     */
    private static void commandDone(Object result) {
        String command = runningCommand;
        runningCommand = null;
        String answer = result == null ? null : ((CustomCommandResult) result).resultDesc;
        if (TYRE_QUERY.equals(command)) {
            if (answer != null) {
                tyres.read(answer);
            }
        } else if (command != null) {
            if (answer != null && answer.contains("OK")) {
                CarBody.read(service);
                fire(EV_COMMAND_OK, result);
                handler().postDelayed(tyrePoll, 0);
            } else if (result == null && commandTries < 2) {
                commandTries++;
                userCommand = command;
            } else {
                // 3: the box sent no answer it accepted (NO DATA).
                fire(EV_COMMAND_FAILED, result != null ? result : Jni.create(CustomCommandResult.class, command, null, 3));
            }
        }
        // The reader frees its slot once this event returns.
        handler().post(new Runnable() {
            @Override
            public void run() {
                queueUserCommand();
            }
        });
    }

    /** The car check asks the reader for a checkup; false when nothing is connected to check. */
    static boolean requestCheckup() {
        if (deviceType == DEMO && state >= PREPARED) {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    CarCheck.codesRead("");
                }
            });
            return true;
        }
        if (deviceType != REAL || state < PREPARED || device() == null) {
            return false;
        }
        handler().post(askForCheckup);
        return true;
    }

    /** Asks the reader to clear the car's codes (mode 04); false when no box is ready. */
    static boolean requestClear() {
        Object device = device();
        if (deviceType != REAL || state < PREPARED || device == null) {
            return false;
        }
        Jni.set(device, "needClearDTCs", true);
        return true;
    }

    /**
     * The reader reports a checkup after each pass in which the flag was set, also when the flag
     * was set after its pass had begun. The checkup sets the catalyst temperature (to -999 when
     * the car has none), so a 0 left there marks a report without a checkup.
     */
    private static final Runnable askForCheckup = new Runnable() {
        @Override
        public void run() {
            Object device = device();
            if (deviceType == REAL && state >= PREPARED && device != null) {
                Jni.set(Jni.get(device, "data"), "catalystTemp", 0);
                Jni.set(device, "needCheckup", true);
            }
        }
    };

    // ---- firmware upgrade: the reader stops, the image goes to the box, the reader prepares the link anew

    static boolean isLinked() {
        return deviceType == REAL && state >= PREPARING;
    }

    static boolean isReaderRunning() {
        Object reader = service == null ? null : Jni.get(service, "mObdThread");
        return reader instanceof Thread && ((Thread) reader).isAlive();
    }

    /** The box is opened next for a flash (Manager.prepareUpgradeBox, before openDevice). */
    static void prepareUpgrade() {
        forUpgrade = true;
    }

    /** Stops the reader without dropping the link, then raises 92 (reader closed). */
    static void stopReaderForUpgrade() {
        if (!isReaderRunning()) {
            return;
        }
        state = PREPARING;
        Jni.set(Jni.get(service, "mObdThread"), "mNeedStop", true);
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isReaderRunning()) {
                    handler().postDelayed(this, 100);
                } else {
                    fire(Manager.Event.readerThreadClosed, null);
                }
            }
        }, 100);
    }

    static boolean upgrade(String path, Upgrade listener) {
        if (!isLinked() || isReaderRunning()) {
            return false;
        }
        state = PREPARING;
        return BoxFirmware.flash(service, path, listener, new Runnable() {
            @Override
            public void run() {
                runningCommand = null;
                // A flash that failed on a dropped link starts no reader (the loss reaches the
                // engine later, posted).
                if (BluetoothManager.getInstance().getConnectionState() == 3) {
                    startReader();
                }
            }
        });
    }

    /** A request for the car's state (from any thread): answered on the main thread by event 300. */
    static boolean requestCarState(String command) {
        if (!CarBody.STATUS.equals(command) || deviceType != REAL || state < PREPARED) {
            return false;
        }
        handler().post(new Runnable() {
            @Override
            public void run() {
                if (deviceType == REAL && state >= PREPARED) {
                    CarBody.report(service);
                }
            }
        });
        return true;
    }

    static boolean carSupports() {
        return deviceType == REAL && state >= PREPARED && CarBody.supported();
    }

    static int carFeatureState(String command) {
        return carSupports() ? CarBody.featureState(command) : 0;
    }

    // ---- the demo device

    private static final Runnable demoStep = new Runnable() {
        @Override
        public void run() {
            if (deviceType != DEMO || state < PREPARED) {
                return;
            }
            float[] r = demo.next();
            int speed = (int) r[DemoDrive.SPEED];
            int rpm = (int) r[DemoDrive.RPM];
            for (int wheel = 0; wheel < 4 && DemoDrive.TYRES + 2 * wheel + 1 < r.length; wheel++) {
                tyres.update(wheel, r[DemoDrive.TYRES + 2 * wheel], (int) r[DemoDrive.TYRES + 2 * wheel + 1], false);
            }
            long now = SystemClock.uptimeMillis();
            lastReadingMs = now;
            boolean engineOff = rpm == 0 && speed == 0;
            if (state == PREPARED && !engineOff) {
                newTrip(System.currentTimeMillis());
                state = ON_TRIP;
                fire(EV_TRIP_START, null);
            }
            if (state == ON_TRIP && engineOff) {
                endTrip(EV_TRIP_END);
                state = PREPARED;
            } else if (state == STOPPED_MANUALLY && engineOff) {
                state = PREPARED;
                trip = null;
                fire(EV_TRIP_END_ACTUALLY, null);
            }
            float litersPerHour = r[DemoDrive.LITERS_PER_HOUR];
            live(now, speed, rpm, litersPerHour, (int) r[DemoDrive.COOLANT], r[DemoDrive.VOLTAGE], 0f, 0, 0);
            if (state == ON_TRIP || state == STOPPED_MANUALLY) {
                fire(EV_DATA, realTime);
            }
            handler().postDelayed(this, DEMO_STEP_MS);
        }
    };
}
