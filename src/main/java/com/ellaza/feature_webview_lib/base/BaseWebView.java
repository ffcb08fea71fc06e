/*
 * Extends the platform WebView with an error screen, a one-time loading indicator, a JavaScript
 * bridge and handling for in-page command URLs. Every constructor stores the context and then runs
 * initView, which configures settings, installs the built-in client and chrome client, and
 * registers a BasicJavaScript bridge. The field isError links the client callbacks, onTouchEvent
 * and onDraw. A reported failure switches drawing to an error image, a tap with connectivity
 * reloads, and a finished retry load clears the flag. Clients set later through setWebViewClient
 * are chained behind the built-in one by SubWebViewClient rather than replacing it.
 */
package com.ellaza.feature_webview_lib.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ellaza.feature_webview_lib.R;
import com.ellaza.feature_webview_lib.util.DialogProgress;
import com.ellaza.feature_webview_lib.util.IntentWrapper;
import com.ellaza.feature_webview_lib.util.Utils;

import java.lang.reflect.Field;

/**
 * 继承android自带的WebView视图控件 负责处理和WebView相关的动作。
 * 
 */
public class BaseWebView extends WebView {
	/**日志TAG*/
	private static final String TAG = "BaseWebView";
	/**
	 * Held so initView, the client callbacks and the bridge can reach system services; destroy
	 * sets it to null, and each constructor must assign it before calling initView, which reads
	 * the cache directory through it.
	 */
	public Context mContext;
	/** 展示网络错误默认图片*/
	private final static int IMG_NET_ERROR_DEFAULT = R.drawable.ui8_web_error;
	/** 展示网络错误图片 */
	private int img_net_error = IMG_NET_ERROR_DEFAULT;
	/** 是否需要加载对话框[启动时不需要] */
	private boolean  isShowDig = true;
	/** 0--程序刚启动时；1--网络正常时；2--网络异常时 */
	private int isError = 0;
	/** 是否自定义返回键 */
	private boolean customBack = false;
	/** 对话框加载状态(0=未加载对话框，1=正在加载对话框，2=对话框消失)，因为由子WebView的页面开始-结束方法，所以用此标记标记加载开始ing-结束 */
	private int loadingState = 0;
	/** 网络地址 */
	private String url;
	
	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		this.initView();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.initView();
	}

	public BaseWebView(Context context) {
		super(context);
		mContext = context;
		this.initView();
	}

	public Context getMyContext(){
		return this.mContext;
	}
	
	/** WebView各种操作监听器 */
	public interface WebViewListener {
		/**	启动一个新的WebView视图 */
		public void startUrlForNewView(String url, String pageName);
	}
	/** WebView页面标题动作监听器 */
	public interface OnActivityConfigChangeListener {
		public void onActivityTitleChange(String text);
		public void onTitleRightTextChange(String text);
	}
	/** 对话框监听器 */
	public interface WebViewDialogListener{
		public void onWebViewLoadStart();
		public void onWebViewLoadEnd();
	}
	/** WebView的操作监听器 */
	private WebViewListener webViewListener;
	// 页面标题动作监听器
	private OnActivityConfigChangeListener onActivityConfigChangeListener;
	/** 对话框监听器 */
	private WebViewDialogListener webviewDialogListener;
	/**
	 * WebView的操作监听器
	 */
	public void setWebViewListener(WebViewListener webViewListener) {
		this.webViewListener = webViewListener;
	}
	/**
	 * 绘画时的事件
	 * @see android.webkit.WebView#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// States 1 and 2 both draw the error screen instead of the page, so after a retry tap
		// (state 1) the error image stays until onPageFinished resets the state to 0.
		if (isError==1||isError==2) {
			Paint paint = new Paint();
			Bitmap bitmap = BitmapFactory
					.decodeResource(this.getResources(), img_net_error);
			// Centres the bitmap horizontally and places it a quarter of the spare height from the
			// top; e.g. a 1080x1920 view and a 400x300 image give x=340, y=405, and the caption
			// baseline lands at 405+300+100=805, centred by its measured width.
			int width = (getWidth() - bitmap.getWidth()) / 2;
			int height = (getHeight() - bitmap.getHeight()) / 4;
			canvas.drawBitmap(bitmap, width, height, paint);
			paint.setColor(Color.GRAY);
			paint.setTextSize(40f);
			String b = "网络不佳，点击重试";
			canvas.drawText(b, (getWidth() - paint.measureText(b))
					/ 2f, height + bitmap.getHeight() + 100, paint);
		} else {
			super.onDraw(canvas);
		}
	}
	/**
	 * 准备显示的网络错误图片
	 * @param img_net_error
	 */
	public void setNetErrorImg(int img_net_error) {
		this.img_net_error = img_net_error;
	}
	/**
	 * 获得显示的网络错误图片
	 * @return
	 */
	public int getNetErrorImg() {
		return this.img_net_error;
	}
	/**
	 * 触摸事件
	 * @see android.webkit.WebView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			/**
			 * 受触控的时候 如果网络失败，重试
			 */
			if (isError==2) {
				// Only the error state (2) with a passing network check retries; the state moves
				// to 1 so the error image remains during the reload, and the tap is consumed.
				// Otherwise the event falls through to normal WebView handling.
				if (Utils.isShouldCheckNetState(mContext)) {
					isError = 1;
					// 重新加载当前页面
					this.reload();
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}
	/**
	 * 设置WebView的浏览的属性 
	 */
	public void initView(){
		this.setHorizontalScrollBarEnabled(false);
		this.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
		/**这里需要可以获得settings来配置WV对对象*/
		final WebSettings settings = this.getSettings();
		//设置启用或禁用访问文件数据 
		settings.setAllowFileAccess(true);
		//启用JavaScript
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);                 
		settings.setLoadWithOverviewMode(true);
		//支持缩放
		settings.setSupportZoom(true);				
		//显示放大缩小 controler
		settings.setBuiltInZoomControls(true);		
		//设置文本编码
		settings.setDefaultTextEncodingName("utf-8");	
		//设置缩放率为远
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);	
		//启用localstorage
		settings.setDomStorageEnabled(true);
		// 启动缓存
		settings.setAppCacheMaxSize(1024 * 1024 * 8);
		// App cache files go to the app's cache directory; the cache mode chosen below depends on
		// connectivity at construction time only and is not updated later here.
		String appCachePath = mContext.getCacheDir().getAbsolutePath();
		settings.setAppCachePath(appCachePath);
		settings.setAllowFileAccess(true);
		//启用应用程序缓存 
		settings.setAppCacheEnabled(true);
		//获取焦点
		requestFocus();      
		requestFocusFromTouch();
		//排版适应屏幕
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		//判断网络是否畅通
		if (Utils.isNetLinked(mContext)) {
			// 如有网络，根据cache-control决定是否从网络上取数据
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			// 网络不畅通，加载本地WebViewCache数据
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		//解决H5本地存储问题
		settings.setDomStorageEnabled(true);
		/** 设置WebViewClient */
		initWebViewClient();
		setWebChromeClient();
		/**设置js接口*/
		mBasicJavaScript = new BasicJavaScript(this, mContext);
		// Exposes the bridge to page scripts under the same name as the custom URL scheme handled
		// in shouldOverrideUrlLoading; destroy releases it.
		this.addJavascriptInterface(mBasicJavaScript, "mapbar");
		/**启动下载功能程序*/
		this.setDownloadListener(new DownloadListener() {
			// Downloads are not fetched by this view; the download URL is handed to an activity
			// started through IntentWrapper.
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// 设置要启动的Intent
				new IntentWrapper(mContext).generateIntent(4096, url).tryStartActivity();
			}
		});
		// 获得焦点时通过反射同步默认缩放比例
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					// Copies the current scale into WebView's private default-scale field by
					// reflection, then relayouts and redraws; if the field is absent or
					// inaccessible the exception is ignored.
					float setScale = getScale();
					Field filed = WebView.class.getDeclaredField("mDefaultScale");
					filed.setAccessible(true);
					filed.setFloat(BaseWebView.this, setScale);
					BaseWebView.this.requestLayout();
					BaseWebView.this.invalidate();
				} catch (Exception e) {
				}
			}
		});  
	}
	
	
	/**
	 * BaseJavaScript对象 
	 */
	private BasicJavaScript mBasicJavaScript;
	
	/** 设置UseChromeClient对象   */
	private void setWebChromeClient() {
		this.setWebChromeClient(new WebChromeClient());
	}
	/**
	 * 加载URL，比如http://、file:///android_asset/ 3、file:///mnt/sdcard/
	 * @param url
	 */
	@Override
	public void loadUrl(String url) {
		if (null != url) {
			String[] fileHead = url.split(":");
			if (fileHead[0].equalsIgnoreCase("file")) {
				//初次加载不需要对话框 
				isShowDig = false;
			}
		}
		// The URL is recorded before loading, null included.
		this.url = url;
		super.loadUrl(this.url);
	}
	/**
	 * 加载URL对象信息流对象
	 */
	private WebViewClient webViewClient = null; //客户端负责跳转
	/**
	 * 设置新的URL管理器
	 * 
	 * @param client
	 */
	@Override
	public void setWebViewClient(WebViewClient client) {
		// The built-in client from initView is stored as is; each later call wraps the current
		// client as the old side of a SubWebViewClient with the new one as the other side, so
		// repeated calls nest wrappers. Page start, finish and error reach the old client first,
		// while URL overriding asks the new client first.
		if (webViewClient == null) {
			this.webViewClient = client;
		} else {
			this.webViewClient = new SubWebViewClient(webViewClient, client);
		}
		super.setWebViewClient(this.webViewClient);
	}

	/**
	 * loadingState only moves from 0 to 1 here and from 1 to 2 in hideLoading and is never reset,
	 * so the indicator appears at most once, for the first page load of this view. A dialog
	 * listener, when set, replaces the default DialogProgress.
	 */
	public synchronized void showLoading() {
		if(loadingState == 0 && isShowDig){
			if(webviewDialogListener == null ){
				DialogProgress.isProgressVisible(mContext, true);
			}else{
				webviewDialogListener.onWebViewLoadStart();
			}
			loadingState = 1;
		}
	}

	/**
	 * Acts only if showLoading already ran; moving to 2 blocks any later show.
	 */
	public synchronized void hideLoading() {
		if (loadingState == 1 && isShowDig){
			if(webviewDialogListener == null ){
				DialogProgress.isProgressVisible(mContext, false);
			}else{
				webviewDialogListener.onWebViewLoadEnd();
			}
			loadingState = 2;
		}
	}
	/**
	 * 初始化加载URL对象
	 */
	private void initWebViewClient(){
		this.setWebViewClient(new WebViewClient() {
			/**
			 * 加载URL如http://、file:///android_asset/
			 * 
			 * @param view
			 * @param url
			 * @return
			 */
			@SuppressLint("NewApi")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				if("mapbar".equals(scheme)){
					String host = uri.getHost();
					if("embeddedWeb".equals(host)){
						String path = uri.getPath();
						if("/system/copy".equals(path)){
							String text = uri.getQueryParameter("text");
							ClipboardManager cmb = 
									(ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(text);
						}else if("/system/browser".equals(path)){
							String openurl = uri.getQueryParameter("url");
							// 设置要启动的Intent
							new IntentWrapper(mContext).generateIntent(4096, openurl).tryStartActivity();
						}else if("/browser".equals(path)){
							String openurl = uri.getQueryParameter("url");
							String name = uri.getQueryParameter("title");
							// The new view opens only if the network check passes; otherwise a
							// toast is shown and nothing opens.
							if (Utils.isShouldCheckNetState(mContext)) {
								startUrlForNewView(openurl, name);
							} else {
								Toast.makeText(mContext, "对不起，请检查网络连接", Toast.LENGTH_LONG).show();
							}
						}else if("/parts/title".equals(path)){
							String text = uri.getQueryParameter("text");
							if(onActivityConfigChangeListener != null){
								// Title updates need a registered listener and text that
								// Utils.isNull does not reject; otherwise the command is dropped.
								if(!Utils.isNull(text)){
									onActivityConfigChangeListener.onActivityTitleChange(text);
								}
							}
						}else if("/parts/title/right".equals(path)){
							String text = uri.getQueryParameter("text");
							if(onActivityConfigChangeListener != null){
								if(!Utils.isNull(text)){
									onActivityConfigChangeListener.onTitleRightTextChange(text);
								}
							} 
						}else if("/parts/webview/disconnected".equals(path)){
							// Page script can force the error screen; invalidate makes onDraw
							// switch to the error image right away.
							isError = 2;
							invalidate();
						}
						// Every path under this host, known or not, is reported as handled so the
						// WebView never navigates to it; other hosts of the scheme return false
						// and load normally.
						result = true;
					}
				}else if("mailto".equals(scheme)||"geo".equals(scheme)||"tel".equals(scheme)){
					// 设置要启动的Intent
					new IntentWrapper(mContext).generateIntent(4096, url).tryStartActivity();
					// mailto, geo and tel links are passed to another activity and not loaded in
					// the view.
					return true;
				}
				return result;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Only the retry state (1) is cleared; after an error (2) the error screen stays
				// even though the load finished.
				if (isError == 1) {
					isError = 0;
				}
				hideLoading();
				requestFocus();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Marks the failure so onDraw and onTouchEvent switch to the error screen and
				// tap-to-retry.
				isError = 2;
			}
		});
	}

	/**
	 * 启动一个新的WebView
	 * 
	 * @param url
	 * @param pageName
	 */
	public void startUrlForNewView(String url, String pageName) {
		// Without a listener the request is dropped silently.
		if (webViewListener != null ) {
			webViewListener.startUrlForNewView(url, pageName);
		}
	}
	
	/**
	 * 页面标题动作监听器
	 */
	public void setOnActivityConfigChangeListener(
			OnActivityConfigChangeListener onActivityConfigChangeListener) {
		// Null is ignored, so once set the listener cannot be cleared through this method.
		if (onActivityConfigChangeListener != null) {
			this.onActivityConfigChangeListener = onActivityConfigChangeListener;
		}
	}
	/**
	 * 设置WebViewDialog监听器
	 */
	public void setWebViewDialogListener(WebViewDialogListener webViewDialogListener) {
		this.webviewDialogListener = webViewDialogListener;
		
	}
	/**
	 * 获取浏览器是否自定义返回键
	 */
	public boolean isCustomBack() {
		return customBack;
	}
	/**
	 * 设置是否自定义返回键
	 */
	public void setIsCustomBack(boolean isCustomBack) {
		this.customBack = isCustomBack;
	}
	
	/**释放资源*/
	@Override
	public void destroy() {
		// Releases the bridge and clears the context before the platform teardown.
		if(mBasicJavaScript!=null){
			mBasicJavaScript.release();
		}
		mContext = null;
		super.destroy();
	}
}
