/*
 * Shows a scrollable calendar that runs from four years back up to now and marks the days on which
 * trips started. Trips arrive as the objects list of the filter object handed to the page. When
 * the opening animation ends, they are read and split into days without a fault id and days with
 * one, which the calendar paints as normal or bad days. An empty or null list shows a toast
 * instead. The back key and the back button return to the page recorded on attach.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.calendar.CalendarPickerView;
import com.ellaza.android.obd.widget.calendar.MonthCellDescriptor;
import com.ellaza.obd.R;
import com.ellaza.obd.SingleTripInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DriveHistoryPage extends BasePage implements View.OnClickListener,
		CalendarPickerView.OnDateClickedListener {
	
	/**日历vIEW*/
	private CalendarPickerView calendar;
	/**
	 * Holds SingleTripInfo objects typed as Object; updateCalendar casts each one.
	 */
	private ArrayList<Object> mDriveInfos;
	/**进入该页面的方式 默认是屏幕内*/
	private int mFromViewFlag = 1;
    private View mView;
	
	/**
	 * 
	 * 功能：构造方法
	 *
	 */
	public DriveHistoryPage(Context context, View rootView, ActivityInterface manager) {
		super(context, rootView, manager);
		mView = rootView;
		initView();
	}


	private void initView() {
		setTitleViewOnClickListener(R.id.btn_back, this);
		setTitleViewOnClickListener(R.id.tv_year, this);
		// The year button is hidden right after its listener is set, so its click path stays
		// inactive while it is hidden.
		getTitleChildView(R.id.tv_year).setVisibility(View.GONE);
		//日历的结束日期
        Calendar nextYear = Calendar.getInstance();
        // The calendar ends today.
        nextYear.add(Calendar.YEAR, 0);
        //日历的开始日期
        Calendar lastYear = Calendar.getInstance();
        // This start date is 4 years before now, so the calendar spans four years.
        lastYear.add(Calendar.YEAR,- 4);
        calendar = (CalendarPickerView) mView.findViewById(R.id.calendar_view);
        // The range runs from lastYear to nextYear, both taken at call time.
        calendar.init(lastYear.getTime(), nextYear.getTime());
        calendar.setBackgroundColor(Color.WHITE);
        calendar.setOnDateClickedListener(this);
	}

	/**
	 * 
	 * 功能：更新日历 ---》判断是否有故障和无故障日期
	 *
	 */
	private void updateCalendar()
	{
		ArrayList<Date> datesOk = new ArrayList<Date>();
		ArrayList<Date> datesErr = new ArrayList<Date>();

		for (int i = 0; i < mDriveInfos.size(); i++) {
			SingleTripInfo singleTripInfo = (SingleTripInfo) mDriveInfos.get(i);
			
			String errIdString = singleTripInfo.errId;
			// A null or empty errId marks a normal day and any other value marks a bad day; two
			// trips on one day with different results put that day in both lists.
			if (TextUtils.isEmpty(errIdString)) {
				// The Date constructor treats startTime as epoch milliseconds.
				Date dateOk = new Date(singleTripInfo.startTime);
				datesOk.add(dateOk);
			} else {
				Date dateErr = new Date(singleTripInfo.startTime);
				datesErr.add(dateErr);
			}
		}
		// Empty lists are skipped, so the calendar is never called with nothing to mark.
		if (!datesOk.isEmpty()) {
			calendar.normalDayDates(datesOk);
		}
		if (!datesErr.isEmpty()) {
			calendar.badDayDates(datesErr);
		}
	}
	
	/**
	 * 
	 * 功能：界面
	 * @param fromPosition
	 * @param showType
	 *
	 */
	@Override
	public void onAttachedToWindow(int fromPosition, int showType) {
		this.mFromViewFlag = fromPosition;
	}
	
	
	@Override
	public void onAnimationEnd(Animation animation, int viewPosition) {
		// Read again at each animation end, so the marks reflect the filter object current at that
		// moment.
		mDriveInfos = this.getFilterObj().getObjs();
		if(mDriveInfos != null && mDriveInfos.size() > 0)
		{
			updateCalendar();
			calendar.postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 100L);
		}
		else
		{
			String str_page_failed = getContext().getResources().getString(R.string.txt_str_page_failed);
			Toast.makeText(getContext(),str_page_failed ,Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDetachedFromWindow(int toPosition) {
		
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_DRIVE_HISTORY;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			// Keys other than back return false here rather than going to the base page.
			return false;
		}
		goBack();
		return true;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
		
	}
	@Override
	public void onClick(View arg) {
		switch (arg.getId()) {
		case R.id.btn_back:	
			goBack();
			break;
		case R.id.tv_year:	
			goCalendarYearPage();//日历选择年月
			break;
		default:
			break;
		}
	}
	
	
	private void goCalendarYearPage(){
	      this.showPage(getMyViewPosition(), Configs.VIEW_POSITION_CALENDAR_YEARS,
					Configs.VIEW_FLAG_NONE, null ,Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,MAnimation.push_left_out);
	}
	
	private void goBack(){
		// Uses the showPrevious overload that takes no filter object.
		this.showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onDateClicked(MonthCellDescriptor date) {
		
	}
}
