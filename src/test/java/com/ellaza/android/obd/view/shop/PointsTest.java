/*
 * Tests the mileage-points pages: the daily sign-in on the points centre (70) and claiming trip
 * points on its list (75), with totals checked against the server's shop records. Trips are saved
 * locally through MileageUtils; claimButtonOfATrip then opens the list and returns the top row's
 * claim button. The rules covered are: a sign-in and a claim count once, the total stops at 100, a
 * short resumed trip keeps its growth, trips stay with the user who drove them, and an expired
 * token leads back to the login page (10).
 */
package com.ellaza.android.obd.view.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.bean.MileageInfo;
import com.ellaza.android.obd.util.MileageUtils;
import com.ellaza.obd.R;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.stub.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Mileage points: the day's sign-in and claiming a trip's points, on the points centre (70) and its claim list (75). */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends ShopHost {

	// ---- jobs ----

	@Test
	public void signInForTheDaysPointsAndSeeTheTotalGoUp() throws Exception {
		openPointsCentre();
		// A new account starts at 0 points, with the sign-in button ready.
		assertEquals("0", text(R.id.tv_totle_mileage));
		assertEquals("签到", text(R.id.bt_signin));

		click(R.id.bt_signin);
		// Signing in adds 5 points, then the button changes its text and is disabled.
		waitFor(() -> text(R.id.tv_totle_mileage).equals("5"));
		assertEquals(5, server.shop.points(account.userId).total);
		assertEquals("已签到", text(R.id.bt_signin));
		assertFalse(view(R.id.bt_signin).isEnabled());
		assertEquals(activity.getString(R.string.signing_success), ShadowToast.getTextOfLatestToast());

		// the points store opens in the browser, signed in, on the server's page
		click(R.id.bt_exchang);
		// The exchange button starts a browser intent; its URL is the server's autologin link, and
		// fetching it shows the total of 5.
		String store = shadowOf(activity).getNextStartedActivity().getDataString();
		assertTrue(store.startsWith(server.baseUrl() + "/integralWeb/rest/services/autologin?"));
		assertTrue(ShopTest.fetch(store).contains("积分: 5"));
	}

	@Test
	public void claimATripsPoints() {
		// 12400 m gives 12 points, one per whole kilometre (3000 m gives 3 and 5000 m gives 5
		// below).
		Button claim = claimButtonOfATrip(12400);
		claim.performClick();
		waitFor(() -> "已领取".equals(claim.getText().toString()));
		assertEquals(12, server.shop.points(account.userId).total);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
	}

	// ---- rules and branches ----

	@Test
	public void theDaysSignInCountsOnceAndATripOnce() {
		openPointsCentre();
		click(R.id.bt_signin);
		waitFor(() -> text(R.id.tv_totle_mileage).equals("5"));
		// After going to page 7 and back, the button still shows the signed-in state, and another
		// press only gets the already-signed toast.
		show(7);
		openPointsCentre();
		assertEquals("已签到", text(R.id.bt_signin));
		click(R.id.bt_signin);
		waitFor(() -> "今天已经签到过".equals(ShadowToast.getTextOfLatestToast()));

		Button claim = claimButtonOfATrip(3000);
		// The total is reset to 0, so the 3 checked below counts only this claim, not the
		// sign-in's 5.
		server.shop.points(account.userId).total = 0;
		claim.performClick();
		waitFor(() -> "已领取".equals(claim.getText().toString()));
		claim.performClick();
		waitFor(() -> "已经领取过该积分".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, server.shop.points(account.userId).total);
	}

	@Test
	public void aTripClaimedAgainStaysAmongTheClaimed() {
		// The count is taken before, so a second claim of the same trip must not add another
		// entry.
		int claimed = MileageUtils.getInstance().getObtained().size();
		Button claim = claimButtonOfATrip(4000);
		claim.performClick();
		waitFor(() -> "已领取".equals(claim.getText().toString()));
		claim.performClick();
		waitFor(() -> "已经领取过该积分".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(claimed + 1, MileageUtils.getInstance().getObtained().size());
	}

	@Test
	public void pastTheDailyLimitATripGetsNoPoints() {
		// 150000 m would give 150 points, but the total stops at 100; the next trip's button then
		// shows the limit text and adds nothing.
		Button big = claimButtonOfATrip(150000);
		big.performClick();
		waitFor(() -> "已领取".equals(big.getText().toString()));
		Button next = claimButtonOfATrip(2000);
		next.performClick();
		waitFor(() -> "已到上限".equals(next.getText().toString()));
		assertEquals(100, server.shop.points(account.userId).total);
	}

	@Test
	public void aTripReportedAgainAfterGrowingLessThanAKilometreKeepsThatGrowthForItsNextReport() {
		BasePage page = (BasePage) activity.getCurrentPageObj().getPage();
		int saved = MileageUtils.getInstance().getInfos().size();
		long start = System.currentTimeMillis();
		// ended at 1500 m (saved), resumed and ended at 2200 m (700 m more: not saved), then at 3000 m
		for (int metres : new int[] { 1500, 2200, 3000 }) {
			page.onTripEnd(new SingleTripInfo(null, null, null, 0, start, 600000, metres, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, null, null, null, 0, 0, 0, 0, 0, 0, 0, null, null), 9);
		}
		// Two of the three reports become records, at 1500 m and at 3000 m; the 2200 m report adds
		// only 700 m and is not saved.
		assertEquals(saved + 2, MileageUtils.getInstance().getInfos().size());
		// each save keeps its own record: the first still holds 1500 m after the page saves 2000 m more
		assertEquals(1500, MileageUtils.getInstance().getInfos().get(saved).getNaviDistance());
	}

	@Test
	public void anotherUserSignedInAfterwardsGetsNoneOfTheFirstUsersTripsAndTheFirstKeepsThem() throws Exception {
		// The first user's 5000 m trip is 5 points to claim; the second user sees 0, and the first
		// sees 5 again after logging back in.
		claimButtonOfATrip(5000);
		// startAndLogIn replaces account, so the first account is kept here for logging back in.
		VendorServer.Account first = account;
		signOut();
		startAndLogIn();
		openPointsCentre();
		assertEquals("可领取积分:0", text(R.id.tv_get_avail_mileage));

		signOut();
		type(R.id.loginName, first.phone);
		type(R.id.loginPassword, "secret");
		click(R.id.txt_user_login);
		waitFor(() -> position() == 52);
		openPointsCentre();
		assertEquals("可领取积分:5", text(R.id.tv_get_avail_mileage));
	}

	@Test
	public void anExpiredSignInGoesBackToTheLoginPage() {
		// With the session's token logged out on the server, the next points request fails and the
		// app returns to page 10 with a toast.
		server.logOut(SessionInfo.getCurrent().token);
		show(7);
		click(R.id.tv_go_mileage);
		waitFor(() -> position() == 10);
		assertEquals("当前Token失效,从重新登陆", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** The user centre's points row opens the points centre. */
	private void openPointsCentre() {
		show(7);
		click(R.id.tv_go_mileage);
		assertEquals(70, position());
		// Waits for the sign-in state and a total to load, so later reads do not see a blank page.
		waitFor(() -> text(R.id.bt_signin).contains("签到"));
		waitFor(() -> !text(R.id.tv_totle_mileage).isEmpty());
	}

	/** Logs out from the account page (33), back to the login page. */
	private void signOut() {
		show(7);
		click(R.id.btn_user_info_edit);
		click(R.id.btn_logout);
		assertEquals(10, position());
	}

	/** A trip of this many metres ended: its points saved as the pages' trip end saves them; its row on the claim list. */
	private Button claimButtonOfATrip(int metres) {
		MileageInfo trip = new MileageInfo();
		trip.setStartTime(System.currentTimeMillis());
		trip.setEndTime(trip.getStartTime() + 600000);
		trip.setNaviDistance(metres);
		// Credits are set to the metres; the claim turns them into points on the server.
		trip.setCredits(metres);
		trip.setStatus(19092001);
		// The trip is saved before the centre opens, so the list built then includes it; the
		// newest trip is the first row, child 0.
		MileageUtils.getInstance().saveNewMileageInfo(trip);
		openPointsCentre();
		click(R.id.real_gointegral);
		assertEquals(75, position());
		ListView list = (ListView) view(R.id.lv_mileage);
		assertEquals(View.VISIBLE, list.getVisibility());
		View row = list.getChildAt(0);
		return row.findViewById(R.id.bt_getintegral);
	}
}
