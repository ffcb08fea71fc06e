/*
 * A RelativeLayout that fades its background from a start color to an end color. A Handler
 * advances a percentage by 5 on each frame and paints the blend that UtilTools.getColor returns.
 * setJump stops the stepping.
 */
package com.ellaza.android.obd.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ellaza.android.obd.util.UtilTools;

public class RelativeLayoutEx extends RelativeLayout {

	private boolean isDraw;
	private int mPercent = 0;
	private final int PERCENT = 5;
	private int mStartColor = 0;
	private int mEndColor = 0;
	private int mFrameTime = 30;
	private boolean isJump = false;

	public RelativeLayoutEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAnimationBackGroundColor(int startColor, int endColor) {

		setAnimationBackGroundColor(startColor, endColor, 30);
	}

	public void setAnimationBackGroundColor(int startColor, int endColor,
			int frameTime) {
		mFrameTime = frameTime;
		isDraw = true;
		mPercent = 0;
		mStartColor = startColor;
		mEndColor = endColor;
		// Any pending step is removed before a new one is sent, so a restarted fade begins at 0%
		// and two fades never interleave.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * The Handler is created with the view, so it runs on the looper of the thread that built the
	 * layout.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// While jump is set, a step neither advances nor reschedules, so the fade ends;
				// clearing jump does not resume it, and only a new setAnimationBackGroundColor
				// call does.
				if (!isJump) {
					mPercent += PERCENT;
					// Percent runs 5, 10 and so on up to 100, then 105 is clamped to 100: that
					// makes 21 frames, and 100% is painted twice, about 630 ms at the default 30
					// ms.
					if (mPercent > 100) {
						isDraw = false;
						mPercent = 100;
					} else {
						sendEmptyMessageDelayed(0, mFrameTime);
					}
					setBackgroundColor(UtilTools.getColor(mStartColor,
							mEndColor, mPercent));
					RelativeLayoutEx.this.postInvalidate();
				}
				break;
			default:
				break;
			}
		}
	};

	public boolean isJump() {
		return isJump;
	}

	public synchronized void setJump(boolean isJump) {
		this.isJump = isJump;
		if (isJump) {
			isDraw = false;
		}
	}

}
