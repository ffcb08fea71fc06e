/*
 * Test of demo mode. The demo device control on the login page goes straight to the main page, and
 * two clicks on the connection control lead to dashboard page 4. There the replayed speed must
 * reach 30 in both the SDK data and the screen. The padlock control must then refuse with the
 * not-supported toast.
 */
package com.ellaza.android.obd.view.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** "Simulated experience" on the login page: the demo device (type 3) drives without a box; some functions refuse. */
@RunWith(RobolectricTestRunner.class)
public class BoxDemoTest extends BoxHost {

    @Test
    public void demoDeviceReplaysADriveAndDemoModeRefusesVehicleControl() {
        MainActivity activity = Host.start();
        activity.getCurrentPageObj().getView().findViewById(R.id.tv_demodevice).performClick();
        Host.idle(500);
        // No login is needed: the demo click lands on main page 1.
        assertEquals(1, activity.getCurrentPageObj().getPosition());
        View main = activity.getCurrentPageObj().getView();
        View connect = main.findViewById(R.id.bt_connection_status);
        connect.performClick();
        // The first click changes the control's text to label_connection1; the test then clicks
        // again before waiting for page 4.
        assertEquals(activity.getString(R.string.label_connection1), ((TextView) connect).getText().toString());
        connect.performClick();

        // Connecting runs on other threads, so the main looper is idled for up to 20 s of real
        // time until the dashboard shows.
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 4, 20000);
        assertEquals(Manager.DeviceType.demoDevice, Manager.getInstance().getDeviceType());
        View dashboard = activity.getCurrentPageObj().getView();
        TextView speed = dashboard.findViewById(R.id.tve_speed);
        // Speed is checked first in the SDK's real-time data and then on screen, which is given 5
        // s more to catch up.
        Host.idleUntil(() -> Manager.getInstance().getRealTimeData().speed >= 30, 20000);
        Host.idleUntil(() -> Integer.parseInt(speed.getText().toString()) >= 30, 5000);
        // The data must be flagged as simulated, and iv_icon4 must be visible in this mode.
        assertTrue(Manager.getInstance().getRealTimeData().isSimulateData);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.iv_icon4).getVisibility());

        dashboard.findViewById(R.id.ll_konw_padlock).performClick();
        // The toast is read at once after the click, with no idle.
        assertEquals(activity.getString(R.string.main_demodevice_notsupport), ShadowToast.getTextOfLatestToast());
    }
}
