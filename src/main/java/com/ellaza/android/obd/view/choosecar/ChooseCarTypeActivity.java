/*
 * Hosts a ChooseCarTypePage and gives it the first chance at key presses.
 */
package com.ellaza.android.obd.view.choosecar;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ellaza.android.framework.base.TitlebarActivity;

public class ChooseCarTypeActivity extends TitlebarActivity {

    private ChooseCarTypePage fragment;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is created and shown only on a fresh start. After recreation from saved state
        // this field stays null, so onKeyDown passes keys straight to the superclass.
        if (savedInstanceState == null) {
            fragment = new ChooseCarTypePage();
            showFragment(fragment, false);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key the page handles by returning true is consumed; otherwise, or when the page is not
        // attached, default handling runs.
        if(fragment!=null && fragment.isAdded()){
            if(fragment.onKeyDown(keyCode,event)){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
