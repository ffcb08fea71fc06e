/*
 * Drives the car control page (92) and the car state page (91) through the UI against a simulated
 * box whose Body fields the test reads after each command. The first test turns on the auto-window
 * switch, follows the link to page 91, then locks, opens a window and locks again, checking the
 * Body flags, the toasts and the state the page holds (read by reflection in state()). The second
 * test connects a box built from a plain Car and expects the lock button to be refused. It then
 * builds CarControlActivity directly and checks that its WebView loads a local file URL.
 */
package com.ellaza.android.obd.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ellaza.android.obd.framework.model.AppPage;
import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.activity.CarControlActivity;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.obd.CarStatusData;
import com.ellaza.obd.R;
import com.ellaza.stub.box.Body;
import com.ellaza.stub.box.Car;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Car control (92) and car state (91): the box works the car's body and reports its state. */
@RunWith(RobolectricTestRunner.class)
public class CarControlTest extends MoreHost {

	@Test
	public void seeTheCarsStateLockAndUnlockItAndOpenAWindow() throws Exception {
		// The Body is kept so the asserts can read its flags after the box has acted on the app's
		// commands.
		Body body = new Body();
		// An empty VIN: logIn stores it as the car's manual VIN.
		logIn("");
		connect(box(new Car().body(body)));
		show(92, null);
		assertFalse(((MToggleButton) view(R.id.toggle_window)).isChecked());
		click(R.id.toggle_window);
		// The toast is the sign that the box's answer came back, so the switch state is only
		// asserted after it appears.
		Host.idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(body.autoWindows);
		assertTrue(((MToggleButton) view(R.id.toggle_window)).isChecked());

		click(R.id.rela_go_car_state);
		assertEquals(91, position());
		// statePage and page must be switched to page 91 here, because show() left page pointing
		// at page 92; otherwise view() and state() would read the control page.
		statePage = activity.getCurrentPageObj().getPage();
		page = activity.getCurrentPageObj().getView();
		// Waits for a first state with lock == 1 before pressing, so the later change to 2 can
		// only come from the click.
		Host.idleUntil(() -> state() != null && state().lock == 1, 10000);
		click(R.id.btn_lock);
		Host.idleUntil(() -> !body.locked && "执行成功!".equals(ShadowToast.getTextOfLatestToast()), 10000);
		Host.idleUntil(() -> state().lock == 2, 10000);
		// Clearing the toast stops the next wait from matching the same text left over from the
		// previous command.
		ShadowToast.reset();
		click(R.id.btn_close_window);
		Host.idleUntil(() -> body.windowOpen && "执行成功!".equals(ShadowToast.getTextOfLatestToast()), 10000);
		ShadowToast.reset();
		click(R.id.btn_close_lock);
		Host.idleUntil(() -> body.locked && "执行成功!".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// After locking again, both the lock and the window values in the page's state must settle
		// at 1.
		Host.idleUntil(() -> state().lock == 1 && state().windows == 1, 10000);
	}

	@Test
	public void aCarTheBoxCannotWorkIsRefusedAndTheWebControlsOpen() throws Exception {
		logIn("");
		connect(box());
		show(91, null);
		click(R.id.btn_lock);
		// A box made from a plain Car has no body to work, so the page shows its not-supported
		// toast instead of sending the command.
		assertEquals("该车不支持该功能!", ShadowToast.getTextOfLatestToast());

		// setup() takes the activity through create, start and resume; an empty Intent is enough
		// to open it.
		CarControlActivity web = Robolectric.buildActivity(CarControlActivity.class, new Intent()).setup().get();
		String url = shadowOf((WebView) web.findViewById(R.id.mv_web)).getLastLoadedUrl();
		// The URL is passed as the assert message, so a failure shows what was loaded.
		assertTrue(url, url.startsWith("file://"));
	}

	/**
	 * Set only in the first test, once page 91 is current; state() reads from it.
	 */
	private AppPage statePage;

	/** The state the page last had from the engine (event 300), which its car view draws. */
	private CarStatusData state() {
		try {
			// The lambdas in idleUntil cannot throw checked exceptions, so a missing field is
			// turned into an AssertionError that fails the test.
			Field f = statePage.getClass().getDeclaredField("carStatusData");
			f.setAccessible(true);
			return (CarStatusData) f.get(statePage);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
