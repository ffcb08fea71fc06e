/*
 * Builds an Android Intent, or takes a ready one, and starts it from the stored Context, turning
 * launch failures into a short toast or a listener callback. generateIntent replaces the held
 * Intent and returns this, so a start call can be chained after it, and setExceptionListener
 * chains the same way. The request code from the three-argument constructor and the listener are
 * read only by tryStartActivityForResult, which starts something only when the Context is an
 * Activity.
 */
package com.ellaza.feature_webview_lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 对Intent进行包装辅助类
 */
public class IntentWrapper {

	/** Intent类型枚举 */
	public final static int TYPE_ACTION_VIEW = 0x1000; // 浏览器+注册过的APP
	/**
	 * Dial expects a bare number in content[0]; generateIntent adds the tel: scheme itself.
	 */
	public final static int TYPE_ACTION_DIAL = 0x1001;
	public final static int TYPE_ACTION_SEND = 0x1002; // 调用email客户端

	private Context mContext;
	private Intent mIntent;
	/**
	 * tryStartActivityForResult falls back to a toast when this is null; tryStartActivity ignores
	 * it and always toasts.
	 */
	private OnExceptionListener mListener;
	/**
	 * Stays 0 unless the three-argument constructor sets it.
	 */
	private int mRequestCode;

	public IntentWrapper(Context context) {
		mContext = context;
	}

	public IntentWrapper(Context context, Intent intent) {
		mContext = context;
		mIntent = intent;
	}

	public IntentWrapper(Context context, Intent intent, int requestCode) {
		this(context, intent);
		mRequestCode = requestCode;
	}

	/**
	 * 生成指定类型的Intent
	 * 
	 * @param type
	 *            类型枚举
	 * @param content
	 *            内容对象列表
	 * @return IntentWrapper
	 */
	public IntentWrapper generateIntent(int type, String... content) {
		Uri uri;
		Intent intent;
		// content needs at least one element for VIEW and DIAL and two for SEND, or the array
		// access throws; an unknown type hits default and keeps whatever Intent was already held.
		switch (type) {
		case TYPE_ACTION_VIEW:
			uri = Uri.parse(content[0]);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			mIntent = intent;
			break;
		case TYPE_ACTION_DIAL:
			// phoneNumber : tel:xxxxxx
			uri = Uri.parse(String.format("tel:%s", content[0]));
			// For content[0] "10086" the URI becomes tel:10086, and ACTION_DIAL opens the dialer
			// with it filled in rather than placing the call.
			intent = new Intent(Intent.ACTION_DIAL, uri);
			mIntent = intent;
			break;
		case TYPE_ACTION_SEND:
			// content : type, email
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType(content[0]);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { content[1] });
			// The chooser, with an empty title, lets the user pick a mail app; the chooser Intent,
			// not the inner one, is what gets stored and started.
			intent = Intent.createChooser(intent, "");
			mIntent = intent;
			break;
		default:
			break;
		}
		return this;
	}

	/**
	 * 尝试跳转界面<br>
	 * 默认会尝试捕获异常，有异常就弹出文本提示
	 */
	public void tryStartActivity() {
		if (mContext != null && mIntent != null) {
			try {
				mContext.startActivity(mIntent);
			} catch (Exception e) {
				Toast.makeText(mContext, String.format("无法打开系统界面：%s", mIntent.toString()),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}
	
	public void tryStartActivityForResult() {
		if (mContext != null && mIntent != null) {
			try {
				// A non-Activity Context starts nothing and reports nothing, since no exception is
				// raised.
				if (mContext instanceof Activity) {
					((Activity) mContext).startActivityForResult(
							mIntent, mRequestCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A listener, when set, replaces the toast as the failure signal.
				if (mListener != null) {
					mListener.onException();
				} else {
					Toast.makeText(mContext, String.format("无法打开系统界面：%s", mIntent.toString()),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public IntentWrapper setExceptionListener(OnExceptionListener listener) {
		mListener = listener;
		return this;
	}

	public static interface OnExceptionListener {
		public void onException();
	}

}
