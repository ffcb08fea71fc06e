/*
 * Shows a check-result page whose web view loads a bundled HTML asset. When the page is attached,
 * a Long tag in the incoming filter object is turned into a report string through Physical, and
 * the string is kept in a static field that getWebviewString returns. The title bar's clear button
 * is visible only when the attach flag is 82, and it opens the check-clear page. The back icon and
 * the back key both return to the previous page with a right-push animation.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.MyWebView;
import com.ellaza.obd.Physical;
import com.ellaza.obd.R;

public class CheckResultWebview extends BasePage implements View.OnClickListener{

	private final MyWebView webview;
	/**
	 * This field is static, so the last fetched report stays readable through getWebviewString
	 * after the page is gone. It stays empty until onAttachedToWindow sees a Long tag.
	 */
	private static String WEBVIEW_STRING="";

	public CheckResultWebview(Context context, View rootview,
							  ActivityInterface aif) {
		super(context, rootview, aif);
		getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		getTitleView(getMyViewPosition()).findViewById(R.id.tv_check_clear).setOnClickListener(this);
		webview= (MyWebView) rootview.findViewById(R.id.wv_checkResult);
		webview.loadUrl("file:///android_asset/CheckResultPage/fuel0.html");
	}

	public static String getWebviewString(){
		return WEBVIEW_STRING;
	}
	
	@Override
	public void onAttachedToWindow(int flag, int position ) {
		super.onAttachedToWindow(flag, position);
		if(flag==82){
			getTitleView(getMyViewPosition()).findViewById(R.id.tv_check_clear).setVisibility(View.VISIBLE);
		}else{
			getTitleView(getMyViewPosition()).findViewById(R.id.tv_check_clear).setVisibility(View.GONE);
		}
		FilterObj filterObj = getFilterObj();
		if(filterObj != null){
			// A null filter, a null tag or a tag of any other type leaves the previous report in
			// place.
			if(filterObj.getTag() instanceof Long) {
				WEBVIEW_STRING =  Physical.getInstance().getPhysicalReport((Long) filterObj.getTag());
				Log.e("WEBVIEW_STRING",""+WEBVIEW_STRING);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back is consumed here, so the page navigates itself and the base class never sees the
		// back key.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			goBack();
			flag=true;
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void goBack(){
		showPrevious(getMyViewPosition(),null,MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CHECK_RESULT;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.iv_back:
				goBack();
				break;
			case R.id.tv_check_clear:
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_CHECK_CLEAR,Configs.VIEW_FLAG_NONE,null,Configs.VIEW_POSITION_NONE,MAnimation.push_left_in,MAnimation.push_left_out);
				break;
			default:
				break;
		}
	}

}
