/* Stand-in for the OBD engine (the maker's JNI library): its log reporter, which records the engine's events and sends them with a problem report. */
package com.ellaza.stub.engine;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SessionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/**
 * While the reporter is on, each engine event is a line of the log (its time in ms, a tab, what
 * happened). A report goes to the OBD server's /log/report with the user's token, the report's
 * fields and the log; event 69 tells that the server took it, 70 that it did not.
 */
final class LogReport {
    private static final int EV_REPORT_SENT = 69;
    private static final int EV_REPORT_FAILED = 70;

    private LogReport() {
    }

    static boolean enable(boolean on) {
        if (!Options.setFlag(Options.LOG_REPORTER, on)) {
            return false;
        }
        record("log reporter " + (on ? "on" : "off"));
        return true;
    }

    static boolean enabled() {
        return Options.flag(Options.LOG_REPORTER);
    }

    static synchronized void record(String what) {
        if (Engine.dataPath() == null || !enabled()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file(), true)) {
            out.write((System.currentTimeMillis() + "\t" + what + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The times of the first and last lines; two unset (invalid) times when there is no log. */
    static synchronized DateTime[] range() {
        List<String> lines = lines();
        if (lines.isEmpty()) {
            return new DateTime[] { new DateTime(), new DateTime() };
        }
        return new DateTime[] { time(lines.get(0)), time(lines.get(lines.size() - 1)) };
    }

    /** Sends the report on a thread of its own; the answer comes as event 69 or 70 on the main thread. */
    static boolean commit(String[] keys, String[] values) {
        StringBuilder form = new StringBuilder();
        SessionInfo session = SessionInfo.getCurrent();
        add(form, "userId", session.userId);
        add(form, "token", session.token);
        for (int i = 0; i < keys.length; i++) {
            add(form, keys[i], values[i]);
        }
        synchronized (LogReport.class) {
            add(form, "log", String.join("\n", lines()));
        }
        final String url = Manager.getInstance().getObdServerHost() + "/log/report";
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final boolean sent = Engine.postForm(url, null, form.toString());
            main.post(() -> Engine.fire(sent ? EV_REPORT_SENT : EV_REPORT_FAILED, null));
        }, "LogReport").start();
        return true;
    }

    private static void add(StringBuilder form, String key, String value) {
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
    }

    private static List<String> lines() {
        try {
            File f = file();
            return f.exists() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8) : List.of();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static DateTime time(String line) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(line.substring(0, line.indexOf('\t'))));
        return new DateTime((short) c.get(Calendar.HOUR_OF_DAY), (short) c.get(Calendar.MINUTE),
                (short) c.get(Calendar.SECOND), (short) c.get(Calendar.YEAR), (short) (c.get(Calendar.MONTH) + 1),
                (short) c.get(Calendar.DAY_OF_MONTH));
    }

    private static File file() {
        return new File(Engine.dataPath(), "obd_report.log");
    }
}
