/*
 * Shows a vehicle maintenance summary: a progress arc, a countdown in kilometres or days with a
 * tab to switch between them, a cost line and an expandable list of due tasks. The first time a
 * page animation ends, it reads a locally cached maintenance scheme and shows it. It also asks the
 * Manager for a remote query when there is no cache, or when the last remote result is a week old.
 * The remote answer arrives through setUserCar as code 73 with a state or code 74 with an error.
 * showData writes every view from a MaintenanceState, and the tab listener and mHandler later
 * rewrite the same countdown views from the fields showData leaves behind.
 */
package com.ellaza.android.obd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.adapter.UpkeepAdapter;
import com.ellaza.android.obd.bean.UpkeepInfo;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.CustomDialog;
import com.ellaza.android.obd.widget.ListViewEx;
import com.ellaza.android.obd.widget.TextViewEx;
import com.ellaza.android.obd.widget.WaterViewGroupEx;
import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.MaintenanceError;
import com.ellaza.obd.MaintenanceInfo;
import com.ellaza.obd.MaintenanceState;
import com.ellaza.obd.MaintenanceTask;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 规则：如果是模拟设备，不能编辑保养信息
 */
public class UpkeepPage extends BasePage implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private WaterViewGroupEx wvg;
	private ListViewEx lv;
	private ImageView iv_gosubmitupkeepinfo;
	/**
	 * Rows behind the list adapter, rebuilt on each showData call; list position p maps to index p
	 * - 1 because the header occupies position 0.
	 */
	private ArrayList<UpkeepInfo> infos;
	private UpkeepAdapter adapter;
	private TextView tv_cost;
	private Button btu_alreadyupkeep;
	private RadioGroup rg_tab;
	private TextView tv_revise, tv_time, tv_last, tv_unit;
	private TextViewEx tv_kilometer;
	private Button bt_i;
	private TextView tv_noinfo;
	View headerView;
	private ProgressBar pb;
	private RelativeLayout rela_cost;
	private LinearLayout line_loading;
	private LinearLayout quanquan;
	private RadioButton rb_byTime;
	private RadioButton rb_byMileage;
	/**
	 * Message codes for mHandler: 0 is a loading-bar tick, 1 shows overdue days, 2 shows overdue
	 * kilometres, 3 hides the loading view and 4 jumps to the revise page.
	 */
	private final int UPKEEP_HANDER = 0, UPKEEP_HANDER2 = 1, UPKEEP_HANDER3 = 2,
			UPKEEP_HANDER4 = 3, UPKEEP_HANDER5 = 4;
	/**
	 * state holds the last remote result from setUserCar and cacheState the local-cache result; a
	 * remote result sets cacheState back to null.
	 */
	MaintenanceState state, cacheState;
	private int mFromViewFlag;
	/**
	 * Guards onAnimationEnd so the local cache lookup runs once per page instance, whatever its
	 * outcome.
	 */
	private boolean isFinishedInit = false;

	public UpkeepPage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		initView(context, rootview);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if (position < 1 || infos == null) {
					return;
				}
				// Flipping the flag alone changes nothing on screen; notifyDataSetChanged makes
				// the adapter redraw the row with its new open state.
				if (infos.get(position - 1).isOpen()) {
					infos.get(position - 1).setmIsOpen(false);
				} else {
					infos.get(position - 1).setmIsOpen(true);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Fills every view from one state and undoes listener changes from earlier calls; a null state
	 * only swaps the loading view for the list. Callers pass either the remote state from
	 * setUserCar or the cached one from onAnimationEnd.
	 */
	public void showData(MaintenanceState state) {
		line_loading.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		if (state != null) {
			// Divides milliseconds down to whole days with truncation, so an overdue time of
			// 129,600,000 ms (1.5 days) shows as 1. Mileage is divided by 1000 the same way, so
			// 2,500 becomes 2.
			overdueTime = state.getOverdueTime() / 60 / 60 / 24 / 1000;
			overdueMileage = state.getOverdueMileage() / 1000;
			DateTime mDate = state.getNextMaintenanceDate();
			String data2;
			year = mDate.year;
			month = mDate.month;
			day = mDate.day;
			// The string is unpadded, but a yyyy-MM-dd pattern still parses one-digit months and
			// days, because SimpleDateFormat accepts fewer digits when parsing.
			data2 = String.valueOf(year) + "-" + String.valueOf(month) + "-"
					+ String.valueOf(day);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date d = sdf.parse(data2);
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				nextUpkeepDate = c.getTimeInMillis();// 计算得到的时间long值
				// sp is shared with setUserCar and onAnimationEnd, so it refers to whichever
				// preference file was opened last.
				sp = getContext()
						.getSharedPreferences("Nextupkeep", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putLong("Nextupkeep", nextUpkeepDate);
				edit.commit();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date nowDate = new Date();
			long time = nowDate.getTime();
			// nextDay counts whole days until the next date, truncated, so 1.5 days ahead gives 1.
			// When the date is not ahead, nextDay keeps the value it had before, starting at 0.
			if (time < nextUpkeepDate) {
				nextDay = (nextUpkeepDate - time) / 86400000;
			}
			// Resets the alert that case 2 puts on the mileage tab and restores this page as the
			// tab listener in place of the one case 3 installs. This has to happen before the
			// switch, because each case may install its own again.
			rb_byMileage.setOnClickListener(null);
			rg_tab.setOnCheckedChangeListener(this);
			int tag = state.getTag();
			switch (tag) {
			// Mileage countdown: the text colour follows three bands, pink at 100 % or more, dark
			// yellow from 80 %, dark green below 80 %.
			case 1:
				double progressPercentage = state.getProgressPercentage();
				if (progressPercentage >= 100) {
					tv_kilometer.setTextColor(getContext().getResources().getColor(
							R.color.pink));
					tv_unit.setTextColor(getContext().getResources().getColor(R.color.pink));
				} else if (progressPercentage >= 80 && progressPercentage < 100) {
					tv_kilometer.setTextColor(getContext().getResources().getColor(
							R.color.dark_yellow));
					tv_unit.setTextColor(getContext().getResources().getColor(
							R.color.dark_yellow));
				} else {
					tv_kilometer.setTextColor(getContext().getResources().getColor(
							R.color.dark_green));
					tv_unit.setTextColor(getContext().getResources().getColor(
							R.color.dark_green));
				}
				tv_kilometer.setText(state.getMileageToMaintenance() / 1000 + "");
				tv_unit.setText("km");
				DateTime nextMaintenanceDate = state.getNextMaintenanceDate();
				tv_time.setText(getContext().getResources()
						.getString(R.string.nextupkeep_date)
						+ year + "-" + month + "-" + day);
				// Checking the tab calls onCheckedChanged only if the checked button actually
				// changes; that call then redraws the kilometres.
				rb_byMileage.setChecked(true);
				break;
			case 2:
				// Day countdown: tapping the mileage tab raises an alert, and the tab still
				// switches through onCheckedChanged.
				rb_byMileage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showAlert(R.string.bytime);
					}
				});
				// Fewer than 20 days left turns the number dark yellow, otherwise dark green,
				// matching the rb_byTime branch of onCheckedChanged.
				if (nextDay < 20) {
					tv_kilometer.setTextColor(getContext().getResources().getColor(
							R.color.dark_yellow));
					tv_unit.setTextColor(getContext().getResources().getColor(
							R.color.dark_yellow));
				} else {
					tv_kilometer.setTextColor(getContext().getResources().getColor(
							R.color.dark_green));
					tv_unit.setTextColor(getContext().getResources().getColor(
							R.color.dark_green));
				}
				tv_time.setText(getContext().getResources()
						.getString(R.string.nextupkeep_date)
						+ year + "-" + month + "-" + day);
				tv_kilometer.setText(nextDay + "");
				tv_unit.setText(R.string.tian);
				rb_byTime.setChecked(true);
				break;
			case 3:
				tv_time.setVisibility(View.GONE);
				// These messages are queued, not run now, so they execute after this method
				// returns and after the replacement listener below is in place. When both apply,
				// the kilometre message runs second and its text stays on screen.
				if (state.getOverdueTime() > 0) {
					mHandler.sendEmptyMessage(UPKEEP_HANDER2);
				}
				if (state.getOverdueMileage() > 0) {
					mHandler.sendEmptyMessage(UPKEEP_HANDER3);
				}
				// This replaces the page's own tab listener until the next call, so tab switches
				// meanwhile show the overdue values from the state passed to this call.
				rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_byMileage:
							tv_last.setText(R.string.OverdueMileage);
							tv_kilometer.setText(state.getOverdueMileage() / 1000 + "");
							tv_unit.setText("km");
							break;
						case R.id.rb_byTime:
							tv_last.setText(R.string.OverdueTime);
							tv_kilometer.setText(overdueTime + "");
							tv_unit.setText(getContext().getResources()
									.getString(R.string.tian));
							break;
						default:
							break;
						}
					}
				});
				// Shows the already-maintained button and a notice whose overdue period count is
				// wrapped in a font colour tag.
				btu_alreadyupkeep.setVisibility(View.VISIBLE);
				int count = state.getOverduePeriodCount();
				String string = getContext().getString(R.string.noinfo);
				String string2 = getContext().getResources().getString(R.string.noinfo2);
				tv_noinfo.setText(Html.fromHtml(string + "<font color=\"#ff5777\">" + count
						+ "</font>" + string2));
				break;
			default:
				break;
			}
			// The arc uses the percentage truncated to int, so 99.9 counts as 99 and stays in the
			// 80 to 99 band, the same bands as the countdown text.
			int progressPercentage2 = (int) state.getProgressPercentage();
			if (progressPercentage2 >= 100) {
				wvg.setArcColor(new int[]{-43145, -43145});
			} else if (progressPercentage2 >= 80 && progressPercentage2 < 100) {
				wvg.setArcColor(new int[]{-543954, -543954});
			} else {
				wvg.setArcColor(new int[]{-13255246, -13255246});
			}
			wvg.startAnimation(progressPercentage2);
			// Every call builds a new list with each task marked urgent and a new adapter, so open
			// flags set on earlier rows are not carried over.
			infos = new ArrayList<UpkeepInfo>();
			MaintenanceTask[] task = state.getTasks();
			if (task != null) {
				for (int i = 0; i < task.length; i++) {
					UpkeepInfo info = new UpkeepInfo();
					info.setTitle(task[i].name);
					info.setAttr(task[i].detail);
					info.setmPrice(task[i].price);
					info.setUrgent(true);
					infos.add(info);
				}
			}

			String string3 = getContext().getResources().getString(R.string.upkeepprice);
			String string4 = getContext().getResources().getString(R.string.upkeepprice2);
			String string5 = getContext().getResources().getString(R.string.upkeepprice3);
			// A null task array counts as zero tasks in the cost line; the total price is taken
			// straight from the state.
			tv_cost.setText(Html.fromHtml(string3 + "<font color=\"#35bdb2\">" + (task != null ? task.length : 0)
					+ "</font>" + string4 + "<font color=\"#35bdb2\">"
					+ state.getTotalPrice() + "</font>" + string5));

			adapter = new UpkeepAdapter(getContext(), infos);
			lv.setAdapter(adapter);

		}
	}

	/**
	 * Runs on the looper of the thread that constructs the page. flag2 (rising or falling) and pro
	 * (current bar value) persist between ticks of the loading animation.
	 */
	Handler mHandler = new Handler() {
		private boolean flag2 = true;
		private int pro = 20;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This bounces the progress bar between 0 and 100 in steps of 10, starting from 20:
			// 30, 40 … 100, 90 … 0, 10 … The turn checks use ==, so the start value and the step
			// must keep landing exactly on 0 and 100. It reposts every 100 ms while the loading
			// view is visible.
			case UPKEEP_HANDER:
				if (flag2) {
					pro += 10;
					pb.setProgress(pro);
					if (pro == 100) {
						flag2 = false;
					}
				} else {
					pro -= 10;
					pb.setProgress(pro);
					if (pro == 0) {
						flag2 = true;
					}
				}
				// Stopping is passive: hiding line_loading ends the chain at its next tick, so any
				// code that shows the view again must post a new tick.
				if (line_loading.getVisibility() == View.VISIBLE) {
					mHandler.sendEmptyMessageDelayed(UPKEEP_HANDER, 100);
				}
				break;
			// Shows overdue days in the warning colour; setChecked goes through the tab listener
			// that showData installed for the overdue case.
			case UPKEEP_HANDER2:
				tv_last.setText(R.string.OverdueTime);
				tv_kilometer.setText(overdueTime + "");
				tv_unit.setText(getContext().getResources().getString(R.string.tian));
				tv_kilometer.setTextColor(getContext().getResources().getColor(
						R.color.check_red));
				tv_unit.setTextColor(getContext().getResources()
						.getColor(R.color.check_red));
				rb_byTime.setChecked(true);
				break;
			case UPKEEP_HANDER3:
				tv_last.setText(R.string.OverdueMileage);
				tv_kilometer.setText(overdueMileage + "");
				tv_unit.setText("km");
				rb_byMileage.setChecked(true);
				tv_kilometer.setTextColor(getContext().getResources().getColor(
						R.color.check_red));
				tv_unit.setTextColor(getContext().getResources()
						.getColor(R.color.check_red));
				break;
			case UPKEEP_HANDER4:
				line_loading.setVisibility(View.GONE);
				break;
			// Used when the scheme lookup reports incomplete or wrong parameters (codes 10 and
			// 11).
			case UPKEEP_HANDER5:
				getActivityInterface().showJumpPrevious(getMyViewPosition(),
						Configs.VIEW_POSITION_UPKEEP_REVISE,
						MAnimation.push_right_in, MAnimation.push_right_out);
				break;
			}
		}
	};
	private SharedPreferences sp;
	/**
	 * Wall-clock time of the last remote result, saved under upkeep_date for the one-week check in
	 * onAnimationEnd.
	 */
	long updateTime;
	long nextUpkeepDate;
	/**
	 * Values derived by showData and read later by the tab listeners and mHandler: nextDay and
	 * overdueTime in whole days, overdueMileage divided by 1000.
	 */
	long nextDay;
	short year, month, day;
	long overdueTime;
	int overdueMileage;

	/**
	 * Binds views and listeners once. The header is added before showData sets any adapter, and
	 * the first loading tick is posted 500 ms later.
	 */
	private void initView(Context context, View rootview) {
		lv = (ListViewEx) rootview.findViewById(R.id.lv);
		headerView = View.inflate(getContext(), R.layout.upkeep_header, null);
		lv.addHeaderView(headerView);
		tv_revise = (TextView) rootview.findViewById(R.id.tv_revise);
		tv_kilometer = (TextViewEx) rootview.findViewById(R.id.tv_kilometer);
		tv_noinfo = (TextView) rootview.findViewById(R.id.tv_noinfo);
		tv_time = (TextView) rootview.findViewById(R.id.tv_time);
		tv_revise.setOnClickListener(this);
		this.setTitleViewOnClickListener(R.id.iv_back, this);
		wvg = (WaterViewGroupEx) rootview.findViewById(R.id.v_view);
		iv_gosubmitupkeepinfo = (ImageView) rootview.findViewById(R.id.iv_gosubmitupkeepinfo);
		iv_gosubmitupkeepinfo.setOnClickListener(this);
		line_loading = (LinearLayout) rootview.findViewById(R.id.line_loading);
		pb = (ProgressBar) rootview.findViewById(R.id.pb);
		mHandler.sendEmptyMessageDelayed(UPKEEP_HANDER, 500);
		rela_cost = (RelativeLayout) rootview.findViewById(R.id.rela_cost);
		tv_cost = (TextView) rootview.findViewById(R.id.tv_cost);
		btu_alreadyupkeep = (Button) rootview.findViewById(R.id.btu_alreadyupkeep);
		tv_last = (TextView) rootview.findViewById(R.id.tv_last);
		btu_alreadyupkeep.setOnClickListener(this);
		rg_tab = (RadioGroup) rootview.findViewById(R.id.rg_tab);
		rg_tab.setOnCheckedChangeListener(this);
		rb_byMileage = (RadioButton) rootview.findViewById(R.id.rb_byMileage);
		rb_byTime = (RadioButton) rootview.findViewById(R.id.rb_byTime);
		tv_unit = (TextView) rootview.findViewById(R.id.tv_unit);
		// quanquan belongs to the inflated header, not to rootview, so it is looked up in
		// headerView.
		quanquan = (LinearLayout) headerView.findViewById(R.id.quanquan);
		quanquan.setOnClickListener(this);
		// device type 3 is the demo device
		if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
			iv_gosubmitupkeepinfo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttachedToWindow(int view, int item) {
		mFromViewFlag = view;
	}

	@Override
	public void setUserCar(int what, Object data) {
		switch (what) {
		case 73:
			state = (MaintenanceState) data;
			// Clearing cacheState makes onCheckedChanged read the fresh remote state; the saved
			// timestamp restarts the one-week window.
			cacheState = null;
			showData(state);
			Date date = new Date();
			updateTime = date.getTime();
			sp = getContext().getSharedPreferences("upkeep_date", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putLong("upkeep_date", updateTime);
			edit.commit();
			break;
		case 74:
			// Hides the loading view first, so the bar stops whichever error follows.
			mHandler.sendEmptyMessage(UPKEEP_HANDER4);
			MaintenanceError error = (MaintenanceError) data;
			switch (error.errCode) {
			case 1:
				showAlert(R.string.carGenerationNotSpecified);
				break;
			case 2:
				showAlert(R.string.noSchemeFound);
				break;
			case 3:
				showAlert(R.string.outOfData);
				break;
			case 4:
				showAlert(R.string.notLoggedIn);
				break;
			case 5:
				showAlert(R.string.networkRequestCancelled);
				break;
			case 6:
				showAlert(R.string.networkRequestFailed);
				break;
			case 7:
				// An empty response offers retry or leave: retry repeats the remote query while
				// the loading view stays hidden, and cancel goes to the main page. Touching
				// outside does not dismiss the dialog, so one of the two buttons must be used.
				final Dialog dialog = new Dialog(getContext(), R.style.Dialog);
				dialog.setContentView(R.layout.layout_stop_trip);
				dialog.setCanceledOnTouchOutside(false);
				TextView mTextView = (TextView) dialog.findViewById(R.id.tv_context);
				mTextView.setText(getContext().getResources().getString(
						R.string.networkResponseEmpty));
				TextView yesTextView = (TextView) dialog.findViewById(R.id.tv_yes);
				yesTextView.setText(getContext().getResources().getString(R.string.retry));
				yesTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Manager.getInstance().queryRemoteMaintenanceInfo();
						dialog.cancel();
					}
				});
				TextView noTextView = (TextView) dialog.findViewById(R.id.tv_no);
				noTextView.setText(getContext().getResources().getString(R.string.cancel));
				noTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivityInterface().showJumpPrevious(
								getMyViewPosition(),
								Configs.VIEW_POSITION_MAIN,
								MAnimation.push_right_in, MAnimation.push_right_out);
						dialog.cancel();
					}
				});
				dialog.show();
				break;
			case 8:
				showAlert(R.string.networkResponseError);
				break;
			case 10:
				mHandler.sendEmptyMessage(UPKEEP_HANDER5);
				showAlert(R.string.parameterIncomplete);
				break;
			case 11:
				mHandler.sendEmptyMessage(UPKEEP_HANDER5);
				showAlert(R.string.parameterError);
				break;
			default:
				showAlert(R.string.queryRemoteMaintenanceInfoFailed);
				break;
			}
		default:
			break;
		}
		super.setUserCar(what, data);
	}

	@Override
	public void onRestart(int flag) {
		super.onRestart(flag);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		goBack();
		return true;
	}

	/**
	 * Leaves for the main page with a right-slide animation; used by the back key, the title back
	 * button and the negative button of showDialog.
	 */
	private void goBack() {
		FilterObj obj = new FilterObj();
		obj.setFlag(9);
		getActivityInterface().showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_MAIN,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onAnimationEnd(Animation animation, int isHidden) {
		if (!isFinishedInit) {
			MaintenanceInfo localSchemeCache = Manager.getInstance().queryMaintenanceInfoByLocalSchemeCache();
			switch (localSchemeCache.errCode) {
			case 0:
				cacheState = localSchemeCache.state;
				Date currentDate = new Date();
				long currentTime = currentDate.getTime();
				sp = getContext().getSharedPreferences("upkeep_date", Context.MODE_PRIVATE);
				// With no stored timestamp, lastDate defaults to now, the difference is 0 and the
				// cache is shown without a remote query. A week is 7*24*60*60*1000 = 604,800,000
				// ms, which still fits int arithmetic.
				long lastDate = sp.getLong("upkeep_date", currentTime);
				// refresh from the server once a week
				if (currentTime - lastDate >= 7 * 24 * 60 * 60 * 1000) {
					Manager.getInstance().queryRemoteMaintenanceInfo();
					line_loading.setVisibility(View.VISIBLE);
					// Pending ticks are removed before a new one is sent, so only one chain drives
					// the bar; two chains would step it twice per 100 ms.
					mHandler.removeMessages(UPKEEP_HANDER);
					mHandler.sendEmptyMessage(UPKEEP_HANDER);
				}
				// The cache is shown even when a refresh has started; the remote result replaces
				// it later through setUserCar code 73.
				showData(cacheState);
				break;
			case 1:
				showAlert(R.string.carGenerationNotSpecified);
				break;
			case 2:
				// No local scheme, so only a remote query is made and the page waits in the
				// loading view.
				Manager.getInstance().queryRemoteMaintenanceInfo();
				line_loading.setVisibility(View.VISIBLE);
				mHandler.removeMessages(UPKEEP_HANDER);
				mHandler.sendEmptyMessage(UPKEEP_HANDER);
				break;
			case 3:
				showAlert(R.string.outOfData);
				break;
			case 4:
				showAlert(R.string.notLoggedIn);
				break;
			case 5:
				showAlert(R.string.networkRequestCancelled);
				break;
			case 6:
				showAlert(R.string.networkRequestFailed);
				break;
			case 7:
				showAlert(R.string.networkResponseEmpty);
				break;
			case 8:
				showAlert(R.string.networkResponseError);
				break;
			case 10:
				mHandler.sendEmptyMessage(UPKEEP_HANDER5);
				showAlert(R.string.parameterIncomplete);
				break;
			case 11:
				mHandler.sendEmptyMessage(UPKEEP_HANDER5);
				showAlert(R.string.parameterError);
				break;
			}
			// Set after every outcome, including alerts and unlisted codes, so later animations
			// never repeat the lookup.
			this.isFinishedInit = true;
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_UPKEEP;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.iv_gosubmitupkeepinfo:
			showPage(getMyViewPosition(),
					Configs.VIEW_UPKEEP_INFO,
					Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.btu_alreadyupkeep:
			if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
				showAlert(R.string.demodevice_notset);
			} else {
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_UPKEEP_REVISE,
						Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			}
			break;
		case R.id.quanquan:
			MobclickAgentEx.onEvent(getContext(), "upkeep_event", "点击校正里程");
			if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
				showAlert(R.string.demodevice_notset);
			} else {
				showPage(
						getMyViewPosition(),
						Configs.VIEW_POSITION_UPKEEP_REVISE,
						Configs.VIEW_FLAG_NONE,
						null,
						Configs.VIEW_POSITION_NONE,
						MAnimation.push_left_in,
						MAnimation.push_left_out);
			}
			break;
		case R.id.tv_revise:
			MobclickAgentEx.onEvent(getContext(), "upkeep_event", "点击校正里程");
			if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
				showAlert(R.string.demodevice_notset);
			} else {
				showPage(
						getMyViewPosition(),
						Configs.VIEW_POSITION_UPKEEP_REVISE,
						Configs.VIEW_FLAG_NONE,
						null,
						Configs.VIEW_POSITION_NONE,
						MAnimation.push_left_in,
						MAnimation.push_left_out);
			}
			break;
		}
	}

	/**
	 * Asks the user to add a car: the positive button opens the add-cars page, and the negative
	 * one dismisses the dialog and leaves through goBack.
	 */
	public void showDialog(Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
		builder.setMessage(getContext().getResources().getString(
				R.string.txt_str_notaddcar));
		builder.setPositiveButton(
				getContext().getResources().getString(R.string.add),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showPage(
								getMyViewPosition(),
								Configs.VIEW_POSITION_ADD_CARS,
								Configs.VIEW_FLAG_NONE,
								null,
								Configs.VIEW_POSITION_NONE,
								MAnimation.push_left_in,
								MAnimation.push_left_out);
					}
				});
		builder.setNegativeButton(
				getContext().getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						goBack();
					}
				});
		builder.create().show();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_byMileage:
			// A local cache result is used until a remote update replaces it with a newer
			// state.
			if (cacheState != null) {
				double progressPercentage = cacheState.getProgressPercentage();
				if (progressPercentage >= 100) {
					tv_kilometer.setTextColor(getContext().getResources().getColor(
							R.color.pink));
					tv_unit.setTextColor(getContext().getResources().getColor(R.color.pink));
				} else if (progressPercentage >= 80 && progressPercentage < 100) {
					tv_kilometer.setTextColor(getContext().getResources().getColor(
							R.color.dark_yellow));
					tv_unit.setTextColor(getContext().getResources().getColor(
							R.color.dark_yellow));
				} else {
					tv_kilometer.setTextColor(getContext().getResources().getColor(
							R.color.dark_green));
					tv_unit.setTextColor(getContext().getResources().getColor(
							R.color.dark_green));
				}
				tv_kilometer.setText(cacheState.getMileageToMaintenance() / 1000 + "");
			} else if (state != null) {
				double progressPercentage = state.getProgressPercentage();
				if (progressPercentage >= 100) {
					tv_kilometer.setTextColor(getContext().getResources().getColor(
							R.color.pink));
					tv_unit.setTextColor(getContext().getResources().getColor(R.color.pink));
				} else if (progressPercentage >= 80 && progressPercentage < 100) {
					tv_kilometer.setTextColor(getContext().getResources().getColor(
							R.color.dark_yellow));
					tv_unit.setTextColor(getContext().getResources().getColor(
							R.color.dark_yellow));
				} else {
					tv_kilometer.setTextColor(getContext().getResources().getColor(
							R.color.dark_green));
					tv_unit.setTextColor(getContext().getResources().getColor(
							R.color.dark_green));
				}
				tv_kilometer.setText(state.getMileageToMaintenance() / 1000 + "");
			}
			tv_unit.setText("km");
			tv_revise.setText(getContext().getResources().getString(
					R.string.txt_str_correcting_mileage));
			break;
		case R.id.rb_byTime:
			// The time branch reads nextDay from the last showData call, not either state object,
			// so it shows the countdown of whichever state was shown last.
			if (nextDay < 20) {
				tv_kilometer.setTextColor(getContext().getResources().getColor(
						R.color.dark_yellow));
				tv_unit.setTextColor(getContext().getResources().getColor(
						R.color.dark_yellow));
			} else {
				tv_kilometer.setTextColor(getContext().getResources().getColor(
						R.color.dark_green));
				tv_unit.setTextColor(getContext().getResources().getColor(
						R.color.dark_green));
			}
			tv_kilometer.setText(nextDay + "");

			tv_unit.setText(getContext().getResources().getString(R.string.tian));
			tv_last.setText(R.string.nextUpkeep_time);
			tv_revise.setText(getContext().getResources().getString(
					R.string.txt_str_correcting_time));
			break;
		default:
			break;
		}
	}
}
