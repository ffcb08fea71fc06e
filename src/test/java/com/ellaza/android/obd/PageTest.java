package com.ellaza.android.obd;

import android.view.View;
import android.widget.TextView;

import com.ellaza.stub.box.Radio;
import com.ellaza.stub.server.VendorServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/**
 * The base of the page tests: the replacement server and the app started (nothing in the phone's
 * radio range), and the page helpers: the page showing, its views, typing and clicking in it.
 */
public abstract class PageTest {
	protected VendorServer server;
	protected MainActivity activity;

	@Before
	public void startServerAndApp() throws Exception {
		server = Host.startServer();
		Radio.reset();
		activity = Host.start();
	}

	@After
	public void shutDown() {
		Host.shutDown();
		Radio.reset();
		Host.stopServer(server);
	}

	protected int position() {
		return activity.getCurrentPageObj().getPosition();
	}

	protected <T extends View> T view(int id) {
		return activity.getCurrentPageObj().getView().findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	protected void click(int id) {
		view(id).performClick();
		Host.idle(500);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until done holds (HTTP answers and the box come on other threads). */
	protected void waitFor(BooleanSupplier done) {
		try {
			Host.idleUntil(done, 10000);
		} catch (AssertionError e) {
			throw new AssertionError("timed out on page " + position() + ", last message " + toast(), e);
		}
	}
}
