/*
 * Android service that brings up the native sync engine and relays one of its events. onCreate
 * sets up NativeEnv. The first onStartCommand initializes sync with the app data directory and
 * registers this service as its listener. Later starts whose int extra notify is 1 poke the
 * engine, and onDestroy undoes the setup in reverse. When event 85 arrives, the service starts
 * TripSyncService with ACTION_AUTO_SYNC. The static mInited flag gates both setup and teardown.
 */
package com.ellaza.obd;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;

public final class SyncService extends Service implements Manager.Listener {
  private static final String TAG = "SyncService";

  private String mPrivateDataPath = null; // obd私有目录
  /**
   * Because this is static, the flag is shared by all instances and survives a new instance
   * created in the same process.
   */
  private static boolean mInited = false;
  private static String mChannel = null;

  /**
   * 获取应用使用的渠道号
   */
  private String getChannel() {
    if (mChannel == null) {
      final Context context = getApplicationContext();
      ApplicationInfo appInfo;
      try {
        appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
            PackageManager.GET_META_DATA);
        if (appInfo != null && appInfo.metaData != null) {
          mChannel = appInfo.metaData.getString("UMENG_CHANNEL");
        }
      } catch (PackageManager.NameNotFoundException e) {
      }
    }
    // If the lookup failed, the channel is still null here, so a later call tries again.
    return mChannel;
  }

  @SuppressLint("NewApi")
  @Override
  public void onCreate() {
    super.onCreate();
    if (!mInited) {
      NativeEnvParams params =
          new NativeEnvParams(Config.DEFAULT_APP_PATH, "mapbar_obd", 200, null, null, getChannel());
      NativeEnv.init(this, params);
    }
  }

  @Override
  public void onDestroy() {
    if (mInited) {
      mInited = false;
      nativeSyncRemoveListener(this);
      nativeCleanup();
      NativeEnv.cleanup();
    } else {
      Logger.d(TAG, "[onDestroy] -> Uninitialized");
    }
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (!mInited) {
      final Context context = getApplicationContext();
      // The parent of getFilesDir is the app's private data directory; it is the path passed to
      // nativeInit.
      mPrivateDataPath = context.getFilesDir().getParentFile().getAbsolutePath();
      nativeInit(mPrivateDataPath);
      nativeSyncAddListener(this);
      mInited = true;
    }
    if (mInited && intent != null) {
      int notify = intent.getIntExtra("notify", 0);
      if (notify == 1) {
        nativeNotify();
      }
    }
    // START_STICKY asks the system to recreate the service after it is killed and call
    // onStartCommand again, possibly with a null intent, which the check above tolerates.
    return START_STICKY;
  }

  @Override
  public IBinder onBind(Intent arg0) {
    return null;
  }

  private void onFinishUpload() {
    Intent intent = new Intent(this, TripSyncService.class);
    intent.setAction("ACTION_AUTO_SYNC");
    startService(intent);
  }

  @Override
  public void onEvent(int event, Object result) {
    switch (event) {
      case 85:
        onFinishUpload();
        break;
      default:
        break;
    }
  }

  /*----------------------- Native local functions -----------------------*/
  private static native void nativeInit(String path); // 初始化sync

  private static native void nativeCleanup();

  private static native void nativeSyncAddListener(Manager.Listener l);

  private static native void nativeSyncRemoveListener(Manager.Listener l);

  private static native void nativeNotify();
}
