/*
 * Checks the tyre-pressure page opened from the dashboard's fourth tab, then pairs the one sensor
 * the car reports as new and opens its help page. Wheels 0 to 2 report paired sensors and wheel 3
 * a new one, so the dashboard's summary shows the lost-connection state. Pairing needs the trip
 * stopped, so the test goes back to the dashboard, stops the trip through its confirm dialog and
 * reopens the tyre page from there. The success of pairing is read both from the page's dialog and
 * from the manager's TPMS data for wheel 3.
 */
package com.ellaza.android.obd.view.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.stub.box.Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tyre pressure (100) from the dashboard's tab; pairing a new sensor (102) and its help (104). */
@RunWith(RobolectricTestRunner.class)
public class BoxTyreTest extends BoxHost {

    @Test
    public void tyrePressureShowsTheSensorsAndANewSensorIsPaired() {
        // Each tyre call gives a wheel index, a pressure and a temperature. Wheel 1's 1.6 is the
        // low one, and newTyreSensor leaves wheel 3 unpaired.
        Car car = new Car().rpm(900).speed(20).coolant(84).voltage(14.0f)
                .tyre(0, 2.3f, 28).tyre(1, 1.6f, 27).tyre(2, 2.4f, 29).newTyreSensor(3, 2.3f, 26);
        BoxHost.plugIn(car);
        MainActivity activity = Host.start();
        activity.showPage(10, 1, -1, null, -1, null, null);
        BoxHost.connect();
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 4, 60000);
        View dashboard = activity.getCurrentPageObj().getView();
        // The most serious state of the four wheels: wheel 3's sensor is not paired yet.
        assertEquals(activity.getString(R.string.lost_connect_mainPage),
                ((TextView) dashboard.findViewById(R.id.tv_tirePressure)).getText().toString());

        ((RadioButton) dashboard.findViewById(R.id.iv_icon4)).performClick();
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 100, 5000);
        View tyres = activity.getCurrentPageObj().getView();
        // The left-top slot shows wheel 0 (2.3 and 28, normal). The right-top slot shows wheel 1
        // as under pressure, and the right-bottom slot shows wheel 3 as lost, with its no-data
        // icon visible.
        Host.idleUntil(() -> "2.3".equals(text(tyres, R.id.tv_leftTop_desc1)), 5000);
        assertEquals("28", text(tyres, R.id.tv_leftTop_desc2));
        assertEquals(activity.getString(R.string.normal_tip), text(tyres, R.id.tv_leftTop_warn));
        assertEquals(activity.getString(R.string.under_pressure_tip), text(tyres, R.id.tv_rightTop_warn));
        assertEquals(activity.getString(R.string.lost_connect_tip), text(tyres, R.id.tv_rightBot_warn));
        assertEquals(View.VISIBLE, tyres.findViewById(R.id.iv_rightBot_nodata).getVisibility());

        // Sensors are paired with the trip stopped: stop it on the dashboard first.
        activity.showPrevious(100, null, null);
        // showPrevious with 100 returns to the dashboard (4), whose stop button is needed next.
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 4, 5000);
        activity.getCurrentPageObj().getView().findViewById(R.id.bt_stop).performClick();
        // The stop button only opens a dialog; its first button confirms, and the manager then
        // reports tripStoppedManually.
        ShadowDialog.getLatestDialog().findViewById(R.id.ui8_wg_dialog_btn1).performClick();
        Host.idleUntil(() -> Manager.getInstance().getState() == Manager.State.tripStoppedManually, 5000);
        // Reopens the tyre page (100); its tv_right then opens the pairing page (102).
        activity.showPage(1, 100, -1, null, -1, null, null);
        activity.getCurrentPageObj().getView().findViewById(R.id.tv_right).performClick();
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 102, 5000);
        View pairing = activity.getCurrentPageObj().getView();
        // The slot of an already paired wheel cannot be clicked.
        assertFalse(pairing.findViewById(R.id.iv_leftTop).isClickable());

        // The unpaired wheel 3's slot asks for confirmation first. Success is recognised as a
        // dialog that has tv_confirm but no tv_prompt, after which the slot is no longer
        // clickable.
        pairing.findViewById(R.id.iv_rightBot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Host.idleUntil(() -> isSuccessDialog(ShadowDialog.getLatestDialog()), 10000);
        assertFalse(pairing.findViewById(R.id.iv_rightBot).isClickable());
        // Pairing shows in the manager's data: wheel 3's attStatus7 becomes 0 and its pressure
        // reads the car's 2.3.
        Host.idleUntil(() -> Manager.getInstance().getTPMSData(3).attStatus7 == 0, 10000);
        assertEquals(2.3f, Manager.getInstance().getTPMSData(3).attPa, 0.001f);

        // The help entry sits in the title bar rather than in the page view. It opens page 104,
        // where the web help is shown and ll_help is gone.
        activity.getTitleRootView().findViewById(R.id.tv_help).performClick();
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 104, 5000);
        View help = activity.getCurrentPageObj().getView();
        assertEquals(View.VISIBLE, help.findViewById(R.id.web_pairing_help).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.ll_help).getVisibility());
    }

    private static boolean isSuccessDialog(Dialog dialog) {
        // The confirmation dialog has both tv_confirm and tv_prompt, so the missing tv_prompt is
        // what marks the success dialog.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_confirm) != null
                && dialog.findViewById(R.id.tv_prompt) == null;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
