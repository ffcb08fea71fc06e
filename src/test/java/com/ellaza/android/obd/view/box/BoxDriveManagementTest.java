/*
 * Tests the scan-and-pick flow on page 26 against a box placed in radio range by BoxHost.plugIn.
 * It also covers a scan that finds nothing and a scan the Radio stub refuses to start. A last test
 * checks directly on a connection client that a second connect made while connecting is ignored.
 * The Bluetooth side runs on its own threads, so each test waits with idleUntil rather than a
 * fixed idle.
 */
package com.ellaza.android.obd.view.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.MainActivity;
import com.ellaza.android.obd.view.binding.DriveManagementPage;
import com.ellaza.android.obd.view.common.MainPage;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.bluetooth.contract.BluetoothConnectionCreator;
import com.ellaza.obd.bluetooth.contract.ConnectionClient;
import com.ellaza.obd.bluetooth.contract.StateChangedCallback;
import com.ellaza.stub.box.Car;
import com.ellaza.stub.box.Radio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drive management (26): scan, the box shows, pick it, connecting and connected; no box in range. */
@RunWith(RobolectricTestRunner.class)
public class BoxDriveManagementTest extends BoxHost {

    @Test
    public void scanFindsTheBoxAndPickingItConnects() {
        // A running car behind the box; its values are what the box reports, and none is asserted
        // here.
        BoxHost.plugIn(new Car().rpm(820).coolant(86).voltage(14.1f));
        MainActivity activity = Host.start();
        // Page 26 is opened directly from the login page (10) through showPage.
        activity.showPage(10, 26, -1, null, -1, null, null);
        View page = activity.getCurrentPageObj().getView();
        assertTrue(activity.getCurrentPageObj().getPage() instanceof DriveManagementPage);

        // The add button starts the scan, and the result text switches to the searching message at
        // once.
        page.findViewById(R.id.btn_add_device_ok).performClick();
        TextView result = page.findViewById(R.id.tv_bind_device_result);
        assertEquals(activity.getString(R.string.txt_str_search_device), result.getText().toString());
        ListView list = page.findViewById(R.id.list_drive);
        // Waits until the scan lists exactly one box; any other count runs until the timeout.
        Host.idleUntil(() -> list.getAdapter().getCount() == 1, 10000);
        // getView builds a fresh row from the adapter instead of reading one laid out in the list,
        // so no layout is needed.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(BoxHost.BOX_NAME, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(BoxHost.BOX_ADDRESS, ((TextView) row.findViewById(R.id.tv_bluetooth)).getText().toString());

        row.findViewById(R.id.btn_bind).performClick();
        // Clicking bind sets the result text to the linking message at once.
        assertEquals(activity.getString(R.string.txt_str_linking), result.getText().toString());
        // Success is the change to main page 1 within 30 s.
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 1, 30000);
        assertTrue(activity.getCurrentPageObj().getPage() instanceof MainPage);
        // The current MAC and the candidate device info must both hold the box's address after
        // connecting.
        assertEquals(BoxHost.BOX_ADDRESS, Manager.getInstance().getCurrentDeviceMac());
        assertEquals(BoxHost.BOX_ADDRESS, Manager.getInstance().getCandidateDeviceInfo().mac);
    }

    @Test
    public void pickingTheBoxLateInTheScanStillConnects() {
        BoxHost.plugIn(new Car().rpm(820).coolant(86).voltage(14.1f));
        MainActivity activity = Host.start();
        activity.showPage(10, 26, -1, null, -1, null, null);
        View page = activity.getCurrentPageObj().getView();

        page.findViewById(R.id.btn_add_device_ok).performClick();
        ListView list = page.findViewById(R.id.list_drive);
        // 4.5 s of looper time lets the scan run on before the pick, unlike the first test, which
        // picks as soon as the row appears.
        Host.idle(4500);
        // By then exactly one row must be listed.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);

        row.findViewById(R.id.btn_bind).performClick();
        Host.idleUntil(() -> activity.getCurrentPageObj().getPosition() == 1, 30000);
        assertTrue(activity.getCurrentPageObj().getPage() instanceof MainPage);
        assertEquals(BoxHost.BOX_ADDRESS, Manager.getInstance().getCurrentDeviceMac());
    }

    @Test
    public void noBoxInRangeOffersToSearchAgain() {
        // No plugIn here, so nothing is in radio range.
        MainActivity activity = Host.start();
        activity.showPage(10, 26, -1, null, -1, null, null);
        View page = activity.getCurrentPageObj().getView();

        page.findViewById(R.id.btn_add_device_ok).performClick();
        TextView result = page.findViewById(R.id.tv_bind_device_result);
        // The retry button becoming visible marks the end of the scan.
        Host.idleUntil(() -> page.findViewById(R.id.btn_try_again).getVisibility() == View.VISIBLE, 15000);
        assertEquals(activity.getString(R.string.txt_str_not_found), result.getText().toString());
        // The list must stay empty.
        assertEquals(0, ((ListView) page.findViewById(R.id.list_drive)).getAdapter().getCount());
    }

    @Test
    public void aScanTheRadioRefusesToStartEndsAndOffersToSearchAgain() {
        MainActivity activity = Host.start();
        activity.showPage(10, 26, -1, null, -1, null, null);
        View page = activity.getCurrentPageObj().getView();

        // The radio refuses scans before the button is clicked, and the page must end in the same
        // not-found state as an empty scan.
        Radio.refuseInquiries(true);
        page.findViewById(R.id.btn_add_device_ok).performClick();
        TextView result = page.findViewById(R.id.tv_bind_device_result);
        Host.idleUntil(() -> page.findViewById(R.id.btn_try_again).getVisibility() == View.VISIBLE, 15000);
        assertEquals(activity.getString(R.string.txt_str_not_found), result.getText().toString());
    }

    @Test
    public void aSecondConnectWhileTheFirstIsConnectingStartsNoSecondAttempt() {
        BoxHost.plugIn(new Car().rpm(820).coolant(86).voltage(14.1f));
        Host.start();
        // Builds a connection client outside the app's pages to watch its state callbacks
        // directly.
        ConnectionClient client = BluetoothConnectionCreator.createSimple(RuntimeEnvironment.getApplication(), BluetoothAdapter.getDefaultAdapter());
        // A one-element array, so the anonymous callback can count.
        int[] attempts = new int[1];
        client.setStateChanggeListener(new StateChangedCallback() {
            public void onConnectStart(String address) { }
            // Counts how many times connecting is reported.
            public void onConnecting(String address) { attempts[0]++; }
            public void onConnected(String address) { }
            public void onConnectionFailed(String address) { }
            public void onConnectionLost() { }
        });

        // Two connects in a row with no idle between them, so the second arrives while the first
        // is still connecting.
        client.connectDevice(BoxHost.BOX_ADDRESS, null);
        client.connectDevice(BoxHost.BOX_ADDRESS, null);
        // Right after, the client state must be 2 and connecting must have been reported once, so
        // the second call started nothing.
        assertEquals(2, client.getState());
        assertEquals(1, attempts[0]);
        // Releases the client so its work does not outlast the test.
        client.clearup();
    }
}
