/* Stand-in for the vendor's HTTP servers (host side): the settings pages' endpoints: fuel prices by city, problem reports with the engine's log. */
package com.ellaza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Fuel prices (in cents, per grade) of each city the fuel price service knows ({@link Cities}),
 * and the problem reports users sent.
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

	/** POST form CityName: the city with its prices as data; 1010 for a city the service does not know. */
	JsonObject pricesByCityName(String name) {
		JsonObject city = Cities.byName(name);
		if (city == null) {
			return VendorServer.answer(1010, "no such city");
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
		JsonObject answer = VendorServer.answer(200, "ok");
		answer.add("data", city);
		return answer;
	}

	/** POST form userId, token, feedback, fault_type, log: a problem report; 1401 unless the token is the user's. */
	JsonObject report(VendorServer.Account account, Map<String, String> params) {
		if (account == null || !account.userId.equals(params.get("userId"))) {
			return VendorServer.answer(1401, "token expired");
		}
		reports.add(new Report(account.userId, params.get("feedback"), params.get("fault_type"), params.get("log")));
		return VendorServer.answer(200, "ok");
	}
}
