/*
 * Drives startup of the main activity. onInitFirstView schedules a Bluetooth state save after 100
 * ms and, on its first call only, initOBD plus initView after 1000 ms. initView builds the title
 * bar and page controllers and picks the first page from the locally stored car result. The title
 * and page methods delegate to those controllers.
 */
package com.ellaza.android.obd.control;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.activity.AppActivity;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.PageObject;
import com.ellaza.android.obd.util.BluetoothEnableStateUtil;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.car.CarDao;

/**
 * 主界面控制类
 * 
 */
public class MainController {

	private AppActivity mAppActivity;
	private PageManager mPageManager;
	private TitleBarController mMainTitleBar;
	/** 是否初始化view结束 */
	private boolean isFinishInitView = false;
	/** 是否初始化 */
	private boolean isFinishInit = false;
	/**
	 * Created in the constructor, so it posts to the Looper of the thread that built this
	 * controller, and both startup tasks run there.
	 */
	private Handler mHandler = null;

	public MainController(AppActivity activity) {
		mAppActivity = activity;
		mHandler = new Handler();
	}

	/**
	 * mMainTitleBar is null until initView has run, so this and the other title and page delegates
	 * fail before then.
	 */
	public View getTitleView(int viewPos) {
		return mMainTitleBar.getTitleView(viewPos);
	}

	public View getTitleRootView() {
		return mMainTitleBar.getTitleRootView();
	}

	public void onTitleChanged(int fromViewPos, int viewPos, boolean rightToleft, int titleAminType) {
		mMainTitleBar.onChanged(fromViewPos, viewPos, rightToleft, titleAminType);
	}

	public void onTitleChanged(int viewPos, boolean rightToleft, int titleAminType) {
		mMainTitleBar.onChanged(viewPos, rightToleft, titleAminType);
	}

	public void onTitleChanged(int viewPos) {
		mMainTitleBar.onChanged(viewPos);
	}

	public void onInitFirstView(int flag) {
        // Posted on every call, unlike the init task below, which only the first call schedules.
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BluetoothEnableStateUtil.saveState(mAppActivity);
			}
		}, 100);
		if (!isFinishInitView) {
			// Set before the delayed task runs, so a second call within the 1000 ms delay still
			// schedules no second init.
			isFinishInitView = true;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mAppActivity.initOBD();
					initView();
				}
			}, 1000);
			return;
		}
	}

	public void onPause() {
	    
	}

	public void onDestroy() {
	}

	public PageObject createPage(int toPagePosition, int fromPagePostion, FilterObj argument) {
		return mPageManager.createPage(toPagePosition, fromPagePostion, argument);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		View titlebar = mAppActivity.findViewById(R.id.titlebar);
		mMainTitleBar = new TitleBarController(mAppActivity, titlebar, mAppActivity);
		mPageManager = new PageManager(mAppActivity, mAppActivity);
		LocalUserCarResult userCars = CarDao.queryLocalUserCar();
		// No local car result at all leads straight to the main page without a login check.
		if (userCars == null) {
			mAppActivity.showPage(Configs.VIEW_POSITION_NONE, Configs.VIEW_POSITION_MAIN, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
		} else if (userCars.errCode == Manager.CarInfoResponseErr.notLogined) {
			mAppActivity.showPage(Configs.VIEW_POSITION_NONE, Configs.VIEW_POSITION_USER_LOGIN, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
		} else {
			// Only the first car is checked; a null or empty array or an invalid first car clears
			// the stored user token and sends the user to login.
			if (userCars.userCars == null || userCars.userCars.length == 0 || userCars.userCars[0] == null
					|| !userCars.userCars[0].isValid()) {
				UserCenter.getInstance().clearCurrentUserToken();
				mAppActivity.showPage(Configs.VIEW_POSITION_NONE, Configs.VIEW_POSITION_USER_LOGIN, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
			} else {
				mAppActivity.showPage(Configs.VIEW_POSITION_NONE, Configs.VIEW_POSITION_MAIN, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
			}
		}
		// From here onKeyDown returns false; until then it returns true for every key.
		isFinishInit = true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isFinishInit) {
			return false;
		}
		return true;
	}
}
