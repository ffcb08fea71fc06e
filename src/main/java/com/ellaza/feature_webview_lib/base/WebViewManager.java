/*
 * Holds one process-wide flag for whether network state should be checked; the holder class
 * creates the single instance on the first getInstance call, and class initialization runs once.
 */
package com.ellaza.feature_webview_lib.base;

/**
 * WebView管理器
 */
public class WebViewManager {
	/** 是否验证网络 */
	private boolean isCheckNet = false;
	/**
	 * 单例申明对象
	 * 
	 * @return WebViewManager
	 */
	public static WebViewManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	public boolean isCheckNet() {
		return isCheckNet;
	}

	public void setCheckNet(boolean isCheckNet) {
		this.isCheckNet = isCheckNet;
	}
	
	/**
	 * 私有化构造方法
	 */
	private WebViewManager() {
	}
	/**
	 * 创建单例方式 Holder
	 */
	private static final class InstanceHolder {
		private static final WebViewManager INSTANCE = new WebViewManager();
	}
}
