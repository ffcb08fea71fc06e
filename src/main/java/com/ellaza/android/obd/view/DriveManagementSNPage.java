/*
 * Shows a screen with a flashlight toggle and two forward actions. Both actions open page 1 with a
 * FilterObj flagged with this page's position 63: confirm tags it false and skip tags it true. The
 * flashlight helper is created in the constructor, created again in onRestart on the same surface
 * view, and released before every navigation. Back returns to the page recorded in
 * onAttachedToWindow.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.CameraLightUtil;
import com.ellaza.android.obd.util.MySurfaceVivew;
import com.ellaza.obd.R;

public class DriveManagementSNPage extends BasePage implements OnClickListener{

	private Context mContext;
	private View mView;
	private TextView tv_page_skip;
	private ImageView iv_back;
	private Button btn_add_device_ok;
	private ImageView iv_light;
	private SurfaceView surfaceView;
	
	
	/**
	 * Its onCreate and onDestroy are paired around page visits, with onRestart redoing onCreate
	 * after a release.
	 */
	private CameraLightUtil lightUtil;
	
	// 前一个页面的标识,用于返回时处理
	private int mFromViewFlag;
	public DriveManagementSNPage(Context context, View view,
			ActivityInterface ai) {
		super(context, view, ai);
		mContext = context;
		mView = view;
		View v = mAif.getTitleView(getMyViewPosition());
		iv_back = (ImageView)v.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_page_skip = (TextView)v.findViewById(R.id.tv_page_skip);
		tv_page_skip.setOnClickListener(this);
		btn_add_device_ok = (Button)view.findViewById(R.id.btn_add_device_ok);
		btn_add_device_ok.setOnClickListener(this);
		iv_light = (ImageView)view.findViewById(R.id.iv_light);
		iv_light.setOnClickListener(this);
		
		lightUtil = new CameraLightUtil();
		surfaceView = new MySurfaceVivew(mContext);
		lightUtil.onCreate(mContext, surfaceView);
		
	}
	@Override
	public void onDestroy() {
		lightUtil.onDestroy();
		super.onDestroy();
	}
	@Override
	public void onRestart(int fromViewFlag) {
		super.onRestart(fromViewFlag);
		// Reuses the surface view made in the constructor instead of making a new one.
		lightUtil.onCreate(mContext, surfaceView);
	}
	@Override
	public int getMyViewPosition() {
		return 63;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_light:
			if(lightUtil.setFlashLight()){
				iv_light.setBackgroundResource(R.drawable.btn_light_open);
			}else{
				iv_light.setBackgroundResource(R.drawable.btn_light_close);
			}
			break;
		// Confirm releases the flashlight first and then opens page 1 with a false tag. The skip
		// branch below differs only in its true tag.
		case R.id.btn_add_device_ok:
			FilterObj filterObj = new FilterObj();
			int viewFlag = getMyViewPosition();
			filterObj.setFlag(viewFlag);
			lightUtil.onDestroy();
			filterObj.setTag(false);
			mAif.showPage(getMyViewPosition(), 1, -1, filterObj, -1, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		case R.id.iv_back:
			goBack();
			break;
		case R.id.tv_page_skip:
			lightUtil.onDestroy();
			FilterObj filterObj1 = new FilterObj();
			int viewFlag1 = getMyViewPosition();
			filterObj1.setFlag(viewFlag1);
			filterObj1.setTag(true);
			mAif.showPage(getMyViewPosition(), 1, -1, filterObj1, -1, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		}
	}
	@Override
	public void onAttachedToWindow(int fromViewFlag, int extra) {
		mFromViewFlag = fromViewFlag;
	}
	/**
	 * Keys other than back return false and are left for the caller to handle.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// The back key goes back and is consumed.
		if (lightUtil != null) {
			lightUtil.onDestroy();
		}
		goBack();
		return true;
	}
	 /**
	  * Releases the flashlight and returns to mFromViewFlag, which is zero if onAttachedToWindow
	  * has not run.
	  */
	 private void goBack(){
		 lightUtil.onDestroy();
			mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
	 }
	
}
