/* Stand-in for the vendor's speed-camera data service (host side): the latest camera data pack, told at /api2/roadversion/query and served as a file by VendorServer. */
package com.ellaza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * The camera data the vendor publishes: roadVersion, downUrl, md5 (lower-case hex of the file),
 * toastInfo and updateTime. A query names the updateTime it holds (0 for none) and gets the pack
 * when a newer one is out, else an empty data array.
 */
public final class RoadCameras {
	private final VendorServer server;
	private JsonObject latest;

	RoadCameras(VendorServer server) {
		this.server = server;
	}

	/** Publishes camera data: the file goes to /api2/road/cmr_VERSION.db. */
	public synchronized void publish(String roadVersion, String toastInfo, byte[] data) {
		String path = "/api2/road/cmr_" + roadVersion.replaceAll("[^A-Za-z0-9._-]", "_") + ".db";
		server.serve(path, data);
		long updateTime = latest == null ? System.currentTimeMillis()
				: Math.max(System.currentTimeMillis(), latest.get("updateTime").getAsLong() + 1);
		latest = new JsonObject();
		latest.addProperty("roadVersion", roadVersion);
		latest.addProperty("downUrl", server.baseUrl() + path);
		latest.addProperty("md5", md5(data));
		latest.addProperty("toastInfo", toastInfo);
		latest.addProperty("updateTime", String.valueOf(updateTime));
	}

	/** POST form updatetime, use_product, engine_version with header token. */
	synchronized JsonObject query(String token, Map<String, String> params) {
		long held;
		try {
			held = Long.parseLong(params.get("updatetime"));
		} catch (RuntimeException e) {
			return VendorServer.answer(1400, "bad updatetime");
		}
		if (token == null || token.isEmpty() || server.accountByToken(token) == null) {
			return VendorServer.answer(token == null || token.isEmpty() ? 1001 : 1401, "not signed in");
		}
		JsonArray data = new JsonArray();
		if (latest != null && latest.get("updateTime").getAsLong() > held) {
			data.add(latest.deepCopy());
		}
		JsonObject answer = VendorServer.answer(200, "ok");
		answer.add("data", data);
		return answer;
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
