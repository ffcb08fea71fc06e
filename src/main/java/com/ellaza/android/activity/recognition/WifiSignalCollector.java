/*
 * Process-wide singleton that keeps a history of up to 60 Wi-Fi fingerprints and scores how much
 * the surroundings change. scanIfStale requests a scan once more than 30 s have passed, and
 * switches Wi-Fi on first if it was off. scanOnce then reads the results, scores them against an
 * older fingerprint, and appends the new one. If scanIfStale had enabled Wi-Fi, scanOnce switches
 * it off again. getStability reports 1 minus a stored similarity, so higher values mean more
 * change.
 */
package com.ellaza.android.activity.recognition;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import java.util.List;
import java.util.Vector;

public final class WifiSignalCollector {
    private static final String[] strings;
    private static WifiSignalCollector instance = null;

    private WifiScanTrigger scanTrigger = null;
    private WifiManager wifiManager = null;
    private Vector history = new Vector();
    /**
     * Set at construction, so scanIfStale waits 30 s before its first request.
     */
    private long lastScanTime = SystemClock.elapsedRealtime();
    /**
     * TRUE only between scanIfStale enabling Wi-Fi and the next scanOnce, which resets it to null
     * and disables Wi-Fi.
     */
    private Boolean wifiTurnedOnByUs = null;

    static {
        strings = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
    }

    /**
     * Each character is XORed with a key picked by its index modulo 5, cycling 62, 116, 42, 93, 9.
     * The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private WifiSignalCollector(Context context) {
        this.wifiManager = (WifiManager) context.getSystemService(strings[5]);
        this.scanTrigger = WifiScanTrigger.getInstance(this.wifiManager);
    }

    public static synchronized WifiSignalCollector getInstance(Context context) {
        if (instance == null) {
            instance = new WifiSignalCollector(context);
        }
        return instance;
    }

    /**
     * Returns 0.5 when the history holds fewer than two fingerprints. Otherwise the result is 1
     * minus a stored similarity, so similarity 0.8 gives 0.2. Without DebugFlags, latestOnly uses
     * the newest entry. If latestOnly is false, the walk goes from newest to oldest and stops at
     * the first entry that has any signals or is at least 60 s old.
     */
    public final double getStability(boolean latestOnly) {
        boolean debug = DebugFlags.enabled;
        double stability = 0.5D;

        if (!this.history.isEmpty() && this.history.size() > 1) {
            if (latestOnly) {
                stability = 1.0D - ((WifiFingerprint) this.history.lastElement()).similarity;
                if (!debug) {
                    return stability;
                }
            }

            int i = 0;
            if (debug || i < this.history.size()) {
                do {
                    WifiFingerprint fingerprint = (WifiFingerprint) this.history.elementAt(this.history.size() - i - 1);
                    stability = 1.0D - fingerprint.similarity;
                    if (fingerprint.getAge() >= 60000L) {
                        return stability;
                    }
                    if (fingerprint.signals.size() > 0) {
                        stability = 1.0D - fingerprint.similarity;
                        if (!debug) {
                            return stability;
                        }
                    }
                    i++;
                } while (i < this.history.size());
            }
        }

        return stability;
    }

    public final long getTimeSinceLastScan() {
        return SystemClock.elapsedRealtime() - this.lastScanTime;
    }

    public final String scanOnce() {
        float common = 0.0F;
        boolean debug = DebugFlags.enabled;
        List<ScanResult> scanResults;
        String summary;

        try {
            this.lastScanTime = SystemClock.elapsedRealtime();
            scanResults = this.wifiManager.getScanResults();
            WifiFingerprint current = new WifiFingerprint(scanResults);
            float distance = 32767.0F;
            float similarity = 0.0F;

            if (!this.history.isEmpty() && current.signals.size() > 0) {
                WifiFingerprint reference = null;
                // Walks from newest to oldest and stops at the first entry that has signals and is
                // older than 50 s. If no entry qualifies, the loop ends on the oldest entry.
                for (int i = 0; i < this.history.size(); i++) {
                    reference = (WifiFingerprint) this.history.elementAt(this.history.size() - i - 1);
                    if (reference != null && reference.signals.size() > 0 && reference.getAge() > 50000L) {
                        break;
                    }
                }

                // The fallback reference may be empty, so scores are computed only when it has
                // signals. Otherwise similarity stays 0 and distance stays 32767.
                if (reference.signals.size() > 0) {
                    similarity = reference.cosineSimilarity(current);
                    distance = reference.distance(current);
                    common = reference.commonCount(current);
                    current.similarity = similarity;
                }
            }

            this.history.addElement(current);
            if (debug) {
                this.history.remove(0);
            }

            while (true) {
                // Removes entries from the front until 60 or fewer remain, then builds the summary
                // from the signal count, similarity, distance and common score, joined by fixed
                // labels.
                if (this.history.size() <= 60) {
                    summary = new StringBuilder(strings[1]).append(current.signals.size()).append(strings[3]).append(similarity).append(strings[2])
                            .append(distance).append(strings[0]).append(common).toString();
                    if (!debug) {
                        break;
                    }
                } else {
                    this.history.remove(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // null means reading or scoring the scan failed; no history entry is guaranteed in
            // that case.
            return null;
        }

        try {
            // The raw scan list is appended after the scores. If this step fails, the shorter
            // summary is still returned.
            summary = new StringBuilder(String.valueOf(summary)).append(strings[4]).append(scanResults).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return summary;
        }

        try {
            // Wi-Fi is switched off only when scanIfStale turned it on. The flag is cleared first,
            // so a failure here does not cause a second attempt.
            if (this.wifiTurnedOnByUs == null || !this.wifiTurnedOnByUs.booleanValue()) {
                return summary;
            }
            this.wifiTurnedOnByUs = null;
            this.wifiManager.setWifiEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return summary;
    }

    /**
     * Does nothing within 30 s of the last scanOnce. This method never updates lastScanTime, so
     * once 30 s have passed, each call triggers a scan until scanOnce reads the results.
     */
    public final synchronized void scanIfStale() {
        try {
            if (this.getTimeSinceLastScan() <= 30000L) {
                return;
            }
            if (!this.wifiManager.isWifiEnabled()) {
                this.wifiTurnedOnByUs = Boolean.valueOf(true);
                this.wifiManager.setWifiEnabled(true);
            }
            this.scanTrigger.triggerScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
