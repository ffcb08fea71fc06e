/*
 * Shows the about-details screen. One text view gets the version reported by Manager, and another
 * gets the installed package's versionName plus a fixed revision suffix. The back arrow and the
 * Back key both return to the page that opened this one. Taps on the version text are counted: the
 * fifth tap shows a hint toast, and the eighth tells OBDBusiness to turn on its log.
 * previousPageIndex is replaced on each onAttachedToWindow, and until then it falls back to 24,
 * the position AppAboutPage reports.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.OBDBusiness;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;

public class AppAboutDetailsPage extends BasePage implements View.OnClickListener {
    /**
     * 限制点击次数
     */
    private static final int LIMIT_CLICK_COUNT = 5;
    
    private Context mContext = null;
    /**
     * Target of back navigation; 24 matches AppAboutPage's getMyViewPosition, and
     * onAttachedToWindow overwrites it.
     */
    private int previousPageIndex = 24;
    private GestureDetector mGestureDetector;
    /**
     * Taps on the version text since this page object was built; it is never reset, so each
     * threshold fires at most once per page instance.
     */
    private int mClickCount = 0;

    public AppAboutDetailsPage(Context mContext, View parentView, ActivityInterface aif) {
        super(mContext, parentView, aif);
        this.mContext = mContext;
        // The title bar is looked up by this page's own position, 35, which is the same value
        // AppAboutPage passes when opening this page.
        View view = mAif.getTitleView(getMyViewPosition());
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        
        //显示OBD版本号
        StringBuilder obdVersion = new StringBuilder();
        // Appending an empty string turns the version into text whatever type getVersion returns.
        obdVersion.append(Manager.getInstance().getVersion()).append("");
        TextView tv_engine_version = (TextView)parentView.findViewById(R.id.engine_version);
        tv_engine_version.setText(obdVersion.toString());
        
        //显示VersionName & 版本号
        try {
            StringBuilder versionLast = new StringBuilder();
            // Flags 0 are enough because only versionName is read, e.g. "2.1" is shown as "2.1
            // rev.86758"; if the package is not found, the catch skips both this label and its
            // click listener.
            versionLast.append(mContext.getPackageManager().getPackageInfo( mContext.getPackageName(), 0).versionName)
                .append(" rev.").append("86758");
			//版本名
            TextView version_last = (TextView)parentView.findViewById(R.id.version_last);
            version_last.setText(versionLast.toString());
            
            version_last.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//点击版本号，显示是否已经开启日志
                	if(OBDBusiness.getInstance().isNeedObdLog()){
                		Toast.makeText(AppAboutDetailsPage.this.mContext, R.string.txt_tos_log_open, Toast.LENGTH_SHORT).show();
                	}
                	++mClickCount;
                	if(mClickCount == LIMIT_CLICK_COUNT){
                		Toast.makeText(AppAboutDetailsPage.this.mContext, R.string.txt_tos_click_open_log, Toast.LENGTH_SHORT).show();
                	}
                	// Only exact equality is tested, so taps 6 and 7 add nothing, and taps past 8
                	// never enable the log again.
                	if(mClickCount == LIMIT_CLICK_COUNT + 3){
                		//点击8下，开启日志
                		OBDBusiness.getInstance().needObdLog();
                		Toast.makeText(AppAboutDetailsPage.this.mContext, R.string.txt_tos_open_log, Toast.LENGTH_SHORT).show();
                	}
				}
			});

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed here so that it only navigates back; every other key goes to
        // BasePage.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            mAif.showPrevious(previousPageIndex,MAnimation.push_right_in, MAnimation.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
    

    @Override
    public int getMyViewPosition() {
        return 35;
    }

    @Override
    public void onAttachedToWindow(int previousPageIndex,int flags) {
        super.onAttachedToWindow(previousPageIndex,flags);
        // Remember the caller so that the back arrow and the Back key both return to it.
        this.previousPageIndex = previousPageIndex;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.iv_back:
            mAif.showPrevious(previousPageIndex,MAnimation.push_right_in, MAnimation.push_right_out);
            break;
        default:
            break;
        }
    }

}
