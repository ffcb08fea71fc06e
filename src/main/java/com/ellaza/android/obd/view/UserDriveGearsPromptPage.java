/*
 * A settings page for alarm type 5 and its threshold, held in the user-options field
 * alarmInstantGasConsume. On construction, the edit box shows the current threshold and the toggle
 * shows whether the alarm is enabled. Flipping the toggle calls enableAlarm at once, while the
 * threshold is written only when the save button is pressed. The back key, the back button and a
 * successful save all return to the page index captured in onAttachedToWindow.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserOptions;

public class UserDriveGearsPromptPage extends BasePage implements View.OnClickListener,
        MToggleButton.OnCheckedChangeListener {
    private View mRootView = null;
    /**
     * The default return page, used until onAttachedToWindow overwrites it with the real previous
     * index.
     */
    private int previousPageIndex = 17;

    public UserDriveGearsPromptPage(Context context, View rootView, ActivityInterface callback) {
        super(context, rootView, callback);
        setTitleViewOnClickListener(R.id.iv_back, this);
        MToggleButton toggleBtn = (MToggleButton) rootView.findViewById(R.id.toggle_auto_launch);
        mRootView = rootView;
        ((EditText) mRootView.findViewById(R.id.et_value)).setText(Manager
                .getInstance().getUserOptions().alarmInstantGasConsume
                + "");

        // The toggle's state is set before the listener is registered, so building the page does
        // not call enableAlarm.
        if (Manager.getInstance().alarmTypeIsEnabled(5)) {
            toggleBtn.setChecked(true);
        } else {
            toggleBtn.setChecked(false);
        }
        toggleBtn.setOnCheckedChangeListener(this);
        mRootView.findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow(int previousPageIndex, int currPageIndex) {
        super.onAttachedToWindow(previousPageIndex, currPageIndex);
        // Updated every time the page is shown, so back navigation returns to the page that opened
        // it.
        this.previousPageIndex = previousPageIndex;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key; any other key is handled by BasePage and returns its result.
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
        return Configs.VIEW_POSITION_USER_DRIVE_GEARS_PROMPT;
    }

    private void goBack() {
        showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
                break;

            case R.id.btn_save:
                try {

                    // Empty or non-numeric text makes parseInt throw; the catch prints the
                    // exception, leaves the option unchanged and keeps the page open.
                    int tiredValue = Integer.parseInt(((EditText) mRootView.findViewById(R.id.et_value))
                            .getText().toString());
                    // The current options are fetched, only this field is changed, and the object
                    // is passed back to Manager, so the other options keep their values.
                    UserOptions userOption = Manager.getInstance()
                            .getUserOptions();
                    userOption.alarmInstantGasConsume = tiredValue;
                    Manager.getInstance().setUserOptions(userOption);
                    // The page closes only after the value has been parsed and passed to Manager.
                    goBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(boolean isOn) {
        Manager.getInstance().enableAlarm(5, isOn);
    }
}
