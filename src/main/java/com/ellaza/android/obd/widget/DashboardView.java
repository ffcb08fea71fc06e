/*
 * A gauge whose needle image turns to a new angle with an animation. The attribute constructors
 * inflate the dashboard layout into this RelativeLayout and keep its container and needle views,
 * and the background and needle images are set on those views. updateView animates the needle from
 * the last angle to the new one. The value read by getValue and set by setValue is stored on its
 * own and never moves the needle.
 */
package com.ellaza.android.obd.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.obd.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class DashboardView extends RelativeLayout {
	private Context mContext;
	Animation animation;
	private View mView;
	private View mRootView;
	private ImageView mImagePointer;
	private Handler mHandler = new Handler();
	private float preValue = 0;
	private float mValue = 50;

	public DashboardView(Context context) {
		super(context);
		mContext = context;
	}

	public DashboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public DashboardView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.mapViewStyle);
		mContext = context;
	}

	private void initView() {
		mView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_dashboard, this);
		mRootView = mView.findViewById(R.id.rl_container);
		mImagePointer = (ImageView) mView.findViewById(R.id.iv_pointer);
	}

	@Override
	public void setBackgroundResource(int resid) {
		mRootView.setBackgroundResource(resid);
	}

	public void setPointerResource(int resid) {
		mImagePointer.setImageResource(resid);
	}

	/**
	 * Posted through a Handler made on the thread that built this view, so the animation runs
	 * there. The pivot is the needle's horizontal center, 4 dp above its bottom edge. The value is
	 * a rotation in degrees, so going from 0 to 90 turns the needle a quarter turn clockwise, and
	 * 90 becomes the start for the next call.
	 */
	public void updateView(final float value) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
			    //设置支点     
			     ViewHelper.setPivotX(mImagePointer, mImagePointer.getWidth()/2);
			     ViewHelper.setPivotY(mImagePointer, mImagePointer.getHeight() - UtilTools.dip2px(mContext, 4));
			     ObjectAnimator animation = ObjectAnimator.ofFloat(mImagePointer, "rotation", preValue, value);
			     animation.start();
				 preValue = value;
			}
		});
	}
	

	
	public float getValue() {
		return mValue;
	}

	public void setValue(float value) {
		this.mValue = value;
	}

}
