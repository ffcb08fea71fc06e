/*
 * Shows the result of a payment: either an order number or a payment-failed message with a hint to
 * check the payment. The constructor hides the order-number and price views first. setFilterObj
 * then reads the flag of the passed FilterObj, stores the outcome in mPageFlag and calls dealPage,
 * which sets the texts and turns the views back on. The back button and the hardware back key both
 * return to the order page.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.R;

/**
 * 功能描述：付款完成
 * 
 */
public class OrderCompletePage extends BasePage implements View.OnClickListener {

	/**
	 * The field initializer runs after the BasePage constructor returns, so getContext() is called
	 * only once the superclass has been set up.
	 */
	SpannableString mTextOrderID = new SpannableString(getContext().getString(R.string.ordernum));
	private View mRootView = null;
	private enum PAGE_FLAG {
		ALIPAY_SUCCESS,
		ALIPAY_FAIL

	}

	private PAGE_FLAG mPageFlag = PAGE_FLAG.ALIPAY_SUCCESS;;

	/**
	 * 订单号(付款完成时使用)
	 */
	private TextView tv_number;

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
	public OrderCompletePage(Context aContext, View aRootView,
			ActivityInterface aActivityInterface) {
		super(aContext, aRootView, aActivityInterface);
		mRootView = aRootView;
		setTitleViewOnClickListener(R.id.btn_back, this);
		tv_number = (TextView) aRootView.findViewById(R.id.tv_number);
		// Sets the first four characters to 26 pixels, so the ordernum string must be at least
		// four characters long or setSpan throws IndexOutOfBoundsException.
		mTextOrderID.setSpan(new AbsoluteSizeSpan(26), 0, 4,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_number.setText(mTextOrderID);
		// Both views stay hidden until setFilterObj picks an outcome. The success branch of
		// dealPage shows them again, the failure branch only tv_pre_price.
		mRootView.findViewById(R.id.tv_number).setVisibility(View.GONE);
		mRootView.findViewById(R.id.tv_pre_price).setVisibility(View.GONE);
	}

	/**
	 * 设置返回View的位置
	 * 
	 * @return Viewid
	 * */
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_ORDER_COMPLETE;
	}

	@Override
	public void onAttachedToWindow(int aFlag, int aPostition) {
	}

	/**
	 * 返回按键响应
	 */
	private void goBack() {
		// Always returns to VIEW_POSITION_ORDER, because onAttachedToWindow here records no origin
		// page.
		getActivityInterface().showJumpPrevious(getMyViewPosition(),
				Configs.VIEW_POSITION_ORDER, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void onClick(View aView) {
		switch (aView.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		}
	}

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
	public void setFilterObj(int aFlag, FilterObj aFilterObj) {
		super.setFilterObj(aFlag, aFilterObj);
		// A flag of 0 selects success; any other flag, or a null FilterObj, selects failure. For
		// example, flag 1 shows the failure texts.
		if ( aFilterObj != null && aFilterObj.getFlag() == 0 ) {
			mPageFlag = PAGE_FLAG.ALIPAY_SUCCESS;
		}else {
			mPageFlag = PAGE_FLAG.ALIPAY_FAIL;
		}
		dealPage(aFilterObj);
	}

	/**
	 * On failure, hides the order number and shows the pay_fail title with the check_pay hint. On
	 * success, it fills in the order number. Both branches end with tv_pre_price visible.
	 */
	private void dealPage ( FilterObj aFilterObj ) {
		// payment fail
		if ( mPageFlag == PAGE_FLAG.ALIPAY_FAIL ) {
			mRootView.findViewById(R.id.tv_number).setVisibility(View.GONE);
			((TextView)mRootView.findViewById(R.id.tv_pre_price)).setText(R.string.consulting_service);
			((TextView)mRootView.findViewById(R.id.textview1)).setText(R.string.pay_fail);
			((TextView)mRootView.findViewById(R.id.tv_pre_price)).setText(R.string.check_pay);
			mRootView.findViewById(R.id.tv_pre_price).setVisibility(View.VISIBLE);
		}
		// payment success
		else {
			mRootView.findViewById(R.id.tv_number).setVisibility(View.VISIBLE);
			// aFilterObj cannot be null here, because setFilterObj picks success only for a
			// non-null object. A tag of 12345 shows the order label followed by "12345"; a null
			// tag shows invalid_order.
			if ( aFilterObj.getTag() != null ) {
				((TextView)mRootView.findViewById(R.id.tv_number)).setText(getContext().getResources().getString(R.string.order)+aFilterObj.getTag().toString());
			}else {
				((TextView)mRootView.findViewById(R.id.tv_number)).setText(R.string.invalid_order);;
			}
			mRootView.findViewById(R.id.tv_pre_price).setVisibility(View.VISIBLE);
		}
	}
}
