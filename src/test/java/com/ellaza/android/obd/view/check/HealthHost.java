package com.ellaza.android.obd.view.check;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.stub.box.Car;
import com.ellaza.stub.box.ObdBox;
import com.ellaza.stub.box.Radio;
import com.ellaza.stub.server.VendorServer;

import org.junit.After;
import org.junit.Before;

/**
 * The base of the health check tests: the app started, a new account logged in (it lands on
 * adding its car, 52), and a box plugged into a running car, connected as the main page does.
 */
abstract class HealthHost {
    static final String BOX_ADDRESS = "00:1D:A5:68:98:8C";

    VendorServer server;
    MainActivity activity;

    @Before
    public void startAndLogIn() throws VendorServer.Refused {
        server = Host.startServer();
        Radio.reset();
        activity = Host.start();
        VendorServer.Account account = server.signUp("13900001101", "secret");
        server.activate(account.userId, server.sendActivationCode(account.userId));
        type(R.id.loginName, "13900001101");
        type(R.id.loginPassword, "secret");
        click(R.id.txt_user_login);
        Host.idleUntil(() -> position() == 52, 10000);
    }

    @After
    public void shutDown() {
        Host.shutDown();
        Radio.reset();
        Host.stopServer(server);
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

    int position() {
        return activity.getCurrentPageObj().getPosition();
    }

    View view(int id) {
        return activity.getCurrentPageObj().getView().findViewById(id);
    }

    /** Clicks a view of the page's title bar. */
    void clickTitle(int page, int id) {
        activity.getTitleView(page).findViewById(id).performClick();
        Host.idle(500);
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
}
