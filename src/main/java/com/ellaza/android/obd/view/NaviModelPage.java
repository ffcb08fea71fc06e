/*
 * Shows a page that the user can leave in two ways: the back key or the title bar's back button go
 * to the main page, and a rightward fling returns to whichever page opened this one. Touches on
 * the page view go to a GestureDetector, and its fling callback posts a message to a Handler that
 * performs the return. onAttachedToWindow records the opening page for that return.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.R;

public class NaviModelPage extends BasePage implements View.OnClickListener,View.OnTouchListener,GestureDetector.OnGestureListener{
	/**
	 * Page position passed to showPrevious by goBack; it stays 1 until onAttachedToWindow supplies
	 * the opening page.
	 */
	private int mFromViewFlag = 1;
	private View mView;
	private GestureDetector mGestureDetector;
	
	public static final int GO_DASHBOARD_PAGE = 1;
	public static final int GO_NAVI_PAGE = 2;
	public static final int SINGLE_TAP_UP = 4;
	/**
	 * Created without a Looper argument, so it uses the Looper of the thread that builds the page;
	 * only GO_DASHBOARD_PAGE reaches a case, so SINGLE_TAP_UP messages do nothing.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case GO_DASHBOARD_PAGE:
				goBack();
				break;
			}
		}
	};
	
	public NaviModelPage(Context context,View view, ActivityInterface aif) {
		super(context,view,aif);
		this.mView = view;
		mAif = aif;
		this.mContext = context;
		initView();
	}

	private void initView(){
		mView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(mContext,this);
		// Needs mAif already set and a title view for this page's position that holds btn_back.
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.btn_back).setOnClickListener(this);
	}
	
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_NAVI_MODEL;
	}


	@Override
	public void onAttachedToWindow(int page, int animation) {
		mFromViewFlag = page;
	}

	@Override
	public void onAnimationEnd(Animation a, int viewIndex) {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Non-back keys return false so they are left for other handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		goMainPage();
		return true;
	}

	private void goBack() {
		mAif.showPrevious(mFromViewFlag,MAnimation.push_right_in,MAnimation.push_right_out);
	}

	@Override
	public void onDetachedFromWindow(int animation) {
		
	}
	
	@Override
	public void onResume() {
	}
	
	@Override
	public void onDestroy() {
	}
	
	private void goMainPage(){
		mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_MAIN, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			goMainPage();
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning true consumes every event, so the detector sees the whole down, move and up
		// sequence it needs to recognise a fling.
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean isOnFling = false;
		if (e1 != null && e2 != null) {
			// Example: start x 400 and end x 700 give 400 - 700 = -300, which is below -250, so
			// the page goes back; a leftward swipe gives a positive difference and is ignored.
			float startX = e1.getX(), endX = e2.getX();
			// A swipe to the right of more than 250px goes back
			if (startX - endX < -250) {
				mHandler.sendEmptyMessage(GO_DASHBOARD_PAGE);
				isOnFling = true;
			}
		}
		return isOnFling;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		mHandler.sendEmptyMessage(SINGLE_TAP_UP);
		return false;
	}

}
