package com.ellaza.android.obd.view.check;

import static org.junit.Assert.assertEquals;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.PageTest;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.stub.box.Car;
import com.ellaza.stub.box.ObdBox;
import com.ellaza.stub.server.VendorServer;

import org.junit.Before;

/**
 * The base of the health check tests: the app started, a new account logged in (it lands on
 * adding its car, 52), and a box plugged into a running car, connected as the main page does.
 */
abstract class HealthHost extends PageTest {
    static final String BOX_ADDRESS = "00:1D:A5:68:98:8C";

    @Before
    public void startAndLogIn() throws VendorServer.Refused {
        VendorServer.Account account = server.signUp("13900001101", "secret");
        server.activate(account.userId, server.sendActivationCode(account.userId));
        type(R.id.loginName, "13900001101");
        type(R.id.loginPassword, "secret");
        click(R.id.txt_user_login);
        waitFor(() -> position() == 52);
    }

    /** Plugs a box into the car and connects it; the idling car starts a trip. */
    static void connect(Car car) {
        new ObdBox("OBDII", BOX_ADDRESS, car).plugIn();
        Manager.getInstance().openDevice(BOX_ADDRESS);
        Host.idleUntil(() -> Manager.getInstance().getState() >= Manager.State.dataPrepared, 60000);
    }

    /** Shows a page as the page a new account lands on (52) opens it. */
    void show(int page) {
        activity.showPage(52, page, -1, null, -1, null, null);
        Host.idle(500);
        assertEquals(page, position());
    }

    /** Clicks a view of the page's title bar. */
    void clickTitle(int page, int id) {
        activity.getTitleView(page).findViewById(id).performClick();
        Host.idle(500);
    }
}
