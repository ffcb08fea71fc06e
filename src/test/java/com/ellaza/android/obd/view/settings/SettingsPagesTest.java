/*
 * Exercises the settings pages through the UI, starting from page 52, which setUp reaches by
 * signing up, activating and logging in a new account. Each test opens pages with
 * activity.showPage(from, to, ...), types and clicks, then checks the Manager's stored options,
 * toasts, alert dialogs, OilSetting or the server's records. The alert tests plug in a box with
 * fixed readings, set or switch off thresholds, then open page 1 and connect, so the app raises
 * its alerts from live data. waitFor is overridden to run the main looper for up to 30 s, since
 * HTTP answers and the box work on other threads.
 */
package com.ellaza.android.obd.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.PageTest;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.obd.Manager;
import com.ellaza.obd.OilSetting;
import com.ellaza.obd.R;
import com.ellaza.stub.box.Car;
import com.ellaza.stub.box.ObdBox;
import com.ellaza.stub.server.SettingsServer;
import com.ellaza.stub.server.VendorServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings pages as a new user reaches them (log in, then the settings page 16 or the page
 * the app opens), against the engine stand-in, the box and the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest extends PageTest {
	private VendorServer.Account account;

	@Before
	public void setUp() throws Exception {
		account = server.signUp("13900000140", "secret");
		server.activate(account.userId, server.sendActivationCode(account.userId));
		type(R.id.loginName, "13900000140");
		type(R.id.loginPassword, "secret");
		click(R.id.txt_user_login);
		// Login ends on page 52, which every test here opens its pages from.
		waitFor(() -> position() == 52);
	}

	// ---- jobs ----

	@Test
	public void thresholdsSetOnTheAlertPagesRaiseTheAlertsWhenTheCarPassesThem() {
		// Coolant 88 and speed 72 are above the thresholds of 85 and 70 set below, so both alerts
		// must appear once the box connects.
		new ObdBox("OBDII", "00:1D:A5:68:98:8B", new Car().rpm(2400).speed(72).coolant(88)).plugIn();
		activity.showPage(52, 16, -1, null, -1, null, null);
		click(R.id.rl_drive_prompt);
		// rela_water opens the temperature page (18) and rela_speed the speed page (29); each save
		// returns to page 17.
		click(R.id.rela_water);
		assertEquals(18, position());
		type(R.id.et_value, "85");
		click(R.id.btn_save);
		click(R.id.rela_speed);
		assertEquals(29, position());
		type(R.id.et_value, "70");
		click(R.id.btn_save);
		assertEquals(17, position());

		activity.showPage(17, 1, -1, null, -1, null, null);
		// Connecting the box from page 1 starts the live data; the alerts are only checked once
		// position 4 is reached.
		Manager.getInstance().openDevice("00:1D:A5:68:98:8B");
		waitFor(() -> position() == 4);
		List<String> shown = new ArrayList<>();
		// Only the latest dialog can be read, so each poll records any new text it shows; this
		// catches two alerts shown one after the other.
		waitFor(() -> {
			TextView content = ShadowDialog.getLatestDialog() == null ? null
					: ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
			if (content != null && ShadowDialog.getLatestDialog().isShowing()
					&& !shown.contains(content.getText().toString())) {
				shown.add(content.getText().toString());
			}
			return shown.size() == 2;
		});
		// The alert texts carry the car's readings, 88 and 72, not the thresholds.
		assertTrue(shown.toString(), shown.contains(activity.getString(R.string.dlg_temperature, "88")));
		assertTrue(shown.toString(), shown.contains(activity.getString(R.string.dlg_speed, "72")));
	}

	@Test
	public void theTiredDrivingAlertComesWhenTheTripReachesItsHours() {
		new ObdBox("OBDII", "00:1D:A5:68:98:8B", new Car().rpm(2400).speed(78)).plugIn();
		activity.showPage(52, 16, -1, null, -1, null, null);
		click(R.id.rl_drive_prompt);
		click(R.id.rela_tired);
		assertEquals(28, position());
		// One hour is the threshold; the Manager stores it as 1 in alarmTiredDrivingTime.
		type(R.id.et_value, "1");
		click(R.id.btn_save);
		assertEquals(1, Manager.getInstance().getUserOptions().alarmTiredDrivingTime);

		activity.showPage(17, 1, -1, null, -1, null, null);
		Manager.getInstance().openDevice("00:1D:A5:68:98:8B");
		waitFor(() -> position() == 4);
		// close to an hour on the road, a reading at least each minute (the trip counts no longer gap)
		while (Manager.getInstance().getRealTimeData().tripTime < 3_550_000) {
			long time = Manager.getInstance().getRealTimeData().tripTime;
			Host.idle(50_000);
			waitFor(() -> Manager.getInstance().getRealTimeData().tripTime > time);
		}
		// The alert shows the hours as "1.0", the stored 1 written with one decimal.
		String tired = activity.getString(R.string.dlg_tired, "1.0");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null
				&& tired.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()));
	}

	@Test
	public void pickACityAndOneOfItsFuelPrices() {
		activity.showPage(52, 45, -1, null, -1, null, null);
		click(R.id.rl_gasocost);
		assertEquals(46, position());
		ListView cities = (ListView) view(R.id.list_citvlist);
		// The city list fills from the server with eight entries; item 5 is the one the page then
		// shows as the chosen city.
		waitFor(() -> cities.getAdapter().getCount() == 8);
		cities.performItemClick(null, 5, 5);
		waitFor(() -> position() == 45);
		assertEquals("上海", ((TextView) view(R.id.tv_city)).getText().toString());

		ListView prices = (ListView) view(R.id.list_gasocost);
		waitFor(() -> prices.getAdapter() != null && prices.getAdapter().getCount() == 4);
		// Row 1 is the 95 grade at 7.83; OilSetting stores it as 783 cents (7.83 × 100), with
		// useCustomPrice false.
		View row95 = prices.getAdapter().getView(1, null, prices);
		assertEquals("95号汽油", ((TextView) row95.findViewById(R.id.tv_gasotype)).getText().toString());
		assertEquals("7.83元", ((TextView) row95.findViewById(R.id.tv_gasocost)).getText().toString());
		// Clicking the row saves the choice at once; loadCurrentOilSetting reads it back.
		prices.performItemClick(row95, 1, 1);
		OilSetting oil = Manager.getInstance().loadCurrentOilSetting();
		assertEquals("上海", oil.areaName);
		assertEquals(95, oil.typeLabelNumber);
		assertEquals(783, oil.priceInCent);
		assertFalse(oil.useCustomPrice);

		// Back from page 45 returns to 52, the page it was opened from.
		activity.getTitleView(45).findViewById(R.id.iv_back).performClick();
		Host.idle(500);
		assertEquals(52, position());
	}

	@Test
	public void setACustomFuelPrice() {
		activity.showPage(52, 45, -1, null, -1, null, null);
		click(R.id.customcost);
		click(R.id.rela_dianji);
		// 8.36 is stored as customPriceInCent 836 and shown with the money suffix.
		type(R.id.et_cost, "8.36");
		click(R.id.btn_savecost);
		assertEquals(activity.getString(R.string.txt_str_save_success), ShadowToast.getTextOfLatestToast());
		assertEquals("8.36" + activity.getString(R.string.txt_str_money),
				((TextView) view(R.id.tv_customcost)).getText().toString());
		OilSetting oil = Manager.getInstance().loadCurrentOilSetting();
		assertTrue(oil.useCustomPrice);
		assertEquals(836, oil.customPriceInCent);
	}

	@Test
	public void sendAProblemReportWithTheLog() {
		activity.showPage(52, 16, -1, null, -1, null, null);
		// With the log reporter on, the log gets a "log reporter on" line, which the sent report
		// must carry.
		click(R.id.toggle_error_log);
		assertTrue(Manager.getInstance().isLogReporterEnabled());
		click(R.id.rl_error_log);
		assertEquals(53, position());
		// radiobutton3 reaches the server as faultType "3".
		click(R.id.radiobutton3);
		click(R.id.ll_save_error);
		waitFor(() -> position() == 16);

		assertEquals(activity.getString(R.string.submi_succ), ShadowToast.getTextOfLatestToast());
		SettingsServer.Report report = server.settings.reports.get(0);
		assertEquals(account.userId, report.userId);
		assertEquals("3", report.faultType);
		assertTrue(report.log, report.log.contains("\tlog reporter on"));
	}

	@Test
	public void theAutoLaunchSwitchIsKeptAndLeavesTheErrorLogAlone() {
		activity.showPage(52, 16, -1, null, -1, null, null);
		click(R.id.toggle_error_log);
		click(R.id.toggle_auto_launch);
		// Toggling auto launch leaves the log reporter on.
		assertTrue(Manager.getInstance().isLogReporterEnabled());
		activity.showPage(16, 16, -1, null, -1, null, null);
		// One click turned the switch off, and page 16, opened again, still shows it off.
		assertFalse(((MToggleButton) view(R.id.toggle_auto_launch)).isChecked());
	}

	// ---- rules and branches ----

	@Test
	public void thresholdsOutOfRangeGetThePagesMessagesAndAreNotSaved() {
		activity.showPage(52, 18, -1, null, -1, null, null);
		// Each refused save shows that page's own field name as the toast (temperature, speed or
		// time).
		saveRefused("116", R.string.temperature);
		activity.showPage(18, 29, -1, null, -1, null, null);
		saveRefused("19", R.string.speed);
		saveRefused("241", R.string.speed);
		activity.showPage(29, 28, -1, null, -1, null, null);
		saveRefused("11", R.string.time);
		// Nothing refused was stored: the options still hold 105, 120 and 4.
		assertEquals(105, Manager.getInstance().getUserOptions().alarmTemperature);
		assertEquals(120, Manager.getInstance().getUserOptions().alarmSpeed);
		assertEquals(4, Manager.getInstance().getUserOptions().alarmTiredDrivingTime);

		activity.showPage(28, 30, -1, null, -1, null, null);
		// 15 is accepted on page 30; the save returns to 28, the page it was opened from.
		type(R.id.et_value, "15");
		click(R.id.btn_save);
		assertEquals(28, position());
		assertEquals(15f, Manager.getInstance().getUserOptions().alarmInstantGasConsume, 0f);
	}

	@Test
	public void anAlertSwitchedOffOnItsPageIsNotRaised() {
		// The box reads 130 km/h and 10.5 V; with voltage alerts switched off on page 44, only the
		// speed alert is expected.
		new ObdBox("OBDII", "00:1D:A5:68:98:8B", new Car().rpm(3000).speed(130).voltage(10.5f)).plugIn();
		activity.showPage(52, 44, -1, null, -1, null, null);
		click(R.id.toggle_auto_launch);
		assertFalse(Manager.getInstance().alarmTypeIsEnabled(Manager.AlarmType.voltage));

		activity.showPage(44, 1, -1, null, -1, null, null);
		Manager.getInstance().openDevice("00:1D:A5:68:98:8B");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
		assertEquals(activity.getString(R.string.dlg_speed, "130"), content.getText().toString());
		// After 8 s the speed dialog has closed and no later dialog is showing, so no voltage
		// alert came.
		Host.idle(8000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCityFoundBySearchGetsItsPricesAndIsKeptInTheHistory() {
		activity.showPage(52, 45, -1, null, -1, null, null);
		click(R.id.rl_gasocost);
		ListView cities = (ListView) view(R.id.list_citvlist);
		waitFor(() -> cities.getAdapter().getCount() == 8);
		// Another city is picked first, so the search result chosen next is a real change of city.
		cities.performItemClick(null, 3, 3);
		waitFor(() -> position() == 45);
		assertEquals("广州", ((TextView) view(R.id.tv_city)).getText().toString());
		click(R.id.rl_gasocost);
		waitFor(() -> ((ListView) view(R.id.list_citvlist)).getAdapter().getCount() == 8);
		// The filter matches the typed letters, leaving exactly one result.
		type(R.id.filter_edit, "shang");
		ListView results = (ListView) view(R.id.lv_citylist_earch_result);
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("上海", ((TextView) results.getAdapter().getView(0, null, results)).getText().toString());
		results.performItemClick(null, 0, 0);
		waitFor(() -> position() == 45);
		assertEquals("上海", ((TextView) view(R.id.tv_city)).getText().toString());
		ListView prices = (ListView) view(R.id.list_gasocost);
		waitFor(() -> prices.getAdapter() != null && prices.getAdapter().getCount() == 4);
		prices.performItemClick(prices.getAdapter().getView(1, null, prices), 1, 1);
		// The stored areaId is the server's id for the city found by search.
		assertEquals("5848c499205b6686beefe00b", Manager.getInstance().loadCurrentOilSetting().areaId);

		click(R.id.rl_gasocost);
		// Focusing the filter field shows the history list, whose first entry is the last city
		// picked.
		view(R.id.filter_edit).requestFocus();
		ListView history = (ListView) view(R.id.lv_citylist_history);
		assertEquals(View.VISIBLE, view(R.id.ll_citylist_history).getVisibility());
		assertEquals("上海", history.getAdapter().getItem(0));
	}

	@Test
	public void aCustomPriceOutsideOneTo99IsRefused() {
		activity.showPage(52, 45, -1, null, -1, null, null);
		// An empty field gets the first message; 0.5 and 100, outside 1 to 99, get the second;
		// none of them is saved.
		click(R.id.btn_savecost);
		assertEquals(activity.getString(R.string.txt_str_oil_price1), ShadowToast.getTextOfLatestToast());
		for (String price : new String[] { "0.5", "100" }) {
			type(R.id.et_cost, price);
			click(R.id.btn_savecost);
			assertEquals(activity.getString(R.string.txt_str_oil_price2), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(Manager.getInstance().loadCurrentOilSetting().useCustomPrice);
	}

	@Test
	public void aDecimalPointAloneAsTheCustomPriceIsRefused() {
		activity.showPage(52, 45, -1, null, -1, null, null);
		// A lone "." gets the out-of-range message, and the page stays on 45 without saving.
		type(R.id.et_cost, ".");
		click(R.id.btn_savecost);
		assertEquals(activity.getString(R.string.txt_str_oil_price2), ShadowToast.getTextOfLatestToast());
		assertEquals(45, position());
		assertFalse(Manager.getInstance().loadCurrentOilSetting().useCustomPrice);
	}

	@Test
	public void theViolationPushSwitchesReachTheServerAndTheSettingListsShowTheirSwitches() {
		activity.showPage(52, 16, -1, null, -1, null, null);
		// One click turns violation push off both in PreferencesConfig and on the server.
		click(R.id.toggle_violation);
		waitFor(() -> !PreferencesConfig.IS_VIOLATION_PUSH_OPEN.get());
		assertFalse(server.violation.pushOpen(account));

		activity.showPage(16, 97, -1, null, -1, null, null);
		ListView eye = (ListView) view(R.id.lv);
		// Row 2 of page 97's list holds the violation push switch; clicking it turns push back on
		// in both places.
		MToggleButton push = eye.getAdapter().getView(2, null, eye).findViewById(R.id.toggle);
		assertEquals(View.VISIBLE, push.getVisibility());
		assertFalse(push.isChecked());
		push.performClick();
		waitFor(() -> PreferencesConfig.IS_VIOLATION_PUSH_OPEN.get());
		assertTrue(server.violation.pushOpen(account));

		activity.showPage(97, 95, -1, null, -1, null, null);
		ListView drive = (ListView) view(R.id.lv);
		// Row 4 of page 95's list also shows its switch.
		assertEquals(View.VISIBLE, drive.getAdapter().getView(4, null, drive).findViewById(R.id.toggle).getVisibility());
	}

	@Test
	public void aReportWithoutAValidTokenFails() {
		// The token is logged out on the server first, so the report is refused: a failure toast,
		// page 109 kept, and no report stored.
		server.logOut(account.token);
		activity.showPage(52, 109, -1, null, -1, null, null);
		click(R.id.btn_save_error);
		waitFor(() -> activity.getString(R.string.submi_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(109, position());
		assertTrue(server.settings.reports.isEmpty());
	}

	// ---- helpers ----

	private void saveRefused(String value, int message) {
		// The assert takes the message's resource id and compares the page's toast with its text.
		type(R.id.et_value, value);
		click(R.id.btn_save);
		assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
	}

	/** Runs the main looper until done holds (HTTP answers and the box run on other threads). */
	@Override
	protected void waitFor(BooleanSupplier done) {
		// Caps every wait at 30 s.
		Host.idleUntil(done, 30000);
	}
}
