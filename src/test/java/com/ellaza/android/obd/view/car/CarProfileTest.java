/*
 * Walks through each car-profile job on its pages, as the app opens them. Each test logs in
 * through CarHost, with or without a car type, and then checks the result in three places: the
 * page's own text, the server's car record and the local first UserCar from CarDao. The car type
 * is chosen in a separate picker activity, which the test builds from the captured intent and
 * whose result it feeds back by hand.
 */
package com.ellaza.android.obd.view.car;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.view.choosecar.ChooseCarTypeActivity;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.car.CarDao;
import com.ellaza.stub.box.Car;
import com.ellaza.stub.box.ObdBox;
import com.ellaza.stub.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The car profile's jobs, each through its pages as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class CarProfileTest extends CarHost {

	@Test
	public void aNewUserAddsTheCarWithItsTypeAndPlate() {
		// Without a car type the login lands on page 52, where the plate and type are entered.
		VendorServer.Account account = logIn("13900000101", false, 52);

		click(R.id.tv_car_license_plate);
		assertEquals(14, position());
		((GridView) view(R.id.province_list)).performItemClick(null, 0, 0);
		type(R.id.txt_edit_number, "A12345");
		click(R.id.txt_save_number);
		waitFor(() -> position() == 52);
		assertEquals("京A12345", text(R.id.tv_car_license_plate));

		click(R.id.tv_car_generation_name);
		// Robolectric only records an activity started for result, so the picker is built from the
		// captured intent and its result is delivered back below.
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		ActivityController<ChooseCarTypeActivity> picker = Robolectric.buildActivity(ChooseCarTypeActivity.class, asked).setup();
		ListView brands = picker.get().findViewById(R.id.listView);
		// The brand list is filled asynchronously: it waits for four entries, then idles so the
		// row views exist before the click.
		waitFor(() -> brands.getCount() == 4);
		Host.idle(500);
		brands.performItemClick(brands.getChildAt(3), 3, 3); // B, 本田, D, 大众
		ExpandableListView models = picker.get().findViewById(R.id.expandablelistView);
		waitFor(() -> models.getExpandableListAdapter() != null);
		models.expandGroup(0); // 朗逸
		// The model group's children load after expansion, so the test waits for two of them
		// before clicking.
		waitFor(() -> models.getExpandableListAdapter().getChildrenCount(0) == 2);
		models.performItemClick(null, 2, 0); // 2015款 1.4T 自动
		// Hands the picker's result intent back to the waiting activity, which then fills in the
		// type name.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
		assertEquals("大众 朗逸 2015款 1.4T 自动", text(R.id.tv_car_generation_name));

		// Completing leads to page 61, and both the server car and the local UserCar then hold the
		// chosen type and the plate.
		click(R.id.tv_login_complete);
		waitFor(() -> position() == 61);
		VendorServer.Car car = account.cars.get(0);
		assertEquals(LANGYI_2015, car.carModelId);
		assertEquals("京A12345", car.carCode);
		UserCar local = CarDao.getFirstUserCar();
		assertEquals(LANGYI_2015, local.carGenerationId);
		assertEquals("京A12345", local.licensePlate);
	}

	@Test
	public void thePlateIsChanged() {
		VendorServer.Account account = logIn("13900000102", true, 1);
		openMyCar();
		click(R.id.rl_car_number);
		assertEquals(14, position());
		((GridView) view(R.id.province_list)).performItemClick(null, 1, 1);
		type(R.id.txt_edit_number, "B54321");
		click(R.id.txt_save_number);
		// Waits on the local database first, then idles before checking that the app is back on My
		// car (40).
		waitFor(() -> "津B54321".equals(CarDao.getFirstUserCar().licensePlate));
		Host.idle(500);
		assertEquals(40, position());
		assertEquals("津B54321", text(R.id.tv_car_number));
		assertEquals("津B54321", account.cars.get(0).carCode);
	}

	@Test
	public void theTotalAndTheLastServiceMileageAreSet() {
		VendorServer.Account account = logIn("13900000103", true, 1);
		openMyCar();
		click(R.id.rl_run_km);
		assertEquals(55, position());
		type(R.id.et_total_mileag, "30000");
		click(R.id.btn_save_total_mileag);
		waitFor(() -> position() == 40);
		assertEquals(30000, account.cars.get(0).driveringLength, 0);
		// The local record stores a thousand times the typed kilometres: 30000 becomes 30000000,
		// and 25000 becomes 25000000 below.
		assertEquals(30000000, CarDao.getFirstUserCar().totalMileage);
		assertEquals("30000km", text(R.id.tv_run_km));

		click(R.id.rl_maintain_km);
		assertEquals(56, position());
		type(R.id.et_maintainl_mileag, "25000");
		click(R.id.btn_save_maintainl_mileag);
		waitFor(() -> position() == 40);
		assertEquals(25000, account.cars.get(0).maintainLength, 0);
		assertEquals(25000000, CarDao.getFirstUserCar().lastMaintenanceMileage);
		assertEquals("25000km", text(R.id.tv_maintain_km));
	}

	@Test
	public void theVinIsTyped() {
		VendorServer.Account account = logIn("13900000105", true, 1);
		openMyCar();
		click(R.id.rl_carvin);
		assertEquals(73, position());
		// Seventeen characters with no I, O or Q pass both checks that CarProfileRulesTest
		// exercises.
		type(R.id.et_vin, "LSVAU2180E2123456");
		click(R.id.btn_save_vin);
		waitFor(() -> position() == 40);
		assertEquals("LSVAU2180E2123456", account.cars.get(0).vinManual);
		assertEquals("LSVAU2180E2123456", CarDao.getFirstUserCar().vinManually);
	}

	@Test
	public void theVinIsReadFromTheBox() {
		// The box reports a VIN here, and a trip has to start and stop before My car is opened.
		new ObdBox("OBDII", "00:1D:A5:68:98:8B", new Car().rpm(850).voltage(14.1f).vin("LFV2A21K9E4123456")).plugIn();
		VendorServer.Account account = logIn("13900000106", true, 1);
		Manager.getInstance().openDevice("00:1D:A5:68:98:8B");
		Host.idleUntil(() -> Manager.getInstance().getState() == Manager.State.onTrip, 60000);
		Manager.getInstance().stopTrip(false);
		Host.idleUntil(() -> Manager.getInstance().getState() == Manager.State.tripStoppedManually, 5000);
		openMyCar();
		click(R.id.rl_carvin);
		// The VIN field opens filled with what the box read, and saving it unchanged stores it as
		// the server's vinManual.
		assertEquals("LFV2A21K9E4123456", text(R.id.et_vin));
		click(R.id.btn_save_vin);
		waitFor(() -> position() == 40);
		assertEquals("LFV2A21K9E4123456", account.cars.get(0).vinManual);
	}

	@Test
	public void theSpeedCorrectionIsSet() {
		VendorServer.Account account = logIn("13900000107", true, 1);
		openMyCar();
		click(R.id.rl_correction_rate);
		assertEquals(38, position());
		// The correction field starts at 5, and saving 8 updates both the server and My car's row.
		assertEquals("5", text(R.id.et_correction_rate));
		type(R.id.et_correction_rate, "8");
		click(R.id.btn_save);
		waitFor(() -> position() == 40);
		assertEquals(8, account.cars.get(0).speedCorrect);
		assertEquals("8", text(R.id.tv_correction_rate));
	}
}
