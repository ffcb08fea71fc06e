/*
 * Hosts the page framework. onCreate only sets the layout and creates a Handler; page setup waits
 * until the base activity calls onFinishedInit. That call schedules initView one second later, and
 * initView creates the PageManager and shows the first page. Until then, key presses are
 * swallowed, and createPage would find mPageManager still null. The remaining overrides give fixed
 * ids and flags to the base class.
 */
package com.ellaza.android.obd.framework;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.ellaza.android.obd.framework.activity.AppActivity;
import com.ellaza.android.obd.framework.control.PageManager;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.PageObject;

public class MainActivity extends AppActivity {

    private PageManager mPageManager;

    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.main);
        mHandler = new Handler();

    }

    @Override
    public PageObject createPage(int pageType, int pageActionSource, FilterObj filterObj) {
        // Delegates to the PageManager, which exists only after initView has run.
        return mPageManager.createPage(pageType, pageActionSource, filterObj);
    }

    @Override
    public int getAnimatorResId() {
        return R.id.animator;
    }

    @Override
    public int getMainPosition() {
        return 1;
    }

    @Override
    public int getNonePositioin() {
        return -1;
    }

    @Override
    public int getViewNoneFlag() {
        return -1;
    }

    @Override
    public View getTitleRootView() {
        return null;
    }

    @Override
    public void onTitleBarAnimationEnd() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 初始化完成前屏蔽按键
    	if (!isFinishInit) {
    		// Returning true consumes the event, so no key has any effect before initView
    		// finishes.
    		return true;
		}
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    private boolean isFinishInitView = false;
    private boolean isFinishInit = false;

    @Override
    public void onFinishedInit(int animEnd) {
    	// The flag ensures that repeated calls schedule initView only once.
    	if (!isFinishInitView) {
    		isFinishInitView = true;
    		mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					initView();
				}
			}, 1000);
		}
    }
    
    
    private void initView(){
    	mPageManager = new PageManager(this, this);
        showPage(-1, 1, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
        // Set last, so keys stay blocked until the first page has been requested.
        isFinishInit = true;
    }

}
