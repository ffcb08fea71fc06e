/*
 * Checks that the main page's status follows the connection and that the dashboard shows a
 * simulated car's live values, then changes those values mid-trip and waits for the gauges to
 * follow. The same Car object given to plugIn is changed later, and the box then reports the new
 * values.
 */
package com.ellaza.android.obd.view.box;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.obd.R;
import com.ellaza.stub.box.Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main page (1) follows the connection; the trip that starts opens the dashboard (4) with the car's values. */
@RunWith(RobolectricTestRunner.class)
public class BoxLiveDataTest extends BoxHost {

    @Test
    public void mainPageShowsTheConnectionAndTheDashboardTheCarsLiveValues() {
        Car car = new Car().rpm(780).coolant(86).voltage(14.1f);
        BoxHost.plugIn(car);
        MainActivity activity = Host.start();
        activity.showPage(10, 1, -1, null, -1, null, null);
        // A short idle lets the main page settle before its status view is looked up and kept for
        // later.
        Host.idle(500);
        TextView status = activity.getCurrentPageObj().getView().findViewById(R.id.tv_connection_status);

        BoxHost.connect();
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 4, 60000);
        // The status view kept from the main page must read state 7 once the dashboard has opened.
        assertEquals(activity.getString(R.string.bluetooth_connection_state7), status.getText().toString());

        View dashboard = activity.getCurrentPageObj().getView();
        TextView speed = dashboard.findViewById(R.id.tve_speed);
        TextView rpm = dashboard.findViewById(R.id.tve_rpm);
        // The rpm text carries a trailing space, as on the HUD.
        Host.idleUntil(() -> "780 ".equals(rpm.getText().toString()), 10000);
        // The speed is zero-padded to three digits: 0 reads "000" here and 60 reads "060" below.
        assertEquals("000", speed.getText().toString());
        assertEquals("86°", ((TextView) dashboard.findViewById(R.id.tv_engineCoolantTemperature)).getText().toString());
        assertEquals("14.1V", ((TextView) dashboard.findViewById(R.id.tv_voltage)).getText().toString());

        // Chained setters change the running car; nothing is reconnected.
        car.speed(60).rpm(2100).coolant(91);
        Host.idleUntil(() -> "060".equals(speed.getText().toString()), 10000);
        Host.idleUntil(() -> "2100 ".equals(rpm.getText().toString()), 10000);
        assertEquals("91°", ((TextView) dashboard.findViewById(R.id.tv_engineCoolantTemperature)).getText().toString());
    }
}
