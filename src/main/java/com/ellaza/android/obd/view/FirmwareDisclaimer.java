/*
 * Shows a disclaimer page whose only action is going back. The title back icon and the hardware
 * back key both return to the page in previousPageIndex with a right-slide animation.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.R;

public class FirmwareDisclaimer extends BasePage implements View.OnClickListener{
    /**
     * Replaced by the caller's flag in onAttachedToWindow; the initial 16 is used only if the page
     * is shown without that call.
     */
    private int previousPageIndex = 16;

    public FirmwareDisclaimer(Context context, View rootView, ActivityInterface activityInterface) {
        super(context, rootView, activityInterface);
        initView();
    }

    private void initView() {
        setTitleViewOnClickListener(R.id.iv_back, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumeEvent;
        // Back is consumed here; other keys keep the base class result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isConsumeEvent = true;
            showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
        }
        else {
            isConsumeEvent = super.onKeyDown(keyCode, event);
        }
        return isConsumeEvent;
    }

    @Override
    public int getMyViewPosition() {
        return Configs.VIEW_POSITION_FIRMWARE_DISCLAIMER;
    }

    @Override
    public void onAttachedToWindow(int fromFlag, int animationFlage) {
        super.onAttachedToWindow(fromFlag, animationFlage);
        // Stored after the base call so that back navigation returns to whichever page opened this
        // one.
        previousPageIndex = fromFlag;
    }
}
