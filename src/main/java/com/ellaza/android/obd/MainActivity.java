/*
 * Hosts the app's page framework. The AppActivity callbacks (createPage, title views, key
 * handling, first-view init) are forwarded to a MainController that is created in onCreate. In
 * onCreate, the overseas edition switches to English before super.onCreate. The activity then
 * starts an app-version check, whose result travels through a weak-reference Handler to an update
 * dialog, and registers a receiver that resumes the download. It also subscribes to EventBus
 * events that show toasts or change pages. onResume asks for runtime permissions and ends the
 * process if any is refused. onDestroy releases everything and then either relaunches the app,
 * when restartApp set the flag, or reports the process kill.
 */
package com.ellaza.android.obd;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.ellaza.android.framework.http.HttpErrorEvent;
import com.ellaza.android.obd.control.MainController;
import com.ellaza.android.obd.framework.activity.AppActivity;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.PageObject;
import com.ellaza.android.obd.umeng.FeedbackAgentEx;
import com.ellaza.android.obd.umeng.UmengUpdateAgentEx;
import com.ellaza.android.obd.util.NetUtils;
import com.ellaza.android.obd.util.StorageLogic;
import com.ellaza.android.obd.versionUpdate.AppInfo;
import com.ellaza.android.obd.versionUpdate.FileBreakpointLoadManager;
import com.ellaza.android.obd.versionUpdate.UpdateDialogUtils;
import com.ellaza.android.obd.view.common.StartTripDialogManager;
import com.ellaza.android.obd.view.common.events.ShowPageEvent;
import com.ellaza.android.obd.view.eye.ElectronicEyeUpdatePage;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.eventbus.EventBusManager;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppActivity {
    private static final String TAG = "MainActivity";
    private MainController mMainController;

    private boolean isCanExit = false;
    /**
     * This flag is set only by restartApp and is read and cleared in onDestroy.
     */
    private boolean restart;//重启程序

    //“开始行车”dialog管理
    private StartTripDialogManager startTripDialogManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The locale is changed before super.onCreate so that the first inflation, in
        // setContentView, already resolves English resources.
        if (CompiledConfigs.IS_OVERSEAS_EDITION) {
            Locale.setDefault(Locale.ENGLISH);
            switchLanguage(Locale.ENGLISH);
        }
        super.onCreate(savedInstanceState);
		OBDApplication.getInstance().setMainActivity(this);
        // requestWindowFeature must come before setContentView; calling it after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
        MobclickAgentEx.openActivityDurationTrack(false);

        // 同步用户反馈
        FeedbackAgentEx.sync(this);

        //检查升级
        if (Configs.IS_UPDATE_VALID) {
            // The manager is kept in a field because continueReceiver and the update dialog later
            // use this same instance to resume the download.
            fileBreakpointLoadManager = new FileBreakpointLoadManager(this);
            fileBreakpointLoadManager.checkAppVersion(new FileBreakpointLoadManager.OnCheckAppVersionLinstener() {
                @Override
                public void prepareUpdate(AppInfo appInfo) {
                    // The callback hands the AppInfo to myHandler, so the dialog is built on the
                    // handler's thread. handleMessage casts obj to AppInfo without checking what,
                    // so every message sent to myHandler must carry an AppInfo.
                    Message message = Message.obtain();
                    message.obj = appInfo;
                    myHandler.sendMessage(message);
                }

                @Override
                public void noNewVersions() {
                    Log.d(TAG, "暂无更新");
                }

                // A failed version check is dropped without any feedback to the user.
                @Override
                public void error() {
                }
            });
        }

        //断点续传
        IntentFilter ifil = new IntentFilter();
        // The action must match the broadcast that resumes the download. Because the receiver is
        // registered from code, it is active only until onDestroy unregisters it.
        ifil.addAction("com.ellaza.obd.continueupdate");
        registerReceiver(continueReceiver, ifil);

        MobclickAgent.updateOnlineConfig(this);//增加在线参数配置升级
        MobclickAgent.setDebugMode(true);// 调试模式开启
		// The controller is built here, and onPause, onDestroy, onKeyDown and the page callbacks
		// all dereference it.
		mMainController = new MainController(this);
        // The measured pixel height is published in a shared static, so views created later can
        // read it without a Context.
        Configs.statusBarHeight = getStatusBarHeight(this);

        StorageLogic.init(this);
        //注册eventbus
        EventBusManager.register(this);

        //初始化startTripDialogManager
        startTripDialogManager = StartTripDialogManager.attach(this);
        // The old file is removed on every launch. Once it has been deleted, the exists() check
        // just skips the work.
        deleteOldElectronicEyeData();
    }

    /**
     * 删除旧版本遗留的电子眼数据文件
     */
    private void deleteOldElectronicEyeData() {
        // The path is the external storage root, then mapbar/obd/cn/, then the old file name
        // declared by ElectronicEyeUpdatePage.
        File oldFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mapbar/obd/cn/" + ElectronicEyeUpdatePage.oldFileName);
        if (oldFile.exists()) {
            oldFile.delete();
        }
    }

    @Override
    protected String getAdditionalUserAgentString() {
        String channel = UmengUpdateAgentEx.getChannel(this);
        // The user agent gets a suffix built from the distribution channel. For example, the
        // channel "abc" gives ";obdua;abc". A null channel would be concatenated as the text
        // "null".
        return ";obdua;" + channel;
    }

    /**
     * @Description: 获取状态栏高度
     * @param context
     * @return 状态栏高度
     */
    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // The height is read through reflection from the platform's internal dimen class. The
            // static field holds a resource id, which getDimensionPixelSize turns into pixels. Any
            // failure (missing class or field, or access refused) is printed, and the method
            // returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

	@Override
	public PageObject createPage(int to, int from, FilterObj arguent) {
		return mMainController.createPage(to, from, arguent);
	}

	@Override
	public int getAnimatorResId() {
		// Reports the id of the animator view in the main layout to the page framework.
		return R.id.animator;
	}

	@Override
	public int getMainPosition() {
		// The first page is VIEW_POSITION_MAIN (1). The two methods below return the -1 sentinels
		// for "no position" and "no flag".
		return Configs.VIEW_POSITION_MAIN;
	}

	@Override
	public int getNonePositioin() {
		return Configs.VIEW_POSITION_NONE;
	}

	@Override
	public int getViewNoneFlag() {
		return Configs.VIEW_FLAG_NONE;
	}

	@Override
    public void onResume() {
        //6.0动态申请权限
        PermissionUtil.requestPermissionForInit(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
            }

            @Override
            public void onRequestPermissionFailure(List<String> deniedPermissions) {
                System.exit(0);
            }

            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> deniedPermissions) {
                System.exit(0);
            }
        }, new RxPermissions(this), RxErrorHandler.builder().with(this).responseErrorListener(new ResponseErrorListener() {
            // Errors raised while requesting permissions are passed to this listener, which
            // discards them.
            @Override
            public void handleResponseError(Context context, Throwable t) {

            }
        }).build());
		super.onResume();
        MobclickAgentEx.onActivityResume(this);
	}
	
	@Override
	protected void onPause() {
		// The controller is paused before the framework's own onPause and the analytics pause
		// call.
		mMainController.onPause();
		super.onPause();
        MobclickAgentEx.onActivityPause(this);
	}

	@Override
    public void onDestroy() {
        // Teardown runs in this order: controller, then receiver, then EventBus, then the
        // trip-dialog manager, and only after super.onDestroy the restart-or-exit branch.
        mMainController.onDestroy();

        //关闭注销广播
        if (continueReceiver != null) {
            unregisterReceiver(continueReceiver);
        }

        //登出eventbus
        EventBusManager.unregister(this);
        // The null check covers an onCreate that stopped before attach assigned the manager.
        if (startTripDialogManager != null) {
            startTripDialogManager.clear();
        }
		   super.onDestroy();
        //重启或退出程序
        if (restart) {
            // The flag is cleared before relaunching, so a later onDestroy of this instance would
            // not start the app a second time.
            restart = false;
            restartmyapp();
        } else {
            MobclickAgentEx.onKillProcess(this);

        }

	}

    public void restartApp() {
        // The flag must be set before finish(), because onDestroy reads it to decide between
        // relaunching the app and reporting the process kill.
        restart = true;
        finish();
    }

    // 重新启动应用程序
    private void restartmyapp() {
        // Gets this package's launch intent with CLEAR_TOP and closes the device connection before
        // the new activity starts.
        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Manager.getInstance().closeDevice();
        startActivity(i);
    }

	@Override
	public void onPageActivity() {
		// Any page activity resets the exit guard, so the next back press at the root warns again
		// instead of exiting.
		isCanExit = false;
	}

	@Override
	public boolean canExit() {
		// Exiting takes two back presses in a row. The first call sets the flag, shows the toast
		// and returns false. The second returns true, unless onPageActivity cleared the flag in
		// between.
		if (!isCanExit) {
			isCanExit = true;
			showAlert(R.string.toast_againto_exit);
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller sees each key first. Only keys it does not consume reach the framework's
		// default handling.
		if (mMainController.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFinishedInit(int flag) {
		mMainController.onInitFirstView(flag);
	}

	@Override
	public View getTitleView(int viewPos) {
		return mMainController.getTitleView(viewPos);
	}

    @Override
    public void onTitleChanged(int id, boolean isleftTotright, int animatorId) {
        mMainController.onTitleChanged(id, isleftTotright, animatorId);
    }

	@Override
    public void onTitleChanged(int id) {
        mMainController.onTitleChanged(id);
    }

	@Override
    public View getTitleRootView() {
        return mMainController.getTitleRootView();
    }

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        // The English locale is applied again on every configuration change, because the new
        // configuration would otherwise carry the system locale.
        if (CompiledConfigs.IS_OVERSEAS_EDITION) {
            switchLanguage(Locale.ENGLISH);
        }
        super.onConfigurationChanged(newConfig);
	}

    /**
     * 切换语言
     *
     * @param locale 语言
     * @return 更新后的配置
     */
    public Configuration switchLanguage(Locale locale) {
        // Changes the locale field of the current Configuration object in place, applies it with
        // the current display metrics, and returns that same object.
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        return configuration;
    }


    private FileBreakpointLoadManager fileBreakpointLoadManager;
    /**
     * 继续下载更新广播
     */
    private BroadcastReceiver continueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no network, only a toast is shown. On Wi-Fi the download resumes directly. On
            // any other connection, a confirmation dialog is shown that works with the same
            // manager.
            if (!NetUtils.getInstance().isConnected(context)) {
                Toast.makeText(context, "当前网络未连接", Toast.LENGTH_SHORT).show();
            } else {
                if (NetUtils.getInstance().isWifi(context)) {
                    fileBreakpointLoadManager.continueUpdate();
                } else {
                    UpdateDialogUtils.getNetAlertDialog(context, null, fileBreakpointLoadManager, null, true).show();
                }
            }
        }
    };

    /**
     * The handler is created while the activity is constructed on the main thread, so it posts to
     * the main looper, where the update dialog can be shown.
     */
    private MyHandler myHandler = new MyHandler(this);

    private static class MyHandler extends Handler {
        /**
         * A weak reference is used so that a message still waiting in the queue does not keep a
         * destroyed activity in memory.
         */
        WeakReference<MainActivity> mainActivityWeakReference = null;

        public MyHandler(MainActivity mainActivity) {
            mainActivityWeakReference = new WeakReference<MainActivity>(mainActivity);

            //需要建立一个弱引用对象来指向我们外面的UI对象（不是直接指向，因为这样阻止UI对象被GC），
            //然后在Handler中通过那个弱引用对象在对UI进行操作
        }

        @Override
        public void handleMessage(Message msg) {
            AppInfo appInfo = (AppInfo) msg.obj;
            // If the activity has already been collected, the update message is dropped and no
            // dialog appears.
            MainActivity mainActivity = mainActivityWeakReference.get();
            if (mainActivity != null) {
                Dialog updateDialog = UpdateDialogUtils.getUpdateDialog(mainActivity, appInfo,
                        mainActivity.fileBreakpointLoadManager);
                // The dialog is shown only if it is not already on screen, so a repeated message
                // does not show it a second time.
                if (!updateDialog.isShowing()) {
                    updateDialog.show();
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HttpErrorEvent httpErrorEvent) {
        // The toast is skipped while the activity is finishing, so that an error arriving during
        // teardown shows nothing.
        if (!isFinishing()) {
            Toast.makeText(this,  httpErrorEvent.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowPageEvent showPageEvent) {
        // Bundle.getInt returns 0 when a key is missing, so an event without "from" or "to" asks
        // for page id 0, which no Configs constant uses.
        int from = showPageEvent.getBundle().getInt("from");
        int to = showPageEvent.getBundle().getInt("to");
        // The page is opened with no flag, no extra filter and no position, and it slides in from
        // the left.
        showPage(from, to, Configs.VIEW_FLAG_NONE,
                null,
                Configs.VIEW_POSITION_NONE,
                MAnimation.push_left_in,
                MAnimation.push_left_out);
    }
}
