package com.ellaza.android.obd.view.trip;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.ellaza.android.obd.Host;
import com.ellaza.obd.R;
import com.ellaza.obd.SingleTripInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trip pages as the running app shows them, over trips the box drove. */
@RunWith(RobolectricTestRunner.class)
public class TripPagesTest extends TripHost {

	@Test
	public void twoTripsShowInTheMonthListAndItsTotals() {
		drive(60, 600);
		drive(40, 400);
		assertEquals(2, storedTrips());

		show(1, 2);
		ListView list = (ListView) view(R.id.listview);
		Host.idle(500);
		assertEquals(2, list.getAdapter().getCount());
		SingleTripInfo newest = (SingleTripInfo) list.getAdapter().getItem(0);
		SingleTripInfo oldest = (SingleTripInfo) list.getAdapter().getItem(1);
		assertEquals(true, newest.startTime > oldest.startTime);
		float km = (newest.tripLength + oldest.tripLength) / 1000f;
		assertEquals(String.format("%.2f", km), text(R.id.tv_distance_left));
		assertEquals(String.format("%.2f", newest.totalGasConsumption + oldest.totalGasConsumption),
				text(R.id.tv_fule_right));
	}
}
