/*
 * Lets the user correct a car's purchase date, last maintenance date, total mileage and mileage at
 * last maintenance, then sends them to be saved. When the page is attached, it fills the fields
 * from the first locally stored car and disables fields that the maintenance parameters flag as
 * fixed. Date rows open pickers whose listeners write "year-month-day" text back into the labels,
 * and the same text is later parsed by the commit check. The commit path validates every field in
 * a fixed order, builds a key/value map and passes it to CarRepository. Results that arrive
 * through setUserCar hide the progress dialog and show alerts or move to the upkeep page.
 */
package com.ellaza.android.obd.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.framework.base.RespoCallback;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.DateTimeUtil;
import com.ellaza.android.obd.view.car.repo.CarRepository;
import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.MaintenanceParameters;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.Util;
import com.ellaza.obd.car.CarDao;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;

public class UpkeepRevisePage extends BasePage implements View.OnClickListener {
	private EditText		et_tripLength;
	private EditText		et_upkeep;
	private Button			bt_commit;
	private TextView		tv_buycartime;
	private TextView		tv_upkeeptime;
	private LinearLayout	line_buycar;
	private LinearLayout	line_upkeeptime;

	/**
	 * Bound to the looper of the thread that builds the page. Message 0 hides the progress dialog,
	 * so each setUserCar branch can hide it just by posting an empty message.
	 */
	Handler					mHandler		= new Handler() {

												public void handleMessage(Message msg) {

													switch (msg.what) {
														case 0:
															getActivityInterface().hideProgressDialog();
															break;

														default:
															break;
													}
												}
											};

	/**
	 * Id of the first local car, set in initMaintenanceParameters and sent with the save request;
	 * it stays null if no local car exists.
	 */
	private String			carid;

	private boolean			isFinishedInit	= false;

	private Calendar		mCalendar;

	/**
	 * Flag received in onAttachedToWindow and passed to showPrevious, so going back returns to the
	 * page this one was opened from.
	 */
	private int				mFromViewFlag;
	private View			mRootview;

	/**
	 * Keeps the maintenance date from falling before the purchase date, the same rule the commit
	 * check enforces. If the maintenance label is still unset, it takes the purchase text. If the
	 * maintenance date is earlier, it is raised to match. For example, a purchase of year-5-1 with
	 * a maintenance of year-3-1 sets maintenance to year-5-1.
	 */
	private DatePickerDialog.OnDateSetListener	mBuyDateListener= new DatePickerDialog.OnDateSetListener() {
													public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
														// The picker's month is zero-based, so 1 is added.
														// No zero padding is used, so March 5 becomes
														// "-3-5", a form parseFromDate must accept.
														String buycartimeStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
														tv_buycartime.setText(buycartimeStr);
														if (upkeepTimeIsEmtpy()) {
															tv_upkeeptime.setText(buycartimeStr);
														} else {
															DateTime purchaseDate = null;
															try {
																purchaseDate = DateTimeUtil.parseFromDate(buycartimeStr);
															} catch (ParseException e) {
																e.printStackTrace();
																// A text that cannot be parsed leaves the
																// maintenance label unchanged.
																return;
															}
															DateTime lastMaintenanceDate = null;
															try {
																lastMaintenanceDate = DateTimeUtil.parseFromDate(tv_upkeeptime.getText().toString());
															} catch (ParseException e) {
																e.printStackTrace();
																return;
															}
															long long4purchaseDate = DateTimeUtil.toLong(purchaseDate);
															long long4lastupkeep = DateTimeUtil.toLong(lastMaintenanceDate);
															if (long4lastupkeep < long4purchaseDate) {
																tv_upkeeptime.setText(buycartimeStr);
															}
														}
													}
												};

	private DatePickerDialog.OnDateSetListener	mUpKeepDateListener	= new DatePickerDialog.OnDateSetListener() {
														public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
															tv_upkeeptime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
														}
													};

	/**
	 * Overrides onStop with an empty body, so DatePickerDialog's own onStop does not run when the
	 * dialog stops.
	 */
	private class MyDatePickerDialog extends DatePickerDialog {
		public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		protected void onStop() {

		};
	}

	public UpkeepRevisePage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		setTitleViewOnClickListener(R.id.iv_back, this);
		this.mRootview = rootview;
		this.mCalendar = Calendar.getInstance();
		// Views must be bound here, before onAttachedToWindow fills them from stored data.
		initView();
	}

	private void initView() {
		line_buycar = (LinearLayout) mRootview.findViewById(R.id.line_buycar);
		line_upkeeptime = (LinearLayout) mRootview.findViewById(R.id.line_upkeeptime);
		tv_buycartime = (TextView) mRootview.findViewById(R.id.tv_buycartime);
		tv_upkeeptime = (TextView) mRootview.findViewById(R.id.tv_upkeeptime);
		et_tripLength = (EditText) mRootview.findViewById(R.id.et_tripLength);
		et_upkeep = (EditText) mRootview.findViewById(R.id.et_upkeep);
		bt_commit = (Button) mRootview.findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);
		line_buycar.setOnClickListener(this);
		line_upkeeptime.setOnClickListener(this);
		// Defaults of "0" and the "not set" text stay visible until showLastInfo replaces them.
		et_tripLength.setText("0");
		et_upkeep.setText("0");
		tv_buycartime.setText(R.string.isnotset);
		tv_upkeeptime.setText(R.string.isnotset);
		moveEdittextCurror2End();
	}

	@Override
	public void onAttachedToWindow(int flag, int position) {
		initMaintenanceParameters();
		mFromViewFlag = flag;
	}

	private void initMaintenanceParameters() {
		MaintenanceParameters carMaintenanceParameters = Manager.getInstance().getCarMaintenanceParameters();
		if (carMaintenanceParameters != null) {
			// A flag of exactly 1 locks the matching input: total mileage, last maintenance
			// mileage, or the maintenance date row.
			if (1 == carMaintenanceParameters.totalflag)
				et_tripLength.setEnabled(false);
			if (1 == carMaintenanceParameters.lastMileageflag)
				et_upkeep.setEnabled(false);
			if (1 == carMaintenanceParameters.lastDateflag)
				line_upkeeptime.setClickable(false);
		}
		LocalUserCarResult localUserCar = CarDao.queryLocalUserCar();
		// Only the first stored car is used. With an empty array, the fields keep their defaults
		// and carid is not set.
		UserCar[] userCars = localUserCar.userCars;
		if (userCars.length > 0) {
			carid = localUserCar.userCars[0].carId;
			showLastInfo(localUserCar.userCars[0]);
		} else {
			showAlert(R.string.pleaseloginagain);
		}
	}

	private void showLastInfo(UserCar userCar) {
		if (userCar.purchaseDate.isValid()) {
			// Written as unpadded year-month-day so the commit parser and the picker split on "-"
			// read it back.
			tv_buycartime.setText((int) userCar.purchaseDate.year + "-" + (int) userCar.purchaseDate.month + "-" + (int) userCar.purchaseDate.day);
		} else {
			tv_buycartime.setText(R.string.isnotset);
		}
		if (userCar.lastMaintenanceDate.isValid()) {
			tv_upkeeptime.setText((int) userCar.lastMaintenanceDate.year + "-" + (int) userCar.lastMaintenanceDate.month + "-" + (int) userCar.lastMaintenanceDate.day);
		} else {
			tv_upkeeptime.setText(R.string.isnotset);
		}
		// The stored mileage is divided by 1000 with integer division, so 12345 shows as "12".
		et_tripLength.setText("" + userCar.totalMileage / 1000);
		et_upkeep.setText("" + userCar.lastMaintenanceMileage / 1000);
		moveEdittextCurror2End();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed. Other keys return false so they can be handled elsewhere.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		goBack();
		return true;
	}

	private void goBack() {
		showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onAnimationEnd(Animation animation, int fromFlag) {
		if (!isFinishedInit) {
			isFinishedInit = true;
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_UPKEEP_REVISE;
	}

	@Override
	public void setUserCar(int event, Object data) {
		switch (event) {
			case 24:
				mHandler.sendEmptyMessage(0);
				Manager.getInstance().doCarMileageRegulating();
				showAlert(R.string.carinfo_writedatabase_succ);
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_UPKEEP, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
				break;
			case 25:
				mHandler.sendEmptyMessage(0);
				showAlert(R.string.carinfo_writedatabase_failed);
				break;
			case 26:
				mHandler.sendEmptyMessage(0);
				MobclickAgentEx.onEvent(getContext(), "upkeep_event", "校正里程保存成功");
				break;
			case 27:
				MobclickAgentEx.onEvent(getContext(), "upkeep_event", "校正里程保存失败");
				mHandler.sendEmptyMessage(0);
				// The cast assumes event 27 always carries an Integer, and unboxing it in the
				// switch needs that value to be non-null.
				Integer error = (Integer) data;
				switch (error) {
					case 20:
						showAlert(R.string.maintenanceParameterError);
						break;
					default:
						showAlert(R.string.carinfouploadfailed);
						break;
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.iv_back:
				goBack();
				break;
			case R.id.bt_commit:
				onButtonCommitClick();
				break;
			case R.id.line_buycar:
				String str = tv_buycartime.getText().toString();
				if (!buycarTimeIsEmtpy()) {
					// Reverses showLastInfo's format: "year-3-5" opens the picker at month index
					// 2, day 5. A label without three numeric parts would throw here.
					String[] time = str.split("-");
					int year = Integer.parseInt(time[0]);
					int monty = Integer.parseInt(time[1]) - 1;
					int date = Integer.parseInt(time[2]);
					new MyDatePickerDialog(getContext(), mBuyDateListener, year, monty, date).show();
				} else {
					// With no date set, the picker opens on the Calendar captured in the
					// constructor, not on the moment of the click.
					new MyDatePickerDialog(getContext(), mBuyDateListener, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
				}
				break;
			case R.id.line_upkeeptime:
				String str1 = tv_upkeeptime.getText().toString();
				if (!upkeepTimeIsEmtpy()) {
					String[] time = str1.split("-");
					int year = Integer.parseInt(time[0]);
					int monty = Integer.parseInt(time[1]) - 1;
					int date = Integer.parseInt(time[2]);
					new MyDatePickerDialog(getContext(), mUpKeepDateListener, year, monty, date).show();
				} else {
					new DatePickerDialog(getContext(), mUpKeepDateListener, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
				}
				break;
		}
	}

	private void onButtonCommitClick() {
		String buycartimeStr = tv_buycartime.getText().toString();
		String upkeeptimeStr = tv_upkeeptime.getText().toString();
		String totalTripStr = et_tripLength.getText().toString();
		String upkeepTipStr = et_upkeep.getText().toString();
		// Checks run in a fixed order and stop at the first failure, each with its own alert. The
		// order is: empty mileages, then each date being set and parseable, then mileage parsing
		// and ranges, then date ordering against today and each other.
		if (TextUtils.isEmpty(totalTripStr)) {
			showAlert("已行驶总里程不能为空");
			return;
		}
		if (TextUtils.isEmpty(upkeepTipStr)) {
			showAlert("已保养总里程不能为空");
			return;
		}
		if (getContext().getResources().getString(R.string.isnotset).equals(buycartimeStr)) {
			showAlert("购车时间不能为空");
			return;
		}
		DateTime purchaseDate = null;
		try {
			purchaseDate = DateTimeUtil.parseFromDate(buycartimeStr);
		} catch (ParseException e) {
			e.printStackTrace();
			showAlert("购车时间格式不正确");
			return;
		}
		if (getContext().getResources().getString(R.string.isnotset).equals(upkeeptimeStr)) {
			showAlert("上次保养时间不能为空");
			return;
		}
		DateTime lastMaintenanceDate = null;
		try {
			lastMaintenanceDate = DateTimeUtil.parseFromDate(upkeeptimeStr);
		} catch (ParseException e) {
			e.printStackTrace();
			showAlert("上次保养时间格式不正确");
			return;
		}
		int totalTrip = 0;
		try {
			totalTrip = Integer.parseInt(totalTripStr);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			showAlert("已行驶里程格式不正确");
			return;
		}
		if (totalTrip < 0) {
			showAlert("已行驶里程必须大于0");
			return;
		}
		int lastUpkeepTrip = 0;
		try {
			lastUpkeepTrip = Integer.parseInt(upkeepTipStr);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			showAlert("已保养总里程不正确");
			return;
		}
		if (lastUpkeepTrip < 0) {
			showAlert("已保养总里程必须大于0");
			return;
		}

		// The cap applies to total mileage. The following check then keeps maintenance mileage at
		// or below it, so both end up in the range 0 to 200000.
		if (totalTrip > 200000) {
			showAlert("已保养总里程不能大于20万公里");
			return;
		}
		if (lastUpkeepTrip > totalTrip) {
			showAlert("已保养总里程不能大于已行驶的总里程");
			return;
		}

		// Dates are compared as longs from DateTimeUtil.toLong. A purchase date after today, or a
		// maintenance date after today or before the purchase date, is rejected.
		long long4purchaseDate = DateTimeUtil.toLong(purchaseDate);
		long now = DateTimeUtil.toLong(DateTimeUtil.today());
		if (long4purchaseDate > now) {
			showAlert("购车时间不能大于今天");
			return;
		}

		long long4lastupkeep = DateTimeUtil.toLong(lastMaintenanceDate);
		if (long4lastupkeep > now) {
			showAlert("上次保养时间不能大于今天");
			return;
		}

		if (long4lastupkeep < long4purchaseDate) {
			showAlert("上次保养时间不能小于购车时间");
			return;
		}

		try {
			// The texts are parsed again after validation, so a NumberFormatException here would
			// only reach the catch below, which hides the dialog.
			final int totalMileage = Integer.valueOf(et_tripLength.getText().toString());
			final int lastMaintenanceMileage = Integer.valueOf(et_upkeep.getText().toString());
			HashMap<String, String> carInfos = new HashMap<String, String>();
			carInfos.put("drivering_length", totalMileage + "");
			carInfos.put("maintain_length", lastMaintenanceMileage + "");
			// Dates are sent as millisecond timestamps from Util.utcDateTimeToTimestampInMs, and
			// mileages are sent as the whole numbers typed.
			carInfos.put("buy_time", Util.utcDateTimeToTimestampInMs(purchaseDate) + "");
			carInfos.put("maintain_time", Util.utcDateTimeToTimestampInMs(lastMaintenanceDate) + "");
			CarRepository.saveCarInfo(carid, carInfos, new RespoCallback() {
				@Override
				public void onSuccess() {
					getActivityInterface().hideProgressDialog();
				}

				@Override
				public void onFailure(Exception e) {
					getActivityInterface().hideProgressDialog();
					showAlert("保存失败");
				}
			});
			// The dialog is shown once the request has been handed to CarRepository. Both
			// callbacks hide it, and only a failure shows an alert.
			getActivityInterface().showProgressDialog(R.string.text_loading_log_file);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			getActivityInterface().hideProgressDialog();
		}
	}

	/**
	 * Places the cursor after the text in both mileage fields, so typing appends rather than
	 * inserts at the start.
	 */
	private void moveEdittextCurror2End() {
		et_upkeep.setSelection(et_upkeep.getText().length());
		et_tripLength.setSelection(et_tripLength.getText().length());
	}

	/**
	 * A date counts as empty when its label still shows the localized "not set" resource text. Any
	 * other text, even if it cannot be parsed, counts as set.
	 */
	private boolean buycarTimeIsEmtpy() {
		String buycartimeStr = tv_buycartime.getText().toString();
		return getContext().getResources().getString(R.string.isnotset).equals(buycartimeStr);
	}

	private boolean upkeepTimeIsEmtpy() {
		String upkeeptimeStr = tv_upkeeptime.getText().toString();
		return getContext().getResources().getString(R.string.isnotset).equals(upkeeptimeStr);
	}

}
