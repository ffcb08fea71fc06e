package com.ellaza.android.obd.view.box;

import com.ellaza.android.obd.Host;
import com.ellaza.obd.Manager;
import com.ellaza.stub.box.Car;
import com.ellaza.stub.box.ObdBox;
import com.ellaza.stub.box.Radio;
import com.ellaza.stub.server.VendorServer;

import org.junit.After;
import org.junit.Before;

/**
 * The base of the box tests: a box plugged into a car in the phone's radio range, connected as
 * the main page's button does, and unplugged with the SDK shut down afterwards.
 */
abstract class BoxHost {
    static final String BOX_NAME = "OBDII";
    static final String BOX_ADDRESS = "00:1D:A5:68:98:8B";

    static ObdBox plugIn(Car car) {
        return new ObdBox(BOX_NAME, BOX_ADDRESS, car).plugIn();
    }

    private VendorServer server;

    /** The replacement server, and nothing in the phone's radio range yet (an earlier run may have left a box plugged in). */
    @Before
    public void startServerAndUnplugAll() {
        server = Host.startServer();
        Radio.reset();
    }

    /** Closes the box, shuts the SDK down as the app's exit does, unplugs every box and stops the server. */
    @After
    public void shutDownAndUnplug() {
        Host.shutDown();
        Radio.reset();
        Host.stopServer(server);
    }

    /** Connects the known box as the main page's connect button does. */
    static void connect() {
        Manager.getInstance().openDevice(BOX_ADDRESS);
    }

    static void waitForState(int state) {
        Host.idleUntil(() -> Manager.getInstance().getState() == state, 30000);
    }
}
