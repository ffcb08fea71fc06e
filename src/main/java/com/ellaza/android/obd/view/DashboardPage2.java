/*
 * Runs a car dashboard page. It inflates a landscape or portrait layout, fills the speed, rpm,
 * fuel, trip, coolant, voltage, range and health-check widgets from the latest RealTimeData, and
 * turns two needle images with ObjectAnimator. New data arrives through dataUpdateCallback, which
 * stores it in mdata and posts a message, so initData redraws on mHandler's thread. Orientation
 * changes and restarts rebuild the whole view tree with initView and then initData. A RunaTask
 * polls tire-pressure state on the same handler every QUERY_TIME milliseconds until
 * onDetachedFromWindow clears the queue and sets alreadlyExit. Tabs, a left fling and tap targets
 * open other pages through the ActivityInterface, while back and the stop button ask before ending
 * the trip.
 */
package com.ellaza.android.obd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.NaiController;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.adapter.CheckerAdapter;
import com.ellaza.android.obd.bean.RealTimeDataBean;
import com.ellaza.android.obd.framework.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.OBDBusiness;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.DecFormatUtil;
import com.ellaza.android.obd.util.TimeFormatUtil;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.view.eye.ElectronicEyeUpdatePage;
import com.ellaza.android.obd.widget.ClipProgress;
import com.ellaza.android.obd.widget.TextViewFontLcdEx;
import com.ellaza.navi.CameraSystem;
import com.ellaza.obd.Checker;
import com.ellaza.obd.Checker.Listener;
import com.ellaza.obd.CheckerMessage;
import com.ellaza.obd.CheckerResult;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.RealTimeData;
import com.ellaza.obd.RealTimeDataTPMS;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.car.CarDao;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * The page is itself the touch, gesture and click listener for several views. onTouch feeds each
 * event to mGestureDetector, which lets onFling turn a leftward swipe into navigation; onClick
 * dispatches on view id.
 */
public class DashboardPage2 extends BasePage implements OnTouchListener, OnGestureListener, OnClickListener {
	private static final String TAG = "DashboardPage2";
	LinearLayout layout_v_dashboard;
	LinearLayout layout_h_dashboard;
	ClipProgress sw = null;
	/**
	 * Milliseconds between tire-pressure polls by RunaTask. It is also the delay before polling
	 * resumes after a later entry animation ends.
	 */
	private static final int QUERY_TIME = 4000;
	private Button bt_stop;
	/**
	 * Page position to return to. onAttachedToWindow and onRestart overwrite it, and setFilterObj
	 * uses it to go back when the trip has already ended.
	 */
	private int mFromViewFlag = 1;

	private RelativeLayout rela_rechargeMileage;
	private RelativeLayout rela_pro_all;

	private View view;
	private View view2;

	/**
	 * Last angle given to the speed needle, dazhen. The next animation starts from here, so the
	 * needle sweeps from its previous position instead of snapping.
	 */
	private float preSpeedRotation = 0;
	/**
	 * Last angle given to the rpm needle, xiaozhen; used the same way as preSpeedRotation.
	 */
	private float rmp1Rotation = 0;

	private ImageView xiaozhen;
	private ImageView dazhen;
	private RunaTask runaTask;
	private TextView tv_tirePressure;
	private TextView tve_cost;

	private TextViewFontLcdEx tve_v_cost1;
	private TextViewFontLcdEx tve_v_continuation;
	private TextViewFontLcdEx tv_tripLength;
	private TextViewFontLcdEx tv_cost4;
	private TextViewFontLcdEx tv_time;
	private TextView tv_time_v;
	private TextView tv_tripLength_v;
	private TextViewFontLcdEx tve_speed;
	private TextViewFontLcdEx tve_rpm;
	private TextViewFontLcdEx tv_shunshi_consumption;
	private TextViewFontLcdEx tv_cost3;
	private TextView tv_engineCoolantTemperature;
	private TextView tv_voltage;
	/**
	 * True until the first onAnimationEnd. On the first entry initView has already posted
	 * RunaTask, so scheduling it again there would start a second polling loop.
	 */
	private Boolean isFirstVisit = true;
	/**
	 * Set by onDetachedFromWindow so that RunaTask stops rescheduling itself; onRestart clears it
	 * before initView posts a fresh task.
	 */
	private boolean alreadlyExit = false;
	private RadioButton rb_con4;

	/**
	 * Holds the latest RealTimeData. The constructor, onRestart and dataUpdateCallback write it;
	 * initData and the alarm dialogs read it, so a dialog shows the value current at the moment it
	 * is tapped.
	 */
	private RealTimeDataBean mdata = new RealTimeDataBean();
	private LinearLayout line_voltage;
	private LinearLayout line_temperature;
	private LinearLayout line_tire_pressure;
	private ProgressBar pb_consumption;
	private ImageView iv_tirePressure;
	private TextView tv_unit;
	/**
	 * Snapshot of the checker result taken by initCheckerState. CheckerResult and the details
	 * dialog read this field rather than asking Checker again.
	 */
	CheckerResult Result;
	private RadioGroup rg_buttom;
	private RelativeLayout rela_all;
	private Button bt_iknow;
	private SharedPreferences sp;
	private Boolean isFirstDashboard;
	private View mView;
	private Context comtext;
	private LinearLayout line_checker;
	private LinearLayout line_all;
	private GestureDetector mGestureDetector;
	private LinearLayout ll_konw_padlock;
	public static final int HANDLER_DATA1 = 5;

	/**
	 * Scratch copy of a banner counter read from PreferencesConfig. The traffic-tip banner and the
	 * electronic-eye banner both use it.
	 */
	int count;
	private ImageView im_close;
	private LinearLayout ll_eletronic_padlock;
	private ImageView im_close_eletronic;
	private ImageView iv_physical_icon;
	private TextView tv_check_result;
	private CheckerAdapter mAdapter;
	private ImageView iv_voltage_icon;

	/**
	 * Runs UI work on the thread that built the page. what 5 (HANDLER_DATA1) redraws from mdata; 0
	 * redraws after a rotation and parks the speed needle at -120; 2 shows and speaks the finished
	 * health check through CheckerResult(0).
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_DATA1:
				initData();
				break;
			case 0:// 横竖屏切换
				initData();
				ObjectAnimator animationBigPointer_h_init = ObjectAnimator.ofFloat(dazhen, "rotation", -120);
				animationBigPointer_h_init.start();
				break;
			case 2:
				CheckerResult(0);
				break;
			default:
				break;
			}
		};
	};
	private ImageView iv_temperature_icon;

	protected ActivityInterface mAif;

	private TextView tv;

	public DashboardPage2(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
	}

	/**
	 * Voice prompts and the electronic-eye listener are started first. mdata gets the current data
	 * before initData, so the first draw has values, and initView posts the first RunaTask run.
	 * initFilterEletronic then applies the stored camera filters.
	 */
	public DashboardPage2(Context context, View rootview, ActivityInterface aif, PageOrientationType obdScreenOrientationSensor) {
		super(context, rootview, aif, obdScreenOrientationSensor);
		CameraSystem.enableVoice(true);
		NaiController.getInstance(getContext()).startELectronicLisener();
		mView = rootview;
		comtext = context;
		mAif = aif;
		mGestureDetector = new GestureDetector(getContext(), this);
		mdata.setmRealTimeData(Manager.getInstance().getRealTimeData());
		int orientation = ((Activity) getContext()).getResources().getConfiguration().orientation;
		initView(orientation);
		initData();
		alarm(3000);
		initFilterEletronic();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setFilterObj(int fromPos, FilterObj filterObj) {
		// currentTripState comes from the base page. A value of 2 or 3 shows a short toast and
		// returns straight to the page stored in mFromViewFlag.
		super.setFilterObj(fromPos, filterObj);
		if (currentTripState == 2 || currentTripState == 3) {
			Toast.makeText(getContext(), getContext().getString(R.string.txt_str_trip_end), Toast.LENGTH_SHORT).show();
			mAif.showPrevious(mFromViewFlag, null, MAnimation.push_right_in, MAnimation.push_right_out);
		}
	};

	public void onAttachedForUmeng(int fromViewPos, int animationId) {
		super.onAttachedForUmeng(fromViewPos, animationId);
		// Hides the tire-pressure tab iv_icon4 when the device reports no TPMS support. The demo
		// device keeps the tab so the page can still be shown.
		if (!Manager.getInstance().IsSupportTPMS() && Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice && rb_con4 != null) {
			rb_con4.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化View
	 */
	private void initView(int orientation) {
		// Every child of mView is replaced by the layout for the current orientation, so every
		// lookup below must be redone on each call. A field whose id is absent from the chosen
		// layout becomes null, which is why later steps check for null. If the orientation is
		// neither landscape nor portrait, nothing is inflated.
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			CameraSystem.enableVoice(true);
			// 移除所有器件
			((ViewGroup) mView).removeAllViews();
			((ViewGroup) mView).addView(mInflater.inflate(R.layout.layout_h_dashboard2, null));
			// 仪表盘停止
			bt_stop = (Button) mView.findViewById(R.id.bt_stop);
			// Only the landscape layout sends line_all touches to the gesture detector. Returning
			// true consumes the whole gesture, so the fling that follows a touch-down still
			// reaches onFling.
			line_all = (LinearLayout) mView.findViewById(R.id.line_all);
			if (line_all != null) {
				line_all.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mGestureDetector.onTouchEvent(event);
						return true;
					}
				});
			}
			bt_stop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isStoptrip();
				}
			});
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			((ViewGroup) mView).removeAllViews();
			((ViewGroup) mView).addView(mInflater.inflate(R.layout.layout_v_dashboard2, null));
			// 竖屏停止
			bt_stop = (Button) mView.findViewById(R.id.bt_stop);
			bt_stop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isStoptrip();
				}
			});
		}
		// The arc gauge exists in only some layouts; sw stays as it was when the id is missing.
		if (mView.findViewById(R.id.arcview) != null) {
			sw = (ClipProgress) mView.findViewById(R.id.arcview);
		}
		rb_con4 = (RadioButton) mView.findViewById(R.id.iv_icon4);
		// 里程
		tv_tripLength = (TextViewFontLcdEx) mView.findViewById(R.id.tv_tripLength);
		tv_tripLength_v = (TextView) mView.findViewById(R.id.tv_tripLength_v);
		// 时间
		tv_time = (TextViewFontLcdEx) mView.findViewById(R.id.tv_time);
		tv_time_v = (TextView) mView.findViewById(R.id.tv_time_v);
		// 车速;
		tve_speed = (TextViewFontLcdEx) mView.findViewById(R.id.tve_speed);
		// 瞬时油耗
		tv_shunshi_consumption = (TextViewFontLcdEx) mView.findViewById(R.id.tv_shunshi_consumption);
		// 水温
		tv_engineCoolantTemperature = (TextView) mView.findViewById(R.id.tv_engineCoolantTemperature);
		// 电压
		tv_voltage = (TextView) mView.findViewById(R.id.tv_voltage);
		// 转速
		tve_rpm = (TextViewFontLcdEx) mView.findViewById(R.id.tve_rpm);
		// 大针盘
		dazhen = (ImageView) mView.findViewById(R.id.dazhen);
		// 小针盘
		xiaozhen = (ImageView) mView.findViewById(R.id.xiaozhen);

		// rechargeMileage
		tv_cost3 = (TextViewFontLcdEx) mView.findViewById(R.id.tv_cost3);

		rela_rechargeMileage = (RelativeLayout) mView.findViewById(R.id.rela_rechargeMileage);

		tv_cost4 = (TextViewFontLcdEx) mView.findViewById(R.id.tv_cost4);

		view2 = mView.findViewById(R.id.view2);

		tve_v_continuation = (TextViewFontLcdEx) mView.findViewById(R.id.tve_v_continuation);

		tv = (TextView) mView.findViewById(R.id.tv);

		view = mView.findViewById(R.id.view);

		iv_temperature_icon = (ImageView) mView.findViewById(R.id.iv_temperature_icon);

		iv_voltage_icon = (ImageView) mView.findViewById(R.id.iv_voltage_icon);

		line_voltage = (LinearLayout) mView.findViewById(R.id.line_voltage);

		line_tire_pressure = (LinearLayout) mView.findViewById(R.id.line_tire_pressure);

		line_temperature = (LinearLayout) mView.findViewById(R.id.line_temperature);

		pb_consumption = (ProgressBar) mView.findViewById(R.id.pb_consumption);

		iv_physical_icon = (ImageView) mView.findViewById(R.id.iv_physical_icon);

		tv_check_result = (TextView) mView.findViewById(R.id.tv_check_result);

		line_checker = (LinearLayout) mView.findViewById(R.id.line_checker);

		rg_buttom = (RadioGroup) mView.findViewById(R.id.rg_buttom);

		tv_unit = (TextView) mView.findViewById(R.id.tv_unit);

		bt_iknow = (Button) mView.findViewById(R.id.bt_iknow);

		rela_all = (RelativeLayout) mView.findViewById(R.id.rela_all);

		rela_pro_all = (RelativeLayout) mView.findViewById(R.id.rela_pro_all);

		tve_v_cost1 = (TextViewFontLcdEx) mView.findViewById(R.id.tve_v_cost1);

		ll_konw_padlock = (LinearLayout) mView.findViewById(R.id.ll_konw_padlock);

		// ll_konw_padlock is dereferenced here without a null check, so both layouts must contain
		// this view. The banner always starts hidden.
		ll_konw_padlock.setVisibility(View.GONE);

		im_close = (ImageView) mView.findViewById(R.id.im_close);

		tv_tirePressure = (TextView) mView.findViewById(R.id.tv_tirePressure);// 胎压

		iv_tirePressure = (ImageView) mView.findViewById(R.id.iv_tirePressure_icon);

		line_tire_pressure.setOnClickListener(this);

		// Each call creates a new RunaTask and posts it to run at once. That run reschedules
		// itself every QUERY_TIME ms for as long as alreadlyExit is false.
		runaTask = new RunaTask();
		mHandler.post(runaTask);

		if (!Manager.getInstance().IsSupportTPMS() && Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice && rb_con4 != null) {
			rb_con4.setVisibility(View.GONE);
		}

		if (ll_konw_padlock != null && im_close != null) {
			ll_konw_padlock.setOnClickListener(this);
			im_close.setOnClickListener(this);
		}

		// These two fields are looked up only in onRestart and isShowEletronicTitle. On the first
		// initView they are still null, so no listener is attached here.
		if (ll_eletronic_padlock != null && im_close_eletronic != null) {
			ll_eletronic_padlock.setOnClickListener(this);
			im_close_eletronic.setOnClickListener(this);
		}

		if (bt_iknow != null) {
			bt_iknow.setOnClickListener(this);
		}

		if (rela_all != null) {
			// The intro overlay rela_all appears only on the first dashboard visit. The stored
			// flag defaults to true and is written false right after it is read, so later calls
			// hide the overlay. bt_iknow hides it sooner.
			sp = getContext().getSharedPreferences("isFirstDashboard", Context.MODE_PRIVATE);
			isFirstDashboard = sp.getBoolean("isFirstDashboard", true);
			if (isFirstDashboard && isFirstDashboard != null) {

				rela_all.setVisibility(View.VISIBLE);
			} else {

				rela_all.setVisibility(View.GONE);
			}
			Editor edit = sp.edit();
			edit.putBoolean("isFirstDashboard", false);
			edit.commit();
		}
		if (rg_buttom != null) {
			// Tabs iv_icon2, iv_icon3 and iv_icon4 navigate. iv_icon1 has no branch, which lets
			// onRestart select it to reset the tab bar without leaving the page.
			rg_buttom.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.iv_icon4) {
						goTirePressurePage();
					} else if (checkedId == R.id.iv_icon2) {
						goHUDPage();
					} else if (checkedId == R.id.iv_icon3) {
						goDetailedList();
					}
				}

			});
		}

		// Puts the speed needle at -120 degrees, the dial's rest angle according to the comment in
		// initData.
		ObjectAnimator animationBigPointer = ObjectAnimator.ofFloat(dazhen, "rotation", -120);
		animationBigPointer.start();
		// 蒙层
		rela_pro_all = (RelativeLayout) mView.findViewById(R.id.rela_pro_all);
		if (rela_pro_all != null) {
			// The overlay consumes touches through onTouch, which forwards them to the gesture
			// detector, so views under it receive none.
			rela_pro_all.setOnTouchListener(this);
		}

		// Overseas builds drop the cost row and its tip. line_cost is dereferenced without a
		// check, so any layout used with that build must contain it.
		if (CompiledConfigs.IS_OVERSEAS_EDITION) {
			mView.findViewById(R.id.line_cost).setVisibility(View.GONE);
			View tip = mView.findViewById(R.id.tv_cost_tip);
			if (tip != null) {
				tip.setVisibility(View.GONE);
			}
		}
		// The GPS prompt is the last step, after every view reference for this layout has been
		// set.
		showopenGPSdialog();
	}

	/**
	 * 用实时数据更新UI界面
	 */
	public void initData() {
		// Nothing is redrawn until some RealTimeData has been stored.
		if (mdata.getmRealTimeData() != null) {
			ObjectAnimator animationBigPointer_t = ObjectAnimator.ofFloat(dazhen, "rotation", -120);
			animationBigPointer_t.start();
			// 车速
			FormatSpeed(mdata.getmRealTimeData().speed);
			// 转速
			tve_rpm.setVisibility(View.VISIBLE);
			// The rpm text is capped at 8000; for example, 9500 shows "8000 ".
			tve_rpm.setText(Math.min(mdata.getmRealTimeData().rpm, 8000) + " ");

			FormatdriveConsumption(mdata.getmRealTimeData().speed, mdata.getmRealTimeData().gasConsum,
					mdata.getmRealTimeData().gasConsumInLPerHour);

			// Trip length is divided by 1000 for display. Below 100 after that division,
			// tripLength / 1000f keeps the fraction: 12345 passes 12.345 to format2dot1. At 100 or
			// more the whole quotient is shown: 150000 shows "150".
			if (tv_tripLength_v != null) {
				if ((mdata.getmRealTimeData().tripLength / 1000) < 100) {
					tv_tripLength_v.setText(DecFormatUtil.format2dot1((mdata.getmRealTimeData().tripLength / 1000f)));
				} else
					tv_tripLength_v.setText("" + mdata.getmRealTimeData().tripLength / 1000);
			}
			FormatdriveCost(mdata.getmRealTimeData().driveCost);

			FormatdriveVCost(mdata.getmRealTimeData().driveCost);

			// 行程公里数
			if (tv_tripLength != null) {
				if ((mdata.getmRealTimeData().tripLength / 1000) < 100) {
					tv_tripLength.setText(DecFormatUtil.format2dot1((mdata.getmRealTimeData().tripLength / 1000f)) + " ");
				} else
					tv_tripLength.setText(mdata.getmRealTimeData().tripLength / 1000 + " ");
			}

			// 旅行时间
			if (tv_time != null) {
				tv_time.setText(TimeFormatUtil.formatHHmm(mdata.getmRealTimeData().tripTime) + " ");
			}
			// 旅行时间
			if (tv_time_v != null) {
				tv_time_v.setText(TimeFormatUtil.formatHHmm(mdata.getmRealTimeData().tripTime) + " ");
			}

			// A rechargeMileage of -1 means there is no range reading. In the layout that has
			// tv_cost3, this hides rela_rechargeMileage and view2, and nothing here shows them
			// again until initView inflates a new tree.
			if (tv_cost3 != null) {
				// 续航距离
				if (mdata.getmRealTimeData().rechargeMileage != -1) {
					tv_cost3.setText("" + mdata.getmRealTimeData().rechargeMileage);
				} else {
					rela_rechargeMileage.setVisibility(View.GONE);
					view2.setVisibility(View.GONE);
				}
			}

			if (tve_v_continuation != null) {
				// In the layout that has tve_v_continuation, the range view, its label and its
				// divider are switched visible or gone on every refresh. An analytics event is
				// logged on each refresh that has a range.
				if (mdata.getmRealTimeData().rechargeMileage != -1) {
					MobclickAgentEx.onEvent(getContext(), "obd2_dashboard", "续航距离支持数");
					tve_v_continuation.setText(String.valueOf(mdata.getmRealTimeData().rechargeMileage));
					tve_v_continuation.setVisibility(View.VISIBLE);
					tv.setVisibility(View.VISIBLE);
					view.setVisibility(View.VISIBLE);
				} else {
					tve_v_continuation.setVisibility(View.GONE);
					tv.setVisibility(View.GONE);
					view.setVisibility(View.GONE);
				}

			}

			// 水温
			boolean isTemperature = Manager.getInstance().alarmTypeIsEnabled(0);
			if (isTemperature && iv_temperature_icon != null) {
				if (tv_engineCoolantTemperature != null) {
					// Above the user's alarmTemperature, the icon and text turn abnormal and the
					// row opens a dialog. A new listener is attached on each refresh for as long
					// as the condition holds.
					if (mdata.getmRealTimeData().engineCoolantTemperature > Manager.getInstance().getUserOptions().alarmTemperature) {

						iv_temperature_icon.setBackgroundResource(R.drawable.temperature_icon1);
						tv_engineCoolantTemperature.setTextColor(comtext.getResources().getColor(R.color.abnormal));
						line_temperature.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								// The dialog reads mdata only when it is tapped, so it shows the
								// temperature current at that moment rather than when the listener
								// was set.
								final Dialog mDialog = new Dialog(comtext, R.style.Dialog);
								mDialog.setContentView(R.layout.layout_newtemperature);
								mDialog.setCanceledOnTouchOutside(false);
								String water = getContext().getResources().getString(R.string.txt_str_water_temperature);
								TextView mTemperatureTextView = (TextView) mDialog.findViewById(R.id.tv_temperature);
								mTemperatureTextView.setText(water + mdata.getmRealTimeData().engineCoolantTemperature + "℃");
								RelativeLayout mTextView = (RelativeLayout) mDialog.findViewById(R.id.rela_close); // 关闭
								TextView tv = (TextView) mDialog.findViewById(R.id.tv_num);

								tv.setVisibility(View.GONE);
								mTextView.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										mDialog.dismiss();
									}
								});
								mDialog.show();
							}
						});
					} else {
						// setClickable(false) stops taps from reaching a listener left over from
						// an earlier abnormal reading.
						line_temperature.setClickable(false);
						iv_temperature_icon.setBackgroundResource(R.drawable.temperature_icon2);
						tv_engineCoolantTemperature.setTextColor(comtext.getResources().getColor(R.color.normal));
					}
				}
			}
			if (tv_engineCoolantTemperature != null) {
				tv_engineCoolantTemperature.setText(mdata.getmRealTimeData().engineCoolantTemperature + "°");
			}
			initCheckerState();

			// voltage
			boolean isVoltage = Manager.getInstance().alarmTypeIsEnabled(1);
			if (isVoltage && iv_voltage_icon != null && tv_voltage != null) {
				// A voltage outside alarmVoltageRange counts as abnormal. A value equal to the
				// lower or upper bound counts as normal.
				if (mdata.getmRealTimeData().voltage > Manager.getInstance().getUserOptions().alarmVoltageRange.upper
						|| mdata.getmRealTimeData().voltage < Manager.getInstance().getUserOptions().alarmVoltageRange.lower) {
					iv_voltage_icon.setBackgroundResource(R.drawable.voltage_icon2);
					tv_voltage.setTextColor(comtext.getResources().getColor(R.color.abnormal));
					line_voltage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final Dialog mDialog = new Dialog(comtext, R.style.Dialog);
							mDialog.setContentView(R.layout.layout_newvoltage);
							mDialog.setCanceledOnTouchOutside(false);
							TextView mVoltageTextView = (TextView) mDialog.findViewById(R.id.tv_voltage);
							String voltage = getContext().getResources().getString(R.string.txt_str_voltage);
							mVoltageTextView.setText(voltage + mdata.getmRealTimeData().voltage + "V");

							TextView contextTextView = (TextView) mDialog.findViewById(R.id.tv_content);
							// The fixed thresholds of 10 and 15 choose the advice text whatever
							// the user's range is. A voltage between them leaves the layout's own
							// text.
							if (mdata.getmRealTimeData().voltage < 10) {
								String charge_battery = getContext().getResources().getString(R.string.txt_str_charge_battery);
								contextTextView.setText(charge_battery);
							} else if (mdata.getmRealTimeData().voltage > 15) {
								String check_repair = getContext().getResources().getString(R.string.txt_str_check_repair);
								contextTextView.setText(check_repair);
							}

							RelativeLayout mTextView = (RelativeLayout) mDialog.findViewById(R.id.rela_close);
							TextView tv = (TextView) mDialog.findViewById(R.id.tv_num);
							tv.setVisibility(View.GONE);
							mTextView.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									mDialog.dismiss();
								}
							});
							mDialog.show();
						}
					});
				} else {
					line_voltage.setClickable(false);
					iv_voltage_icon.setBackgroundResource(R.drawable.voltage_icon1);
					tv_voltage.setTextColor(comtext.getResources().getColor(R.color.normal));
				}
			}

			if (tv_voltage != null) {
				tv_voltage.setText(DecFormatUtil.format2dot1(mdata.getmRealTimeData().voltage) + "V");
			}

			// 大针盘
			float speed = UtilTools.getCheckSpeed(mdata.getmRealTimeData().speed);

			float speedRotation = 0;
			if (speed > 120) {
				speedRotation = (((speed - 120)) * 1.0f);
			} else if (speed < 120) {
				speedRotation = (((speed - 120)) * 1.0f); // -120为仪表盘的初始角度
			} else if (speed == 0) {
				speedRotation = -120;
			}
			// The needle animates from the previous angle, which is then replaced so the next
			// refresh continues from here.
			ObjectAnimator animationBigPointer = ObjectAnimator.ofFloat(dazhen, "rotation", preSpeedRotation, speedRotation);
			animationBigPointer.start();
			preSpeedRotation = speedRotation;

			// 小针盘
			float rmp = mdata.getmRealTimeData().rpm;
			float rmpRotation = 0;

			// 把转速换为0到8000
			if (rmp > 8000) {
				rmpRotation = 120;
			} else {
				rmpRotation = (rmp * 0.015f);
			}

			ObjectAnimator animationSmallPointer = ObjectAnimator.ofFloat(xiaozhen, "rotation", rmp1Rotation, rmpRotation);
			animationSmallPointer.start();
			rmp1Rotation = rmpRotation;
			if (tve_cost != null) {
				if (mdata.getmRealTimeData().driveCost < 100) {
					tve_cost.setText("" + DecFormatUtil.format2dot1(mdata.getmRealTimeData().driveCost));

				} else
					tve_cost.setText("" + (int) mdata.getmRealTimeData().driveCost);
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back opens the stop-trip confirmation instead of leaving the page.
		isStoptrip();
		return true;
	}

	public int getMyViewPosition() {
		return com.ellaza.android.obd.Configs.VIEW_POSITION_DASHBOARD;
	}

	@Override
	public void onAttachedToWindow(int fromViewPos, int animationId) {
		// This only records where the page was entered from; no views are rebuilt here.
		mFromViewFlag = fromViewPos;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the checker listener registered by initCheckerState, so a finished check no
		// longer posts to this page.
		Checker.getInstance().setListener(null, null);
	}

	public void onRestart(int fromViewPos) {
		// Data is reloaded and alreadlyExit is cleared before initView, so the RunaTask posted
		// there keeps polling.
		mdata.setmRealTimeData(Manager.getInstance().getRealTimeData());
		mFromViewFlag = fromViewPos;
		int orientation = ((Activity) getContext()).getResources().getConfiguration().orientation;
		alreadlyExit = false;
		initView(orientation);
		initData();
		// In portrait, both branches of each counter test hide the banner. The stored counters do
		// not change visibility; they only decide whether the electronic-eye views get click
		// listeners, which happens only when the count is 3 or less.
		if (orientation != Configuration.ORIENTATION_LANDSCAPE) {

			int temp = PreferencesConfig.DASH_COUNT.get();
			count = temp;
			ll_konw_padlock = (LinearLayout) mView.findViewById(R.id.ll_konw_padlock);
			im_close = (ImageView) mView.findViewById(R.id.im_close);
			if (count > 3) {
				ll_konw_padlock.setVisibility(View.GONE);
			} else {
				ll_konw_padlock.setVisibility(View.GONE);
			}
			// ll_konw_padlock was just hidden, so this test passes and the electronic-eye views
			// are looked up on every portrait restart.
			if (ll_konw_padlock.getVisibility() != View.VISIBLE) {
				int tempELE = PreferencesConfig.DASH_COUNT_ELETRONIC.get();
				count = tempELE;
				ll_eletronic_padlock = (LinearLayout) mView.findViewById(R.id.ll_eletronic_padlock);
				im_close_eletronic = (ImageView) mView.findViewById(R.id.im_close_eletronic);
				if (count > 3) {

					ll_eletronic_padlock.setVisibility(View.GONE);
				} else {

					ll_eletronic_padlock.setOnClickListener(this);
					im_close_eletronic.setOnClickListener(this);
					ll_eletronic_padlock.setVisibility(View.GONE);

				}
			}

		}
		if (rg_buttom != null) {
			// Selects the dashboard tab. The checked-change listener has no branch for iv_icon1,
			// so nothing navigates.
			rg_buttom.check(R.id.iv_icon1);
		}

	}

	/**
	 * 收到RealTimeData实时数据时被调用，在这里处理实时数据
	 * 
	 * @param data
	 */
	public void dataUpdateCallback(RealTimeData data) {
		// Storing the data in mdata and posting HANDLER_DATA1 moves the redraw onto mHandler's
		// thread, whatever thread calls this method. Several quick calls queue several redraws,
		// and each one draws whatever mdata holds when it runs.
		Message message = new Message();
		message.what = HANDLER_DATA1;
		mdata.setmRealTimeData(data);
		mHandler.sendMessage(message);
	}

	/**
	 * 格式化行程花费
	 * 
	 * @param driveCost
	 */
	public void FormatdriveCost(float driveCost) {
		// Below 100 the LCD view uses its one-decimal formatter. At 100 or more the cast drops the
		// fraction, so 123.9 shows "123".
		if (tv_cost4 != null) {
			if (driveCost < 100) {
				tv_cost4.setTextFormat00dot0(driveCost);
			} else
				tv_cost4.setText("" + (int) driveCost);
		}

	}

	/**
	 * 格式化行程花费
	 * 
	 * @param driveCost
	 */
	public void FormatdriveVCost(float driveCost) {
		// Same rule as FormatdriveCost, applied to the portrait cost view.
		if (tve_v_cost1 != null) {
			if (driveCost < 100) {
				tve_v_cost1.setTextFormat00dot0(driveCost);
			} else
				tve_v_cost1.setText("" + (int) driveCost);
		}

	}

	public void FormatdriveConsumption(float speed, float gasConsum, float gasConsumInLPerHour) {
		// Below a speed of 10, litres per hour are shown; otherwise litres per 100 km are shown.
		// The displayed number is capped at 50 and is read from mdata, while the bars use the
		// parameters; initData passes the same fields to both.
		if (speed < 10) {
			tv_shunshi_consumption.setTextFormat00dot0(Math.min(mdata.getmRealTimeData().gasConsumInLPerHour, 50));
			String oil_wear = getContext().getResources().getString(R.string.txt_str_oil_wear);
			if (!CompiledConfigs.IS_OVERSEAS_EDITION) {
				tv_unit.setText("         " + oil_wear + "   L/H");
			} else {
				tv_unit.setText("                    L/H");
			}
			if (pb_consumption != null) {
				pb_consumption.setProgress((int) gasConsumInLPerHour);
			}

			if (sw != null) {
				// The cast applies before the multiply, so 7.8 L/h becomes 7 and then 14 on the
				// arc.
				sw.setProgress((int) gasConsumInLPerHour * 2);
			}
		} else {
			tv_shunshi_consumption.setTextFormat00dot0(Math.min(mdata.getmRealTimeData().gasConsum, 50));
			String oil_wear = getContext().getResources().getString(R.string.txt_str_oil_wear);

			if (!CompiledConfigs.IS_OVERSEAS_EDITION) {
				tv_unit.setText(oil_wear + "   L/100km");
			} else {
				tv_unit.setText("         L/100km");
			}
			if (pb_consumption != null) {
				pb_consumption.setProgress((int) gasConsum);
			}
			if (sw != null) {
				sw.setProgress((int) gasConsum * 2);
			}

		}
	}

	/**
	 * 格式化速度
	 * 
	 * @param speed
	 */
	public void FormatSpeed(int speed) {
		tve_speed.setVisibility(View.VISIBLE);
		// The parameter is not used; speed is read again from mdata, passed through getCheckSpeed
		// and capped at 240.
		tve_speed.setTextFormat000(Math.min(UtilTools.getCheckSpeed(mdata.getmRealTimeData().speed), 240));

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the event, so every touch on the overlay goes only to the
		// gesture detector.
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * 胎压界面跳转
	 */
	private void goTirePressurePage() {
		// Records that the tire page was entered from here and sets business mode 0 before
		// navigating.
		Configs.tirePressureEntry = 1;
		OBDBusiness.getInstance().setMode(0);
		// If the target page object already exists, the app jumps back to it; otherwise showPage
		// builds it. goDetailedList and goHUDPage follow the same pattern.
		if (mAif.getPageObjByPos(com.ellaza.android.obd.Configs.View_POSITION_TIRE_PRESSURE) != null) {
			mAif.showJumpPrevious(getMyViewPosition(), com.ellaza.android.obd.Configs.View_POSITION_TIRE_PRESSURE, MAnimation.push_left_in, MAnimation.push_left_out);
		} else {
			mAif.showPage(getMyViewPosition(), com.ellaza.android.obd.Configs.View_POSITION_TIRE_PRESSURE, com.ellaza.android.obd.Configs.VIEW_FLAG_NONE, null, com.ellaza.android.obd.Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
		}
	}

	private void goDetailedList() {
		// The detail list is the only target that sets mode 1; the tire and HUD pages set mode 0.
		OBDBusiness.getInstance().setMode(1);
		if (mAif.getPageObjByPos(com.ellaza.android.obd.Configs.VIEW_POSITION_DETAILED_LIST) != null) {
			mAif.showJumpPrevious(getMyViewPosition(), com.ellaza.android.obd.Configs.VIEW_POSITION_DETAILED_LIST, MAnimation.push_left_in, MAnimation.push_left_out);
		} else {
			mAif.showPage(getMyViewPosition(), com.ellaza.android.obd.Configs.VIEW_POSITION_DETAILED_LIST, com.ellaza.android.obd.Configs.VIEW_FLAG_NONE, null, com.ellaza.android.obd.Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
		}
	}

	/**
	 * HUD界面跳转
	 */
	private void goHUDPage() {
		OBDBusiness.getInstance().setMode(0);
		if (mAif.getPageObjByPos(com.ellaza.android.obd.Configs.VIEW_POSITION_HUD2) != null) {
			mAif.showJumpPrevious(getMyViewPosition(), com.ellaza.android.obd.Configs.VIEW_POSITION_HUD2, MAnimation.push_left_in, MAnimation.push_left_out);
		} else {
			mAif.showPage(getMyViewPosition(), com.ellaza.android.obd.Configs.VIEW_POSITION_HUD2, com.ellaza.android.obd.Configs.VIEW_FLAG_NONE, null, com.ellaza.android.obd.Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
		}

	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float x = 0;
		// With both events present, the fling is consumed whatever its direction; a rightward
		// swipe does nothing. A leftward swipe opens the tire page on a demo or TPMS device and
		// the HUD page otherwise.
		if (e1 != null && e2 != null) {
			x = e2.getX() - e1.getX();
			if (x > 0) {
				// 右滑不处理
			} else if (x < 0) {
				/** 左滑 */
				if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice || Manager.getInstance().IsSupportTPMS()) {
					goTirePressurePage();
				} else {
					goHUDPage();
				}
			}
			return true;
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The page is rebuilt for the new orientation, and any exception is printed and swallowed.
		// In landscape, message 0 is queued first; when it is handled on the same thread, it runs
		// only after initView and initData return, so its needle reset comes last.
		try {
			int orientation = ((Activity) getContext()).getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (mAif != null) {
					// 更新View
					mHandler.sendEmptyMessage(0);
				}
			}
			initView(orientation);
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initCheckerState() {
		// While a check is running, the page shows the checking text and re-registers the listener
		// on every refresh. Event 2 queues message 2 after 12000 ms, and its handler shows and
		// speaks the result. When no check is running, the stored result is shown silently through
		// CheckerResult(1).
		Result = Checker.getInstance().getResult();
		if (Checker.getInstance().getResult().running) {
			String check = getContext().getResources().getString(R.string.txt_str_check);
			tv_check_result.setText(check);
			Checker.getInstance().setListener(new Listener() {

				@Override
				public void onEvent(int event, Object data, Object extra) {
					switch (event) {

					case 2:
						mHandler.sendEmptyMessageDelayed(2, 12000);
						break;

					default:
						break;
					}

				}
			}, null);

		} else {
			CheckerResult(1);
		}
	}

	/**
	 * 进入页面的动画完毕
	 */
	@Override
	public void onAnimationEnd(Animation animation, int fromFlag) {
		// Later entries resume polling only after a QUERY_TIME delay, not at once.
		if (!isFirstVisit) { // 第一次进入页面不需要启动runa task
			if (mHandler != null)
				mHandler.postDelayed(runaTask, QUERY_TIME);
		}
		isFirstVisit = false;
	}

	/**
	 * 离开页面时停止查询
	 */
	@Override
	public void onDetachedFromWindow(int fromFlag) {
		// This removes every pending runnable and message, including queued redraws and a delayed
		// checker result, not only RunaTask.
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		// 返回了，不能再访问tpms了
		alreadlyExit = true;
	}

	/**
	 * 胎压查询
	 */
	private class RunaTask implements Runnable {
		@Override
		public void run() {
			// One severity code for each of four wheels, filled by filterInfo.
			int[] tpmsInfo = new int[4];
			// Only the first stored car decides whether TPMS is reported unsupported. With no
			// stored car, the TPMS read goes ahead.
			LocalUserCarResult userCars = CarDao.queryLocalUserCar();

			UserCar car = null;
			if (userCars.userCars != null && userCars.userCars.length > 0) {
				car = userCars.userCars[0];

				if (!Manager.getInstance().IsSupportTPMS()) {
					tv_tirePressure.setText(getContext().getResources().getString(R.string.UNsupport_OBD));
					// This drops only pending runs of this task. Data refreshes and a delayed
					// checker result stay queued.
					mHandler.removeCallbacks(this);
					return;
				}
			}
			if (!alreadlyExit) {
				RealTimeDataTPMS[] allTPMSData = Manager.getInstance().getAllTPMSData();
				// An attPos of -1 in the first entry shows the sensor set as disconnected.
				// Otherwise the loop below reads four entries, so the array must hold at least
				// four.
				if (allTPMSData[0].attPos == -1) {
					tv_tirePressure.setText(getContext().getResources().getString(R.string.disconnect_mainPage));
				} else {

					for (int i = 0; i < 4; i++) {
						RealTimeDataTPMS data = allTPMSData[i];
						int state = filterInfo(data);
						tpmsInfo[i] = state;
					}

					tv_tirePressure.setText("");
					// The lowest code wins because lower codes mean more severe states. For
					// example, {100, 4, 2, 100} gives 2, so the slow-leak text shows; all four at
					// 100 fall to the default case and show normal pressure.
					switch (getMin(tpmsInfo)) {

					case TPMSData.LOST_CONNECT:
						tv_tirePressure.setText(getContext().getResources().getString(R.string.lost_connect_mainPage));
						iv_tirePressure.setBackgroundResource(R.drawable.tire_pressure_icon2);
						tv_tirePressure.setTextColor(getContext().getResources().getColor(R.color.abnormal));
						break;
					case TPMSData.RAPID_LEAK:

						tv_tirePressure.setText(getContext().getResources().getString(R.string.rapid_leak));
						iv_tirePressure.setBackgroundResource(R.drawable.tire_pressure_icon2);
						tv_tirePressure.setTextColor(getContext().getResources().getColor(R.color.abnormal));
						break;
					case TPMSData.SLOW_LEAK:
						tv_tirePressure.setText(getContext().getResources().getString(R.string.slow_leak));
						iv_tirePressure.setBackgroundResource(R.drawable.tire_pressure_icon2);
						tv_tirePressure.setTextColor(getContext().getResources().getColor(R.color.abnormal));
						break;

					case TPMSData.OVER_HEAT:
						tv_tirePressure.setText(getContext().getResources().getString(R.string.over_heat_mainPage));
						iv_tirePressure.setBackgroundResource(R.drawable.tire_pressure_icon2);
						tv_tirePressure.setTextColor(getContext().getResources().getColor(R.color.abnormal));
						break;
					case TPMSData.UNDER_PRESSURE:
						tv_tirePressure.setText(getContext().getResources().getString(R.string.under_pressure_mainPage));
						iv_tirePressure.setBackgroundResource(R.drawable.tire_pressure_icon2);
						tv_tirePressure.setTextColor(getContext().getResources().getColor(R.color.abnormal));
						break;
					case TPMSData.OVER_PRESSURE:
						tv_tirePressure.setText(getContext().getResources().getString(R.string.over_pressure_mainPage));
						iv_tirePressure.setBackgroundResource(R.drawable.tire_pressure_icon2);
						tv_tirePressure.setTextColor(getContext().getResources().getColor(R.color.abnormal));
						break;
					case TPMSData.LOWPOWER:
						tv_tirePressure.setText(getContext().getResources().getString(R.string.low_power_mainPage));
						iv_tirePressure.setBackgroundResource(R.drawable.tire_pressure_icon2);
						tv_tirePressure.setTextColor(getContext().getResources().getColor(R.color.abnormal));
						break;
					default:
						tv_tirePressure.setText(getContext().getResources().getString(R.string.normal_pressure));
						iv_tirePressure.setBackgroundResource(R.drawable.tire_pressure_icon1);
						tv_tirePressure.setTextColor(getContext().getResources().getColor(R.color.normal));

						break;
					}
				}
				// The task reschedules itself after every reading, connected or not. Once
				// alreadlyExit is set, polling stops until something posts runaTask again.
				mHandler.postDelayed(this, QUERY_TIME);
			}
		}
	}

	/**
	 * Returns the smallest element, starting from arrInt[0], so the array must not be empty.
	 */
	private int getMin(int[] arrInt) {
		int buff = arrInt[0];
		for (int i = 1; i < arrInt.length; i++) {
			if (buff > arrInt[i])
				buff = arrInt[i];
		}
		return buff;
	}

	/**
	 * 0-失联,1-快速漏气,2-慢速漏气,3-温度过高,4-压力过低,5-压力过高，6-电池电量过低，100-正常
	 * 
	 * @param data
	 * @return
	 */
	public int filterInfo(RealTimeDataTPMS data) {
		// The flags are checked in a fixed order and the first one set wins. A wheel with both
		// attStatus1 and attStatus0 set reports 1 (rapid leak), never 2.
		if (data.attStatus7 == 1)
			return 0;
		else if (data.attStatus1 == 1)
			return 1;
		else if (data.attStatus0 == 1)
			return 2;
		else if (data.attStatus3 == 1)
			return 3;
		else if (data.attStatus5 == 1)
			return 4;
		else if (data.attStatus4 == 1)
			return 5;
		else if (data.attStatus2 == 1)
			return 6;

		return 100; // 正常
	}

	/**
	 * Codes that filterInfo returns and RunaTask's switch matches. The normal code 100 has no
	 * constant here and lands in the default case.
	 */
	private class TPMSData {

		public static final int LOST_CONNECT = 0;

		public static final int RAPID_LEAK = 1;

		public static final int SLOW_LEAK = 2;

		public static final int OVER_HEAT = 3;

		public static final int UNDER_PRESSURE = 4;

		public static final int OVER_PRESSURE = 5;

		public static final int LOWPOWER = 6;

	}

	/**
	 * 停止行程
	 */
	public void isStoptrip() {
		final com.ellaza.android.obd.widget.Dialog dialog = new com.ellaza.android.obd.widget.Dialog(getContext());
		dialog.setMessage(getContext().getResources().getString(R.string.dialog_stop_trip));
		// 确认按钮文字
		dialog.setConfirmText(getContext().getResources().getString(R.string.txt_str_yes));
		// 取消按钮文字
		dialog.setCancelText(getContext().getResources().getString(R.string.txt_str_no));
		// 确认按钮监听
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// For any state other than 5, the page first jumps back to the main page. In every
				// case the alarm list is cleared, the trip is stopped with stopTrip(false), and
				// the mode is set back to 0.
				if (5 != Manager.getInstance().getState()) {
					mAif.showJumpPrevious(getMyViewPosition(), com.ellaza.android.obd.Configs.VIEW_POSITION_MAIN, MAnimation.push_left_in, MAnimation.push_left_out);
					sAlarmDataList.clear();
				}
				sAlarmDataList.clear();
				Manager.getInstance().stopTrip(false);

				OBDBusiness.getInstance().setMode(0);
			}

		});

		dialog.show();
	}

	public void onClick(View v) {
		// All the click targets wired in initView, onRestart and the banner helpers meet here; ids
		// not listed are ignored.
		switch (v.getId()) {
		case R.id.bt_iknow:
			rela_all.setVisibility(View.GONE);
			break;
		case R.id.im_close:
			MobclickAgentEx.onEvent(getContext(), "obd2_dashboard", "仪表提示条关闭次数");
			ll_konw_padlock.setVisibility(View.GONE);
			// Storing 4 puts the counter above the threshold of 3 that isShowTitle and onRestart
			// compare against.
			PreferencesConfig.DASH_COUNT.set(4);
			break;

		case R.id.im_close_eletronic:
			ll_eletronic_padlock.setVisibility(View.GONE);
			PreferencesConfig.DASH_COUNT_ELETRONIC.set(4);
			break;
		case R.id.line_tire_pressure:
			final Dialog dialog = new Dialog(comtext, R.style.Dialog);
			dialog.setContentView(R.layout.layout_checker_pressure_dailog);
			dialog.setCanceledOnTouchOutside(false);
			TextView tv_state = (TextView) dialog.findViewById(R.id.tv_state);
			// The dialog copies the tire-status text currently shown, trimmed, so it matches the
			// last RunaTask reading.
			tv_state.setText(tv_tirePressure.getText().toString().trim());
			TextView mTextView = (TextView) dialog.findViewById(R.id.tv_close);
			mTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		case R.id.ll_konw_padlock:
			if(Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice){
				mAif.showAlert(R.string.main_demodevice_notsupport);
			}else{
				// The first character of the session serial number picks the hardware branch, and
				// only states 3, 5 and 6 go further; any other state shows the not-connected
				// alert. A serial starting with 1 or 2 gets an unsupported alert. One starting
				// with 3 needs isV3SpecialOta to open car control, and any other start opens it
				// directly.
				CharSequence seq = SessionInfo.getCurrent().sn.subSequence(0, 1);
				int state = Manager.getInstance().getState();
				if (state == 5 || state == 6 || state == 3) {
					if ("1".equals(seq) || "2".equals(seq)) {
						mAif.showAlert("您的硬件不支持");
					} else if ("3".equals(seq)) {
						if (Manager.getInstance().isV3SpecialOta()) {
							MobclickAgentEx.onEvent(getContext(), "VehicleControl_event", "主页进入车辆控制");
							mAif.showPage(getMyViewPosition(), com.ellaza.android.obd.Configs.VIEW_POSITION_CARCONTROL, com.ellaza.android.obd.Configs.VIEW_FLAG_NONE, null, com.ellaza.android.obd.Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
						} else {
							mAif.showAlert(R.string.car_state_null);
						}
					} else {
						MobclickAgentEx.onEvent(getContext(), "VehicleControl_event", "主页进入车辆控制");
						mAif.showPage(getMyViewPosition(), com.ellaza.android.obd.Configs.VIEW_POSITION_CARCONTROL, com.ellaza.android.obd.Configs.VIEW_FLAG_NONE, null, com.ellaza.android.obd.Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
					}
				} else {
					mAif.showAlert(R.string.car_state_no_connect);
				}
			}
			break;

		case R.id.ll_eletronic_padlock:
			mAif.showPage(getMyViewPosition(), com.ellaza.android.obd.Configs.VIEW_POSITION_ELECTRONICEYE_UPDATE, com.ellaza.android.obd.Configs.VIEW_FLAG_NONE, null, com.ellaza.android.obd.Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示查询结果
	 */
	public void CheckerResult(int state) {

		// A state of 0 also speaks the result aloud. Levels 2 to 5 set the abnormal text colour,
		// while level 1 leaves the colour as it was. A level outside 1 to 5 changes nothing in the
		// switch.
		int healthLevel = Result.healthLevel;

		switch (healthLevel) {
		case 1: // 健康非常好
			iv_physical_icon.setImageResource(R.drawable.checker_icon1);
			tv_check_result.setText(getContext().getResources().getString(R.string.txt_str_check_veryhealthy));
			if (state == 0) {
				Manager.getInstance().speak(getContext().getResources().getString(R.string.txt_str_check_complete_veryhealthy));
			}

			break;
		case 2: // 健康
			tv_check_result.setTextColor(comtext.getResources().getColor(R.color.abnormal));
			tv_check_result.setText(getContext().getResources().getString(R.string.txt_str_check_health));
			if (state == 0) {
				Manager.getInstance().speak(getContext().getResources().getString(R.string.txt_str_check_complete_health));
			}
			iv_physical_icon.setImageResource(R.drawable.checker_icon2);
			break;
		case 3: // 亚健康
			tv_check_result.setTextColor(comtext.getResources().getColor(R.color.abnormal));
			tv_check_result.setText(getContext().getResources().getString(R.string.txt_str_check_subhealthy));
			if (state == 0) {
				Manager.getInstance().speak(getContext().getResources().getString(R.string.txt_str_check_complete_subhealthy));
			}
			iv_physical_icon.setImageResource(R.drawable.checker_icon2);
			break;
		case 4:// 车辆故障无法启动
			tv_check_result.setTextColor(comtext.getResources().getColor(R.color.abnormal));
			tv_check_result.setText(getContext().getResources().getString(R.string.txt_str_check_fault));
			if (state == 0) {
				Manager.getInstance().speak(getContext().getResources().getString(R.string.txt_str_check_complete_fault));
			}
			iv_physical_icon.setImageResource(R.drawable.checker_icon2);
			break;
		case 5:
			tv_check_result.setTextColor(comtext.getResources().getColor(R.color.abnormal));
			tv_check_result.setText(getContext().getResources().getString(R.string.txt_str_check_catastrophe));
			if (state == 0) {
				Manager.getInstance().speak(getContext().getResources().getString(R.string.txt_str_check_complete_catastrophe));
			}
			iv_physical_icon.setImageResource(R.drawable.checker_icon2);
			break;
		default:
			break;

		}

		// Level 1 leaves the row with no effect on tap. Any other level, including one outside 1
		// to 5, opens a dialog listing Result.messages through CheckerAdapter.
		if (healthLevel == 1) {
			line_checker.setClickable(false);
		} else {
			line_checker.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					final Dialog dialog = new Dialog(comtext, R.style.Dialog);
					dialog.setContentView(R.layout.layout_checker_dailog);
					dialog.setCanceledOnTouchOutside(false);
					LinearLayout mTextView = (LinearLayout) dialog.findViewById(R.id.line_close);
					mTextView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					CheckerMessage[] messages = Result.messages;
					mAdapter = new CheckerAdapter(comtext, messages);
					ListView mListView = (ListView) dialog.findViewById(R.id.lv_content);
					mListView.setAdapter(mAdapter);
					dialog.show();
				}
			});
		}
	}

	/**
	 * 判断是否应该展示提示条
	 */
	public void isShowTitle() {
		// When the banner views exist, DASH_COUNT goes up by one on every call. Both branches keep
		// the banner hidden, so only the counter changes.
		ll_konw_padlock = (LinearLayout) mView.findViewById(R.id.ll_konw_padlock);
		im_close = (ImageView) mView.findViewById(R.id.im_close);
		if (ll_konw_padlock != null && im_close != null) {
			ll_konw_padlock.setOnClickListener(this);
			if (im_close != null) {
				im_close.setOnClickListener(this);
			}
			int temp = PreferencesConfig.DASH_COUNT.get();
			count = temp;
			if (count > 3) {
				ll_konw_padlock.setVisibility(View.GONE);
			} else {
				ll_konw_padlock.setVisibility(View.GONE);
			}
			count++;
			PreferencesConfig.DASH_COUNT.set(count);
		}
	}

	/**
	 * 判断是否应该展示电子眼提示条
	 */
	private void isShowEletronicTitle() {
		// Acts only when no electronic-eye file exists and the traffic banner is not visible.
		// ll_eletronic_padlock is dereferenced before its null check, so the layout must contain
		// it. DASH_COUNT_ELETRONIC goes up by one on each pass, the same way as in isShowTitle.
		if(!ElectronicEyeUpdatePage.isEletronicFileExits()){
			if ( ll_konw_padlock != null &&  ll_konw_padlock.getVisibility() != View.VISIBLE) {
				ll_eletronic_padlock = (LinearLayout) mView.findViewById(R.id.ll_eletronic_padlock);
				ll_eletronic_padlock.setVisibility(View.GONE);
				im_close_eletronic = (ImageView) mView.findViewById(R.id.im_close_eletronic);
				if (ll_eletronic_padlock != null && im_close_eletronic != null) {
					ll_eletronic_padlock.setOnClickListener(this);
					if (im_close_eletronic != null) {
						im_close_eletronic.setOnClickListener(this);
					}
					int temp = PreferencesConfig.DASH_COUNT_ELETRONIC.get();
					count = temp;
					if (count > 3) {

						ll_eletronic_padlock.setVisibility(View.GONE);
					} else {

						ll_eletronic_padlock.setVisibility(View.GONE);
					}
					count++;
					PreferencesConfig.DASH_COUNT_ELETRONIC.set(count);
				}
			}
		}
	}
	/**
	 * 弹出复选框，提示用户没打开gps
	 */
	private void showopenGPSdialog() {
		// IS_SINGLE_JOURNEY limits the prompt to one showing: the first call sets it true, and
		// later calls skip until something else resets it. IS_SHOW_GPS_DIALOG is the user's
		// opt-out, and the dialog is built only while the GPS provider is disabled.
		if (!PreferencesConfig.IS_SINGLE_JOURNEY.get()) {
			PreferencesConfig.IS_SINGLE_JOURNEY.set(true);
			if (PreferencesConfig.IS_SHOW_GPS_DIALOG.get()) {
				LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
				if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					final Dialog mExitDialog = new Dialog(getContext(), R.style.Dialog);
					mExitDialog.setContentView(R.layout.layout_dialog_gps_tip);
					mExitDialog.setCanceledOnTouchOutside(false);
					TextView tv = (TextView) mExitDialog.findViewById(R.id.tv_context);
					final CheckBox cb_gps = (CheckBox) mExitDialog.findViewById(R.id.cb_gps_dialog);
					LinearLayout ll_gps_dialog = (LinearLayout) mExitDialog.findViewById(R.id.ll_gps_dialog);
					// Tapping the whole row flips the checkbox, so the row and the box act as one
					// control.
					ll_gps_dialog.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							cb_gps.setChecked(!cb_gps.isChecked());
						}
					});
					String msg = "";
					// The message depends on the electronic-eye and track switches. With both off,
					// msg stays empty, but the check before show() keeps the dialog hidden in that
					// case.
					if (PreferencesConfig.TOTAL_ELETRONIC.get() && !PreferencesConfig.TRACK_SWITCH.get()) {
						msg = getContext().getResources().getString(R.string.electronic_on_track_off);
					} else if (!PreferencesConfig.TOTAL_ELETRONIC.get() && PreferencesConfig.TRACK_SWITCH.get()) {
						msg = getContext().getResources().getString(R.string.electronic_off_track_on);
					} else if (PreferencesConfig.TOTAL_ELETRONIC.get() && PreferencesConfig.TRACK_SWITCH.get()) {
						msg = getContext().getResources().getString(R.string.electronic_on_track_on);
					}
					tv.setText(msg);
					TextView tv_yes = (TextView) mExitDialog.findViewById(R.id.tv_yes);
					tv_yes.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							// Opens the system location settings with request code 101; if the
							// activity cannot start, the listener shows a toast instead.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							IntentWrapper.OnExceptionListener listener = new IntentWrapper.OnExceptionListener() {
								@Override
								public void onException() {
									Toast.makeText(getContext(), "gps设置失败，请手动在系统设置内修改", Toast.LENGTH_LONG).show();
								}
							};
							new IntentWrapper(getContext(), intent, 101).setExceptionListener(listener).tryStartActivityForResult();
							mExitDialog.dismiss();
							// A checked box means "don't ask again", so the stored flag is its
							// inverse. Both buttons save it the same way.
							PreferencesConfig.IS_SHOW_GPS_DIALOG.set(!cb_gps.isChecked());
						}
					});
					TextView tv_no = (TextView) mExitDialog.findViewById(R.id.tv_no);
					tv_no.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mExitDialog.dismiss();
							PreferencesConfig.IS_SHOW_GPS_DIALOG.set(!cb_gps.isChecked());
						}
					});
					if (!mExitDialog.isShowing() && (PreferencesConfig.TOTAL_ELETRONIC.get() || PreferencesConfig.TRACK_SWITCH.get())) {
						mExitDialog.show();
					}
				}

			}

		}
	}

	/**
	 * 过滤电子眼
	 */
	private void initFilterEletronic() {

		// With the master switch on, it first calls setFilter(null, true) and then applies each
		// labelled group of camera type codes with its own preference flag. With the switch off,
		// only setFilter(null, false) is called.
		if (PreferencesConfig.TOTAL_ELETRONIC.get()) {
			CameraSystem.setFilter(null, true);
			// 限速
			CameraSystem.setFilter(new int[] { 1 }, PreferencesConfig.LIMIT_SPEED.get());
			// 闯红灯
			CameraSystem.setFilter(new int[] { 104, 2 }, PreferencesConfig.BREAK_TRAFFIC.get());
			// 危险地段
			CameraSystem.setFilter(new int[] { 53, 132, 128 }, PreferencesConfig.DANGER_AREA.get());
			// 违章提示
			CameraSystem.setFilter(new int[] { 6, 8, 12 }, PreferencesConfig.BREAK_RULES.get());

		} else {
			CameraSystem.setFilter(null, false);
		}
	}

}
