/*
 * Shows a single switch for the voltage alarm, type 1 in Manager. The constructor sets the switch
 * from alarmTypeIsEnabled and registers this page as its listener. Each change is then written
 * back with enableAlarm, and switching off also logs an analytics event. The back key and the
 * title back icon both return to the index passed to onAttachedToWindow.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

public class UserDriveVoltagePromptPage extends BasePage implements
		View.OnClickListener, MToggleButton.OnCheckedChangeListener{
	
	/**
	 * Fallback return index, used only until onAttachedToWindow stores the real previous page.
	 */
	private int previousPageIndex = 17;// 最开始返回的页面
	
	public UserDriveVoltagePromptPage(Context context, View rootview,
			ActivityInterface activityInterface) {
		super(context, rootview, activityInterface);

		setTitleViewOnClickListener(R.id.iv_back, this);
		MToggleButton button = (MToggleButton) rootview
				.findViewById(R.id.toggle_auto_launch);
		// The state is set before this page becomes the listener, so this first sync does not
		// write back to Manager.
		if (Manager.getInstance().alarmTypeIsEnabled(1)) {
			button.setChecked(true);
		} else {
			button.setChecked(false);
		}
		button.setOnCheckedChangeListener(this);
	}

	
	private void goBack() {
		showPrevious(previousPageIndex,MAnimation.push_right_in, MAnimation.push_right_out);
	}
	
	// 初始化
	@Override
	public void onAttachedToWindow(int previousIndex, int myIndex) {
		super.onAttachedToWindow(previousIndex, myIndex);
		previousPageIndex = previousIndex;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_DRIVE_VOLTAGE_PROMPT;
	}
	/** 物理按键监听处理**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// The back key is consumed (returns true). All other keys go to BasePage.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	//UI点击监听处理
		@Override
		public void onClick(View view ){
			switch (view.getId()) {
			case R.id.iv_back:// 返回按钮
				goBack();
				break;
			default:
				break;
			}
		
		}
		@Override
		public void onCheckedChanged(boolean isChecked) {
			// Only switching off is reported to analytics. Both directions store the new state.
			if (!isChecked) {
				MobclickAgentEx.onEvent(getContext(), "setting_event", "点击电压关闭");
			}
			Manager.getInstance()
					.enableAlarm(1, isChecked);
			
		}

	}
