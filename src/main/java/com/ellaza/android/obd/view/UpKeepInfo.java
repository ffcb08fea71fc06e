/*
 * Shows the upkeep reminder page; tapping the link text opens the upkeep revise page. The page
 * this one came from is recorded when it is attached, and the back key returns there with a
 * FilterObj whose flag is 50.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.R;

/**     
* @Description: 保养信息提醒界面
*/
public class UpKeepInfo extends BasePage implements OnClickListener{
	private TextView text_gojiaozheng;
	/**
	 * Set in onAttachedToWindow; if back is pressed before any attach, showPrevious receives the
	 * default 0.
	 */
	private int mFromViewFlag;

	public UpKeepInfo(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		text_gojiaozheng = (TextView) rootview.findViewById(R.id.text_gojiaozheng);
		text_gojiaozheng.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_gojiaozheng:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_UPKEEP_REVISE, Configs.VIEW_FLAG_NONE, null,- 1,
					MAnimation.push_left_in, MAnimation.push_left_out);
			
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onAttachedToWindow(int fromPos, int toPos) {
		mFromViewFlag = fromPos;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back are reported as unhandled and are not passed on to the base page.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		goBack();
		return true;
	}

	private void goBack() {
		FilterObj filter = new FilterObj();
		// The page being returned to always receives flag 50 in this filter, whichever page it is.
		filter.setFlag(50);
		showPrevious(mFromViewFlag, filter,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_UPKEEP_INFO;
	}

}
