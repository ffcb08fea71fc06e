package com.ellaza.android.obd.view.car;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.view.choosecar.ChooseCarTypeActivity;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.car.CarDao;
import com.ellaza.stub.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The car profile's jobs, each through its pages as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class CarProfileTest extends CarHost {

	@Test
	public void aNewUserAddsTheCarWithItsTypeAndPlate() {
		VendorServer.Account account = logIn("13900000101", false, 52);

		click(R.id.tv_car_license_plate);
		assertEquals(14, position());
		((GridView) view(R.id.province_list)).performItemClick(null, 0, 0);
		type(R.id.txt_edit_number, "A12345");
		click(R.id.txt_save_number);
		waitFor(() -> position() == 52);
		assertEquals("京A12345", text(R.id.tv_car_license_plate));

		click(R.id.tv_car_generation_name);
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		ActivityController<ChooseCarTypeActivity> picker = Robolectric.buildActivity(ChooseCarTypeActivity.class, asked).setup();
		ListView brands = picker.get().findViewById(R.id.listView);
		waitFor(() -> brands.getCount() == 4);
		Host.idle(500);
		brands.performItemClick(brands.getChildAt(3), 3, 3); // B, 本田, D, 大众
		ExpandableListView models = picker.get().findViewById(R.id.expandablelistView);
		waitFor(() -> models.getExpandableListAdapter() != null);
		models.expandGroup(0); // 朗逸
		waitFor(() -> models.getExpandableListAdapter().getChildrenCount(0) == 2);
		models.performItemClick(null, 2, 0); // 2015款 1.4T 自动
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
		assertEquals("大众 朗逸 2015款 1.4T 自动", text(R.id.tv_car_generation_name));

		click(R.id.tv_login_complete);
		waitFor(() -> position() == 61);
		VendorServer.Car car = account.cars.get(0);
		assertEquals(LANGYI_2015, car.carModelId);
		assertEquals("京A12345", car.carCode);
		UserCar local = CarDao.getFirstUserCar();
		assertEquals(LANGYI_2015, local.carGenerationId);
		assertEquals("京A12345", local.licensePlate);
	}
}
