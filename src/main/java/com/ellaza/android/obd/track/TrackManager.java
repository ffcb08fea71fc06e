/*
 * Records GPS fixes during a journey and reads stored tracks back as segments. While the track
 * switch is on, the singleton listens through LocationHelper. Each GPS fix taken in a single
 * journey is shifted by NaviCoreUtil.encryptPoint, stamped with the satellite count and the
 * first-point and lost-signal flags, and saved by Manager. loadAssignTrack reads records from a
 * start time into a fresh Track and caches the resulting segments by that time.
 */
package com.ellaza.android.obd.track;

import android.content.Context;
import android.graphics.Point;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.location.LocationHelper;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.obd.GpsInfo;
import com.ellaza.obd.Manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

public class TrackManager implements LocationListener {

	private static final String TAG = "TrackManager";
	private LocationManager manager = null;
	private Track track;
	private int gpsCount;
	/**
	 * A gap of more than 40 s between fixes marks the next point as lost signal.
	 */
	private static final int loseStarTimeOut = 40 * 1000;
	private long lastLocationTime;
	private boolean trackingState;
	/**
	 * Segment lists cached by start time. Keys are weak, so an entry can vanish once its Long key
	 * is no longer referenced elsewhere, and the track is then read again.
	 */
	private final WeakHashMap<Long, ArrayList<Track.TrackSimpleInfo>> weakHashMap;

	private static final class InstanceHolder {
		private static final TrackManager INSTANCE = new TrackManager();
	}

	private TrackManager() {
		manager = (LocationManager) OBDApplication.getInstance()
				.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		weakHashMap = new WeakHashMap<Long, ArrayList<Track.TrackSimpleInfo>>();
		initListener();
	}

	public static TrackManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private void initListener() {
		// This is only registered when a GPS provider exists, and before Android 12 (S), which
		// refuses GpsStatus listeners; there the satellite count stays 0.
		if (manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)
				&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
			final GpsStatus.Listener mStatusListener = new GpsStatus.Listener() {
				@Override
				public void onGpsStatusChanged(int event) {
					switch (event) {
					case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
						GpsStatus gpsStatus = manager.getGpsStatus(null);
						Iterable<GpsSatellite> allSatellites = gpsStatus
								.getSatellites();
						Iterator<GpsSatellite> it = allSatellites.iterator();
						int size = 0;
						while (it.hasNext()) {
							GpsSatellite oSat = it.next();
							// Only satellites with a positive signal-to-noise ratio are counted.
							if (!(oSat.getSnr() <= 0))
								size++;
						}
						TrackManager.getInstance().setGpsCount(size);
						break;
					}
				}
			};
			manager.addGpsStatusListener(mStatusListener);
		}
	}

	private void setGpsCount(int gpsCount) {
		this.gpsCount = gpsCount;
	}

	/******************** save gps *********************************/
	public void openAutoSaveGpsListener() {
		// With the switch off, no listener is added and no points are saved.
		if (PreferencesConfig.TRACK_SWITCH.get()) {
			// 打开生成轨迹
			LocationHelper.getInstance().addListener(this);
		}
	}

	public void closeAutoSaveGpsListener() {
		// 关闭生成轨迹
		LocationHelper.getInstance().removeListener(this);
	}

	/**
	 * 保存单条gps数据
	 * 
	 * @param gpsInfo
	 */
	private boolean saveGpsInfo(GpsInfo gpsInfo) {
		return Manager.getInstance().saveGpsData(gpsInfo);
	}

	/************************************* read track **********************************************/
	private ArrayList<Track.TrackSimpleInfo> readTrack(long startTime,
			int num, String label) {
		// Each read asks for up to num grouped records from startTime. Parse errors in a batch are
		// dropped, and the segments built so far are still returned.
		String[][][] data = Manager.getInstance().getGpsData(startTime, num);
		if (data != null && data.length >= 1) {
			String[][][] trackInfos = data;
			try {
				track.addTrackAnalysis(trackInfos, label);
			} catch (Exception e) {
			}
			if (trackInfos.length >= num) {
				readTrack(startTime, num, label);
			}
		}
		return track.getTrackSimpleInfos();
	}

	/**
	 * Synchronized because the shared track field is replaced and filled here. A cache hit returns
	 * the stored list whatever num and label are passed.
	 */
	public synchronized ArrayList<Track.TrackSimpleInfo> loadAssignTrack(
			long startTime, int num, String label) {
		ArrayList<Track.TrackSimpleInfo> trackSimpleInfo = weakHashMap.get(startTime);
		if(trackSimpleInfo == null){
			track = new Track(RuleManager.getInstance().getRuleInfo());
			trackSimpleInfo = readTrack(startTime, num, label);
			weakHashMap.put(startTime, trackSimpleInfo);
		}
			return trackSimpleInfo;
	}

	private GpsInfo getNewGpsInfo(Location location) {
		GpsInfo gpsInfo = null;
		// 不在单次行程中时，不进行点采集
		if (!PreferencesConfig.IS_SINGLE_JOURNEY.get()) {
			return gpsInfo;
		}
		gpsInfo = new GpsInfo();
		// Degrees are scaled to integers of 1e-5 degree, so 116.39747 becomes 11639747. The
		// shifted point is divided back to degrees before NMEA conversion.
		Point nativePoint = new Point(
				(int) (location.getLongitude() * 100000.0),
				(int) (location.getLatitude() * 100000.0));
		Point encrptPoint = NaviCoreUtil.encryptPoint(nativePoint);
		double newlon = encrptPoint.x / 100000.0;
		double newlat = encrptPoint.y / 100000.0;

		gpsInfo.latitude = LocationHelper.getInstance().nativeToNmea(newlat);
		gpsInfo.longitude = LocationHelper.getInstance().nativeToNmea(newlon);
		gpsInfo.horizontalAccuracy = location.getAccuracy();
		gpsInfo.gpsTime = location.getTime();
		gpsInfo.gpsCourse = location.getBearing();
		gpsInfo.obdSpeed = UtilTools.getCheckSpeed(Manager.getInstance()
				.getRealTimeData().speed);
		gpsInfo.altitude = location.getAltitude();
		gpsInfo.isFirstpoint = getFirstPointState();
		gpsInfo.gpsNum = gpsCount;
		// The very first fix sees lastLocationTime 0 and so is flagged as lost signal.
		if (System.currentTimeMillis() - lastLocationTime > loseStarTimeOut) {
			gpsInfo.isLoseStar = true;
		}
		lastLocationTime = System.currentTimeMillis();
		return gpsInfo;
	}

	/**
	 * States 1 and 6 clear trackingState. In state 5, only the first call after that returns true.
	 * Any other state returns false and changes nothing.
	 */
	private boolean getFirstPointState() {
		boolean isFirstPoint = false;
		switch (Manager.getInstance().getState()) {
		case 1:
		case 6:
			trackingState = false;
			isFirstPoint = false;
			break;
		case 5:
			// 进入记录状态后的第一个点
			if (!trackingState) {
				isFirstPoint = true;
				trackingState = true;
			}
			break;
		}
		return isFirstPoint;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (LocationHelper.getInstance().isGpsLocation(location)) {
			// This is null outside a single journey, so nothing is saved then.
			GpsInfo gpsInfo = getNewGpsInfo(location);
			if (gpsInfo != null) {
				saveGpsInfo(gpsInfo);
			}
		}

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
