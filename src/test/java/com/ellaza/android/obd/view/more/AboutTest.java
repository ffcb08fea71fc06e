/*
 * Walks the about pages after a login: the FAQ and about-us links and their back buttons, and a
 * title bar left while it is still animating. It also runs the update check from about (24) and
 * from the settings list (99) against a version the test publishes on the server. AppUpdateTest
 * also uses offers, which spots the update dialog by the version name in its message.
 */
package com.ellaza.android.obd.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ListView;

import com.ellaza.android.obd.Host;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.obd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** About (24), about us (35), FAQ (36) and the about-and-settings list (99) with its update check. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends MoreHost {

	@Test
	public void readAboutAndTheFaq() throws Exception {
		logIn("");
		show(24, null);
		click(R.id.ll_faq);
		assertEquals(36, position());
		activity.getTitleView(36).findViewById(R.id.iv_back).performClick();
		Host.idle(500);
		assertEquals(24, position());
		click(R.id.rl_about_us);
		assertEquals(35, position());
		// page is pointed at 35's view before that page's texts are read.
		page = activity.getCurrentPageObj().getView();
		assertEquals("4.5.2 -release", text(R.id.version_last));
		// The map-core version shown must equal what NaviCore returns at run time.
		assertEquals(NaviCore.getVersion(), text(R.id.navcore_version));
		activity.getTitleView(35).findViewById(R.id.iv_back).performClick();
		Host.idle(500);
		assertEquals(24, position());
	}

	@Test
	public void theCheckUpdateRowOffersANewerApp() throws Exception {
		logIn("");
		show(24, null);
		// The newer version is published before the click so the check finds it; 207 and the two
		// bytes are passed through to the server as the app's code and package.
		server.publishApp(207, "4.5.3", "faster start", new byte[] { 7, 7 });
		click(R.id.rl_check_update);
		// Polls until the newest alert dialog names 4.5.3.
		Host.idleUntil(() -> offers("4.5.3"), 10000);
	}

	@Test
	public void aTitleLeftWhileItStillSlidesOutIsHidden() throws Exception {
		logIn("");
		show(24, null);
		view(R.id.ll_faq).performClick();
		// the first frame of the about title's slide out is drawn, then the FAQ page is left for 35
		activity.getTitleView(24).getAnimation().getTransformation(SystemClock.uptimeMillis(), new Transformation());
		// Leaves 36 for 35 directly while 24's title is still mid-slide. 24's title must end
		// hidden and 35's shown.
		activity.showPage(36, 35, -1, null, -1, null, null);
		Host.idle(1000);
		assertEquals(View.GONE, activity.getTitleView(24).getVisibility());
		assertEquals(View.VISIBLE, activity.getTitleView(35).getVisibility());
	}

	@Test
	public void theSettingsListChecksForANewerApp() throws Exception {
		logIn("");
		show(99, null);
		ListView rows = view(R.id.lv);
		// Row 2 runs the update check. With nothing published, it only shows the no-update toast.
		rows.performItemClick(null, 2, 2);
		Host.idleUntil(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()), 10000);

		server.publishApp(207, "4.5.3", "faster start", new byte[] { 7, 7 });
		rows.performItemClick(null, 2, 2);
		Host.idleUntil(() -> offers("4.5.3"), 10000);
		// After publishing, the same row shows the offer dialog instead.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** Whether the latest alert is the update dialog for versionName. */
	static boolean offers(String versionName) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The null check covers the case where no alert dialog has been shown yet.
		return dialog != null && shadowOf(dialog).getMessage().toString().contains(versionName);
	}
}
