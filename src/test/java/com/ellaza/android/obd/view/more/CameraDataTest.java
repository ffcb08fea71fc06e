/*
 * Tests the speed-camera settings page (77) and the data update page (78) against camera packs
 * published on the server. noCameraDataYet deletes the news JSON and the camera data file before
 * each test. told then polls that JSON for a version string, which shows the page has fetched the
 * server's news. The update tests publish, wait for told, click update and confirm the mobile-data
 * dialog. When a pack changes on the server after told, the download must fail its check and leave
 * the saved version empty and any older file unchanged. The toggle tests check how the master
 * switch governs the other switches.
 */
package com.ellaza.android.obd.view.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.view.eye.ElectronicEyeUpdatePage;
import com.ellaza.android.obd.view.eye.logic.ProfessionalElectronicEyeHelper;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.obd.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Speed-camera settings (77) and data update (78): the server's newer camera data is downloaded and checked. */
@RunWith(RobolectricTestRunner.class)
public class CameraDataTest extends MoreHost {

	/** The camera files live at paths fixed when their classes load, which outlast a test's storage: start without them, as a new install does. */
	@Before
	public void noCameraDataYet() {
		// The result of delete is ignored, since a missing file is already the wanted state.
		new File(ProfessionalElectronicEyeHelper.JSON_FILE).delete();
		new File(ElectronicEyeUpdatePage.filePath + ElectronicEyeUpdatePage.fileName).delete();
	}

	@Test
	public void downloadTheNewCameraDataAndChooseCameraTypes() throws Exception {
		byte[] data = "cameras of 2024-12".getBytes(StandardCharsets.UTF_8);
		// Published before login so that 77 shows its red dot for new data.
		server.roadCameras.publish("20241201", "more red-light cameras", data);
		logIn("");
		show(77, null);
		assertEquals(View.VISIBLE, view(R.id.electroniceye_setting_redPoint).getVisibility());
		click(R.id.rl_electroniceye_update);
		assertEquals(78, position());
		// Opening 78 fetches the server's news into the JSON file.
		Host.idleUntil(() -> told("20241201"), 10000);

		show(77, null);
		click(R.id.rl_electroniceye_update);
		// page is pointed at 78's view so that text() reads its fields.
		page = activity.getCurrentPageObj().getView();
		assertEquals("新版本号:20241201", text(R.id.tv_new_version_text));
		assertEquals("more red-light cameras", text(R.id.tv_update_desc));
		click(R.id.btn_update);
		// not on Wi-Fi: the page asks first
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		Host.idleUntil(() -> "下载完毕".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The saved file must hold exactly the published bytes.
		assertArrayEquals(data, Files.readAllBytes(new File(ElectronicEyeUpdatePage.filePath + ElectronicEyeUpdatePage.fileName).toPath()));
		assertEquals("当前版本号:20241201", text(R.id.tv_current_version_text));

		show(77, null);
		// Once the download is done, the red dot is gone.
		assertEquals(View.GONE, view(R.id.electroniceye_setting_redPoint).getVisibility());
		click(R.id.toggle_limit_speed);
		// Each toggle click writes its preference at once.
		assertFalse(PreferencesConfig.LIMIT_SPEED.get());
		assertFalse(((MToggleButton) view(R.id.toggle_limit_speed)).isChecked());
		click(R.id.toggle_total_eletronic);
		assertFalse(PreferencesConfig.TOTAL_ELETRONIC.get());
		// With the master switch off, danger-area cannot be clicked. Turning it back on checks
		// danger-area again but leaves limit-speed off as set earlier.
		assertFalse(view(R.id.toggle_danger_area).isClickable());
		click(R.id.toggle_total_eletronic);
		assertTrue(((MToggleButton) view(R.id.toggle_danger_area)).isChecked());
		assertFalse(((MToggleButton) view(R.id.toggle_limit_speed)).isChecked());
	}

	@Test
	public void dataThatFailsItsMd5CheckIsThrownAway() throws Exception {
		server.roadCameras.publish("20241202", "", "first cut".getBytes(StandardCharsets.UTF_8));
		logIn("");
		show(78, null);
		Host.idleUntil(() -> told("20241202"), 10000);
		// the pack changes on the server after the page has its checksum
		server.roadCameras.publish("20241202", "", "second cut".getBytes(StandardCharsets.UTF_8));
		show(78, null);
		// The second pack no longer matches the checksum the page fetched first.
		click(R.id.btn_update);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		Host.idleUntil(() -> "下载出错，请返回后重新下载".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// No camera file remains after the failed check, since the test began without one.
		assertFalse(ElectronicEyeUpdatePage.isEletronicFileExits());
	}

	@Test
	public void theMasterSwitchBackOnLetsTheRulesCamerasBeChosenAgain() throws Exception {
		logIn("");
		show(77, null);
		// Two clicks turn the master switch off and then on again.
		click(R.id.toggle_total_eletronic);
		click(R.id.toggle_total_eletronic);
		assertTrue(view(R.id.toggle_break_rules).isClickable());
	}

	@Test
	public void dataThatFailsItsMd5CheckIsNotTakenForTheNewVersion() throws Exception {
		byte[] kept = "cameras already here".getBytes(StandardCharsets.UTF_8);
		File cameras = new File(ElectronicEyeUpdatePage.filePath + ElectronicEyeUpdatePage.fileName);
		cameras.getParentFile().mkdirs();
		// This file is written before login as data already installed, which the failed update
		// must not replace.
		Files.write(cameras.toPath(), kept);
		server.roadCameras.publish("20241203", "", "first cut".getBytes(StandardCharsets.UTF_8));
		logIn("");
		show(78, null);
		Host.idleUntil(() -> told("20241203"), 10000);
		server.roadCameras.publish("20241203", "", "second cut".getBytes(StandardCharsets.UTF_8));
		show(78, null);
		click(R.id.btn_update);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		Host.idleUntil(() -> "下载出错，请返回后重新下载".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The version stays empty and the update flag stays true, so the update is still offered.
		assertEquals("", PreferencesConfig.ELETRONIC_UPDADATA_VERSION.get());
		assertTrue(PreferencesConfig.ISELETRONICUPDATE.get());
		assertArrayEquals(kept, Files.readAllBytes(cameras.toPath()));
	}

	/** Whether the page has kept the server's news of roadVersion. */
	private static boolean told(String roadVersion) {
		File json = new File(ProfessionalElectronicEyeHelper.JSON_FILE);
		try {
			// A read error is rethrown as an AssertionError so that told can be used inside a
			// condition lambda.
			return json.isFile() && new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8).contains(roadVersion);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
