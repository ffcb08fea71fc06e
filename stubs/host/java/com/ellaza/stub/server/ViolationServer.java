/* Stand-in for the vendor's traffic-violation service (host side, part of VendorServer): the /wzcx/services paths the violation pages call. It keeps each account's cars to watch and push switch, and answers violations from the small data files under com/ellaza/stub/server/violation (cities.json; CITYPINYIN/PLATE.json, one per plate and city). */
package com.ellaza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The violation service. Its answers carry "status" and "message": 0 query done (with count,
 * time, hphm and lists), 200 done, 1003 not logged in, 1400 bad parameters, 1404 no such car.
 */
public final class ViolationServer {
	private static final String DATA = "/com/ellaza/stub/server/violation/";

	private final VendorServer mServer;
	/** 关闭了违章推送的用户 */
	private final Set<String> mPushOff = new HashSet<>();
	/** The CityList answer a test set, or null for cities.json. */
	private JsonObject mCities;

	ViolationServer(VendorServer server) {
		mServer = server;
	}

	/** The plates (hphm) the account watches, in the order added. */
	public List<String> plates(VendorServer.Account account) {
		List<String> plates = new ArrayList<>();
		synchronized (mServer) {
			for (JsonElement car : account.violationCars) {
				plates.add(car.getAsJsonObject().get("hphm").getAsString());
			}
		}
		return plates;
	}

	/** The watched car with this plate (hphm, city, citypinyin, classno?, engineno?), or null. */
	public JsonObject car(VendorServer.Account account, String hphm) {
		synchronized (mServer) {
			JsonObject car = find(account, hphm);
			return car == null ? null : car.deepCopy();
		}
	}

	public boolean pushOpen(VendorServer.Account account) {
		synchronized (mServer) {
			return !mPushOff.contains(account.userId);
		}
	}

	/** Answers CityList with these cities in place of cities.json. */
	public void setCities(JsonObject cities) {
		synchronized (mServer) {
			mCities = cities;
		}
	}

	/** CityList: the cities the service covers, by province, as in cities.json. */
	JsonObject cityList() {
		return mCities != null ? mCities : read("cities.json").getAsJsonObject();
	}

	/**
	 * obdQuery (token, userid, city, citypinyin, hphm, classno, engineno): adds or replaces the
	 * watched car and answers its violations.
	 */
	JsonObject query(Map<String, String> params) {
		VendorServer.Account account = signedIn(params);
		if (account == null) {
			return status(1003, "not logged in");
		}
		String hphm = params.get("hphm");
		JsonObject city = city(params.get("citypinyin"));
		if (city == null || hphm == null || hphm.length() != 7 || !hphm.startsWith(city.get("abbr").getAsString())) {
			return status(1400, "城市或车牌号有误");
		}
		String engineNo = number(params.get("engineno"), city, "engine");
		String classNo = number(params.get("classno"), city, "class");
		if (engineNo == null || classNo == null) {
			return status(1400, "发动机号或车架号有误");
		}
		JsonObject car = find(account, hphm);
		if (car == null) {
			car = new JsonObject();
			account.violationCars.add(car);
		}
		car.addProperty("hphm", hphm);
		car.addProperty("city", params.get("city"));
		car.addProperty("citypinyin", params.get("citypinyin"));
		set(car, "engineno", engineNo);
		set(car, "classno", classNo);

		JsonElement lists = read(params.get("citypinyin") + "/" + hphm + ".json");
		JsonArray violations = lists == null ? new JsonArray() : lists.getAsJsonArray();
		JsonObject answer = status(0, violations.size() == 0 ? "暂无违章记录" : "ok");
		answer.addProperty("count", violations.size());
		answer.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		answer.addProperty("hphm", hphm);
		answer.add("lists", violations);
		return answer;
	}

	/** obdUpdate (token, userid, city, citypinyin, hphm, classno?, engineno?): changes a watched car. */
	JsonObject update(Map<String, String> params) {
		VendorServer.Account account = signedIn(params);
		if (account == null) {
			return status(1003, "not logged in");
		}
		JsonObject car = find(account, params.get("hphm"));
		JsonObject city = city(params.get("citypinyin"));
		if (car == null || city == null) {
			return status(1404, "没有这辆车");
		}
		car.addProperty("city", params.get("city"));
		car.addProperty("citypinyin", params.get("citypinyin"));
		set(car, "engineno", params.get("engineno"));
		set(car, "classno", params.get("classno"));
		return status(200, "ok");
	}

	/** obdDelete (token, userid, hphm): stops watching the car. */
	JsonObject delete(Map<String, String> params) {
		VendorServer.Account account = signedIn(params);
		if (account == null) {
			return status(1003, "not logged in");
		}
		JsonObject car = find(account, params.get("hphm"));
		if (car == null) {
			return status(1404, "没有这辆车");
		}
		account.violationCars.remove(car);
		return status(200, "ok");
	}

	/** obdPushTF (token, userid, push_tf): "0" opens the push, "1" closes it. */
	JsonObject pushTF(Map<String, String> params) {
		VendorServer.Account account = signedIn(params);
		if (account == null) {
			return status(1003, "not logged in");
		}
		String pushTf = params.get("push_tf");
		if ("0".equals(pushTf)) {
			mPushOff.remove(account.userId);
		} else if ("1".equals(pushTf)) {
			mPushOff.add(account.userId);
		} else {
			return status(1400, "bad push_tf");
		}
		return status(200, "ok");
	}

	private VendorServer.Account signedIn(Map<String, String> params) {
		VendorServer.Account account = mServer.accountByToken(params.get("token"));
		return account != null && account.userId.equals(params.get("userid")) ? account : null;
	}

	private static JsonObject find(VendorServer.Account account, String hphm) {
		for (JsonElement car : account.violationCars) {
			if (car.getAsJsonObject().get("hphm").getAsString().equalsIgnoreCase(String.valueOf(hphm))) {
				return car.getAsJsonObject();
			}
		}
		return null;
	}

	/** The city of cities.json with this city_code, or null. */
	private JsonObject city(String cityCode) {
		for (Map.Entry<String, JsonElement> province : cityList().entrySet()) {
			for (JsonElement city : province.getValue().getAsJsonObject().getAsJsonArray("citys")) {
				if (city.getAsJsonObject().get("city_code").getAsString().equals(cityCode)) {
					return city.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/**
	 * The engine or frame number as kept: "" when the city needs none, null when the city needs one
	 * and it is missing or, for a city that asks for its last N characters, not N long.
	 */
	private static String number(String value, JsonObject city, String kind) {
		if (city.get(kind).getAsInt() != 1) {
			return "";
		}
		int length = city.get(kind + "no").getAsInt();
		boolean ok = value != null && !value.isEmpty() && (length == 0 || value.length() == length);
		return ok ? value : null;
	}

	private static void set(JsonObject car, String key, String value) {
		if (value == null || value.isEmpty()) {
			car.remove(key);
		} else {
			car.addProperty(key, value);
		}
	}

	/** A data file, parsed, or null when there is none. */
	private static JsonElement read(String name) {
		try (InputStream in = ViolationServer.class.getResourceAsStream(DATA + name)) {
			return in == null ? null : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static JsonObject status(int status, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("message", message);
		return o;
	}
}
