package com.ellaza.android.obd.view.trip;

import android.database.Cursor;
import android.os.SystemClock;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.PageTest;
import com.ellaza.android.obd.location.LocationHelper;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.stub.box.Car;
import com.ellaza.stub.box.ObdBox;
import com.ellaza.stub.box.Radio;
import com.ellaza.stub.server.VendorServer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The base of the trip tests: a new account with a car, logged in on the main page, and a box in
 * that car which the main page connects; trips are driven with the car.
 */
abstract class TripHost extends PageTest {
	static final String BOX = "00:1D:A5:68:98:8B";

	VendorServer.Account account;
	final Car car = new Car().coolant(80).voltage(14.0f);

	/** Logs in with a car and its box: they are set up before the app starts. */
	@Override
	@Before
	public void startServerAndApp() throws Exception {
		server = Host.startServer();
		Radio.reset();
		new ObdBox("OBDII", BOX, car).plugIn();
		account = server.signUp("13900001001", "secret");
		server.activate(account.userId, server.sendActivationCode(account.userId));
		account.cars.get(0).carModelId = "1001";
		account.cars.get(0).carCode = "京A12345";
		// The phone's clock shows today, so trips fall in this month.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		freshLocationClient();
		activity = Host.start();
		type(R.id.loginName, account.phone);
		type(R.id.loginPassword, "secret");
		view(R.id.txt_user_login).performClick();
		Host.idleUntil(() -> position() == 1, 20000);
	}

	/**
	 * The location client as a new process has it, on this test's application: Robolectric keeps
	 * LocationHelper, with the client an earlier test's application made, for the whole run.
	 */
	private static void freshLocationClient() throws ReflectiveOperationException {
		LocationClient client = new LocationClient(RuntimeEnvironment.getApplication());
		client.addListener(LocationHelper.getInstance());
		Field field = LocationHelper.class.getDeclaredField("mLocationClient");
		field.setAccessible(true);
		field.set(LocationHelper.getInstance(), client);
	}

	/** Connects the box from the main page, drives until the trip is this long and stops the car: the trip ends. */
	void drive(int speed, int meters) {
		if (Manager.getInstance().getState() < Manager.State.dataPrepared) {
			Manager.getInstance().openDevice(BOX);
		}
		car.rpm(1800).speed(speed);
		Host.idleUntil(() -> Manager.getInstance().getState() == Manager.State.onTrip
				&& Manager.getInstance().getRealTimeData().tripLength >= meters, 90000);
		car.stop();
		Host.idleUntil(() -> Manager.getInstance().getState() == Manager.State.dataPrepared, 30000);
	}

	int storedTrips() {
		return queryInt("SELECT COUNT(*) FROM SingleTrip");
	}

	static int queryInt(String sql) {
		try (Cursor c = Manager.getInstance().getUserDb().rawQuery(sql, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	void show(int from, int to) {
		activity.showPage(from, to, -1, null, -1, null, null);
		Host.idle(500);
	}
}
