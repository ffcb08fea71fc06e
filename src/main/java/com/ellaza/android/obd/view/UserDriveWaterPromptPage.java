/*
 * Lets the user edit and save the water-temperature alarm threshold held as alarmTemperature in
 * Manager's user options. The constructor fills the input and attaches a watcher that warns,
 * without blocking, when the typed number is above 115. Saving rejects the same values, writes an
 * accepted one back through setUserOptions and returns to the page index received in
 * onAttachedToWindow. The back key and the title back icon share goBack.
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

public class UserDriveWaterPromptPage extends BasePage implements View.OnClickListener,
MToggleButton.OnCheckedChangeListener{
	
	
	private View mRootView = null;
	/**
	 * Fallback return index, replaced by onAttachedToWindow.
	 */
	private int previousPageIndex = 17;//最开始返回的页面
	
	private EditText et_value;
	private Button btn_save;
	private UserOptions userOptions;
	
	
	
	
	public UserDriveWaterPromptPage(Context context, View rootview,
			ActivityInterface activityInterface) {
		super(context, rootview, activityInterface);
		setTitleViewOnClickListener(R.id.iv_back, this);
		mRootView = rootview;
		((EditText)mRootView.findViewById(R.id.et_value)).setText(Manager.getInstance().getUserOptions().alarmTemperature+ "");
		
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
				// Empty text is skipped so the field can be cleared while retyping. Only the upper
				// bound is checked: 115 passes and 116 shows the temperature toast.
				if (s != null&&!s.toString().equals("")) {
					int value = Integer.parseInt(s.toString());

					if (value > 115) {
						Toast.makeText(getContext(), R.string.temperature, Toast.LENGTH_SHORT).show();
					} 
				}
			}
		});
		// Runs after the watcher is attached, so a stored value above 115 shows the toast when the
		// page is built.
		et_value.setText(userOptions.alarmTemperature + "");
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
			return Configs.VIEW_POSITION_USER_DRIVE_WATER_PROMPT;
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
						// Empty input shows a fill-in prompt and keeps the page open without
						// saving.
						if (TextUtils.isEmpty(strValue)) {
							Toast.makeText(getContext(), R.string.pleasefillinthenumbersandthen_save, Toast.LENGTH_SHORT).show();
						}  else {
							int value = Integer.parseInt(strValue);
							if (value > 115) {
								Toast.makeText(getContext(), R.string.temperature, Toast.LENGTH_SHORT).show();
							} 
							else {
								// Fetches the options again, changes only alarmTemperature and
								// hands them back to Manager. The page closes only after this
								// successful save.
								UserOptions userOption = Manager.getInstance().getUserOptions();
								userOption.alarmTemperature = value;
								Manager.getInstance().setUserOptions(userOption);
								goBack();
							}
						}
					
					default:
						break;
					}
				
				}
				
				/** 物理按键监听处理**/
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					boolean ret;
					// The back key is consumed. Other keys are passed to BasePage.
					if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
						goBack();
						ret = true;
					} else {
						ret = super.onKeyDown(keyCode, event);
					}
					return ret;
				}

				@Override
				public void onCheckedChanged(boolean isChecked) {
					// Logs an analytics event on switch-off, then stores the enabled state of
					// alarm type 0.
					if (!isChecked) {
						MobclickAgentEx.onEvent(getContext(), "setting_event", "点击水温关闭");
					}
					Manager.getInstance().enableAlarm(0, isChecked);
				}

}
