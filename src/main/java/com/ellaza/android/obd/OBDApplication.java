/*
 * Sets up the application on start. It keeps the instance and a main-thread Handler in static
 * fields, configures OBDContext, installs the uncaught-exception handler and sets a listener that
 * rewrites request URLs. It also keeps a reference to the main activity so that onApplicationExit
 * can finish it. The static getters return null until onCreate has run.
 */
package com.ellaza.android.obd;

import android.app.Application;
import android.os.Build;
import android.os.Handler;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.IHttpHandler;
import com.ellaza.android.net.IRequestListener;
import com.ellaza.android.obd.framework.model.OBDBusiness;
import com.ellaza.android.obd.util.MyConnectionModeProvider;
import com.ellaza.android.obd.util.URLConfigs;
import com.ellaza.android.obd.util.UncaughtExceptionHandler;
import com.ellaza.obd.OBDContext;
import com.ellaza.obd.SingleTripInfo;

/**
 * 应用入口：保存全局实例和主线程Handler，并设置OBD SDK的运行环境。
 */
public class OBDApplication extends Application {
	private static OBDApplication sInstance;
	/**
	 * Created in onCreate, which runs on the main thread, so the Handler posts to the main looper.
	 */
	private static Handler sHandler;
	private MainActivity mMainActivity;

	/** 行车分析页选中的行程，行程详情页读取 */
	public SingleTripInfo mSingleTripInfo;

	public static OBDApplication getInstance() {
		return sInstance;
	}

	public static Handler getHandler() {
		return sHandler;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		sHandler = new Handler();
		OBDContext.setAppContext(this);
		OBDContext.setConnectionModeProvider(new MyConnectionModeProvider());
		OBDContext.setAndroidSystemVersionInt(Build.VERSION.SDK_INT);
		UncaughtExceptionHandler.getInstance().registerUncaughtExceptionHandler();
		// For each task handed to this listener, the request URL is passed through
		// URLConfigs.toServer and written back to the task.
		HttpHandler.setRequestListener(new IRequestListener() {
			@Override
			public void setTestEnvironment(IHttpHandler task) {
				task.setRequestUrl(URLConfigs.toServer(task.getRequestUrl()));
			}
		});
	}

	public void setMainActivity(MainActivity activity) {
		mMainActivity = activity;
	}

	/**
	 * 退出应用：关闭OBD SDK并结束主界面。
	 */
	public void onApplicationExit() {
		OBDBusiness.getInstance().clean();
		if (mMainActivity != null) {
			mMainActivity.finish();
			mMainActivity = null;
		}
	}
}
