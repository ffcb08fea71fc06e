/*
 * Tests the firmware upgrade page (69) from start to finish against a simulated box and server.
 * The server publishes V3.1.0, the page shows it, the upgrade only goes ahead once the disclaimer
 * is ticked, and a confirm dialog starts the download and the flash. The second test steps the
 * main looper one task at a time until the progress text reaches a prefix, unplugs the box, then
 * plugs it back in and confirms the failure dialog to retry. The third clears Firmware's cached
 * version, waits for the main page's own check (event 86), then covers the VIN prompt leading to
 * page 73 and the refusal of a box without the V3 marker.
 */
package com.ellaza.android.obd.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.obd.Firmware;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.stub.box.ObdBox;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Firmware upgrade (69): the check finds the server's newer firmware, the download and the flash put it on the box. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest extends MoreHost {

	@Test
	public void checkDownloadAndFlashTheNewFirmware() throws Exception {
		// A VIN is given so page 69 goes straight to the version check; the third test covers the
		// empty-VIN path.
		logIn("LSVAU2180C2184847");
		// The box reports the V3 marker as its firmware, which the page shows as the current
		// version.
		ObdBox box = connect(box().firmware(v3Box()));
		// The image is the bytes of the version text; after the flash the box reports "V3.1.0" as
		// its firmware.
		server.publishFirmware("V3.1.0", "faster start", 0, "V3.1.0".getBytes(StandardCharsets.UTF_8));

		show(69, carNames());
		Host.idleUntil(() -> "V3.1.0".equals(text(R.id.tv_newversion)), 10000);
		assertEquals(v3Box(), text(R.id.tv_version));
		click(R.id.btn_update);
		// With the disclaimer unticked, the upgrade button only shows a toast and nothing starts.
		assertEquals("请阅读免责声明", ShadowToast.getTextOfLatestToast());
		click(R.id.bt_disclaimer);
		assertEquals(72, position());
		// Page 72 is left through its title bar's back button, which returns to 69.
		activity.getTitleView(72).findViewById(R.id.iv_back).performClick();
		Host.idle(500);
		assertEquals(69, position());
		((CheckBox) view(R.id.cb_disclaimer)).setChecked(true);
		click(R.id.btn_update);
		// The latest dialog can exist before it has a tv_yes view, so the wait checks for the
		// button itself before clicking it.
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes) != null, 10000);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();

		// The upgrade button's text only changes once download and flash are both done, hence the
		// 20 s cap.
		Host.idleUntil(() -> "请重新进入客户端".equals(text(R.id.btn_update)), 20000);
		assertEquals("V3.1.0", box.firmware());
		assertEquals(View.VISIBLE, view(R.id.iv_finish_firmware).getVisibility());
		// After the flash the manager must reach state 4 or higher again; its stored OBD version
		// is then the new one.
		Host.idleUntil(() -> Manager.getInstance().getState() >= 4, 20000);
		assertEquals("V3.1.0", Manager.getInstance().getOBDVersion());
	}

	@Test
	public void aFlashRetriedAfterTheLinkDroppedOpensTheBoxForTheUpgrade() throws Exception {
		logIn("LSVAU2180C2184847");
		ObdBox box = connect(box().firmware(v3Box()));
		String before = box.firmware();
		// The 250 spaces make the image longer, so the flash passes through several progress
		// updates that the loop below can catch.
		server.publishFirmware("V3.1.0", "faster start", 0, ("V3.1.0" + " ".repeat(250)).getBytes(StandardCharsets.UTF_8));
		show(69, carNames());
		Host.idleUntil(() -> "V3.1.0".equals(text(R.id.tv_newversion)), 10000);
		((CheckBox) view(R.id.cb_disclaimer)).setChecked(true);
		click(R.id.btn_update);
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes) != null, 10000);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		// the box is pulled out part-way through the flash, after some chunks were sent
		while (!text(R.id.tv_download_progress).startsWith("升级进度3")) {
			// runOneTask runs a single main-looper task, so the loop stops as soon as the progress
			// text has the prefix, before the flash can end; the 5 ms sleep gives the box thread
			// time to move on.
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(5);
		}
		box.unplug();
		// After the unplug the app shows its firmware-failed message in a dialog, whose yes button
		// is used below to retry.
		Host.idleUntil(() -> {
			TextView asked = ShadowDialog.getLatestDialog().findViewById(R.id.tv_context);
			return asked != null && activity.getString(R.string.ota_firmware_firmware_failed).equals(asked.getText().toString());
		}, 20000);
		assertFalse(Manager.getInstance().isBluetoothConnected());

		box.plugIn();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		// Pressing yes on the failure dialog with the box plugged in again retries the flash; the
		// wait ends when the firmware differs from the one read before.
		Host.idleUntil(() -> !before.equals(box.firmware()), 20000);
		assertEquals("V3.1.0", box.firmware());
	}

	@Test
	public void aMissingVinIsTypedOnTheVinPageAndABoxThatIsNoV3IsTurnedAway() throws Exception {
		logIn("");
		// the main page checks the firmware of a box just connected; its answer comes first
		Field read = Firmware.class.getDeclaredField("mVersion");
		read.setAccessible(true);
		read.set(Firmware.getInstance(), null);
		boolean[] answered = {false};
		// The array lets the lambda set a flag; |= turns it true on the first event 86 and keeps
		// it true.
		Manager.Listener firmwareEvents = (event, result) -> answered[0] |= event == 86;
		Manager.getInstance().addListener(firmwareEvents);
		connect(box());
		// the main page's check has its answer (its silent read on connecting raises none)
		Host.idleUntil(() -> answered[0], 10000);
		// The listener is removed so it does not stay registered on the Manager singleton after
		// this wait.
		Manager.getInstance().removeListener(firmwareEvents);
		Host.idle(500);
		show(69, carNames());
		// With an empty VIN, page 69 shows a dialog asking for the VIN; its single button leads to
		// the VIN page, 73.
		showing("固件升级需要填写车辆识别代号").findViewById(R.id.ui8_wg_dialog_btn_single).performClick();
		Host.idle(1000);
		assertEquals(73, position());

		((TextView) activity.getCurrentPageObj().getView().findViewById(R.id.et_vin)).setText("LSVAU2180C2184847");
		activity.getCurrentPageObj().getView().findViewById(R.id.btn_save_vin).performClick();
		// Saving the VIN moves to page 40 and stores it both in the Manager and on the server's
		// car record.
		Host.idleUntil(() -> position() == 40, 10000);
		assertEquals("LSVAU2180C2184847", Manager.getInstance().getGetObdVinManual());
		assertEquals("LSVAU2180C2184847", car.vinManual);
		show(69, carNames());
		// Opened again with the VIN set, the page turns the box away, because box() was given no
		// V3 firmware.
		Host.idleUntil(() -> showing(activity.getString(R.string.ota_firmware_firmware_notv3)) != null, 10000);
	}

	/** The app's message dialog that shows text, or null. */
	static Dialog showing(String text) {
		// Looks through every dialog shown so far, not only the latest one, and returns the first
		// that is still showing with exactly this message text.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = dialog.findViewById(R.id.ui8_wg_dialog_message_text);
			if (dialog.isShowing() && message != null && text.equals(message.getText().toString())) {
				return dialog;
			}
		}
		return null;
	}

	/** As the car page (76) opens it: the car's brand and model. */
	static FilterObj carNames() {
		FilterObj filter = new FilterObj();
		filter.setFlag(2);
		filter.setTag("BrandA ModelB");
		return filter;
	}

	/** A V3 box identifies itself with the marker the Firmware class looks for (its one protected String constant). */
	static String v3Box() throws IllegalAccessException {
		// Returns the value of the first protected String field; get(null) only works for a static
		// field, and without any such field the test fails with "no marker".
		for (Field f : Firmware.class.getDeclaredFields()) {
			if (f.getType() == String.class && Modifier.isProtected(f.getModifiers())) {
				f.setAccessible(true);
				return (String) f.get(null);
			}
		}
		throw new AssertionError("no marker");
	}
}
