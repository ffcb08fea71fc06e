package com.ellaza.android.obd.view.binding;

import static org.junit.Assert.fail;

import android.view.View;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.obd.R;
import com.ellaza.stub.server.VendorServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/** The base of page tests: the app started on the replacement server on its login page, and a new account to log in with. */
public abstract class SignedIn {
	protected VendorServer server;
	protected MainActivity activity;
	protected VendorServer.Account account;

	@Before
	public void startWithANewAccount() throws VendorServer.Refused {
		server = Host.startServer();
		activity = Host.start();
		account = server.signUp("13912340000", "secret");
		server.activate(account.userId, server.sendActivationCode(account.userId));
	}

	/** Logs in on the login page; the app goes on to its main page (1), or to add the car (52) while it has no model. */
	protected void logIn() {
		type(R.id.loginName, account.phone);
		type(R.id.loginPassword, "secret");
		click(R.id.txt_user_login);
		waitFor(() -> position() == 52 || position() == 1);
	}

	@After
	public void shutDown() {
		Host.shutDown();
		Host.stopServer(server);
	}

	protected int position() {
		return activity.getCurrentPageObj().getPosition();
	}

	protected View view(int id) {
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

	/** Runs the main looper until done holds (HTTP answers come on other threads). */
	protected void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out on page " + position() + ", last message " + toast());
			}
			Host.idle(100);
		}
	}
}
