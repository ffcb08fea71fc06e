/*
 * Hosts every page in one activity. A list used as a stack holds PageObjects, each page's view
 * sits as a child of the ViewAnimator, and showPage, back and remove keep the two in step. A page
 * switch calls lifecycle hooks on the leaving and entering AppPage in a fixed order; display then
 * plays the animations and later tells the page that the animation ended. Key, resume, result and
 * configuration events go only to the top page, and a dynamic proxy registered by initOBD forwards
 * OBD callbacks to it on the main thread. showPage must not run before onPostCreate has found the
 * animator.
 */
package com.ellaza.android.obd.framework.control.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.ellaza.android.obd.framework.activity.AppActivity;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.AppPage;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.IOBDBusiness;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.OBDBusiness;
import com.ellaza.android.obd.framework.model.PageObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * 所有页面的宿主Activity：维护页面栈，在getAnimatorResId()指定的ViewAnimator中按给定动画切换页面，
 * 并把OBD事件交给当前页面。
 */
public abstract class AppBaseActivity extends Activity implements ActivityInterface {

	/**
	 * The last element is the visible page, and its view is the displayed child of mAnimator.
	 */
	private final ArrayList<PageObject> mPageStack = new ArrayList<PageObject>();
	private ViewAnimator mAnimator;
	private ProgressDialog mProgressDialog;
	/**
	 * Main-thread handler used for forwarded OBD events and for the delayed onAnimationEnd calls.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** 把OBD事件交给当前页面，在主线程上调用 */
	private final IOBDBusiness mOBDDispatcher = (IOBDBusiness) Proxy.newProxyInstance(
			IOBDBusiness.class.getClassLoader(), new Class<?>[] { IOBDBusiness.class },
			new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, final Method method, final Object[] args) {
					// The page is chosen when the runnable runs, so an event posted from another
					// thread reaches whichever page is on top then. The event is dropped if the
					// stack is empty.
					Runnable r = new Runnable() {
						@Override
						public void run() {
							PageObject current = getCurrentPageObj();
							if (current == null) {
								return;
							}
							try {
								method.invoke(current.getPage(), args);
							} catch (IllegalAccessException e) {
								throw new IllegalStateException(e);
							} catch (InvocationTargetException e) {
								// A runtime cause is rethrown unwrapped, so a page's exception
								// surfaces as itself. Any other cause is wrapped in
								// IllegalStateException.
								Throwable cause = e.getCause();
								if (cause instanceof RuntimeException) {
									throw (RuntimeException) cause;
								}
								throw new IllegalStateException(cause);
							}
						}
					};
					if (Looper.myLooper() == Looper.getMainLooper()) {
						r.run();
					} else {
						mHandler.post(r);
					}
					return null;
				}
			});

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The subclass must have set its content view by now, because the ViewAnimator is looked
		// up in it. onFinishedInit comes after this, so a first showPage from there can use
		// mAnimator.
		mAnimator = (ViewAnimator) findViewById(getAnimatorResId());
		onFinishedInit(AppActivity.FLAG_INIT_NORMAL);
	}

	/** 附加在OBD SDK的User-Agent之后的内容 */
	protected String getAdditionalUserAgentString() {
		return "";
	}

	/**
	 * 注册OBD事件并初始化OBD SDK。
	 */
	public void initOBD() {
		// The dispatcher is added before the SDK is initialised, so it is in place for any event
		// the SDK raises from then on.
		OBDBusiness.getInstance().addListener(mOBDDispatcher);
		OBDBusiness.getInstance().initOBD(this, getAdditionalUserAgentString());
	}

	@Override
	public void showPage(int fromPos, int toPos, int flag, FilterObj filterObj, int position,
			Animation inAnim, Animation outAnim) {
		onPageActivity();
		PageObject from = getCurrentPageObj();
		// The new page is pushed and its view added before the old page is left, so
		// getCurrentPageObj already returns the new page during the leave and attach hooks.
		PageObject to = createPage(toPos, fromPos, filterObj);
		mPageStack.add(to);
		mAnimator.addView(to.getView());
		if (from != null) {
			leave(from.getPage(), toPos);
		}
		AppPage page = to.getPage();
		page.setDataType(flag);
		if (filterObj != null) {
			page.setFilterObj(fromPos, filterObj);
		}
		page.onAttachedToWindow(fromPos, toPos);
		display(to, fromPos, inAnim, outAnim);
		// showPage passes true here and back passes false. The title animation type comes from the
		// page being left, or is 0 when the stack was empty.
		onTitleChanged(toPos, true, from != null ? from.getPage().getTitleAminType() : 0);
	}

	@Override
	public void showPrevious(int fromPos, Animation inAnim, Animation outAnim) {
		showPrevious(fromPos, null, inAnim, outAnim);
	}

	@Override
	public void showPrevious(int fromPos, FilterObj filterObj, Animation inAnim, Animation outAnim) {
		// With one page or none there is nothing to go back to, so the call does nothing.
		if (mPageStack.size() < 2) {
			return;
		}
		// The target is the page just below the top, and the title animation type is taken from
		// the current page.
		PageObject to = mPageStack.get(mPageStack.size() - 2);
		back(fromPos, to.getPosition(), filterObj, inAnim, outAnim,
				getCurrentPageObj().getPage().getTitleAminType());
	}

	@Override
	public void showJumpPrevious(int fromPos, int toPos, Animation inAnim, Animation outAnim) {
		showJumpPrevious(fromPos, toPos, null, inAnim, outAnim);
	}

	@Override
	public void showJumpPrevious(int fromPos, int toPos, FilterObj filterObj, Animation inAnim,
			Animation outAnim) {
		showJumpPrevious(fromPos, toPos, filterObj, inAnim, outAnim,
				getCurrentPageObj().getPage().getTitleAminType());
	}

	@Override
	public void showJumpPrevious(int fromPos, int toPos, FilterObj filterObj, Animation inAnim,
			Animation outAnim, int titleAnimType) {
		// If the target is already in the stack, this is an ordinary back.
		if (getPageObjByPos(toPos) != null) {
			back(fromPos, toPos, filterObj, inAnim, outAnim, titleAnimType);
			return;
		}
		// 栈中没有目标页面：新建它，并关闭其余页面
		ArrayList<PageObject> old = new ArrayList<PageObject>(mPageStack);
		// Example: with [A, B, C] and D absent, showPage pushes D, leaves C and passes flag -1 to
		// D's setDataType. The loop then removes and destroys A, B and C, leaving [D].
		showPage(fromPos, toPos, -1, filterObj, -1, inAnim, outAnim);
		for (PageObject po : old) {
			remove(po);
		}
	}

	/**
	 * 回到栈中位置为toPos的页面，关闭它上面的页面。
	 */
	private void back(int fromPos, int toPos, FilterObj filterObj, Animation inAnim,
			Animation outAnim, int titleAnimType) {
		onPageActivity();
		// toPos must be in the stack, which both callers check first; otherwise to is null.
		PageObject to = getPageObjByPos(toPos);
		leave(getCurrentPageObj().getPage(), toPos);
		if (filterObj != null) {
			to.getPage().setFilterObj(fromPos, filterObj);
		}
		to.getPage().onRestart(fromPos);
		display(to, fromPos, inAnim, outAnim);
		// Example: with [A, B, C] and toPos A, C gets the leave hooks, A gets onRestart and is
		// displayed, then C and B are removed and destroyed in that order. B was already left when
		// C was shown.
		while (getCurrentPageObj() != to) {
			remove(getCurrentPageObj());
		}
		onTitleChanged(toPos, false, titleAnimType);
	}

	private void leave(AppPage page, int toPos) {
		page.onPause(toPos);
		page.onDetachedFromWindow(toPos);
		page.onDetachedForUmeng(toPos);
	}

	/**
	 * The page leaves both the stack and the animator before onDestroy runs, so it is no longer
	 * the current page while it is destroyed.
	 */
	private void remove(PageObject po) {
		mPageStack.remove(po);
		mAnimator.removeView(po.getView());
		po.getPage().onDestroy();
	}

	/**
	 * 显示页面：ViewAnimator播放给定的进出动画，动画时长过后通知页面onAnimationEnd。
	 */
	private void display(final PageObject to, final int fromPos, final Animation inAnim,
			Animation outAnim) {
		mAnimator.setInAnimation(inAnim);
		mAnimator.setOutAnimation(outAnim);
		mAnimator.setDisplayedChild(mAnimator.indexOfChild(to.getView()));
		to.getPage().onAttachedForUmeng(fromPos, to.getPosition());
		// onAnimationEnd is delayed by the in-animation's duration, or posted with no delay when
		// there is none. It is skipped if another page is on top by then, e.g. after two quick
		// switches.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getCurrentPageObj() == to) {
					to.getPage().onAnimationEnd(inAnim, fromPos);
				}
			}
		}, inAnim == null ? 0 : inAnim.getDuration());
	}

	@Override
	public PageObject getCurrentPageObj() {
		return mPageStack.isEmpty() ? null : mPageStack.get(mPageStack.size() - 1);
	}

	@Override
	public PageObject getPageObjByPos(int pos) {
		// The search starts from the top, so if a position occurs twice the upper page is
		// returned.
		for (int i = mPageStack.size() - 1; i >= 0; i--) {
			if (mPageStack.get(i).getPosition() == pos) {
				return mPageStack.get(i);
			}
		}
		return null;
	}

	/**
	 * 页面切换不排队也不拦截，所以没有要清除的状态。
	 */
	@Override
	public void setShowingPage(boolean showing) {
	}

	@Override
	public void showAlert(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showAlert(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showDialog(int titleResId, String message, int iconResId) {
		new AlertDialog.Builder(this).setTitle(titleResId).setMessage(message)
				.setIcon(iconResId).setPositiveButton(android.R.string.ok, null).show();
	}

	@Override
	public void showProgressDialog(int resId) {
		showProgressDialog(resId, false);
	}

	@Override
	public void showProgressDialog(int resId, boolean cancelable) {
		// Any earlier dialog is dismissed first, so at most one progress dialog is held.
		hideProgressDialog();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(resId));
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
	}

	@Override
	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// The reference is cleared even when the dialog was already dismissed, so isShowDialog
			// turns false.
			mProgressDialog = null;
		}
	}

	@Override
	public boolean isShowDialog() {
		return mProgressDialog != null && mProgressDialog.isShowing();
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void showSoftInput(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onTitleBarAnimationEnd() {
		PageObject current = getCurrentPageObj();
		if (current != null) {
			current.getPage().onTitleBarAnimationEnd();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch counts as user activity before the views receive it.
		onPageActivity();
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 当前页面先处理按键；未处理的返回键回到上一个页面，没有上一个页面时经canExit确认后退出。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PageObject current = getCurrentPageObj();
		if (current == null) {
			return super.onKeyDown(keyCode, event);
		}
		if (current.getPage().onKeyDown(keyCode, event)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPageStack.size() > 1) {
				showPrevious(current.getPosition(), MAnimation.push_right_in,
						MAnimation.push_right_out);
			} else if (canExit()) {
				finish();
			}
			// The back key is consumed even when canExit refuses, so the default handling never
			// finishes the activity.
			return true;
		}
		onPageActivity();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageObject current = getCurrentPageObj();
		if (current != null) {
			current.getPage().onResume();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PageObject current = getCurrentPageObj();
		if (current != null) {
			current.getPage().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PageObject current = getCurrentPageObj();
		if (current != null) {
			current.getPage().onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onDestroy() {
		hideProgressDialog();
		// Pages are destroyed from the top down; their views are not removed from the animator
		// here.
		for (int i = mPageStack.size() - 1; i >= 0; i--) {
			mPageStack.get(i).getPage().onDestroy();
		}
		mPageStack.clear();
		super.onDestroy();
	}
}
