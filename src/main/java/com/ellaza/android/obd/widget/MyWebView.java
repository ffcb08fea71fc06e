/*
 * A WebView that builds a MyJavaScript bridge and exposes it to page scripts when it is
 * constructed. It rewrites http and https URLs through ActivityConfigurationContent and URLConfigs
 * before loading them, and it can close an activity with a slide animation.
 */
package com.ellaza.android.obd.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.util.URLConfigs;
import com.ellaza.android.obd.util.webview.ActivityConfigurationContent;
import com.ellaza.feature_webview_lib.base.BaseWebView;
import com.ellaza.obd.R;

public class MyWebView extends BaseWebView {
	
	private static final String TAG = "MyWebView";

	
	// 界面通用对象接口
		protected ActivityInterface mAif;

		public void setmAif(ActivityInterface mAif) {
			this.mAif = mAif;
		}
	private Context mContext;
	/** 提供与js交互方法的对象 */
	private MyJavaScript jsObject;
	private Handler handler;

	/**
	 * Each constructor stores the context before calling initWebView, because the bridge object is
	 * built from it.
	 */
	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initWebView();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initWebView();
	}

	public MyWebView(Context context) {
		super(context);
		this.mContext = context;
		initWebView();
	}

	@Override
	public void loadUrl(String url) {
		// url must not be null. Only URLs starting with "http" (https included) get
		// dynamicParameters applied and go to the server the obd.server setting names; other
		// schemes load unchanged.
		if (url.startsWith("http")) {
			url = URLConfigs.toServer(ActivityConfigurationContent.getInstance().
					dynamicParameters(url));
		}
		super.loadUrl(url);
	}

	@JavascriptInterface
	private void initWebView() {
		// The bridge gets this view and the stored context, and is exposed to page JavaScript
		// under the fixed name passed on the next line; the Handler is bound to the looper of the
		// constructing thread.
		jsObject = new MyJavaScript(MyWebView.this, mContext);
		this.addJavascriptInterface(jsObject, "mapbar");
		handler = new Handler();
	}

	/** 获取提供给js调用的java对象 */
	public MyJavaScript getJsObject() {
		// Returns the same instance that was registered with the page, so Java callers and scripts
		// act on one object.
		return jsObject;
	}
	
	
	/**
	 * 实现关闭Activity,退出
	 * */
	public void finishActivity(Activity activity){
		// A null activity is ignored; overridePendingTransition runs right after finish so the two
		// slide animations apply to this closing transition.
		if (activity != null) {
			activity.finish();
			activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
		}
	}

}
