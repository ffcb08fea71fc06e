/*
 * Checks the refusals the car profile pages make, each on a new account with its own phone number.
 * A test enters a value that breaks a rule, then checks the toast, that the page stays open and
 * that the server's car record is unchanged. The last test connects a box without a VIN, leaves
 * the VIN field empty, then gives the car a VIN the server knows and reconnects. Page 76 is then
 * expected to show that car's brand and series.
 */
package com.ellaza.android.obd.view.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.ellaza.android.obd.Host;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.car.CarDao;
import com.ellaza.stub.box.Car;
import com.ellaza.stub.box.ObdBox;
import com.ellaza.stub.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The checks the car profile pages keep, and the VIN as the box and the server give it. */
@RunWith(RobolectricTestRunner.class)
public class CarProfileRulesTest extends CarHost {

	@Test
	public void aCarNeedsItsTypeAndAWholePlate() {
		// Without a car type the login lands on page 52, where the car is added.
		VendorServer.Account account = logIn("13900000201", false, 52);
		// Completing without a type is refused with the not-set toast.
		click(R.id.tv_login_complete);
		assertEquals(activity.getString(R.string.notset_cartypy), ShadowToast.getTextOfLatestToast());

		click(R.id.tv_car_license_plate);
		// No province is picked from the grid before typing, so "A12345" lacks its prefix. The
		// save is refused and the plate page (14) stays open.
		type(R.id.txt_edit_number, "A12345");
		click(R.id.txt_save_number);
		assertEquals(activity.getString(R.string.txt_str_info), ShadowToast.getTextOfLatestToast());
		assertEquals(14, position());
		assertNull(account.cars.get(0).carModelId);
	}

	@Test
	public void mileagesStayWithinTheirBounds() {
		VendorServer.Account account = logIn("13900000202", true, 1);
		openMyCar();
		click(R.id.rl_run_km);
		// One above the 600000 maximum that the toast names.
		type(R.id.et_total_mileag, "600001");
		click(R.id.btn_save_total_mileag);
		assertEquals("最大里程为:600000", ShadowToast.getTextOfLatestToast());

		// showPrevious with 40 goes back to My car for the next field.
		activity.showPrevious(40, null, null);
		click(R.id.rl_maintain_km);
		// A last-service mileage of 1 is refused because the total mileage is still 0, as the
		// comment below says. The service page (56) stays open and both server mileages stay 0.
		type(R.id.et_maintainl_mileag, "1");
		click(R.id.btn_save_maintainl_mileag);
		// the last service cannot lie beyond the car's total mileage (0 so far)
		assertEquals(activity.getString(R.string.txt_str_set_usercar_error2), ShadowToast.getTextOfLatestToast());
		assertEquals(56, position());
		assertEquals(0, account.cars.get(0).driveringLength + account.cars.get(0).maintainLength, 0);
	}

	@Test
	public void aVinHas17LettersAndDigitsWithoutIOQ() {
		VendorServer.Account account = logIn("13900000203", true, 1);
		openMyCar();
		click(R.id.rl_carvin);
		// Sixteen characters hit the length check. The 17-character value below adds an O and
		// fails the format check, leaving the VIN page (73) open and vinManual empty.
		type(R.id.et_vin, "LSVAU2180E212345");
		click(R.id.btn_save_vin);
		assertEquals("请输入17位vin", ShadowToast.getTextOfLatestToast());
		type(R.id.et_vin, "LSVAU2180E212345O");
		click(R.id.btn_save_vin);
		assertEquals("车架号格式不正确，请检查重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(73, position());
		assertEquals("", account.cars.get(0).vinManual);
	}

	@Test
	public void aPurchaseDateInTheFutureIsRefused() {
		VendorServer.Account account = logIn("13900000204", true, 1);
		openMyCar();
		click(R.id.rl_buy_car_time);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// January 1 of next year is in the future whatever the current date. The confirm is
		// refused and buyTime stays 0.
		picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(500);
		assertEquals(activity.getString(R.string.txt_str_set_usercar_error6), ShadowToast.getTextOfLatestToast());
		assertEquals(0, account.cars.get(0).buyTime);
	}

	@Test
	public void aBoxWithoutAVinLeavesTheTypedOneAndTheFirmwarePageFindsTheTypeByTheBoxVin() {
		// This car has no VIN at first, so the first connection reads none.
		Car engine = new Car().rpm(850).voltage(14.1f);
		new ObdBox("OBDII", "00:1D:A5:68:98:8B", engine).plugIn();
		VendorServer.Account account = logIn("13900000205", true, 1);
		VendorServer.Car car = account.cars.get(0);
		connectAndStopTheTrip();
		openMyCar();
		click(R.id.rl_carvin);
		// With nothing typed and no VIN from the box, the VIN field opens empty.
		assertEquals("", text(R.id.et_vin));

		// the car the server knows by this VIN, read by the box at the next connection
		car.vinManual = "LFV2A21K9E4123456";
		car.firstBrand = "大众";
		car.secondBrand = "朗逸";
		// The box reports the new VIN only from the next connection on, so the device is closed
		// and the manager must reach disconnected before connecting again.
		engine.vin("LFV2A21K9E4123456");
		Manager.getInstance().closeDevice();
		Host.idleUntil(() -> Manager.getInstance().getState() == Manager.State.disconnected, 20000);
		connectAndStopTheTrip();
		// The expected text joins brand and series with two spaces.
		activity.showPage(position(), 76, -1, null, -1, null, null);
		waitFor(() -> view(R.id.bt_car).getVisibility() == View.VISIBLE);
		assertEquals("大众  朗逸", text(R.id.bt_car));
	}

	private void connectAndStopTheTrip() {
		// Connects the fixed box address, waits for the trip and stops it with false. The manager
		// then rests in tripStoppedManually before the profile pages are used.
		Manager.getInstance().openDevice("00:1D:A5:68:98:8B");
		Host.idleUntil(() -> Manager.getInstance().getState() == Manager.State.onTrip, 60000);
		Manager.getInstance().stopTrip(false);
		Host.idleUntil(() -> Manager.getInstance().getState() == Manager.State.tripStoppedManually, 5000);
	}
}
