/*
 * Shows an insurance web page in the page's web view, loading it once at construction and only
 * when a network is available; Back returns through showPrevious with index 7.
 */
package com.ellaza.android.obd.view;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.URLConfigs;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.widget.MyWebView;
import com.ellaza.obd.R;

/**
 * 保险
 * */
public class CarInsurancePage extends BasePage implements View.OnClickListener{

	private int previousPageIndex = 7;
	
	private MyWebView webview;
	
	public CarInsurancePage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
		setTitleViewOnClickListener(R.id.iv_back, this);
		// The context is cast to Activity, so this page must be built with an Activity context.
		// Without a network the web view is never looked up or loaded and nothing retries later;
		// the user only gets a long toast.
		if (UtilTools.isNetworkAvailable((Activity)getContext())) {
			webview = (MyWebView) rootview.findViewById(R.id.webView);
			// The fixed insurance address is passed through URLConfigs.toServer before loading.
			webview.loadUrl(URLConfigs.toServer("http://links.example/insurance"));
		} else {
			Toast.makeText(getContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
		
	}
	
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
	
	

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_BANGBANG;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true keeps the Back event from going on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		showPrevious(previousPageIndex, null, MAnimation.push_right_in, MAnimation.push_right_out);
	}

}
