/* Stand-in for the OBD engine (the maker's JNI library): the sync of the check-up, fuel test and engine sensor test reports with the vendor's report server. */
package com.ellaza.stub.engine;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.obd.Manager;
import com.ellaza.obd.OilCheckSynReportCountMsg;
import com.ellaza.obd.PhysicalSyncData;
import com.ellaza.obd.SensorCheckSynReportCountMsg;
import com.ellaza.obd.SessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A sync of a kind of report (HealthCheck.PHYSICAL, FUEL, SENSOR) asks the report server for the
 * signed-in account's reports of that kind (/healthReport/list), posts each report that waits for
 * upload (/healthReport/upload) and keeps those the server holds that the phone lacks (made on
 * another phone); a synced report keeps its sync time in HealthReport. The count asks the server
 * the same way. Both run on a thread of their own and raise their events on the main thread, with
 * the kind's counts (status 0 ok, 1 network error; downloads and uploads waiting, reports
 * downloaded and uploaded, the last sync time or -1): counts 107/240/415, the count failed
 * 111/241/416, progress 110/242/417, finished 108/244/418, failed 109/243/419 (status 0 after a
 * stop). In a sync the fuel and sensor pages also hear the server's answer on 241/416 (status 0,
 * or 1 with the failure, which those pages show; the check-up page shows it on 109).
 */
final class ReportSync {
    private static final int COUNTS = 0;
    private static final int ANSWER = 1;
    private static final int PROGRESS = 2;
    private static final int FINISHED = 3;
    private static final int FAILED = 4;
    /** By kind: counts, the server's answer (the count failed), progress, finished, failed. */
    private static final int[][] EVENTS = { null, { 107, 111, 110, 108, 109 }, { 240, 241, 242, 244, 243 },
        { 415, 416, 417, 418, 419 } };
    private static final int OK = 0;
    private static final int NET_ERROR = 1;
    /** By kind: the number of the sync that may run; a stop or a new start ends the one running. */
    private static final int[] runs = new int[4];

    private ReportSync() {
    }

    static void count(int kind) {
        SessionInfo s = SessionInfo.getCurrent();
        String host = Manager.getInstance().getObdServerHost();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<JSONObject> missing = missing(kind, s, host);
            fire(main, kind, missing == null ? ANSWER : COUNTS, missing == null ? NET_ERROR : OK,
                    missing == null ? 0 : missing.size());
        }, "ReportSync").start();
    }

    static void start(int kind) {
        int run;
        synchronized (runs) {
            run = ++runs[kind];
        }
        SessionInfo s = SessionInfo.getCurrent();
        String host = Manager.getInstance().getObdServerHost();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> sync(kind, run, s, host, main), "ReportSync").start();
    }

    static void stop(int kind) {
        synchronized (runs) {
            runs[kind]++;
        }
    }

    private static boolean running(int kind, int run) {
        synchronized (runs) {
            return runs[kind] == run;
        }
    }

    private static void sync(int kind, int run, SessionInfo s, String host, Handler main) {
        List<JSONObject> down = missing(kind, s, host);
        if (down == null) {
            failed(main, kind, 0);
            return;
        }
        answered(main, kind, OK, down.size());
        Map<Long, String> up = waiting(kind, s);
        List<Long> ids = new ArrayList<>(up.keySet());
        fire(main, kind, PROGRESS, OK, down.size());
        for (int i = 0; i < ids.size() + down.size(); i++) {
            int left = down.size() - Math.max(0, i - ids.size());
            if (!running(kind, run)) {
                fire(main, kind, FAILED, OK, left);
                return;
            } else if (i >= ids.size()) {
                keep(kind, down.get(i - ids.size()));
                left--;
            } else if (Engine.postForm(host + "/healthReport/upload", s.token, up.get(ids.get(i)))) {
                HealthCheck.db().execSQL("UPDATE HealthReport SET syncTime = ? WHERE kind = ? AND id = ?",
                        new Object[] { System.currentTimeMillis(), kind, ids.get(i) });
            } else {
                failed(main, kind, left);
                return;
            }
            fire(main, kind, PROGRESS, OK, left);
        }
        fire(main, kind, FINISHED, OK, 0);
    }

    /** The network failed: the pages' network message, and the end of the sync. */
    private static void failed(Handler main, int kind, int download) {
        answered(main, kind, NET_ERROR, download);
        fire(main, kind, FAILED, NET_ERROR, download);
    }

    private static void answered(Handler main, int kind, int status, int download) {
        if (kind != HealthCheck.PHYSICAL) {
            fire(main, kind, ANSWER, status, download);
        }
    }

    /** The reports the server holds for the account that the phone lacks; null when the server did not answer. */
    private static List<JSONObject> missing(int kind, SessionInfo s, String host) {
        JSONObject answer = Engine.post(host + "/healthReport/list", s.token,
                "userId=" + enc(s.userId) + "&type=" + kind);
        if (answer == null || answer.optInt("code") != 200) {
            return null;
        }
        JSONArray held = answer.optJSONArray("arrays");
        List<JSONObject> missing = new ArrayList<>();
        for (int i = 0; i < held.length(); i++) {
            if (HealthCheck.report(kind, held.optJSONObject(i).optLong("id")) == null) {
                missing.add(held.optJSONObject(i));
            }
        }
        return missing;
    }

    /** The kind's reports waiting for upload, each as the server's form. */
    private static Map<Long, String> waiting(int kind, SessionInfo s) {
        Map<Long, String> forms = new LinkedHashMap<>();
        try (Cursor c = HealthCheck.db().rawQuery("SELECT id, score, grade, title, report FROM HealthReport"
                + " WHERE kind = ? AND syncTime = 0 ORDER BY id", new String[] { String.valueOf(kind) })) {
            while (c.moveToNext()) {
                forms.put(c.getLong(0), "userId=" + enc(s.userId) + "&type=" + kind + "&id=" + c.getLong(0) + "&score="
                        + c.getDouble(1) + "&grade=" + c.getInt(2) + "&title=" + enc(c.getString(3)) + "&report="
                        + enc(c.getString(4)));
            }
        }
        return forms;
    }

    private static void keep(int kind, JSONObject r) {
        ContentValues v = HealthCheck.row(r.optLong("id"), kind, r.optDouble("score"), r.optInt("grade"),
                r.optString("title"), r.optString("report"));
        v.put("syncTime", System.currentTimeMillis());
        v.put("downloaded", 1);
        HealthCheck.db().insert("HealthReport", null, v);
    }

    /** Raises the kind's event on the main thread with its counts as they are now. */
    private static void fire(Handler main, int kind, int event, int status, long download) {
        long waiting;
        long uploaded;
        long downloaded;
        long last;
        try (Cursor c = HealthCheck.db().rawQuery("SELECT TOTAL(syncTime = 0), TOTAL(syncTime > 0 AND downloaded = 0),"
                + " TOTAL(downloaded = 1), MAX(syncTime) FROM HealthReport WHERE kind = ?",
                new String[] { String.valueOf(kind) })) {
            c.moveToFirst();
            waiting = c.getLong(0);
            uploaded = c.getLong(1);
            downloaded = c.getLong(2);
            last = c.isNull(3) || c.getLong(3) == 0 ? -1 : c.getLong(3);
        }
        Object data = kind == HealthCheck.PHYSICAL
                ? new PhysicalSyncData(status, (int) download, (int) waiting, (int) downloaded, (int) uploaded, last)
                : kind == HealthCheck.FUEL
                ? Jni.create(OilCheckSynReportCountMsg.class, status, waiting + uploaded + downloaded, download, waiting,
                        downloaded, uploaded, last)
                : new SensorCheckSynReportCountMsg(status, waiting + uploaded + downloaded, download, waiting, downloaded,
                        uploaded, last);
        main.post(() -> DeviceEngine.fire(EVENTS[kind][event], data));
    }

    private static String enc(String v) {
        return URLEncoder.encode(v == null ? "" : v, StandardCharsets.UTF_8);
    }
}
