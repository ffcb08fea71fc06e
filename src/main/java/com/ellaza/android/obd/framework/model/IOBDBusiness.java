/*
 * Callbacks that a business layer implements to receive results from the OBD device, trips, oil
 * and sensor checks, firmware, and user-account and car requests. Nearly every method takes an int
 * state and an untyped Object payload. Each implementation must therefore know which concrete type
 * to cast for that event. Only the MAC, connection and real-time data callbacks use a different
 * signature.
 */
package com.ellaza.android.obd.framework.model;

import com.ellaza.obd.DeviceInfo;
import com.ellaza.obd.RealTimeData;

public interface IOBDBusiness {

	// MAC地址获取
	public void macCallback(DeviceInfo device);

	public void dataCollectCallback(int state, Object data);

	public void flameoutRemind(int state, Object data);

	public void checkClear(int state, Object data);

	public void deepCheck(int state, Object data);

	public void deepCheckSync(int state, Object data);

	public void firmware(int state, Object data);

	public void tripEnd(int state, Object data);

	public void oilCheckStart(int state, Object data);

	public void oilCheckSynReportCount(int state, Object data);

	public void oilCheckSynReportStart(int state, Object data);

	public void oilCheckGetReport(int state, Object data);

	public void oilCheckGetReportList(int state, Object data);

	public void oilCheckDeleteReport(int state, Object data);

	/**
	 * Named arg1/arg2 from here on, but the parameters keep the same state-then-payload order as
	 * the methods above.
	 */
	public void reverseGeocodeEnd(int arg1, Object arg2);

	public void dataSyncTrip(int arg1, Object arg2);

	public void tirePressure(int arg1, Object arg2);

	public void setSnState(int arg1, Object arg2);

	public void sensorCheckList(int arg1, Object arg2);

	public void sensorCheckStart(int arg1, Object arg2);

	public void sensorCheckSynReportCount(int arg1, Object arg2);

	public void sensorCheckSynReportStart(int arg1, Object arg2);

	public void sensorCheckGetReport(int arg1, Object arg2);

	public void getUserInfo(int arg1, Object arg2);

	public void firmwareBroken(int arg1, Object arg2);

	public void alarmCallback(int arg1, Object arg2);

	public void needCloseDoors(int arg1, Object arg2);

	public void needCloseWindows(int arg1, Object arg2);

	/**
	 * Carries just an int, with no payload object, unlike its neighbours.
	 */
	public void obdConnectCallback(int arg1);

	/**
	 * Receives a typed RealTimeData value instead of the state/Object pair, so no cast is needed.
	 */
	public void dataUpdateCallback(RealTimeData data);

	public void onRetrieveResponse(int arg1, Object arg2);

	public void onLoginResponse(int arg1, Object arg2);

	public void logoutResponse(int arg1, Object arg2);

	public void onRegisterResponse(int arg1, Object arg2);

	public void onModifyResponse(int arg1, Object arg2);

	public void setUserCar(int arg1, Object arg2);

	public void queryCarResponse(int arg1, Object arg2);

	public void sendCustomCommandRequest(int arg1, Object arg2);

	public void isRefreshOilPrice(int arg1, Object arg2);

	public void refreshOilPricesByArea(int arg1, Object arg2);
	
	public void obdMustUpdate(int arg1,Object arg2);
	
	public void getUserPhoto(int arg1,Object arg2);
}
