package com.ellaza.feature_webview_lib.base;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 子规则提取器，为了原来基类的功能不破坏。
 * 
 */
public class SubWebViewClient extends WebViewClient {
	/**
	 * 旧的客户端网络管理器
	 */
	private WebViewClient oldWebViewClient = null;
	/**
	 * 新的客户端网络管理器
	 */
	private WebViewClient newWebViewClient = null;

	/**
	 * 子视图客户端网络管理器构造方法 将需要的客户端管理器装配到本对象中使用
	 * 
	 * @param oldWebViewClient
	 * @param newWebViewClient
	 */
	public SubWebViewClient(WebViewClient oldWebViewClient,
			WebViewClient newWebViewClient) {
		super();
		this.oldWebViewClient = oldWebViewClient;
		this.newWebViewClient = newWebViewClient;
	}

	/**
	 * 更新可访问网址
	 * 
	 * @param view
	 * @param url
	 * @param isReload
	 */
	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		newWebViewClient.doUpdateVisitedHistory(view, url, isReload);
	}

	/**
	 * 和对应客户端网络管理器是否相同
	 * 
	 * @param o
	 * @return
	 */
	@Override
	public boolean equals(Object o) {
		return this == o || newWebViewClient.equals(o);
	}

	/**
	 * 客户端网络管理器的哈希码
	 * 
	 * @return
	 */
	@Override
	public int hashCode() {
		return newWebViewClient.hashCode();
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		newWebViewClient.onFormResubmission(view, dontResend, resend);
	}

	/**
	 * 加载资源
	 * 
	 * @param view
	 * @param url
	 */
	@Override
	public void onLoadResource(WebView view, String url) {
		newWebViewClient.onLoadResource(view, url);
	}

	/**
	 * 页面加载完毕
	 * 
	 * @param view
	 * @param url
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		oldWebViewClient.onPageFinished(view, url);
		newWebViewClient.onPageFinished(view, url);
	}

	/**
	 * 页面开始加载
	 * 
	 * @param view
	 * @param url
	 * @param favicon
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		oldWebViewClient.onPageStarted(view, url, favicon);
		newWebViewClient.onPageStarted(view, url, favicon);
	}

	/**
	 * 网络接收错误
	 * 
	 * @param view
	 * @param errorCode
	 * @param description
	 * @param failingUrl
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		oldWebViewClient.onReceivedError(view, errorCode, description,
				failingUrl);
		newWebViewClient.onReceivedError(view, errorCode, description,
				failingUrl);
	}

	/**
	 * 接收到HTTP认证请求
	 * @param view
	 * @param handler	
	 * @param host	主机名称
	 * @param realm域名
	 */
	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		newWebViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	/**
	 * 接受到Ssl错误
	 * @param view
	 * @param handler
	 * @param error
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		newWebViewClient.onReceivedSslError(view, handler, error);
	}

	/**
	 * scale改变
	 * @param view
	 * @param oldScale
	 * @param newScale
	 */
	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		newWebViewClient.onScaleChanged(view, oldScale, newScale);
	}

	/**
	 * 重定向到过多的地址
	 * @param view
	 * @param cancelMsg
	 * @param continueMsg
	 */
	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg,
			Message continueMsg) {
		newWebViewClient.onTooManyRedirects(view, cancelMsg, continueMsg);
	}

	/**
	 * 监听未处理按钮事件
	 * @param view
	 * @param event
	 */
	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		newWebViewClient.onUnhandledKeyEvent(view, event);
	}

	/**
	 * 重写按钮事件
	 * @param view
	 * @param event
	 * @return
	 */
	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return newWebViewClient.shouldOverrideKeyEvent(view, event);
	}

	/**
	 * 重写加载URL
	 * @param view
	 * @param url
	 * @return boolean
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean r = newWebViewClient.shouldOverrideUrlLoading(view, url);
		if (!r) {
			r = oldWebViewClient.shouldOverrideUrlLoading(view, url);
		}
		return r;
	}

	/**
	 * 获取String类型文本
	 */
	@Override
	public String toString() {
		return newWebViewClient.toString();
	}

}
