/*
 * Starts the app with a newer version already on the server, accepts the offer and the mobile-data
 * prompt, then checks the install intent and the downloaded file. The test starts its own server
 * instead of inheriting one. stop shuts the app down before the server after each test.
 */
package com.ellaza.android.obd.view.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.stub.server.VendorServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's own update check at start: a newer version on the server is offered, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
	private VendorServer server;

	@After
	public void stop() {
		Host.shutDown();
		Host.stopServer(server);
	}

	@Test
	public void aNewerAppIsOfferedAtStartAndDownloaded() throws Exception {
		// The server must be up before Host.start, because the check runs as the app starts.
		server = Host.startServer();
		// The bytes open with the zip header "PK\3\4" and are compared byte for byte after the
		// download.
		byte[] apk = { 'P', 'K', 3, 4, 9 };
		server.publishApp(207, "4.5.3", "faster start", apk);
		MainActivity activity = Host.start();
		Host.idleUntil(() -> AboutTest.offers("4.5.3"), 10000);
		// The first positive button accepts the update offer.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(500);
		// not on Wi-Fi: the app asks before it downloads
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls until an activity start is recorded, then takes that intent.
		Host.idleUntil(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null, 10000);
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The file name carries the version code, 207 giving obd_207.apk, in the external
		// downloads directory.
		File file = new File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "obd_207.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}
}
