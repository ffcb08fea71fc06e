/* Stand-in for the OBD engine (the maker's JNI library): the connected box's firmware version, and flashing a new image to the box. */
package com.ellaza.stub.engine;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.obd.Upgrade;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * The version is what the box answers to ATI, asked once the reader has prepared the link. An
 * image is sent to the box in ATFW chunks (hex) and closed with ATFWEND; the listener hears the
 * Upgrade events (started, progress in percent, succ, failed, failed_readFile), on the main thread.
 */
final class BoxFirmware {
    private static final int CHUNK = 32;
    private static volatile String version;

    private BoxFirmware() {
    }

    /** Asks the box for its version; the link is free while the reader waits on data prepared. */
    static void read(Object service) {
        String answer = (String) Jni.call(service, "executeCommand", new Class<?>[] { String.class }, "ATI\r");
        if (answer != null) {
            version = answer.replace(">", "").trim();
        }
    }

    /** The version of the box last connected, "" before any. */
    static String version() {
        return version == null ? "" : version;
    }

    /** Sends the image at path to the box, one chunk a main-looper turn; done runs after the last event. */
    static boolean flash(final Object service, String path, final Upgrade listener, final Runnable done) {
        final byte[] image;
        try {
            image = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            listener.onEvent(Upgrade.Event.failed_readFile, 0);
            return false;
        }
        listener.onEvent(Upgrade.Event.started, 0);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            private int sent;

            @Override
            public void run() {
                int end = Math.min(image.length, sent + CHUNK);
                StringBuilder command = new StringBuilder("ATFW");
                for (int i = sent; i < end; i++) {
                    command.append(String.format(Locale.ROOT, "%02X", image[i]));
                }
                if (sent == image.length) {
                    command.append("END");
                }
                String answer = (String) Jni.call(service, "executeCommand", new Class<?>[] { String.class },
                        command.append('\r').toString());
                if (answer == null || !answer.contains("OK")) {
                    listener.onEvent(Upgrade.Event.failed, 0);
                    done.run();
                } else if (sent == image.length) {
                    listener.onEvent(Upgrade.Event.succ, 100);
                    done.run();
                } else {
                    sent = end;
                    listener.onEvent(Upgrade.Event.progress, sent * 100 / image.length);
                    handler.post(this);
                }
            }
        });
        return true;
    }
}
