/*
 * Runs the vehicle checkup screen, which has three tabs: a live list of check items, a
 * month-by-month list of stored check reports, and a web view of long-term values. A check starts
 * from the start button. Its progress then arrives as deepCheck events, which set and clear
 * isChecking, refresh the rows and finally open the result page. While isChecking is set, going
 * back or opening the report shortcut asks for confirmation before the check is stopped. The
 * report tab keeps mCurrentYear and mCurrentMonth in step with the month gallery, and list and
 * mAdapter are replaced together so that position-based clicks and deletions reach the report that
 * is shown.
 */
package com.ellaza.android.obd.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.RecyclerView.BaseRecyclerAdapter;
import com.ellaza.android.obd.RecyclerView.RecyclerItemClickListener;
import com.ellaza.android.obd.activity.VehicleTendencyActivity;
import com.ellaza.android.obd.adapter.MonthGalleryAdapter;
import com.ellaza.android.obd.adapter.TestReportAdapter;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.TimeFormatUtil;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.widget.CustomGallery;
import com.ellaza.android.obd.widget.Dialog;
import com.ellaza.android.obd.widget.MyWebView;
import com.ellaza.feature_webview_lib.base.BaseWebView;
import com.ellaza.obd.Manager;
import com.ellaza.obd.MonthlyCalendar;
import com.ellaza.obd.MonthlyReport;
import com.ellaza.obd.Physical;
import com.ellaza.obd.PhysicalData;
import com.ellaza.obd.R;
import com.ellaza.obd.ReportHead;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * The page is its own click listener for the title and tab buttons, the MonthlyCalendar listener
 * (whose download callbacks do nothing), and the gallery's selection listener.
 */
public class VehicleCheckupPage extends BasePage implements View.OnClickListener, MonthlyCalendar.Listener, AdapterView.OnItemSelectedListener {
	/**
	 * onClick appends the user id after the trailing "#userId=", so it lands in the URL fragment,
	 * followed by the car model parameter.
	 */
	public static final String ACTIVITY_URL = "file:///android_asset/release/list.html#userId=";
	private static final String TAG = "VehicleCheckupPage";

	private RelativeLayout vehicle_checkep;
	private BaseRecyclerAdapter recyclerAdapter;
	private RecyclerView rl_view;
	private TextView tv_startDetect;
	private Button btn_physical;
	private Button btn_report;
	private Button btn_long_physical;
	private LinearLayout line_tab;
	private RelativeLayout test_report;
	private RecyclerView recy_list;
	private LinearLayout vehicle_webview;
	private MyWebView my_web;
	private TextView tv_title;
	/**
	 * Read only while fields are initialised, to seed the current year and 1-based month;
	 * initReportData later reads the clock again with its own Calendar.
	 */
	Calendar cal = Calendar.getInstance();

	private List<PhysicalData> physicalList = new ArrayList<PhysicalData>();
	/**
	 * The page index goBack slides back to; onAnimationEnd overwrites it with fromFlag each time
	 * an animation ends.
	 */
	private int previousPageIndex = 1;
	/**
	 * Set by event 104 and cleared by event 106 or by the stop-dialog confirm actions. While it is
	 * true, back and the report shortcut show a dialog instead of navigating.
	 */
	private boolean isChecking = false;
	/**
	 * Reports shown in the report tab. It is always reassigned together with mAdapter, because the
	 * click, long-click and delete handlers index it by adapter position.
	 */
	private ArrayList<ReportHead> list;
	private TestReportAdapter mAdapter;
	private MonthGalleryAdapter mGalleryAdapter;
	private MonthlyReport mReport;
	private CustomGallery gallery;
	private int mCurrentYear = cal.get(Calendar.YEAR);
	/**
	 * Calendar.MONTH counts from 0, so one is added to keep this month 1-based; a January clock
	 * reads 0 and stores 1.
	 */
	private int mCurrentMonth = cal.get(Calendar.MONTH) + 1;
	private String[] mStrMonths = { "Jan.", "Feb.", "Mar.", "Apr.", "May", "Jun.", "Jul.", "Aug.",
			"Sep.", "Oct.", "Nov.", "Dec." };
	/**
	 * Holds the twelve gallery labels filled by initReportData. onItemSelected depends on its size
	 * being 12 to split a gallery position into year and month.
	 */
	private ArrayList<String> mList = new ArrayList<String>(MONTH_COUNT);
	private int mPreMonth = mCurrentMonth;
	private Context mContext;
	private View mView;
	private static final int MONTH_COUNT = 12;

	public VehicleCheckupPage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		mContext = context;
		mView = rootview;
		// initView must run after mContext and mView are assigned, because it finds every child
		// view through them.
		this.initView();
	}

	/**
	 * Identifies this page to the page switcher; it is also the "from" position whenever this page
	 * opens another page.
	 */
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_VEHICLE_CHECKUP;

	}

	private void initView() {
		getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		tv_title = (TextView) getTitleView(getMyViewPosition()).findViewById(R.id.tv_title);
		getTitleView(getMyViewPosition()).findViewById(R.id.tv_go_test_report).setOnClickListener(this);
		rl_view = (RecyclerView) mView.findViewById(R.id.test_rl);
		tv_startDetect = (TextView) mView.findViewById(R.id.tv_vehicleCheckp_startDetect);
		btn_physical = (Button) mView.findViewById(R.id.btn_physical);
		btn_report = (Button) mView.findViewById(R.id.btn_report);
		btn_long_physical = (Button) mView.findViewById(R.id.btn_long_physical);
		line_tab = (LinearLayout) mView.findViewById(R.id.line_tab);
		gallery = (CustomGallery) mView.findViewById(R.id.gallery);
		vehicle_checkep = (RelativeLayout) mView.findViewById(R.id.vehicle_checkep);
		test_report = (RelativeLayout) mView.findViewById(R.id.test_report);
		my_web = (MyWebView) mView.findViewById(R.id.my_web);
		vehicle_webview = (LinearLayout) mView.findViewById(R.id.vehicle_webview);
		btn_physical.setOnClickListener(this);
		btn_report.setOnClickListener(this);
		btn_long_physical.setOnClickListener(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rl_view.setLayoutManager(layoutManager);
		// The adapter is given this same list object, so the entries event 105 swaps into
		// physicalList are the ones the adapter binds.
		physicalList = Physical.getInstance().getPhysicalSystem();
		recyclerAdapter = new BaseRecyclerAdapter<PhysicalData>(mContext, physicalList);
		rl_view.setAdapter(recyclerAdapter);
		tv_startDetect.setOnClickListener(this);
		tv_title.setText(R.string.label_condition_scan);
		// initReport must run here, before any tab switch, because it assigns recy_list, which
		// showTab uses for the report tab.
		initReport();
		initListener();
	}

	/**
	 * The back key is always consumed (result stays true) and routed through goBack; every other
	 * key goes to the base page.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();

			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * During a check the user must first confirm stopping it, and that confirmation does not
	 * navigate by itself. When no check is running, the page slides back to previousPageIndex.
	 */
	private void goBack() {
		if (isChecking) {
			showConfirmBackDialog();
		} else {
			showPrevious(previousPageIndex, null, MAnimation.push_right_in, MAnimation.push_right_out);
		}

	}
	@Override
	protected void setTitleViewOnClickListener(@IdRes int findId, View.OnClickListener onClickListener) {
		super.setTitleViewOnClickListener(findId, onClickListener);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_long_physical:
			// A demo device gets an alert only, with no tab change and no page load.
			if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
				this.showAlert(R.string.main_demodevice_notsupport);
				break;
			}
			MobclickAgentEx.onEvent(mContext, "CarCheck_event", "长期值列表展示");
			showTab(R.id.btn_long_physical);
			// The page is reloaded on every tap, using the current session's user id and car
			// generation id.
			my_web.loadUrl(
					ACTIVITY_URL + SessionInfo.getCurrent().userId + "&carModelId=" + SessionInfo.getCurrent().carGenerationId);
			break;
		case R.id.btn_physical:
			showTab(R.id.btn_physical);
			break;
		case R.id.btn_report:
			showTab(R.id.btn_report);
			break;
		case R.id.iv_back:
			goBack();

			break;
		case R.id.tv_go_test_report:
			// Leaving for the reports during a check goes through a dialog that stops the check.
			// The failure event is logged when the dialog opens, not when it is confirmed.
			if (isChecking) {
				showGoCheckReport();
				MobclickAgentEx.onEvent(mContext, "CarCheck_event", "一键体检失败次数");
			} else {
				this.showPage(Configs.VIEW_POSITION_VEHICLE_CHECKUP, Configs.VIEW_POSITION_TEST_REPORT, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			}
			break;
		case R.id.tv_vehicleCheckp_startDetect:

			startDetect();

			break;
		default:
			break;
		}

	}

	private void startDetect() {
		// Any manager state other than 6 counts as not connected and shows that dialog. Otherwise
		// a new Physical object starts the check, and the rest of the flow arrives through
		// deepCheck.
		if(Manager.getInstance().getState()!=6){
			showUnContenctDialog();
		}else {
			Physical physical = new Physical();
			physical.startPhysical();

			MobclickAgentEx.onEvent(mContext, "CarCheck_event", "一键体检点击");
			MobclickAgentEx.onEvent(mContext, "CarCheckOneClickDetection_event", "一键体检点击次数");
		}
	}

	@Override
	public void onAttachedToWindow(int flag, int position) {
		super.onAttachedToWindow(flag, position);
	}

	/**
	 * Shows the tab bar again after event 104 hid it, records where the page came from, and
	 * re-reads the item list from the Physical singleton.
	 */
	@Override
	public void onAnimationEnd(Animation animation, int fromFlag) {
		super.onAnimationEnd(animation, fromFlag);

		line_tab.setVisibility(View.VISIBLE);

		this.previousPageIndex = fromFlag;
		if (this.physicalList != null) {
			this.physicalList = Physical.getInstance().getPhysicalSystem();
			recyclerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles check events: 104 starts a check, 105 updates one item, 103 reports a failure
	 * condition and 106 finishes. View changes are sent through View.post so that they run on the
	 * main thread.
	 */
	@Override
	public void deepCheck(int event, Object data) {
		super.deepCheck(event, data);
		PhysicalData itemData;
		switch (event) {
		// Finds the first entry whose id equals the incoming item's id, replaces it at the same
		// index, and redraws only that row; the break ends the scan after that one match.
		case 105:
			// 更新Item显示
			Iterator<PhysicalData> iterator = physicalList.iterator();
			int location;
			while (iterator.hasNext()) {
				itemData = iterator.next();
				if (itemData.getId() == ((PhysicalData) data).getId()) {
					location = physicalList.indexOf(itemData);
					physicalList.set(location, ((PhysicalData) data));
					final int finalLocation = location;
					rl_view.post(new Runnable() {

						@Override
						public void run() {
							// findViewByPosition returns null for rows that are not laid out, such
							// as rows scrolled off screen. Those rows pick up the new entry from
							// physicalList when they are bound again.
							View child = rl_view.getLayoutManager().findViewByPosition(finalLocation);
							if (child != null) {
								updateView(child, (PhysicalData) data);
							}
						}
					});
					break;
				}
			}
			break;
		case 103:
			// data must be a non-null Integer, because it is unboxed; 0 selects the rotation speed
			// message and any other value selects the car speed message.
			showFailedDialog((Integer) data);
			MobclickAgentEx.onEvent(mContext, "CarCheck_event", "一键体检失败次数");
			break;
		case 104:
			line_tab.setVisibility(View.GONE);
			isChecking = true;
			// Every item is set to status 4 before the posted runnable redraws the whole list.
			for (PhysicalData physicalData : physicalList) {
				physicalData.setStatus(4);
			}
			tv_startDetect.post(new Runnable() {

				@Override
				public void run() {
					tv_startDetect.setVisibility(View.GONE);
					recyclerAdapter.notifyDataSetChanged();

				}
			});

			break;
		case 106:
			isChecking = false;
			MobclickAgentEx.onEvent(mContext, "CarCheck_event", "一键体检成功次数");
			// The finished check's data reaches the result page as the FilterObj tag; unlike the
			// report click, no flag is set.
			final FilterObj obj = new FilterObj();
			obj.setTag(data);
			this.rl_view.post(new Runnable() {

				@Override
				public void run() {
					showPage(getMyViewPosition(), Configs.VIEW_POSITION_CHECK_RESULT, Configs.VIEW_FLAG_NONE, obj, Configs.VIEW_POSITION_NONE,
							MAnimation.push_left_in, MAnimation.push_left_out);
					tv_startDetect.setVisibility(View.VISIBLE);

				}
			});
			// Runs right away on the calling thread, not in the posted runnable; the stored value
			// is the user id followed by today's date as formatted by formatYMD.
			PreferencesConfig.PHYSICAL_CHECKEND_DATE.set(
					SessionInfo.getCurrent().userId + TimeFormatUtil.formatYMD(System.currentTimeMillis()));
			break;
		}

	}

	@Override
	public void obdConnectCallback(int event) {
		super.obdConnectCallback(event);
		switch (event) {
		// Event 10 is logged as a failed check and shows the not-connected dialog.
		case 10:
			MobclickAgentEx.onEvent(mContext, "CarCheck_event", "一键体检失败次数");
			showUnContenctDialog();
			break;
		}
	}

	/**
	 * Restyles one visible row in place from the item's status ordinal. A status that matches none
	 * of the four enum ordinals leaves the row text unchanged. Both labels are made visible first
	 * whenever the count label is not shown.
	 */
	private void updateView(View view, PhysicalData data) {
		TextView tv_checkCount = (TextView) view.findViewById(R.id.tv_itemCheckup_count);
		TextView tv_checkResult = (TextView) view.findViewById(R.id.tv_itemCheckup_result);
		if (!tv_checkCount.isShown()) {
			tv_checkCount.setVisibility(View.VISIBLE);
			tv_checkResult.setVisibility(View.VISIBLE);
		}
		int status = data.getStatus();
		if (status == PhysicalData.Status.OBDCHECK_CHECKING.ordinal()) {
			// During the check the count reads processed over total, for example 3/10 after three
			// of ten checks.
			tv_checkCount.setText(data.getProcessed() + "/" + data.getCount());
			tv_checkResult.setText(mContext.getResources().getText(R.string.vehicle_checkup_item_checking));
			tv_checkCount.setTextColor(mContext.getResources().getColor(R.color.linechart));
			tv_checkResult.setTextColor(mContext.getResources().getColor(R.color.linechart));
		} else if (status == PhysicalData.Status.OBDCHECK_UNKNOWN.ordinal()) {
			tv_checkCount.setText(mContext.getResources()
					.getString(R.string.vehicle_checkup_item_count, data.getCount()));
			tv_checkResult.setText(mContext.getResources().getText(R.string.vehicle_checkup_item_result_unknown));
			tv_checkCount.setTextColor(mContext.getResources().getColor(R.color.checkUp_gray));
			tv_checkResult.setTextColor(mContext.getResources().getColor(R.color.checkUp_yello));


		} else if (status == PhysicalData.Status.OBDCHECK_ERROE.ordinal()) {
			tv_checkResult.setText(mContext.getResources().getText(R.string.vehicle_checkup_item_result_error));

			tv_checkResult.setTextColor(mContext.getResources().getColor(R.color.check_red));
			tv_checkCount.setText(mContext.getResources()
					.getString(R.string.vehicle_checkup_item_count, data.getCount()));
			tv_checkCount.setTextColor(mContext.getResources().getColor(R.color.checkUp_gray));
		} else if (status == PhysicalData.Status.OBDCHECK_OK.ordinal()) {
			tv_checkResult.setText(mContext.getResources().getText(R.string.vehicle_checkup_item_result_ok));
			tv_checkResult.setTextColor(mContext.getResources().getColor(R.color.checkUp_gray));
			tv_checkCount.setText(mContext.getResources()
					.getString(R.string.vehicle_checkup_item_count, data.getCount()));
			tv_checkCount.setTextColor(mContext.getResources().getColor(R.color.checkUp_gray));
		}
	}

	private void showFailedDialog(Integer data) {
		Dialog dialog = new Dialog(mContext);
		dialog.setTitle("");
		// The Integer unboxes here, so a null value would throw before any message is chosen.
		if (data == 0) {
			dialog.setMessage(R.string.vehicle_checkup_condition_rotatSpeed);
		} else {
			dialog.setMessage(R.string.vehicle_checkup_condition_carSpeed);
		}
		dialog.setSingleText(R.string.txt_str_confirmation);
		dialog.setSingleClick(null);
		dialog.show();
	}

	/**
	 * Confirm opens the report list page, stops the singleton check, shows the start button again
	 * and clears isChecking; cancel only closes the dialog.
	 */
	private void showGoCheckReport() {
		Dialog dialog = new Dialog(mContext);
		dialog.setTitle("");
		dialog.setMessage(R.string.txt_tip_stopCheck);
		dialog.setConfirmText(R.string.txt_str_confirmation);
		dialog.setCancelText(R.string.cancel);
		dialog.setCancelClick(null);
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_TEST_REPORT, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
				Physical.getInstance().stopPhysical();
				tv_startDetect.setVisibility(View.VISIBLE);
				isChecking = false;
			}
		});
		dialog.show();
	}

	/**
	 * Confirm jumps back to the main page and then stops the singleton check; cancel only closes
	 * the dialog.
	 */
	private void showUnContenctDialog() {
		Dialog dialog = new Dialog(mContext);
		dialog.setTitle("");
		dialog.setMessage(R.string.vehicle_checkup_unConnect);
		dialog.setCancelClick(null);
		dialog.setCancelText(R.string.cancel);
		dialog.setConfirmText(R.string.txt_str_confirmation);
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getActivityInterface().showJumpPrevious(getMyViewPosition(),
						Configs.VIEW_POSITION_MAIN, MAnimation.push_left_in,
						MAnimation.push_left_out);
				Physical.getInstance().stopPhysical();
			}
		});
		dialog.show();

	}

	/**
	 * Confirm stops the check, sets the inherited forceHide flag, clears isChecking, restores the
	 * trip through the manager and logs a failed check; the dialog itself opens no page.
	 */
	private void showConfirmBackDialog() {
		Dialog dialog = new Dialog(mContext);
		dialog.setTitle("");
		dialog.setMessage(R.string.vehicle_checkup_stopScan);
		dialog.setCancelClick(null);
		dialog.setCancelText(R.string.cancel);
		dialog.setConfirmText(R.string.txt_str_confirmation);
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Physical.getInstance().stopPhysical();
				forceHide = true;
				isChecking = false;
				Manager.getInstance().restoreTrip();
				MobclickAgentEx.onEvent(mContext, "CarCheck_event", "一键体检失败次数");
			}
		});
		dialog.show();
	}

	/**
	 * Highlights one of three segmented buttons and shows its panel, resetting the other two to
	 * their normal drawables and colour. A text colour of -1 is opaque white as an ARGB int. The
	 * title is set to the same string for every tab.
	 */
	private void showTab(int id) {
		if (R.id.btn_physical == id) {
			btn_physical.setTextColor(-1);
			btn_physical.setBackgroundResource(R.drawable.btn_left_pressed);
			btn_report.setTextColor(0xFF35BDB2);
			btn_report.setBackgroundResource(R.drawable.btn_mid_nomal);
			btn_long_physical.setTextColor(0xFF35BDB2);
			btn_long_physical.setBackgroundResource(R.drawable.btn_right_nomal);
			test_report.setVisibility(View.GONE);
			vehicle_webview.setVisibility(View.GONE);
			vehicle_checkep.setVisibility(View.VISIBLE);
			tv_title.setText(R.string.label_condition_scan);
		} else if (R.id.btn_report == id) {
			// Each switch to the report tab reloads the reports for mCurrentYear and
			// mCurrentMonth, which is the month last chosen in the gallery.
			list = Physical.getInstance()
					.getPhysicalReportByMonth(mCurrentYear, mCurrentMonth);
			mAdapter = new TestReportAdapter(mContext, list);
			recy_list.setAdapter(mAdapter);
			btn_physical.setTextColor(0xFF35BDB2);
			btn_physical.setBackgroundResource(R.drawable.btn_left_nomal);
			btn_report.setTextColor(-1);
			btn_report.setBackgroundResource(R.drawable.btn_mid_pressed);
			btn_long_physical.setTextColor(0xFF35BDB2);
			btn_long_physical.setBackgroundResource(R.drawable.btn_right_nomal);
			vehicle_checkep.setVisibility(View.GONE);
			vehicle_webview.setVisibility(View.GONE);
			test_report.setVisibility(View.VISIBLE);
			tv_title.setText(R.string.label_condition_scan);

		} else if (R.id.btn_long_physical == id) {
			btn_physical.setTextColor(0xFF35BDB2);
			btn_physical.setBackgroundResource(R.drawable.btn_left_nomal);
			btn_report.setTextColor(0xFF35BDB2);
			btn_report.setBackgroundResource(R.drawable.btn_mid_nomal);
			btn_long_physical.setTextColor(-1);
			btn_long_physical.setBackgroundResource(R.drawable.btn_right_pressed);
			vehicle_checkep.setVisibility(View.GONE);
			vehicle_webview.setVisibility(View.VISIBLE);
			test_report.setVisibility(View.GONE);
			tv_title.setText(R.string.label_condition_scan);
		}
	}

	/**
	 * Data comes first, so the month labels in mList are filled before initReportView gives that
	 * list to the gallery adapter.
	 */
	private void initReport() {
		this.initReportData();
		this.initReportView();
	}

	/**
	 * Lets the web page rename the title bar and open links in a new VehicleTendencyActivity; the
	 * cast requires mContext to be an Activity.
	 */
	private void initListener() {
		my_web.setOnActivityConfigChangeListener(new BaseWebView.OnActivityConfigChangeListener() {

			@Override
			public void onTitleRightTextChange(String newText) {

			}

			@Override
			public void onActivityTitleChange(String newTilte) {
				tv_title.setText(newTilte);

			}
		});
		my_web.setWebViewListener(new BaseWebView.WebViewListener() {

			@Override
			public void startUrlForNewView(String url, String title) {
				Intent mIntent = new Intent(mContext, VehicleTendencyActivity.class);
				mIntent.putExtra("url", url);
				mIntent.putExtra("title", title);
				UtilTools.startNextActivity(mIntent, (Activity) mContext);

			}
		});
	}

	/**
	 * Resets year and month from the clock, creates the current month's MonthlyCalendar with this
	 * page as its listener and keeps its report, then rebuilds the twelve labels from scratch.
	 */
	private void initReportData() {

		Calendar cal = Calendar.getInstance();
		mCurrentYear = cal.get(Calendar.YEAR);
		mCurrentMonth = cal.get(Calendar.MONTH) + 1;
		MonthlyCalendar currentMonth = new MonthlyCalendar(mCurrentYear, mCurrentMonth, this, null);
		mReport = currentMonth.getReport();
		String str_month = mContext.getResources().getString(R.string.txt_str_month);
		mList.clear();
		// The non-overseas build uses labels made of the month number followed by the localized
		// month suffix; the overseas build takes the abbreviations from mStrMonths in order.
		if (!CompiledConfigs.IS_OVERSEAS_EDITION) { // 中文
			for (int i = 0; i < MONTH_COUNT; i++) {
				mList.add((i + 1) + str_month);
			}
		} else { // 国际化
			for (int i = 0; i < MONTH_COUNT; i++) {
				mList.add(mStrMonths[i]);
			}
		}
	}

	private void initReportView() {
		recy_list = (RecyclerView) mView.findViewById(R.id.recy_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recy_list.setLayoutManager(layoutManager);
		gallery = (CustomGallery) mView.findViewById(R.id.gallery);
		mGalleryAdapter = new MonthGalleryAdapter(mContext, mList);
		gallery.setAdapter(mGalleryAdapter);
		// Gallery positions encode year times 12 plus the zero-based month, which starts the
		// gallery on the current month; year 5, month 3 gives 5*12+2 = 62.
		gallery.setSelection(mCurrentYear * 12 + (mCurrentMonth - 1));
		recy_list.addOnItemTouchListener(new RecyclerItemClickListener(
				mContext, recy_list, new RecyclerItemClickListener.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				MobclickAgentEx.onEvent(mContext, "CarCheck_event", "检测报告次数");
				FilterObj filterObj = new FilterObj();
				filterObj.setFlag(1);
				// The tag is the report id of the tapped row, taken from list, which is kept in
				// step with the adapter recy_list shows.
				filterObj.setTag(list.get(position).getReportId());
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_CHECK_RESULT, Configs.VIEW_FLAG_NONE,
						filterObj, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
			}

			@Override
			public void onItemLongClick(View view, int position) {
				MobclickAgentEx.onEvent(mContext, "CarCheck_event", "长按次数");
				// A long press only opens the delete confirmation; nothing is removed until the
				// user confirms.
				isDelReport(position);
			}
		}));
		gallery.setOnItemSelectedListener(this);

	}

	@Override
	public void downloadStarted(MonthlyCalendar monthlyCalendar, Object o) {

	}

	@Override
	public void downloadFailed(MonthlyCalendar monthlyCalendar, Object o) {

	}

	@Override
	public void downloadSucceeded(MonthlyCalendar monthlyCalendar, Object o) {
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, long id) {
		mGalleryAdapter.notifyDataSetChanged(position);
		int pos = position % mList.size();
		int year = position / mList.size();
		String str_date = mContext.getResources().getString(R.string.txt_str_now_date);
		// The raw gallery position divided by 12 gives the year, so any jump across years is
		// reflected.
		if (year != mCurrentYear) {
			mCurrentYear = year;
			Toast.makeText(mContext, str_date + mCurrentYear, Toast.LENGTH_SHORT).show();
		}
		mCurrentMonth = pos + 1;
		list = Physical.getInstance().getPhysicalReportByMonth(mCurrentYear, mCurrentMonth);
		mAdapter = new TestReportAdapter(mContext, list);
		// A new adapter replaces the old one rather than refreshing it, so mAdapter and list
		// always refer to the same reports.
		recy_list.setAdapter(mAdapter);
		mPreMonth = pos;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * When confirmed, the report is deleted from storage by its id, then removed from list at the
	 * same position, and the adapter redraws. position must still index list at the moment of
	 * confirmation.
	 */
	private void isDelReport(final int position) {
		Dialog dialog = new Dialog(mContext);
		dialog.setMessage(mContext.getResources().getString(R.string.vehicle_checkup_isdelreport));
		dialog.setConfirmText(mContext.getResources().getString(R.string.vehicle_checkup_del));
		dialog.setCancelText(mContext.getResources().getString(R.string.vehicle_checkup_cancel));
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Physical.getInstance().delPhysicalReport(list.get(position).getReportId());
				list.remove(position);
				mAdapter.notifyDataSetChanged();
				MobclickAgentEx.onEvent(mContext, "CarCheck_event", "删除");

			}
		});
		dialog.show();
	}

}
