package com.ellaza.android.obd.view.shop;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.PageTest;
import com.ellaza.obd.R;
import com.ellaza.stub.server.VendorServer;

import org.junit.Before;

/** The base of the points and shop tests: the replacement server, the app started and a new account logged in. */
abstract class ShopHost extends PageTest {
	VendorServer.Account account;

	@Before
	public void startAndLogIn() throws VendorServer.Refused {
		String phone = "139" + (10000000 + (System.nanoTime() / 1000) % 90000000);
		account = server.signUp(phone, "secret");
		server.activate(account.userId, server.sendActivationCode(account.userId));
		type(R.id.loginName, phone);
		type(R.id.loginPassword, "secret");
		click(R.id.txt_user_login);
		waitFor(() -> position() == 52);
	}

	/** Shows page to from the page now showing, as the app's buttons do. */
	void show(int to) {
		activity.showPage(position(), to, -1, null, -1, null, null);
		Host.idle(1000);
	}
}
