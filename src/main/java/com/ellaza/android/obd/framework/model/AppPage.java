/*
 * Base class for every page. It keeps the context, the host's ActivityInterface, the content view,
 * the last FilterObj handed in and the title animation type, and it forwards navigation, alerts
 * and title lookups to the host. The lifecycle hooks and the OBD callbacks are empty, so a
 * subclass overrides only what it uses; AppBaseActivity's proxy delivers OBD events to whichever
 * page is on top. onKeyDown returns false by default, which leaves the back key to the host.
 */
package com.ellaza.android.obd.framework.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.ellaza.obd.DeviceInfo;
import com.ellaza.obd.RealTimeData;

/**
 * 页面基类：页面的生命周期、内容视图和标题，以及OBD事件的空回调。
 * <p>
 * 页面由Activity放进页面栈，Activity在切换时依次调用：离开的页面 onPause、onDetachedFromWindow、
 * onDetachedForUmeng；进入的页面 setFilterObj（有参数时）、onAttachedToWindow或onRestart（回到栈中页面）、
 * onAttachedForUmeng，动画结束后 onAnimationEnd。
 */
public abstract class AppPage implements IOBDBusiness {
	protected Context mContext;
	protected ActivityInterface mAif;
	private View mContentView;
	private FilterObj mFilterObj;
	/**
	 * The host reads this when this page is the one being left, to choose the title animation.
	 */
	private int mTitleAminType = 0;

	public AppPage(Context context, View rootview, ActivityInterface aif) {
		mContext = context;
		mContentView = rootview;
		mAif = aif;
	}

	/**
	 * 没有传入根视图的页面由onCreateView创建视图。
	 */
	public AppPage(Context context, ActivityInterface aif) {
		// this(...) stores a null content view first. onCreateView then runs during construction,
		// before the subclass's own field initialisers and constructor body, so it can rely only
		// on the arguments and on the fields set here.
		this(context, null, aif);
		mContentView = onCreateView(context, LayoutInflater.from(context));
	}

	/** 页面在PageManager中的位置 */
	public abstract int getMyViewPosition();

	public Context getContext() {
		return mContext;
	}

	public ActivityInterface getActivityInterface() {
		return mAif;
	}

	public View getContentView() {
		return mContentView;
	}

	protected View onCreateView(Context context, LayoutInflater inflater) {
		// Returns the current view. For a page built by the two-argument constructor this is null
		// until a subclass overrides onCreateView or calls setContentView.
		return mContentView;
	}

	public void setContentView(int layoutResId) {
		// The layout is inflated with no parent, so layout parameters that need a parent are not
		// applied to its root.
		mContentView = LayoutInflater.from(mContext).inflate(layoutResId, null);
	}

	public View getTitleView(int viewPos) {
		return mAif.getTitleView(viewPos);
	}

	public void showAlert(int resId) {
		mAif.showAlert(resId);
	}

	public void showAlert(String text) {
		mAif.showAlert(text);
	}

	public void showPage(int fromPos, int toPos, int flag, FilterObj filterObj, int position,
			Animation inAnim, Animation outAnim) {
		mAif.showPage(fromPos, toPos, flag, filterObj, position, inAnim, outAnim);
	}

	public void showPrevious(int fromPos, Animation inAnim, Animation outAnim) {
		mAif.showPrevious(fromPos, inAnim, outAnim);
	}

	public void showPrevious(int fromPos, FilterObj filterObj, Animation inAnim, Animation outAnim) {
		mAif.showPrevious(fromPos, filterObj, inAnim, outAnim);
	}

	public View getTitleRootView() {
		return mAif.getTitleRootView();
	}

	/** 离开本页面时标题栏的动画类型：0 左右滑动，1 渐变，2 反向滑动 */
	public void setTitleAminType(int type) {
		mTitleAminType = type;
	}

	public int getTitleAminType() {
		return mTitleAminType;
	}

	/** 页面使用的标题位置，默认为页面自己的位置 */
	public int getTitlePos(int pos) {
		return pos;
	}

	public FilterObj getFilterObj() {
		return mFilterObj;
	}

	public void setFilterObj(int fromPos, FilterObj filterObj) {
		// fromPos is not stored. The host calls this only with a non-null object, so an earlier
		// object stays in place when a later switch passes none.
		mFilterObj = filterObj;
	}

	/** 打开页面时传入的flag */
	public void setDataType(int dataType) {
	}

	/**
	 * Called only when the page is newly created and shown; a page that is returned to gets
	 * onRestart instead.
	 */
	public void onAttachedToWindow(int fromPos, int toPos) {
	}

	public void onDetachedFromWindow(int toPos) {
	}

	public void onAttachedForUmeng(int fromPos, int toPos) {
	}

	public void onDetachedForUmeng(int toPos) {
	}

	/**
	 * fromPos is the position of the page that was on top before the return.
	 */
	public void onRestart(int fromPos) {
	}

	public void onResume() {
	}

	public void onPause(int toPos) {
	}

	public void onDestroy() {
	}

	/**
	 * Called after the in-animation's duration, and only if this page is still on top.
	 */
	public void onAnimationEnd(Animation animation, int fromPos) {
	}

	public void onTitleBarAnimationEnd() {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// false lets the host treat the back key as going to the previous page or as exiting.
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * The OBD callbacks from here on do nothing; the host's proxy calls the top page's override on
	 * the main thread.
	 */
	@Override
	public void macCallback(DeviceInfo device) {
	}

	@Override
	public void dataCollectCallback(int state, Object data) {
	}

	@Override
	public void flameoutRemind(int state, Object data) {
	}

	@Override
	public void checkClear(int state, Object data) {
	}

	@Override
	public void deepCheck(int state, Object data) {
	}

	@Override
	public void deepCheckSync(int state, Object data) {
	}

	@Override
	public void firmware(int state, Object data) {
	}

	@Override
	public void tripEnd(int state, Object data) {
	}

	@Override
	public void oilCheckStart(int state, Object data) {
	}

	@Override
	public void oilCheckSynReportCount(int state, Object data) {
	}

	@Override
	public void oilCheckSynReportStart(int state, Object data) {
	}

	@Override
	public void oilCheckGetReport(int state, Object data) {
	}

	@Override
	public void oilCheckGetReportList(int state, Object data) {
	}

	@Override
	public void oilCheckDeleteReport(int state, Object data) {
	}

	@Override
	public void reverseGeocodeEnd(int arg1, Object arg2) {
	}

	@Override
	public void dataSyncTrip(int arg1, Object arg2) {
	}

	@Override
	public void tirePressure(int arg1, Object arg2) {
	}

	@Override
	public void setSnState(int arg1, Object arg2) {
	}

	@Override
	public void sensorCheckList(int arg1, Object arg2) {
	}

	@Override
	public void sensorCheckStart(int arg1, Object arg2) {
	}

	@Override
	public void sensorCheckSynReportCount(int arg1, Object arg2) {
	}

	@Override
	public void sensorCheckSynReportStart(int arg1, Object arg2) {
	}

	@Override
	public void sensorCheckGetReport(int arg1, Object arg2) {
	}

	@Override
	public void getUserInfo(int arg1, Object arg2) {
	}

	@Override
	public void firmwareBroken(int arg1, Object arg2) {
	}

	@Override
	public void alarmCallback(int arg1, Object arg2) {
	}

	@Override
	public void needCloseDoors(int arg1, Object arg2) {
	}

	@Override
	public void needCloseWindows(int arg1, Object arg2) {
	}

	@Override
	public void obdConnectCallback(int arg1) {
	}

	@Override
	public void dataUpdateCallback(RealTimeData data) {
	}

	@Override
	public void onRetrieveResponse(int arg1, Object arg2) {
	}

	@Override
	public void onLoginResponse(int arg1, Object arg2) {
	}

	@Override
	public void logoutResponse(int arg1, Object arg2) {
	}

	@Override
	public void onRegisterResponse(int arg1, Object arg2) {
	}

	@Override
	public void onModifyResponse(int arg1, Object arg2) {
	}

	@Override
	public void setUserCar(int arg1, Object arg2) {
	}

	@Override
	public void queryCarResponse(int arg1, Object arg2) {
	}

	@Override
	public void sendCustomCommandRequest(int arg1, Object arg2) {
	}

	@Override
	public void isRefreshOilPrice(int arg1, Object arg2) {
	}

	@Override
	public void refreshOilPricesByArea(int arg1, Object arg2) {
	}

	@Override
	public void obdMustUpdate(int arg1, Object arg2) {
	}

	@Override
	public void getUserPhoto(int arg1, Object arg2) {
	}
}
