/*
 * Pair of vin and version strings. The public constructor takes both, while the package-private
 * no-argument one sets both to empty strings rather than null.
 */
package com.ellaza.obd;

/**
 * OTA定制参数
 * 
 * 
 */
public final class OtaSpecial {

	public String vin;

	public String version;

	public OtaSpecial(String vin, String version) {
		this.vin = vin;
		this.version = version;
	}

	OtaSpecial() {
		this.vin = "";
		this.version = "";
	}

	@Override
	public String toString() {
		return "OtaSpecial [vin=" + vin + ", version=" + version + "]";
	}
}
