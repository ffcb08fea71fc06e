/*
 * Singleton around a LocationClient that is configured with priority 273, wireless host type and
 * "wd" coordinates. startOrApplyModeWithDelay feeds a one-second LastFrequencyReducer, so a burst
 * of requests becomes one startOrApplyMode call. That call is posted to the application handler
 * after a second with no further requests. The helper registers itself as the client's listener
 * and relays each callback to every entry of its own locationListeners list. addListener and
 * removeListener register listeners directly on the client instead.
 */
package com.ellaza.android.obd.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.util.SystemUtil;

import java.util.ArrayList;

public class LocationHelper implements LocationListener {
	private static final String TAG = "LocationHelper";
	private static final int ANALYSIS_DELAY_TIME = 1000 * 15;
	private static final int applyDelayTime = 1000;
	// LBS单独定位Module
	private int currentUseModule = 273;
	private LocationClient mLocationClient = null;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			startOrApplyMode();
		}
	};

	/**
	 * The reducer calls back on its executor thread, and posting the runnable moves
	 * startOrApplyMode onto the handler's thread.
	 */
	private LastFrequencyReducer lastFrequencyReducer = new LastFrequencyReducer(applyDelayTime, new FrequencyReducerListener() {
		@Override
		public void onLowFrequency() {
			OBDApplication.getHandler().post(runnable);
		}
	});

	private LocationHelper() {
		mLocationClient = new LocationClient(OBDApplication.getInstance().getApplicationContext());
		// 关闭调试信息
		mLocationClient.enableDebug(false, "");
		// Registering itself here is what lets the four callbacks below relay client events to
		// locationListeners.
		mLocationClient.addListener(this);
	}

	public static LocationHelper getInstance() {
		return InstanceHolder.INSTANCE;
	}

	ArrayList<LocationListener> locationListeners = new ArrayList<LocationListener>();

	public void startOrApplyModeWithDelay() {
		lastFrequencyReducer.highFrequency();
	}

	public void startOrApplyMode() {
		new StringBuilder().append(" -->> ").append(",是否为前台进程=")
				.append(SystemUtil.isAppOnForeground(OBDApplication.getInstance().getApplicationContext()))
				.append(",基站定位开关是否打开=").append(getUserCellState())
				.append(",之前的模式=").append(currentUseModule);
		int locationMode = 273;
		// Client not started: apply the option, then start. Started with another mode: apply, then
		// reStart. Started with the same mode: nothing. Since the mode is 273 and currentUseModule
		// also begins at 273, calls after the first start change nothing.
		if (!mLocationClient.isStarted()) {// 未启动，则初始化，将mLocationClient变为启动状态
			applyNewMode(locationMode);
			mLocationClient.start();
		} else if (currentUseModule != locationMode) {
			applyNewMode(locationMode);
			mLocationClient.reStart();
		}
	}

	/**
	 * A fresh option is built and set on each call, and it must be in place before start or
	 * reStart so the client runs with it.
	 */
	private void applyNewMode(int locationMode) {
		LocationClientOption option = new LocationClientOption();
		option.setPriority(locationMode);
		option.setHostType(LocationClientOption.HostType.WIRELESS);
		option.setGPSCoorType("wd");
		mLocationClient.setOption(option);
		currentUseModule = locationMode;
	}

	public void stop() {
		mLocationClient.stop();
	}

	/**
	 * This goes to the client itself, not to the locationListeners list that the callbacks below
	 * iterate.
	 */
	public void addListener(LocationListener locationListener) {
		mLocationClient.addListener(locationListener);
	}

	public void removeListener(LocationListener locationListener) {
		mLocationClient.removeListener(locationListener);
	}

	public boolean getUserCellState() {
		return true;
	}

	@Override
	public void onLocationChanged(Location location) {
		for (LocationListener locationListener : locationListeners) {
			locationListener.onLocationChanged(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		for (LocationListener locationListener : locationListeners) {
			locationListener.onStatusChanged(provider, status, extras);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		for (LocationListener locationListener : locationListeners) {
			locationListener.onProviderEnabled(provider);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		for (LocationListener locationListener : locationListeners) {
			locationListener.onProviderDisabled(provider);
		}
	}

	/**
	 * The holder class is initialised by the JVM on the first getInstance call, which creates the
	 * single instance lazily and exactly once.
	 */
	private static final class InstanceHolder {
		private static final LocationHelper INSTANCE = new LocationHelper();
	}

	/**
	 * 
	 * @param location
	 * @return true means is a GPS fix
	 */
	public boolean isGpsLocation(Location location) {
		// The provider name is compared case-insensitively, so "GPS" also counts; a null location
		// throws NullPointerException.
		return "gps".equalsIgnoreCase(location.getProvider());
	}

	/**
	 * Scales by 100, so 31.5 becomes 3150.0.
	 */
	public double nativeToNmea(double chgVal) {
		double chg_Val;
		chg_Val = (chgVal * 100.0);
		return chg_Val;
	}

	public int nmeaToEngine(float chgVal) {

		int chg_Val;

		// Scales by 1000 and truncates toward zero, so 2.5f becomes 2500 and -0.0015f becomes -1;
		// values beyond the int range saturate at Integer.MAX_VALUE or MIN_VALUE.
		chg_Val = (int) (chgVal * 1000.0);

		return chg_Val;
	}
}
