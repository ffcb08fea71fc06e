/*
 * Keeps one shared synchronizer that pulls trip records from the trip server into the local Db and
 * reports progress to the Manager's listeners. The public and protected entry points check the
 * network and the current session, then build a SyncApiReq. syncApi sends it as an HTTP GET, and
 * onSyncApiRsp routes the reply by request code 82, 83 or 84. mTripSyncState is shared by all
 * paths, and state 12 means a run is active. A full sync pages 100 trips at a time, driven by
 * delayed messages on the caller's Handler. stopSync ends the run and clears the singleton.
 */
package com.ellaza.obd;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.android.net.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行程同步器
 * */
public final class TripSynchronizer {
	
	/**
	 * Log标签
	 */
	private static final String TAG = "synctrip";
	
	/**
	 * 唯一实例
	 */
	private static TripSynchronizer instance;
	
	/**
	 * 上下文
	 */
	private Context mContext;
	
	/**
	 * 同步状态
	 */
	private TripSyncState mTripSyncState;
	
	/**
	 * 平台渠道名
	 */
	private String mChannel;
	
	/**
	 * 构造器
	 * 
	 * @param context 任意上下文
	 */
	private TripSynchronizer(Context context) {
		this.mContext = context;
	}
	/**
	 * 单例模式
	 * */

	public static TripSynchronizer getInstance(Context context) {
		// Only the application context is kept. After stopSync sets instance to null, the next
		// call builds a new synchronizer whose state starts empty.
		if (instance == null) {
			instance = new TripSynchronizer(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * 请求行程数目接口
	 * */
	public void checkSyncTip() {
		// Code 82 asks only for counts. With no connection, state 1 is reported at once, and
		// stored state is dropped unless a run is at 12. A valid session queries from the last
		// stored sync time. Otherwise state -1 is reported.
		final int reqCode = 82;
		SessionInfo info = SessionInfo.getCurrent();
		
		if (!NetChangeReceiver.isConnected(mContext)) {
			if (!inSyncing()) {
				mTripSyncState = null;
			}
			TripSyncState result = new TripSyncState();
			result.setState(1);
			notifyObdListeners(reqCode, result);
		} else if (SessionInfo.assertSessionInfo(info)) {
			long updateTime = Db.getInstance().queryLastSyncTime(
					info.uid, info.cid);
			SyncApiReq req = new SyncApiReq();
			req.handler = null;
			req.reqCode = reqCode;
			req.lastUpdateTime = updateTime;
			req.count = -1;  //count<0 时只请求行程数目
			req.info = info;
			syncApi(req); 
		} else {
			TripSyncState result = new TripSyncState();
			result.setState(-1);
			notifyObdListeners(reqCode, result);
		}
	}
	
	/**
	 * 初始化同步状态
	 * */
	public void initSyncState() {
		// While a run is active, its current state is re-reported and marked manual. In every
		// other case stored state is cleared, and onSyncApiRspInitState rebuilds it from a
		// count-only response.
		final int reqCode = 83;
		if (inSyncing()) {
			mTripSyncState.setAutoSync(false);
			notifyObdListeners(reqCode, mTripSyncState);
		} else if (!NetChangeReceiver.isConnected(mContext)) {
			mTripSyncState = null;
			TripSyncState result = new TripSyncState();
			result.setState(1);
			notifyObdListeners(reqCode, result);
		} else {
			mTripSyncState = null;
			SessionInfo info = SessionInfo.getCurrent();
			if (SessionInfo.assertSessionInfo(info)) {
				long updateTime = Db.getInstance().queryLastSyncTime(
						info.uid, info.cid);
				SyncApiReq req = new SyncApiReq();
				req.handler = null;
				req.reqCode = reqCode;
				req.lastUpdateTime = updateTime;
				req.count = -1;  //count<0 时只请求行程数目
				req.info = info;
				syncApi(req); 
			} else {
				TripSyncState result = new TripSyncState();
				result.setState(-1);
				notifyObdListeners(reqCode, result);
			}
		}
	}
	
	/**
	 * 启动service处理同步执行，给ui调用
	 * */
    public void syncTripExcute(){
		Intent intent = new Intent(this.mContext, TripSyncService.class);
		intent.setAction("ACTION_HAND_SYNC");
		ComponentName name = mContext.startService(intent);
		Log.e(LogTag.BLUETOOTH, "手动开始执行回调行程 ComponentName " + name.toString());
	}
    
	/**
	 * 手动同步行程执行
	 * 
	 * @param handler
	 */
	protected void handSyncTripExcute(Handler handler) {
		// A state left at 13 by onSyncApiRspInitState is reused so its totals survive; otherwise a
		// fresh one is made. Both branches move to 12 before the request, so a repeat call only
		// re-reports progress.
		final int reqCode = 84;
		Log.e(LogTag.BLUETOOTH, "  手动同步行程:handSyncTripExcute mTripSyncState ");
		if (inSyncing()) {
			mTripSyncState.setAutoSync(false);
			notifyObdListeners(reqCode, mTripSyncState);
		} else if (!NetChangeReceiver.isConnected(mContext)) {
			TripSyncState result = new TripSyncState();
			result.setState(1); //请检查网络
			notifyObdListeners(reqCode, result);
			stopSync(mContext);
		} else if (mTripSyncState != null
				&& 13 == mTripSyncState.getState()) {
			mTripSyncState.setAutoSync(false);
			mTripSyncState.setState(12);
			notifyObdListeners(reqCode, mTripSyncState);
			doSyncTask(handler);
		} else {
			mTripSyncState = new TripSyncState();
			mTripSyncState.setAutoSync(false);
			mTripSyncState.setState(12);
			doSyncTask(handler);
		}
	}
    
	/**
	 * 自动同步行程执行
	 * 
	 * @param handler
	 */
	protected void autoSyncTripExcute(Handler handler) {
		// Automatic runs start only on Wi-Fi and send no start notification. A call during an
		// active run does nothing.
		if (!inSyncing()) {
			if (!NetChangeReceiver.isConnected(mContext) || !NetChangeReceiver.isWifi(mContext)){
				stopSync(mContext);
			} else if (mTripSyncState != null
					&& 13 == mTripSyncState.getState()) {
				mTripSyncState.setAutoSync(true);
				mTripSyncState.setState(12);
				doSyncTask(handler);
			} else {
				mTripSyncState = new TripSyncState();
				mTripSyncState.setAutoSync(true);
				mTripSyncState.setState(12);
				doSyncTask(handler);
			}
		}
	}
	
	/**
	 * 上一次的同步任务继续执行
	 * 
	 * @param handler
	 */
	protected void continueSyncTripExcute(Handler handler) {
		// Proceeds to the next page only while state is still 12. An automatic run stops if Wi-Fi
		// was lost between pages, and any other state clears stored state and stops the service.
		final int reqCode = 84;
		if (!NetChangeReceiver.isConnected(mContext)) {
			TripSyncState result = this.mTripSyncState != null ? this.mTripSyncState : new TripSyncState();
			result.setState(1);
			if (!result.isAutoSync()) {
				notifyObdListeners(reqCode, result);
			}
			stopSync(mContext);
		} else if (mTripSyncState != null
				&& 12 == mTripSyncState.getState()) {
			if (mTripSyncState.isAutoSync()
					&& !NetChangeReceiver.isWifi(mContext)){
				stopSync(mContext);
			}else {
				doSyncTask(handler);
			}
		}else {
			mTripSyncState = null;
			stopSync(mContext);
		}
		
	}
	/**
	*  同步任务
	*
	* @param handler
	*/
	private void doSyncTask(Handler handler) {
		// Every caller sets mTripSyncState first. Each page asks for up to 100 trips newer than
		// the stored sync time, which onSyncApiRspExcute moves forward after each page.
		Log.e(LogTag.BLUETOOTH, "  doSyncTask mTripSyncState " +mTripSyncState.toString());
		SessionInfo info = SessionInfo.getCurrent();
		if (SessionInfo.assertSessionInfo(info)) {
			long updateTime = Db.getInstance().queryLastSyncTime(
					info.uid, info.cid);
			SyncApiReq req = new SyncApiReq();
			req.handler = handler;
			req.reqCode = 84;
			req.lastUpdateTime = updateTime;
			req.count = 100;
			req.info = info;
			syncApi(req);
		} else {
			mTripSyncState.setState(-1);
			if (!mTripSyncState.isAutoSync()) {
				notifyObdListeners(84, mTripSyncState);
			}
			stopSync(mContext);
		}
	}
	
	/**
	 * 正在同步中吗
	 * */
	private boolean inSyncing(){
		return mTripSyncState != null
				&& 12 == mTripSyncState.getState();
	}
	
	/**
	 * 监测尚有多少行程没有上传到服务器,延迟3s
	 * */
	protected void watchUpload(Handler handler) {
		// Expects a sync state to exist. It re-reads the local count of trips still waiting for
		// upload: above zero it reposts message 12 after 3000 ms, and at zero it hands over to
		// continueSyncTripExcute.
		final int reqCode = 84;
		TripSyncState result = mTripSyncState;
		if (!NetChangeReceiver.isConnected(mContext)) {
			mTripSyncState.setState(1);
			notifyObdListeners(reqCode, result);
			stopSync(mContext);
		} else {
			SessionInfo info = SessionInfo.getCurrent();
			if (SessionInfo.assertSessionInfo(info)) {
				int uploadTripNum = Db.getInstance().queryUploadTripNum(
						info.uid, info.cid);
					result.setUploadTripNum(uploadTripNum);
				
				if (!result.isAutoSync()) {
					notifyObdListeners(reqCode, result);
				}
				if (uploadTripNum > 0) {
					handler.sendEmptyMessageDelayed(12, 3000L);
				} else {
					continueSyncTripExcute(handler);
				}
			} else {
				mTripSyncState.setState(-1);
				notifyObdListeners(reqCode, result);
				stopSync(mContext);
			}
		}
	}
	
	/**
	 * 行程同步接口
	 * */
	private void syncApi(SyncApiReq req) {
		// Count -1 makes a count-only query and 100 a page request. The session token goes in a
		// header, and the same req object comes back with the reply so its code, time and handler
		// are kept.
		String urlBase = Manager.getObdSDKTripServerHost();
		String url = "/obdDrive/sync?userId=" + req.info.userId;
		url += "&carId=" + req.info.carId;
		url += "&updateTime=" + req.lastUpdateTime;
		url += "&count=" + req.count;
		String additionalData = getChannel();
		SdkHttpHandler http = new SdkHttpHandler(mContext,additionalData);
		url = urlBase + url;
		Log.e(LogTag.BLUETOOTH,"  行程同步Url:" +url);
		http.setRequest(url, HttpHandler.HttpRequestType.GET);
		http.setHeader("token", req.info.token);
		SdkHttpHandler.SdkHttpListener listener = new SdkHttpHandler.SdkHttpListener() {

			@Override
			public void onResponse(int responseCode, JSONObject jsonObj,
					int jsonCode) {
				onSyncApiRsp(req, responseCode, jsonObj, jsonCode);
			}
		};
		http.setListener(listener);
		http.execute();
	}
	
	/**
	 * SyncApi请求
	 * */
	private class SyncApiReq {
		/**
		 * handler is null for codes 82 and 83, so only 84 replies post messages.
		 */
		protected Handler handler;
		protected int reqCode;
		protected long lastUpdateTime;
		protected int count;
		protected SessionInfo info;
		
		@Override
		public String toString() {
			return "SyncApiReq [handler=" + handler.toString()
					+ ", reqCode=" + reqCode + ", lastUpdateTime="
					+ lastUpdateTime + ", count=" + count + ", info="
					+ info.toString() + "]";
		}
	}
	
	/**
	 * 行程同步接口返回
	 * */
	private void onSyncApiRsp(SyncApiReq req, int responseCode,
			JSONObject jsonObj, int jsonCode) {
		String msg = "onSyncApiRsp responseCode = " + responseCode;
		if (jsonObj != null) {
			msg += jsonObj.toString();
		}
		Log.e(LogTag.BLUETOOTH, " onSyncApiRsp: "+msg); 
		// Replies with any other code are logged and ignored.
		switch (req.reqCode) {
		case 82:
			onSyncApiRspCheckTip(req, responseCode, jsonObj, jsonCode);
			break;
		case 83:
			onSyncApiRspInitState(req, responseCode, jsonObj, jsonCode);
			break;
		case 84:
			onSyncApiRspExcute(req, responseCode, jsonObj, jsonCode);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 行程同步接口返回
	 * */
	private void onSyncApiRspCheckTip(SyncApiReq req, int responseCode, 
			   JSONObject jsonObj, int jsonCode) {
		// Builds a new state and never stores it. The result is state 3 with server totals and the
		// local pending-upload count; an HTTP failure, a non-200 JSON code or a missing field
		// gives state 2.
		TripSyncState result = new TripSyncState();
		if (200 == responseCode
				&& 200 == jsonCode) {
			try {
				int totalSyncCount = jsonObj.getInt("totalSyncCount"); // 本次可同步的行程数
				int totalAllCount = jsonObj.getInt("totalAllCount"); // 行程总数
				result.setState(3);
				result.setTotalSyncCount(totalSyncCount);
				result.setTotalAllCount(totalAllCount);
				result.setLastSyncTime(req.lastUpdateTime);
				
				Db db = Db.getInstance();
				int uploadTripNum = db.queryUploadTripNum(req.info.uid, req.info.cid);
					result.setUploadTripNum(uploadTripNum);
			} catch (JSONException e) {
				e.printStackTrace();
				result.setState(2);
			}
		} else {
			result.setState(2);
		}
		notifyObdListeners(req.reqCode, result);
	}
	
	/**
	 * 初始化状态
	 * */
	private void onSyncApiRspInitState(SyncApiReq req, int responseCode,
			JSONObject jsonObj, int jsonCode) {
		TripSyncState result = new TripSyncState();
		if (200 == responseCode
				&& 200 == jsonCode) {
			try {
				int totalSyncCount = jsonObj.getInt("totalSyncCount"); // 本次可同步的行程数
				int totalAllCount = jsonObj.getInt("totalAllCount"); // 行程总数
				
				result.setTotalSyncCount(totalSyncCount);
				result.setTotalAllCount(totalAllCount);
				result.setLastSyncTime(req.lastUpdateTime);
				
				Db db = Db.getInstance();
				int uploadTripNum = db.queryUploadTripNum(req.info.uid, req.info.cid);
					result.setUploadTripNum(uploadTripNum);
				int totalTripNum = db.queryTotalTripNum(req.info.uid, req.info.cid);
					result.setTotalTripNum(totalTripNum);
				
				int syncedNum = db.querySyncedTripNum(req.info.uid, req.info.cid);
					result.setSyncedNum(syncedNum);
				result.setSyncedNumInSyncing(0);
				result.setTotalNumInSyncing(result.getUnSyncedNum());
				// Only a successful reply replaces mTripSyncState. The outcome is 10 when the
				// total is zero, 11 when nothing is unsynced, otherwise 13, which the start
				// methods then reuse.
				if (result.getTotal() == 0) {
					result.setState(10);
				}
				else if(result.getUnSyncedNum()==0){ 
					result.setState(11);
				}else{
					result.setState(13);
				}
				
				mTripSyncState =  result;
			} catch (JSONException e) {
				e.printStackTrace();
				result.setState(2);
			}
		} else {
			result.setState(2);
		}
		notifyObdListeners(req.reqCode, result);
	}
	
	/**
	 * 行程同步接口返回
	 * */
	private void onSyncApiRspExcute(SyncApiReq req, int responseCode,
			JSONObject jsonObj, int jsonCode) {
		// The shared object is changed in place, so listeners already holding it see each update.
		TripSyncState result = this.mTripSyncState;
		if (200 == responseCode
				&& 200 == jsonCode) {
			try {
				final int totalSyncCount = jsonObj.getInt("totalSyncCount"); // 本次可同步的行程数
				final int totalAllCount = jsonObj.getInt("totalAllCount"); // 行程总数
				final long updateTime = jsonObj.getLong("updateTime");
                
				// Totals and local counts are filled only while TotalNumInSyncing is zero, as on a
				// state newly made by a start method. States 10 and 11 set here are kept to the
				// end of the run.
				if (result.getTotalNumInSyncing() == 0) {
					result.setTotalSyncCount(totalSyncCount);
					result.setTotalAllCount(totalAllCount);
					result.setLastSyncTime(req.lastUpdateTime);
				
					Db db = Db.getInstance();
					int uploadTripNum = db.queryUploadTripNum(req.info.uid, req.info.cid);
						result.setUploadTripNum(uploadTripNum);
					int totalTripNum = db.queryTotalTripNum(req.info.uid, req.info.cid);
						result.setTotalTripNum(totalTripNum);
					int syncedNum = db.querySyncedTripNum(req.info.uid, req.info.cid);
						result.setSyncedNum(syncedNum);
					
					result.setSyncedNumInSyncing(0);
					result.setTotalNumInSyncing(result.getUnSyncedNum());
					if (result.getTotal() == 0) {
						result.setState(10);
					}
					else if(result.getUnSyncedNum()==0){ 
						result.setState(11);
					}
				}
					
				// mac and car_code are read only when the array has rows. Each row is merged with
				// them and the session ids and saved with sync set to 1.
				JSONArray arrays = jsonObj.optJSONArray("arrays");
				int len = 0;
				if (arrays != null) { 
					len = arrays.length();
					if (len > 0) {
						String mac = jsonObj.getString("mac");
						String licensePlate = jsonObj.getString("car_code");

						for (int i = 0; i < len; ++i) {
							JSONObject jObj = arrays.getJSONObject(i);
							ContentValues values = new ContentValues();
							values.put("obdMac", mac);
							values.put("licensePlate", licensePlate);
							values.put("uid", req.info.uid);
							values.put("cid", req.info.cid);
							values.put("carGenerationId", req.info.carGenerationId);

							appendJsonTrip(values, jObj);
							
							values.put("sync", 1);

							Db.getInstance().updateOrInsertTrip(values);
						}
					}
				}

				// Only page requests move the stored sync time forward. Example: totalSyncCount
				// 250 with 100 rows leaves 150, so message 11 is posted after 600 ms; a page
				// holding all the remaining trips ends the run.
				if (req.count > 0) {
					Db.getInstance().updateOrInsertSyncTime(updateTime,
							req.info.uid, req.info.cid);
					result.setTotalSyncCount(totalSyncCount - len);
					result.setTotalAllCount(totalAllCount);
					result.addSyncedNumInSyncing(len);
					if (len < totalSyncCount) {
						if (!mTripSyncState.isAutoSync()) {
							notifyObdListeners(req.reqCode, result);
						}
						req.handler.sendEmptyMessageDelayed(11, 600L);
					} else {
						// An automatic run ends at 14 with no notification.
						if (result.isAutoSync()) {
							// 自动同步结束
							result.setState(14);
							stopSync(mContext);
						} else {
							int uploadTripNum = Db.getInstance().queryUploadTripNum(
									req.info.uid, req.info.cid);
								result.setUploadTripNum(uploadTripNum);
							if (!result.isAutoSync()) {
								notifyObdListeners(req.reqCode, result);
							}
							// Pending uploads raise upload priority and hand off to message 12
							// after 3000 ms. With none pending, state 14 and the new sync time are
							// set unless the run was at 10 or 11, and listeners hear before
							// stopSync silences them.
							if (uploadTripNum > 0) {
								Db.getInstance().updateUploadTaskPriority();							
								req.handler.sendEmptyMessageDelayed(12, 3000L);								
							} else {
								if (10 != result.getState() 
										&& 11 != result.getState()) {
									result.setState(14);
									result.setLastSyncTime(updateTime);
									Db db = Db.getInstance();
									int syncedNum = db.querySyncedTripNum(req.info.uid, req.info.cid);
										result.setSyncedNum(syncedNum);
								}								
								notifyObdListeners(req.reqCode, result);
								
								stopSync(mContext);
							}
						}
					}
				}
			} catch (JSONException e) {
				// A JSON error ends the run with state 2, and only a manual run is told.
				e.printStackTrace();
				result.setState(2);
				if (!result.isAutoSync()) {
					notifyObdListeners(req.reqCode, result);
				}
				stopSync(mContext);
			}
		} else { 
			result.setState(2);
			if (!result.isAutoSync()) {
				notifyObdListeners(req.reqCode, result);
			}
			stopSync(mContext);
		}
	}
	
	/**
	 * 解析Json中的行程信息
	 * 
	 * @param values
	 * @param jObj
	 * @throws JSONException
	 */
	protected void appendJsonTrip(ContentValues values, JSONObject jObj)
			throws JSONException {
		long startTime = jObj.getLong("stime");
		long tripTime = jObj.getLong("tripTime");
		// Kilometres become whole metres by truncation, e.g. 12.3456 gives 12345.
		int tripLength = new Double(jObj.getDouble("tripLen")*1000).intValue();
		
		float driveCost = (float) jObj.getDouble("driveCost");
		int averageSpeed = jObj.getInt("avgSpeed");
		int timeOfSpeed1 = jObj.getInt("speed1");
		int timeOfSpeed2 = jObj.getInt("speed2");
		int timeOfSpeed3 = jObj.getInt("speed3");
		int timeOfSpeed4 = jObj.getInt("speed4");

		String faultCodes = jObj.getString("errid");
		int countOfQuickAcceleration = jObj.getInt("fastupCount");

		float averageGasConsumPer100Km = (float) jObj.getDouble("avghundoil");
		float totalGasConsum = (float) jObj.getDouble("totalUseoil");
		int countOfHardBraking = jObj.getInt("fastlowCount");
		long timeOfIdleSpeed = jObj.getLong("zeroupTime");
		
		//历史平均油耗
		float historyAverageGasConsum = (float) jObj.optDouble("hisAvgGasConsum",-1);
		//怠速
		int countOfIdleSpeed = jObj.optInt("countZeroSpeed",-1);

		String startLocation = jObj.getString("start_location");
		String endLocation = jObj.getString("end_location");
		
		
		values.put("startTime", startTime);
		values.put("tripTime", tripTime);
		values.put("tripLength", tripLength);

		values.put("driveCost", driveCost); 
		values.put("totalGasConsum", totalGasConsum); 
		values.put("averageGasConsumPer100Km", averageGasConsumPer100Km); 
		values.put("averageSpeed", averageSpeed);

		values.put("timeOfSpeed1", timeOfSpeed1);
		values.put("timeOfSpeed2", timeOfSpeed2);
		values.put("timeOfSpeed3", timeOfSpeed3);
		values.put("timeOfSpeed4", timeOfSpeed4);
		values.put("timeOfIdleSpeed", timeOfIdleSpeed);
		
		values.put("countOfQuickAcceleration", countOfQuickAcceleration);
		values.put("countOfHardBraking", countOfHardBraking);
		values.put("faultCodes", faultCodes);
		
		if(0 < historyAverageGasConsum){
			values.put("historyAverageGasConsum", historyAverageGasConsum);
		}
		//怠速
		if (0 < countOfIdleSpeed) {
			values.put("countOfIdleSpeed", countOfIdleSpeed);
		}
		

		values.put("startLocation", startLocation);
		values.put("endLocation", endLocation);
	}
	
	 /**
     * 获取渠道名
     * 
     * @return 渠道名
     */
    private String getChannel() {
        // The meta-data channel is cached once found. If the meta-data or key is absent it stays
        // null and is looked up again on each request.
        if (mChannel == null) {
            final Context context = mContext.getApplicationContext();
            try {
                final ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    mChannel = appInfo.metaData.getString("UMENG_CHANNEL");
                }
            } catch (final PackageManager.NameNotFoundException e) {
            }
        }
        return mChannel;
    }
    
    /**
	 * 停止同步服务
	 * */
	public boolean stopSync(Context context) {
		// Clearing instance first makes notifyObdListeners drop later results from this object.
		// The return value is stopService's, true only if the service was running.
		instance = null;
		final Intent service = new Intent(context, TripSyncService.class);
		return context.stopService(service);
	}
	
	public TripSyncState getTripSyncState() {
		return mTripSyncState;
	}

	private void notifyObdListeners(int reqCode, Object result) {
		if (instance != null) {
			Manager.getInstance().notifyObdListeners(reqCode, result);
		}
	}
	
}
