/*
 * Shows the FAQ screen and returns to whichever page opened it. onAttachedToWindow stores the
 * caller's index from its flag, and both the hardware back key and the title back icon go back to
 * that index.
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

/**
 * description:常见问题
 */
public class FAQPage extends BasePage implements View.OnClickListener {
	/**
	 * Initial value that the flag from onAttachedToWindow replaces.
	 */
	private int previousPageIndex = 24;// 上个页面的索引，回退时根据这个索引赋值
	public FAQPage(Context context,View rootview,ActivityInterface aif) {
		super(context, rootview, aif);
		setTitleViewOnClickListener(R.id.iv_back, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed here and other keys go to the base page.
			showPrevious(previousPageIndex,MAnimation.push_right_in,MAnimation.push_right_out);
			processed = true;
			break;
		}
		if(!processed)
			return super.onKeyDown(keyCode, event);
		else
			return processed;
	}
	
	@Override
	public int getMyViewPosition() {
		
		return Configs.VIEW_POSITION_FAQ;
	}
	
	@Override
	public void onAttachedToWindow(int flag,int animId) {
		super.onAttachedToWindow(flag,animId);
		// The flag passed when the page is attached becomes the page to return to.
		previousPageIndex = flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Uses the same index and slide-right animation as the back key.
			showPrevious(previousPageIndex,MAnimation.push_right_in,MAnimation.push_right_out);
			break;
		}
		
	}
}
