/* Stand-in for the vendor's trip server (host side): the upload of a trip the engine recorded, kept by VendorServer. */
package com.ellaza.stub.server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * POST form userId, carId and the trip's fields (as /obdDrive/sync sends them) with header token:
 * the car's trip, replacing an earlier upload of the same trip (same stime, e.g. after it was
 * merged with a later one). /obdDrive/sync then gives it to the app.
 */
final class TripUploads {
	private TripUploads() {
	}

	static JsonObject upload(VendorServer server, String token, Map<String, String> p) {
		VendorServer.Account account = server.accountByToken(token);
		if (account == null || !account.userId.equals(p.get("userId"))) {
			return VendorServer.answer(1401, "token expired");
		}
		VendorServer.Car car = null;
		for (VendorServer.Car c : account.cars) {
			if (c.carId.equals(p.get("carId"))) {
				car = c;
			}
		}
		if (car == null) {
			return VendorServer.answer(1010, "no such car");
		}
		VendorServer.Trip t = new VendorServer.Trip();
		try {
			t.stime = Long.parseLong(p.get("stime"));
			t.tripTime = Long.parseLong(p.get("tripTime"));
			t.tripLen = Double.parseDouble(p.get("tripLen"));
			t.driveCost = Double.parseDouble(p.get("driveCost"));
			t.avgSpeed = Integer.parseInt(p.get("avgSpeed"));
			t.speed1 = Integer.parseInt(p.get("speed1"));
			t.speed2 = Integer.parseInt(p.get("speed2"));
			t.speed3 = Integer.parseInt(p.get("speed3"));
			t.speed4 = Integer.parseInt(p.get("speed4"));
			t.fastupCount = Integer.parseInt(p.get("fastupCount"));
			t.fastlowCount = Integer.parseInt(p.get("fastlowCount"));
			t.avghundoil = Double.parseDouble(p.get("avghundoil"));
			t.totalUseoil = Double.parseDouble(p.get("totalUseoil"));
			t.zeroupTime = Long.parseLong(p.get("zeroupTime"));
			t.countZeroSpeed = Integer.parseInt(p.get("countZeroSpeed"));
		} catch (RuntimeException e) {
			return VendorServer.answer(1400, "bad trip");
		}
		t.errid = p.getOrDefault("errid", "");
		car.trips.removeIf(old -> old.stime == t.stime);
		server.addTrip(car, t);
		return VendorServer.answer(200, "ok");
	}
}
