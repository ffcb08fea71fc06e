package com.ellaza.android.obd.view.shop;

import android.view.View;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.obd.R;
import com.ellaza.stub.server.VendorServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/** The base of the points and shop tests: the replacement server, the app started and a new account logged in. */
abstract class ShopHost {
	VendorServer server;
	MainActivity activity;
	VendorServer.Account account;

	@Before
	public void startAndLogIn() throws VendorServer.Refused {
		server = Host.startServer();
		activity = Host.start();
		String phone = "139" + (10000000 + (System.nanoTime() / 1000) % 90000000);
		account = server.signUp(phone, "secret");
		server.activate(account.userId, server.sendActivationCode(account.userId));
		type(R.id.loginName, phone);
		type(R.id.loginPassword, "secret");
		click(R.id.txt_user_login);
		waitFor(() -> position() == 52);
	}

	@After
	public void shutDown() {
		Host.shutDown();
		Host.stopServer(server);
	}

	/** Shows page to from the page now showing, as the app's buttons do. */
	void show(int to) {
		activity.showPage(position(), to, -1, null, -1, null, null);
		Host.idle(1000);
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
		Host.idleUntil(done, 10000);
	}
}
