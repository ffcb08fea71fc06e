/*
 * Shows a web page in the layout's web view and sends both the title-bar back icon and the
 * hardware back key to one goBack routine. goBack reads the locally stored car list each time and
 * picks where to go. It opens the login page when the result reports not logged in, or when the
 * list is null, empty or its first car is invalid, clearing the current user token in that second
 * case. Otherwise it opens the user centre. The four-argument constructor only calls the base
 * constructor, so it loads no page and sets no back listener.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.MyWebView;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.car.CarDao;

public class AppBuyPage extends BasePage {

	public AppBuyPage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		((MyWebView) rootview.findViewById(R.id.webView)).loadUrl("http://promo.example/wireless/obd/buy/index.html");
		aif.getTitleView(this.getMyViewPosition()).findViewById(R.id.iv_back)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});
	}

	/**
	 * Description: 当子类没有特别的需求时，可以直接使用基类实现的构造方法
	 * 
	 * @param context
	 * @param rootview
	 * @param aif
	 * @param orientationType
	 */
	public AppBuyPage(Context context, View rootview, ActivityInterface aif, PageOrientationType orientationType) {
		super(context, rootview, aif, orientationType);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_BUY;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Description: 返回分支，往哪儿归回
	 * 
	 */
	private void goBack() {
		// Queried on every back press rather than cached, so the destination follows the current
		// login and car state.
		LocalUserCarResult userCars = CarDao.queryLocalUserCar();

		if (userCars.errCode == Manager.CarInfoResponseErr.notLogined) {
			getActivityInterface()
					.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN, null, MAnimation.push_left_in, MAnimation.push_left_out);
		} else if (userCars.userCars == null || userCars.userCars.length == 0 || !userCars.userCars[0].isValid()) {// 车为空或无效
			// With no usable first car the token is dropped before the jump, so the user lands on
			// login as a logged-out user.
			UserCenter.getInstance().clearCurrentUserToken();
			getActivityInterface()
					.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN, null, MAnimation.push_left_in, MAnimation.push_left_out);
		} else {
			getActivityInterface()
					.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_USER_CENTER, null, MAnimation.push_left_in, MAnimation.push_left_out);
		}
	}
}
