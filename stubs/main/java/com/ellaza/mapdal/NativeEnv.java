/* Stand-in for the maker's map SDK (a native library that can't be had here): only the members this app calls. */
package com.ellaza.mapdal;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The SDK's process environment. init only records its context and parameters; no native engine
 * is started. The device queries below are answered from the Android APIs.
 */
public final class NativeEnv {
    /** Lock that serialises calls into the map SDK. */
    public static final Object SyncObject = new Object();

    /** getNetworkStatus: no context known, so the state can't be read. */
    public static final int NETWORK_STATUS_UNKNOWN = 0;
    /** getNetworkStatus: no connected network. */
    public static final int NETWORK_STATUS_NONE = 1;
    /** getNetworkStatus: connected through Wi-Fi. */
    public static final int NETWORK_STATUS_WIFI = 2;
    /** getNetworkStatus: connected through any other network (mobile data and the like). */
    public static final int NETWORK_STATUS_OTHER = 3;

    private static volatile Context sContext;
    private static volatile NativeEnvParams sParams;

    private NativeEnv() {
    }

    /** Callback run on the main thread by runInMainThread. */
    public interface RunInMainThread {
        int onRun(Object arg);
    }

    /**
     * Records the application context and the parameters (a later call replaces both) and makes
     * the engine's folders: appPath and its data folder cn, where the camera data lives.
     */
    public static void init(Context context, NativeEnvParams params) {
        sContext = context != null ? context.getApplicationContext() : null;
        sParams = params;
        if (params != null && params.appPath != null) {
            new File(params.appPath, "cn").mkdirs();
        }
    }

    /** Forgets what init recorded. */
    public static void cleanup() {
        sContext = null;
        sParams = null;
    }

    /** Throws IllegalStateException unless called on the main thread. */
    public static void enforceMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread, not on "
                    + Thread.currentThread().getName());
        }
    }

    /**
     * Runs callback.onRun(arg) on the main thread and returns its result. Called on the main
     * thread it runs at once; otherwise the calling thread waits for it. Returns -1 when the main
     * thread can't take the callback, when the callback throws, or when the wait is interrupted.
     */
    public static int runInMainThread(final RunInMainThread callback, final Object arg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return callback.onRun(arg);
        }
        final int[] result = { -1 };
        final CountDownLatch done = new CountDownLatch(1);
        boolean posted = new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = callback.onRun(arg);
                } finally {
                    done.countDown();
                }
            }
        });
        if (!posted) {
            return -1;
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
        return result[0];
    }

    /** The network state through the context given to init; see the NETWORK_STATUS_ values. */
    public static int getNetworkStatus() {
        return getNetworkStatus(sContext);
    }

    /** The current network state; see the NETWORK_STATUS_ values. */
    public static int getNetworkStatus(Context context) {
        if (context == null) {
            return NETWORK_STATUS_UNKNOWN;
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_STATUS_UNKNOWN;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_STATUS_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI
                ? NETWORK_STATUS_WIFI : NETWORK_STATUS_OTHER;
    }

    /** isServiceRunning through the context given to init; false before init. */
    public static boolean isServiceRunning(String serviceClassName) {
        return isServiceRunning(sContext, serviceClassName);
    }

    /** True when a running service of this app has the given class name. */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        if (context == null || serviceClassName == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services =
                am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service != null
                    && serviceClassName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a process visible to this app belongs to the package, judged through the context
     * given to init; false before init. Recent Android versions show an app only its own
     * processes.
     */
    public static boolean isApplicationRunning(String packageName) {
        Context context = sContext;
        if (context == null || packageName == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)
                    || (process.processName != null
                            && process.processName.startsWith(packageName + ":"))) {
                return true;
            }
            if (process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    if (packageName.equals(pkg)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The root directory given to init as NativeEnvParams.appPath, or null before init.
     */
    public static String getRootDirectory() {
        NativeEnvParams params = sParams;
        return params != null ? params.appPath : null;
    }

    /**
     * The log switch lives in the native library, which isn't here, so no log flag is ever set:
     * always null.
     */
    public static String checkLogFlag(byte[] date) {
        return null;
    }
}
