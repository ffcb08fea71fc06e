/*
 * Declares what a page may ask of its hosting activity: switching over a stack of pages, lookups
 * in that stack, toasts and dialogs, soft input, title bar updates and exit. AppBaseActivity
 * implements switching, lookups and dialogs, and leaves page creation, positions and titles to its
 * subclasses.
 */
package com.ellaza.android.obd.framework.model;

import android.view.View;
import android.view.animation.Animation;

/**
 * 页面与Activity打交道的接口：页面切换、标题、提示框和输入法。
 */
public interface ActivityInterface {

	/** 创建位置为to的页面，from为来源页面位置 */
	PageObject createPage(int to, int from, FilterObj argument);

	/** 打开新页面并压入页面栈 */
	void showPage(int fromPos, int toPos, int flag, FilterObj filterObj, int position,
			Animation inAnim, Animation outAnim);

	/** 关闭当前页面，回到上一个页面 */
	void showPrevious(int fromPos, Animation inAnim, Animation outAnim);

	void showPrevious(int fromPos, FilterObj filterObj, Animation inAnim, Animation outAnim);

	/** 关闭页面直到位置为toPos的页面；栈中没有该页面时新建它作为唯一的页面 */
	void showJumpPrevious(int fromPos, int toPos, Animation inAnim, Animation outAnim);

	void showJumpPrevious(int fromPos, int toPos, FilterObj filterObj, Animation inAnim,
			Animation outAnim);

	/**
	 * In AppBaseActivity, titleAnimType goes to onTitleChanged in place of the current page's own
	 * type.
	 */
	void showJumpPrevious(int fromPos, int toPos, FilterObj filterObj, Animation inAnim,
			Animation outAnim, int titleAnimType);

	PageObject getCurrentPageObj();

	/** 页面栈中位置为pos的页面，没有时返回null */
	PageObject getPageObjByPos(int pos);

	void setShowingPage(boolean showing);

	void showAlert(int resId);

	void showAlert(String text);

	void showDialog(int titleResId, String message, int iconResId);

	void showProgressDialog(int resId);

	void showProgressDialog(int resId, boolean cancelable);

	void hideProgressDialog();

	/** 进度框是否正在显示 */
	boolean isShowDialog();

	void showSoftInput(View view);

	void hideSoftInput(View view);

	/**
	 * Resource id of the ViewAnimator that holds the page views; AppBaseActivity looks it up in
	 * onPostCreate.
	 */
	int getAnimatorResId();

	int getMainPosition();

	int getNonePositioin();

	int getViewNoneFlag();

	/** 用户在页面上有操作 */
	void onPageActivity();

	/** 在首个页面上按返回键时是否可以退出 */
	boolean canExit();

	/**
	 * AppBaseActivity calls this with AppActivity.FLAG_INIT_NORMAL once its animator has been
	 * found.
	 */
	void onFinishedInit(int flag);

	View getTitleView(int viewPos);

	View getTitleRootView();

	void onTitleChanged(int id, boolean isleftTotright, int animatorId);

	void onTitleChanged(int id);

	void onTitleBarAnimationEnd();

	/** 退出应用 */
	void exit();
}
