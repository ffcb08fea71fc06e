/*
 * A settings page whose single toggle is the inverse of Manager's upload-under-Wi-Fi-only flag: it
 * shows on when that flag is false, and flipping it writes the negated value back. The state is
 * read before the listener is registered, so the initial setChecked does not write the flag. The
 * back key and the title back button return to the page captured in onAttachedToWindow.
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

public class UserDriveMileageUploadPage extends BasePage implements View.OnClickListener,
        MToggleButton.OnCheckedChangeListener {

    /**
     * The default return page, replaced by the actual previous index whenever the page is
     * attached.
     */
    private int previousPageIndex = 17;

    public UserDriveMileageUploadPage(Context context, View rootView, ActivityInterface callback) {
        super(context, rootView, callback);
        setTitleViewOnClickListener(R.id.iv_back, this);
        MToggleButton toggleBtn = (MToggleButton) rootView.findViewById(R.id.toggle_auto_gprs);
        // The flag is inverted for display: a true Wi-Fi-only setting shows the toggle off.
        if (!Manager.getInstance().isUploadUnderWifiOnly()) {
            toggleBtn.setChecked(true);
        } else {
            toggleBtn.setChecked(false);
        }
        toggleBtn.setOnCheckedChangeListener(this);
    }

    @Override
    public void onAttachedToWindow(int previousPageIndex, int currPageIndex) {
        super.onAttachedToWindow(previousPageIndex, currPageIndex);
        this.previousPageIndex = previousPageIndex;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key; other keys are handled by BasePage and return its result.
        boolean retValue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
            retValue = true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    @Override
    public int getMyViewPosition() {
        return Configs.VIEW_POSITION_USER_DRIVE_MILEAGE_UPLOAD;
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
    public void onCheckedChanged(boolean isOn) {
        // Turning the toggle on stores false, and turning it off stores true, which keeps it the
        // inverse of the flag read in the constructor.
        Manager.getInstance().setUploadUnderWifiOnly(!isOn);
    }
}
