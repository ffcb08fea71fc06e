/* Stand-in for the vendor's report server (host side): the check-up, fuel test and engine sensor test reports the engine syncs, kept per account by VendorServer. */
package com.ellaza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each account's reports of the three kinds (type 1 check-up, 2 fuel test, 3 engine sensor test),
 * as the engine's report sync sends them: POST form userId, type, id (the report's time), score,
 * grade, title, report to /healthReport/upload, and userId, type to /healthReport/list (all of the
 * account's reports of that type); both with header token.
 */
public final class HealthReports {

	/** 一份报告：id为检测时间，report为引擎保存的报告正文 */
	public static final class Report {
		public final int type;
		public final long id;
		public final double score;
		public final int grade;
		public final String title, report;

		public Report(int type, long id, double score, int grade, String title, String report) {
			this.type = type;
			this.id = id;
			this.score = score;
			this.grade = grade;
			this.title = title;
			this.report = report;
		}
	}

	private final VendorServer server;
	private final Map<String, List<Report>> byUser = new HashMap<>();

	HealthReports(VendorServer server) {
		this.server = server;
	}

	/** The account's reports of a type; a report another phone of the account uploaded is added here. */
	public List<Report> of(VendorServer.Account account, int type) {
		synchronized (server) {
			List<Report> list = new ArrayList<>();
			for (Report r : byUser.getOrDefault(account.userId, new ArrayList<>())) {
				if (r.type == type) {
					list.add(r);
				}
			}
			return list;
		}
	}

	public void add(VendorServer.Account account, Report report) {
		synchronized (server) {
			List<Report> list = byUser.computeIfAbsent(account.userId, k -> new ArrayList<>());
			list.removeIf(r -> r.type == report.type && r.id == report.id);
			list.add(report);
		}
	}

	JsonObject upload(String token, Map<String, String> p) {
		VendorServer.Account account = server.accountByToken(token);
		if (account == null || !account.userId.equals(p.get("userId"))) {
			return VendorServer.answer(1401, "token expired");
		}
		try {
			Report report = new Report(type(p), Long.parseLong(p.get("id")), Double.parseDouble(p.get("score")),
					Integer.parseInt(p.get("grade")), p.getOrDefault("title", ""), p.get("report"));
			if (report.report == null) {
				return VendorServer.answer(1400, "no report");
			}
			add(account, report);
		} catch (RuntimeException e) {
			return VendorServer.answer(1400, "bad report");
		}
		return VendorServer.answer(200, "ok");
	}

	JsonObject list(String token, Map<String, String> p) {
		VendorServer.Account account = server.accountByToken(token);
		if (account == null || !account.userId.equals(p.get("userId"))) {
			return VendorServer.answer(1401, "token expired");
		}
		JsonArray arrays = new JsonArray();
		try {
			for (Report r : of(account, type(p))) {
				JsonObject o = new JsonObject();
				o.addProperty("id", r.id);
				o.addProperty("score", r.score);
				o.addProperty("grade", r.grade);
				o.addProperty("title", r.title);
				o.addProperty("report", r.report);
				arrays.add(o);
			}
		} catch (RuntimeException e) {
			return VendorServer.answer(1400, "bad type");
		}
		JsonObject answer = VendorServer.answer(200, "ok");
		answer.add("arrays", arrays);
		return answer;
	}

	private static int type(Map<String, String> p) {
		int type = Integer.parseInt(p.get("type"));
		if (type < 1 || type > 3) {
			throw new IllegalArgumentException("type " + type);
		}
		return type;
	}
}
