package com.ellaza.android.obd.view.car;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.PageTest;
import com.ellaza.obd.R;
import com.ellaza.stub.server.VendorServer;

/** The base of the car profile tests: the replacement server, the app started, a signed-up account logged in. */
public abstract class CarHost extends PageTest {
	/** A generation of the server's car types (大众 朗逸 2015款 1.4T 自动). */
	public static final String LANGYI_2015 = "5300000000000000000b2102";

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
}
