/*
 * Lets the user choose between two product versions and buy the chosen one. The constructor wires
 * the views, starts a background price fetch (initData) and selects the second version. The fetch
 * thread posts message 0 (data received) or 1 (null result) to priceNowHandler. On the page's
 * thread, the handler renders the prices of the version on show and sets priceState. Each
 * switchGoods call also posts 0 to refresh the prices. goToFillOrder branches on priceState, and
 * onDestroy clears mbThreadValid so that a fetch finishing late posts nothing.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.alipay.DataService;
import com.ellaza.android.obd.alipay.GoodsInfoBean;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.car.CarDao;

import java.util.ArrayList;

/**
 * 功能描述：支付决策界面
 * 
 */
public class OrderPage extends BasePage implements View.OnClickListener {

	/**
	 * 从哪个界面来
	 */
	private int mFromViewFlag = 1;

	/**
	 * 函数线程
	 */
	private boolean mbThreadValid = true;

	/**
	 * PRICE_GETING holds while a fetch is pending or nothing has been rendered, PRICE_OK holds
	 * after prices are shown, and PRICE_ERROR holds after the fetch returned null.
	 */
	private static enum PAY_STATE {
		PRICE_GETING,
		PRICE_ERROR,
		PRICE_OK
	}

	/**
	 * GOODS_1 reads mGoodInfos[0] and GOODS_2 reads mGoodInfos[1].
	 */
	private static enum GOODS_TYPE {
		GOODS_1,
		GOODS_2
	}

	private GOODS_TYPE showGoods = GOODS_TYPE.GOODS_1; // 显示的商品
	//标准版
	private TextView tv_norm;
	//高级版
	private TextView tv_advanced;
	//版本名称
	private TextView tv_versions;
	//版本简介
	private TextView tv_buyintroduce;
	//包括行
	private LinearLayout line_gao;
	//标准版图片
	private ImageView iv_photo;
	//高级版图片
	private ImageView iv_photo8;
	//标准行
	private TextView tv_normline;
	//高级版行
	private TextView tv_advancedline;
	//购买
	private TextView tv_buy;
	//价格获取状态
	private PAY_STATE priceState = PAY_STATE.PRICE_GETING;
	/**
	 * Written by the fetch thread and read by the handler and goToFillOrder. Indices 0 and 1 are
	 * both read, so a fetched array needs at least two entries.
	 */
	private GoodsInfoBean[] mGoodInfos = null;

	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that constructs the
	 * page; handleMessage runs there and can update views.
	 */
	private Handler priceNowHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 显示价格
				int index = -1;
				// GOODS_1 gives 0 and GOODS_2 gives 1.
				index = showGoods == GOODS_TYPE.GOODS_1 ? 0 : 1;

				if (index != -1) {
					// While the fetch has not finished, mGoodInfos is null, so the message does
					// nothing and priceState keeps its value.
					if (mGoodInfos != null) {
						String strPriceNow = getContext().getResources().getString(R.string.label_order_price_now);
						// The resource string serves as a format pattern, with the selected
						// version's current price as its argument.
						String strPriceNowFormat = String.format(strPriceNow, mGoodInfos[index].getGoodsPrice());

						String strPricePre = getContext().getResources().getString(R.string.label_order_price_pre);
						String strPricePreFormat = String.format(strPricePre, mGoodInfos[index].getGoodsPricePre());

						mTvPriceNow.setText(strPriceNowFormat);
						mTvPricePre.setText(strPricePreFormat);
						mPriceLayout.setVisibility(View.VISIBLE);
						// Only from here on does a tap on buy or on the price move on to ordering.
						priceState = PAY_STATE.PRICE_OK;
					}
				} else {
					showAlert(R.string.label_order_paying_err);
					mPriceLayout.setVisibility(View.GONE);
					priceState = PAY_STATE.PRICE_ERROR;
				}
				break;
			// Posted when DataService returned null.
			case 1:
				showAlert(R.string.label_order_paying_err);
				mPriceLayout.setVisibility(View.GONE);
				priceState = PAY_STATE.PRICE_ERROR;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	// 价格显示区域
	private RelativeLayout mPriceLayout;

	private TextView mTvPriceNow;
	private TextView mTvPricePre;

	public OrderPage(Context aContext, View aRootView,
			ActivityInterface aActivityInterface) {
		super(aContext, aRootView, aActivityInterface);

		setTitleViewOnClickListener(R.id.btn_back, this);
		tv_buy = (TextView) aRootView.findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);
		mPriceLayout = (RelativeLayout) aRootView.findViewById(R.id.lr_pre_price);
		mPriceLayout.setVisibility(View.GONE);
		tv_advancedline = (TextView) aRootView.findViewById(R.id.tv_advancedline);
		tv_normline = (TextView) aRootView.findViewById(R.id.tv_normline);
		tv_norm = (TextView) aRootView.findViewById(R.id.tv_norm);
		tv_advanced = (TextView) aRootView.findViewById(R.id.tv_advanced);
		tv_versions = (TextView) aRootView.findViewById(R.id.tv_versions);
		tv_buyintroduce = (TextView) aRootView.findViewById(R.id.tv_buyintroduce);
		line_gao = (LinearLayout) aRootView.findViewById(R.id.line_gao);
		iv_photo = (ImageView) aRootView.findViewById(R.id.iv_photo);
		iv_photo8 = (ImageView) aRootView.findViewById(R.id.iv_photo8);
		tv_norm.setOnClickListener(this);
		tv_advanced.setOnClickListener(this);

		mTvPriceNow = (TextView) aRootView.findViewById(R.id.price_now);
		mTvPriceNow.setOnClickListener(this);
		mTvPricePre = (TextView) aRootView.findViewById(R.id.tv_pre_price);
		// Adds the strike-through flag to the paint, so the previous price shows crossed out.
		mTvPricePre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线

		// 获得价格
		initData();
		// switchGoods posts message 0 at once; if mGoodInfos is still null, that message does
		// nothing and the fetch thread's own message 0 renders the prices later.
		switchGoods(GOODS_TYPE.GOODS_2); //默认高级版本

	}

	/**
	 * 在后台线程中获取商品价格信息
	 */
	private void initData() {
		// Reset before the thread starts, so taps during a re-fetch show the waiting alert and do
		// not retry again.
		priceState = PAY_STATE.PRICE_GETING;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获得费用信息
				mGoodInfos = DataService.getParchaseInfo();
				// Checked after the fetch returns, so a page destroyed in the meantime receives no
				// message.
				if (mbThreadValid) {
					if (mGoodInfos != null) {
						priceNowHandler.sendEmptyMessage(0);
					} else {
						priceNowHandler.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}

	/**
	 * 设置返回View的位置
	 * 
	 */
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_ORDER;
	}

	@Override
	public void onAttachedToWindow(int aFlag, int aPostition) {
		mFromViewFlag = aFlag;
	}

	/**
	 * 功能：返回功能
	 */
	private void goBack() {
		// If the user is not logged in, it goes to login. If the first stored car is valid, it
		// goes to the main page. Otherwise it clears the current token and goes to login.
		LocalUserCarResult cars = CarDao.queryLocalUserCar();
		if (cars.errCode == Manager.CarInfoResponseErr.notLogined) {
			getActivityInterface().showJumpPrevious(getMyViewPosition(),
					Configs.VIEW_POSITION_USER_LOGIN, null,
					MAnimation.push_left_in, MAnimation.push_left_out);
		} else if (cars.userCars != null && cars.userCars.length != 0 &&
				cars.userCars[0].isValid()) {
			getActivityInterface().showJumpPrevious(getMyViewPosition(),
					Configs.VIEW_POSITION_MAIN, null,
					MAnimation.push_left_in, MAnimation.push_left_out);
		} else {
			//先注销，再登录
			UserCenter.getInstance().clearCurrentUserToken();
			getActivityInterface().showJumpPrevious(getMyViewPosition(),
					Configs.VIEW_POSITION_USER_LOGIN, null,
					MAnimation.push_left_in, MAnimation.push_left_out);

		}
	}

	@Override
	public void onClick(View aView) {
		switch (aView.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		// The buy button and the current-price text lead to the same action.
		case R.id.tv_buy: //跳转到补充信息网页界面
		case R.id.price_now:
			goToFillOrder();
			break;
		case R.id.tv_advanced:
			switchGoods(GOODS_TYPE.GOODS_2);
			break;
		case R.id.tv_norm:
			switchGoods(GOODS_TYPE.GOODS_1);
			break;
		}
	}

	/**
	 * @param aType
	 *            选择产品
	 */
	private void switchGoods(GOODS_TYPE aType) {
		// Both branches swap the highlight colors, underline colors, images and texts between the
		// two tabs. Only GOODS_2 shows line_gao.
		switch (aType) {
		case GOODS_1:
			showGoods = GOODS_TYPE.GOODS_1;
			iv_photo.setBackgroundResource(R.drawable.shop_001a);
			iv_photo8.setBackgroundResource(R.drawable.shop_008);
			tv_norm.setTextColor(getContext().getResources().getColor(R.color.keynote_color)); //两句选择字体的颜色
			tv_normline.setBackgroundColor(getContext().getResources().getColor(R.color.keynote_color));//下划线
			tv_advancedline
			.setBackgroundColor(getContext().getResources().getColor(R.color.keynote_color3));//下划线
			tv_advanced.setTextColor(getContext().getResources().getColor(
					R.color.keynote_color2));
			tv_versions.setText(getContext().getResources().getString(
					R.string._norm2));// 版本名称
			tv_buyintroduce.setText(getContext().getResources().getString(
					R.string._android_buyintroduce));// 版本介绍
			tv_buy.setText(getContext().getResources().getString(
					R.string._buynorm));// 按钮

			line_gao.setVisibility(View.GONE);
			// Re-renders the prices for the newly chosen version, or does nothing if the data has
			// not arrived yet.
			priceNowHandler.sendEmptyMessage(0); //表现价格，
			break;
		case GOODS_2:
			showGoods = GOODS_TYPE.GOODS_2;
			iv_photo.setBackgroundResource(R.drawable.shop_001h);
			iv_photo8.setBackgroundResource(R.drawable.shop_008b);
			tv_advanced.setTextColor(getContext().getResources().getColor(R.color.keynote_color));
			tv_norm.setTextColor(getContext().getResources().getColor(R.color.keynote_color2));
			tv_versions.setText(R.string.luxury);
			tv_buyintroduce.setText(getContext().getResources().getString(R.string._android_buyintroduce2));
			tv_advancedline.setBackgroundColor(getContext().getResources().getColor(R.color.keynote_color));
			tv_normline.setBackgroundColor(getContext().getResources().getColor(
					R.color.keynote_color3));
			tv_buy.setText(getContext().getResources().getString(
					R.string._buyadvanced));
			line_gao.setVisibility(View.VISIBLE);
			priceNowHandler.sendEmptyMessage(0);
			break;
		}
	}

	/**
	 * 返回按键响应
	 */
	@Override
	public boolean onKeyDown(int aKeyCode, KeyEvent aEvent) {
		if (aKeyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		goBack();
		return true;
	}

	@Override
	public void onDestroy() {
		// Stops the fetch thread from posting to the handler once it finishes.
		mbThreadValid = false;
		super.onDestroy();
	}

	/**
	 * 根据价格获取状态跳转到订单界面或提示
	 */
	private void goToFillOrder() {
		switch (priceState) {
		case PRICE_OK:
			// The chosen GoodsInfoBean goes to the fill-order page as the only element of the
			// FilterObj's list.
			FilterObj fo = new FilterObj();
			ArrayList<Object> fa = new ArrayList<Object>();
			if (showGoods == GOODS_TYPE.GOODS_1) {
				fa.add(mGoodInfos[0]); //传入实例化好的供应实体
			} else {
				fa.add(mGoodInfos[1]); //高级版本
			}
			fo.setObjs(fa);
			// Opens the BUY page first, then shows the FILL_ORDER page with the selected goods.
			goWebView();
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_FILL_ORDER, Configs.VIEW_FLAG_NONE, fo, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out); // 跳转到订单生成界面
			break;
		case PRICE_ERROR:
			// Starts a new fetch; the state becomes PRICE_GETING until that fetch's message
			// arrives.
			initData();
			showAlert(R.string.label_order_paying_waiting);// 稍后再试
			break;
		case PRICE_GETING:
			showAlert(R.string.label_order_paying);
			break;
		default:
			break;
		}
	}

	private void goWebView() {
		// 屏幕向左边推出，右边推入
		showPage(getMyViewPosition(), Configs.VIEW_POSITION_BUY, Configs.VIEW_FLAG_NONE, null,
				Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
	}

	@Override
	public void onTripEnd(SingleTripInfo data, int event) {
		// Trip-end handling is skipped on demo devices.
		if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice) {
			super.onTripEnd(data, event);
		}
	}

	@Override
	public void alarmCallback(int event, Object data) {
		// Only event 12 reaches BasePage, and only on non-demo devices; all other events are
		// dropped.
		if (12 == event) {
			if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice) {
				super.alarmCallback(event, data);
			}
		}
	}

}
