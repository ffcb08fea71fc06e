/*
 * Builds or wraps an Intent and starts an activity with it, turning launch failures into a toast
 * or a listener callback. An intent comes from a constructor or from chained generateIntent, then
 * tryStartActivity or tryStartActivityForResult launches it.
 */
package com.ellaza.android.mapbarmap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class IntentWrapper {

	public static final int TYPE_ACTION_VIEW = 0x1000;
	public static final int TYPE_ACTION_DIAL = 0x1001;
	public static final int TYPE_ACTION_SEND = 0x1002;

	private OnExceptionListener mListener;

	private Context mContext;
	private Intent mIntent;
	/**
	 * Stays 0 unless the three-argument constructor is used.
	 */
	private int mRequestCode;

	public IntentWrapper(Context context) {
		mContext = context;
	}

	/**
	 * VIEW and DIAL read args[0], and SEND reads args[0] as the MIME type and args[1] as the
	 * recipient. Too few args throws ArrayIndexOutOfBoundsException, and an unknown type leaves
	 * mIntent as it was. For example, DIAL with "12345" builds the URI "tel:12345".
	 */
	public IntentWrapper generateIntent(int type, String... args) {
		Uri uriStr;
		switch (type) {
		case TYPE_ACTION_VIEW:
			uriStr = Uri.parse(args[0]);
			mIntent = new Intent(Intent.ACTION_VIEW, uriStr);
			break;
		case TYPE_ACTION_DIAL:
			uriStr = Uri.parse(String.format("tel:%s", args[0]));
			mIntent = new Intent(Intent.ACTION_DIAL, uriStr);
			break;
		case TYPE_ACTION_SEND:
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType(args[0]);
			email.putExtra(Intent.EXTRA_EMAIL,
					new String[] { args[1] });
			// Wraps the email intent in a chooser with an empty title.
			mIntent = Intent.createChooser(email, "");
			break;
		}
		return this;
	}

	public IntentWrapper(Context context, Intent intent) {
		mContext = context;
		mIntent = intent;
	}

	public IntentWrapper(Context context, Intent intent, int requestCode) {
		this(context, intent);
		mRequestCode = requestCode;
	}

	public void tryStartActivity() {
		// With a null context or intent, nothing is launched and nothing is reported.
		if (mContext != null && mIntent != null) {
			try {
				mContext.startActivity(mIntent);
			} catch (Exception e) {
				// This path only shows a toast and never calls mListener.
				Toast.makeText(mContext, String.format("无法打开系统界面：%s", mIntent.toString()),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	public void tryStartActivityForResult() {
		if (mContext != null && mIntent != null) {
			try {
				// A non-Activity context silently skips the launch.
				if (mContext instanceof Activity) {
					((Activity) mContext).startActivityForResult(mIntent,
							mRequestCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A registered listener replaces the default toast.
				if (mListener != null) {
					mListener.onException();
				} else {
					Toast.makeText(mContext,
							String.format("无法打开系统界面：%s", mIntent.toString()),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public IntentWrapper setExceptionListener(OnExceptionListener listener) {
		mListener = listener;
		return this;
	}

	public interface OnExceptionListener {
		abstract void onException();
	}
}
