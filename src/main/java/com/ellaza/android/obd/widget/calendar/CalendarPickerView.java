/*
 * Builds a list with one item per calendar month, from the month of the start date through the
 * month of the end date. init fills two parallel lists: the first day of each month, and that
 * month's day cells. The adapter turns each month into a title, a weekday header starting on
 * Sunday, and rows of seven cells. The marking methods find cells by month offset and day of
 * month, set flags on those shared cell objects, and refresh the adapter. Marks therefore only
 * stick after init has built the range, and a later init replaces every cell and drops all marks.
 */
package com.ellaza.android.obd.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.obd.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 按月竖向排列的日历。{@link #init(Date, Date)} 给出起止日期（含这两个日期所在的月），
 * 有正常行程的日子用绿色底、有故障行程的日子用红色底（两者都有时红色），点某天回调
 * {@link OnDateClickedListener}。初始显示最后一个月。
 */
public class CalendarPickerView extends ListView {

	public interface OnDateClickedListener {
		void onDateClicked(MonthCellDescriptor date);
	}

	private static final int DAYS_PER_WEEK = 7;

	/** 每个月的 1 号，以及这个月每天的格子 */
	private final List<Calendar> mMonths = new ArrayList<Calendar>();
	/**
	 * Parallel to mMonths: entry i holds the cells of month i, with the cell for day d at index d
	 * - 1.
	 */
	private final List<List<MonthCellDescriptor>> mDays = new ArrayList<List<MonthCellDescriptor>>();
	private final MonthAdapter mAdapter = new MonthAdapter();
	private OnDateClickedListener mListener;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(mAdapter);
	}

	/**
	 * Rebuilds both lists from scratch, so any earlier marks are lost. Call it before the marking
	 * methods.
	 */
	public void init(Date minDate, Date maxDate) {
		mMonths.clear();
		mDays.clear();
		Calendar month = Calendar.getInstance();
		month.setTime(minDate);
		// Pinning the day to 1 keeps month.add from rolling over. For example, adding one month to
		// the 31st of a month would otherwise skip a 30-day month.
		month.set(Calendar.DAY_OF_MONTH, 1);
		Calendar end = Calendar.getInstance();
		end.setTime(maxDate);
		// Compares whole months rather than instants, so the month of maxDate is included whatever
		// its day. If minDate falls in a later month than maxDate, no month is added.
		while (monthIndex(month) <= monthIndex(end)) {
			mMonths.add((Calendar) month.clone());
			List<MonthCellDescriptor> days = new ArrayList<MonthCellDescriptor>();
			Calendar day = (Calendar) month.clone();
			// Gives 28 to 31 depending on the month and leap year, so each month gets exactly its
			// own days.
			int count = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			for (int d = 1; d <= count; d++) {
				day.set(Calendar.DAY_OF_MONTH, d);
				days.add(new MonthCellDescriptor(day.getTime(), d));
			}
			mDays.add(days);
			month.add(Calendar.MONTH, 1);
		}
		mAdapter.notifyDataSetChanged();
		// Scrolls to the newest month, which is the last one added.
		setSelection(mMonths.size() - 1);
	}

	/** 标出有正常行程的日子 */
	public void normalDayDates(List<Date> dates) {
		for (Date date : dates) {
			MonthCellDescriptor cell = findCell(date);
			if (cell != null) {
				cell.setHistoryNormal(true);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/** 标出有故障行程的日子 */
	public void badDayDates(List<Date> dates) {
		for (Date date : dates) {
			MonthCellDescriptor cell = findCell(date);
			if (cell != null) {
				cell.setHistoryBad(true);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	public void setOnDateClickedListener(OnDateClickedListener listener) {
		mListener = listener;
	}

	/**
	 * Collapses year and month into one counter, so the last month of one year and the first month
	 * of the next differ by exactly 1.
	 */
	private static int monthIndex(Calendar c) {
		return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
	}

	/** 日期不在日历范围内时返回 null */
	private MonthCellDescriptor findCell(Date date) {
		if (mMonths.isEmpty()) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Offset from the first shown month. For example, a date two months after it gives index
		// 2, and a date before it gives a negative index, which is rejected.
		int index = monthIndex(c) - monthIndex(mMonths.get(0));
		if (index < 0 || index >= mMonths.size()) {
			return null;
		}
		// Day d sits at index d - 1 because init added days starting from 1.
		return mDays.get(index).get(c.get(Calendar.DAY_OF_MONTH) - 1);
	}

	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMonths.size();
		}

		@Override
		public Object getItem(int position) {
			return mMonths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			Calendar month = mMonths.get(position);
			LinearLayout monthView = new LinearLayout(context);
			monthView.setOrientation(LinearLayout.VERTICAL);

			TextView title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.calendar_text_medium));
			title.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.getTime()));
			monthView.addView(title);

			// 星期表头，从周日开始
			String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
			LinearLayout row = newRow(context);
			for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
				row.addView(newCell(context, weekdays[i]));
			}
			monthView.addView(row);

			// Leading blanks line day 1 up under its weekday column. If the 1st is a Wednesday
			// (4), then 4 - 1 = 3 blank cells come first.
			int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			row = newRow(context);
			for (int i = 0; i < blanks; i++) {
				row.addView(newCell(context, ""));
			}
			for (final MonthCellDescriptor day : mDays.get(position)) {
				// Flushes a full row before adding the next day, so every row holds at most seven
				// cells.
				if (row.getChildCount() == DAYS_PER_WEEK) {
					monthView.addView(row);
					row = newRow(context);
				}
				TextView cell = newCell(context, String.valueOf(day.getValue()));
				// Bad is checked first, so a day marked both bad and normal shows red.
				if (day.isHistoryBad()) {
					cell.setBackgroundResource(R.drawable.drive_history_red_cal_bg);
				} else if (day.isHistoryNormal()) {
					cell.setBackgroundResource(R.drawable.drive_history_green_cal_bg);
				}
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onDateClicked(day);
						}
					}
				});
				row.addView(cell);
			}
			// Pads the last row with blanks so its cells keep the same width as the full rows
			// above.
			while (row.getChildCount() < DAYS_PER_WEEK) {
				row.addView(newCell(context, ""));
			}
			monthView.addView(row);
			return monthView;
		}

		private LinearLayout newRow(Context context) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			return row;
		}

		private TextView newCell(Context context, String text) {
			TextView cell = new TextView(context);
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
					getResources().getDisplayMetrics());
			// Width 0 with weight 1 splits the row into seven equal columns. The height is a fixed
			// 40 dp.
			cell.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1));
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.calendar_text_small));
			cell.setText(text);
			return cell;
		}
	}
}
