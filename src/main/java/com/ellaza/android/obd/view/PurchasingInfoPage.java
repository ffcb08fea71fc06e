/*
 * Shows purchase information with a back action and a buy-again entry. onAttachedToWindow stores
 * the flag it receives, and goBack passes that flag to showPrevious, so the page returns to
 * wherever that flag points. Tapping ll_buy_again opens the order-complete page without a filter
 * object.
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
 * 功能描述：购买信息
 * 
 */
public class PurchasingInfoPage extends BasePage implements View.OnClickListener {

	/**
	 * 从哪个界面来
	 */
	private int mFromViewFlag = 1;

	/**
	 * 构造函数
	 * 
	 * @param aContext
	 *            activity本身
	 * @param aRootView
	 *            布局文件根View
	 * @param aActivityInterface
	 *            接口
	 */
	public PurchasingInfoPage(Context aContext, View aRootView,
			ActivityInterface aActivityInterface) {
		super(aContext, aRootView, aActivityInterface);
		setTitleViewOnClickListener(R.id.btn_back, this);
		// The buy-again row uses this page as its click listener, and onClick sends it on to
		// goToOrderComplete.
		aRootView.findViewById(R.id.ll_buy_again).setOnClickListener(this);
	}

	/**
	 * 设置返回View的位置
	 * 
	 * @return Viewid
	 * */
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_PURCHASING_INFO;
	}

	@Override
	public void onAttachedToWindow(int aFlag, int aPostition) {
		// Overwrites the initial value of 1 each time the page is attached; goBack reads it.
		mFromViewFlag = aFlag;
	}

	/**
	 * 功能：返回功能
	 */
	private void goBack() {
		showPrevious(mFromViewFlag,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	/**
	 * 物理性退出键
	 */
	@Override
	public boolean onKeyDown(int aKeyCode, KeyEvent aEvent) {
		if (aKeyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		goBack();
		// Only the back key is consumed and leaves the page.
		return true;
	}

	@Override
	public void onClick(View aView) {
		switch (aView.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		case R.id.ll_buy_again:
			goToOrderComplete();
			break;				
		}
	}

	private void goToOrderComplete() {
		// Passes null where OrderPage passes a FilterObj, so no goods data goes with this move.
		showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER_COMPLETE, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
				MAnimation.push_left_in, MAnimation.push_left_out);
	}
}
