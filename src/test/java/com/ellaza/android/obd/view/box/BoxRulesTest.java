/*
 * Covers the edge cases the box jobs rest on. A car with its engine off fails data preparation. A
 * malformed address is refused while a box out of range fails later. Fault codes lower the car
 * check, and a manually stopped trip is resumed from the main page. A delayed background service
 * start returns at once. Each test begins with the server started and the radio empty, and only
 * tests that need a box plug one in, before the app starts.
 */
package com.ellaza.android.obd.view.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.obd.Checker;
import com.ellaza.obd.CheckerResult;
import com.ellaza.obd.CompactObdService;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.stub.box.Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the box jobs rest on: a car that does not answer, a box out of range, fault codes, a stopped trip resumed. */
@RunWith(RobolectricTestRunner.class)
public class BoxRulesTest extends BoxHost {

    @Test
    public void engineOffFailsTheDataPreparation() {
        // Only the voltage is set and no rpm, so the car answers as one whose engine is not
        // running.
        BoxHost.plugIn(new Car().voltage(12.4f));
        MainActivity activity = Host.start();
        activity.showPage(10, 1, -1, null, -1, null, null);
        TextView status = activity.getCurrentPageObj().getView().findViewById(R.id.tv_connection_status);

        BoxHost.connect();
        // The main page's status reaches state 8. The latest dialog then carries the not-started
        // message, and the manager must fall back to disconnected.
        Host.idleUntil(() -> activity.getString(R.string.bluetooth_connection_state8).equals(status.getText().toString()), 60000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.main_car_notstart1),
                ((TextView) dialog.findViewById(R.id.tv_context)).getText().toString());
        BoxHost.waitForState(Manager.State.disconnected);
    }

    @Test
    public void aBoxOutOfRangeFailsToConnectAndABadAddressIsRefused() {
        // No box is plugged in for this test, so nothing in radio range answers at BOX_ADDRESS.
        MainActivity activity = Host.start();
        activity.showPage(10, 1, -1, null, -1, null, null);
        TextView status = activity.getCurrentPageObj().getView().findViewById(R.id.tv_connection_status);

        // A string that is not an address is refused at once with false. A well-formed address is
        // accepted with true even with no box present, and the failure shows only later as status
        // state 2.
        assertFalse(Manager.getInstance().openDevice("not a box"));
        assertTrue(Manager.getInstance().openDevice(BoxHost.BOX_ADDRESS));
        Host.idleUntil(() -> activity.getString(R.string.bluetooth_connection_state2).equals(status.getText().toString()), 30000);
        assertEquals(Manager.State.disconnected, Manager.getInstance().getState());
    }

    @Test
    public void faultCodesLowerTheCheckAndAStoppedTripIsResumed() {
        // Two fault codes are set, so the check that the main page started finds problems.
        BoxHost.plugIn(new Car().rpm(850).speed(10).coolant(82).voltage(14.2f).faults("P0133", "P0300"));
        MainActivity activity = Host.start();
        activity.showPage(10, 1, -1, null, -1, null, null);

        // The trip start opens the dashboard, which shows the car check that the main page started.
        BoxHost.connect();
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 4, 60000);
        TextView check = activity.getCurrentPageObj().getView().findViewById(R.id.tv_check_result);
        Host.idleUntil(() -> activity.getString(R.string.txt_str_check_subhealthy).equals(check.getText().toString()), 30000);
        CheckerResult result = Checker.getInstance().getLastResult();
        // With these two codes the expected score is 60. The messages keep the codes' order, and
        // the live data joins them with a comma and no space.
        assertEquals(60, result.healthScore);
        assertEquals("P0133", result.messages[0].title);
        assertEquals("P0300", result.messages[1].title);
        assertEquals("P0133,P0300", Manager.getInstance().getRealTimeData().faultCodes);

        // Stopping with false keeps the trip resumable and sends the app back to the main page
        // (1).
        Manager.getInstance().stopTrip(false);
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 1, 5000);
        TextView button = activity.getCurrentPageObj().getView().findViewById(R.id.bt_connection_status);
        // The page's animation-end callback is invoked directly, after which the connection button
        // must carry label 3.
        activity.getCurrentPageObj().getPage().onAnimationEnd(null, 4);
        assertEquals(activity.getString(R.string.label_connection3), button.getText().toString());

        // Clicking that button resumes the stopped trip instead of starting a new one: the
        // dashboard reopens, the manager reports the trip as resumed and a toast says so.
        button.performClick();
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 4, 5000);
        assertTrue(Manager.getInstance().isCurrentTripResumed());
        assertEquals(activity.getString(R.string.toast_current_trip_resumed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDelayedServiceStartReturnsAtOnceAndConnectsAfterTheDelay() {
        Host.start();
        // The compact service is enabled before the service is built, so startCommand acts on it.
        Manager.getInstance().enableCompactService(true);
        // A DeviceInfo row with the box's address and name gives the service a known device to
        // connect to.
        Manager.getInstance().getUserDb().execSQL("insert into DeviceInfo (obdMac, name, lastConnectTime) values (?, ?, 1)",
                new Object[] { BOX_ADDRESS, BOX_NAME });
        Intent intent = new Intent().putExtra(CompactObdService.EXTRA_DELAY, 5000L)
                .putExtra(CompactObdService.EXTRA_CHANNEL, "delayed");

        // Wall-clock time around startCommand must stay under the 5000 ms delay, and the manager
        // must still be disconnected, so the delay runs after the call returns.
        long started = System.currentTimeMillis();
        Robolectric.buildService(CompactObdService.class, intent).create().startCommand(0, 1);
        assertTrue(System.currentTimeMillis() - started < 5000);
        assertEquals(Manager.State.disconnected, Manager.getInstance().getState());
        // After idling for the delay, the trip's extra info carries the channel passed in the
        // intent.
        Host.idle(5000);
        assertEquals("delayed", Manager.getInstance().getExtraTripInfo().channel);
    }
}
