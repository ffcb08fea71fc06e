package com.ellaza.android.obd.view.upkeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.view.binding.SignedIn;
import com.ellaza.obd.R;
import com.ellaza.stub.server.VendorServer;
import com.umeng.fb.FeedbackAgent;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Maintenance on the main page and pages 9, 25 and 58: the engine's estimate from the car's
 * mileage and dates and the vendor's plan (a service every 5000 km or 6 months).
 */
@RunWith(RobolectricTestRunner.class)
public class UpkeepPagesTest extends SignedIn {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final long TODAY = System.currentTimeMillis() / DAY * DAY;

	/** What the main page showed of the maintenance state. */
	private String mainPageState;

	/** Logs in with the car driven `driven` km, 2000 of them in the 30 days since its last service; on to page 9 from the main page. */
	private VendorServer.Car openUpkeep(int driven) {
		VendorServer.Car car = account.cars.get(0);
		car.carModelId = "52d3e9d10a36483d2ceebbbc";
		car.driveringLength = driven;
		car.maintainLength = 10000;
		car.maintainTime = TODAY - 30 * DAY;
		car.buyTime = TODAY - 400 * DAY;
		logIn();
		mainPageState = text(R.id.tv_upkeep_state);
		click(R.id.ll_car_maintain);
		// the mileage is not confirmed yet, so the page to revise the last service comes first
		assertEquals(25, position());
		click(R.id.bt_commit);
		waitFor(() -> position() == 9);
		return car;
	}

	/** Picks the date on the date row's picker, as the user does. */
	private void pickDate(int row, long utcDay) {
		click(row);
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(utcDay);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(100);
	}

	// ---- jobs ----

	@Test
	public void seeTheNextServiceDueFromTheCarsMileage() {
		openUpkeep(12000);
		assertEquals("3000km", mainPageState);
		// 3000 km to go at 2000 km a month: sooner than the 6 months, so it is due by mileage
		assertEquals("3000", text(R.id.tv_kilometer));
		assertEquals("km", text(R.id.tv_unit));
		assertTrue(((RadioButton) view(R.id.rb_byMileage)).isChecked());
		// the third service: oil and oil filter
		assertTrue(text(R.id.tv_cost), text(R.id.tv_cost).matches("\\D*2\\D*350\\.0\\D*"));
	}

	@Test
	public void reviseTheLastServiceAndSeeTheStateChange() {
		VendorServer.Car car = openUpkeep(12000);
		click(R.id.tv_revise);
		assertEquals(25, position());
		assertEquals("10000", text(R.id.et_upkeep));
		type(R.id.et_upkeep, "12000");
		pickDate(R.id.line_upkeeptime, TODAY);
		click(R.id.bt_commit);
		waitFor(() -> position() == 9);

		assertEquals(activity.getString(R.string.carinfo_writedatabase_succ), toast());
		assertEquals(12000, car.maintainLength, 0);
		assertEquals(TODAY, car.maintainTime);
		// nothing driven since the service: due by time, in 6 months
		Calendar due = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		due.setTimeInMillis(TODAY);
		due.add(Calendar.MONTH, 6);
		assertEquals(activity.getString(R.string.nextupkeep_date) + due.get(Calendar.YEAR) + "-"
				+ (due.get(Calendar.MONTH) + 1) + "-" + due.get(Calendar.DAY_OF_MONTH), text(R.id.tv_time));
		assertEquals(activity.getString(R.string.tian), text(R.id.tv_unit));
		assertTrue(((RadioButton) view(R.id.rb_byTime)).isChecked());
	}

	@Test
	public void submitMaintenanceFeedback() {
		openUpkeep(12000);
		click(R.id.iv_gosubmitupkeepinfo);
		assertEquals(58, position());
		((RadioButton) view(R.id.radiobutton5)).setChecked(true);
		type(R.id.edit_text, "no tyre rotation listed");
		click(R.id.btn_save_error);

		assertEquals(activity.getString(R.string.submi_succ), toast());
		assertEquals(9, position());
		List<com.umeng.fb.model.Reply> replies = new FeedbackAgent(activity).getDefaultConversation().getReplyList();
		assertTrue(replies.get(replies.size() - 1).content.startsWith("no tyre rotation listed ("));
	}

	// ---- rules and error paths ----

	@Test
	public void reviseValuesOutOfBoundsGetThePagesMessages() {
		VendorServer.Car car = openUpkeep(12000);
		click(R.id.tv_revise);
		String[][] cases = { { "200001", "200001", "已保养总里程不能大于20万公里" },
				{ "12000", "12001", "已保养总里程不能大于已行驶的总里程" }, { "12000.5", "0", "已行驶里程格式不正确" },
				{ "-1", "0", "已行驶里程必须大于0" } };
		for (String[] c : cases) {
			type(R.id.et_tripLength, c[0]);
			type(R.id.et_upkeep, c[1]);
			click(R.id.bt_commit);
			assertEquals(c[2], toast());
		}
		type(R.id.et_tripLength, "12000");
		pickDate(R.id.line_upkeeptime, TODAY + DAY);
		click(R.id.bt_commit);
		assertEquals("上次保养时间不能大于今天", toast());
		pickDate(R.id.line_upkeeptime, TODAY - 401 * DAY);
		click(R.id.bt_commit);
		assertEquals("上次保养时间不能小于购车时间", toast());

		assertEquals(25, position());
		assertEquals(10000, car.maintainLength, 0);
	}

	@Test
	public void anOverdueCarShowsHowFarItIsOverdue() {
		openUpkeep(16000);
		assertEquals(activity.getString(R.string.OverdueMileage), text(R.id.tv_last));
		assertEquals("1000", text(R.id.tv_kilometer));
		assertEquals(View.VISIBLE, view(R.id.btu_alreadyupkeep).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.tv_noinfo).getVisibility());
		assertEquals(activity.getString(R.string.noinfo) + "1" + activity.getString(R.string.noinfo2), text(R.id.tv_noinfo));
	}
}
