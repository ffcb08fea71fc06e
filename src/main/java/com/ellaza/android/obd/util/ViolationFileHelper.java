/*
 * Converts car and traffic-violation data between beans and JSON, and locates the files under the
 * app's private files folder that hold them, one JSON file per licence number. The folder getters
 * create traffic_violation and its car and violation subfolders whenever they are missing, so the
 * file accessors need no setup. violationsToJson and jsonToViolations share key names, so saved
 * violations read back unchanged. jsonToCar reads the keys carToJson writes, except change and
 * isLocalCar. jsonToViolationsFormNet and userCarJsonToCar read server shapes with different keys,
 * and the Context-taking carToJson builds an upload body from device details and a car map.
 */
package com.ellaza.android.obd.util;

import android.content.Context;
import android.os.Build;

import com.ellaza.android.obd.bean.CarInfoBean;
import com.ellaza.android.obd.bean.CarViolationsBean;
import com.ellaza.android.obd.bean.CarViolationsInfo;
import com.ellaza.android.obd.bean.CityAuthorityBean;
import com.ellaza.android.sdk.identify.AndroidUtil;
import com.ellaza.feature_webview_lib.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存放车辆信息以及车辆违章信息文件操作
 */
public class ViolationFileHelper {
	private static final String TAG = "ViolationFileHelper";
	private static final String VIOLATION_FILE_NAME = "traffic_violation";
	private static final String DEFAULT_FILE_NAME = "defaultCar";

	/**
	 * Returns filesDir/traffic_violation, creating it when absent. Both subfolder getters call it
	 * each time they run.
	 */
	private static File getTrafficViolationDir(Context context) {
		File file = new File(context.getFilesDir().getAbsolutePath(),
				VIOLATION_FILE_NAME);

		if (!file.isDirectory()) {
			file.mkdirs();
		}

		return file;
	}

	private static File getCarDir(Context context) {
		File file = new File(getTrafficViolationDir(context), "car");

		if (!file.isDirectory()) {
			file.mkdirs();
		}

		return file;
	}

	private static File getViolationDir(Context context) {
		File file = new File(getTrafficViolationDir(context), "violation");

		if (!file.isDirectory()) {
			file.mkdirs();
		}

		return file;
	}

	/**
	 * The listing includes the defaultCar file as well as the per-car .json files. File.listFiles
	 * returns null if the folder cannot be read.
	 */
	static File[] getCarList(Context context) {
		return getCarDir(context).listFiles();
	}

	/**
	 * The name comes from getCarLicenceNum, so two cars with the same licence number map to one
	 * file.
	 */
	static File getCarFile(CarInfoBean car, Context context) {
		return new File(getCarDir(context), car.getCarLicenceNum() + ".json");
	}

	/**
	 * Uses the same name as the car's file but in the violation folder, which pairs a car with its
	 * violations.
	 */
	static File getCarViolationFile(CarInfoBean car, Context context) {
		return new File(getViolationDir(context), car.getCarLicenceNum()
				+ ".json");
	}

	/**
	 * A fixed name with no .json extension, kept beside the car files.
	 */
	static File getDefaultCarFile(Context context) {
		return new File(getCarDir(context), DEFAULT_FILE_NAME);
	}

	/**
	 * licensePlate is taken from getCarNum, not from getCarLicenceNum, which names the files.
	 * getCityAuthorityBean must not be null, or this throws NullPointerException.
	 */
	public static JSONObject carToJson(CarInfoBean car) throws JSONException {
		JSONObject json = new JSONObject();

		json.put("licensePlate", car.getCarNum());
		json.put("carSize", car.getCarType());
		json.put("classNo", car.getClassno());
		json.put("engineNo", car.getEngineno());
		json.put("registNo", car.getRegistno());
		json.put("change", car.getChange());
		json.put("isLocalCar", car.isLocalCar());

		JSONObject districtJson = new JSONObject();

		CityAuthorityBean cab = car.getCityAuthorityBean();

		districtJson.put("addr", cab.getAddr());
		districtJson.put("cityCode", cab.getCityCode());
		districtJson.put("cityName", cab.getCityName());
		districtJson.put("class_", cab.isClass_());
		districtJson.put("classno", cab.getClassno());
		districtJson.put("engine", cab.isEngine());
		districtJson.put("engineno", cab.getEngineno());
		districtJson.put("regist", cab.isRegist());
		districtJson.put("registno", cab.getRegistno());
		districtJson.put("status", cab.getStatus());

		json.put("carDistrict", districtJson);

		return json;
	}

	/**
	 * registNo is optional and becomes null when absent. A missing value for any other key throws
	 * JSONException. change and isLocalCar are not restored.
	 */
	static CarInfoBean jsonToCar(JSONObject json) throws JSONException {
		CarInfoBean car = new CarInfoBean();

		car.setCarNum(json.getString("licensePlate"));
		car.setCarType(json.getInt("carSize"));
		car.setClassno(json.getString("classNo"));
		car.setEngineno(json.getString("engineNo"));
		car.setRegistno(json.has("registNo") ? json.getString("registNo")
				: null);

		JSONObject districtJson = json.getJSONObject("carDistrict");

		CityAuthorityBean cab = new CityAuthorityBean();
		cab.setAddr(districtJson.getString("addr"));
		cab.setCityCode(districtJson.getString("cityCode"));
		cab.setCityName(districtJson.getString("cityName"));
		cab.setClass_(districtJson.getBoolean("class_"));
		cab.setClassno(districtJson.getInt("classno"));
		cab.setEngine(districtJson.getBoolean("engine"));
		cab.setEngineno(districtJson.getInt("engineno"));
		cab.setRegist(districtJson.getBoolean("regist"));
		cab.setRegistno(districtJson.getInt("registno"));
		cab.setStatus(districtJson.getInt("status"));

		car.setCityAuthorityBean(cab);

		return car;
	}

	/**
	 * Reads the server shape: time, hphm, and lists entries keyed date, act, area, money and fen.
	 * These fill the same fields that jsonToViolations fills from dateTime, action, area, money
	 * and score.
	 */
	public static CarViolationsBean jsonToViolationsFormNet(JSONObject json)
			throws JSONException {
		CarViolationsBean carViolations = new CarViolationsBean();

		carViolations.setDatetime(json.getString("time")); // 查询时间
		carViolations.setCarNum(json.getString("hphm")); // 车牌号
		JSONArray violationJsonArray = json.getJSONArray("lists");

		List<CarViolationsInfo> violationList = new ArrayList<CarViolationsInfo>();
		// An empty lists array yields an empty list, not null.
		for (int i = 0; i < violationJsonArray.length(); i++) {
			JSONObject violationJson = violationJsonArray.getJSONObject(i);
			CarViolationsInfo violation = new CarViolationsInfo();
			violation.setDatetime(violationJson.getString("date")); // 违章时间
			violation.setAction(violationJson.getString("act")); // 违章行为
			violation.setArea(violationJson.getString("area")); // 违章位置
			violation.setMoney(violationJson.getString("money")); // 罚款
			violation.setScore(violationJson.getString("fen")); // 扣分
			violationList.add(violation);
		}
		carViolations.setCarviolations(violationList);

		return carViolations;
	}

	static CarViolationsBean jsonToViolations(JSONObject json)
			throws JSONException {
		CarViolationsBean carViolations = new CarViolationsBean();

		carViolations.setDatetime(json.getString("dateTime")); // 查询时间
		carViolations.setCarNum(json.getString("hphm")); // 车牌号
		JSONArray violationJsonArray = json.getJSONArray("violations");

		List<CarViolationsInfo> violationList = new ArrayList<CarViolationsInfo>();
		for (int i = 0; i < violationJsonArray.length(); i++) {
			JSONObject violationJson = violationJsonArray.getJSONObject(i);
			CarViolationsInfo violation = new CarViolationsInfo();

			violation.setDatetime(violationJson.getString("dateTime")); // 违章时间
			violation.setAction(violationJson.getString("action")); // 违章行为
			violation.setArea(violationJson.getString("area")); // 违章位置
			violation.setMoney(violationJson.getString("money")); // 罚款
			violation.setScore(violationJson.getString("score")); // 扣分

			violationList.add(violation);
		}
		carViolations.setCarviolations(violationList);

		return carViolations;
	}

	static JSONObject violationsToJson(CarViolationsBean carViolations)
			throws JSONException {
		JSONObject json = new JSONObject();

		json.put("dateTime", carViolations.getDatetime()); // 查询时间
		json.put("hphm", carViolations.getCarNum()); // 车牌号

		JSONArray violationJsonArray = new JSONArray();

		List<CarViolationsInfo> violationList = carViolations
				.getCarviolations();

		// A null violation list is written as an empty violations array, so jsonToViolations later
		// returns an empty list instead of throwing.
		if (violationList != null) {
			for (CarViolationsInfo violation : violationList) {
				JSONObject violationJson = new JSONObject();

				violationJson.put("dateTime", violation.getDatetime()); // 违章时间
				violationJson.put("action", violation.getAction()); // 违章行为
				violationJson.put("area", violation.getArea()); // 违章位置
				violationJson.put("money", violation.getMoney()); // 罚款
				violationJson.put("score", violation.getScore()); // 扣分

				violationJsonArray.put(violationJson);
			}
		}

		json.put("violations", violationJsonArray);

		return json;
	}

	/**
	 * Returns null, not an empty list, when the text is not a JSON array or any element lacks
	 * city, citypinyin or hphm. Cars already parsed are then discarded.
	 */
	static ArrayList<CarInfoBean> parseCarList(String carList) {
		ArrayList<CarInfoBean> cars = new ArrayList<CarInfoBean>();

		JSONObject obj;
		try {
			JSONArray jArray = new JSONArray(carList);

			for (int i = 0; i < jArray.length(); i++) {
				obj = jArray.getJSONObject(i);
				CarInfoBean car = userCarJsonToCar(obj);
				// Cars built from this list are marked as not local.
				car.setLocalCar(false);
				cars.add(car);
			}

		} catch (JSONException e) {

			e.printStackTrace();
			cars = null;
		}

		return cars;
	}

	/**
	 * A missing classno or engineno becomes the placeholder "选填". The class_ and engine flags are
	 * false exactly when the stored value equals that placeholder.
	 */
	public static CarInfoBean userCarJsonToCar(JSONObject jObj)
			throws JSONException {
		CarInfoBean car = new CarInfoBean();

		CityAuthorityBean carAuthorityBean = new CityAuthorityBean();
		car.setClassno(jObj.has("classno") ? jObj.getString("classno") : "选填");
		car.setEngineno(jObj.has("engineno") ? jObj.getString("engineno")
				: "选填");

		carAuthorityBean.setClass_(!"选填".equals(car.getClassno()));
		carAuthorityBean.setEngine(!"选填".equals(car.getEngineno()));

		carAuthorityBean.setCityName(jObj.getString("city"));
		carAuthorityBean.setCityCode(jObj.getString("citypinyin"));

		// hphm is passed to CarInfoBean.getAdds for addr and to getCarNo for carNum. The upload
		// builder rebuilds hphm as addr plus carNum.
		String hphm = jObj.getString("hphm");
		carAuthorityBean.setAddr(CarInfoBean.getAdds(hphm));
		car.setCityAuthorityBean(carAuthorityBean);
		car.setCarNum(CarInfoBean.getCarNo(hphm));

		return car;
	}

	/**
	 * Returns the body as a string, or null if any put throws. Each car needs a non-null city
	 * authority bean. Car order follows the map's iteration order.
	 */
	static String carToJson(Context context, Map<String, CarInfoBean> cars) {
		JSONObject json = new JSONObject();

		try {
			// 设备标识imei 手机型号model 操作系统system
			json.put("imei", "imei:" + Utils.getIMEI(context) + ";mac:"
					+ AndroidUtil.getMACSource());
			// Manufacturer and model are joined with no separator.
			json.put("model", Build.MANUFACTURER + Build.MODEL);
			json.put("system", Build.VERSION.RELEASE);

			JSONArray carListArr = new JSONArray();

			for (CarInfoBean obj : cars.values()) {
				JSONObject jsonobj = new JSONObject();
				String carnum = obj.getCityAuthorityBean().getAddr()
						+ obj.getCarNum();
				String cityCode = obj.getCityAuthorityBean().getCityCode();
				jsonobj.put("hphm", carnum);
				// When the city's flag is off, the placeholder is sent instead of the stored
				// value, matching what userCarJsonToCar stores for absent numbers.
				if (obj.getCityAuthorityBean().isClass_()) {
					jsonobj.put("classno", obj.getClassno());
				} else {
					jsonobj.put("classno", "选填");
				}

				if (obj.getCityAuthorityBean().isEngine()) {
					jsonobj.put("engineno", obj.getEngineno());
				} else {
					jsonobj.put("engineno", "选填");
				}
				// The city key carries cityCode, which userCarJsonToCar fills from citypinyin, so
				// the key names differ between the two directions.
				jsonobj.put("city", cityCode);
				jsonobj.put("change", obj.getChange());
				carListArr.put(jsonobj);
			}
			json.put("carList", carListArr);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return json.toString();
	}
}
