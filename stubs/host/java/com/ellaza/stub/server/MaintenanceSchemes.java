/* Stand-in for the vendor's maintenance-scheme service (host side): the service plan that the OBD engine fetches for a signed-in user's car and keeps for its maintenance estimate. */
package com.ellaza.stub.server;

/**
 * Every car generation has the same plan: a service every 5000 km or 6 months, whichever comes
 * first; each item is due at every n-th service ("every"), at its price in yuan.
 */
public final class MaintenanceSchemes {
	static final String PLAN = "{\"mileage\":5000,\"months\":6,\"items\":["
			+ "{\"name\":\"机油\",\"detail\":\"更换机油\",\"price\":300,\"every\":1},"
			+ "{\"name\":\"机油滤清器\",\"detail\":\"更换机油滤清器\",\"price\":50,\"every\":1},"
			+ "{\"name\":\"空气滤清器\",\"detail\":\"更换空气滤清器\",\"price\":80,\"every\":2},"
			+ "{\"name\":\"刹车油\",\"detail\":\"更换刹车油\",\"price\":200,\"every\":8}]}";

	private final VendorServer mServer;

	MaintenanceSchemes(VendorServer server) {
		mServer = server;
	}

	/** The plan (JSON) for the car of the user whose token this is; 1401 for an unknown token. */
	public String scheme(String token) throws VendorServer.Refused {
		mServer.signedIn(token);
		return PLAN;
	}
}
