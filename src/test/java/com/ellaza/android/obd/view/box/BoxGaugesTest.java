/*
 * Drives the app against a simulated box and car through the dashboard's HUD and detailed-list
 * tabs, and checks that the car's values appear there. Both tests go through openHud, which plugs
 * the box in, connects from the main page, waits for the trip to open the dashboard and then
 * clicks its HUD tab. The base class starts the server and empties the radio before each test, and
 * shuts everything down after it. The rows helper renders every adapter item as "name: value"
 * text, so the list can be compared as plain strings.
 */
package com.ellaza.android.obd.view.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.obd.R;
import com.ellaza.stub.box.Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** From the dashboard (4) the tabs open the HUD (47) and the detailed list (49) with the car's live values. */
@RunWith(RobolectricTestRunner.class)
public class BoxGaugesTest extends BoxHost {

    @Test
    public void hudAndDetailedListShowTheLiveValues() {
        MainActivity activity = openHud(new Car().rpm(2400).speed(72).coolant(88).voltage(13.9f));
        // The HUD's first field holds the speed by default, and its text carries a trailing space,
        // so 72 km/h reads "72 ".
        TextView hudSpeed = activity.getCurrentPageObj().getView().findViewById(R.id.tv_show1);
        Host.idleUntil(() -> "72 ".equals(hudSpeed.getText().toString()), 10000);

        ((RadioButton) activity.getCurrentPageObj().getView().findViewById(R.id.iv_icon3)).performClick();
        // The third tab (iv_icon3) leads to the detailed list, so the test waits for page 49
        // before looking up lv_detailed.
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 49, 5000);
        ListView list = activity.getCurrentPageObj().getView().findViewById(R.id.lv_detailed);
        // The voltage row is printed with three decimals (13.9 becomes "13.900V"). Once that row
        // appears, the list is read once into a snapshot that the asserts below share.
        Host.idleUntil(() -> rows(list).contains("Control module voltage: 13.900V"), 20000);
        List<String> rows = rows(list);
        // Labels come from string resources, so the expected text is built the same way as the
        // row: label, ": ", then the value with its unit glued on. Each failure message prints the
        // whole row list.
        assertTrue(rows.toString(), rows.contains(activity.getString(R.string.txt_str_rpm_much) + ": 2400r/min"));
        assertTrue(rows.toString(), rows.contains(activity.getString(R.string.txt_str_trip_speed) + ": 72km/h"));
        assertTrue(rows.toString(), rows.contains("OBD standard: EOBD"));
        assertEquals(activity.getString(R.string.state_connected_driving),
                ((TextView) activity.getCurrentPageObj().getView().findViewById(R.id.tv_trip_stat)).getText().toString());
    }

    @Test
    public void throttleAboveHalfShowsOnTheHudAsItIs() {
        // The value 13 is stored under "show1" before the app starts, so the HUD reads it when it
        // opens. With it, the first field is expected to show the throttle rather than the speed.
        RuntimeEnvironment.getApplication().getSharedPreferences("HUDisClick", Context.MODE_PRIVATE).edit()
                .putInt("show1", 13).commit();
        // A throttle of 80 is above half and must appear unchanged, again with a trailing space.
        MainActivity activity = openHud(new Car().rpm(3000).speed(60).throttle(80));
        TextView hudThrottle = activity.getCurrentPageObj().getView().findViewById(R.id.tv_show1);
        Host.idleUntil(() -> "80 ".equals(hudThrottle.getText().toString()), 10000);
    }

    /** Connects the box from the drive management page and opens the HUD from the dashboard. */
    private static MainActivity openHud(Car car) {
        // The box is plugged in before the app starts, so it is already in radio range when
        // connect() asks for its address.
        BoxHost.plugIn(car);
        MainActivity activity = Host.start();
        // Opens page 1, the main page, from which the connection is made as its button would.
        activity.showPage(10, 1, -1, null, -1, null, null);
        BoxHost.connect();
        // The dashboard (4) opening is the sign that the trip began. This wait gets the longest
        // allowance because connection and data preparation come before it.
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 4, 60000);
        ((RadioButton) activity.getCurrentPageObj().getView().findViewById(R.id.iv_icon2)).performClick();
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 47, 5000);
        return activity;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // getCount is read on every pass; an empty adapter yields an empty list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the convertView makes the adapter build a fresh row, so the text can
            // be read without the ListView having laid anything out.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.text_name)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.text_value)).getText());
        }
        return rows;
    }
}
