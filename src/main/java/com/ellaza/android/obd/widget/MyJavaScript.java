/*
 * Exposes objects to page scripts in a web view, whose @JavascriptInterface methods script can
 * call. getApp returns a new app object with a share call, and getOBD returns one cached OBDWeb,
 * so every script call shares that instance and its report provider. OBDWeb logs an analytics
 * event for known vehicle-control command strings, then forwards every command to Manager. It also
 * keeps the auto-lock flag in SharedPreferences, maps the device state code to connected or not,
 * and returns report strings from static holders or from a settable provider.
 */
package com.ellaza.android.obd.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.ellaza.android.obd.view.CheckResultWebview;
import com.ellaza.android.obd.view.EngineCheckResultWebview;
import com.ellaza.android.obd.view.oildetect.contract.IDetectReportProvider;
import com.ellaza.feature_webview_lib.base.BaseWebView;
import com.ellaza.feature_webview_lib.base.BasicJavaScript;
import com.ellaza.obd.Manager;
import com.ellaza.obd.Physical;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;
import com.umeng.social.UMengSocialComponent;

public class MyJavaScript extends BasicJavaScript {
	
	private SharedPreferences sp;
	/**
	 * Created lazily by getOBD; a provider set on this instance is what pages later read.
	 */
	private OBDWeb mOBDWebObject;
	/**
	 * Overwritten from Manager on each getDeviceConnectionState call.
	 */
	private int cState = 1;
	private boolean isCarControllerPage = false;
	private static final String TAG = "MyJavaScript";

	private Context mContext;
	private BaseWebView mBaseWebView;
	
	/** 带参数重写构造函数 */
	public MyJavaScript(Context context) {
		super(context);
		this.mContext = context;
	}
	
	/** 重写父类的构造函数，加上UMeng分享时需要的webView */
	public MyJavaScript(BaseWebView webView,Context context) {
		// Only this constructor sets mBaseWebView, which shareUMeng needs to post its work.
		super(webView,context);
		this.mBaseWebView = webView;
		this.mContext = context;
	}
	
	@Override
	@JavascriptInterface
	public MyAppData getApp() {
		// A new object on each call, unlike getOBD.
		return new MyAppData();
	}
	
	@JavascriptInterface
	public OBDWeb getOBD(){
		if(mOBDWebObject==null){
			mOBDWebObject = new OBDWeb();
		}
		return mOBDWebObject;
	}

	class MyAppData extends MapbarApp {
		
		/**
		 * 分享到友盟<br>
		 */
		@JavascriptInterface
		public void shareUMeng(final String title,final String content,final String webUrl,final String iconUrl){
			// Script interface calls arrive off the UI thread, so the share is posted to the web
			// view's thread.
			mBaseWebView.post(new Runnable() {
				@Override
				public void run() {
					// mContext is cast, so it must be an Activity for sharing to work.
					UMengSocialComponent.getInstance(mContext).shareUMeng(title, content, webUrl, iconUrl,(Activity) mContext);
				}
			});
		}

	}
	
	public class OBDWeb{
		
		@JavascriptInterface
		public boolean isCommandSupport(String commandId) {
			return com.ellaza.obd.Manager.getInstance().getObdOtaSpecialSurpport(commandId);
		}

		@JavascriptInterface
		public void executeCommand(String commandString) {
			// Only these six strings log an event; any command, listed or not, is still passed
			// unchanged to Manager below.
			if ("AT@STS020101".equals(commandString)) {
				MobclickAgentEx.onEvent(mContext, "setting_event", "车辆控制-开锁");
			} else if ("AT@STS020102".equals(commandString)) {
				MobclickAgentEx.onEvent(mContext, "setting_event", "车辆控制-落锁");
			} else if ("AT@STS010102".equals(commandString)) {
				MobclickAgentEx.onEvent(mContext, "setting_event", "车辆控制-关窗(升)");
			} else if ("AT@STS010501".equals(commandString)) {
				MobclickAgentEx.onEvent(mContext, "setting_event", "车辆控制-开天窗");
			} else if ("AT@STS010502".equals(commandString)) {
				MobclickAgentEx.onEvent(mContext, "setting_event", "车辆控制-关天窗");
			} else if ("AT@STS010101".equals(commandString)) {
				MobclickAgentEx.onEvent(mContext, "setting_event", "车辆控制-开窗(降)");
			}
			
			Manager.getInstance().exuSpecialCarAction(commandString);
		}

		@JavascriptInterface
		public boolean getAutoLockState() {
			sp = mContext.getSharedPreferences("AutoLockState", Context.MODE_PRIVATE);
			// Returns false when nothing has been stored yet.
			boolean state = sp.getBoolean("AutoLockState", false);
			return state;
		}

		@JavascriptInterface
		public void setAutoLockState(boolean state) {
			sp = mContext.getSharedPreferences("AutoLockState", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			e.putBoolean("AutoLockState", state);
			// commit writes synchronously; its success result is ignored.
			e.commit();
		}

		/** 设备状态为4、5、6时视为已连接 */
		@JavascriptInterface
		public boolean getDeviceConnectionState() {
			 // e.g. state 5 gives true, while 3 or 7 gives false.
			 cState = Manager.getInstance().getState();
			return ((cState == 4)
					|| (cState == 5)
					|| (cState == 6));
		}

		@JavascriptInterface
		public boolean isSpecialCarFW() {
			return true;
		}

		@JavascriptInterface
		public void isCarControllerPage() {
			isCarControllerPage = true;
		}
		
		/**
		 * 车辆体检结果
		 */
		@JavascriptInterface
		public String loadPhysicalReportData(){
			return CheckResultWebview.getWebviewString();
		}
		
		/**
		 * 车辆体检描述
		 */
		@JavascriptInterface
		public String openPhysicalReportDes(String pid){
			return Physical.getInstance().getPhysicalReportDesc(pid);
		}
		
		/**
		 * 引擎燃烧结果
		 */
		@JavascriptInterface
		public String loadEngineCombustionStatusData(){
			return EngineCheckResultWebview.getWebviewString();
		}

		/**
		 * 燃油检测报告，未设置数据提供者时返回空串
		 */
		@JavascriptInterface
		public String loadFuelDetectionReportData(){
			// With no provider set, the page receives an empty string instead of null.
			return iRetrievalDetectReport != null ? iRetrievalDetectReport.loadEngineCombustionStatusData() : "";
		}

		private IDetectReportProvider iRetrievalDetectReport;

		/**
		 * Passing null restores the empty-string result.
		 */
		public void setDetectReportProvider(IDetectReportProvider s){
			iRetrievalDetectReport = s;
		}
	}
}
