/*
 * Picks addresses through the three-level picker (41) opened from the order form (22). pick taps
 * rows by name, and the form field must then read the joined names. For a municipality, the city
 * tab is opened by hand before its districts. A city with no district step ends the pick at the
 * city and returns to 22.
 */
package com.ellaza.android.obd.view.more;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.obd.Host;
import com.ellaza.obd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address picker (41), opened from the order form (22): province, city and district fill the address. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends MoreHost {

	@Test
	public void pickAnAddress() throws Exception {
		logIn("");
		show(22, null);
		click(R.id.et_address);
		assertEquals(41, position());
		// The picker's view is kept because its three lists are looked up inside it.
		View picker = activity.getCurrentPageObj().getView();
		pick(picker, R.id.selecttheaddress_list, "广东省");
		pick(picker, R.id.selecttheaddress_list2, "广州市");
		pick(picker, R.id.selecttheaddress_list3, "天河区");
		// Picking a district closes the picker and returns to 22.
		assertEquals(22, position());
		assertEquals("广东省广州市天河区", text(R.id.et_address));
	}

	@Test
	public void pickACitysLastDistrict() throws Exception {
		logIn("");
		show(22, null);
		click(R.id.et_address);
		View picker = activity.getCurrentPageObj().getView();
		pick(picker, R.id.selecttheaddress_list, "广东省");
		pick(picker, R.id.selecttheaddress_list2, "广州市");
		pick(picker, R.id.selecttheaddress_list3, "越秀区");
		assertEquals("广东省广州市越秀区", text(R.id.et_address));
	}

	@Test
	public void aMunicipalityListsItsDistrictsAndACityWithoutDistrictsEndsThePick() throws Exception {
		logIn("");
		show(22, null);
		click(R.id.et_address);
		View picker = activity.getCurrentPageObj().getView();
		pick(picker, R.id.selecttheaddress_list, "北京市");
		// After a municipality, the city tab shows the generic city label, and clicking it leads
		// to the district list.
		assertEquals(activity.getString(R.string.city), ((TextView) picker.findViewById(R.id.CityName2)).getText().toString());
		picker.findViewById(R.id.CityName2).performClick();
		pick(picker, R.id.selecttheaddress_list3, "西城区");
		assertEquals("北京市西城区", text(R.id.et_address));

		// The picker reopens from the same form, which already holds the earlier address.
		click(R.id.et_address);
		picker = activity.getCurrentPageObj().getView();
		pick(picker, R.id.selecttheaddress_list, "广东省");
		pick(picker, R.id.selecttheaddress_list2, "东莞市");
		assertEquals(22, position());
		// This city has no district step, so the address holds the province and city only.
		assertEquals("广东省东莞市", text(R.id.et_address));
	}

	/** Taps the row named name. */
	private static void pick(View picker, int list, String name) {
		ListView rows = picker.findViewById(list);
		// Items are compared by equals with name. A name in no row falls through to the
		// AssertionError naming it.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (name.equals(rows.getAdapter().getItem(i))) {
				// The row's index is passed as both position and id.
				rows.performItemClick(null, i, i);
				Host.idle(500);
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}
}
