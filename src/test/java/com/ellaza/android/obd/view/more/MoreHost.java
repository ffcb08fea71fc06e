package com.ellaza.android.obd.view.more;

import android.view.View;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.PageTest;
import com.ellaza.android.obd.view.car.CarHost;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.stub.box.Car;
import com.ellaza.stub.box.ObdBox;
import com.ellaza.stub.server.VendorServer;

/** The base of these tests: the replacement server and the app started; a new account with a car signed in, a box, when asked. */
abstract class MoreHost extends PageTest {
	static final String BOX = "00:1D:A5:68:98:8C";

	VendorServer.Account account;
	VendorServer.Car car;
	View page;

	/** Signs a new account in on the login page; its car (the one sign-up gives) has a type and the VIN vin. */
	void logIn(String vin) throws Exception {
		account = server.signUp("139" + (10000000 + (int) (System.nanoTime() % 89999999)), "secret");
		server.activate(account.userId, server.sendActivationCode(account.userId));
		car = account.cars.get(0);
		car.carModelId = CarHost.LANGYI_2015;
		car.vinManual = vin;
		type(R.id.loginName, account.phone);
		type(R.id.loginPassword, "secret");
		click(R.id.txt_user_login);
		waitFor(() -> position() != 10);
	}

	/** A box in a running car, connected as the main page's button does, its data prepared. */
	static ObdBox connect(ObdBox box) {
		box.plugIn();
		Manager.getInstance().openDevice(BOX);
		Host.idleUntil(() -> Manager.getInstance().getState() >= 4, 60000);
		return box;
	}

	static ObdBox box() {
		return box(new Car());
	}

	static ObdBox box(Car car) {
		return new ObdBox("OBDII", BOX, car.rpm(800).voltage(14f));
	}

	/** Shows the page as the pages that open it do; view() then looks in it, also after another page has come on top. */
	void show(int to, FilterObj filter) {
		activity.showPage(position(), to, -1, filter, -1, null, null);
		page = activity.getCurrentPageObj().getView();
		Host.idle(1000);
	}

	@Override
	protected <T extends View> T view(int id) {
		return (page != null ? page : activity.getCurrentPageObj().getView()).findViewById(id);
	}
}
