/*
 * Shows the points explanation page; the back icon and the back key both call goBack, which
 * returns to a fixed previous page.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.R;

public class MileageExplainPage extends BasePage implements View.OnClickListener {

	/**
	 * Not reassigned anywhere in this class, so back always returns to position 70.
	 */
	private int previousPageIndex = 70;
	private View mRootView;

	public MileageExplainPage(Context context, View rootView,
			ActivityInterface aif) {
		super(context, rootView, aif);
		setTitleViewOnClickListener(R.id.iv_back, this);
		this.mRootView = rootView;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_MILEAGE_EXPLAIN;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		}
	}

	private void goBack() {
		// Uses BasePage's showPrevious with a null extra argument and a rightward push animation.
		showPrevious(previousPageIndex, null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Consumes the back key; other keys go to BasePage.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
