/*
 * Shows the report-sync entries as a list and turns a tapped row into a page switch. The
 * constructor fills the list from a string array and registers this page for the back arrow and
 * for row taps. onItemClick maps the row index to a target page position and hands it to showPage.
 * The back arrow and the hardware back key both go through goBack to page 7.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.R;

/**
 * 设置中的 同步检测报告：列出从设备同步体检、油耗检测、发动机检测报告的页面，由用户中心(7)打开。
 */
public class CarSynchronizationReportSettingPage extends BasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView mListView;
	/**
	 * Fixed return target for goBack, used whichever page opened this one.
	 */
	private int previousPageIndex = 7;

	public CarSynchronizationReportSettingPage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		setTitleViewOnClickListener(R.id.iv_back, this);
		mListView = (ListView) rootview.findViewById(R.id.lv);
		// 行来自 R.array.car_check_report_setting_names，顺序与 onItemClick 的位置一致
		mListView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_user_center_list, R.id.tv_name,
				context.getResources().getStringArray(R.array.car_check_report_setting_names)));
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_SYNCHRONIZATION_REPORT_SETTING;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		showPrevious(previousPageIndex, null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Declared without a value, so every navigating case must assign it; the default case
		// returns before it is read.
		int toPos;
		switch (position) {
		case 0:
			// 同步体检报告
			toPos = 85;
			break;
		case 1:
			// 同步油耗检测报告
			toPos = 89;
			break;
		case 2:
			// 同步发动机检测报告
			toPos = 107;
			break;
		default:
			// Rows past index 2 return here without navigating, so a row added to the array needs
			// its own case.
			return;
		}
		// Passing this page's own position as the source lets the target page come back here.
		showPage(getMyViewPosition(), toPos, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
				MAnimation.push_left_in, MAnimation.push_left_out);
	}
}
