/*
 * Drives the health-check pages as a user would under Robolectric. Most tests build a Car with
 * rpm, coolant, voltage and codes, call HealthHost.connect, open a page with show and tap its
 * controls. Because pages load asynchronously, each test then polls with Host.idleUntil until the
 * page position, a list adapter or a report string reaches its expected state. Reports are checked
 * two ways: through the JSON strings the result webviews keep in static fields, and through the
 * URL each webview last loaded. The last test skips connect to see the not-connected message.
 */
package com.ellaza.android.obd.view.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.bean.CheckHistoryInfo;
import com.ellaza.android.obd.bean.CheckInfo;
import com.ellaza.android.obd.view.CheckResultWebview;
import com.ellaza.android.obd.view.EngineCheckResultWebview;
import com.ellaza.android.obd.view.oildetect.OilsDetectionReportPage2;
import com.ellaza.obd.Manager;
import com.ellaza.obd.Physical;
import com.ellaza.obd.R;
import com.ellaza.stub.box.Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The health checks as a new user runs them: each job through its pages, against the box and the engine stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HealthChecksTest extends HealthHost {

    @Test
    public void aCheckShowsBothFaultCodesWithTheirDescriptions() {
        // The car idles at 800 rpm with two stored codes. connect returns only once the manager
        // reaches dataPrepared, so page 8 opens with data already flowing.
        connect(new Car().rpm(800).coolant(85).voltage(14.0f).faults("P0133", "P0300"));
        show(8);
        // btn_again starts a fresh read. The adapter fills later, so its count is polled rather
        // than read at once.
        click(R.id.btn_again);
        ListView list = (ListView) view(R.id.lv);
        Host.idleUntil(() -> list.getAdapter().getCount() == 2, 30000);
        // The test expects the items in the order the Car was given them: P0133 at index 0, P0300
        // at index 1.
        CheckInfo first = (CheckInfo) list.getAdapter().getItem(0);
        CheckInfo second = (CheckInfo) list.getAdapter().getItem(1);
        assertEquals("P0133", first.getTitle());
        assertEquals("氧传感器电路响应慢（第1排传感器1）", first.getContent());
        assertEquals("P0300", second.getTitle());
        assertEquals("检测到随机/多缸失火", second.getContent());
    }

    @Test
    public void clearingTheCodesRecordsThemInTheHistory() {
        connect(new Car().rpm(800).coolant(85).voltage(14.0f).faults("P0133", "P0300"));
        show(8);
        // The clear button is in page 8's title bar, not its body, so it is reached through
        // clickTitle; it opens 66.
        clickTitle(8, R.id.tv_check_clear);
        assertEquals(66, position());
        // A finished clear moves the page to 67, shows the success toast and puts the cleared
        // codes in the first history entry.
        click(R.id.ll_check_clear);
        Host.idleUntil(() -> position() == 67, 30000);
        assertEquals("清除故障码成功", ShadowToast.getTextOfLatestToast());
        CheckHistoryInfo cleared = (CheckHistoryInfo) ((ListView) view(R.id.lv_check_clear)).getAdapter().getItem(0);
        assertEquals(Arrays.asList("P0133", "P0300"), cleared.getList());
        // The manager's live fault codes may empty after the page has already changed, so they get
        // their own poll.
        Host.idleUntil(() -> Manager.getInstance().getRealTimeData().faultCodes.isEmpty(), 5000);

        // The history button in 67's title bar opens 68. Exactly one entry there shows the clear
        // was recorded once.
        clickTitle(67, R.id.tv_check_history2);
        assertEquals(68, position());
        ListView history = (ListView) view(R.id.lv_check_clear);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals(Arrays.asList("P0133", "P0300"), ((CheckHistoryInfo) history.getAdapter().getItem(0)).getList());
    }

    @Test
    public void codesReadAfterTheClearPageOpenedAreTheOnesRecorded() {
        // Page 66 opens before any box is connected, so the codes reach the open page only
        // afterwards.
        show(66);
        connect(new Car().rpm(800).coolant(85).voltage(14.0f).faults("P0133", "P0300"));
        // Clicking before Physical holds both codes would clear an empty list instead.
        Host.idleUntil(() -> Physical.getInstance().getCurrentFaultCodeArr().size() == 2, 30000);
        click(R.id.ll_check_clear);
        Host.idleUntil(() -> position() == 67, 30000);
        CheckHistoryInfo cleared = (CheckHistoryInfo) ((ListView) view(R.id.lv_check_clear)).getAdapter().getItem(0);
        assertEquals(Arrays.asList("P0133", "P0300"), cleared.getList());
    }

    @Test
    public void theCheckUpReportsTheStoredAndPendingCodesAndListsTheReport() {
        connect(new Car().rpm(800).coolant(85).voltage(14.0f).faults("P0133").pending("P0171"));
        // connect starts a trip with the idling car; the test waits for it and stops it before
        // opening the check-up page 82.
        Host.idleUntil(() -> Manager.getInstance().getState() == Manager.State.onTrip, 30000);
        Manager.getInstance().stopTrip(false);
        show(82);
        click(R.id.tv_vehicleCheckp_startDetect);
        Host.idleUntil(() -> position() == 84, 30000);
        // The report is JSON text read from a static field. The assertions match raw fragments, so
        // any change in key order or spacing breaks them.
        String report = CheckResultWebview.getWebviewString();
        assertTrue(report, report.contains("\"code\":\"P0133\",\"definition\":\"氧传感器电路响应慢（第1排传感器1）\""));
        assertTrue(report, report.contains("\"pendingCodes\":[{\"code\":\"P0171\""));
        assertTrue(report, report.contains("\"score\":85"));
        // The check-up result is a local asset page, fuel0.html for this report.
        assertEquals("file:///android_asset/CheckResultPage/fuel0.html", lastUrl(R.id.wv_checkResult));

        show(82);
        // The report-list button is in 82's title bar and opens 83. The one row counts 1 fault
        // code, which matches the stored P0133; the pending P0171 is not counted.
        clickTitle(82, R.id.tv_go_test_report);
        assertEquals(83, position());
        RecyclerView reports = (RecyclerView) view(R.id.recy_list);
        Host.idleUntil(() -> reports.getAdapter().getItemCount() == 1, 5000);
        assertEquals("1个故障码", ((TextView) reports.getChildAt(0).findViewById(R.id.tv_num_fault_code)).getText().toString());
    }

    @Test
    public void theFuelTestOpensItsReport() {
        // Coolant 88 at idle is accepted by the fuel test; HealthRulesTest shows coolant 50 is
        // refused.
        connect(new Car().rpm(800).coolant(88).voltage(14.0f));
        show(88);
        click(R.id.bt_iknow);
        click(R.id.btn_detection_start);
        Host.idleUntil(() -> position() == 90, 30000);
        // The extra idle after reaching 90 lets the page build its report before
        // loadEngineCombustionStatusData is called on the page object.
        Host.idle(500);
        String report = ((OilsDetectionReportPage2) activity.getCurrentPageObj().getPage()).loadEngineCombustionStatusData();
        assertTrue(report, report.contains("\"detectionConclusionDetail\":\"燃油质量良好\""));
        // The car's 800 rpm shows up as the idle-speed detection value.
        assertTrue(report, report.contains("\"detectionValue\":800,\"detectionItemName\":\"怠速转速\""));
        assertEquals("file:///android_asset/html/FuelDetectionHtml/index.html", lastUrl(R.id.mywebvie1));

        // Page 89 shows one saved fuel report once the test has finished.
        show(89);
        waitFor(() -> "1 条".equals(text(R.id.tv_synchro_number)));
    }

    @Test
    public void theEngineTestOpensItsReport() {
        // Coolant 120 is what the coolant item's abnormal conclusion below is expected from.
        connect(new Car().rpm(800).coolant(120).voltage(14.0f));
        show(105);
        ListView tests = (ListView) view(R.id.lv);
        // Row 0 of the test list opens page 106, asserted after the idle.
        tests.performItemClick(null, 0, 0);
        Host.idle(500);
        assertEquals(106, position());
        click(R.id.btn_detection_start);
        // The webview loads after the page switch, so the position and the loaded URL are polled
        // together.
        Host.idleUntil(() -> position() == 108 && lastUrl(R.id.wv_checkResult) != null, 30000);
        String report = EngineCheckResultWebview.getWebviewString();
        assertTrue(report, report.contains("\"strchecktitle\":1"));
        assertTrue(report, report.contains("\"itemName\":\"冷却液温度\",\"detectionConclusion\":\"异常\""));
        // Unlike the other two reports, this one is loaded from dist/index.html in the app's files
        // directory, not from assets.
        assertEquals("file://" + new File(activity.getFilesDir(), "dist/index.html"), lastUrl(R.id.wv_checkResult));
    }

    @Test
    public void aCheckWithoutABoxGetsThePagesMessage() {
        // There is no connect call here. The start click must show the same not-connected string
        // both in tv_check and as a toast.
        show(8);
        click(R.id.ll_start_check);
        assertEquals(activity.getString(R.string.txt_str_check_not_connected), text(R.id.tv_check));
        assertEquals(activity.getString(R.string.txt_str_check_not_connected), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the URL Robolectric recorded as last loaded into the given webview.
     */
    private String lastUrl(int webView) {
        return shadowOf((WebView) view(webView)).getLastLoadedUrl();
    }
}
