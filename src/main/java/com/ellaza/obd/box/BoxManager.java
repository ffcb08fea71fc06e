/*
 * Builds a BoxDevice from one of two sources: the first car of the local user-car query, or the
 * candidate device kept by Manager. Both methods return null when their source yields nothing, so
 * callers must check for null.
 */
package com.ellaza.obd.box;

import com.ellaza.obd.CandidateDeviceInfo;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.car.CarDao;

public class BoxManager {

	private static final String TAG = BoxManager.class.getSimpleName();

	public static BoxDevice getLocalBoxDevice() {
		BoxDevice boxDevice = null;
		LocalUserCarResult userCarResult = CarDao.queryLocalUserCar();
		if (userCarResult != null) {
			// Only the first car is used, and an empty car list leaves the result null.
			if (userCarResult.userCars.length >= 1) {
				UserCar userCar = userCarResult.userCars[0];
				if (userCar != null) {
					boxDevice = new BoxDevice();
					boxDevice.name = userCar.btName;
					boxDevice.mac = userCar.mac;
					boxDevice.sn = userCar.sn;
					boxDevice.btType = userCar.btType;
				}
			}
		}
		return boxDevice;
	}

	public static BoxDevice getLastUsedBoxDevice() {
		CandidateDeviceInfo c = Manager.getInstance().getCandidateDeviceInfo();
		BoxDevice boxDevice = null;
		if (c != null) {
			// The candidate carries no btType, so every version check on this device returns
			// false.
			boxDevice = new BoxDevice();
			boxDevice.name = c.name;
			boxDevice.mac = c.mac;
			boxDevice.sn = c.sn;
			boxDevice.btType = null; // Unknown.
		}
		return boxDevice;
	}

}
