/*
 * Shows a live trip detail screen as a list of labelled readings (trip time, distances, speeds,
 * rpm, fuel, temperature, voltage, speed-band times and driving-event counts) built from
 * RealTimeData updates. The constructor builds the views in initView, seeds the list with zero
 * placeholders from getData, and starts a Timer that repeats a hint toast. dataUpdateCallback
 * posts each update to mHandler, which clears and refills the shared list, appends extra command
 * results from Manager and pushes the rows into MyAdapter. The bottom radio buttons and a
 * rightward fling switch to other pages, each first cancelling the toast timer and setting
 * OBDBusiness mode to 0. The Back key and the stop button open a confirm dialog that stops the
 * trip.
 */
package com.ellaza.android.obd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.NaiController;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.framework.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.OBDBusiness;
import com.ellaza.android.obd.util.DecFormatUtil;
import com.ellaza.android.obd.util.TimeFormatUtil;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.obd.CommandItemDesc;
import com.ellaza.obd.CommandResultDesc;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.RealTimeData;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 详细视图
 */
public class DetailedListPage extends BasePage implements View.OnClickListener,
		View.OnTouchListener, GestureDetector.OnGestureListener, AdapterView.OnItemClickListener {
	/**
	 * Message.what value sent by dataUpdateCallback and the only case handled in
	 * mHandler.handleMessage.
	 */
	private static final int HANDLER_DATA = 4;
	/** 监听左右滑动动作 */
	private GestureDetector mGestureDetector;

	/**
	 * Row model: each entry is an Object[] of {label String, value}, where the value is either a
	 * Spannable from getSpannableObj or the noRead instance itself; it is cleared and refilled on
	 * every update.
	 */
	private ListView lv_detailed;
	private List<Object[]> list;
	/** 停止 */
	private Button bt_stop;
	/**
	 * Command descriptions from Manager, looked up by CommandResultDesc.index to label the extra
	 * rows in updateAdditationalRealTimeData.
	 */
	private CommandItemDesc[] mCommandTable = null;
	private RadioButton rb_con3, rb_con4;
	/**
	 * Placeholder for missing values; the adapter recognises it by reference, so rows must hold
	 * this same instance and not a copy of the text.
	 */
	private String noRead = "";
	/**
	 * Repeats the hint toast; once time_cancel has cancelled it, a Timer cannot take new tasks, so
	 * the hint does not come back on this instance.
	 */
	private Timer timer;
	/**
	 * Static, so the count is shared by every instance of the page; it is reset to 0 when the
	 * schedule ends or is cancelled.
	 */
	private static int times = 0; // 提示已显示次数

	private MyAdapter mAdapter;
	/**
	 * tve shows the trip distance, tve_time the trip time as HH:mm, tv_trip_stat the connection
	 * state text.
	 */
	private TextView tve, tve_time, tv_trip_stat;
	private RadioGroup rg_buttom;
	private View mView;

	/**
	 * mView is assigned before initView because initView attaches the touch listener to it; the
	 * loading dialog shown here is hidden by dataUpdateCallback once data arrives.
	 */
	public DetailedListPage(Context context, View view, ActivityInterface aif,
			BasePage.PageOrientationType orientationType) {
		super(context, view, aif, orientationType);
		mView = view;
		noRead =getContext().getResources().getString(R.string.txt_str_not_read);
		initView(view);
		getActivityInterface().showProgressDialog(R.string.text_loading, false);
		NaiController.getInstance(getContext()).startELectronicLisener();
		MobclickAgentEx.onEvent(getContext(), "page_event", "仪表-详细模式");
	}

	@Override
	public int getMyViewPosition() {
		return com.ellaza.android.obd.Configs.VIEW_POSITION_DETAILED_LIST;
	}

	private int mFromViewFlag = 1;

	@Override
	public void onAttachedToWindow(int from, int to) {
		mFromViewFlag = from;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Re-checks the detail tab each time the page is shown, and hides the tire-pressure tab unless
	 * the device supports TPMS or is the demo device.
	 */
	@Override
	public void onAttachedForUmeng(int from, int to) {
		super.onAttachedForUmeng(from, to);
		if (rg_buttom != null) {
			rg_buttom.check(R.id.iv_icon3);
		}

		if (!Manager.getInstance().IsSupportTPMS()&&Manager.getInstance().getDeviceType()!=Manager.DeviceType.demoDevice) {
			if (rb_con4 != null) {
				rb_con4.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * Wires every view and listener, then fills the adapter with placeholder rows and starts the
	 * toast schedule; tv_trip_stat must be found before getConnectType runs.
	 */
	private void initView(View view) {
		// When Manager reports mode 0, this page switches OBDBusiness into mode 1; every
		// navigation away sets it back to 0.
		if (Manager.getInstance().getMode() == 0) {
			OBDBusiness.getInstance().setMode(1);
		}
		mCommandTable = Manager.getInstance().getCommandTable();
		View includeView = view.findViewById(R.id.id_include);
		tve = (TextView) includeView.findViewById(R.id.tv_tripLength);
		tve_time = (TextView) includeView.findViewById(R.id.tve_time);
		tv_trip_stat = (TextView) includeView.findViewById(R.id.tv_trip_stat);
		rg_buttom = (RadioGroup) includeView.findViewById(R.id.rg_buttom);
		// The detail tab is checked before the change listener is attached, so this initial check
		// does not fire a page switch.
		rg_buttom.check(R.id.iv_icon3);
		rg_buttom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// iv_icon3 is this page, so selecting it falls through every branch and does
				// nothing.
				if (checkedId == R.id.iv_icon1) {
					goDashBoardPage();
				} else if (checkedId == R.id.iv_icon2) {
					goHUDPage();
				}else if(checkedId==R.id.iv_icon4){
					goTirePressurePage();
				}
			}
		});
		rb_con3 = (RadioButton) includeView.findViewById(R.id.iv_icon3);
		rb_con4 = (RadioButton) includeView.findViewById(R.id.iv_icon4);
		if (!Manager.getInstance().IsSupportTPMS()&&Manager.getInstance().getDeviceType()!=Manager.DeviceType.demoDevice) {
			if (rb_con4 != null) {
				rb_con4.setVisibility(View.GONE);
			}
		}

		getConnectType();
		mGestureDetector = new GestureDetector(getContext(), this);
		// Both the root view and the list feed the gesture detector, so a fling over the list is
		// still seen; onTouch returns false, which leaves normal scrolling intact.
		mView.setOnTouchListener(this);

		lv_detailed = (ListView) view.findViewById(R.id.lv_detailed);
		lv_detailed.setOnItemClickListener(this);
		lv_detailed.setOnTouchListener(this);
		list = new ArrayList<Object[]>();
		// The adapter starts empty and receives the placeholder rows from getData further down.
		mAdapter = new MyAdapter(getContext(), new ArrayList<Object[]>());
		lv_detailed.setAdapter(mAdapter);
		bt_stop = (Button) includeView.findViewById(R.id.bt_stop);
		bt_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm dialog for stopping the trip; the Back key path in onKeyDown builds the
				// same dialog.
				final Dialog mDialog = new Dialog(getContext(), R.style.Dialog);
				mDialog.setContentView(R.layout.layout_stop_trip);
				mDialog.setCanceledOnTouchOutside(false);
				TextView tv_yes = (TextView) mDialog.findViewById(R.id.tv_yes);
				tv_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When the state is 5 (the value getConnectType labels as connected and
						// driving), no jump to the main page is requested; the trip is stopped and
						// the mode reset in every case.
						if (5 != Manager.getInstance().getState()) {
							getActivityInterface().showJumpPrevious(
									getMyViewPosition(), com.ellaza.android.obd.Configs.VIEW_POSITION_MAIN,
									MAnimation.push_left_in,
									MAnimation.push_left_out);
						}
						Manager.getInstance().stopTrip(false);
						OBDBusiness.getInstance().setMode(0);
						mDialog.cancel();
					}
				});
				TextView tv_no = (TextView) mDialog.findViewById(R.id.tv_no);
				tv_no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
				mDialog.show();
			}
		});
		list = getData();
		mAdapter.setList(list);
		mAdapter.notifyDataSetChanged();
		// The Timer must exist before execToast, which schedules on it.
		timer = new Timer();
		Toast tost = Toast.makeText(getContext(), R.string.text_toast,
				Toast.LENGTH_LONG);
		execToast(tost);
	}

	/**
	 * 每隔2秒显示一次提示，最多5次
	 */
	private void execToast(final Toast toast) {
		// First run after 200 ms, then every 2000 ms: runs 1 to 5 (at 0.2, 2.2, 4.2, 6.2 and 8.2
		// s) show the toast, and run 6 at 10.2 s resets the count and cancels the timer.
		// Exceptions from show() are caught and ignored, so the schedule keeps going.
		timer.schedule(new TimerTask() {
			public void run() {
				try {
					times++;
					if (times <= 5) {
						toast.show();
					} else {
						times = 0;
						time_cancel();
					}
				} catch (Exception e) {
				}

			}
		}, 200, 2000);
	}

	/**
	 * Called from every page switch as well as from the task itself; calling Timer.cancel more
	 * than once has no further effect.
	 */
	private void time_cancel() {
		timer.cancel();
		times = 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hands each event to the detector so onFling can react; returning false leaves the event
		// to the view's own handling.
		mGestureDetector.onTouchEvent(event);
		return false;
	}

	// 抬头显示
	private void goHUDPage() {
		time_cancel();
		OBDBusiness.getInstance().setMode(0);
		if (getActivityInterface().getPageObjByPos(com.ellaza.android.obd.Configs.VIEW_POSITION_HUD2) != null) {
			getActivityInterface().showPrevious(com.ellaza.android.obd.Configs.VIEW_POSITION_HUD2,
					MAnimation.push_right_in, MAnimation.push_right_out);
		} else {
			getActivityInterface().showPage(getMyViewPosition(),
					com.ellaza.android.obd.Configs.VIEW_POSITION_HUD2, com.ellaza.android.obd.Configs.VIEW_FLAG_NONE, null, com.ellaza.android.obd.Configs.VIEW_POSITION_NONE,
					MAnimation.push_right_in, MAnimation.push_right_out);
		}

	}

	/**
	 * Same pattern as the tire-pressure switch: reuse an existing dashboard page via
	 * showJumpPrevious, otherwise create one via showPage.
	 */
	private void goDashBoardPage() {
		time_cancel();
		Configs.tirePressureEntry = 1;
		OBDBusiness.getInstance().setMode(0);
		if (getActivityInterface().getPageObjByPos(com.ellaza.android.obd.Configs.VIEW_POSITION_DASHBOARD) != null) {
			getActivityInterface().showJumpPrevious(getMyViewPosition(),
					com.ellaza.android.obd.Configs.VIEW_POSITION_DASHBOARD, MAnimation.push_right_in,
					MAnimation.push_right_out);
		} else {
			getActivityInterface().showPage(getMyViewPosition(),
					com.ellaza.android.obd.Configs.VIEW_POSITION_DASHBOARD, com.ellaza.android.obd.Configs.VIEW_FLAG_NONE, null, com.ellaza.android.obd.Configs.VIEW_POSITION_NONE,
					MAnimation.push_right_in, MAnimation.push_right_out);
		}
	}
	
	//胎压页
	private void goTirePressurePage(){
		time_cancel();
		Configs.tirePressureEntry = 1;
		OBDBusiness.getInstance().setMode(0);
		if (getActivityInterface().getPageObjByPos(com.ellaza.android.obd.Configs.View_POSITION_TIRE_PRESSURE) != null) {
			getActivityInterface().showJumpPrevious(getMyViewPosition(),
					com.ellaza.android.obd.Configs.View_POSITION_TIRE_PRESSURE, MAnimation.push_right_in,
					MAnimation.push_right_out);
		} else {
			getActivityInterface().showPage(getMyViewPosition(),
					com.ellaza.android.obd.Configs.View_POSITION_TIRE_PRESSURE, com.ellaza.android.obd.Configs.VIEW_FLAG_NONE, null, com.ellaza.android.obd.Configs.VIEW_POSITION_NONE,
					MAnimation.push_right_in, MAnimation.push_right_out);
		}
		
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Consumes the fling only when it moves right and its horizontal distance exceeds its vertical
	 * drift. From (100,200) to (300,260) gives dx 200 and |dy| 60, so it opens the HUD; from
	 * (100,200) to (300,450) gives |dy| 250, so it is ignored. Both events are null-checked first.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean isConsumed = false;
		if (e1 != null && e2 != null && e2.getX() - e1.getX() > 0
				&& Math.abs(e1.getY() - e2.getY()) < e2.getX() - e1.getX()) {

			goHUDPage();
			isConsumed = true;
		}
		return isConsumed;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Appends one row per extra result after the fixed rows, labelled from mCommandTable at the
	 * result's index, so each index must be within that table. An empty result becomes noRead.
	 * Then refreshes the adapter.
	 */
	private void updateAdditationalRealTimeData(CommandResultDesc[] mCRD) {
		for (int i = 0, len = mCRD.length; i < len; i++) {
			String str1 = mCommandTable[mCRD[i].index].description;
			String str2 = mCRD[i].result;
			if (!TextUtils.isEmpty(str2)) {
				list.add(new Object[] { str1, getSpannableObj(str2, "") });
			} else {
				list.add(new Object[] { str1, noRead });
			}
		}
		mAdapter.setList(list);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Back shows the stop-trip confirm dialog and returns true so the key is consumed; every other
	 * key goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		final Dialog mDialog = new Dialog(getContext(), R.style.Dialog);
		mDialog.setContentView(R.layout.layout_stop_trip);
		mDialog.setCanceledOnTouchOutside(false);
		TextView tv_yes = (TextView) mDialog.findViewById(R.id.tv_yes);
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (5 != Manager.getInstance().getState()) {
					getActivityInterface().showJumpPrevious(
							getMyViewPosition(),
							com.ellaza.android.obd.Configs.VIEW_POSITION_MAIN,
							MAnimation.push_left_in,
							MAnimation.push_left_out);
				}
				Manager.getInstance().stopTrip(false);
				OBDBusiness.getInstance().setMode(0);
				mDialog.cancel();
			}
		});
		TextView tv_no = (TextView) mDialog.findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
		return true;
	}

	/**
	 * Passes the data to mHandler so the list and the views are changed in handleMessage on the
	 * handler's thread rather than in the caller.
	 */
	@Override
	public void dataUpdateCallback(RealTimeData realTime) {
		Message message = new Message();
		message.what = HANDLER_DATA;
		message.obj = realTime;
		mHandler.sendMessage(message);
		// Runs on every update; the first call hides the loading dialog shown by the constructor.
		getActivityInterface().hideProgressDialog();
	}

	/**
	 * Bound to the thread that created the page. Rebuilds the rows in the same order as getData,
	 * except that the drive-cost row is added only when IS_OVERSEAS_EDITION is false.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_DATA:
				list.clear();
				RealTimeData realTime = (RealTimeData) msg.obj;

				// With the GMT time zone, a millisecond count formats as elapsed clock time:
				// 3725000 ms gives "01:02:05". HH is hour-of-day, so 90000000 ms (25 h) shows as
				// "01:00:00".
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss",
						Locale.getDefault());
				formatter.setTimeZone(TimeZone.getTimeZone("GMT-0"));
				// This local String named timer hides the Timer field within this method.
				String timer = formatter.format(realTime.tripTime);
				String s = getContext().getResources().getString(R.string.txt_str_trip_time);
				if (!TextUtils.isEmpty(timer)) {
					list.add(new Object[] { s, getSpannableObj(timer, "") });
				} else {
					list.add(new Object[] { s, noRead });
				}
				// The header uses TimeFormatUtil.formatHHmm, while the list row uses the HH:mm:ss
				// formatter.
				if (tve_time != null) {
					tve_time.setText(TimeFormatUtil
							.formatHHmm(realTime.tripTime));
				}
				// The raw trip length is divided by 1000 for the km row.
				float tripLength = realTime.tripLength / 1000.0F;
				String strTripLength = DecFormatUtil.format2dot1(tripLength);
				String s1 = getContext().getResources().getString(R.string.txt_str_trip_mileage);
				if (!TextUtils.isEmpty(strTripLength)) {
					list.add(new Object[] { s1,
							getSpannableObj(strTripLength, "km") });
				} else {
					list.add(new Object[] { s1, noRead });
				}

				if (tve != null) {
					// Below 100 after dividing by 1000, the header shows the format2dot1 text
					// parsed back through Float.parseFloat; from 100 on it shows tripLength / 1000
					// directly.
					if (realTime.tripLength / 1000 < 100) {
						tve.setText(""
								+ Float.parseFloat(DecFormatUtil
										.format2dot1(realTime.tripLength
												/ 1000.0F)));
					} else {
						tve.setText(""
								+ realTime.tripLength
								/ 1000);
					}
				}
				String totalMileage = DecFormatUtil.format2dot1(realTime.totalMileage /
						1000.0F);
				String s2 = getContext().getResources().getString(R.string.txt_str_trip_all);
				if (!TextUtils.isEmpty(totalMileage)) {
					list.add(new Object[] { s2,
							getSpannableObj(totalMileage, "km") });
				} else {
					list.add(new Object[] { s2, noRead });
				}

				// The current speed passes through UtilTools.getCheckSpeed before display, unlike
				// averageSpeed.
				String speed = String.valueOf(UtilTools.getCheckSpeed(realTime.speed));
				String s3 = getContext().getResources().getString(R.string.txt_str_trip_speed);
				if (!TextUtils.isEmpty(speed)) {
					list.add(new Object[] { s3,
							getSpannableObj(speed, "km/h") });
				} else {
					list.add(new Object[] { s3, noRead });
				}

				String averageSpeed = String.valueOf(realTime.averageSpeed);
				String s4 = getContext().getResources().getString(R.string.txt_str_average_speed);
				if (!TextUtils.isEmpty(averageSpeed)) {
					list.add(new Object[] { s4,
							getSpannableObj(averageSpeed, "km/h") });
				} else {
					list.add(new Object[] { s4, noRead });
				}

				String rpm = String.valueOf(realTime.rpm);
				String s5 = getContext().getResources().getString(R.string.txt_str_rpm_much);
				if (!TextUtils.isEmpty(rpm)) {
					list.add(new Object[] { s5, getSpannableObj(rpm, "r/min") });
				} else {
					list.add(new Object[] { s5, noRead });
				}

				String gasConsum = DecFormatUtil.format2dot1(realTime.gasConsum);
				String s6 = getContext().getResources().getString(R.string.txt_str_gasconsum);
				if (!TextUtils.isEmpty(gasConsum)) {
					list.add(new Object[] { s6,
							getSpannableObj(gasConsum, "L/100km") });
				} else {
					list.add(new Object[] { s6, noRead });
				}
				
				// A second fuel row reuses the s6 label with an L/h unit, matching the two fuel
				// rows in getData.
				String gasConsumInLPerHour = DecFormatUtil.format2dot1(realTime.gasConsumInLPerHour);
				if (!TextUtils.isEmpty(gasConsumInLPerHour)) {
					list.add(new Object[] { s6,
							getSpannableObj(gasConsumInLPerHour, "L/h") });
				} else {
					list.add(new Object[] { s6, noRead });
				}
				String averageGasConsum = DecFormatUtil.format2dot1(realTime.averageGasConsum);
				String s7 = getContext().getResources().getString(R.string.txt_str_average_gas_consum);
				if (!TextUtils.isEmpty(averageGasConsum)) {
					list.add(new Object[] { s7,
							getSpannableObj(averageGasConsum, "L/100km") });
				} else {
					list.add(new Object[] { s7, noRead });
				}

				if (!CompiledConfigs.IS_OVERSEAS_EDITION) {
					String driveCost = DecFormatUtil.format2dot1(realTime.driveCost);
					String s8 = getContext().getResources().getString(R.string.txt_str_drive_cost);
					String money = getContext().getResources().getString(R.string.txt_str_money);
					if (!TextUtils.isEmpty(driveCost)) {
						list.add(new Object[] { s8,
								getSpannableObj(driveCost, money) });
					} else {
						list.add(new Object[] { s8, noRead });
					}
				}

				String engineCoolantTemperature = String.valueOf(realTime.engineCoolantTemperature);
				String s9 = getContext().getResources().getString(R.string.txt_str_engine_coolant_temperature);
				String s9_temperature = getContext().getResources().getString(R.string.txt_str_temperature);
				if (!TextUtils.isEmpty(engineCoolantTemperature)) {
					list.add(new Object[] { s9,
							getSpannableObj(engineCoolantTemperature, s9_temperature) });
				} else {
					list.add(new Object[] { s9, noRead });
				}

				String voltage = String.valueOf(realTime.voltage);
				String s10 = getContext().getResources().getString(R.string.txt_str_control_voltage);
				if (!TextUtils.isEmpty(voltage)) {
					list.add(new Object[] { s10,
							getSpannableObj(voltage, "V") });
				} else {
					list.add(new Object[] { s10, noRead });
				}

				String totalGasConsum = DecFormatUtil.format2dot1(realTime.totalGasConsum);
				String s11 = getContext().getResources().getString(R.string.txt_str_total_gas_consum);
				if (!TextUtils.isEmpty(totalGasConsum)) {
					list.add(new Object[] { s11,
							getSpannableObj(totalGasConsum, "L") });
				} else {
					list.add(new Object[] { s11, noRead });
				}

				// The four speed-band rows reuse the same formatter and local timer string, and
				// differ only in the label suffix.
				timer = formatter.format(realTime.timeOfSpeed1);
				String s12_speed = getContext().getResources().getString(R.string.txt_str_speed);
				if (!TextUtils.isEmpty(timer)) {
					list.add(new Object[] { s12_speed + "(0-60)km", getSpannableObj(timer, "") });
				} else {
					list.add(new Object[] { s12_speed+ "(0-60)km", noRead });
				}
				timer = formatter.format(realTime.timeOfSpeed2);
				if (!TextUtils.isEmpty(timer)) {
					list.add(new Object[] { s12_speed + "(60-90)km",
							getSpannableObj(timer, "") });
				} else {
					list.add(new Object[] { s12_speed+ "(60-90)km", noRead });
				}
				timer = formatter.format(realTime.timeOfSpeed3);
				if (!TextUtils.isEmpty(timer)) {
					list.add(new Object[] { s12_speed + "(90-120)km",
							getSpannableObj(timer, "") });
				} else {
					list.add(new Object[] { s12_speed+ "(90-120)km", noRead });
				}
				timer = formatter.format(realTime.timeOfSpeed4);
				if (!TextUtils.isEmpty(timer)) {
					list.add(new Object[] { s12_speed + ">120km",
							getSpannableObj(timer, "") });
				} else {
					list.add(new Object[] { s12_speed+ ">120km", noRead });
				}

				timer = formatter.format(realTime.timeOfIdelSpeed);
				// Idle time uses the same elapsed-time formatting as the trip time.
				String s13_timeOfIdelSpeed = getContext().getResources().getString(R.string.txt_str_time_of_idel_speed);
				if (!TextUtils.isEmpty(timer)) {
					list.add(new Object[] { s13_timeOfIdelSpeed,
							getSpannableObj(timer, "") });
				} else {
					list.add(new Object[] { s13_timeOfIdelSpeed, noRead });
				}

				String countOfIdleSpeed = String.valueOf(realTime.countOfIdleSpeed);
				String s14_countOfIdleSpeed = getContext().getResources().getString(R.string.txt_str_count_of_idle_speed);
				// The count unit text is shared by the idle, quick-acceleration, hard-braking and
				// bad-driving rows.
				String s14_number = getContext().getResources().getString(R.string.txt_str_number);
				if (!TextUtils.isEmpty(countOfIdleSpeed)) {
					list.add(new Object[] { s14_countOfIdleSpeed,
							getSpannableObj(countOfIdleSpeed, s14_number) });
				} else {
					list.add(new Object[] { s14_countOfIdleSpeed, noRead });
				}

				String countOfQuickAcceleration = String.valueOf(realTime.countOfQuickAcceleration);
				String s15_countOfQuickAcceleration = getContext().getResources().getString(R.string.txt_str_countof_quick_acceleration);
				if (!TextUtils.isEmpty(countOfQuickAcceleration)) {
					list.add(new Object[] { s15_countOfQuickAcceleration,
							getSpannableObj(countOfQuickAcceleration, s14_number) });
				} else {
					list.add(new Object[] { s15_countOfQuickAcceleration, noRead });
				}

				String countOfHardBraking = String
						.valueOf(realTime.countOfHardBraking);
				String s16_countOfHardBraking = getContext().getResources().getString(R.string.txt_str_countof_hard_braking);
				if (!TextUtils.isEmpty(countOfHardBraking)) {
					list.add(new Object[] { s16_countOfHardBraking,
							getSpannableObj(countOfHardBraking, s14_number) });
				} else {
					list.add(new Object[] { s16_countOfHardBraking, noRead });
				}

				String countOfBadDriving = String.valueOf(realTime.countOfBadDriving);
				String s17_countOfBadDriving = getContext().getResources().getString(R.string.txt_str_countof_bad_driving);
				if (!TextUtils.isEmpty(countOfBadDriving)) {
					list.add(new Object[] { s17_countOfBadDriving,
							getSpannableObj(countOfBadDriving, s14_number) });
				} else {
					list.add(new Object[] { s17_countOfBadDriving, noRead });
				}
				// 附加项
				CommandResultDesc[] crd = Manager.getInstance()
						.getAdditionalDetailCommandResult();
				// When extra results exist, updateAdditationalRealTimeData appends them and
				// refreshes the adapter itself; otherwise the refresh happens here, so either path
				// refreshes once.
				if (crd != null && crd.length > 0) {
					updateAdditationalRealTimeData(crd);
				} else {
					mAdapter.setList(list);
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	/**
	 * Placeholder rows shown before the first update, with zero values and the same labels and
	 * units as the handler's rows. The local list hides the field and is returned to initView.
	 */
	private List<Object[]> getData() {
		List<Object[]> list = new ArrayList<Object[]>();
		String s = getContext().getResources().getString(R.string.txt_str_trip_time);
		list.add(new Object[] { s, getSpannableObj("00:00:00", "") });
		String s1 = getContext().getResources().getString(R.string.txt_str_trip_mileage);
		list.add(new Object[] { s1, getSpannableObj("0", "km") });
		String s2 = getContext().getResources().getString(R.string.txt_str_trip_all);
		list.add(new Object[] { s2, getSpannableObj("0", "km") });
		String s3 = getContext().getResources().getString(R.string.txt_str_trip_speed);
		list.add(new Object[] { s3, getSpannableObj("0", "km/h") });
		String s4 = getContext().getResources().getString(R.string.txt_str_average_speed);
		list.add(new Object[] { s4, getSpannableObj("0", "km/h") });
		String s5 = getContext().getResources().getString(R.string.txt_str_rpm_much);
		list.add(new Object[] { s5, getSpannableObj("0", "r/min") });
		String s6 = getContext().getResources().getString(R.string.txt_str_gasconsum);
		list.add(new Object[] { s6, getSpannableObj("0", "L/100km") });
		list.add(new Object[] { s6, getSpannableObj("0", "L/h") });
		String s7 = getContext().getResources()
				.getString(R.string.txt_str_average_gas_consum);
		list.add(new Object[] { s7, getSpannableObj("0", "L/100km") });
		String s8 = getContext().getResources().getString(R.string.txt_str_drive_cost);
		String money = getContext().getResources().getString(R.string.txt_str_money);
		list.add(new Object[] { s8, getSpannableObj("0", money) });
		String s9 = getContext().getResources()
				.getString(R.string.txt_str_engine_coolant_temperature);
		String s9_temperature = getContext().getResources().getString(R.string.txt_str_temperature);
		list.add(new Object[] { s9, getSpannableObj("0", s9_temperature) });
		String s10 = getContext().getResources()
				.getString(R.string.txt_str_control_voltage);
		list.add(new Object[] { s10, getSpannableObj("0.0", "V") });
		String s11 = getContext().getResources()
				.getString(R.string.txt_str_total_gas_consum);
		list.add(new Object[] { s11, getSpannableObj("0", "L") });

		String s12 = getContext().getResources().getString(R.string.txt_str_speed);
		list.add(new Object[] { s12 + "(0-60)km", getSpannableObj("00:00:00", "") });
		list.add(new Object[] { s12 + "(60-90)km", getSpannableObj("00:00:00", "") });
		list.add(new Object[] { s12 + "(90-120)km", getSpannableObj("00:00:00", "") });
		list.add(new Object[] { s12 + ">120km", getSpannableObj("00:00:00", "") });

		String s13 = getContext().getResources().getString(R.string.txt_str_time_of_idel_speed);
		list.add(new Object[] { s13, getSpannableObj("00:00:00", "") });
		String s14 = getContext().getResources()
				.getString(R.string.txt_str_count_of_idle_speed);
		String s14_number = getContext().getResources().getString(R.string.txt_str_number);
		list.add(new Object[] { s14, getSpannableObj("0", s14_number) });
		String s15 = getContext().getResources().getString
				(R.string.txt_str_countof_quick_acceleration);
		list.add(new Object[] { s15, getSpannableObj("0", s14_number) });
		String s16 = getContext().getResources().getString(R.string.txt_str_countof_hard_braking);
		list.add(new Object[] { s16, getSpannableObj("0", s14_number) });
		String s17 = getContext().getResources().getString(R.string.txt_str_countof_bad_driving);
		list.add(new Object[] { s17, getSpannableObj("0", s14_number) });
		return list;
	}

	/**
	 * Maps Manager states 0 to 5 to status text; any other value leaves the text unchanged. It
	 * runs only from initView, so the label shows the state at creation.
	 */
	private void getConnectType() {
		int type = Manager.getInstance().getState();
		switch (type) {
		case 0:
			tv_trip_stat.setText(R.string.state_no_connection2);
			break;
		case 1:
			tv_trip_stat.setText(R.string.state_no_connection);
			break;
		case 2:
			tv_trip_stat.setText(R.string.state_connectiting);
			break;
		case 3:
			tv_trip_stat.setText(R.string.state_connected_data_preparing);
			break;
		case 4:
			tv_trip_stat.setText(R.string.state_connected_no_drive2);
			break;
		case 5:
			tv_trip_stat.setText(R.string.state_connected_driving);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the value at 50 px and the unit at 30 px. For "12.3" and "km" the text is "12.3km",
	 * with characters 0 to 4 at 50 and 4 to 6 at 30. An empty unit gets no second span.
	 */
	private Spannable getSpannableObj(String data, String str) {
		Spannable spanText = new SpannableString(data + str);
		spanText.setSpan(new AbsoluteSizeSpan(50), 0, data.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (str.length() > 0) {
			spanText.setSpan(new AbsoluteSizeSpan(30), data.length(),
					(data + str).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanText;

	}

	/**
	 * Keeps its own row list, so clearing the page's list does not change what is displayed until
	 * setList is called again.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Object[]> vLists = new ArrayList<Object[]>();

		public MyAdapter(Context context, List<Object[]> list) {
			mInflater = LayoutInflater.from(context);
			vLists.clear();
			if (list != null && !list.isEmpty()) {
				vLists.addAll(list);
			}
		}

		/**
		 * Copies row references, keeping only rows whose label is non-empty; a label that is not a
		 * String would throw at the cast.
		 */
		public void setList(List<Object[]> listData) {
			vLists.clear();
			for (Object[] objects : listData) {
				if (!TextUtils.isEmpty((String) objects[0])
						&& !TextUtils.isEmpty((String) objects[0])) {
					vLists.add(objects);
				}
			}
		}

		@Override
		public int getCount() {
			return vLists.size();
		}

		/**
		 * Returns the position index rather than the row array.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored as the tag, and inflates new rows
		 * without a parent.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.layout_detailed_list_item, null);
				holder.text1 = (TextView) convertView
						.findViewById(R.id.text_name);
				holder.text2 = (TextView) convertView
						.findViewById(R.id.text_value);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			convertView.setId(position);
			Object[] str = vLists.get(position);
			String key = (String) str[0];
			// A value that is the noRead instance is set as plain text; every other value is cast
			// to Spannable, so rows may hold only these two kinds of value.
			if (noRead == str[1] && noRead.equals(str[1])) {
				holder.text1.setText(key);
				holder.text2.setText(noRead);
			} else {
				Spannable wordtoSpan = (Spannable) str[1];
				holder.text1.setText(key);
				holder.text2.setText(wordtoSpan);
			}
			return convertView;
		}

		/**
		 * Caches the label and value TextViews of one row so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView text1;
			TextView text2;
		}
	}
}
