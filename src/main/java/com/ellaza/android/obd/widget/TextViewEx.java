/*
 * A TextView that counts its number from the current value to a target in 5% steps, one step per
 * frame on a Handler. Message 0 animates integers and message 1 animates floats shown with one
 * decimal. Optional thresholds recolor the text as it counts. isDraw blocks a new animation while
 * one is running.
 */
package com.ellaza.android.obd.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class TextViewEx extends TextView {

	/** 是否绘制 */
	private boolean isDraw = false;
	private final int PERCENT = 5;
	private int mPercent = 0;
	private Handler mHandler;
	private int mNum = 0, mPosNum = 0, mDisNum = 0, mDifferenceNum = 0;
	private float mNumFloat = 0, mPosNumFloat = 0, mDisNumFloat = 0,
			mDifferenceNumFloat = 0;
	private int[] mLimitNum = null;
	private int[] mLimitColor = null;

	private int mFrameTime = 30;

	public TextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The Handler is bound to the looper of the thread that builds the view.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					mPercent += PERCENT;
					// The step at 100% shows the target; the next tick only resets percent and
					// clears isDraw, so there are 21 ticks in all.
					if (mPercent > 100) {
						isDraw = false;
						mPercent = 0;
					} else {
						// This uses integer math: counting from 10 to 30, the 25% step gives 10 +
						// 20*25/100 = 15, and any remainder is truncated.
						mNum = mDisNum + mDifferenceNum * mPercent / 100;
						if (mLimitNum != null) {
							// Every threshold the value is at or under sets the color, and the
							// last one wins; with limits {50, 100}, a value of 40 gets the second
							// color. mLimitColor must be at least as long as mLimitNum.
							for (int i = 0; i < mLimitNum.length; i++) {
								if (mNum <= mLimitNum[i]) {
									setTextColor(mLimitColor[i]);
								}
							}
						}
						setText(mNum + "");
						TextViewEx.this.postInvalidate();
						sendEmptyMessageDelayed(0, mFrameTime);
					}
					break;
				case 1:
					mPercent += PERCENT;
					if (mPercent > 100) {
						isDraw = false;
						mPercent = 0;
					} else {
						mNumFloat = mDisNumFloat + mDifferenceNumFloat
								* mPercent / 100;
						if (mLimitNum != null) {
							for (int i = 0; i < mLimitNum.length; i++) {
								if (mNumFloat <= mLimitNum[i]) {
									setTextColor(mLimitColor[i]);
								}
							}
						}
						// The "#0.0" pattern keeps one decimal and at least one integer digit, so
						// 0.25 shows as "0.2" or "0.3" depending on rounding mode; 3.14 shows as
						// "3.1".
						DecimalFormat mDecimalFormat = new DecimalFormat(
								"#0.0");
						setText("" + mDecimalFormat.format(mNumFloat));
						TextViewEx.this.postInvalidate();
						sendEmptyMessageDelayed(1, mFrameTime);
					}
					break;
				default:
					break;
				}
			}
		};
	}
	/** 设置数值阈值及对应的文字颜色 */
	public void setColor(int[] limitNum, int[] limitColor) {
		mLimitColor = limitColor;
		mLimitNum = limitNum;
	}

	public void setNum(int num) {
		setText(num + "");
		// Updating mNum makes the next integer animation start from this value; the float
		// animation keeps its own start value in mNumFloat.
		mNum = num;
	}

	public void startTextNumAnimation(int posNum) {
		startTextNumAnimation(posNum, 30);
	}
	
	public void startTextNumAnimationFloat(float posNum) {
		startTextNumAnimationFloat(posNum, 30);
	}

	public void startTextNumAnimationFloat(float posNum, int frameTime) {
		// A call made while an animation runs is dropped, not queued.
		if (!isDraw) {
			mFrameTime = frameTime;
			// A float animation starts from the last float value shown, which is 0 at first.
			mDisNumFloat = mNumFloat;
			mPosNumFloat = posNum;
			mDifferenceNumFloat = mPosNumFloat - mDisNumFloat;
			isDraw = true;
			mHandler.sendEmptyMessage(1);
		}
	}

	public void startTextNumAnimation(int posNum, int frameTime) {
		if (!isDraw) {
			mFrameTime = frameTime;
			mDisNum = mNum;
			mPosNum = posNum;
			mDifferenceNum = mPosNum - mDisNum;
			isDraw = true;
			mHandler.sendEmptyMessage(0);
		}
	}

}
