/*
 * Moves user-car records between a JSON object, the native layer behind Manager, and the CarInfo
 * table of the user database. createArrayFromJson turns JSON into UserCar objects. storeUserCars
 * writes those through SQLite and storeUserCars2 through the native store, while reads go through
 * getAllUserCar. The native-layer paths check Manager.isInited first and give null, false or no
 * action when it is not set, and a demo device gets a fixed car instead of stored data.
 */
package com.ellaza.obd.car;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.Logger;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarDao {
	private static final String TAG = CarDao.class.getSimpleName();

	public static UserCar getDemoCar() {
		return new UserCar("52d3e9d10a36483d2ceebbbc", "京P66888", new DateTime((short) 0, (short) 0, (short) 0,
				(short) 2013, (short) 12, (short) 1), new DateTime((short) 0, (short) 0, (short) 0, (short) 2013,
				(short) 11, (short) 22), 4000000, 0, new DateTime((short) 0, (short) 0, (short) 0, (short) 0,
				(short) 0, (short) 0), "");
	}

	/**
	 * A missing or non-array "arrays" member yields an empty array, not null. Otherwise there is
	 * one slot per element, and an element that is not an object leaves its slot null, so callers
	 * must skip nulls, as storeUserCars2 does.
	 */
	public static UserCar[] createArrayFromJson(final JSONObject object) {

		final JSONArray array = object.optJSONArray("arrays");

		final UserCar[] userCars;
		if (array == null) {

			userCars = new UserCar[0];

		} else {

			userCars = new UserCar[array.length()];

			for (int i = 0; i < array.length(); ++i) {
				JSONObject json = array.optJSONObject(i);
				if (json != null) {
					userCars[i] = new UserCar();
					UserCar userCarInfo = userCars[i];
					// A literal string "null" in car_model_id becomes an empty id rather than the
					// text.
					if ("null".equals(json.optString("car_model_id"))) {
						userCarInfo.carGenerationId = "";
					} else {
						userCarInfo.carGenerationId = json.optString("car_model_id");
					}
					userCarInfo.licensePlate = json.optString("car_code");
					userCarInfo.insuranceDate = Util.createDateTimeFromUtcTimestampInMs(json.optLong("insure_time"));
					userCarInfo.purchaseDate = Util.createDateTimeFromUtcTimestampInMs(json.optLong("buy_time"));
					// The cast truncates, so 1234.9 becomes 1234, and a missing value gives 0.
					userCarInfo.totalMileage = (int) json.optDouble("drivering_length", 0);
					userCarInfo.lastMaintenanceMileage = (int) json.optDouble("maintain_length", 0);
					userCarInfo.lastMaintenanceDate = Util
							.createDateTimeFromUtcTimestampInMs(json.optLong("maintain_time"));
					userCarInfo.carId = json.optString("car_id");
					// sn, mac and btName take two steps: a missing key or JSON null becomes "",
					// then a literal "null" becomes Java null.
					userCarInfo.sn = parseString(getJsonStringOrEmpty(json, "sn"));
					userCarInfo.snPwd = json.optString("snPwd");
					userCarInfo.mac = parseString(getJsonStringOrEmpty(json, "mac"));
					userCarInfo.btType = json.optString("btType");
					userCarInfo.btName = parseString(getJsonStringOrEmpty(json, "btName"));
					userCarInfo.speedCorrect = json.optInt("speedCorrect");
					userCarInfo.vinManually = json.optString("vin_manual");
					
					// These names default to "" and keep a literal "null"; storeUserCars later
					// maps that text to null.
					userCarInfo.brandName = getJsonStringOrEmpty(json, "_m_f_brand");
					userCarInfo.modelName = getJsonStringOrEmpty(json, "_m_t_brand");
					String generationName = getJsonStringOrEmpty(json, "_m_model");
					// The model name is always followed by a space, so model "M" and year "Y" give
					// "M Y", and two missing keys give a single space.
					generationName = generationName == null ? "" : generationName + " ";
					userCarInfo.generationName = generationName + getJsonStringOrEmpty(json, "_m_year");
					userCarInfo.brandLogoUrl = getJsonStringOrEmpty(json, "_logo");
				}
			}

		}

		return userCars;
	}
	
	/**
	 * isNull is true for an absent key and for a JSON null, so both give "".
	 */
	private static String getJsonStringOrEmpty(final JSONObject jsonObject, final String Key) {
		return jsonObject.isNull(Key) ? "" : jsonObject.optString(Key);
	}

	/**
	 * Maps only the exact text "null" to Java null, and returns null, "" and every other string
	 * unchanged.
	 */
	private static String parseString(String str) {
		if (!TextUtils.isEmpty(str)) {
			if ("null".equals(str)) {
				str = null;
			}
		}
		return str;
	}

	/**
	 * Returns one of three outcomes. An uninitialised Manager or a session uid of 0 or below gives
	 * an empty list with notLogined. A demo device gives the single demo car. Otherwise the result
	 * holds the cars from getAllUserCar with error code 0.
	 */
	public static LocalUserCarResult queryLocalUserCar() {
		final LocalUserCarResult result;
		if (!Manager.getInstance().isInited()) {
			result = new LocalUserCarResult(new UserCar[] { }, Manager.CarInfoResponseErr.notLogined);
		} else {
			result = new LocalUserCarResult();
			// Device type 3 is the demo device.
			if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
				Logger.d(TAG, "[readUserCarById] use demo car for demo device.");
				result.userCars = new UserCar[] { getDemoCar() };
				result.errCode = 0;
			} else {
				final SessionInfo info = SessionInfo.getCurrent();
				if (info.uid <= 0) {
					Logger.d(TAG, "[readUserCarById] uid <= 0.");
					result.userCars = new UserCar[] { };
					result.errCode = Manager.CarInfoResponseErr.notLogined;
				} else {
					result.userCars = getAllUserCar();
					result.errCode = 0;
				}
			}
		}
		return result;
	}

	/**
	 * Returns null rather than an empty array when Manager is not initialised.
	 */
	public static UserCar[] getAllUserCar() {
		if (!Manager.getInstance().isInited()) {
			return null;
		}
		return Manager.nativeLoadUserCar();
	}

	public static UserCar getFirstUserCar() {
		UserCar[] array = getAllUserCar();
		// A null list and an empty list both give null.
		return array == null || array.length < 1 ? null : array[0];
	}

	/**
	 * A null or empty carId throws before any lookup. Otherwise this returns the first car whose
	 * carId matches, or null when none matches or no cars load.
	 */
	public static UserCar getUserCarByID(final String carId) {

		if (TextUtils.isEmpty(carId)) {
			throw new NullPointerException();
		}

		if (!Manager.getInstance().isInited()) {
			return null;
		}

		UserCar[] all = getAllUserCar();

		if (all == null || all.length == 0) {
			return null;
		}

		for (int i = 0; i < all.length; ++i) {
			if (carId.equals(all[i].carId)) {
				return all[i];
			}
		}

		return null;
	}

	/**
	 * Does nothing when Manager is not initialised. The dates are read directly, so each must be
	 * non-null, unlike storeUserCarInfo, which sends zeros for a missing date.
	 */
	public static void saveLocalUserCar(final UserCar info) {
		if (Manager.getInstance().isInited()) {
			if (info == null) {
				throw new RuntimeException("UserCar is null!");
			} else {
				Manager.nativeSetUserCar(info.carGenerationId, info.brandName, info.modelName,
						info.generationName, info.brandLogoUrl, info.licensePlate,
						info.insuranceDate.year, info.insuranceDate.month, info.insuranceDate.day,
						info.purchaseDate.year, info.purchaseDate.month, info.purchaseDate.day,
						info.totalMileage, info.lastMaintenanceMileage, info.lastMaintenanceDate.year,
						info.lastMaintenanceDate.month, info.lastMaintenanceDate.day, info.cid,
						info.speedCorrect, info.vinManually, info.snPwd);
			}
		}
	}

	/**
	 * Writes each car into CarInfo under the uid found for userId in UserInfo, updating a row
	 * whose carId already exists and inserting otherwise. Returns true only when the user exists
	 * and every write succeeds, and an empty array returns true once the user is found.
	 */
	@SuppressLint("NewApi")
	public static boolean storeUserCars(final String userId, final UserCar[] userCars) {
		if ((userId == null) || userId.isEmpty() || (userCars == null)) {
			Logger.w(TAG, "[storeUserCars] Illegal parameters!");
			return false;
		}
		dbstart: {
			SQLiteDatabase db = Manager.getInstance().getUserDb();
			Cursor c = db.rawQuery("select uid from UserInfo where userId=?", new String[] { userId });
			// An unknown userId leaves through the labelled break and returns false without
			// touching CarInfo.
			if (!c.moveToFirst()) {
				Logger.w(TAG, "[storeUserCars] UserId not found!");
				c.close();
				break dbstart;
			}
			final int uid = c.getInt(0);
			c.close();
			for (UserCar userCar : userCars) {
				boolean carIdExisting;
				// Existence is checked per car, so a carId that appears twice in the array is
				// inserted once and then updated.
				c = db.rawQuery("select cid from CarInfo where carId=?", new String[] { userCar.carId });
				carIdExisting = c.moveToFirst();
				c.close();
				ContentValues values = new ContentValues();
				values.put("uid", uid);
				values.put("carId", userCar.carId);
				values.put("licensePlate", userCar.licensePlate);
				values.put("purchaseDate", Util.utcDateTimeToTimestampInMs(userCar.purchaseDate));
				values.put("insuranceDate", Util.utcDateTimeToTimestampInMs(userCar.insuranceDate));
				values.put("mileage", userCar.totalMileage);
				values.put("lastMaintenanceMileage", userCar.lastMaintenanceMileage);
				values.put("lastMaintenanceDate", Util.utcDateTimeToTimestampInMs(userCar.lastMaintenanceDate));
				values.put("sn", userCar.sn);
				values.put("snPwd", userCar.snPwd);
				values.put("mac", userCar.mac);
				values.put("btType", userCar.btType);
				values.put("btName", userCar.btName);
				values.put("isModified", 0);
				values.put("speedCorrect", userCar.speedCorrect);
				values.put("vin_manual", userCar.vinManually);
				// parseString stores a literal "null" in these name fields as SQL NULL instead of
				// text.
				values.put("carGenerationId", parseString(userCar.carGenerationId));
				values.put("brandName", parseString(userCar.brandName));
				values.put("modelName", parseString(userCar.modelName));
				values.put("generationName", parseString(userCar.generationName));
				values.put("brandLogoUrl", parseString(userCar.brandLogoUrl));

				if (carIdExisting) {
					// update returns the count of changed rows, so 0 means no row matched. The
					// first failing car stops the loop, and cars written before it stay written.
					if (db.update("CarInfo", values, "carId=?", new String[] { userCar.carId }) <= 0) {
						Logger.w(TAG, "[storeUserCars] db.update() fails.");
						break dbstart;
					}
				} else {
					if (db.insert("CarInfo", null, values) < 0) {
						Logger.w(TAG, "[storeUserCars] db.insert() fails.");
						break dbstart;
					}
				}
			}

			// Succeed:
			return true;

		} // dbstart.

		return false;
	}

	/**
	 * Stores each non-null car through the native layer. &= does not short-circuit, so storing
	 * continues after a failure and the result is false if any car failed. A null or empty array
	 * returns true.
	 */
	public static boolean storeUserCars2(final String userId, final UserCar[] userCars) {
		boolean isok = true;
		if (userCars != null && userCars.length > 0) {
			for (UserCar item : userCars) {
				if (item == null)
					continue;
				isok &= storeUserCarInfo(item);
			}
		}
		return isok;
	}

	private static boolean storeUserCarInfo(final UserCar userCar) {

		// This check runs before the null check, so a null car with an uninitialised Manager gives
		// false instead of throwing.
		if (!Manager.getInstance().isInited()) {
			return false;
		}

		if (userCar == null) {
			throw new RuntimeException("UserCar is null!");
		}

		// A missing date is sent as year, month and day 0.
		short insuranceDateYear = 0;
		short insuranceDateMonth = 0;
		short insuranceDateDay = 0;
		if (userCar.insuranceDate != null) {
			insuranceDateYear = userCar.insuranceDate.year;
			insuranceDateMonth = userCar.insuranceDate.month;
			insuranceDateDay = userCar.insuranceDate.day;
		}

		short purchaseDateYear = 0;
		short purchaseDateMonth = 0;
		short purchaseDateDay = 0;
		if (userCar.purchaseDate != null) {
			purchaseDateYear = userCar.purchaseDate.year;
			purchaseDateMonth = userCar.purchaseDate.month;
			purchaseDateDay = userCar.purchaseDate.day;
		}

		short lastMaintenanceDateYear = 0;
		short lastMaintenanceDateMonth = 0;
		short lastMaintenanceDateDay = 0;
		if (userCar.lastMaintenanceDate != null) {
			lastMaintenanceDateYear = userCar.lastMaintenanceDate.year;
			lastMaintenanceDateMonth = userCar.lastMaintenanceDate.month;
			lastMaintenanceDateDay = userCar.lastMaintenanceDate.day;
		}

		int isModified = 0;

		// Mileages are multiplied in int arithmetic, so 4000 is sent as 4000000.
		return Manager.nativeStoreCarInfo(userCar.carId, // carId
				userCar.licensePlate, // licensePlate
				userCar.carGenerationId, // carGenerationId
				userCar.totalMileage * 1000, // mileage, unit in meters
				userCar.lastMaintenanceMileage * 1000, // last maintainance mileage, unit in meters
				purchaseDateYear, // purchaseDate.year
				purchaseDateMonth, // purchaseDate.month
				purchaseDateDay, // purchaseDate.day
				insuranceDateYear, // insuranceDate.year
				insuranceDateMonth, // insuranceDate.month
				insuranceDateDay, // insuranceDate.day
				lastMaintenanceDateYear, // lastMaintainanceDate.year
				lastMaintenanceDateMonth, // lastMaintainanceDate.month
				lastMaintenanceDateDay, // lastMaintainanceDate.day
				isModified,
				userCar.sn,
				userCar.mac,
				userCar.btType,
				userCar.btName,
				userCar.speedCorrect,
				userCar.snPwd,
				userCar.vinManually,
				userCar.brandName,
				userCar.modelName,
				userCar.generationName,
				userCar.brandLogoUrl);
	}

}
