/*
 * Shows the monthly driving analysis: totals for cost, distance and fuel, a list of that month's
 * trips, and a month gallery for picking another month. Construction first runs initData, which
 * fetches the current month's report and trip array through MonthlyCalendar and MonthlyList. It
 * then runs initView, which binds the widgets, but only when that report is non-null. Selecting a
 * gallery item decodes a year and a month from its position, fetches that month again and swaps
 * the list adapter. Clicks lead to the tendency, trip detail and trip-sync pages, and trip-sync
 * callbacks decide when the sync banner appears.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.adapter.DriveAnalyseListAdapter;
import com.ellaza.android.obd.adapter.MonthGalleryAdapter;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.DecFormatUtil;
import com.ellaza.android.obd.widget.CustomGallery;
import com.ellaza.android.obd.widget.Dialog;
import com.ellaza.obd.Manager;
import com.ellaza.obd.MonthlyCalendar;
import com.ellaza.obd.MonthlyList;
import com.ellaza.obd.MonthlyReport;
import com.ellaza.obd.R;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.TripSyncState;
import com.ellaza.obd.TripSynchronizer;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 行车分析页面
 */
public class DriveAnalysePage extends BasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, MonthlyCalendar.Listener, MonthlyList.Listener {
	
	
	/**月份数量*/
	private static final int MONTH_COUNT = 12; 

    /**
     * Re-read from the "isFirstTendency" preference in initView and onRestart; either value leads
     * to the badge being hidden.
     */
    private Boolean isFirstTendency;//判断是否是第一次进行走势图
    
    /**获取日期*/
	Calendar cal = Calendar.getInstance();

	/**进入该页面的方式 默认是屏幕内*/
	private int mFromViewFlag = 1; 
	
	/**年月份的集合*/
	private ArrayList<String> mList = new ArrayList<String>(MONTH_COUNT);
	
	/**月份从1开始*/
	private int mCurrentYear = cal.get(Calendar.YEAR);
	/**
	 * Kept 1-based because MonthlyCalendar and MonthlyList are called with it directly, whereas
	 * the gallery works with a 0-based month index.
	 */
	private int mCurrentMonth = (cal.get(Calendar.MONTH)+1);
	
	private MonthGalleryAdapter mGalleryAdapter;
	/**
	 * The cost view is written only outside the overseas edition; distance and fuel are written in
	 * both editions.
	 */
	private TextView tv_cost,tv_distance,tv_fule,tv_user_hongdian;
	/**
	 * Totals for the month fetched last; replaced by initData and onItemSelected and read by
	 * updateView and hideListView.
	 */
	private MonthlyReport mReport;
	/**
	 * Null until initView passes its report check, and onRestart uses that null to skip the badge
	 * refresh.
	 */
	private SharedPreferences sp;
	
	/**没有数据的时候displayLayout*/
	private TextView tvEmptyData;
	
	/**行程信息集合*/
	private SingleTripInfo[] mDriveInfos;

	private ListView mListView;
	/**
	 * Adapter installed at construction; onItemSelected later installs a separate adapter held in
	 * the adapter field instead of reusing this one.
	 */
	private DriveAnalyseListAdapter mListAdapter;
	private CustomGallery gallery;
	/**
	 * Month labels for the overseas edition, indexed 0 to 11; the other edition builds each label
	 * from a number plus the txt_str_month resource.
	 */
	private String[] mStrMonths = new String[]{"Jan.", "Feb.","Mar.", "Apr.","May", "Jun.","Jul.","Aug.",
												"Sep.","Oct.","Nov.","Dec."};
	
	/**
	 * Set once, at the first onAnimationEnd, and never cleared.
	 */
	private boolean isFinishedInit = false;
	
	/**
	 * Written in onItemSelected with the 0-based index of the selected month.
	 */
	private int mPreMonth = mCurrentMonth;
    private View mView;
    /**
     * The adapter onItemClick reads trips from; it is assigned only in onItemSelected, when the
     * selected month has trips.
     */
    private DriveAnalyseListAdapter adapter;
    private ImageView iv_close_trip;
    private TextView tv_synchro_trip_str;
    private RelativeLayout rl_synchro_trip_results;
    /** 初始化同步trip时候的提示*/
    private TripSynchronizer tripSyn;
    Dialog dialog;
    /**
     * 
     * 功能：构造方法
     *
     */
	public DriveAnalysePage(Context context, View rootView, ActivityInterface manager) {
		super(context, rootView, manager);
        mView = rootView;
        // Data must be loaded before views, since initView builds the list and gallery from
        // mDriveInfos, mList and mReport.
        initPage();
	}
	
	
	private void initPage(){
	    initData();
	    initView();
	}

	/**
	 * 
	 * 功能：初始化数据
	 *
	 */
	@SuppressWarnings("static-access")
    private void initData() {
		// A fresh Calendar reads the date at call time, so re-running initPage through
		// setFilterObj flag 65 starts again from the current month.
		Calendar cal = Calendar.getInstance(); 
		mCurrentYear = cal.get(cal.YEAR);
		mCurrentMonth =	(cal.get(cal.MONTH)+1);
		
		MonthlyCalendar monthlyCalendar = new MonthlyCalendar(mCurrentYear
				, mCurrentMonth, this, null);
		mReport = monthlyCalendar.getReport();
		
		MonthlyList monthlyList = new MonthlyList(
				mCurrentYear, mCurrentMonth, this, null);
		// Requests items from index 0 up to the reported item count, so the array holds every trip
		// the list has for the month.
		mDriveInfos = monthlyList.getItemByIndex(
				0, monthlyList.getItemNumber());
		String str_month = getContext().getResources().getString(R.string.txt_str_month);
		//月份访问，12个月之内
		mList.clear();
		if(!CompiledConfigs.IS_OVERSEAS_EDITION)
		{
			for (int i = 0; i < MONTH_COUNT; i++) {
				mList.add((i+1)+ str_month);
			}
		}
		else
		{
			for (int i = 0; i < MONTH_COUNT; i++) {
				mList.add(mStrMonths[i]);
			}
		}
		
	}	

	private void initView() {
		// Without a report nothing is bound, and the widget fields, sp and tripSyn stay null;
		// reverseGeocodeEnd and setFilterObj flag 65 call back into here to retry.
		if(mReport != null)
		{
			setTitleViewOnClickListener(R.id.btn_back, this);
			setTitleViewOnClickListener(R.id.iv_calendar, this);
			if(CompiledConfigs.IS_OVERSEAS_EDITION)
			{
				getTitleChildView(R.id.iv_calendar).setVisibility(View.GONE);
			}
			tv_user_hongdian = (TextView) getTitleChildView(R.id.tv_user_hongdian);
			
			//-------------行程分析
			sp=getContext().getSharedPreferences("isFirstTendency", 0);
			isFirstTendency=sp.getBoolean("isFirstTendency", true);
			if(isFirstTendency){
				tv_user_hongdian.setVisibility(View.GONE);
			}else{
				tv_user_hongdian.setVisibility(View.GONE);
			}
			
			
			tv_cost = (TextView) mView.findViewById(R.id.tv_cost_middle);
			tv_distance = (TextView) mView.findViewById(R.id.tv_distance_left);
			tv_fule = (TextView) mView.findViewById(R.id.tv_fule_right);
			// Must follow the three findViewById calls above, because updateView writes into those
			// views.
			updateView();
			
			tvEmptyData = (TextView) mView.findViewById(R.id.tv_empty_data);
			mListView = (ListView) mView.findViewById(R.id.listview);
			mListAdapter = new DriveAnalyseListAdapter(getContext(), mDriveInfos);
			mListView.setAdapter(mListAdapter);
			mListView.setOnItemClickListener(this);
			
			gallery = (CustomGallery) mView.findViewById(R.id.gallery);
			mGalleryAdapter = new MonthGalleryAdapter(getContext(), mList);
			gallery.setAdapter(mGalleryAdapter);
			// The position encodes year*12 + (month-1), matching the decoding in onItemSelected;
			// for year 10 and month 3 this gives 122, and 122/12 = 10, 122%12 = 2.
			gallery.setSelection(mCurrentYear*MONTH_COUNT+(mReport.month -1));
			gallery.setOnItemSelectedListener(this);
			//隐藏该布局
			if(CompiledConfigs.IS_OVERSEAS_EDITION)
			{
				// In the overseas edition the centre block is emptied and made INVISIBLE rather
				// than GONE, so it still keeps its space in the layout.
				LinearLayout ll = (LinearLayout) mView.findViewById(R.id.ll_view_center);
				ll.removeAllViews();
				ll.setBackgroundResource(0);
				ll.setVisibility(View.INVISIBLE);
				tv_user_hongdian.setVisibility(View.GONE);
			}
			
			/* 初始化行程可提示的情况 */
			tripSyn = TripSynchronizer.getInstance(getContext());
			rl_synchro_trip_results = (RelativeLayout) mView.findViewById(R.id.rl_synchro_trip_results);
			rl_synchro_trip_results.setOnClickListener(this);
			tv_synchro_trip_str = (TextView) mView.findViewById(R.id.tv_synchro_trip_str);
			iv_close_trip = (ImageView) mView.findViewById(R.id.iv_close_trip);
			iv_close_trip.setOnClickListener(this);
			dialog = new Dialog(getContext());
		}

	}


	/**
	 * 
	 * 功能：隐藏listview
	 * @param isHide
	 *
	 */
	private void hideListView(boolean isHide) {
		// The empty state resets all three totals to zero text instead of showing the report's
		// figures.
		if (isHide) {
			tvEmptyData.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			tv_distance.setText("0.00");
			if(!CompiledConfigs.IS_OVERSEAS_EDITION)
			{
				tv_cost.setText("￥0.0");
			}
			tv_fule.setText("0.00");
		} else {
			// The non-empty state shows the list only when a report exists; with a null report the
			// views keep their previous state.
			if(mReport != null)
			{
				tvEmptyData.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// Costs under 100 keep one decimal via format2dot1; from 100 up, the int cast
				// drops the fraction, so 123.9 shows as ￥123.
				if(mReport.totalDriveCost < 100)
				{
					if(!CompiledConfigs.IS_OVERSEAS_EDITION)
					{
						tv_cost.setText("￥"+DecFormatUtil.format2dot1(mReport.totalDriveCost));
					}
				}
				else
				{
					float totalDriveCost = mReport.totalDriveCost;
					int cost = (int)totalDriveCost;
					if(!CompiledConfigs.IS_OVERSEAS_EDITION)
					{
						tv_cost.setText("￥"+cost);
					}
				}
				// totalMiles is divided by 1000 before formatting, so 12345 is passed to
				// format2dot2 as 12.345.
				tv_distance.setText(DecFormatUtil.format2dot2(mReport.totalMiles/1000f));
				tv_fule.setText(DecFormatUtil.format2dot2(mReport.totalGasConsumption));
			}
		}
	}

	/**
	 * 反地理编码结束后重新初始化视图
	 */
	@Override
	public void reverseGeocodeEnd(int event, Object obj) {
		super.reverseGeocodeEnd(event, obj);
		// Rebuilds all bindings and adapters from whatever report is stored at this point.
		initView();
	}
	
	@Override
	public void onAttachedToWindow(int fromPosition, int showType) {
		// Remembered so that goBack returns to the page that opened this one.
		this.mFromViewFlag = fromPosition;
	}
	
	@Override
	public void onAnimationEnd(Animation animation, int viewPosition) {
		if(!isFinishedInit){
			isFinishedInit = true;
		}
		
	}

	@Override
	public void onDetachedFromWindow(int toPosition) {
		
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_DRIVE_ANALYSE;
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
		case R.id.iv_calendar:
			// Demo devices get an alert instead of the tendency page.
			if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
				String str_no_can_come = getContext().getResources().getString(R.string.txt_str_no_can_come);
				showAlert(str_no_can_come);
			} else {
				// 到走势图
				FilterObj obj = new FilterObj();
				ArrayList<Object> objs = new ArrayList<Object>();
				// The loop starts at index 0, so every trip is passed on.
				for (int i = 0; i < mDriveInfos.length; i++) {
					objs.add(mDriveInfos[i]);
				}
				obj.setObjs(objs);

				goTendency(obj);
			}
			break;
		// The close icon only hides the banner, while tapping the banner itself also opens the
		// sync-trip page.
		case R.id.iv_close_trip:
			rl_synchro_trip_results.setVisibility(View.GONE);
			break;
		case R.id.rl_synchro_trip_results:
			rl_synchro_trip_results.setVisibility(View.GONE);
			showPage(getMyViewPosition(),Configs.VIEW_POSITION_SYNCHRO_TRIP,
					Configs.VIEW_FLAG_NONE,null,Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in,MAnimation.push_left_out);
			break;
		default:
			break;
		}
	}
	
	
	private void goBack(){
		// Passes null as the filter object and pushes out to the right, the reverse of the left
		// push used when moving forward.
		this.showPrevious(mFromViewFlag,
				null, MAnimation.push_right_in, MAnimation.push_right_out);
	}
	
	/**
	 * 
	 * 功能：去走势图页面
	 * @param obj
	 *
	 */
	private void goTendency(FilterObj obj){
		this.showPage(getMyViewPosition(), Configs.VIEW_POSITION_DRIVE_TENDENCY,
				Configs.VIEW_FLAG_NONE, obj, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,MAnimation.push_left_out);
	}
	
	private void goDriveDetail(FilterObj info){
		this.showPage(getMyViewPosition(), Configs.VIEW_POSITION_DRIVE_DETAIL,
				Configs.VIEW_FLAG_NONE, info, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,MAnimation.push_left_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed here; other keys go to the base page.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		goBack();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MobclickAgentEx.onEvent(getContext(), "driveanalyse_event", "点击详情页");	
		FilterObj obj = new FilterObj();
		// The item comes from adapter, which onItemSelected sets; the same trip is also stored on
		// the application object and passed on as the filter tag.
		obj.setTag(adapter.getItem(position));
		((OBDApplication) getContext().getApplicationContext()).mSingleTripInfo = (SingleTripInfo) adapter.getItem(position);
		goDriveDetail(obj);
	}
	@Override
	public void downloadFailed(MonthlyList list, Object obj) {
	}

	@Override
	public void downloadStarted(MonthlyList list, Object obj) {
	}

	@Override
	public void downloadSucceeded(MonthlyList list, Object obj) {
	}

	@Override
	public void downloadFailed(MonthlyCalendar http, Object obj) {
		
	}

	@Override
	public void downloadStarted(MonthlyCalendar http, Object obj) {
		
	}

	@Override
	public void downloadSucceeded(MonthlyCalendar http, Object obj) {
		
	}


	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		// The gallery adapter is told the new position before the data is fetched again.
		mGalleryAdapter.notifyDataSetChanged(position);
		// mList holds 12 labels after initData, so position 125 gives year 10 and month index 5,
		// which is passed on as month 6 (month+1).
		int year = position / mList.size();
		int month = (position)%mList.size();
		String str_date = getContext().getResources().getString(R.string.txt_str_now_date);
		// The raw gallery position divided by 12 gives the year, so any jump across years is
		// reflected.
		if(year != mCurrentYear){
			// The toast appears only when the year changes; mCurrentMonth is not updated here.
			mCurrentYear = year;
			Toast.makeText(getContext(), str_date+mCurrentYear, Toast.LENGTH_SHORT).show();
		}
		/**
		 * 拿到新的更新数据
		 */
		MonthlyCalendar monthlyCalendar = new MonthlyCalendar(
				mCurrentYear, month+1, this, null);
		// The report and trip list are fetched again for the chosen month on every call, including
		// when the same month is selected again.
		mReport = monthlyCalendar.getReport();
		MonthlyList monthlyList = new MonthlyList(
				mCurrentYear, month+1, this, null);
		mDriveInfos = monthlyList.getItemByIndex(
				0, monthlyList.getItemNumber());
		
		// A null or empty trip array switches to the empty state with zeroed totals; otherwise the
		// totals are refreshed and a new adapter replaces the list's current one.
		if(mDriveInfos != null && mDriveInfos.length > 0){
			hideListView(false);
			adapter = new DriveAnalyseListAdapter(getContext(), mDriveInfos);
			mListView.setAdapter(adapter); 
		}else{
			hideListView(true);
		}
		
		mPreMonth = month;
	}
	
	/**
	 * Expects mReport and the three summary views to be non-null; initView calls it only after
	 * both are set.
	 */
	private void updateView() {
		if(!CompiledConfigs.IS_OVERSEAS_EDITION)
		{
			tv_cost.setText("￥"+DecFormatUtil.format2dot1(mReport.totalDriveCost));
		}
		tv_distance.setText(DecFormatUtil.format2dot2(mReport.totalMiles/1000f));
		tv_fule.setText(DecFormatUtil.format2dot2(mReport.totalGasConsumption));
	}

	
	
	@Override
	public void onRestart(int fromViewPosition) {
		// sp is null when initView skipped binding, so the badge view was never looked up and only
		// the base restart runs.
		if(sp == null){
			super.onRestart(fromViewPosition);
			return;
		}
		// Every branch below hides the badge, whatever value is stored.
		isFirstTendency=sp.getBoolean("isFirstTendency", true);
		if(isFirstTendency){
			tv_user_hongdian.setVisibility(View.GONE);
		}else{
			tv_user_hongdian.setVisibility(View.GONE);
		}
		if(CompiledConfigs.IS_OVERSEAS_EDITION){
			tv_user_hongdian.setVisibility(View.GONE);
		}
		super.onRestart(fromViewPosition);
	}
	
	
	@SuppressWarnings("static-access")
	private void refreshData() {
		Calendar cal = Calendar.getInstance(); 
		mCurrentYear = cal.get(cal.YEAR);
		mCurrentMonth =	(cal.get(cal.MONTH)+1);

		MonthlyCalendar monthlyCalendar = new MonthlyCalendar(mCurrentYear
		, mCurrentMonth, this, null);
		mReport = monthlyCalendar.getReport();
		
		MonthlyList monthlyList = new MonthlyList(
				mCurrentYear, mCurrentMonth, this, null);
		mDriveInfos = monthlyList.getItemByIndex(
				0, monthlyList.getItemNumber());
		String str_month = getContext().getResources().getString(R.string.txt_str_month);
		if(!CompiledConfigs.IS_OVERSEAS_EDITION)
		{
			for(int i = 0;i < MONTH_COUNT;i ++){
				mList.add((i+1) + str_month);
			}
		}
		else
		{
			for(int i = 0;i < MONTH_COUNT;i ++){
				mList.add(mStrMonths[i]);
			}
		}
		
		mListAdapter = new DriveAnalyseListAdapter(getContext(), mDriveInfos);
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 
	 * 功能：设置FILTEROBJ
	 * @param fromViewPosition
	 * @param filterObj
	 *
	 */
	@Override
	public void setFilterObj(int fromViewPosition,FilterObj filterObj)
	{
		super.setFilterObj(fromViewPosition,filterObj);
		if(filterObj != null )
		{
			// Flag 1 carries a Boolean tag that asks for a sync tip; flag 65 reloads data and
			// views through initPage. Any other flag reaches only the base class.
			int value = filterObj.getFlag();
			switch (value) {
			case 1:
				// The cast unboxes the tag, so a flag-1 object must carry a non-null Boolean.
				boolean bool_first = (Boolean) filterObj.getTag();
				if(bool_first && tripSyn != null){
					// The field is only set in initView after a non-null report, so this call
					// is skipped until that setup has run.
					tripSyn.checkSyncTip();
				}
				break;
			case 65:
				initPage();
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	public void dataSyncTrip(int reason, Object obj) {
		super.dataSyncTrip(reason, obj);
		// Only reason 82 is handled, with obj cast to TripSyncState; every reason is passed to the
		// base class and logged first.
		System.out.println("===============event========"+reason);
		System.out.println("===============data========"+obj);
		switch (reason) {
		case 82:
			/* 同步行程的状态回调 */
			TripSyncState tripSyn = (TripSyncState) obj;
			int type = tripSyn.getState(); 
			getSeparateType(type,tripSyn);

			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 功能：区分提示情况
	 * @param type //1、无网络
				 //2、网络连接失败
				 //3、网络连接成功，具体情况参考TripSyncState
	 * @param mTripSyncState
	 *
	 */
	private void getSeparateType(int type,TripSyncState mTripSyncState) {
		// Only state 3 can show the banner; states 1 and 2 only log.
		int unSyncedNum = mTripSyncState.getUnSyncedNum();
		long lastSyncTime = mTripSyncState.getLastSyncTime();
		int TotalSyncCount = mTripSyncState.getTotalSyncCount();
		int UploadTripNum = mTripSyncState.getUploadTripNum();
		switch (type) {
		case 1:
			System.out.println("============无网络");
			break;
		case 2:
			System.out.println("============网络失败");
			break;
		case 3:
			System.out.println("============网络成功");
			// The banner shows when syncs exist but no last sync time is recorded, or when
			// uploaded plus total synced trips reach 30; for example, 10 uploaded and 20 synced
			// gives 30 and shows it. Both branches show the same text, formatted with the unsynced
			// count.
			if(TotalSyncCount > 0 && lastSyncTime == 0){
				rl_synchro_trip_results.setVisibility(View.VISIBLE);
				String str = getContext().getResources().getString(R.string.txt_str_synchro_results);
				String str_num = String.format(str, unSyncedNum);
				tv_synchro_trip_str.setText(str_num);
			}
			else if(UploadTripNum+TotalSyncCount >= 30){
				rl_synchro_trip_results.setVisibility(View.VISIBLE);
				String str = getContext().getResources().getString(R.string.txt_str_synchro_results);
				String str_num = String.format(str, unSyncedNum);
				tv_synchro_trip_str.setText(str_num);
			}	
			break;
		default:
			break;
		}
	}

}
