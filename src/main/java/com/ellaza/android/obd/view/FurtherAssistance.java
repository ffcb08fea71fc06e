/*
 * Shows an assistance page whose back icon and hardware back key both go to the tire pressure
 * position, whichever page opened it, with a right-slide animation.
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

public class FurtherAssistance extends BasePage {

    public FurtherAssistance(Context context, View rootView, ActivityInterface activityInterface) {
        super(context, rootView, activityInterface);
        // The back icon is looked up inside title view 101 rather than the root view.
        getTitleView(101)
        .findViewById(R.id.iv_back)
        .setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPrevious(Configs.View_POSITION_TIRE_PRESSURE, MAnimation.push_right_in, MAnimation.push_right_out);
            }
            
        });
    }
    
    @Override
    public int getMyViewPosition() {
        return Configs.View_POSITION_FURTHERASSISTANCE;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isUseKey;
        // Back is consumed and navigates; other keys keep the base class result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isUseKey = true;
            showPrevious(Configs.View_POSITION_TIRE_PRESSURE, MAnimation.push_right_in, MAnimation.push_right_out);
        }
        else {
            isUseKey = super.onKeyDown(keyCode, event);
        }
        return isUseKey;
    }
}
