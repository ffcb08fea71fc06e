/*
 * Follows a trip's life while the app stays on the page it started on (10), so a starting trip
 * comes up as a dialog instead of the dashboard. The same Car object drives every change: stopping
 * it ends the trip that was declined, driving again starts a new one, and unplugging the box ends
 * that one. Stored trips are counted straight from the SingleTrip table of the user database.
 */
package com.ellaza.android.obd.view.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.stub.box.Car;
import com.ellaza.stub.box.ObdBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A trip that starts away from the main page asks whether to show the dashboard: "no" discards
 * it, "yes" opens the dashboard; pulling the box out ends the trip, which the main page offers.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxTripTest extends BoxHost {

    @Test
    public void startTripDialogThenTripEndsWhenTheBoxIsPulledOut() {
        Car car = new Car().rpm(1500).speed(30).coolant(80).voltage(14.0f);
        ObdBox box = BoxHost.plugIn(car);
        MainActivity activity = Host.start();
        BoxHost.connect();
        // isShowing also requires a tv_yes view, which tells the start-trip dialog apart from any
        // other dialog.
        Host.idleUntil(() -> isShowing(ShadowDialog.getLatestDialog()), 60000);

        // "No": the trip is discarded; it ends for good when the car stops.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        Host.idle(100);
        // Answering "no" leaves the trip stopped manually rather than ending it.
        assertEquals(Manager.State.tripStoppedManually, Manager.getInstance().getState());
        car.stop();
        // Once the car stops, the manager returns to dataPrepared, no trip is stored and the app
        // stays on page 10.
        BoxHost.waitForState(Manager.State.dataPrepared);
        assertEquals(0, storedTrips());
        assertEquals(10, activity.getCurrentPageObj().getPosition());

        // The car drives off again: "yes" shows the dashboard.
        car.rpm(1800).speed(60);
        // Both conditions are awaited together because the latest dialog may still be the
        // dismissed one from the first trip until the new trip brings its own.
        Host.idleUntil(() -> Manager.getInstance().getState() == Manager.State.onTrip
                && isShowing(ShadowDialog.getLatestDialog()), 20000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 4, 5000);
        // The trip has to run past 500 before the box is pulled, so the stored length can be
        // checked against that bound.
        Host.idleUntil(() -> Manager.getInstance().getRealTimeData().tripLength > 500, 20000);

        // Unplugging ends the trip. The main page opens with the new-mileage panel, the state
        // becomes disconnected with status 5, one trip is stored with a length over 500, and the
        // box no longer reports a link.
        box.unplug();
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 1, 20000);
        View main = activity.getCurrentPageObj().getView();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_new_mileage).getVisibility());
        Host.idleUntil(() -> Manager.getInstance().getState() == Manager.State.disconnected, 5000);
        assertEquals(activity.getString(R.string.bluetooth_connection_state5),
                ((TextView) main.findViewById(R.id.tv_connection_status)).getText().toString());
        assertEquals(1, storedTrips());
        assertTrue(storedTripLength() > 500);
        assertFalse(box.isLinked());
    }

    private static boolean isShowing(Dialog dialog) {
        // This is false while no dialog has been shown yet, because the latest dialog is then
        // null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_yes) != null;
    }

    private static int storedTrips() {
        try (Cursor c = Manager.getInstance().getUserDb().rawQuery("SELECT COUNT(*) FROM SingleTrip", null)) {
            // COUNT(*) always yields exactly one row.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static int storedTripLength() {
        try (Cursor c = Manager.getInstance().getUserDb().rawQuery("SELECT tripLength FROM SingleTrip", null)) {
            // Only the first row is read; by this point the test has asserted that exactly one
            // trip is stored.
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
