/*
 * Shows the result of an engine sensor check in a web view. On attach, a Long tag in the filter
 * object is taken as a report id: a progress dialog appears and SensorCheck is asked for that
 * report. The report callback hides the dialog. On event 409 it stores the returned detail in a
 * static field and loads index.html from the engine-check asset folder, and on event 410 it shows
 * the no-data text. getWebviewString returns the stored detail as JSON.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.control.EngineJsonHelp;
import com.ellaza.android.obd.control.SpecialCarUsedHelper;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.MyWebView;
import com.ellaza.obd.R;
import com.ellaza.obd.SensorCheck;
import com.ellaza.obd.SensorCheckObdCheckDetail;

public class EngineCheckResultWebview extends BasePage implements View.OnClickListener {
	
	private static final String TAG = "EngineCheckResultWebview";
	private MyWebView webview;
	private TextView tv_engine_noData;
	/**
	 * Static, so it outlives the page instance and getWebviewString can read it without a
	 * reference to the page; it holds the last report received.
	 */
	private static SensorCheckObdCheckDetail sensorCheckObdCheckDetail;
	
	public EngineCheckResultWebview(Context context, View rootView,ActivityInterface aif) {
		super(context, rootView, aif);
		initView(rootView); 
	}
	
	/**
	 * Returns null until a report has arrived through event 409.
	 */
	public static String getWebviewString(){
		if(sensorCheckObdCheckDetail != null){
			return EngineJsonHelp.toJson(sensorCheckObdCheckDetail);
		}else{
			return null;
		}
		
	}

	private void initView(View rootView) {
		this.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		this.getTitleView(getMyViewPosition()).findViewById(R.id.tv_check_clear).setOnClickListener(this);
		webview = (MyWebView) rootView.findViewById(R.id.wv_checkResult);
		tv_engine_noData = (TextView) rootView.findViewById(R.id.tv_engine_noData);
	}
	
	 
	
	@Override
	public void onAttachedToWindow(int fromViewPosition, int showType) {
		super.onAttachedToWindow(fromViewPosition, showType);
		
		FilterObj filterObj = getFilterObj();
		if(filterObj != null){
			// Any other tag type, or a null filter object, leaves the page unchanged and makes no
			// request.
			if(filterObj.getTag() instanceof Long){
				Long reportId = (Long) filterObj.getTag();
				getActivityInterface().showProgressDialog(R.string.text_loading, true);  
				SensorCheck.getInstance().sensorCheckGetReport(reportId);
			}
		}
	}
	
	
	@Override
	public void sensorCheckGetReport(int event, Object obj) {
		// The dialog is hidden for every event, including the ones not handled below.
		getActivityInterface().hideProgressDialog();
		switch (event) {
		
		case 409:
			if(obj instanceof SensorCheckObdCheckDetail){
				sensorCheckObdCheckDetail = (SensorCheckObdCheckDetail) obj;
				// The detail is stored before the load begins, so getWebviewString already returns
				// it while the page loads.
				webview.loadUrl("file://"+SpecialCarUsedHelper.getEngineCheckResultAssetName(getContext())+"/index.html");
				tv_engine_noData.setVisibility(View.GONE);
				
			}
			break;
			
		case 410:
			tv_engine_noData.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBack();
		}
		else 
		{
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	private void goBack() {
		// Passes this page's own position as the target.
		this.showPrevious(getMyViewPosition() , null, MAnimation.push_right_in , MAnimation.push_right_out);
		
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_ENGINE_CHECK_RESULT;
	}

	@Override
	public void onClick(View view) {
		// Only iv_back is handled; clicks on tv_check_clear, which also uses this listener, fall
		// through to default.
		switch (view.getId()) {
		case R.id.iv_back:
			goBack();
			break;

		default:
			break;
		}
	}

	

	
}
