/*
 * Singleton that sets up one navigation session and feeds it GPS fixes. It also refreshes
 * electronic-eye data on session events and switches navigation voice. The instance is built on
 * the first getInstance(Context) call, and its constructor configures the session with the static
 * context stored just before. Location fixes flow from LocationHelper through the listener, which
 * keeps only GPS-sourced fixes, and on to NaviSession.onLocationChanged. startELectronicLisener
 * and stopELectronicLisener attach and detach that listener.
 */
package com.ellaza.android.mapbarmap;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Environment;

import com.ellaza.android.framework.navi.ElectronicEyeManager;
import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.android.obd.location.LocationHelper;
import com.ellaza.mapdal.GpsTracker;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionParams;
import com.ellaza.navi.TmcOptions;
import com.ellaza.navi.TmcReporter;

import java.io.File;

/**
 * 导航的控制器
 */
public class NaiController implements NaviSession.EventHandler {
	private static final String TAG = "NaiController";
	/**
	 * Static and overwritten by every getInstance(Context) call, so the latest caller's context is
	 * the one later calls use.
	 */
	private static Context mContext;
	private LocationListener listener  = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			// Fixes from other providers are dropped, so the session only sees GPS positions.
			if (LocationHelper.getInstance().isGpsLocation(location)) {
				NaiController.getInstance(mContext).onLocationChange(location);
			}
		}
	};
	private NaviSession mNaviSession = NaviSession.getInstance();

	private void initNaviSession() {
		
		int result = 100;
		Log.i(LogTag.TEMP,"授权返回的状态"+result+"--------------------------0表示注册成功了--------------------------------");

		mNaviSession = NaviSession.getInstance();
		final NaviSessionParams params = new NaviSessionParams();
		params.autoTakeRoute = false;
		params.modules = 111;
		// The core's own GPS is off because positions are pushed in through onLocationChange.
		params.useNaviCoreGPS = false; // 不使用图吧内核的GPS
		params.allowManualStartMode = false;
		params.allowTunnelGpsPredicting = true;
		params.allowObdGpsPredicting = true;
		String filepath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/mapbar/obd";
		File gpstracking = new File(filepath + "/gpstracking/gps_log.info");
		// If the log file exists, debug GPS mode is enabled here and the same file is loaded and
		// played back after init.
		if (gpstracking.exists())
			params.debugGPSMode = true;
		// 设置全程预览展开界面中小号字体大小
		params.expandViewSmallFontSize = 30;
		// 设置全程预览展开界面中大号字体大小
		params.expandViewBigFontSize = 50;
		// 设置旋转展开界面（概图状态下）中超大数字字体大小
		params.expandViewSuperDigitFont = 50;

		try {
			// An init failure is printed and the setup calls below are skipped.
			mNaviSession.init(mContext, this, params);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		TmcReporter.setMode(1);
		// 设置GPS信号丢失延迟为45秒
		mNaviSession.setSignalLostDelay(45000);
		// Enables exactly the module set passed to init.
		mNaviSession.enableModule(params.modules, true);
		mNaviSession.enableGpsVoice(true);
		TmcOptions tmcOptions = mNaviSession.getTmcOptions();
		// Keeps the current reroute and colour-update intervals and sets only the first flag to
		// true.
		mNaviSession.setTmcOptions(new TmcOptions(true,
				tmcOptions.rerouteCheckInterval,
				tmcOptions.routeColorUpdateInterval));
		mNaviSession.setNaviMode(2);
		mNaviSession
				.setRouteUrlBase("http://route.example/navicore/route/getline.jsp");

		GpsTracker.getInstance().stopLogging();

		if (gpstracking.exists()) {
			// This path is relative, while the existence check above used the absolute path under
			// external storage.
			mNaviSession.GPSDebuggerLoad("gpstracking/gps_log.info");
			mNaviSession.GPSDebuggerPlay();
		}
	}

	/**
	 * 构造函数
	 */
	private NaiController() {
		initNaviSession();
	}

	/**
	 * The holder class is initialised on first access to INSTANCE, so the constructor runs once
	 * and only after mContext has been set.
	 */
	public static class InstanceHolder {
		private static final NaiController INSTANCE = new NaiController();
	}

	public static NaiController getInstance(Context context) {
		// Must be assigned before INSTANCE is touched, because the constructor's init reads
		// mContext.
		mContext = context;
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Context为空时返回null
	 */
	@Deprecated
	public static NaiController getInstance() {
		// Returns null until some caller has passed a non-null context to getInstance(Context).
		return mContext == null ? null : InstanceHolder.INSTANCE; 
	}
	private void onLocationChange(Location location) {
		mNaviSession.onLocationChanged(location);
	}

	public void startELectronicLisener() {
		LocationHelper.getInstance().addListener(listener);
	}
	
	public void stopELectronicLisener() {
		LocationHelper.getInstance().removeListener(listener);
	}
	
	@Override
	public void onNaviSessionEvent(int paramInt, Object paramObject) {
		switch (paramInt) {
		// Only this event code is acted on, and every other code is ignored.
		case 8:
			// 刷新电子眼
			ElectronicEyeManager.getInstance().update();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 开启关闭语音
	 * @param start
	 */
	public void enableVoice(boolean start){
		mNaviSession.enableGpsVoice(start);
	}
	/**
	 * 获取语音是否开启
	 */
	public boolean isVoiceEnable(){
		// Reports the session's sound flag, which enableVoice sets through enableGpsVoice.
		return mNaviSession.isSoundEnabled();
	}
	
	
}
