/*
 * Drives the violation pages through the activity and checks each outcome twice: on screen,
 * through page positions, views and toasts, and at the stub service, through server.violation.
 * Every test starts from setUp, which empties the process-wide car store and the cached city lists
 * and creates a new activated account, so no test sees another's cars or city list. The helpers
 * chain: logIn reaches page 52, openViolations goes on to 97 and its violations row, and
 * openCities goes on to the city page and waits for a given row count. Steps that load over the
 * network are followed by waitFor or Host.idle before the screen is read.
 */
package com.ellaza.android.obd.view.violation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.PageTest;
import com.ellaza.android.obd.bean.CarInfoBean;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.CarStorageManager;
import com.ellaza.android.obd.util.CityJsonUtil;
import com.ellaza.android.obd.view.ViolationCityPage;
import com.ellaza.obd.R;
import com.ellaza.stub.server.VendorServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The traffic-violation pages as the app opens them from its settings page (97): add a car to watch
 * in a city (80, 81), see its violations (79), edit and delete it, switch the push; against the
 * replacement violation service.
 */
@RunWith(RobolectricTestRunner.class)
public class ViolationPagesTest extends PageTest {
	/**
	 * Created fresh by setUp for each test; tests log in with it and read what the service stored
	 * for that user.
	 */
	private VendorServer.Account account;

	@Before
	public void setUp() throws VendorServer.Refused, ReflectiveOperationException {
		// The cars to watch are files of the process-wide CarStorageManager; an earlier test may have left some.
		for (CarInfoBean car : CarStorageManager.getInstence().getAllCarList()) {
			// Deletes through the manager, one car at a time, so each test sees only the cars it
			// adds itself.
			CarStorageManager.getInstence().deleteCar(car);
		}
		// The city lists are kept by the process-wide CityJsonUtil, which has no reset; the city page asks the service again only while they are null or empty.
		for (String list : new String[] {"provinceList", "municipalityList"}) {
			// getDeclaredField with setAccessible reaches the field whatever its access; the two
			// names must match CityJsonUtil's fields exactly or setUp throws and every test fails.
			Field field = CityJsonUtil.class.getDeclaredField(list);
			field.setAccessible(true);
			field.set(CityJsonUtil.getInstance(), null);
		}
		// Signs up and activates with the code the server sends, so the account is active before
		// any test logs in.
		account = server.signUp("13900001500", "secret");
		server.activate(account.userId, server.sendActivationCode(account.userId));
	}

	// ---- jobs ----

	@Test
	public void addACarToWatchInACityAndSeeItsViolations() {
		// With no car watched yet, the violations row lands on the add-car page (80), not on the
		// list (79).
		openViolations();
		assertEquals(80, position());
		click(R.id.rl_query_city_violation);
		ListView cities = (ListView) view(R.id.lv_violation_city);
		// The row count is the sign that the service's list has loaded: six rows for the default
		// list.
		waitFor(() -> cities.getAdapter().getCount() == 6);
		// the municipalities, then the provinces: 浙江 opens its cities
		cities.performItemClick(null, 5, 5);
		// The same ListView now lists 浙江's cities; row 0 is 杭州, and choosing it returns to page
		// 80.
		cities.performItemClick(null, 0, 0);
		Host.idle(500);
		assertEquals(80, position());
		assertEquals("杭州", text(R.id.tv_text_city));
		// The nickname is the province's one-character plate prefix; it goes in front of the typed
		// plate, so 浙 and A12345 are sent as 浙A12345.
		assertEquals("浙", text(R.id.tv_nickname_city));

		type(R.id.et_car_number_city, "A12345");
		type(R.id.et_text_engineNum, "654321");
		type(R.id.et_text_carFrameNum, "LFV123");
		click(R.id.tv_violation_addCar_save);
		waitFor(() -> position() == 79);
		// Gives the list page time to fetch the new car's violations before they are read.
		Host.idle(1000);

		// The service holds exactly one plate, with the prefix, and the engine number as typed.
		assertEquals(Collections.singletonList("浙A12345"), server.violation.plates(account));
		assertEquals("654321", server.violation.car(account, "浙A12345").get("engineno").getAsString());
		ListView violations = (ListView) view(R.id.listView_violation);
		assertEquals(View.VISIBLE, violations.getVisibility());
		assertEquals(2, violations.getAdapter().getCount());
		// The view pager page tagged 0 is the first car's header, carrying its plate and totals.
		View header = view(R.id.viewPager_violation).findViewWithTag(0);
		assertEquals("浙A12345", text(header, R.id.tv_item_viewPager_carNum));
		// Violation count, total fine and total score, in that order, as text.
		assertEquals(Arrays.asList("2", "300", "9"), Arrays.asList(text(header, R.id.tv_item_viewPager_violationNum),
				text(header, R.id.tv_item_viewPager_totalMoney), text(header, R.id.tv_item_viewPager_totalSore)));
	}

	@Test
	public void editAndDeleteAWatchedCar() {
		server.addViolationCar(account, "京A12345", "北京", "beijing", null, "123456");
		// With a car already watched at the service, the violations row lands on the list (79)
		// instead of the add page.
		openViolations();
		assertEquals(79, position());
		// nothing stored yet: the page asks the service, which finds one violation
		ListView violations = (ListView) view(R.id.listView_violation);
		waitFor(() -> violations.getAdapter().getCount() == 1);

		// The edit icon on the first car's header opens page 80 filled with that car; the plate
		// field shows it without the 京 prefix.
		view(R.id.viewPager_violation).findViewWithTag(0).findViewById(R.id.iv_item_viewpager_editCar).performClick();
		Host.idle(500);
		assertEquals(80, position());
		assertEquals("A12345", text(R.id.et_car_number_city));
		type(R.id.et_text_engineNum, "654321");
		click(R.id.tv_violation_addCar_save);
		waitFor(() -> position() == 79);
		assertEquals("654321", server.violation.car(account, "京A12345").get("engineno").getAsString());
		// The edit is kept in both places, the service and the local car store.
		assertEquals("654321", CarStorageManager.getInstence().getAllCarList().get(0).getEngineno());

		Host.idle(1000);
		// Reopens the editor from the refreshed header after the list has reloaded.
		view(R.id.viewPager_violation).findViewWithTag(0).findViewById(R.id.iv_item_viewpager_editCar).performClick();
		Host.idle(500);
		click(R.id.tv_violation_addCar_delete);
		// Deleting asks for confirmation in a dialog; btn1 confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.ui8_wg_dialog_btn1).performClick();
		// the last car gone, the app goes back to the settings page
		waitFor(() -> position() == 97);
		assertTrue(server.violation.plates(account).isEmpty());
		assertTrue(CarStorageManager.getInstence().getAllCarList().isEmpty());
	}

	@Test
	public void aPlateOfTheWrongLengthGetsThePagesMessage() {
		openViolations();
		// Five characters, where the accepted plates in these tests have six; the page refuses it
		// with a toast and the service gets nothing.
		type(R.id.et_car_number_city, "A1234");
		type(R.id.et_text_engineNum, "654321");
		click(R.id.tv_violation_addCar_save);
		assertEquals(activity.getString(R.string.tip_violationAdd_CarNum), ShadowToast.getTextOfLatestToast());
		assertEquals(80, position());
		assertTrue(server.violation.plates(account).isEmpty());
	}

	@Test
	public void switchThePushOffAndOn() {
		logIn();
		// Goes straight to the settings page after login, without opening the violations row.
		activity.showPage(52, 97, -1, null, -1, null, null);
		Host.idle(500);
		// The third row of the settings list holds the push switch.
		View toggle = ((ListView) view(R.id.lv)).getChildAt(2).findViewById(R.id.toggle);
		assertEquals(View.VISIBLE, toggle.getVisibility());
		// The starting value is read rather than assumed, so the test holds whichever way the
		// preference was left; the second click puts it back.
		boolean was = PreferencesConfig.IS_VIOLATION_PUSH_OPEN.get();

		toggle.performClick();
		// Waits for the stored preference to change, then checks that the service holds the same
		// value.
		waitFor(() -> PreferencesConfig.IS_VIOLATION_PUSH_OPEN.get() != was);
		assertEquals(!was, server.violation.pushOpen(account));
		toggle.performClick();
		waitFor(() -> PreferencesConfig.IS_VIOLATION_PUSH_OPEN.get() == was);
		assertEquals(was, server.violation.pushOpen(account));
	}

	// ---- rules and branches ----

	@Test
	public void theCitysEngineLengthIsAskedAndACarWithoutViolationsShowsTheNoViolationsText() {
		openViolations();
		click(R.id.rl_query_city_violation);
		ListView cities = (ListView) view(R.id.lv_violation_city);
		waitFor(() -> cities.getAdapter().getCount() == 6);
		// Row 1 of the six is 上海, a municipality, which has no city list of its own and goes
		// straight back to page 80.
		cities.performItemClick(null, 1, 1);
		Host.idle(500);
		assertEquals("上海", text(R.id.tv_text_city));
		// The frame-number row is hidden for this city.
		assertEquals(View.GONE, view(R.id.rl_car_frame_violation).getVisibility());
		type(R.id.et_car_number_city, "B00000");
		type(R.id.et_text_engineNum, "123");
		click(R.id.tv_violation_addCar_save);
		// The toast names the required engine length, 6 here; "123" has three characters, so
		// saving is refused.
		assertEquals(activity.getString(R.string.tip_violationAdd_engine, 6), ShadowToast.getTextOfLatestToast());

		// Same page, now with six characters, and the save goes through.
		type(R.id.et_text_engineNum, "123456");
		click(R.id.tv_violation_addCar_save);
		waitFor(() -> position() == 79);
		Host.idle(1000);
		// A car without violations shows the no-violations text; the plate was sent with the
		// city's prefix 沪.
		assertEquals(View.VISIBLE, view(R.id.tv_violation_noInfo).getVisibility());
		assertEquals(Collections.singletonList("沪B00000"), server.violation.plates(account));
	}

	@Test
	public void aMunicipalityIsSentAsItsOwnProvince() {
		ListView cities = openCities(6);
		cities.performItemClick(null, 1, 1);
		Host.idle(500);
		assertEquals("上海", text(R.id.tv_text_city));
		// For a municipality the province sent is the city's own name.
		assertEquals("上海", province());
	}

	@Test
	public void aCityOfAProvinceIsSentWithItsProvince() {
		ListView cities = openCities(6);
		cities.performItemClick(null, 5, 5);
		cities.performItemClick(null, 0, 0);
		Host.idle(500);
		assertEquals("杭州", text(R.id.tv_text_city));
		// For a city of a province, the province's name is sent, not the city's.
		assertEquals("浙江", province());
	}

	@Test
	public void aProvinceOpensItsOwnCitiesWhenTheServiceListsFewerMunicipalities() {
		// Reads the stub's default city list and removes 津: one municipality fewer gives five
		// rows, and 浙江 moves from row 5 to row 4.
		JsonObject list = JsonParser.parseReader(new InputStreamReader(
				VendorServer.class.getResourceAsStream("violation/cities.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		list.remove("津");
		// From now on the service answers with this list.
		server.violation.setCities(list);
		// three municipalities, then 广东 and 浙江
		ListView cities = openCities(5);
		cities.performItemClick(null, 4, 4);
		cities.performItemClick(null, 0, 0);
		Host.idle(500);
		assertEquals("杭州", text(R.id.tv_text_city));
	}

	@Test
	public void aCityListTheAppCannotReadHidesTheProgressAndSaysSo() {
		// A list the app cannot read: 京 maps to an empty object.
		server.violation.setCities(JsonParser.parseString("{\"京\": {}}").getAsJsonObject());
		openViolations();
		click(R.id.rl_query_city_violation);
		// The read failure is shown as a response error, the progress dialog is gone, and the page
		// stays at 81.
		waitFor(() -> activity.getString(R.string.networkResponseError).equals(toast()));
		assertFalse(activity.isShowDialog());
		assertEquals(81, position());

		// the next visit asks again and gets the list
		server.violation.setCities(null);
		// The title bar's back arrow returns to page 80.
		activity.getTitleView(81).findViewById(R.id.iv_back).performClick();
		Host.idle(500);
		click(R.id.rl_query_city_violation);
		ListView cities = (ListView) view(R.id.lv_violation_city);
		waitFor(() -> cities.getAdapter().getCount() == 6);
	}

	@Test
	public void aCityListTheServiceCannotBeReachedForHidesTheProgressAndSaysSo() throws IOException {
		openViolations();
		// Port 0 lets the system pick a free port; the socket closes at the end of the try,
		// leaving nothing listening there, so the city request is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			// Set after openViolations, so the login still reached the stub service and only the
			// city request fails.
			System.setProperty("obd.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		click(R.id.rl_query_city_violation);
		// A refused connection is reported with the network-timeout text.
		waitFor(() -> activity.getString(R.string.text_violation_netTimeOut).equals(toast()));
		assertFalse(activity.isShowDialog());
		assertEquals(81, position());
	}

	@Test
	public void aWatchedPlateIsNotAddedTwiceAndTenCarsAreTheMost() {
		// Nine cars, 京A12341 to 京A12349, with engine numbers E1 to E9.
		for (int i = 1; i < 10; i++) {
			server.addViolationCar(account, "京A1234" + i, "北京", "beijing", null, "E" + i);
		}
		openViolations();
		assertEquals(79, position());
		// With cars watched the list page is shown, and its title bar's add button opens page 80.
		activity.getTitleView(79).findViewById(R.id.tv_violation_add).performClick();
		Host.idle(500);
		assertEquals(80, position());
		// A12341 matches the first watched plate, so the page refuses it as already watched and
		// stays on 80.
		type(R.id.et_car_number_city, "A12341");
		type(R.id.et_text_engineNum, "E1");
		click(R.id.tv_violation_addCar_save);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.tip_violationAdd_carExist)));
		assertEquals(80, position());

		// Only the plate changes; the engine field still holds E1 from above, and this tenth car
		// is accepted.
		type(R.id.et_car_number_city, "A12340");
		click(R.id.tv_violation_addCar_save);
		waitFor(() -> position() == 79);
		assertEquals(10, server.violation.plates(account).size());
		// At ten cars the add button shows the limit toast and the app stays on 79.
		activity.getTitleView(79).findViewById(R.id.tv_violation_add).performClick();
		Host.idle(500);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.tip_violationAdd_totalCar)));
		assertEquals(79, position());
	}

	@Test
	public void aSignedOutUserIsSentToTheLoginPage() {
		openViolations();
		// The token is withdrawn at the service after the login, so the app still believes it is
		// signed in.
		server.logOut(account.token);
		type(R.id.et_car_number_city, "A12345");
		type(R.id.et_text_engineNum, "654321");
		click(R.id.tv_violation_addCar_save);
		// The service's refusal of the save takes the app to page 10 with the not-logged-in toast.
		waitFor(() -> position() == 10);
		assertEquals(activity.getString(R.string.tip_notLogin), ShadowToast.getTextOfLatestToast());
		assertTrue(server.violation.plates(account).isEmpty());
		assertNull(server.violation.car(account, "京A12345"));
	}

	// ---- helpers ----

	/** Logs the account in; it has a car without a model, so the app goes on to add it (52). */
	private void logIn() {
		// The phone and password of the account setUp created.
		type(R.id.loginName, account.phone);
		type(R.id.loginPassword, "secret");
		click(R.id.txt_user_login);
		waitFor(() -> position() == 52);
	}

	/** Logs in, opens the settings page (97) and its violations row, as the user centre's row does. */
	private void openViolations() {
		logIn();
		activity.showPage(52, 97, -1, null, -1, null, null);
		Host.idle(500);
		((ListView) view(R.id.lv)).performItemClick(null, 1, 1);
		// Lets the opened page finish before the caller reads it.
		Host.idle(500);
	}

	/** Opens the city page (81) from page 80 and waits for its rows. */
	private ListView openCities(int rows) {
		openViolations();
		click(R.id.rl_query_city_violation);
		ListView cities = (ListView) view(R.id.lv_violation_city);
		// Callers pass six for the default list and five when 津 has been removed.
		waitFor(() -> cities.getAdapter().getCount() == rows);
		return cities;
	}

	/** The province the city page returned to page 80, which page 80 sends as "province". */
	private String province() {
		// Read from the bundle of the page now showing, which is page 80 once the city page has
		// returned.
		return activity.getCurrentPageObj().getPage().getFilterObj().getBundle().getString(ViolationCityPage.PROVINCE_NAME);
	}

	private static String text(View parent, int id) {
		// Searches only inside parent; the view found must be a TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
