/* Stand-in for the OBD engine (the maker's JNI library behind the SDK's native methods): its state. */
package com.ellaza.stub.engine;

import android.content.Context;

import com.ellaza.obd.ExtraTripInfo;
import com.ellaza.obd.Manager;
import com.ellaza.obd.OBDContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * What the engine keeps between calls: its data directory and the listeners that hear its events.
 * Its user database, obd_sqlite.db, is copied from the app's assets (res/) on first init, as the
 * engine does with the databases it ships.
 */
public final class Engine {
    /** The version of this stand-in, which has no engine behind it. */
    static final String VERSION = "0.0.0-stand-in";
    private static final List<Manager.Listener> listeners = new ArrayList<>();
    private static String dataPath;
    static ExtraTripInfo extraTripInfo;

    private Engine() {
    }

    static void init(String privateDataPath) throws IOException {
        dataPath = privateDataPath;
        File userDb = new File(privateDataPath, "obd_sqlite.db");
        if (!userDb.exists()) {
            Context context = OBDContext.getAppContext();
            try (InputStream in = context.getAssets().open("res/obd_sqlite.db");
                    OutputStream out = new FileOutputStream(userDb)) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }

    static String dataPath() {
        return dataPath;
    }

    static synchronized void addListener(Manager.Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    static synchronized void removeListener(Manager.Listener listener) {
        listeners.remove(listener);
    }

    static synchronized void cleanup() {
        listeners.clear();
    }

    /** Raises an engine event to the registered listeners, as the engine's callbacks do. */
    public static void fire(int event, Object data) {
        LogReport.record("event " + event);
        List<Manager.Listener> copy;
        synchronized (Engine.class) {
            copy = new ArrayList<>(listeners);
        }
        for (Manager.Listener l : copy) {
            l.onEvent(event, data);
        }
    }

    /**
     * Posts a form to the vendor's server as the engine's uploaders do (with the user's token as a
     * header when given); true when the server answered 200 with business code 200.
     */
    static boolean postForm(String url, String token, String form) {
        JSONObject answer = post(url, token, form);
        return answer != null && answer.optInt("code") == 200;
    }

    /** Posts a form as {@link #postForm} does; the server's JSON answer, null when it did not answer 200. */
    static JSONObject post(String url, String token, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            if (token != null) {
                c.setRequestProperty("token", token);
            }
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
