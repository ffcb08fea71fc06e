/*
 * Checks trip rules from TripHost's logged-in main page: an earlier month with no trips, how the
 * car's mileage and the server's are exchanged at a trip's end, and the retry dialog when a sync
 * finds no server.
 */
package com.ellaza.android.obd.view.trip;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.obd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the trip jobs rest on: an empty month, the car's mileage against the server's, a sync without the server. */
@RunWith(RobolectricTestRunner.class)
public class TripRulesTest extends TripHost {

	@Test
	public void aMonthWithoutTripsShowsTheEmptyTextAndZeroTotals() {
		show(1, 2);
		Gallery months = (Gallery) view(R.id.gallery);
		// The gallery steps back one month, where the new account has no trips.
		months.setSelection(months.getSelectedItemPosition() - 1);
		Host.idle(500);
		assertEquals(View.VISIBLE, view(R.id.tv_empty_data).getVisibility());
		assertEquals(View.GONE, view(R.id.listview).getVisibility());
		assertEquals("0.00", text(R.id.tv_distance_left));
		assertEquals("0.00", text(R.id.tv_fule_right));
	}

	@Test
	public void atATripsEndTheCarsMileageTakesTheServersWhenItIsAheadAndElseGivesItsOwn() {
		account.cars.get(0).driveringLength = 50;
		drive(60, 300);
		// The server keeps km and CarInfo keeps metres, so 50 km on the server reads as 50000.
		Host.idleUntil(() -> queryInt("SELECT mileage FROM CarInfo WHERE mileage > 0") == 50000, 10000);

		account.cars.get(0).driveringLength = 0;
		// With the server at 0, the local mileage is ahead, so the app sends its own, converted
		// from metres to km.
		drive(60, 300);
		Host.idleUntil(() -> account.cars.get(0).driveringLength > 50, 10000);
		assertEquals(queryInt("SELECT mileage FROM CarInfo WHERE mileage > 0") / 1000.0, account.cars.get(0).driveringLength, 0.001);
	}

	@Test
	public void withoutTheServerTheSyncPageOffersARetry() {
		Host.stopServer(server);
		show(1, 65);
		activity.getCurrentPageObj().getPage().onAnimationEnd(null, 65);
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_context) != null, 10000);
		Dialog retry = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.txt_str_synchro_trip_network_error2),
				((TextView) retry.findViewById(R.id.tv_context)).getText().toString());
		// A new server is started, so any teardown after the body has a server again.
		server = Host.startServer();
	}
}
