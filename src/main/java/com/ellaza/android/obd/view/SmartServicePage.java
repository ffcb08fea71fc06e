/*
 * Shows one toggle bound to Manager's compact-service flag. The constructor copies the current
 * flag into the toggle, and each toggle change is passed straight to Manager.enableCompactService.
 * The back button and the back key both return to the page index recorded when this page was
 * attached.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;

public class SmartServicePage extends BasePage implements View.OnClickListener,
		MToggleButton.OnCheckedChangeListener {
	/**
	 * Keeps 16 until onAttachedToWindow records the page this one was opened from.
	 */
	private int mPreviousPageIndex = 16;
	private static final String TAG = "[SmartService]";
	private boolean mIsCompactServiceEnabled = true;
	private Boolean isService;
	private SharedPreferences sp;

	public SmartServicePage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);

		this.setTitleViewOnClickListener(R.id.iv_back, this);

		MToggleButton toggleButton = (MToggleButton) rootview
				.findViewById(R.id.toggle_smart_service);

		// The listener is attached only after setChecked, so setting the initial state does not
		// call enableCompactService.
		mIsCompactServiceEnabled = Manager.getInstance()
				.isCompactServiceEnabled();
		if (mIsCompactServiceEnabled) {
			toggleButton.setChecked(true);
		} else {
			toggleButton.setChecked(false);
		}
		toggleButton.setOnCheckedChangeListener(this);
	}

	/**
	 * 记录来源页面，返回时回到该页面
	 */
	@Override
	public void onAttachedToWindow(int previousPageIndex, int toPageIndex) {
		super.onAttachedToWindow(previousPageIndex, toPageIndex);
		mPreviousPageIndex = previousPageIndex;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_SMART_SERVICE;
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		Manager.getInstance().enableCompactService(isChecked);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			showPrevious(mPreviousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);
			break;
		default:
			break;
		}

	}

	/**
	 * 返回键监听
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean finish = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showPrevious(mPreviousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);
			finish = true;
			break;
		default:
			// Any other key falls through to BasePage's handling, and that result is returned.
			finish = super.onKeyDown(keyCode, event);
		}
		return finish;
	}


}
