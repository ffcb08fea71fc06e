/*
 * Pairs an array of UserCar objects with an int error code and prints both through toString.
 */
package com.ellaza.obd;

import java.util.Arrays;

/**
 * 
 * 本地用户车辆结果参数bean
 * 
 */
public class LocalUserCarResult {
	private final static String TAG = "[LocalUserCarResult]";
	/**
	 * The no-argument constructor leaves this null, so readers must check for null before
	 * iterating.
	 */
	public UserCar[] userCars = null;

	public int errCode = 0;

	public LocalUserCarResult() {
		super();
	}

	public LocalUserCarResult(UserCar[] userCars, int errCode) {
		super();
		this.userCars = userCars;
		this.errCode = errCode;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Arrays.toString prints a null array as "null" rather than throwing, so toString also
		// works on a default instance.
		builder.append("LocalUserCarResult [userCars=")
				.append(Arrays.toString(userCars)).append(", errCode=")
				.append(errCode).append("]");
		return builder.toString();
	}
}
