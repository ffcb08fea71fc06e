/*
 * Registers an inexact repeating alarm at most once per process. The alarm broadcasts a fixed
 * intent action every 60 seconds, and the first one fires a minute after scheduling. The static
 * alarmManager field also works as the already-done flag: once it is set, later schedule calls
 * return at once. A null context is ignored without setting it.
 */
package com.ellaza.android.activity.recognition;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public final class ScanAlarmScheduler {

    private static final String[] strings;
    private static AlarmManager alarmManager;

    static {
        // the first decoded entry is not kept
        decode("");
        strings = new String[]{decode(""), decode(""), decode("")};
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static synchronized void schedule(Context context) {
        if (alarmManager != null || context == null) {
            return;
        }

        try {
            // alarmManager is assigned before the alarm is registered, so if a later step throws,
            // every later call still returns early and nothing retries.
            alarmManager = (AlarmManager) context.getSystemService(strings[1]);
            PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, new Intent(strings[2]), 0);
            long triggerAt = SystemClock.elapsedRealtime() + 60000L;
            // Type 2 is AlarmManager.ELAPSED_REALTIME_WAKEUP, which matches the elapsedRealtime
            // base used for triggerAt. Both the first delay and the interval are 60000 ms.
            alarmManager.setInexactRepeating(2, triggerAt, 60000L, broadcast);
            System.out.println(strings[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
