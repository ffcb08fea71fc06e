/*
 * Lets the user edit and save the fatigue-driving time stored as alarmTiredDrivingTime in
 * Manager's user options. The constructor fills the input and attaches a watcher that warns,
 * without blocking, whenever the typed number is above 10. Saving applies the same limit, writes
 * an accepted value back through setUserOptions and then returns to the page index received in
 * onAttachedToWindow. The back key and the title back icon both use goBack.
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

public class UserDriveTiredPromptPage extends BasePage implements View.OnClickListener,MToggleButton.OnCheckedChangeListener{
	
	private View mRootView = null;
	/**
	 * Fallback return index, replaced in onAttachedToWindow by the page that opened this one.
	 */
	private int previousPageIndex = 17;//最开始返回的页面
	
	private EditText et_value;
	private Button btn_save;
	private UserOptions userOptions;
	
	
	public UserDriveTiredPromptPage(Context context, View rootview,
			ActivityInterface activityInterface) {
		super(context, rootview, activityInterface);
		mRootView = rootview;
		setTitleViewOnClickListener(R.id.iv_back, this);
		
		((EditText)mRootView.findViewById(R.id.et_value)).setText(Manager.getInstance().getUserOptions().alarmTiredDrivingTime+ "");

		userOptions = Manager.getInstance().getUserOptions();	
		et_value = (EditText)rootview.findViewById(R.id.et_value);
		et_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an upper limit is checked: 10 passes and 11 shows the time toast. Empty
				// text is skipped so the field can be cleared while editing.
				if (s != null&&!s.toString().equals("")) {
					int alarmTiredDrivingTime = Integer.parseInt(s.toString());
					if (alarmTiredDrivingTime > 10) {
						Toast.makeText(getContext(), R.string.time, Toast.LENGTH_SHORT).show();
					} 
				}
			}
		});
		// Runs after the watcher is attached, so a stored time above 10 shows the toast when the
		// page is created.
		et_value.setText(userOptions.alarmTiredDrivingTime + "");
		btn_save = (Button)rootview.findViewById( R.id.btn_save);
		btn_save.setOnClickListener(this);	
	}
	
		// 初始化
		@Override
		public void onAttachedToWindow(int previousIndex, int myIndex) {
			super.onAttachedToWindow(previousIndex, myIndex);
			previousPageIndex = previousIndex;
		}

		@Override
		public int getMyViewPosition() {
			return Configs.VIEW_POSITION_USER_DRIVE_TIRED_PROMPT;
		}
		
		
	
		/** 物理按键监听处理**/
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean ret;
			// The back key is consumed. Other keys are left to BasePage.
			if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
				goBack();
				ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
			return ret;
		}
		
		private void goBack() {
		showPrevious(previousPageIndex,MAnimation.push_right_in, MAnimation.push_right_out);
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
					// Empty input shows a fill-in prompt and nothing is saved.
					if (TextUtils.isEmpty(strValue)) {
						Toast.makeText(getContext(), R.string.pleasefillinthenumbersandthen_save, Toast.LENGTH_SHORT).show();
					} else {
						int value = Integer.parseInt(strValue);
						if (value > 10) {
							Toast.makeText(getContext(), R.string.time, Toast.LENGTH_SHORT).show();
						} 
						else {
							// Fetches the options again, changes only alarmTiredDrivingTime and
							// passes them back to Manager. The page returns only after this
							// successful save.
							UserOptions userOption = Manager.getInstance().getUserOptions();
							userOption.alarmTiredDrivingTime = value;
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
				// Logs an analytics event on switch-off, then stores the enabled state of alarm
				// type 3.
				if (!isChecked) {
					MobclickAgentEx.onEvent(getContext(), "setting_event", "点击疲劳驾驶关闭");
				}
				Manager.getInstance().enableAlarm(3, isChecked);
			}

	
	
}
