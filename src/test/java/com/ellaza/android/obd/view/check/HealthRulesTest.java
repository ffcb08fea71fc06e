/*
 * Checks the refusals the health pages give. With no box connected, clearing shows a toast and the
 * engine test a dialog. With a car moving at 40 and coolant at 50, the check-up shows its speed
 * condition and the fuel test refuses and stays on 88. Messages come from the latest toast, or
 * from the latest dialog through dialogMessage.
 */
package com.ellaza.android.obd.view.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.stub.box.Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the health checks rest on: no box, a moving car, a cold engine. */
@RunWith(RobolectricTestRunner.class)
public class HealthRulesTest extends HealthHost {

    @Test
    public void withoutABoxClearingAndTheEngineTestGetTheirMessages() {
        show(8);
        clickTitle(8, R.id.tv_check_clear);
        click(R.id.ll_check_clear);
        // Only the start of the toast is matched, so the rest of its text may vary.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您当前没有连接"));

        show(105);
        ((ListView) view(R.id.lv)).performItemClick(null, 0, 0);
        Host.idle(500);
        click(R.id.btn_detection_start);
        assertEquals("未连接设备，请连接后再检测。", dialogMessage());
    }

    @Test
    public void theCheckUpRefusesAMovingCarAndTheFuelTestAColdEngine() {
        // The car is both moving (speed 40, 2000 rpm) and cold (coolant 50), so each check below
        // has a reason to refuse.
        connect(new Car().rpm(2000).speed(40).coolant(50).voltage(14.0f));
        Host.idleUntil(() -> Manager.getInstance().getState() == Manager.State.onTrip, 30000);
        Manager.getInstance().stopTrip(false);
        show(82);
        click(R.id.tv_vehicleCheckp_startDetect);
        assertEquals(activity.getString(R.string.vehicle_checkup_condition_carSpeed), dialogMessage());

        show(88);
        click(R.id.bt_iknow);
        click(R.id.btn_detection_start);
        // The fuel test puts both conditions into one message and does not advance past 88.
        assertEquals("请停车并保持怠速。水温过低，请热车后再检测。", dialogMessage());
        assertEquals(88, position());
    }

    private static String dialogMessage() {
        // Looks up the message view inside the most recent dialog; a dialog without that view
        // makes getText throw a NullPointerException.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ui8_wg_dialog_message_text)).getText().toString();
    }
}
