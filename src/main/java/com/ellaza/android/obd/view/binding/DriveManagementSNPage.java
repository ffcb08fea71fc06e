/*
 * A page that binds a camera light helper to a surface view and lets the user toggle the
 * flashlight. Confirming or skipping releases the light and opens the main page with a FilterObj
 * whose flag is 63. The tag is false for confirm and true for skip. Back, from the title icon or
 * the hardware key, also releases the light and returns to the page whose flag was recorded when
 * this page was attached.
 */
package com.ellaza.android.obd.view.binding;

import android.content.Context;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.CameraLightUtil;
import com.ellaza.android.obd.util.MySurfaceVivew;
import com.ellaza.obd.R;

public class DriveManagementSNPage extends BasePage implements View.OnClickListener {
	private Context mContext;
	private Button btn_add_device_ok;
	/**
	 * Set in onAttachedToWindow and passed to showPrevious by goBack, so back returns to whichever
	 * page opened this one.
	 */
	private int mFromViewFlag;
	private View mView;
	// 闪光灯
	private ImageView iv_light;

	/**
	 * Created once in the constructor and re-armed with onCreate on restart; onDestroy is called
	 * before every navigation away from the page.
	 */
	private CameraLightUtil lightUtil;
	private SurfaceView surfaceView;

	public DriveManagementSNPage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		this.mContext = context;
		this.mView = rootview;
		setTitleViewOnClickListener(R.id.iv_back, this);
		setTitleViewOnClickListener(R.id.tv_page_skip, this);
		
		btn_add_device_ok = (Button) rootview.findViewById(R.id.btn_add_device_ok);
		btn_add_device_ok.setOnClickListener(this);
		iv_light = (ImageView) rootview.findViewById(R.id.iv_light);
		iv_light.setOnClickListener(this);
		lightUtil = new CameraLightUtil();
		// Kept in a field so onRestart can hand the same surface back to lightUtil.onCreate.
		surfaceView = new MySurfaceVivew(mContext);
		lightUtil.onCreate(mContext, surfaceView);

	}

	@Override
	public void onDestroy() {
		if(lightUtil!=null){
			lightUtil.onDestroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onRestart(int flag) {
		super.onRestart(flag);
		lightUtil.onCreate(mContext, surfaceView);
	}
	
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_SN_DRIVEMANAGEMENT;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_add_device_ok: {
			FilterObj filter = new FilterObj();
			filter.setFlag(63);
			// The light is released before showPage so the flashlight is not left running after
			// the page changes.
			lightUtil.onDestroy();
			filter.setTag(false);
			showPage(this.getMyViewPosition(), Configs.VIEW_POSITION_MAIN,
					Configs.VIEW_FLAG_NONE, filter, Configs.VIEW_POSITION_NONE, MAnimation.push_right_in,
					MAnimation.push_right_out);
			break;
		}
		case R.id.iv_back:
			goBack();
			break;
		case R.id.iv_light:
			// setFlashLight's return value picks the icon: true shows the open-light drawable,
			// false the closed one.
			if (lightUtil.setFlashLight()) {
				iv_light.setBackgroundResource(R.drawable.btn_light_open);
			} else {
				iv_light.setBackgroundResource(R.drawable.btn_light_close);
			}
			break;
			case R.id.tv_page_skip:
			{
				//跳过
				
				lightUtil.onDestroy();
				FilterObj filter = new FilterObj();
				filter.setFlag(63);
				filter.setTag(true);
				showPage(this.getMyViewPosition(), Configs.VIEW_POSITION_MAIN,
						Configs.VIEW_FLAG_NONE, filter, Configs.VIEW_POSITION_NONE, 
						MAnimation.push_right_in,
						MAnimation.push_right_out);
				break;
		
			}
		default:
			break;
		}
	}

	@Override
	public void onAttachedToWindow(int flag, int animation) {
		mFromViewFlag = flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back return false, so they are left for other handlers.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if(lightUtil!=null){
			lightUtil.onDestroy();
		}
		// The back key leaves the page and is consumed.
		goBack();
		return true;
	}

	private void goBack() {
		lightUtil.onDestroy();
		showPrevious(mFromViewFlag, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

}
