package com.ellaza.android.obd.view.binding;

import com.ellaza.android.obd.PageTest;
import com.ellaza.obd.R;
import com.ellaza.stub.server.VendorServer;

import org.junit.Before;

/** The base of page tests: the app started on the replacement server on its login page, and a new account to log in with. */
public abstract class SignedIn extends PageTest {
	protected VendorServer.Account account;

	@Before
	public void startWithANewAccount() throws VendorServer.Refused {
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
}
