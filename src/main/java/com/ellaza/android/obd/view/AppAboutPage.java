/*
 * Presents the about menu at position 24 and routes each row tap. The FAQ and about-us rows open
 * pages 36 and 35 with a left push animation. The feedback row starts a feedback activity, and the
 * update row configures the update agent and forces a check. Each of these four rows first logs an
 * "about_event" analytics event labelled with the row's name. The back arrow and the Back key
 * return to previousPageIndex, which onAttachedToWindow sets.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.umeng.FeedbackAgentEx;
import com.ellaza.android.obd.umeng.MobclickAgentEx;
import com.ellaza.android.obd.umeng.UmengUpdateAgentEx;
import com.ellaza.android.obd.umeng.UmengUpdateListenerEx;
import com.ellaza.obd.R;

public class AppAboutPage extends BasePage implements View.OnClickListener {
    /**
     * 上个页面标示
     */
    private int previousPageIndex = 16;

    public AppAboutPage(Context mContext, View parentView, ActivityInterface aif) {
        super(mContext, parentView,aif);
        // The title bar is shared per page position, so the back arrow is found through the host
        // rather than in parentView.
        View view = mAif.getTitleView(getMyViewPosition());
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        parentView.findViewById(R.id.rl_user_feedback).setOnClickListener(this);
        parentView.findViewById(R.id.rl_check_update).setOnClickListener(this);
        parentView.findViewById(R.id.ll_faq).setOnClickListener(this);
        parentView.findViewById(R.id.rl_about_us).setOnClickListener(this);
    }

    @Override
    public int getMyViewPosition() {
        return 24;
    }

    @Override
    public void onAttachedToWindow(int previousPageIndex, int flags) {
        super.onAttachedToWindow(previousPageIndex,flags);
        this.previousPageIndex = previousPageIndex;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back keeps it from reaching the host; other keys fall through to BasePage.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            mAif.showPrevious(previousPageIndex,MAnimation.push_right_in, MAnimation.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.ll_faq:  //常见问题
            MobclickAgentEx.onEvent(mContext, "about_event", "点击常见问题");
            // This page's position (24) is passed along with the target, so the opened page can be
            // told where it came from.
            mAif.showPage(getMyViewPosition(), 36, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
            break;
        case R.id.rl_user_feedback://用户反馈
            MobclickAgentEx.onEvent(mContext, "about_event", "点击意见反馈");
            // Feedback leaves this page stack by opening a separate activity instead of going
            // through showPage.
            FeedbackAgentEx.startFeedbackActivity(mContext);
            break;    
        case R.id.rl_check_update://检查更新
        	MobclickAgentEx.onEvent(mContext, "about_event", "点击版本更新");
          // Checks are allowed on any network and the agent's own popup is turned off, so the
          // installed listener decides what the user sees; all three settings are applied before
          // forceUpdate starts the check.
          UmengUpdateAgentEx.setUpdateOnlyWifi(false);
          UmengUpdateAgentEx.setUpdateAutoPopup(false);
          UmengUpdateAgentEx.setUpdateListener(new UmengUpdateListenerEx(mContext));
          UmengUpdateAgentEx.forceUpdate(mContext);
        break;    
        case R.id.rl_about_us://关于我们
        	MobclickAgentEx.onEvent(mContext, "about_event", "点击关于我们");
        	// Target 35 is the position AppAboutDetailsPage reports, and that page's default back
        	// target is 24, this page.
        	mAif.showPage(getMyViewPosition(), 35, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
            break;    
        case R.id.iv_back://返回
            // Same return path as the Back key in onKeyDown.
            mAif.showPrevious(previousPageIndex,MAnimation.push_right_in, MAnimation.push_right_out);
            break;
        default:
            break;
        }
    }

}
