/*
 * Shows an average fuel consumption line chart and an average cost line chart, each by day, month
 * or year, and lets the user swipe to earlier or later periods. A granularity button sets the step
 * unit and calls the matching show method with INIT; a fling calls it with PREV or NEXT, which
 * first moves that chart's Calendar. Each show method calls showLineav, showMonthLine or
 * showYearLine, which clears the chart and builds a new Trend whose listener fills dataX/dataY,
 * stores result and draws the chart; the method then queries that Trend. The fuel and cost sides
 * share result, trend and the data lists.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.DecFormatUtil;
import com.ellaza.android.obd.util.TimeFormatUtil;
import com.ellaza.android.obd.widget.LineChartView;
import com.ellaza.obd.R;
import com.ellaza.obd.Trend;
import com.ellaza.obd.TrendResult;
import com.ellaza.obd.TrendResultDataItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The page is its own click, touch and gesture listener, so onClick, onTouch and onFling are where
 * all user input on this page arrives.
 */
public class TendencyPage extends BasePage implements View.OnClickListener,
		View.OnTouchListener, GestureDetector.OnGestureListener {

	// 日、月、年显示折线图
	private TextView mDayTextView, mMonthTextView, mYearTextView, tv_daycost,
			tv_monthcost, tv_yearcost;
	/**
	 * Containers of the fuel and cost chart sections; showLineChart hides the other section
	 * whenever it opens or closes one, so at most one stays expanded after a header tap.
	 */
	private LinearLayout mAverageGasConsumLayout, line_averagecost;
	// 显示隐藏平均油耗下拉图标以及包含平均油耗日月年折线按钮
	private ImageView mImageView, iv_costarrowicon;
	// 显示点击按钮包含平均能耗View的全部内容
	private RelativeLayout mRelativeLayout, mCostRelativeLayout,
			rela_linecharcost, rela_costline1;
	/**
	 * tv_date and tv_datecost show the current period, and onFling reads their text back to work
	 * out whether a day, month or year chart is on screen.
	 */
	private TextView tv_date, tv_datecost, tv_averageGasConsum, tv_nocost,
			tv_averagecost2, tv_noaverageGasConsum;
	private RelativeLayout rela_line1;

	/**
	 * Preferences file holding the first-visit flag for the overlay; only initView uses it.
	 */
	private SharedPreferences sp;
	private View mView, v_line;
	/**
	 * Last result delivered by any Trend listener, fuel or cost; the show methods read
	 * overallValue from it and the cost paging reads hasPrev/hasNext from it.
	 */
	private TrendResult result;
	// 平均油耗折线图最近一次查询结果
	private TrendResult fuelResult;
	/**
	 * Receives the touch events of both chart containers through onTouch and calls back onFling.
	 */
	private GestureDetector mDetector;

	private RelativeLayout rela_tendency_all;
	private Button bt_know;
	private Boolean isFirstTendency;// 判断是否是首次进入趋势

	/**
	 * Flag values for the show methods; onFling and showLineChart pass the literals 1 and 2
	 * instead of these names, so the values must stay as they are.
	 */
	public static final int INIT = 0;
	public static final int PREV = 1;// 上一个时间段 ：上一天、上一个月、上一年
	public static final int NEXT = 2;// 下一个时间段 ：下一天、下一个月、下一年

	// 用于计算加减的日期
	Calendar calendar, costcalendar;
	/**
	 * X labels and Y values of the chart being built; each show*Line call replaces both lists.
	 */
	List<String> dataX;
	List<Float> dataY;

	/**
	 * Recreated by every show*Line call, so a show method must call one of those before it calls
	 * queryByDay, queryByMonth or queryByYear.
	 */
	Trend trend;

	/**
	 * Last chart view built by a listener; a new one is made for every result.
	 */
	LineChartView lv;

	/**
	 * Page flag recorded by onAttachedToWindow and handed to showPrevious when going back; it
	 * stays 1 until a flag arrives.
	 */
	private int mFromViewFlag = 1;

	/**
	 * 用于区分加减日期单位（日、月、年）的标识
	 */
	private int SELE_DATE, SELE_DATE2;

	/**
	 * mView must be set before initView, which looks up every child view from it.
	 */
	public TendencyPage(Context context, View contentView,
			ActivityInterface aif) {
		super(context, contentView, aif);
		mView = contentView;
		initView();
	}

	/**
	 * Order matters: views are looked up, listeners registered, both month charts queried, the
	 * fuel section toggled open, and only then the step units and the first-visit overlay are set.
	 */
	private void initView() {
		setTitleViewOnClickListener(R.id.btn_back, this);
		// Two separate calendars, both starting at the current time, so the fuel and cost charts
		// page independently of each other.
		calendar = Calendar.getInstance();
		costcalendar = Calendar.getInstance();
		mDetector = new GestureDetector(this);
		// 按钮

		mDayTextView = (TextView) mView.findViewById(R.id.tv_day);
		mMonthTextView = (TextView) mView.findViewById(R.id.tv_month);
		mYearTextView = (TextView) mView.findViewById(R.id.tv_year);
		tv_daycost = (TextView) mView.findViewById(R.id.tv_daycost);
		tv_monthcost = (TextView) mView.findViewById(R.id.tv_monthcost);
		tv_yearcost = (TextView) mView.findViewById(R.id.tv_yearcost);
		// 平均油耗折线图包含以上日月年折线图
		mAverageGasConsumLayout = (LinearLayout) mView
				.findViewById(R.id.line_averageGasConsum);
		// 显示隐藏平均油耗下拉图标以及包含平均油耗日月年折线按钮
		mImageView = (ImageView) mView.findViewById(R.id.iv_arrowicon);
		mRelativeLayout = (RelativeLayout) mView
				.findViewById(R.id.rela_averageGasConsum);
		mCostRelativeLayout = (RelativeLayout) mView
				.findViewById(R.id.rela_averageCost);
		line_averagecost = (LinearLayout) mView
				.findViewById(R.id.line_averagecost);
		iv_costarrowicon = (ImageView) mView
				.findViewById(R.id.iv_costarrowicon);
		rela_linecharcost = (RelativeLayout) mView
				.findViewById(R.id.rela_linecharcost);
		rela_costline1 = (RelativeLayout) mView
				.findViewById(R.id.rela_costline1);
		// 折线图显示日期
		tv_date = (TextView) mView.findViewById(R.id.tv_date);
		tv_datecost = (TextView) mView.findViewById(R.id.tv_datecost);

		rela_line1 = (RelativeLayout) mView.findViewById(R.id.rela_line1);

		// 平均油耗信息
		tv_averageGasConsum = (TextView) mView
				.findViewById(R.id.tv_averageGasConsum);
		tv_averagecost2 = (TextView) mView.findViewById(R.id.tv_averagecost2);
		// 无数据显示
		tv_nocost = (TextView) mView.findViewById(R.id.tv_nocost);
		tv_noaverageGasConsum = (TextView) mView
				.findViewById(R.id.tv_noaverageGasConsum);
		v_line = mView.findViewById(R.id.v_line);
		// 首次登录趋势蒙版
		rela_tendency_all = (RelativeLayout) mView
				.findViewById(R.id.rela_tendency_all);
		bt_know = (Button) mView.findViewById(R.id.bt_know);
		// 点击事件的注册

		mDayTextView.setOnClickListener(this);
		mMonthTextView.setOnClickListener(this);
		mYearTextView.setOnClickListener(this);
		tv_daycost.setOnClickListener(this);
		tv_monthcost.setOnClickListener(this);
		tv_yearcost.setOnClickListener(this);
		mRelativeLayout.setOnClickListener(this);
		mCostRelativeLayout.setOnClickListener(this);
		bt_know.setOnClickListener(this);
		rela_tendency_all.setOnClickListener(this);
		// Only the chart containers feed the gesture detector, so swipes elsewhere on the page do
		// not change the period.
		rela_line1.setOnTouchListener(this);
		rela_costline1.setOnTouchListener(this);
		// 显示月份折线图
		showLineCharbyMonth(INIT);
		showLineCostCharbyMonth(INIT);
		// 默认用户点击的折线为平均油耗
		showLineChart(0);

		// The step units start as MONTH to match the month charts shown just above; until a day or
		// year button is tapped, each swipe moves one month.
		SELE_DATE = Calendar.MONTH;
		SELE_DATE2 = Calendar.MONTH;
		// 判断是否是首次登录趋势
		sp = getContext().getSharedPreferences("isFirstTendency",
				Context.MODE_PRIVATE);
		// Defaults to true, so a missing key counts as the first visit.
		isFirstTendency = sp.getBoolean("isFirstTendency", true);
		if (isFirstTendency) {
			// 若是首次进入显示蒙版
			rela_tendency_all.setVisibility(View.VISIBLE);
		} else {
			rela_tendency_all.setVisibility(View.GONE);
		}
		// 存储用户不是首次进入趋势
		SharedPreferences.Editor editor = sp.edit();
		// Written regardless of the branch taken, so the overlay appears only on the first
		// construction while the key is still absent.
		editor.putBoolean("isFirstTendency", false);
		editor.commit();
	}

	@Override
	public void onClick(View view) {
		// Granularity buttons change the step unit and redraw with INIT, but the calendar keeps
		// its date: after swiping back to an earlier day, tapping the month button shows the month
		// that contains that day.
		switch (view.getId()) {
		case R.id.tv_day:
			// 日平均折线图 显示
			SELE_DATE = Calendar.DATE;
			showLineCharbyDay(INIT);
			break;
		case R.id.tv_month:
			// 月平均 折线图 折线图
			SELE_DATE = Calendar.MONTH;
			showLineCharbyMonth(INIT);
			break;
		case R.id.tv_year:
			// 年平均 折线图显示
			SELE_DATE = Calendar.YEAR;
			showLineCharbyYear(INIT);
			break;
		// Cost buttons change SELE_DATE2 and draw from costcalendar, leaving the fuel chart and
		// its calendar untouched.
		case R.id.tv_daycost:
			// 日平均花费折线图显示
			SELE_DATE2 = Calendar.DATE;
			showLineCostCharbyDay(INIT);
			break;
		case R.id.tv_monthcost:
			// 月平均花费 折线图
			SELE_DATE2 = Calendar.MONTH;
			showLineCostCharbyMonth(INIT);
			break;
		case R.id.tv_yearcost:
			// 年平均花费折线图
			SELE_DATE2 = Calendar.YEAR;
			showLineCostCharbyYear(INIT);
			break;
		case R.id.rela_averageGasConsum:
			// 平均能耗折线图内容显示
			showLineChart(0);
			break;
		case R.id.rela_averageCost:
			// 平均花费折线图显示
			showLineChart(1);
			break;
		case R.id.btn_back:
			// 返回上一页面
			goBack();
			break;
		// Both the button and a tap anywhere on the overlay dismiss it; neither writes to
		// preferences, since initView already stored the flag.
		case R.id.bt_know:
			// 趋势首次蒙版消失
			rela_tendency_all.setVisibility(View.GONE);
			break;
		case R.id.rela_tendency_all:
			// 趋势首次蒙版消失
			rela_tendency_all.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 当前页面的标识
	 */
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_DRIVE_TENDENCY;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Only the back key goes back and is consumed.
		goBack();
		return true;
	}

	/**
	 * Returns to the page recorded in mFromViewFlag with a slide-to-the-right animation; both the
	 * back key and the back button come here.
	 */
	private void goBack() {
		showPrevious(mFromViewFlag, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	/**
	 * Only the flag is kept; style is not used.
	 */
	@Override
	public void onAttachedToWindow(int flag, int style) {
		mFromViewFlag = flag;
	}

	/**
	 * 显示隐藏平均能耗折线图
	 */
	public void showLineChart(int flag) {
		// Case 0 toggles the fuel section and case 1 the cost section, deciding by isShown(),
		// which is also false while an ancestor is hidden. Either case collapses the other section
		// and records the flag with saveShowType, even when the tap closed its own section.
		switch (flag) {
		case 0:
			if (mAverageGasConsumLayout.isShown()) {
				v_line.setVisibility(View.GONE);
				// 隐藏折线图，箭头图标改为向下
				mAverageGasConsumLayout.setVisibility(View.GONE);
				mImageView.setBackgroundResource(R.drawable.arrow_down);
			} else {
				v_line.setVisibility(View.VISIBLE);
				// 显示折线图，箭头图标改为向上
				mAverageGasConsumLayout.setVisibility(View.VISIBLE);
				mImageView.setBackgroundResource(R.drawable.arrow_up);
			}
			// Opening or closing the fuel section always collapses the cost section and resets its
			// arrow.
			line_averagecost.setVisibility(View.GONE);
			iv_costarrowicon.setBackgroundResource(R.drawable.arrow_down);
			saveShowType(0);
			break;
		case 1:
			// The divider v_line is hidden in both branches here, so it is visible only while the
			// fuel section is open.
			if (line_averagecost.isShown()) {
				// 隐藏花费折线图，箭头图标改为向下
				v_line.setVisibility(View.GONE);
				line_averagecost.setVisibility(View.GONE);
				iv_costarrowicon.setBackgroundResource(R.drawable.arrow_down);
			} else {

				// 显示花费折线图，箭头图标改为向上
				v_line.setVisibility(View.GONE);
				line_averagecost.setVisibility(View.VISIBLE);
				iv_costarrowicon.setBackgroundResource(R.drawable.arrow_up);
			}
			mAverageGasConsumLayout.setVisibility(View.GONE);
			saveShowType(1);
			break;
		}
	}

	/**
	 * Returning false here does not stop fling detection, because onTouch consumes the events
	 * itself.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		// A fling with either event missing is not handled and returns false.
		if (arg0 != null && arg1 != null) {

			// 切换上一个日期
			float xDifference = arg1.getX() - arg0.getX();
			// A positive difference means the finger moved right and asks for the earlier period
			// (1, PREV); a negative one asks for the later period (2, NEXT); a difference of
			// exactly zero changes nothing but still returns true.
			if (xDifference > 0) {// 手势从左滑到右
				Log.i("zc", "t右");

				// The fuel chart pages only while its section is visible; otherwise the swipe goes
				// to the cost chart, even if both sections are collapsed.
				if (mAverageGasConsumLayout.isShown()) {
					// Granularity is read back from the label: a month label such as "3" plus the
					// month string has the month string but not the day string, a day label has
					// both, a year label has the year string. Month is tested first with the day
					// exclusion so a day label is not taken for a month. The value text must also
					// contain the l_km string, otherwise no branch matches and the swipe is
					// ignored.
					if (tv_date
							.getText()
							.toString()
							.contains(
									getContext().getString(R.string.month))
							&& !tv_date
									.getText()
									.toString()
									.contains(
											getContext().getString(
													R.string.day))
							&& tv_averageGasConsum
									.getText()
									.toString()
									.contains(
											getContext()
													.getResources()
													.getString(R.string.l_km))) {

						showLineCharbyMonth(1);
					} else if (tv_date.getText().toString()
							.contains(getContext().getString(R.string.year))
							&& tv_averageGasConsum
									.getText()
									.toString()
									.contains(
											getContext()
													.getResources()
													.getString(R.string.l_km))) {

						showLineCharbyYear(1);

					} else if (tv_date
							.getText()
							.toString()
							.contains(
									getContext().getString(R.string.month))
							&& tv_date
									.getText()
									.toString()
									.contains(
											getContext().getString(
													R.string.day))
							&& tv_averageGasConsum
									.getText()
									.toString()
									.contains(
											getContext()
													.getResources()
													.getString(R.string.l_km))) {
						showLineCharbyDay(1);
					}
				} else {
					// Same label test for the cost chart, with the value text required to contain
					// the yuan string.
					if (tv_datecost
							.getText()
							.toString()
							.contains(
									getContext().getString(R.string.month))
							&& !tv_datecost
									.getText()
									.toString()
									.contains(
											getContext().getString(
													R.string.day))
							&& tv_averagecost2
									.getText()
									.toString()
									.contains(
											getContext().getString(
													R.string.yuan))) {

						showLineCostCharbyMonth(1);
					} else if (tv_datecost
							.getText()
							.toString()
							.contains(
									getContext().getString(R.string.year))
							&& tv_averagecost2
									.getText()
									.toString()
									.contains(
											getContext().getString(
													R.string.yuan))) {

						showLineCostCharbyYear(1);

					} else if (tv_datecost
							.getText()
							.toString()
							.contains(
									getContext().getString(R.string.month))
							&& tv_datecost
									.getText()
									.toString()
									.contains(
											getContext().getString(
													R.string.day))
							&& tv_averagecost2
									.getText()
									.toString()
									.contains(
											getContext().getString(
													R.string.yuan))) {
						showLineCostCharbyDay(1);
					}
				}
			} else if (xDifference < 0) {// 手势从右滑到左，切换下一个日期
				if (mAverageGasConsumLayout.isShown()) {
					if (tv_date
							.getText()
							.toString()
							.contains(
									getContext().getString(R.string.month))
							&& !tv_date
									.getText()
									.toString()
									.contains(
											getContext().getString(
													R.string.day))
							&& tv_averageGasConsum
									.getText()
									.toString()
									.contains(
											getContext()
													.getResources()
													.getString(R.string.l_km))) {

						showLineCharbyMonth(2);
					} else if (tv_date.getText().toString()
							.contains(getContext().getString(R.string.year))
							&& tv_averageGasConsum
									.getText()
									.toString()
									.contains(
											getContext()
													.getResources()
													.getString(R.string.l_km))) {
						showLineCharbyYear(2);

					} else if (tv_date
							.getText()
							.toString()
							.contains(
									getContext().getString(R.string.month))
							&& tv_date
									.getText()
									.toString()
									.contains(
											getContext().getString(
													R.string.day))
							&& tv_averageGasConsum
									.getText()
									.toString()
									.contains(
											getContext()
													.getResources()
													.getString(R.string.l_km))) {

						showLineCharbyDay(2);

					}
				} else {
					if (tv_datecost
							.getText()
							.toString()
							.contains(
									getContext().getString(R.string.month))
							&& !tv_datecost
									.getText()
									.toString()
									.contains(
											getContext().getString(
													R.string.day))
							&& tv_averagecost2
									.getText()
									.toString()
									.contains(
											getContext().getString(
													R.string.yuan))) {

						showLineCostCharbyMonth(2);
					} else if (tv_datecost
							.getText()
							.toString()
							.contains(
									getContext().getString(R.string.year))
							&& tv_averagecost2
									.getText()
									.toString()
									.contains(
											getContext().getString(
													R.string.yuan))) {
						showLineCostCharbyYear(2);

					} else if (tv_datecost
							.getText()
							.toString()
							.contains(
									getContext().getString(R.string.month))
							&& tv_datecost
									.getText()
									.toString()
									.contains(
											getContext().getString(
													R.string.day))
							&& tv_averagecost2
									.getText()
									.toString()
									.contains(
											getContext().getString(
													R.string.yuan))) {
						showLineCostCharbyDay(2);
					}
				}
			}

			// The fling is reported as handled whenever both events exist, whether or not a chart
			// moved.
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	/**
	 * Scrolls are not consumed; only a completed fling changes the period.
	 */
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * 触摸事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event goes to the detector, and returning true keeps the later move and up events
		// of the gesture coming to this view, which the detector needs to report a fling.
		mDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * 代表日平均折线图
	 */
	public void showLineCharbyDay(int falge) {
		// Only used by the PREV branch to detect a step back across a month boundary.
		int dateOfMonth = 0;
		// falge is INIT (0), PREV (1) or NEXT (2); any other value does nothing.
		switch (falge) {
		case 0:

			Log.i("zc", "当天---" + calendar.get(Calendar.DATE));

			// Must come before queryByDay: it creates the Trend the query runs on, whose listener
			// draws into rela_line1.
			showLineav(rela_line1, tv_noaverageGasConsum);
			// Calendar months are zero-based, so the month is sent one-based: March is 2 in
			// Calendar and goes out as 3. The fuel charts pass 0 as the first argument; the cost
			// charts pass 1.
			trend.queryByDay(
					0,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DATE));
			// This "month…day…" label format is exactly what onFling tests to recognise a day
			// chart.
			tv_date.setText(calendar.get(Calendar.MONTH) + 1
					+ getContext().getResources().getString(R.string.month)
					+ calendar.get(Calendar.DATE)
					+ getContext().getResources().getString(R.string.day));
			// overallValue here is whatever the listener last stored in result; formatting and
			// parsing it back keeps the stored figure equal to the displayed one. false marks a
			// day figure, while the month and year charts pass true.
			saveAverageGasConsum(Float.parseFloat(DecFormatUtil
					.format2dot1(result.overallValue)), false);
			tv_averageGasConsum.setText(DecFormatUtil
					.format2dot1(result.overallValue)
					+ getContext().getResources().getString(R.string.l_km));

			break;
		case 1:
			Log.i("zc", "result.hasPrev-" + result.hasPrev);

			// The fuel chart checks hasPrev on fuelResult, the last result of the fuel chart; when
			// it is false the calendar does not move and only the no-drive-info alert appears.
			if (fuelResult.hasPrev == true) {
				rela_line1.startAnimation(MAnimation.push_right_in);

				// The calendar steps back one SELE_DATE unit before the query, so the query and
				// label use the new period.
				setReduceDate();

				showLineav(rela_line1, tv_noaverageGasConsum);
				Log.i("zc", "年:" + calendar.get(Calendar.YEAR) + "--月**:"
						+ (calendar.get(Calendar.MONTH) + 1) + "---日:"
						+ calendar.get(Calendar.DATE));
				trend.queryByDay(
						0,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DATE));
				tv_date.setText(calendar.get(Calendar.MONTH)
						+ 1
						+ getContext().getResources().getString(R.string.month)
						+ calendar.get(Calendar.DATE)
						+ getContext().getResources().getString(R.string.day));
				saveAverageGasConsum(Float.parseFloat(DecFormatUtil
						.format2dot1(result.overallValue)), false);
				tv_averageGasConsum.setText(DecFormatUtil
						.format2dot1(result.overallValue)
						+ getContext().getResources().getString(R.string.l_km));
				// Stepping back from the first of a month lands on the last day of the previous
				// one, e.g. the 1st of March becomes the 28th or 29th of February, which equals
				// getActualMaximum, so the alert names the new month and day.
				dateOfMonth = calendar.getActualMaximum(Calendar.DATE); // 获取当前年月的最大天数
				if (calendar.get(Calendar.DATE) == dateOfMonth) {
					showAlert(calendar.get(Calendar.MONTH)
							+ 1
							+ getContext().getResources().getString(
									R.string.month) + calendar.get(Calendar.DATE)
							+ getContext().getResources().getString(R.string.day));
				}

			} else {
				showAlert(getContext().getResources().getString(
						R.string.nodriveinfo));
			}
			break;
		case 2:
			Log.i("zc", "result.hasNext--" + result.hasNext);
			// Unlike PREV, moving forward has no hasNext check and steps the calendar
			// unconditionally.
			rela_line1.startAnimation(MAnimation.push_left_in);

			setAddDate();

			showLineav(rela_line1, tv_noaverageGasConsum);

			Log.i("zc", "年:" + calendar.get(Calendar.YEAR) + "--月:"
					+ (calendar.get(Calendar.MONTH) + 1) + "---日:"
					+ calendar.get(Calendar.DATE));
			trend.queryByDay(
					0,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DATE));
			tv_date.setText(calendar.get(Calendar.MONTH)
					+ 1
					+ getContext().getResources().getString(R.string.month)
					+ calendar.get(Calendar.DATE)
					+ getContext().getResources().getString(R.string.day));
			saveAverageGasConsum(Float.parseFloat(DecFormatUtil
					.format2dot1(result.overallValue)), false);
			tv_averageGasConsum.setText(DecFormatUtil
					.format2dot1(result.overallValue)
					+ getContext().getResources().getString(R.string.l_km));

			// Day 1 after a forward step means a month boundary was crossed, e.g. the 31st of
			// January plus one day is the 1st of February.
			if (calendar.get(Calendar.DATE) == 1) {
				showAlert(calendar.get(Calendar.MONTH)
						+ 1
						+ getContext().getResources().getString(R.string.month)
						+ calendar.get(Calendar.DATE)
						+ getContext().getResources().getString(R.string.day));
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 代表年平均折线图
	 */
	public void showLineCharbyYear(int year) {
		// The parameter is the INIT/PREV/NEXT flag, not a year number.
		switch (year) {
		case 0:
			showYearLine(rela_line1, tv_noaverageGasConsum);
			trend.queryByYear(
					0,
					calendar.get(Calendar.YEAR));
			// The label ends with the year string, which is how onFling recognises a year chart.
			tv_date.setText(calendar.get(Calendar.YEAR)
					+ getContext().getResources().getString(R.string.year));
			tv_averageGasConsum.setText(DecFormatUtil
					.format2dot1(result.overallValue)
					+ getContext().getResources().getString(R.string.l_km));

			saveAverageGasConsum(Float.parseFloat(DecFormatUtil
					.format2dot1(result.overallValue)), true);

			break;
		case 1:
			// Same rule as the day chart: earlier periods are reached only while the last fuel
			// result reports hasPrev.
			if (fuelResult.hasPrev == true) {
				rela_line1.startAnimation(MAnimation.push_right_in);
				setReduceDate();

				showYearLine(rela_line1, tv_noaverageGasConsum);
				trend.queryByYear(
						0,
						calendar.get(Calendar.YEAR));
				tv_date.setText(calendar.get(Calendar.YEAR)
						+ getContext().getResources().getString(R.string.year));
				tv_averageGasConsum.setText(DecFormatUtil
						.format2dot1(result.overallValue)
						+ getContext().getResources().getString(R.string.l_km));

				saveAverageGasConsum(Float.parseFloat(DecFormatUtil
						.format2dot1(result.overallValue)), true);

			} else {
				showAlert(getContext().getResources().getString(
						R.string.nodriveinfo));
			}

			break;
		case 2:
			// Forward paging steps the calendar without checking hasNext.
			rela_line1.startAnimation(MAnimation.push_left_in);
			setAddDate();

			showYearLine(rela_line1, tv_noaverageGasConsum);
			trend.queryByYear(
					0,
					calendar.get(Calendar.YEAR));
			tv_date.setText(calendar.get(Calendar.YEAR)
					+ getContext().getResources().getString(R.string.year));
			tv_averageGasConsum.setText(DecFormatUtil
					.format2dot1(result.overallValue)
					+ getContext().getResources().getString(R.string.l_km));

			saveAverageGasConsum(Float.parseFloat(DecFormatUtil
					.format2dot1(result.overallValue)), true);

			break;
		default:
			break;
		}

	}

	/**
	 * 代表月平均折线图
	 */
	public void showLineCharbyMonth(int month) {
		// month is the INIT/PREV/NEXT flag; the month shown comes from calendar.
		switch (month) {
		case 0:

			showMonthLine(rela_line1, tv_noaverageGasConsum);
			trend.queryByMonth(
					0,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1);
			tv_date.setText(calendar.get(Calendar.MONTH)
					+ 1
					+ getContext().getResources().getString(R.string.month));
			tv_averageGasConsum.setText(DecFormatUtil
					.format2dot1(result.overallValue)
					+ getContext().getResources().getString(R.string.l_km));
			Log.i("zc", "INIT:result.overallValue--" + result.overallValue);
			saveAverageGasConsum(Float.parseFloat(DecFormatUtil
					.format2dot1(result.overallValue)), true);

			break;
		case 1:
			if (fuelResult.hasPrev == true) {
				rela_line1.startAnimation(MAnimation.push_right_in);
				setReduceDate();

				showMonthLine(rela_line1, tv_noaverageGasConsum);
				trend.queryByMonth(
						0,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1);
				tv_date.setText(calendar.get(Calendar.MONTH)
						+ 1
						+ getContext().getResources()
								.getString(R.string.month));
				tv_averageGasConsum.setText(DecFormatUtil
						.format2dot1(result.overallValue)
						+ getContext().getResources().getString(R.string.l_km));
				Log.i("zc", "PREV:result.overallValue--" + result.overallValue);
				saveAverageGasConsum(Float.parseFloat(DecFormatUtil
						.format2dot1(result.overallValue)), true);
				// Month 12 after stepping back means the year changed, e.g. January minus one
				// month is December of the year before, so the alert shows year and month.
				if (calendar.get(Calendar.MONTH) + 1 == 12) {
					showAlert(calendar.get(Calendar.YEAR)
							+ getContext().getResources().getString(
									R.string.year)
							+ (calendar.get(Calendar.MONTH) + 1)
							+ getContext().getResources().getString(
									R.string.month));
				}

			} else {
				showAlert(getContext().getResources().getString(
						R.string.nodriveinfo));
			}

			break;
		case 2:
			rela_line1.startAnimation(MAnimation.push_left_in);
			setAddDate();

			showMonthLine(rela_line1, tv_noaverageGasConsum);
			trend.queryByMonth(
					0,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1);
			tv_date.setText(calendar.get(Calendar.MONTH)
					+ 1
					+ getContext().getResources().getString(R.string.month));
			tv_averageGasConsum.setText(DecFormatUtil
					.format2dot1(result.overallValue)
					+ getContext().getResources().getString(R.string.l_km));
			Log.i("zc", "NEXT:result.overallValue--" + result.overallValue);
			saveAverageGasConsum(Float.parseFloat(DecFormatUtil
					.format2dot1(result.overallValue)), true);
			// Month 1 after stepping forward means December rolled into January of the next year.
			if (calendar.get(Calendar.MONTH) + 1 == 1) {
				showAlert(calendar.get(Calendar.YEAR)
						+ getContext().getResources().getString(R.string.year)
						+ (calendar.get(Calendar.MONTH) + 1)
						+ getContext().getResources().getString(
								R.string.month));
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 代表日平均消费折线图
	 */
	public void showLineCostCharbyDay(int day) {
		// Cost counterpart of showLineCharbyDay, driven by costcalendar and SELE_DATE2 and
		// querying with 1 as the first argument; it does not save an average to preferences.
		int dateOfMonth = 0;
		switch (day) {
		case 0:

			showLineav(rela_costline1, tv_nocost);
			trend.queryByDay(1, costcalendar
					.get(Calendar.YEAR), costcalendar.get(Calendar.MONTH) + 1,
					costcalendar.get(Calendar.DATE));
			tv_datecost.setText(costcalendar.get(Calendar.MONTH)
					+ 1
					+ getContext().getResources().getString(R.string.month)
					+ costcalendar.get(Calendar.DATE)
					+ getContext().getResources().getString(R.string.day));

			tv_averagecost2.setText(DecFormatUtil
					.format2dot1(result.overallValue)
					+ getContext().getResources().getString(R.string.yuan));
			break;
		case 1:
			// The cost chart checks hasPrev on result, the last result stored by any chart
			// listener, not on a cost-only result.
			if (result.hasPrev == true) {
				rela_costline1.startAnimation(MAnimation.push_right_in);
				setReduceDate2();
				showLineav(rela_costline1, tv_nocost);
				trend.queryByDay(1, costcalendar
						.get(Calendar.YEAR),
						costcalendar.get(Calendar.MONTH) + 1, costcalendar
								.get(Calendar.DATE));
				tv_datecost.setText(costcalendar.get(Calendar.MONTH)
						+ 1
						+ getContext().getResources().getString(R.string.month)
						+ costcalendar.get(Calendar.DATE)
						+ getContext().getResources().getString(R.string.day));

				tv_averagecost2.setText(DecFormatUtil
						.format2dot1(result.overallValue)
						+ getContext().getResources().getString(R.string.yuan));
				// Same month-boundary rule as the fuel day chart, applied to costcalendar.
				dateOfMonth = costcalendar.getActualMaximum(Calendar.DATE); // 获取当前年月的最大天数
				if (costcalendar.get(Calendar.DATE) == dateOfMonth) {
					showAlert(costcalendar.get(Calendar.MONTH)
							+ 1
							+ getContext().getResources().getString(
									R.string.month) + costcalendar.get(Calendar.DATE)
							+ getContext().getResources().getString(R.string.day));
				}

			} else {
				showAlert(getContext().getResources().getString(
						R.string.nodriveinfo));
			}

			break;
		case 2:
			rela_costline1.startAnimation(MAnimation.push_left_in);
			setAddDate2();

			showLineav(rela_costline1, tv_nocost);
			Log.i("zc", "年:" + costcalendar.get(Calendar.YEAR) + "--月**:"
					+ (costcalendar.get(Calendar.MONTH) + 1) + "---日:"
					+ costcalendar.get(Calendar.DATE));
			trend.queryByDay(1, costcalendar
					.get(Calendar.YEAR), costcalendar.get(Calendar.MONTH) + 1,
					costcalendar.get(Calendar.DATE));
			tv_datecost.setText(costcalendar.get(Calendar.MONTH)
					+ 1
					+ getContext().getResources().getString(R.string.month)
					+ costcalendar.get(Calendar.DATE)
					+ getContext().getResources().getString(R.string.day));

			tv_averagecost2.setText(DecFormatUtil
					.format2dot1(result.overallValue)
					+ getContext().getResources().getString(R.string.yuan));
			// Day 1 after a forward step marks entry into a new month.
			if (costcalendar.get(Calendar.DATE) == 1) {
				showAlert(costcalendar.get(Calendar.MONTH)
						+ 1
						+ getContext().getResources().getString(R.string.month)
						+ costcalendar.get(Calendar.DATE)
						+ getContext().getResources().getString(R.string.day));
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 代表月平均消费折线图
	 */
	public void showLineCostCharbyMonth(int month) {
		// Cost counterpart of showLineCharbyMonth; no average is written to preferences here.
		switch (month) {
		case 0:

			showMonthLine(rela_costline1, tv_nocost);
			trend.queryByMonth(1, costcalendar
					.get(Calendar.YEAR), costcalendar.get(Calendar.MONTH) + 1);
			tv_datecost.setText(costcalendar.get(Calendar.MONTH)
					+ 1
					+ getContext().getResources().getString(R.string.month));

			tv_averagecost2.setText(DecFormatUtil
					.format2dot1(result.overallValue)
					+ getContext().getResources().getString(R.string.yuan));
			break;
		case 1:
			if (result.hasPrev == true) {
				rela_costline1.startAnimation(MAnimation.push_right_in);
				setReduceDate2();
				showMonthLine(rela_costline1, tv_nocost);
				trend.queryByMonth(1, costcalendar
						.get(Calendar.YEAR),
						costcalendar.get(Calendar.MONTH) + 1);
				tv_datecost.setText(costcalendar.get(Calendar.MONTH)
						+ 1
						+ getContext().getResources().getString(R.string.month));

				tv_averagecost2.setText(DecFormatUtil
						.format2dot1(result.overallValue)
						+ getContext().getResources().getString(R.string.yuan));
				// Month 12 after stepping back marks the move into the previous year.
				if (costcalendar.get(Calendar.MONTH) + 1 == 12) {
					showAlert(costcalendar.get(Calendar.YEAR)
							+ getContext().getResources().getString(
									R.string.year)
							+ (costcalendar.get(Calendar.MONTH) + 1)
							+ getContext().getResources().getString(
									R.string.month));
				}

			} else {
				showAlert(getContext().getResources().getString(
						R.string.nodriveinfo));
			}
			break;
		case 2:
			rela_costline1.startAnimation(MAnimation.push_left_in);
			setAddDate2();
			showMonthLine(rela_costline1, tv_nocost);
			trend.queryByMonth(1, costcalendar
					.get(Calendar.YEAR), costcalendar.get(Calendar.MONTH) + 1);
			tv_datecost.setText(costcalendar.get(Calendar.MONTH)
					+ 1
					+ getContext().getResources().getString(R.string.month));

			tv_averagecost2.setText(DecFormatUtil
					.format2dot1(result.overallValue)
					+ getContext().getResources().getString(R.string.yuan));

			// Month 1 after stepping forward marks the move into the next year.
			if (costcalendar.get(Calendar.MONTH) + 1 == 1) {
				showAlert(costcalendar.get(Calendar.YEAR)
						+ getContext().getResources().getString(R.string.year)
						+ (costcalendar.get(Calendar.MONTH) + 1)
						+ getContext().getResources().getString(
								R.string.month));
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 代表年平均消费折线图
	 */
	public void showLineCostCharbyYear(int year) {
		// Cost counterpart of showLineCharbyYear; no boundary alert is needed because each step is
		// a whole year.
		switch (year) {
		case 0:

			showYearLine(rela_costline1, tv_nocost);
			trend.queryByYear(1, costcalendar
					.get(Calendar.YEAR));
			tv_datecost.setText(costcalendar.get(Calendar.YEAR)
					+ getContext().getResources().getString(R.string.year));
			tv_averagecost2.setText(DecFormatUtil
					.format2dot1(result.overallValue)
					+ getContext().getResources().getString(R.string.yuan));
			break;
		case 1:

			if (result.hasPrev == true) {
				rela_costline1.startAnimation(MAnimation.push_right_in);
				setReduceDate2();

				showYearLine(rela_costline1, tv_nocost);
				trend.queryByYear(1, costcalendar
						.get(Calendar.YEAR));
				tv_datecost.setText(costcalendar.get(Calendar.YEAR)
						+ getContext().getResources()
								.getString(R.string.year));

				tv_averagecost2.setText(DecFormatUtil
						.format2dot1(result.overallValue)
						+ getContext().getResources().getString(R.string.yuan));
			} else {
				showAlert(getContext().getResources().getString(
						R.string.nodriveinfo));
			}

			break;
		case 2:
			// The cost year chart checks hasNext before moving forward; the other charts step
			// forward without any check.
			if (result.hasNext == true) {
				rela_costline1.startAnimation(MAnimation.push_left_in);
				setAddDate2();
				showYearLine(rela_costline1, tv_nocost);
				trend.queryByYear(1, costcalendar
						.get(Calendar.YEAR));
				tv_datecost.setText(costcalendar.get(Calendar.YEAR)
						+ getContext().getResources().getString(R.string.year));
				tv_averagecost2.setText(DecFormatUtil
						.format2dot1(result.overallValue)
						+ getContext().getResources().getString(R.string.yuan));
			} else {
				showAlert(getContext().getResources().getString(
						R.string.nodriveinfo));
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 显示折线图方法
	 * 
	 * @param rl
	 *            总布局
	 * @param v
	 *            无数据时的提示内容
	 */

	public void showLineav(final RelativeLayout rl, final View v) {// rl总布局，v无数据提示
		// Removes the previous chart so the container holds at most the one view added by the
		// listener.
		rl.removeAllViews();
		// Fresh lists for each call; the listener adds to whatever dataX and dataY hold when it
		// runs, not to the lists created here.
		dataY = new ArrayList<Float>();
		dataX = new ArrayList<String>();
		// Replaces the shared trend; the caller's queryByDay runs on this instance right after,
		// and ended receives its result.
		trend = new Trend(new Trend.Listener() {

			@Override
			public void ended(Trend sender, Object userData) {
				// Stored in the shared field so the caller can read overallValue and the cost
				// paging can read hasPrev and hasNext.
				result = sender.getResult();
				// fuelResult is updated only for the fuel container, so the fuel paging checks
				// never see a cost result.
				if (rl == rela_line1) fuelResult = result;
				TrendResultDataItem[] items = result.items;
				String date = null;
				for (int i = 0; i < items.length; i++) {
					long time = result.items[i].time;
					// Day charts label points with formatHHmm2; showMonthLine uses formatd and
					// showYearLine formatM, and that is the only difference between the three
					// builders.
					date = TimeFormatUtil.formatHHmm2(time);
					dataX.add(date);
					float value = result.items[i].value;
					// Values go through the same format-and-parse step as the averages, so plotted
					// points match the displayed precision.
					value = Float.parseFloat(DecFormatUtil.format2dot1(value));
					dataY.add(value);

				}
				lv = new LineChartView(getContext());
				// One x slot per returned item; the y axis is fixed at 3 divisions.
				lv.setCountX(items.length);

				lv.setCountY(3);
				// With no items the no-data view is shown, and the container stays empty from
				// removeAllViews.
				if (dataX.size() <= 0 || dataY.size() <= 0) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
					lv.setCountY(3);
					lv.addLine(null, dataX, dataY);
					rl.addView(lv);// 在RelativeLayout(rl)中添加视图（lv）
				}
			}

			@Override
			public void started(Trend sender, Object userData) {

			}
		}, null);

	}

	/**
	 * Same flow as showLineav, but x labels come from TimeFormatUtil.formatd.
	 */
	public void showMonthLine(final RelativeLayout rl, final View v) {// rl总布局，v无数据提示
		rl.removeAllViews();

		dataY = new ArrayList<Float>();
		dataX = new ArrayList<String>();
		trend = new Trend(new Trend.Listener() {

			@Override
			public void ended(Trend sender, Object userData) {
				result = sender.getResult();
				TrendResultDataItem[] items = result.items;
				String date = null;
				if (rl == rela_line1) fuelResult = result;

				for (int i = 0; i < items.length; i++) {
					long time = result.items[i].time;

					date = TimeFormatUtil.formatd(time);
					dataX.add(date);
					float value = result.items[i].value;
					value = Float.parseFloat(DecFormatUtil.format2dot1(value));
					dataY.add(value);
				}
				lv = new LineChartView(getContext());
				lv.setCountX(items.length);

				lv.setCountY(3);
				if (dataX.size() <= 0 || dataY.size() <= 0) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
					lv.setCountY(3);
					lv.addLine(null, dataX, dataY);
					rl.addView(lv);// 在RelativeLayout(rl)中添加视图（lv）

				}
			}

			@Override
			public void started(Trend sender, Object userData) {

			}
		}, null);

	}

	/**
	 * Same flow as showLineav, but x labels come from TimeFormatUtil.formatM.
	 */
	public void showYearLine(final RelativeLayout rl, final View v) {// rl总布局，v无数据提示

		rl.removeAllViews();

		dataY = new ArrayList<Float>();
		dataX = new ArrayList<String>();
		trend = new Trend(new Trend.Listener() {

			@Override
			public void ended(Trend sender, Object userData) {
				result = sender.getResult();
				TrendResultDataItem[] items = result.items;
				String date = null;
				if (rl == rela_line1) fuelResult = result;

				for (int i = 0; i < items.length; i++) {
					long time = result.items[i].time;

					date = TimeFormatUtil.formatM(time);
					dataX.add(date);
					float value = result.items[i].value;
					value = Float.parseFloat(DecFormatUtil.format2dot1(value));
					dataY.add(value);

				}
				lv = new LineChartView(getContext());
				lv.setCountX(items.length);

				lv.setCountY(3);
				if (dataX.size() <= 0 || dataY.size() <= 0) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
					lv.setCountY(3);
					lv.addLine(null, dataX, dataY);
					rl.addView(lv);// 在RelativeLayout(rl)中添加视图（lv）
				}
			}

			@Override
			public void started(Trend sender, Object userData) {

			}
		}, null);

	}

	/**
	 * 滑动加
	 */
	private void setAddDate() {
		// Calendar.add carries into larger fields, so one month after December is January of the
		// next year; the unit is whatever SELE_DATE holds.
		calendar.add(SELE_DATE, 1);

	}

	/**
	 * 滑动减
	 */
	private void setReduceDate() {
		// Borrows from larger fields the same way, e.g. one day before the 1st of a month is that
		// previous month's last day.
		calendar.add(SELE_DATE, -1);
	}

	/**
	 * Cost counterparts acting on costcalendar with SELE_DATE2, so paging one chart never moves
	 * the other.
	 */
	private void setAddDate2() {
		costcalendar.add(SELE_DATE2, 1);

	}

	private void setReduceDate2() {
		costcalendar.add(SELE_DATE2, -1);
	}

	/**
	 * Overwrites the single entry with the latest fuel average each time a fuel chart is drawn;
	 * isShow_day is false for day charts and true for month and year charts. commit writes
	 * synchronously.
	 */
	public void saveAverageGasConsum(float ag, boolean isShow_day) {
		SharedPreferences sp = getContext().getSharedPreferences("AverageGasConsum",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat("AverageGasConsum", ag);
		editor.putBoolean("isShow", isShow_day);
		editor.commit();
	}

	/**
	 * Records which section header was tapped last, 0 for fuel and 1 for cost, on every tap
	 * whether it opened or closed the section.
	 */
	public void saveShowType(int type) {
		SharedPreferences sharedPreferences = getContext().getSharedPreferences("showType",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("showType", type);
		editor.commit();
	}
}
