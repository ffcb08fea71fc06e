/*
 * Listens for manager events and, on event codes 9, 64 or 68, reconciles the car's total mileage
 * between the server and the local CarInfo table. onTripEnd stops on demo devices, when the
 * network status is 1, or when the session lacks a positive uid, user id, token or car id.
 * Otherwise it sends a GET for the user's car list. The response callback finds the session's car
 * and compares the server total in km with the local mileage in metres. It then writes the server
 * value locally or POSTs the local value back, zipped and enciphered.
 */
package com.ellaza.obd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.obd.car.CarDao;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步行驶总里程
 * <p>
 * <li>在行程结束时与服务器同步</li>
 * 
 */
final class MileageSynchonizer implements Manager.Listener {

	private static final String TAG = "[" + MileageSynchonizer.class.getSimpleName() + "]";

	// 在行程结束相关事件时同步里程
	@Override
	public void onEvent(int event, Object result) {

		switch (event) {

		case 9:
		case 64:
		case 68:
			onTripEnd();
			break;
		default:
			break;
		}
	}

	// 行驶结束
	private void onTripEnd() {

		// 实例化管理器对象
		final Manager m = Manager.getInstance();

		// 设备类型为 3 或无网络时，不同步
		if (m.getDeviceType() == Manager.DeviceType.demoDevice || NativeEnv.getNetworkStatus() == 1) {
			return;
		}

		// 获得当前会话参数
		final SessionInfo info = SessionInfo.getCurrent();

		// 登陆后再上传数据
		if (info.uid <= 0 || info.userId.isEmpty() || info.token.isEmpty() || info.carId.isEmpty()) {
			return;
		}

		// 构造URL字符串
		String url = m.getObdServerHost() + "/user/car/query?token=" + info.token + "&user_id=" + info.userId;

		// 创建HTTP处理器对象
		SdkHttpHandler http = m.createHttpHandler();

		if (http != null) {

			// 设置Request
			http.setRequest(url, HttpHandler.HttpRequestType.GET);

			// 构造HTTP头部
			http.setHeader("token", info.token);

			// 设置监听器
			http.setListener(new SdkHttpHandler.SdkHttpListener() {

				@Override
				public void onResponse(int responseHttpCode, JSONObject jsonObj, int jsonCode) {

					// The do/while(false) runs once and lets the status check break straight to
					// the end without deeper nesting.
					do {

						if (responseHttpCode != 200 || jsonObj == null) {
							break;
						}

						// 网络请求成功
						switch (jsonCode) {
						case 200:

							// 获得车辆列表
							UserCar[] cars = CarDao.createArrayFromJson(jsonObj);

							// 在云端的当前车辆对象
							UserCar currentCar = null;

							// Matches on carId string equality and keeps the first match; if no
							// car matches, nothing is synchronised.
							for (UserCar car : cars) {
								if (car.carId.equals(info.carId)) {

									currentCar = car;
									break;
								}
							}

							if (currentCar != null) {

								// 查找数据库
								SQLiteDatabase db = m.getUserDb();

								Cursor c = db.query("CarInfo", new String[] { "mileage" },
										"carId=?", new String[] { info.carId }, null, null, null);
								if (c.moveToFirst()) {
									// Only the first row is read, because this loop body runs
									// once. For example, a server total of 12 km gives 12000 m, so
									// a local 11500 m is overwritten with 12000, while a local
									// 12500 m is sent up as 12.5 km.
									do {

										// 获得数据库中最后一次使用的里程信息
										int localMileage = c.getInt(0);

										// 如果服务器的总里程大于本地的里程，更新本地
										if (currentCar.totalMileage * 1000 > localMileage) {

											// Server is ahead, so its total (km) is written
											// locally in metres; equal values cause no action.
											ContentValues values = new ContentValues();
											values.put("mileage", currentCar.totalMileage * 1000);
											db.update("CarInfo", values, "carId=?",
													new String[] { info.carId });
										}
										// 如果本地的里程大于服务器的总里程
										else if (currentCar.totalMileage * 1000 < localMileage) {

											// This url and the http handler below shadow the outer
											// ones; the POST gets no listener, so its response is
											// not inspected here.
											String url = m.getObdServerHost() + "/user/car/update";

											JSONObject postJson = new JSONObject();
											try {
												postJson.put("user_id", info.userId);
												postJson.put("car_id", info.carId);
												postJson.put("product", m.getProductId());

												// 从m到km
												postJson.put("drivering_length", localMileage / 1000.0);

												byte[] postData = Util.zipAndEncipher(postJson.toString().getBytes(
														"UTF-8"));
												SdkHttpHandler http = m.createHttpHandler();
												if (http != null) {

													// 设置Request
													http.setRequest(url, HttpHandler.HttpRequestType.POST);

													// 构造HTTP头部
													http.setHeader("token", info.token);

													// 设置请求数据
													http.setPostData(postData);

													// 执行
													http.execute();
												}

											} catch (JSONException e) {

												// If building the body fails, only a stack trace is
												// printed, no POST is sent, and the local mileage
												// stays as it was.
												e.printStackTrace();
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
										}

									} while (false);
								}
								// The cursor is closed after the single pass whether or not a row
								// was found.
								c.close();
							}
							break;
						// 其他响应码
						default:
							break;
						}
					} while (false);
				}
			});

			// 执行
			http.execute();
		}
	}
}
