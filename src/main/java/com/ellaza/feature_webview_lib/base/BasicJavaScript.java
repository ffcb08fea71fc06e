/*
 * Serves as the JavaScript bridge object that BaseWebView registers on itself. Page scripts call
 * getApp or getDevice to get fresh inner objects whose methods read the outer context, view and
 * storage helper, so they depend on those fields until release nulls them. A single static
 * PageManager carries the data passed to openWebPage across bridge instances, letting the page
 * opened next read it through getPageManager.
 */
package com.ellaza.feature_webview_lib.base;

import android.app.Application;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ellaza.feature_webview_lib.util.Utils;

/**
 * 此类将网页加载结束后通过javascript://function，实现的功能分发
 * 
 */
public class BasicJavaScript {
	private static final String TAG = "BasicJavaScript";
	private BaseWebView mBaseWebView;
	/** 当前指向的页面的地址 */
	@SuppressWarnings("unused")
	private String mWebUrl;
	private Context mContext;
	/** 应用Application，也是个上下文 */
	private Application app;
	/** 分享内容相关 */
	private String mTitle, mContent, mIconUrl;
	/** 页面管理器 */
	private static PageManager mPageManager;
	/**
	 * 本地存储工具
	 */
	private LocalStorageUtil localStorageUtil;

	/**
	 * This constructor leaves the view and storage helper null, so openWebPage and the
	 * local-storage methods need the two-argument form.
	 */
	public BasicJavaScript(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public BasicJavaScript(BaseWebView webView, Context mContext) {
		super();
		this.mBaseWebView = webView;
		this.mContext = mContext;
		localStorageUtil = new LocalStorageUtil(mBaseWebView);
	}

	public Context getContext() {
		return mContext;
	}
	/**
	 * 
	 * @return MapbarApp
	 */
	@JavascriptInterface
	public MapbarApp getApp() {
		return new MapbarApp();
	}

	@JavascriptInterface
	public DeviceInfo getDevice(){
		return new DeviceInfo();
	}
	/**
	 * 启动一个新的WebView视图启动Activity
	 * @param url	Url
	 * @param title	标题
	 */
	public void startUrlForNewView(String url, String title) {
		if (this.mBaseWebView != null) {
			mBaseWebView.startUrlForNewView(url, title);
		}
	}

	/**
	 * mPageManager is static, so clearing it also drops the open data for every other bridge
	 * instance.
	 */
	public void release(){
		mPageManager = null;
		mBaseWebView = null;
		mContext = null;
		app = null;
		localStorageUtil = null;
	}
	
	public class DeviceInfo{
		@JavascriptInterface
		public Network getNetwork(){
			return new Network();
		}
	}
	
	public class Network{
		/**
		 * 获取手机网络连接信息
		 * @return
		 */
		@JavascriptInterface
		public int getStatus(){
			// UnLinked = -1;Unknown = 0;Wifi = 1;MOBILE_2G = 2;MOBILE_3G = 3;
			int status = -1;
			// Maps the network type to the numbers page scripts expect; any type not listed keeps
			// the initial -1, the same value as unlinked.
			switch (Utils.getNetType(mContext)) {
			case UnLinked:
				status = -1;
				break;
			case Unknown:
				status = 0;
				break;
			case Wifi:
				status = 1;
				break;
			case MOBILE_2G:
				status = 2;
				break;
			case MOBILE_3G:
				status = 3;
				break;
			default:
				break;
			}
			return status;
		}
	}
	/**
	 * Application
	 * 
	 * 这个和应用是差不多的，Application是应用
	 * 这个是对Application的包装
	 * 对Application的一些使用也可以放在这里
	 */
	public class MapbarApp {
		/**
		 * 获取版本Code
		 * @return
		 */
		@JavascriptInterface
		public String getVersionCode(){
			return String.valueOf(Utils.getVersion(mContext));
		}
		/**
		 * 打开Web页面
		 * @param url Web地址
		 * @param title 标题
		 * @param data H5里面的数据
		 */
		@JavascriptInterface
		public void openWebPage(final String url, final String title, final String data) {
			if (Utils.isShouldCheckNetState(mContext)) {
				// Bridge calls arrive off the main thread, so opening the new view is posted to
				// the view's thread.
				mBaseWebView.post(new Runnable() {
					/** 打开一个新的WebView页面 */
					@Override
					public void run() {
						startUrlForNewView(url, title);
					}
				});
			} else {
				Toast.makeText(mContext, "对不起，请检查网络连接", Toast.LENGTH_LONG).show();
			}
			// The data is stored whether or not the network check passed, in the static manager
			// shared by all bridge instances.
			if (mPageManager == null) {
				mPageManager = new PageManager();
			}
			mPageManager.setOpenData(data);
		}
		/**
		 * 获取页面管理器，尚未创建时返回一个新的对象
		 * @return 页面管理器
		 */
		@JavascriptInterface
		public PageManager getPageManager(){
			// Before any openWebPage call this returns an empty manager, whose getOpenData yields
			// null.
			return mPageManager == null ? new PageManager() : mPageManager;
		}
		/**
		 * 设置本地存储
		 * @param key 存储的key
		 * @param data 存储的内容
		 */
		@JavascriptInterface
		public void setLocalStorage(String key, String data){
			// Entries are scoped by the host of the page currently shown; see LocalStorageUtil.
			localStorageUtil.put(key, data);
		}
		/**
		 * 获取本地存储
		 * @param key 存储的key
		 * 找不到对应key的文件会返回null
		 * @return 存储的内容
		 */
		@JavascriptInterface
		public String getLocalStorage(String key){
			return localStorageUtil.get(key);
		}
		/**
		 * 删除本地存储
		 * @param key 存储的key
		 * 根据key删除文件
		 */
		@JavascriptInterface
		public void removeLocalStorage(String key){
			localStorageUtil.remove(key);
		}
	}
	/**
	 * 页面管理器
	 * 
	 * path---webView---bridge
	 */
	public class PageManager {
		/** 数据 */
		private String pagedata;

		public PageManager() {
			super();
		}

		@JavascriptInterface
		public String getOpenData() {
			return pagedata;
		}

		private void setOpenData(String pageData) {
			this.pagedata = pageData;
		}

		/**
		 * 设置WebView中返回键
		 * 
		 * @param isBack
		 *            如果为true 表示使用WebView中网页的返回 如果为false 表示使用WebView容器的返回
		 */
		@JavascriptInterface
		public void webControlBack(boolean isBack) {
			// true hands back-key handling to the page, false to the container, read back through
			// BaseWebView.isCustomBack.
			if (mBaseWebView != null) {
				mBaseWebView.setIsCustomBack(isBack);
			}
		}

	}

}
