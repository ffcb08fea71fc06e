/*
 * Shows switches for six driving alarm types and keeps each switch in step with the Manager
 * singleton. The constructor reads alarmTypeIsEnabled for every type to set each switch's starting
 * state, and each switch's listener writes the new state back with enableAlarm. The
 * water-temperature, overspeed and fatigue switches also show or hide a row; tapping that row
 * opens the alarm's settings page through onClick. Switching off most alarms also sends an
 * analytics event. The back key and the title back icon both return to the page index last passed
 * to onAttachedToWindow.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

public class UserDrivePromptPage extends BasePage implements View.OnClickListener{
	
	
	/**
	 * Page to return to. The starting value is only a fallback until onAttachedToWindow stores the
	 * index of the page that actually opened this one.
	 */
	private int previousPageIndex = 16;//最开始返回的页面
	
	/**
	 * Rows that open the detail pages. Each row's visibility is set from its alarm's enabled state
	 * here and in its switch listener, so a row shows only while its alarm is on.
	 */
	private RelativeLayout rela_water;//相对布局
	private RelativeLayout rela_speed;
	private RelativeLayout rela_tired;
	private MToggleButton mbt_maintenance;//保养开关按钮
	private MToggleButton errcodeButton;//故障码开关按钮
	private MToggleButton waterButton;//水温
	private MToggleButton voltageButton;//电压
	
	
	
	
	public UserDrivePromptPage(Context context, View rootview, ActivityInterface activityInterface) {
		super(context, rootview, activityInterface);
		rela_water = (RelativeLayout)rootview.findViewById(R.id.rela_water);
		rela_speed = (RelativeLayout)rootview.findViewById(R.id.rela_speed);
		rela_tired = (RelativeLayout)rootview.findViewById(R.id.rela_tired);
		mbt_maintenance = (MToggleButton)rootview.findViewById(R.id.mbt_maintenance);
		rela_speed.setOnClickListener(this);
		rela_water.setOnClickListener(this);
		rela_tired.setOnClickListener(this);
		
		//设置保养开关状态
		if(Manager.getInstance().alarmTypeIsEnabled(6)){
			mbt_maintenance.setChecked(true);
		}else{
			mbt_maintenance.setChecked(false);
		}
		mbt_maintenance.setOnCheckedChangeListener(new MToggleButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(boolean isChecked) {
				if (!mbt_maintenance.isChecked()) {
				}
				// Stores the new state for type 6 in both directions. This switch sends no
				// analytics event.
				Manager.getInstance().enableAlarm(6, isChecked);
			}
		});
		
		//设置故障码开关状态
		errcodeButton = (MToggleButton)rootview.findViewById(R.id.toggle_auto_launch1);
		if (Manager.getInstance().alarmTypeIsEnabled(4)) {
			errcodeButton.setChecked(true);
		}else {
			errcodeButton.setChecked(false);
		}
		errcodeButton.setOnCheckedChangeListener(new MToggleButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(boolean isChecked) {
				// Only switching off the fault-code alarm (type 4) is reported to analytics. The
				// new state is stored in both directions.
				if (!errcodeButton.isChecked()) {
					MobclickAgentEx.onEvent(getContext(), "setting_event", "点击故障码关闭");
				} 
				Manager.getInstance().enableAlarm(4, isChecked);
			}
		});
		
		//设置 水温开关状态
		waterButton = (MToggleButton)rootview.findViewById(R.id.toggle_auto_launch2);
		// Type 0 is water temperature. Its row follows the switch, so the threshold page can be
		// reached from here only while the alarm is on.
		if (Manager.getInstance().alarmTypeIsEnabled(0)) {
			waterButton.setChecked(true);
			rela_water.setVisibility(View.VISIBLE);
		}else {
			waterButton.setChecked(false);
			rela_water.setVisibility(View.GONE);
		}
		waterButton.setOnCheckedChangeListener(new MToggleButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(boolean isChecked) {
				// Tests the button's own checked state. Both branches store the new state for type
				// 0 and set the row's visibility to match. Only switching off adds an analytics
				// event.
				if (!waterButton.isChecked()) {
					rela_water.setVisibility(View.GONE);
					Manager.getInstance().enableAlarm(0, isChecked);
					MobclickAgentEx.onEvent(getContext(), "setting_event", "点击水温关闭");
				}
				else {
					Manager.getInstance().enableAlarm(0, isChecked);
					rela_water.setVisibility(View.VISIBLE);
				}
			}
		});
		
		//设置 电压开关状态
		voltageButton = (MToggleButton)rootview.findViewById(R.id.toggle_auto_launch3);
		// Type 1 (voltage) has no row on this page, so its listener only changes the stored state
		// and, on switch-off, logs an event.
		if (Manager.getInstance().alarmTypeIsEnabled(1)) {
			voltageButton.setChecked(true);
		}else {
			voltageButton.setChecked(false);
		}
		voltageButton.setOnCheckedChangeListener(new MToggleButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(boolean isChecked) {
				if (!isChecked) {
					MobclickAgentEx.onEvent(getContext(), "setting_event", "点击电压关闭");
				}
				Manager.getInstance().enableAlarm(1, isChecked);
			}
		});
		
		
		//设置 超速开关状态
		MToggleButton speedButton = (MToggleButton)rootview.findViewById(R.id.toggle_auto_launch4);
		// Type 2 (overspeed) works like water temperature: the row for the speed threshold page is
		// visible only while the alarm is on.
		if (Manager.getInstance().alarmTypeIsEnabled(2)) {
			speedButton.setChecked(true);
			rela_speed.setVisibility(View.VISIBLE);
		}else {
			speedButton.setChecked(false);
			rela_speed.setVisibility(View.GONE);
		}
		speedButton.setOnCheckedChangeListener(new MToggleButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(boolean isChecked) {
				if (!isChecked) {
					MobclickAgentEx.onEvent(getContext(), "setting_event", "点击超速关闭");
					Manager.getInstance().enableAlarm(2, isChecked);
					rela_speed.setVisibility(View.GONE);
				}
				else {
					Manager.getInstance().enableAlarm(2, isChecked);
					rela_speed.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		//设置 疲劳驾驶开关状态
		MToggleButton tiredButton = (MToggleButton)rootview.findViewById(R.id.toggle_auto_launch5);
		// Type 3 (fatigue driving) follows the same pattern and controls the row that opens the
		// driving-time page.
		if (Manager.getInstance().alarmTypeIsEnabled(3)) {
			tiredButton.setChecked(true);
			rela_tired.setVisibility(View.VISIBLE);
		}else {
			tiredButton.setChecked(false);
			rela_tired.setVisibility(View.GONE);
		}
		tiredButton.setOnCheckedChangeListener(new MToggleButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(boolean isChecked) {
				if (!isChecked) {
					Manager.getInstance().enableAlarm(3, isChecked);
					rela_tired.setVisibility(View.GONE);
					MobclickAgentEx.onEvent(getContext(), "setting_event", "点击疲劳驾驶关闭");
				} else {
					Manager.getInstance().enableAlarm(3, isChecked);
					rela_tired.setVisibility(View.VISIBLE);
				}
			}
		});
		// Sends taps on the title bar's back icon to onClick, which returns the same way the back
		// key does.
		setTitleViewOnClickListener(R.id.iv_back, this);
	}
	

	
	
	
	//物理按键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// The back key is consumed (returns true) and slides back to the previous page. Every
		// other key is passed to BasePage.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			showPrevious(previousPageIndex,MAnimation.push_right_in, MAnimation.push_right_out);
			ret = true;
		}else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	// 初始化
	@Override
	public void onAttachedToWindow(int previousIndex, int myIndex) {
		super.onAttachedToWindow(previousIndex, myIndex);
		// Remembers which page opened this one, so both back paths return there instead of to the
		// fallback index.
		previousPageIndex = previousIndex;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_DRIVE_PROMPT;
	}


	@Override
	public void onClick(View view) {
		// Back returns with a right-push animation. Each row opens its detail page with a
		// left-push animation. Other ids do nothing.
		switch (view.getId()) {
		
		case R.id.iv_back: // 返回
			showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;

		case R.id.rela_water: // 水温
			// Passes this page's own position first and the water-temperature page as the target,
			// with no flag, no extra data and VIEW_POSITION_NONE.
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_DRIVE_WATER_PROMPT, Configs.VIEW_FLAG_NONE, null, 
					Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
			
		case R.id.rela_speed: // 超速
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_DRIVE_SPEED_PROMPT, Configs.VIEW_FLAG_NONE, null, 
					Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
			
		case R.id.rela_tired: // 疲劳驾驶
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_DRIVE_TIRED_PROMPT, Configs.VIEW_FLAG_NONE, null, 
					Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);	
			break;
			
		default:
			break;
		}
		
	}

	
}
