/* Stand-in for the vendor's HTTP servers (host side): the cities of the fuel price service (/api2/oil/cityList), for the city pickers. */
package com.ellaza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The cities the fuel price service knows, sorted by pinyin: id, name, province, pinyin, first
 * letter and administrative code.
 */
public final class Cities {
	private static final String[][] CITIES = {
		{ "5848c499205b6686beefe00a", "北京", "北京", "beijing", "B", "110100" },
		{ "5848c499205b6686beefe01c", "成都", "四川", "chengdu", "C", "510100" },
		{ "5848c499205b6686beefe01d", "重庆", "重庆", "chongqing", "C", "500100" },
		{ "5848c499205b6686beefe013", "广州", "广东", "guangzhou", "G", "440100" },
		{ "5848c499205b6686beefe017", "杭州", "浙江", "hangzhou", "H", "330100" },
		{ "5848c499205b6686beefe00b", "上海", "上海", "shanghai", "S", "310100" },
		{ "5848c499205b6686beefe014", "深圳", "广东", "shenzhen", "S", "440300" },
		{ "5848c499205b6686beefe00c", "天津", "天津", "tianjin", "T", "120100" },
	};

	private Cities() {
	}

	/** The answer of /api2/oil/cityList: code 200 and the cities as data. */
	public static JsonObject cityList() {
		JsonArray data = new JsonArray();
		for (String[] c : CITIES) {
			data.add(city(c));
		}
		JsonObject answer = VendorServer.answer(200, "ok");
		answer.add("data", data);
		return answer;
	}

	/** The city of this name, or null. */
	public static JsonObject byName(String name) {
		for (String[] c : CITIES) {
			if (c[1].equals(name)) {
				return city(c);
			}
		}
		return null;
	}

	private static JsonObject city(String[] c) {
		JsonObject city = new JsonObject();
		city.addProperty("_id", c[0]);
		city.addProperty("_city_name", c[1]);
		city.addProperty("_province", c[2]);
		city.addProperty("_city_pinyin", c[3]);
		city.addProperty("_city_letter", c[4]);
		city.addProperty("_AdminCode", c[5]);
		return city;
	}
}
