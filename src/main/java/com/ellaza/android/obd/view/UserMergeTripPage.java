/*
 * Lets the user switch trip merging on or off and set maxIntervalInMinutes, both held in the
 * TripResumeOptions object read from Manager. The constructor reads those options once into trp
 * and sets the toggle to match. Each toggle change writes trp back at once, while the value from
 * the gauge view is written only when Save is pressed, after which the page goes back. The gauge
 * is filled in onAnimationEnd, after the entry animation, from trp.maxIntervalInMinutes.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.GasCheckMergeTripView;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.TripResumeOptions;

import java.text.DecimalFormat;

/**
 * 用户合并行程界面
 */
public class UserMergeTripPage extends BasePage implements View.OnClickListener,MToggleButton.OnCheckedChangeListener{

	public UserMergeTripPage(Context context, View rootview, ActivityInterface af) {
		super(context, rootview, af);
		setTitleViewOnClickListener(R.id.iv_back, this);
		// 合并行程
		MToggleButton  toggle_merge_trip = (MToggleButton)rootview.findViewById(R.id.toggle_merge_trip);
		mRootView = rootview;
		trp =  Manager.getInstance().getTripResumeOptions();
		// The listener is attached only after this, so setting the initial state does not write
		// the options back.
		if(trp.enabled){
			toggle_merge_trip.setChecked(true);
		}else{
			toggle_merge_trip.setChecked(false);
		}
		toggle_merge_trip.setOnCheckedChangeListener(this);
		mRootView.findViewById(R.id.btn_save).setOnClickListener(this);
		
	}
	
	private View mRootView = null;
	
	@Override
	public void onAnimationEnd(Animation animation, int position) {
		super.onAnimationEnd(animation, position);
		
		GasCheckMergeTripView gcv = (GasCheckMergeTripView) mRootView.findViewById(R.id.view_gas_check_merge_trip);
		gcv.setData(trp.maxIntervalInMinutes, true);
	}

	@Override
	public void onAttachedToWindow(int from, int flag) {
		super.onAttachedToWindow(from, flag);
		previousPageIndex = from;
	}
	
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_MERGE_TRIP;
	}

	/**
	 * Fallback target for Back, replaced by the from index in onAttachedToWindow.
	 */
	private int previousPageIndex = 16;

	private void goBack(){
		showPrevious(previousPageIndex,MAnimation.push_right_in,MAnimation.push_right_out);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:{
			// If reading, rounding or saving throws, the exception is only printed and the page
			// stays open.
			try{
				GasCheckMergeTripView gcv = (GasCheckMergeTripView) mRootView.findViewById(R.id.view_gas_check_merge_trip);
				// Pattern "0" rounds to a whole number with DecimalFormat's default half-even
				// mode, so 12.5 gives "12" and 13.5 gives "14", which parseInt then reads.
				DecimalFormat df = new DecimalFormat( "0");
				int value = Integer.parseInt(df.format(gcv.getValue()));
				
				
				trp.maxIntervalInMinutes = value ; 
				Manager.getInstance().setTripResumeOptions(trp);
				
				goBack();
			}catch(Exception ex){ex.printStackTrace();}
			}
			break;
			
		case R.id.iv_back:
			showPrevious(previousPageIndex,MAnimation.push_right_in,MAnimation.push_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
        switch (keyCode) {
        	case KeyEvent.KEYCODE_BACK:
        		showPrevious(previousPageIndex,MAnimation.push_right_in,MAnimation.push_right_out);
        		result = true;
        		break;
        	default:
        		result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

	@Override
	public void onCheckedChanged(boolean isChecked) {
		// Saves at once, with no need for Save; it shares the same trp instance that the Save path
		// changes.
		trp.enabled = isChecked;
		Manager.getInstance().setTripResumeOptions(trp);
	}

	private TripResumeOptions trp; 
	
}
