/*
 * Controls the instant fuel-consumption alarm, which Manager tracks as alarm type 5. The toggle
 * turns the alarm on or off and a GasCheckView sets its threshold. The toggle writes to Manager as
 * soon as it changes, while the threshold is saved into UserOptions only when the back icon or the
 * save button is pressed, after which the page returns to the one that opened it. The hardware
 * back key leaves without saving the threshold.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.GasCheckView;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserOptions;

import java.text.DecimalFormat;

public class UserVoicePromptPage extends BasePage implements View.OnClickListener,
		MToggleButton.OnCheckedChangeListener {

	private View mRootView = null;
	private int previousPageIndex = 16;

	public UserVoicePromptPage(Context context, View rootverw, ActivityInterface aif) {
		super(context, rootverw,aif);

		setTitleViewOnClickListener(R.id.iv_back, this);
		MToggleButton toggle = (MToggleButton) rootverw.findViewById(R.id.toggle_auto_gas);
		
		mRootView = rootverw;

		// 5：瞬时油耗报警类型
		if (Manager.getInstance().alarmTypeIsEnabled(5)) {
			// The toggle is set to the current enabled state before the listener is attached, so
			// this initial setChecked cannot call back into this page.
			toggle.setChecked(true);
		} else {
			toggle.setChecked(false);
		}
		toggle.setOnCheckedChangeListener(this);
		
		mRootView.findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onAnimationEnd(Animation animation, int currentFlag) {
		super.onAnimationEnd(animation, currentFlag);

		// The gauge is filled with the saved threshold only after the entry animation ends.
		GasCheckView mGasView = (GasCheckView) mRootView.findViewById(R.id.view_gas_check);
		mGasView.setData(Manager.getInstance().getUserOptions().alarmInstantGasConsume);
	}

	public void onAttachedToWindow(int fromFlag, int newPageIndex) {
		super.onAttachedToWindow(fromFlag,newPageIndex);
		previousPageIndex = fromFlag;
	}

	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_VOICE_PROMPT;
	}
	
	private void goBack(){
		FilterObj filterObj = new FilterObj();
		filterObj.setFlag(105);
		showPrevious(previousPageIndex, filterObj, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// The back icon and the save button both save the threshold and then leave through
			// goBack.
			this.setGasConsume();
			break;
		case R.id.btn_save:
			this.setGasConsume();
			break;
		}
	}

	public void setGasConsume() {
		try {
			GasCheckView mGasView = (GasCheckView) mRootView.findViewById(R.id.view_gas_check);

			UserOptions option = Manager.getInstance().getUserOptions();

			DecimalFormat decimalFormat = new DecimalFormat("0");
			// The gauge value is rounded to a whole number with the DecimalFormat pattern "0" and
			// then parsed back as an int. For example, 12.6 is formatted as "13".
			int gcon = Integer.parseInt(decimalFormat.format((mGasView.getValue())));

			option.alarmInstantGasConsume = gcon;
			Manager.getInstance().setUserOptions(option);
			// goBack runs only if saving succeeded. If anything throws, the stack trace is printed
			// and the page stays open.
			goBack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// The hardware back key returns without saving the threshold and without the flag-105
			// filter that goBack sends.
			showPrevious(previousPageIndex,
					MAnimation.push_right_in,
					MAnimation.push_right_out);
			ret = true;
			break;
		}
		default: {
			ret = super.onKeyDown(keyCode, event);
		}
		}
		return ret;
	}

	@Override
	public void onCheckedChanged(boolean isOpen) {
		// Each toggle change is applied at once, independent of the save button.
		Manager.getInstance().enableAlarm(5,isOpen);
	}
}
