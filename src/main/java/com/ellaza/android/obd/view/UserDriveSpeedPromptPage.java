/*
 * Lets the user edit and save the overspeed alarm threshold held in Manager's user options. The
 * constructor fills the input from alarmSpeed and attaches a watcher that only warns while the
 * typed number is outside 20–240. The save button repeats that check. Only an in-range value is
 * written back through setUserOptions, and only then does the page close. Back navigation from the
 * key or the title icon goes to the index received in onAttachedToWindow.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserOptions;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

public class UserDriveSpeedPromptPage extends BasePage implements View.OnClickListener,MToggleButton.OnCheckedChangeListener{

	private View mRootView = null;
	/**
	 * Fallback return index, used until onAttachedToWindow replaces it.
	 */
	private int previousPageIndex = 17;//最开始返回的页面
	
	private EditText et_value;
	private Button btn_save;
	private UserOptions userOptions;
	
	
	
	public UserDriveSpeedPromptPage(Context context, View rootview,
			ActivityInterface activityInterface) {
		super(context, rootview, activityInterface);
		setTitleViewOnClickListener(R.id.iv_back, this);
		mRootView = rootview;
		((EditText)mRootView.findViewById(R.id.et_value)).setText(Manager.getInstance().getUserOptions().alarmSpeed+ "");
		
		userOptions = Manager.getInstance().getUserOptions();	
		et_value = (EditText)rootview.findViewById(R.id.et_value);
		et_value.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is skipped, so clearing the field to retype does not warn. The bounds
				// are inclusive: 20 and 240 pass, 19 and 241 show the speed toast. The toast does
				// not change the text.
				if (s != null&&!s.toString().equals("")) {
					int value = Integer.parseInt(s.toString());
					if (value < 20 || value > 240) {
						Toast.makeText(getContext(), R.string.speed, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// This second fill runs after the watcher is attached. If the stored value is outside the
		// range, for example 250, the speed toast appears as soon as the page is built.
		et_value.setText(userOptions.alarmSpeed + "");
		btn_save = (Button)rootview.findViewById( R.id.btn_save);
		btn_save.setOnClickListener(this);	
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
			return Configs.VIEW_POSITION_USER_DRIVE_SPEED_PROMPT;
		}
		
		
		
		/** 物理按键监听处理**/
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean ret;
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
			
			case R.id.iv_back://返回按钮
				goBack();
				break;

			case R.id.btn_save:
				
				EditText et = (EditText)mRootView.findViewById(R.id.et_value);
				String strValue = et.getText().toString();
				// Empty input is not saved. A prompt is shown and the page stays open.
				if (TextUtils.isEmpty(strValue)) {
					Toast.makeText(getContext(), R.string.pleasefillinthenumbersandthen_save, Toast.LENGTH_SHORT).show();
				} else {
					int value = Integer.parseInt(strValue);
					if (value < 20 || value > 240) {
						Toast.makeText(getContext(), R.string.speed, Toast.LENGTH_SHORT).show();
					} else {
						// Fetches the options again, changes only alarmSpeed and hands the object
						// back to Manager to store. The page leaves only after this successful
						// save.
						UserOptions userOption = Manager.getInstance().getUserOptions();
						userOption.alarmSpeed = value;
						Manager.getInstance().setUserOptions(userOption);
						goBack();
					}
				}
			
			default:
				break;
			}
		
		}

		@Override
		public void onCheckedChanged(boolean isChecked) {
			// Logs an analytics event when switched off, then stores the enabled state of alarm
			// type 2.
			if (!isChecked) {
				MobclickAgentEx.onEvent(getContext(), "setting_event", "点击超速关闭");
			} 
			Manager.getInstance().enableAlarm(2, isChecked);
		}
		 
	
}
