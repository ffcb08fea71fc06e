/* Stand-in for the OBD engine (the maker's JNI library): the health checks behind Physical, OilCheck and SensorCheck, fault code descriptions and clearing. */
package com.ellaza.stub.engine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellaza.obd.CheckProgressContrl;
import com.ellaza.obd.FaultCodeInfoItem;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.OilCheckConditionCheck;
import com.ellaza.obd.OilCheckGetReportDetail;
import com.ellaza.obd.OilCheckGetReportSummary;
import com.ellaza.obd.OilCheckReportItem;
import com.ellaza.obd.PhysicalData;
import com.ellaza.obd.ReportHead;
import com.ellaza.obd.SensorCheckGetReportSummary;
import com.ellaza.obd.SensorCheckObdCheckDetail;
import com.ellaza.obd.SensorCheckReportDisplayedParameter;
import com.ellaza.obd.SensorCheckReportItem;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The engine's health checks. Each check asks the reader for a checkup (DeviceEngine), which reads
 * the stored (mode 03) and pending (mode 07) codes and the live PIDs from the box; the check then
 * judges each reading against its range, stores a report in the user database (table HealthReport,
 * made on first use; the report id is the check's time) and raises its events:
 * check-up (Physical) 103 condition failed (0 engine off, 1 car moving), 104 started, 105 item
 * done, 106 finished (the report id); fuel test (OilCheck) 212 no box, 202 conditions failed,
 * 210 progress, 211 finished, 224 report list, 226/227 report, 228/229 deleted; engine sensor test
 * (SensorCheck) 403 refused, 404 progress, 405 finished, 407 report list, 409/410 report,
 * 411/412 deleted. The sync with the report server is {@link ReportSync}'s. Clearing the codes: 59 cleared, 60 failed, 90 no box, 91 a check runs.
 */
final class HealthCheck {
    static final int PHYSICAL = 1;
    static final int FUEL = 2;
    static final int SENSOR = 3;
    // PhysicalData.Status
    private static final int OK = 0;
    private static final int UNKNOWN = 1;
    private static final int ERROR = 2;

    /** Descriptions of the generic codes the engine knows: code, definition, category. */
    private static final String[][] CODES = {
        { "P0113", "进气温度传感器电路高输入", "进气系统" },
        { "P0128", "冷却液温度低于节温器调节温度", "冷却系统" },
        { "P0133", "氧传感器电路响应慢（第1排传感器1）", "排放系统" },
        { "P0171", "系统过稀（第1排）", "燃油系统" },
        { "P0202", "喷油器电路故障（第2缸）", "燃油系统" },
        { "P0300", "检测到随机/多缸失火", "点火系统" },
        { "P0420", "催化转化器效率低于阈值（第1排）", "排放系统" },
        { "P0500", "车速传感器故障", "车速系统" },
    };
    /** The readings a check judges: name, unit, lowest and highest sound value, description. */
    private static final Object[][] READINGS = {
        { "怠速转速", "rpm", 600.0, 1000.0, "发动机怠速时的转速，过高或过低说明怠速控制异常" },
        { "冷却液温度", "℃", 70.0, 105.0, "发动机冷却液温度，过低说明未热车或节温器故障，过高说明散热不良" },
        { "蓄电池电压", "V", 12.5, 14.8, "发动机运转时的系统电压，反映发电机和蓄电池状态" },
        { "进气流量", "g/s", 1.5, 6.0, "怠速时发动机吸入的空气量，反映空气流量传感器和进气系统状态" },
    };

    private static int running;
    private static boolean clearing;

    private HealthCheck() {
    }

    // ---- fault codes

    static FaultCodeInfoItem[] faultCodeInfo(String code) {
        for (String[] c : CODES) {
            if (c[0].equalsIgnoreCase(code)) {
                return new FaultCodeInfoItem[] { new FaultCodeInfoItem("通用", c[1], c[2], "") };
            }
        }
        return new FaultCodeInfoItem[0];
    }

    /** What the code means, or that the engine does not know it. */
    static String describe(String code) {
        FaultCodeInfoItem[] info = faultCodeInfo(code);
        return info.length == 0 ? "未知故障码" : info[0].definition;
    }

    static String[] currentCodes() {
        String codes = DeviceEngine.realTimeData().faultCodes;
        return codes == null || codes.isEmpty() ? new String[0] : codes.split(",");
    }

    static void clearCodes() {
        if (DeviceEngine.deviceType() != DeviceEngine.REAL || DeviceEngine.state() < DeviceEngine.PREPARED) {
            DeviceEngine.fire(90, null);
        } else if (running != 0) {
            DeviceEngine.fire(91, null);
        } else if (!clearing) {
            clearing = DeviceEngine.requestClear();
        }
    }

    /** The reader's answer to the clear: 0 cleared, anything else failed. */
    static void cleared(int result) {
        // A clear asked for while this one is reported is the same clear.
        DeviceEngine.fire(result == 0 ? 59 : 60, null);
        clearing = false;
    }

    // ---- the checks

    static PhysicalData[] systems() {
        return new PhysicalData[] { new PhysicalData(1, null, "故障码", 2, 0, 5),
            new PhysicalData(2, null, "发动机", 2, 0, 5), new PhysicalData(3, null, "电源系统", 1, 0, 5),
            new PhysicalData(4, null, "进气系统", 1, 0, 5) };
    }

    static void startPhysical() {
        float[] live = live();
        if (live == null) {
            DeviceEngine.fire(103, 0);
        } else if (live[0] == 0) {
            DeviceEngine.fire(103, 0);
        } else if (live[1] > 0) {
            DeviceEngine.fire(103, 1);
        } else if (start(PHYSICAL)) {
            DeviceEngine.fire(104, null);
        }
    }

    static void startFuel() {
        float[] live = live();
        if (live == null) {
            DeviceEngine.fire(212, null);
            return;
        }
        String rpm = live[0] == 0 ? "请启动发动机。" : live[1] > 0 ? "请停车并保持怠速。" : "";
        String coolant = live[2] < 70 ? "水温过低，请热车后再检测。" : "";
        if (!rpm.isEmpty() || !coolant.isEmpty()) {
            DeviceEngine.fire(202, Jni.create(OilCheckConditionCheck.class, "", rpm, "", coolant, "", "", ""));
        } else if (start(FUEL)) {
            DeviceEngine.fire(210, new CheckProgressContrl(0, 0));
        }
    }

    static void startSensor() {
        float[] live = live();
        if (live == null) {
            DeviceEngine.fire(403, new ObdSDKResult("未连接设备，请连接后再检测。"));
        } else if (live[0] == 0 || live[1] > 0) {
            DeviceEngine.fire(403, new ObdSDKResult("请启动发动机，停车怠速后再检测。"));
        } else if (start(SENSOR)) {
            DeviceEngine.fire(404, new CheckProgressContrl(0, 0));
        }
    }

    static void stop() {
        running = 0;
    }

    static void reset() {
        running = 0;
        clearing = false;
    }

    /** Engine speed, speed, coolant of a ready box; null without one. */
    private static float[] live() {
        if (DeviceEngine.deviceType() != DeviceEngine.REAL || DeviceEngine.state() < DeviceEngine.PREPARED) {
            return null;
        }
        com.ellaza.obd.RealTimeData d = DeviceEngine.realTimeData();
        return new float[] { d.rpm, d.speed, d.engineCoolantTemperature };
    }

    private static boolean start(int kind) {
        if (running != 0 || !DeviceEngine.requestCheckup()) {
            return false;
        }
        running = kind;
        return true;
    }

    /** The reader's checkup (its DeviceData): the running check judges it and reports. */
    static void checkedUp(Object data) {
        int kind = running;
        running = 0;
        if (kind == 0) {
            return;
        }
        String[] stored = split((String) Jni.get(data, "dtcs"));
        String[] pending = split((String) Jni.get(data, "pendingDTCs"));
        double[] values = { Jni.getInt(data, "rpm"), Jni.getInt(data, "engineCoolantTemperature"),
            Jni.getFloat(data, "voltage"), Jni.getFloat(data, "maf") };
        long id = System.currentTimeMillis();
        try {
            if (kind == PHYSICAL) {
                physical(id, stored, pending, values);
            } else if (kind == FUEL) {
                fuel(id, values);
            } else {
                sensor(id, values);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean sound(int reading, double value) {
        return value >= (Double) READINGS[reading][2] && value <= (Double) READINGS[reading][3];
    }

    private static void physical(long id, String[] stored, String[] pending, double[] v) throws JSONException {
        int[] status = { stored.length + pending.length == 0 ? OK : ERROR,
            sound(0, v[0]) && sound(1, v[1]) ? OK : ERROR, sound(2, v[2]) ? OK : ERROR,
            v[3] < 0 ? UNKNOWN : sound(3, v[3]) ? OK : ERROR };
        PhysicalData[] systems = systems();
        int bad = 0;
        for (int i = 0; i < systems.length; i++) {
            bad += status[i] == ERROR && i > 0 ? 1 : 0;
            DeviceEngine.fire(105, new PhysicalData(systems[i].getId(), null, systems[i].getName(),
                    systems[i].getCount(), systems[i].getCount(), status[i]));
        }
        int score = Math.max(0, 100 - 10 * stored.length - 5 * pending.length - 5 * bad);
        JSONObject report = new JSONObject().put("reportId", id).put("time", id).put("score", score)
                .put("faultCodes", codes(stored)).put("pendingCodes", codes(pending))
                .put("items", items(v));
        store(id, PHYSICAL, score, stored.length, "", report.toString());
        DeviceEngine.fire(106, id);
    }

    private static JSONArray codes(String[] codes) throws JSONException {
        JSONArray a = new JSONArray();
        for (String c : codes) {
            a.put(new JSONObject().put("code", c).put("definition", describe(c)));
        }
        return a;
    }

    private static JSONArray items(double[] v) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = 0; i < READINGS.length; i++) {
            if (v[i] >= 0) {
                a.put(new JSONObject().put("name", READINGS[i][0]).put("value", v[i]).put("unit", READINGS[i][1])
                        .put("min", READINGS[i][2]).put("max", READINGS[i][3]).put("ok", sound(i, v[i])));
            }
        }
        return a;
    }

    private static void fuel(long id, double[] v) {
        List<OilCheckReportItem> items = new ArrayList<>();
        int ok = 0;
        for (int i = 0; i < READINGS.length; i++) {
            if (v[i] >= 0) {
                ok += sound(i, v[i]) ? 1 : 0;
                items.add(Jni.create(OilCheckReportItem.class, READINGS[i][0], v[i], READINGS[i][1], READINGS[i][2],
                        READINGS[i][3], sound(i, v[i]) ? "" : READINGS[i][0] + "超出正常范围"));
            }
        }
        double score = 100.0 * ok / items.size();
        String title = ok == items.size() ? "燃油质量良好" : "燃油质量可能存在问题";
        OilCheckGetReportDetail detail = Jni.create(OilCheckGetReportDetail.class, id, "", "", "", id, score,
                title, "怠速", items.size(), items.toArray(new OilCheckReportItem[0]));
        store(id, FUEL, score, ok == items.size() ? 1 : 2, title, new Gson().toJson(detail));
        DeviceEngine.fire(211, detail);
    }

    private static void sensor(long id, double[] v) {
        List<SensorCheckReportItem> items = new ArrayList<>();
        int bad = 0;
        for (int i = 0; i < READINGS.length; i++) {
            if (v[i] < 0) {
                continue;
            }
            boolean ok = sound(i, v[i]);
            bad += ok ? 0 : 1;
            SensorCheckReportDisplayedParameter p = new SensorCheckReportDisplayedParameter(i, 1,
                    (String) READINGS[i][0], (String) READINGS[i][1], (Double) READINGS[i][2], (Double) READINGS[i][3], 1,
                    new double[] { v[i] }, 1, 0);
            items.add(new SensorCheckReportItem(i, (String) READINGS[i][0], ok ? "正常" : "异常",
                    (String) READINGS[i][4], ok ? 0 : 1, new SensorCheckReportDisplayedParameter[] { p }));
        }
        SensorCheckObdCheckDetail detail = new SensorCheckObdCheckDetail(id, id, "", "", bad,
                items.toArray(new SensorCheckReportItem[0]));
        store(id, SENSOR, bad, bad == 0 ? 0 : 1, bad == 0 ? "发动机工况良好" : bad + "项传感器读数异常",
                new Gson().toJson(detail));
        DeviceEngine.fire(405, detail);
    }

    private static String[] split(String codes) {
        return codes == null || codes.isEmpty() ? new String[0] : codes.split(",");
    }

    // ---- reports

    /** The reports; syncTime is 0 while a report waits for upload, downloaded 1 for one the server gave. */
    static SQLiteDatabase db() {
        SQLiteDatabase db = Manager.getInstance().getUserDb();
        db.execSQL("CREATE TABLE IF NOT EXISTS HealthReport (id INTEGER PRIMARY KEY, kind INTEGER, score REAL,"
                + " grade INTEGER, title TEXT, report TEXT, syncTime INTEGER DEFAULT 0, downloaded INTEGER DEFAULT 0)");
        return db;
    }

    private static void store(long id, int kind, double score, int grade, String title, String report) {
        db().insert("HealthReport", null, row(id, kind, score, grade, title, report));
    }

    /** A HealthReport row; syncTime and downloaded keep their defaults unless the caller sets them. */
    static ContentValues row(long id, int kind, double score, int grade, String title, String report) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("kind", kind);
        v.put("score", score);
        v.put("grade", grade);
        v.put("title", title);
        v.put("report", report);
        return v;
    }

    static String report(int kind, long id) {
        Cursor c = db().rawQuery("SELECT report FROM HealthReport WHERE kind = ? AND id = ?",
                new String[] { String.valueOf(kind), String.valueOf(id) });
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    static boolean delete(int kind, long id) {
        return db().delete("HealthReport", "kind = ? AND id = ?", new String[] { String.valueOf(kind), String.valueOf(id) }) > 0;
    }

    /** id, score, grade and title of the month's reports of a kind, the newest first. */
    private static List<Object[]> month(int kind, int year, int month) {
        Calendar from = Calendar.getInstance();
        from.clear();
        from.set(year, month - 1, 1);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.MONTH, 1);
        Cursor c = db().rawQuery("SELECT id, score, grade, title FROM HealthReport WHERE kind = ? AND id >= ? AND id < ?"
                + " ORDER BY id DESC", new String[] { String.valueOf(kind), String.valueOf(from.getTimeInMillis()),
                    String.valueOf(to.getTimeInMillis()) });
        List<Object[]> rows = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                rows.add(new Object[] { c.getLong(0), c.getDouble(1), c.getInt(2), c.getString(3) });
            }
        } finally {
            c.close();
        }
        return rows;
    }

    static ReportHead[] physicalReports(int year, int month) {
        List<ReportHead> heads = new ArrayList<>();
        for (Object[] r : month(PHYSICAL, year, month)) {
            heads.add(new ReportHead((Long) r[0], "", (Integer) r[2], (int) (double) (Double) r[1]));
        }
        return heads.toArray(new ReportHead[0]);
    }

    static String physicalReport(long id) {
        return report(PHYSICAL, id);
    }

    static String recentPhysicalReport() {
        Cursor c = db().rawQuery("SELECT report FROM HealthReport WHERE kind = ? ORDER BY id DESC LIMIT 1",
                new String[] { String.valueOf(PHYSICAL) });
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    static boolean deletePhysical(long id) {
        return delete(PHYSICAL, id);
    }

    static String readingDescription(String name) {
        for (Object[] r : READINGS) {
            if (r[0].equals(name)) {
                return (String) r[4];
            }
        }
        return null;
    }

    static void fuelReports(int year, int month) {
        List<OilCheckGetReportSummary> list = new ArrayList<>();
        for (Object[] r : month(FUEL, year, month)) {
            list.add(new OilCheckGetReportSummary((Long) r[0], (String) r[3], (Long) r[0], (Double) r[1], (Integer) r[2]));
        }
        DeviceEngine.fire(224, list.toArray(new OilCheckGetReportSummary[0]));
    }

    static void fuelReport(long id) {
        String json = report(FUEL, id);
        DeviceEngine.fire(json == null ? 227 : 226, json == null ? null : new Gson().fromJson(json, OilCheckGetReportDetail.class));
    }

    static void deleteFuel(long id) {
        DeviceEngine.fire(delete(FUEL, id) ? 228 : 229, null);
    }

    static void sensorReports(int year, int month) {
        List<SensorCheckGetReportSummary> list = new ArrayList<>();
        for (Object[] r : month(SENSOR, year, month)) {
            list.add(new SensorCheckGetReportSummary((Long) r[0], (String) r[3], (Long) r[0], (Integer) r[2]));
        }
        DeviceEngine.fire(407, list.toArray(new SensorCheckGetReportSummary[0]));
    }

    static void sensorReport(long id) {
        String json = report(SENSOR, id);
        DeviceEngine.fire(json == null ? 410 : 409, json == null ? null : new Gson().fromJson(json, SensorCheckObdCheckDetail.class));
    }

    static void deleteSensor(long id) {
        DeviceEngine.fire(delete(SENSOR, id) ? 411 : 412, null);
    }
}
