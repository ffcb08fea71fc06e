/*
 * Runs report sync from page 96. Tests create two reports on the check-up, fuel or engine page,
 * open a sync row with openSync and start it. They then compare the page's counts with what the
 * server holds for the account under kinds 1, 2 and 3, which go with rows 0, 1 and 2. Other tests
 * seed the server to check downloads into each report list, or stop it to check the error dialog.
 * JUnit runs HealthHost's login @Before before onWifi, so every test starts logged in and on
 * Wi-Fi.
 */
package com.ellaza.android.obd.view.check;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.stub.box.Car;
import com.ellaza.stub.server.HealthReports;
import com.ellaza.stub.server.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Report sync as a new user runs it: report sync (96), a kind's row, its start button, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ReportSyncTest extends HealthHost {

    @Before
    public void onWifi() {
        // Makes Wi-Fi the active, connected network through the ConnectivityManager shadow.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void theCheckUpPageUploadsTwoReportsAndCountsThemSynced() {
        connect(new Car().rpm(800).coolant(85).voltage(14.0f));
        Host.idleUntil(() -> Manager.getInstance().getState() == Manager.State.onTrip, 30000);
        // Ends the trip that connect starts before any check-up runs.
        Manager.getInstance().stopTrip(false);
        // Each pass reopens 82 and waits for the result page 84, leaving one more local report.
        for (int i = 0; i < 2; i++) {
            show(82);
            click(R.id.tv_vehicleCheckp_startDetect);
            Host.idleUntil(() -> position() == 84, 30000);
        }
        openSync(0);
        // Row 0 uses its own view ids and an English "N reports" count, while rows 1 and 2 share
        // ids and show "N 条".
        waitFor(() -> "2 reports".equals(text(R.id.tv_synchroTrip_number)));
        click(R.id.btn_start_synchro_report);
        waitFor(() -> "2".equals(text(R.id.tv_synchroReport_uploadNumber)));
        // The server files check-up reports under kind 1 for the account.
        assertEquals(2, server.healthReports.of(account(), 1).size());

        // After the upload, reopening row 0 hides the start button and still shows 2 uploaded.
        openSync(0);
        waitFor(() -> view(R.id.btn_start_synchro_report).getVisibility() == View.GONE);
        assertEquals("2", text(R.id.tv_synchroReport_uploadNumber));
    }

    @Test
    public void theFuelTestPageUploadsTwoReports() {
        connect(new Car().rpm(800).coolant(88).voltage(14.0f));
        for (int i = 0; i < 2; i++) {
            show(88);
            click(R.id.bt_iknow);
            click(R.id.btn_detection_start);
            Host.idleUntil(() -> position() == 90, 30000);
        }
        openSync(1);
        waitFor(() -> "2 条".equals(text(R.id.tv_synchro_number)));
        click(R.id.btn_start_synchroReport);
        waitFor(() -> "2 条".equals(text(R.id.tv_synchroReport_uploadNumber)));
        // Fuel reports are kind 2 on the server.
        assertEquals(2, server.healthReports.of(account(), 2).size());
    }

    @Test
    public void theEngineTestPageUploadsTwoReports() {
        connect(new Car().rpm(800).coolant(85).voltage(14.0f));
        for (int i = 0; i < 2; i++) {
            show(105);
            ((ListView) view(R.id.lv)).performItemClick(null, 0, 0);
            Host.idle(500);
            click(R.id.btn_detection_start);
            Host.idleUntil(() -> position() == 108, 30000);
        }
        openSync(2);
        waitFor(() -> "2 条".equals(text(R.id.tv_synchro_number)));
        click(R.id.btn_start_synchroReport);
        waitFor(() -> "2 条".equals(text(R.id.tv_synchroReport_uploadNumber)));
        // Engine reports are kind 3 on the server.
        assertEquals(2, server.healthReports.of(account(), 3).size());
    }

    @Test
    public void reportsFromAnotherPhoneComeDownIntoTheirReportLists() {
        // The current time serves as both report id and time; +1 and +2 give the other two reports
        // distinct values.
        long id = System.currentTimeMillis();
        // Only the kind-1 report carries a full JSON body, with one stored code that the check-up
        // list counts later.
        server.healthReports.add(account(), new HealthReports.Report(1, id, 90, 1, "", "{\"reportId\":" + id
                + ",\"time\":" + id + ",\"score\":90,\"faultCodes\":[{\"code\":\"P0300\"}],\"pendingCodes\":[],\"items\":[]}"));
        server.healthReports.add(account(), new HealthReports.Report(2, id + 1, 95, 0, "燃油质量良好", "{}"));
        server.healthReports.add(account(), new HealthReports.Report(3, id + 2, 0, 0, "发动机检测", "{}"));
        openSync(0);
        // Row 0 counts only the kind-1 report, though the server holds three, so counts are per
        // kind.
        waitFor(() -> "1 reports".equals(text(R.id.tv_synchroTrip_number)));
        click(R.id.btn_start_synchro_report);
        waitFor(() -> "1".equals(text(R.id.tv_synchroReport_downloadNumber)));
        // Rows 1 and 2 each download their single report through the shared view ids.
        for (int row = 1; row <= 2; row++) {
            openSync(row);
            waitFor(() -> "1 条".equals(text(R.id.tv_synchro_number)));
            click(R.id.btn_start_synchroReport);
            waitFor(() -> "1 条".equals(text(R.id.tv_synchroReport_downloadNumber)));
        }

        // The downloaded check-up report appears in 82's report list with its stored code counted.
        show(82);
        clickTitle(82, R.id.tv_go_test_report);
        RecyclerView reports = (RecyclerView) view(R.id.recy_list);
        waitFor(() -> reports.getAdapter().getItemCount() == 1);
        assertEquals("1个故障码", ((TextView) reports.getChildAt(0).findViewById(R.id.tv_num_fault_code)).getText().toString());
        // The fuel (88) and engine (105) pages open their report lists with btn_detection_report;
        // the engine page needs row 0 picked first.
        for (int page : new int[] { 88, 105 }) {
            show(page);
            if (page == 105) {
                ((ListView) view(R.id.lv)).performItemClick(null, 0, 0);
                Host.idle(500);
            }
            click(R.id.btn_detection_report);
            RecyclerView list = (RecyclerView) view(R.id.recy_list);
            // The adapter can be null until the list loads, so it is checked before it is counted.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        }
    }

    @Test
    public void aSyncWithTheServerStoppedGetsThePagesMessage() {
        // A single kind-3 report gives row 2 something to sync.
        server.healthReports.add(account(), new HealthReports.Report(3, System.currentTimeMillis(), 0, 0, "", "{}"));
        openSync(2);
        waitFor(() -> "1 条".equals(text(R.id.tv_synchro_number)));
        // The server is stopped after the count has been fetched, so the start click itself meets
        // the failure.
        server.stop();
        click(R.id.btn_start_synchroReport);
        String message = activity.getString(R.string.txt_str_synchro_trip_network_error);
        // The latest dialog may not yet be the error dialog or may lack the message view, so the
        // lookup is guarded before the text compare.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ui8_wg_dialog_message_text) != null
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ui8_wg_dialog_message_text))
                        .getText().toString()));
    }

    private VendorServer.Account account() {
        // Looks up the account HealthHost signed up with.
        return server.account("13900001101");
    }

    /** Opens a row of report sync, reached from the user centre (7) by its row, as the user does. */
    private void openSync(int row) {
        // Row 4 of the user centre (7) opens report sync; 96 is asserted before the wanted row is
        // clicked.
        show(7);
        ((ListView) view(R.id.lv)).performItemClick(null, 4, 4);
        Host.idle(500);
        assertEquals(96, position());
        ((ListView) view(R.id.lv)).performItemClick(null, row, 0);
        Host.idle(500);
    }
}
