/*
 * Tests binding a box by typed SN and by scanned SN, unbinding it, and the two messages for a
 * rejected save, each starting from a new account. After each flow the server's account and device
 * objects are checked directly, along with local state in CarDao or SessionInfo. Pages used: 61
 * for SN entry, 62 for scanning, 63 after binding and 60 for a bound box.
 */
package com.ellaza.android.obd.view.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ellaza.android.obd.Host;
import com.ellaza.obd.R;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.car.CarDao;
import com.ellaza.stub.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Binding and unbinding the box by its serial number on pages 60-63, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SnBindingTest extends SignedIn {

	private VendorServer.Device box() {
		// Registers one box on the server under SN20260001 with its Bluetooth address; each test
		// calls this at most once.
		return server.addDevice("SN20260001", "8888", "00:1D:A5:68:98:8B", "2", "OBDII");
	}

	/** The user centre's first row: the SN page (61) while the car has no box, else a dialog on to the bound page (60). */
	private void openUserCentreBoxRow() {
		// Opens page 7 directly by showPage, then clicks row 0 of its list without any touch or
		// layout.
		activity.showPage(52, 7, -1, null, -1, null, null);
		Host.idle(500);
		((ListView) view(R.id.lv)).performItemClick(null, 0, 0);
		Host.idle(500);
	}

	// ---- jobs ----

	@Test
	public void bindTheBoxByTypingItsSn() {
		VendorServer.Device box = box();
		logIn();
		openUserCentreBoxRow();
		assertEquals(61, position());
		type(R.id.tv_serial_number, "SN20260001");
		click(R.id.btn_save_total_mileag);
		waitFor(() -> position() == 63);
		// assertSame: the server must link this exact Device object to the account's first car.
		assertSame(box, account.cars.get(0).device);
		// The local car data must carry the SN as well as the server.
		assertEquals("SN20260001", CarDao.queryLocalUserCar().userCars[0].sn);
	}

	@Test
	public void bindTheBoxByScanningItsSn() {
		VendorServer.Device box = box();
		logIn();
		openUserCentreBoxRow();
		// The scan control leads to page 62, which asks for a scan by intent.
		click(R.id.rl_start_scanning);
		assertEquals(62, position());
		// the scanner (a device) reads the label and answers the page's scan request
		Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// The scanned text has a trailing space, and the field checked below must show it trimmed.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SN20260001 "));
		Host.idle(500);
		// Receiving the scan result returns to SN page 61 with the field filled in.
		assertEquals(61, position());
		assertEquals("SN20260001", text(R.id.tv_serial_number));
		click(R.id.btn_save_total_mileag);
		waitFor(() -> position() == 63);
		assertSame(box, account.cars.get(0).device);
	}

	@Test
	public void unbindTheBox() {
		// The box is bound on the server before login, so the row shows the dialog instead of page
		// 61.
		account.cars.get(0).device = box();
		logIn();
		openUserCentreBoxRow();
		// The dialog's tv_add control goes on to bound page 60.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_add).performClick();
		Host.idle(500);
		assertEquals(60, position());
		assertEquals("SN20260001", text(R.id.tv_serial_number));
		click(R.id.btn_relieve_binding);
		waitFor(() -> position() == 7);
		// Unbinding must clear the server's link and the session's SN.
		assertNull(account.cars.get(0).device);
		assertEquals("", SessionInfo.getCurrent().sn);
	}

	// ---- rules and error paths ----

	@Test
	public void anEmptySnAndAnotherAccountsBoxGetThePagesMessages() throws VendorServer.Refused {
		// A second account owns the box, so binding it from the test account must be refused.
		VendorServer.Account other = server.register("13912340001", "other");
		server.addCar(other, null, "").device = box();
		logIn();
		openUserCentreBoxRow();
		// Saving with the field empty is rejected on the page itself: the toast is read right
		// after the click, with no waitFor.
		click(R.id.btn_save_total_mileag);
		assertEquals(activity.getString(R.string.text_sn_snNotBound), toast());

		type(R.id.tv_serial_number, "SN20260001");
		click(R.id.btn_save_total_mileag);
		// The already-bound message only comes after a server answer, so the test waits for that
		// toast.
		waitFor(() -> activity.getString(R.string.text_total_sn_error_snAlreadyBound).equals(toast()));
		// The page stays at 61, and the test account's car stays without a device.
		assertEquals(61, position());
		assertNull(account.cars.get(0).device);
	}
}
