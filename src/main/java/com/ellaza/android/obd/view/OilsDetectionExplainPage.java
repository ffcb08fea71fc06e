/*
 * Shows the help page for the fuel quality check and returns from it with a right-push animation.
 * Both the hardware back key and the title bar back icon call goBack, which hands
 * previousPageIndex to showPrevious. Any other key falls through to BasePage.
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

/**
 * 燃油质量检测说明页面
 */
public class OilsDetectionExplainPage extends BasePage implements View.OnClickListener {
    /**
     * Page index passed to showPrevious on every return; nothing in this class reassigns it.
     */
    private int previousPageIndex = 88;

    public OilsDetectionExplainPage(Context context, View rootview, ActivityInterface aif) {
        super(context, rootview, aif);
        setTitleViewOnClickListener(R.id.iv_back, this);
    }

    @Override
    public int getMyViewPosition() {
        return Configs.VIEW_POSITION_OILS_DETECTION_EXPLAIN;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = true;
        // The back key is always reported as consumed so that no other back handling runs after
        // goBack; other keys return whatever BasePage decides.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                goBack();
                break;
            }
            default: {
                consume = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return consume;
    }

    private void goBack() {
        showPrevious(previousPageIndex, null,
                MAnimation.push_right_in, MAnimation.push_right_out);
    }

    //************************实现点击事件**************************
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
}
