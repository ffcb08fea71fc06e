/*
 * Shows an upkeep page that has no content logic of its own. The title back button and the
 * hardware back key both return, sliding right, to the page recorded in onAttachedToWindow.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.R;

public class UpkeepIPage extends BasePage implements OnClickListener {
	private boolean isFinishedInit = false;
	/*源自于哪一个页面*/
	private int mFromViewFlag;

	
	public UpkeepIPage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		setTitleViewOnClickListener(R.id.iv_back, this);
	}
	
	@Override
	public void onAttachedToWindow(int fromViewFlag, int containerViewFlag) {
		// Recorded on every attach, so back leads to the most recent source page; before any
		// attach the value is 0.
		mFromViewFlag = fromViewFlag;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys return false without reaching the base page.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		goBack();
		return true;
	}
	
	private void goBack() {
		// This overload of showPrevious is called without a FilterObj, so the returning page gets
		// no filter from here.
		showPrevious(mFromViewFlag, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}
	
	@Override
	public void onAnimationEnd(Animation animation, int type) {
		if(!isFinishedInit){
			isFinishedInit = true;
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_UPKEEP_I;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_back:
			goBack();
			break;

		default:
			break;
		}
	}

}
