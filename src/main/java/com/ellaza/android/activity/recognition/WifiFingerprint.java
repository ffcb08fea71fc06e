/*
 * Holds one Wi-Fi scan as a table from access-point key (BSSID text followed by SSID) to signal
 * level in dBm, plus the time it was built. Three comparisons with another snapshot look only at
 * keys present in both. distance takes the smallest summed per-key cost, cosineSimilarity works on
 * levels shifted by +100, and commonCount normalises the shared-key count by the geometric mean of
 * the two table sizes. The public similarity field is never set here; callers store a score in it.
 */
package com.ellaza.android.activity.recognition;

import android.net.wifi.ScanResult;
import android.os.SystemClock;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public final class WifiFingerprint {

    /**
     * Maps String keys to Integer levels. A repeated key in one scan list overwrites the earlier
     * level.
     */
    Hashtable signals = new Hashtable();
    private long createdAt = 0L;
    public double similarity = 0.0;

    public WifiFingerprint(List scanResults) {
        this.load(scanResults);
        this.createdAt = SystemClock.elapsedRealtime();
    }

    /**
     * Gives the Euclidean length of the shifted levels, e.g. levels -40 and -70 give sqrt(60² +
     * 30²) = sqrt(4500) ≈ 67.08.
     */
    private float norm() {
        Enumeration keys = this.signals.keys();
        double sum = 0.0D;
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            int level = ((Integer) this.signals.get(key)).intValue();
            sum = (level + 100) * (level + 100) + sum;
        }
        return (float) Math.sqrt(sum);
    }

    /**
     * A level in [-100, -1] costs -30 - level, with a floor of 5, so weaker signals cost more: -80
     * gives 50 and -20 gives 5. Any level outside that range costs 32767.
     */
    private static float signalDistance(int level) {
        return level < 0 && level >= -100 ? Math.max(5, -30 - level) : 32767.0F;
    }

    /**
     * Adds both costs, e.g. -50 and -60 give 20 + 30 = 50.
     */
    private static float pairDistance(int first, int second) {
        float result = 32767.0F;
        try {
            float firstDistance = signalDistance(first);
            result = signalDistance(second) + firstDistance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads entries by index until the end of the list or the first exception. Null entries are
     * skipped, and a null list leaves the table empty.
     */
    private void load(List scanResults) {
        int i = 0;

        while (scanResults != null) {
            try {
                if (i < scanResults.size()) {
                    ScanResult result = (ScanResult) scanResults.get(i);
                    if (result != null) {
                        String key = String.valueOf(result.BSSID) + result.SSID;
                        int level = result.level;
                        this.signals.put(key, Integer.valueOf(level));
                    }
                    ++i;
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * Returns 32767 when either table is empty or no key is shared. Otherwise it returns the
     * minimum pairDistance over shared keys, so one strong common access point is enough to make
     * the result small.
     */
    public final float distance(WifiFingerprint other) {
        boolean debug = DebugFlags.enabled;
        float result = 32767.0F;
        try {
            if (this.signals.isEmpty() || other.signals.isEmpty()) {
                return result;
            }
            Enumeration keys = this.signals.keys();
            if (!debug && !keys.hasMoreElements()) {
                return result;
            }
            entries:
            while (true) {
                String key = (String) keys.nextElement();
                if (other.signals.containsKey(key)) {
                    float pair = pairDistance(((Integer) this.signals.get(key)).intValue(), ((Integer) other.signals.get(key)).intValue());
                    if (result > pair) {
                        result = pair;
                    }
                }
                // with the flag set, keeps polling for further keys
                do {
                    if (keys.hasMoreElements()) {
                        continue entries;
                    }
                } while (debug);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public final long getAge() {
        return SystemClock.elapsedRealtime() - this.createdAt;
    }

    /**
     * Divides the dot product of shifted levels over shared keys by the product of both norms.
     * Example: this holds {-40, -70}, other holds {-40}, and the first key is shared, giving 60·60
     * / (67.08·60) ≈ 0.894.
     */
    public final float cosineSimilarity(WifiFingerprint other) {
        boolean debug = DebugFlags.enabled;
        double sum = 0.0D;

        try {
            if (!this.signals.isEmpty() && !other.signals.isEmpty()) {
                Enumeration keys = this.signals.keys();
                if (debug || keys.hasMoreElements()) {
                    entries:
                    while (true) {
                        String key = (String) keys.nextElement();
                        if (other.signals.containsKey(key)) {
                            int level = ((Integer) this.signals.get(key)).intValue();
                            sum = (((Integer) other.signals.get(key)).intValue() + 100) * (level + 100) + sum;
                        }
                        // with the flag set, keeps polling for further keys
                        do {
                            if (keys.hasMoreElements()) {
                                continue entries;
                            }
                        } while (debug);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (float) (sum / (double) (this.norm() * other.norm()));
    }

    /**
     * Example: 3 shared keys with table sizes 4 and 9 give 3 / sqrt(36) = 0.5.
     */
    public final float commonCount(WifiFingerprint other) {
        double count = 0.0D;

        try {
            if (!this.signals.isEmpty() && !other.signals.isEmpty()) {
                Enumeration keys = this.signals.keys();
                count = 0.0D;
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    if (other.signals.containsKey(key)) {
                        count += 1.0D;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (float) (count / Math.sqrt((double) (this.signals.size() * other.signals.size())));
    }

    @Override
    public final String toString() {
        // Prints the table, then "@", then the age in rounded whole seconds, so 2600 ms prints as
        // 3.
        return this.signals + "@" + (int) Math.round((double) this.getAge() / 1000.0D);
    }
}
