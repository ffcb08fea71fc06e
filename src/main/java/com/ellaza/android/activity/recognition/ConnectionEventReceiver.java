package com.ellaza.android.activity.recognition;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;

import com.ellaza.util.NTPTrustedTime;

/**
 * Receives broadcast events and routes them to the activity recognition components.
 */
public final class ConnectionEventReceiver {

    // === Decoded string table ===
    private static final String[] STRINGS;

    // === Last update timestamp ===
    private static long lastUpdateElapsed;

    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            decoded[n] = decode(encoded[n]);
        }
        STRINGS = decoded;
        lastUpdateElapsed = SystemClock.elapsedRealtime();
    }

    // XORs each character with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[n] = (char) (key ^ chars[n]);
        }
        return new String(chars).intern();
    }

    // === Entry point ===
    public static void onReceive(Context context, Intent intent) {
        handleIntent(context, intent);
    }

    // === Core dispatch logic ===
    private static synchronized void handleIntent(Context context, Intent intent) {
        boolean modified = false;
        if (intent != null) {
            try {
                final String action = intent.getAction();
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    extras.toString();
                }
                /*
                 * Make sure the network time source is initialized.
                 */
                NTPTrustedTime.getInstance(context);

                ActivityRecognizer.start(context);
                StatusMonitor statusMonitor = StatusMonitor.getInstance(context);
                WifiSignalCollector wifiSignalCollector = WifiSignalCollector.getInstance(context);
                LocationTracker locationTracker = LocationTracker.getInstance(context);

                if (STRINGS[6].equalsIgnoreCase(action)) {
                    final boolean extraFlag = intent.getBooleanExtra(STRINGS[10], false);
                    final String tag = STRINGS[11] + extraFlag;
                    if (!extraFlag && statusMonitor.getState(9).update(extraFlag) && extraFlag) {
                        String msg = tag + wifiSignalCollector.scanOnce();
                    }
                    modified = true;
                } else if (STRINGS[2].equalsIgnoreCase(action)) {
                    NetworkInfo info = intent.getParcelableExtra(STRINGS[4]);
                    final String tag = STRINGS[5] + info.isAvailable() + STRINGS[8] + info.isConnected();
                    final boolean isConnected = info.isConnected();
                    if (statusMonitor.getState(9).update(isConnected)) {
                        if (info.isAvailable()) {
                            String msg = tag + wifiSignalCollector.scanOnce();
                        }
                    }

                    if (isConnected) {
                        TimeSync.wakeupTimeSource(context);
                    }
                    modified = true;
                } else if (STRINGS[17].equalsIgnoreCase(action)) {
                    wifiSignalCollector.scanOnce();
                } else if (STRINGS[27].equalsIgnoreCase(action)) {
                    int statusExtra = intent.getIntExtra(STRINGS[7], -1);
                    boolean statusMatches = statusExtra == 2 || statusExtra == 5;
                    int kindExtra = intent.getIntExtra(STRINGS[0], -1);
                    boolean kindTwo = kindExtra == 2;
                    boolean kindOne = kindExtra == 1;
                    final String logEntry = STRINGS[16] + statusMatches + (kindTwo ? STRINGS[33] : "")
                            + (kindOne ? STRINGS[21] : "");
                } else if (STRINGS[13].equalsIgnoreCase(action)) {
                    final boolean extraFlag = intent.getBooleanExtra(STRINGS[31], false);
                    final String logEntry = STRINGS[9] + extraFlag;
                    statusMonitor.getState(6).update(extraFlag);
                    modified = true;
                } else if (STRINGS[20].equalsIgnoreCase(action)) {
                    intent.getStringExtra(STRINGS[22]);
                } else if (STRINGS[34].equalsIgnoreCase(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(STRINGS[18]);
                    if (device == null) {
                        return;
                    }
                    if (!statusMonitor.matchesSavedId(device.getAddress())) {
                        return;
                    }
                    ActivityRecognizer.notifyActivityEvent(context, 0, 1.0F);
                    modified = true;
                } else if (STRINGS[35].equalsIgnoreCase(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(STRINGS[25]);
                    if (device != null) {
                        if (!statusMonitor.hasSavedId() || statusMonitor.matchesSavedId(device.getAddress())) {
                            statusMonitor.getState(3).update(true);
                        }
                        final String logEntry = device.getName() + "" + device.getAddress();
                    }
                    modified = true;
                } else if (STRINGS[1].equalsIgnoreCase(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(STRINGS[3]);
                    if (device != null) {
                        if (!statusMonitor.hasSavedId() || statusMonitor.matchesSavedId(device.getAddress())) {
                            statusMonitor.getState(3).update(false);
                        }
                        final String logEntry = device.getName() + "" + device.getAddress();
                    }
                    modified = true;
                } else if (STRINGS[23].equalsIgnoreCase(action)) {
                    int stateExtra = intent.getIntExtra(STRINGS[29], 10);
                    boolean stateMatches = stateExtra == 11 || stateExtra == 12;
                    statusMonitor.getState(4).update(stateMatches);
                    modified = true;
                } else if (STRINGS[28].equalsIgnoreCase(action) || STRINGS[12].equalsIgnoreCase(action)) {
                    if (!statusMonitor.isPaused()) {
                        modified = true;
                        double stability = 0.0;
                        if (!statusMonitor.getState(6).active && statusMonitor.getState(7).active) {
                            if (statusMonitor.getState(9).active) {
                                stability = 0.1f;
                            } else if (wifiSignalCollector != null) {
                                stability = statusMonitor.getState(10).active ? wifiSignalCollector.getStability(true)
                                        : Math.max(0.5, wifiSignalCollector.getStability(false));
                            }
                        }
                        float lastWiFiStatWeight = (float) stability;

                        locationTracker.updateLocation();
                        float lastSpeedWeight = (float) locationTracker.getSpeedWeight();

                        long timeSinceLastUpdate = SystemClock.elapsedRealtime() - lastUpdateElapsed;
                        StringBuilder b = new StringBuilder(STRINGS[15]);
                        b.append((int) Math.round(timeSinceLastUpdate / 1000.0)).append(STRINGS[32]).append(lastWiFiStatWeight);
                        b.append(STRINGS[24]).append(lastSpeedWeight);
                        if (timeSinceLastUpdate > 15 * 1000) {
                            b.append(statusMonitor.toString());
                            if (lastSpeedWeight < 0) {
                                if (lastWiFiStatWeight >= 0.6) {
                                    ActivityRecognizer.notifyActivityEvent(context, 0, lastWiFiStatWeight);
                                    if (!statusMonitor.getState(9).active && wifiSignalCollector.getTimeSinceLastScan() > 60 * 1000) {
                                        wifiSignalCollector.scanIfStale();
                                    }
                                } else if (lastWiFiStatWeight > 0.3) {
                                    wifiSignalCollector.scanIfStale();
                                } else {
                                    final boolean stateActive = statusMonitor.getState(9).active;
                                    if (!stateActive && wifiSignalCollector.getTimeSinceLastScan() > 60 * 1000) {
                                        wifiSignalCollector.scanIfStale();
                                    }
                                }
                            } else {
                                if (lastSpeedWeight > 0.3) {
                                    if (lastWiFiStatWeight >= 0.6 || lastSpeedWeight >= 0.6) {
                                        ActivityRecognizer.notifyActivityEvent(context, 0,
                                                Math.max(lastWiFiStatWeight, lastSpeedWeight));
                                    } else if (lastWiFiStatWeight > 0.3 || lastSpeedWeight > 0.3) {
                                        wifiSignalCollector.scanIfStale();
                                    }
                                }
                            }
                        }
                    }
                    TimeSync.wakeupTimeSource(context);
                } else if (STRINGS[14].equalsIgnoreCase(action) || STRINGS[30].equalsIgnoreCase(action)) {
                    TimeSync.saveTimeSource(context);
                }
                if (!modified) {
                    return;
                }
                lastUpdateElapsed = SystemClock.elapsedRealtime();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }
}
