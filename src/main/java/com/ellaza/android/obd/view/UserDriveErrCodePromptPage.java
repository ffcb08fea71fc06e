/*
 * A settings page whose single toggle turns alarm type 4 on or off through Manager. The
 * constructor sets the toggle from the current alarm state before registering the listener, so
 * that initial setChecked cannot reach onCheckedChanged. The back key and the title back button
 * both return to the page recorded by onAttachedToWindow.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

public class UserDriveErrCodePromptPage extends BasePage implements View.OnClickListener,
        MToggleButton.OnCheckedChangeListener {

    /**
     * The default return page, used until onAttachedToWindow records the actual previous index.
     */
    private int previousPageIndex = 17;

    public UserDriveErrCodePromptPage(Context context, View rootView, ActivityInterface callback) {
        super(context, rootView, callback);
        setTitleViewOnClickListener(R.id.iv_back, this);
        MToggleButton toggleBtn = (MToggleButton) rootView.findViewById(R.id.toggle_auto_launch);
        if (Manager.getInstance().alarmTypeIsEnabled(4)) {
            toggleBtn.setChecked(true);
        } else {
            toggleBtn.setChecked(false);
        }
        toggleBtn.setOnCheckedChangeListener(this);
    }

    private void goBack() {
        showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
    }

    @Override
    public void onAttachedToWindow(int previousPageIndex, int currPageIndex) {
        super.onAttachedToWindow(previousPageIndex, currPageIndex);
        // Recorded each time the page is shown, so goBack returns to whichever page opened it.
        this.previousPageIndex = previousPageIndex;
    }

    @Override
    public int getMyViewPosition() {
        return Configs.VIEW_POSITION_USER_DRIVE_ERRCODE_PROMPT;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key; other keys fall through to BasePage and return its result.
        boolean retValue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            retValue = true;
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(boolean isOn) {
        if (!isOn) {
            MobclickAgentEx.onEvent(getContext(), "setting_event", "点击故障码关闭");
        }
        Manager.getInstance().enableAlarm(4, isOn);
    }
}
