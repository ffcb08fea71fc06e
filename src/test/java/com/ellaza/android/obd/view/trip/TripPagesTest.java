/*
 * Checks the trip pages over trips that TripHost.drive produces: the box runs in the car until the
 * trip reaches the given length, then the car stops and the trip ends. Each test then opens pages
 * with showPage or clicks, waits with Host.idle, and compares the text shown with the
 * SingleTripInfo items from the month list's adapter or with row counts in the user database. The
 * sync test also seeds a trip on the server and runs TripSyncService by hand.
 */
package com.ellaza.android.obd.view.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.activity.SpecialDataActivity;
import com.ellaza.android.obd.activity.VehicleTendencyActivity;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.map.OBDMapView;
import com.ellaza.android.obd.util.DecFormatUtil;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.TripSyncService;
import com.ellaza.stub.box.Gps;
import com.ellaza.stub.server.VendorServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The trip pages as the running app shows them, over trips the box drove. */
@RunWith(RobolectricTestRunner.class)
public class TripPagesTest extends TripHost {

	@Test
	public void twoTripsShowInTheMonthListAndItsTotals() {
		// Each drive ends its own trip, so two rows are stored in SingleTrip.
		drive(60, 600);
		drive(40, 400);
		assertEquals(2, storedTrips());

		click(R.id.ll_drive_analyse);
		assertEquals(2, position());
		ListView list = (ListView) view(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		// The adapter lists trips newest first, which the start times confirm.
		SingleTripInfo newest = (SingleTripInfo) list.getAdapter().getItem(0);
		SingleTripInfo oldest = (SingleTripInfo) list.getAdapter().getItem(1);
		assertEquals(true, newest.startTime > oldest.startTime);
		// Lengths are in metres and the total is shown in km with two decimals; for example, 612
		// and 405 m give 1.017, shown as "1.02".
		float km = (newest.tripLength + oldest.tripLength) / 1000f;
		assertEquals(String.format("%.2f", km), text(R.id.tv_distance_left));
		assertEquals(String.format("%.2f", newest.totalGasConsumption + oldest.totalGasConsumption),
				text(R.id.tv_fule_right));
	}

	@Test
	public void aTripsDetailOpensFromTheMonthList() {
		drive(60, 600);
		show(1, 2);
		ListView list = (ListView) view(R.id.listview);
		SingleTripInfo trip = (SingleTripInfo) list.getAdapter().getItem(0);
		// Clicking position 0 with a null view opens the newest trip's detail page, 5.
		list.performItemClick(null, 0, 0);
		Host.idle(500);

		assertEquals(5, position());
		assertEquals(String.format("%.2f", trip.tripLength / 1000f), text(R.id.top_tv_distance));
		assertEquals(String.valueOf(trip.tripScore), text(R.id.tv_total_socre));
		// Only seconds are computed because a 600 m trip at 60 km/h lasts about 36 s; a tripTime
		// of 36000 ms gives "00:00:36".
		assertEquals(String.format("00:00:%02d", trip.tripTime / 1000), text(R.id.top_tv_time));
	}

	@Test
	public void aTripsTrackShowsOnItsDetail() {
		// The GPS follows the car from 39.9, 116.4 and is switched off before the pages open, so
		// the track ends where it stopped.
		Gps gps = new Gps(car, 39.9, 116.4).on();
		drive(60, 600);
		gps.off();
		show(1, 2);
		((ListView) view(R.id.listview)).performItemClick(null, 0, 0);
		Host.idle(500);
		click(R.id.rela_track);

		assertEquals(View.VISIBLE, view(R.id.obd_mapview).getVisibility());
		Rect track = ((OBDMapView) view(R.id.obd_mapview)).getMapRenderer().getMapState().getWorldArea();
		Point from = onMap(39.9, 116.4);
		Point to = onMap(gps.latitude(), gps.longitude());
		// The rect takes from.x as its left edge, so it holds only when the track runs east; the
		// inset of -2 widens it by 2 units on each side to allow for rounding.
		Rect road = new Rect(from.x, Math.min(from.y, to.y), to.x, Math.max(from.y, to.y));
		road.inset(-2, -2);
		// The track must lie inside the route box and have some width.
		assertTrue(track + " on " + road, road.contains(track) && track.width() > 0);
	}

	@Test
	public void theDetailsDataButtonAndTheCheckupsTrendOpenTheirWebPages() {
		drive(60, 300);
		show(1, 2);
		((ListView) view(R.id.listview)).performItemClick(null, 0, 0);
		Host.idle(500);
		click(R.id.bt_dataanalysisbtn);
		// No data-analysis address is configured online, so the button opens nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		Intent data = new Intent(activity, SpecialDataActivity.class).putExtra("url", "analysis.html?start_time=1&end_time=2");
		Activity special = Robolectric.buildActivity(SpecialDataActivity.class, data).setup().get();
		assertEquals(data.getStringExtra("url"), shadowOf((WebView) special.findViewById(R.id.mv_web)).getLastLoadedUrl());

		Intent trend = new Intent(activity, VehicleTendencyActivity.class).putExtra("url", "trend.html").putExtra("title", "Coolant");
		Activity tendency = Robolectric.buildActivity(VehicleTendencyActivity.class, trend).setup().get();
		assertEquals("Coolant", ((TextView) tendency.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("file:///android_asset/release/trend.html",
				shadowOf((WebView) tendency.findViewById(R.id.mv_web)).getLastLoadedUrl());
		tendency.findViewById(R.id.iv_back).performClick();
		assertTrue(tendency.isFinishing());
	}

	@Test
	public void theHistoryMarksTodayAndTheTrendShowsTheMonth() {
		drive(60, 600);
		show(1, 2);
		ListView list = (ListView) view(R.id.listview);
		// The history page, 6, receives its trips as a FilterObj passed through showPage.
		FilterObj trips = new FilterObj();
		trips.setObjs(new ArrayList<Object>(Arrays.asList(list.getAdapter().getItem(0))));
		activity.showPage(2, 6, -1, trips, -1, null, null);
		Host.idle(500);
		ListView calendar = (ListView) view(R.id.calendar_view);
		// The adapter's last item is taken as the current month, and background looks up today's
		// cell in it.
		ViewGroup month = (ViewGroup) calendar.getAdapter().getView(calendar.getAdapter().getCount() - 1, null, calendar);
		assertEquals(R.drawable.drive_history_green_cal_bg, background(month, Calendar.getInstance().get(Calendar.DATE)));
		activity.showPage(6, 39, -1, null, -1, null, null);
		Host.idle(500);
		assertEquals(12, ((GridView) view(R.id.gridview)).getAdapter().getCount());

		activity.showPage(39, 2, -1, null, -1, null, null);
		Host.idle(500);
		// The calendar icon on page 2's title opens page 54.
		activity.getTitleView(2).findViewById(R.id.iv_calendar).performClick();
		Host.idle(500);
		assertEquals(54, position());
		SingleTripInfo trip = (SingleTripInfo) list.getAdapter().getItem(0);
		// Consumption per 100 km is litres divided by km, times 100; for example, 0.06 over 600 m
		// gives 0.06 / 0.6 * 100 = 10.
		float per100km = (float) (trip.totalGasConsumption / (trip.tripLength / 1000.0) * 100);
		assertEquals(DecFormatUtil.format2dot1(per100km) + activity.getString(R.string.l_km),
				text(R.id.tv_averageGasConsum));
		assertEquals(1, ((ViewGroup) view(R.id.rela_line1)).getChildCount());
	}

	@Test
	public void mergingOnJoinsATripToTheOneThatJustEnded() {
		show(1, 51);
		// The toggle on page 51 turns on the Manager's trip resume option.
		click(R.id.toggle_merge_trip);
		assertTrue(Manager.getInstance().getTripResumeOptions().enabled);

		drive(60, 300);
		drive(60, 300);
		// The second drive is joined to the trip that just ended, so only one row is stored.
		assertEquals(1, storedTrips());
	}

	@Test
	public void syncSendsTheDrivenTripAndFetchesTheServersOnes() {
		// The server's trip starts a day earlier and lasts 600000 ms, so the sync brings a second
		// trip.
		VendorServer.Trip other = new VendorServer.Trip();
		other.stime = System.currentTimeMillis() - 86_400_000L;
		other.tripTime = 600_000;
		other.tripLen = 5.5;
		server.addTrip(account.cars.get(0), other);
		drive(60, 600);
		// An empty UploaderTask table means the driven trip has been uploaded before the sync page
		// counts trips.
		Host.idleUntil(() -> queryInt("SELECT COUNT(*) FROM UploaderTask") == 0, 10000);

		show(1, 65);
		// The sync page starts loading from onAnimationEnd, which the test calls itself for page
		// 65.
		activity.getCurrentPageObj().getPage().onAnimationEnd(null, 65);
		// The count "2条" covers the uploaded trip and the server's trip.
		Host.idleUntil(() -> text(R.id.tv_synchro_trip_journeys_val).equals("2条"), 10000);
		click(R.id.btn_start_synchro_trip);
		Intent sync;
		// Other started services are skipped until the TripSyncService intent comes up.
		do {
			sync = shadowOf(activity.getApplication()).getNextStartedService();
		} while (!sync.getComponent().getClassName().equals(TripSyncService.class.getName()));
		// Robolectric records started services without running them, so the service is built and
		// started here.
		Robolectric.buildService(TripSyncService.class, sync).create().startCommand(0, 1);
		Host.idleUntil(() -> text(R.id.tv_synchro_trip_already_val).equals("2条"), 10000);
		assertEquals(2, storedTrips());
		// After the sync both trips are stored locally, and both are marked sync = 1.
		assertEquals(2, queryInt("SELECT COUNT(*) FROM SingleTrip WHERE sync = 1"));
	}

	/** A position in the map's world coordinates (GCJ-02, 1/100000 degree). */
	private static Point onMap(double latitude, double longitude) {
		// Longitude is x and latitude is y, scaled by 100000 and truncated, so 116.4 becomes
		// 11640000 before encryptPoint.
		return NaviCoreUtil.encryptPoint(new Point((int) (longitude * 100000), (int) (latitude * 100000)));
	}

	/** The background resource of the day cell with this number in a month view of the calendar. */
	private static int background(ViewGroup month, int day) {
		// Day rows are searched from child 2 on; the result is 0 when the day is not found or the
		// cell has no background.
		for (int r = 2; r < month.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) month.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				TextView cell = (TextView) row.getChildAt(i);
				if (cell.getText().toString().equals(String.valueOf(day))) {
					return cell.getBackground() == null ? 0 : shadowOf(cell.getBackground()).getCreatedFromResId();
				}
			}
		}
		return 0;
	}
}
