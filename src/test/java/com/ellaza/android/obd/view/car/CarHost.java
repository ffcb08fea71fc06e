package com.ellaza.android.obd.view.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.obd.R;
import com.ellaza.stub.box.Radio;
import com.ellaza.stub.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The base of the car profile tests: the replacement server, the app started, a signed-up account logged in. */
public abstract class CarHost {
	/** A generation of the server's car types (大众 朗逸 2015款 1.4T 自动). */
	public static final String LANGYI_2015 = "5300000000000000000b2102";

	VendorServer server;
	MainActivity activity;

	@Before
	public void startApp() {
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

	/** Signs up, activates and logs in on the login page; waits for the page the app goes on to. */
	VendorServer.Account logIn(String phone, boolean withCarType, int nextPage) {
		try {
			VendorServer.Account account = server.signUp(phone, "secret");
			server.activate(account.userId, server.sendActivationCode(account.userId));
			if (withCarType) {
				account.cars.get(0).carModelId = LANGYI_2015;
			}
			type(R.id.loginName, phone);
			type(R.id.loginPassword, "secret");
			click(R.id.txt_user_login);
			waitFor(() -> position() != 10);
			Host.idle(1000);
			assertEquals(nextPage, position());
			return account;
		} catch (VendorServer.Refused e) {
			throw new AssertionError(e);
		}
	}

	/** My car (40) as the user centre opens it: user centre (7), car settings (93), its first row. */
	void openMyCar() {
		activity.showPage(position(), 7, -1, null, -1, null, null);
		row(1);
		row(0);
		waitFor(() -> position() == 40);
	}

	private void row(int position) {
		((ListView) view(R.id.lv)).performItemClick(null, position, position);
		Host.idle(500);
	}

	int position() {
		return activity.getCurrentPageObj().getPosition();
	}

	View view(int id) {
		return activity.getCurrentPageObj().getView().findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	void click(int id) {
		view(id).performClick();
		Host.idle(500);
	}

	/** Runs the main looper until done holds (the HTTP calls answer on other threads). */
	void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out; page " + position() + ", last message " + ShadowToast.getTextOfLatestToast());
			}
			Host.idle(100);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
