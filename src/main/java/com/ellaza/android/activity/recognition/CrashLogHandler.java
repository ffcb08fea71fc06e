/*
 * Builds one text record from an uncaught exception and passes it to ActivityRecognizer.writeLog.
 * The record is the instance prefix and a fixed separator, then the throwable's message, then
 * every stack frame, each followed by a fixed suffix, then a closing string. The handler does not
 * rethrow or call another handler, so this is the last code that runs for the failing thread.
 */
package com.ellaza.android.activity.recognition;

public final class CrashLogHandler implements Thread.UncaughtExceptionHandler {
    private static final String[] strings;
    private String prefix = "";

    static {
        strings = new String[]{decode(""), decode(""), decode("")};
    }

    /**
     * Each character is XORed with a key picked by its index modulo 5, cycling 52, 98, 110, 87,
     * 30, so index 6 uses 98. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public CrashLogHandler(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        boolean debug = ActivityRecognizer.debug;
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.prefix + strings[1]);
        buffer.append(throwable.getMessage());
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int i;

        // With ActivityRecognizer.debug set, frame 0 is appended here and the loop below starts at
        // 1, so each frame still appears exactly once. The only extra effect is the ConfigFlags
        // counter increment.
        if (debug) {
            ConfigFlags.counter++;
            i = 0;
            buffer.append(stackTrace[i].toString() + strings[2]);
            i++;
        } else {
            i = 0;
        }

        // The loop exits only after the last frame, and the record is written once with strings[0]
        // appended.
        while (true) {
            if (i >= stackTrace.length) {
                ActivityRecognizer.writeLog(buffer.toString() + strings[0]);
                return;
            } else {
                buffer.append(stackTrace[i].toString() + strings[2]);
            }
            i++;
        }
    }
}
