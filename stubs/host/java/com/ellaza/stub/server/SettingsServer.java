/* Stand-in for the vendor's HTTP servers (host side): the settings pages' endpoints: fuel prices by city, problem reports with the engine's log, and the violation service's push switch. */
package com.ellaza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fuel prices (in cents, per grade) of each city the fuel price service knows ({@link Cities}),
 * the problem reports users sent, and whether each user has the violation push on (it is until
 * switched off).
 */
public final class SettingsServer {

	/** 一份问题报告：用户、报告的字段（feedback, fault_type）和引擎的日志 */
	public static final class Report {
		public final String userId, feedback, faultType, log;

		Report(String userId, String feedback, String faultType, String log) {
			this.userId = userId;
			this.feedback = feedback;
			this.faultType = faultType;
			this.log = log;
		}
	}

	/** Grades and their prices in cents; each city's prices differ by a few cents from these. */
	private static final int[][] PRICES = { { 92, 735 }, { 95, 782 }, { 98, 860 }, { 0, 707 } };

	public final List<Report> reports = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, Boolean> mPushOff = new HashMap<>();

	/** POST form CityName: the city with its prices as data; 1010 for a city the service does not know. */
	JsonObject pricesByCityName(String name) {
		JsonObject city = Cities.byName(name);
		if (city == null) {
			return Cities.answer(1010, "no such city");
		}
		int offset = Integer.parseInt(city.get("_AdminCode").getAsString()) / 10000 % 10;
		JsonArray prices = new JsonArray();
		for (int[] p : PRICES) {
			JsonObject price = new JsonObject();
			price.addProperty("number", String.valueOf(p[0]));
			price.addProperty("price", String.valueOf(p[1] + offset));
			prices.add(price);
		}
		city.add("_oilPrices", prices);
		JsonObject answer = Cities.answer(200, "ok");
		answer.add("data", city);
		return answer;
	}

	/** POST form userId, token, feedback, fault_type, log: a problem report; 1401 unless the token is the user's. */
	JsonObject report(VendorServer.Account account, Map<String, String> params) {
		if (account == null || !account.userId.equals(params.get("userId"))) {
			return Cities.answer(1401, "token expired");
		}
		reports.add(new Report(account.userId, params.get("feedback"), params.get("fault_type"), params.get("log")));
		return Cities.answer(200, "ok");
	}

	/** POST form product, userid, token, push_tf (0 on, 1 off): {"status":200,..}, 1401 unless the token is the user's. */
	JsonObject pushSwitch(VendorServer.Account account, Map<String, String> params) {
		JsonObject answer = new JsonObject();
		if (account == null || !account.userId.equals(params.get("userid"))) {
			answer.addProperty("status", 1401);
			answer.addProperty("message", "token expired");
			return answer;
		}
		synchronized (mPushOff) {
			mPushOff.put(account.userId, "1".equals(params.get("push_tf")));
		}
		answer.addProperty("status", 200);
		answer.addProperty("message", "ok");
		return answer;
	}

	public boolean pushOn(VendorServer.Account account) {
		synchronized (mPushOff) {
			return !Boolean.TRUE.equals(mPushOff.get(account.userId));
		}
	}
}
