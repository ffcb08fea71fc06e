/* Stand-in for the OBD engine (the maker's JNI library): its maintenance estimate, behind Manager's maintenance natives and MaintenanceState's. */
package com.ellaza.stub.engine;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.MaintenanceError;
import com.ellaza.obd.MaintenanceInfo;
import com.ellaza.obd.MaintenanceResult;
import com.ellaza.obd.MaintenanceState;
import com.ellaza.obd.MaintenanceTask;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.Util;
import com.ellaza.stub.server.VendorServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The estimate for the current car (its CarInfo row: mileages in metres, dates as UTC
 * milliseconds) from the service plan of its generation, which the engine fetches from the
 * vendor's server and keeps in its data directory (maintenance.properties, with the time the
 * user last corrected each car's mileage). The next service is due a plan's mileage after the
 * last one (or after purchase) or its months after the last service date, whichever comes
 * first: the mileage date is estimated from the distance driven per day since then.
 */
final class Maintenance {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** The data behind one MaintenanceState handle. */
    static final class Estimate {
        int tag, mileageToMaintenance, overdueMileage, overduePeriodCount;
        long overdueTime;
        double progress, totalPrice;
        DateTime next = new DateTime();
        MaintenanceTask[] tasks = new MaintenanceTask[0];
    }

    private static final Map<Long, Estimate> estimates = new ConcurrentHashMap<>();
    private static final AtomicLong lastHandle = new AtomicLong();

    private Maintenance() {
    }

    static long create() {
        long handle = lastHandle.incrementAndGet();
        estimates.put(handle, new Estimate());
        return handle;
    }

    static Estimate of(long handle) {
        Estimate e = estimates.get(handle);
        return e != null ? e : new Estimate();
    }

    static void destroy(long handle) {
        estimates.remove(handle);
    }

    /**
     * Manager.nativeQueryRemoteMaintenanceInfo: fetches and keeps the plan of the current car's
     * generation, then answers later with 73 and the estimate or 74 and a MaintenanceError; the
     * alarm variant (quiet) only keeps the plan.
     */
    static void queryRemote(boolean quiet) {
        SessionInfo session = SessionInfo.getCurrent();
        VendorServer server = VendorServer.at(System.getProperty("obd.server"));
        int code = MaintenanceResult.ok;
        if (session.token.isEmpty()) {
            code = MaintenanceResult.notLoggedIn;
        } else if (session.carGenerationId.isEmpty()) {
            code = MaintenanceResult.carGenerationNotSpecified;
        } else if (server == null) {
            code = MaintenanceResult.networkRequestFailed;
        } else {
            try {
                Properties kept = kept();
                kept.setProperty("scheme." + session.carGenerationId, server.maintenance.scheme(session.token));
                keep(kept);
            } catch (VendorServer.Refused e) {
                code = MaintenanceResult.notLoggedIn;
            }
        }
        if (quiet) {
            return;
        }
        MaintenanceInfo info = code == MaintenanceResult.ok ? local() : new MaintenanceInfo(code, "", null);
        int event = info.errCode == MaintenanceResult.ok ? Manager.Event.queryRemoteMaintenanceInfoSucc
                : Manager.Event.queryRemoteMaintenanceInfoFailed;
        Object data = info.errCode == MaintenanceResult.ok ? info.state : new MaintenanceError(info.errCode);
        new Handler(Looper.getMainLooper()).post(() -> Engine.fire(event, data));
    }

    /** Manager.nativeQueryMaintenanceInfoByLocalSchemeCache: the estimate from the kept plan. */
    static MaintenanceInfo local() {
        long handle = create();
        int code = estimate(handle);
        if (code != MaintenanceResult.ok) {
            destroy(handle);
        }
        return new MaintenanceInfo(code, "result " + code, code == MaintenanceResult.ok ? state(handle) : null);
    }

    /** The current car's estimate into the handle; a MaintenanceResult code. */
    static int estimate(long handle) {
        SessionInfo session = SessionInfo.getCurrent();
        if (session.token.isEmpty()) {
            return MaintenanceResult.notLoggedIn;
        }
        if (session.carGenerationId.isEmpty()) {
            return MaintenanceResult.carGenerationNotSpecified;
        }
        String scheme = kept().getProperty("scheme." + session.carGenerationId);
        if (scheme == null) {
            return MaintenanceResult.noSchemeFound;
        }
        int total;
        int last;
        long since;
        try (Cursor c = Manager.getInstance().getUserDb().rawQuery("SELECT mileage, lastMaintenanceMileage,"
                + " purchaseDate, lastMaintenanceDate FROM CarInfo WHERE cid = ?",
                new String[] { String.valueOf(session.cid) })) {
            c.moveToFirst();
            total = c.getInt(0);
            last = c.getInt(1);
            since = c.getLong(3) > 0 ? c.getLong(3) : c.getLong(2);
        }
        if (since <= 0) {
            return MaintenanceResult.parameterIncomplete;
        }
        if (last > total) {
            return MaintenanceResult.parameterError;
        }
        try {
            estimates.put(handle, fill(new JSONObject(scheme), total, last, since, System.currentTimeMillis()));
        } catch (JSONException e) {
            return MaintenanceResult.networkResponseError;
        }
        return MaintenanceResult.ok;
    }

    private static Estimate fill(JSONObject plan, int total, int last, long since, long now) throws JSONException {
        Estimate e = new Estimate();
        int interval = plan.getInt("mileage") * 1000;
        int months = plan.getInt("months");
        int driven = total - last;
        Calendar due = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        due.setTimeInMillis(since);
        due.add(Calendar.MONTH, months);
        e.progress = driven * 100.0 / interval;
        e.mileageToMaintenance = Math.max(0, interval - driven);
        e.overdueMileage = Math.max(0, driven - interval);
        e.overdueTime = Math.max(0, now - due.getTimeInMillis());
        long next = due.getTimeInMillis();
        e.tag = MaintenanceState.Tag.nextMaintenanceDateEstimatedByTime;
        if (e.overdueMileage > 0 || e.overdueTime > 0) {
            e.tag = MaintenanceState.Tag.overdue;
            int periods = 0;
            for (; due.getTimeInMillis() <= now; due.add(Calendar.MONTH, months)) {
                periods++;
            }
            e.overduePeriodCount = Math.max(driven / interval, periods);
        } else if (driven > 0 && now - since >= DAY) {
            long byMileage = now + (long) ((double) e.mileageToMaintenance * (now - since) / driven);
            if (byMileage < next) {
                next = byMileage;
                e.tag = MaintenanceState.Tag.nextMaintenanceDateEstimatedByMileage;
            }
        }
        e.next = Util.createDateTimeFromUtcTimestampInMs(next);
        // the items of the next service, counted from the first after purchase
        int service = last / interval + 1;
        List<MaintenanceTask> tasks = new ArrayList<>();
        JSONArray items = plan.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (service % item.getInt("every") == 0) {
                tasks.add(new MaintenanceTask(item.getString("name"), item.getString("detail"), item.getDouble("price")));
                e.totalPrice += item.getDouble("price");
            }
        }
        e.tasks = tasks.toArray(new MaintenanceTask[0]);
        return e;
    }

    /** Manager.nativeIsCarMileageRegulated: the user has corrected the current car's mileage. */
    static boolean regulated() {
        return kept().getProperty("regulated." + SessionInfo.getCurrent().carId) != null;
    }

    /** Manager.nativeDoCarMileageRegulating: the user has just corrected the current car's mileage. */
    static void regulate() {
        Properties kept = kept();
        kept.setProperty("regulated." + SessionInfo.getCurrent().carId, String.valueOf(System.currentTimeMillis()));
        keep(kept);
    }

    /** A MaintenanceState over the handle, as JNI makes it (its constructor is private). */
    private static MaintenanceState state(long handle) {
        try {
            Constructor<MaintenanceState> c = MaintenanceState.class.getDeclaredConstructor(long.class);
            c.setAccessible(true);
            return c.newInstance(handle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File file() {
        return new File(Engine.dataPath(), "maintenance.properties");
    }

    private static synchronized Properties kept() {
        Properties p = new Properties();
        if (file().exists()) {
            try (InputStream in = new FileInputStream(file())) {
                p.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return p;
    }

    private static synchronized void keep(Properties p) {
        try (OutputStream out = new FileOutputStream(file())) {
            p.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
