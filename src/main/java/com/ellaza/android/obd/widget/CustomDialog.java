package com.ellaza.android.obd.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ellaza.obd.R;

/**
 * 消息加“确定/取消”按钮的提示框，由 {@link Builder} 创建。只设置了一个按钮时另一个不显示。
 */
public class CustomDialog extends android.app.Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public static class Builder {
		private final Context mContext;
		private CharSequence mMessage;
		private CharSequence mPositiveText;
		private CharSequence mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setMessage(int messageId) {
			return setMessage(mContext.getText(messageId));
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(mContext.getText(textId), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getText(textId), listener);
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(mContext);
			dialog.setContentView(R.layout.layout_stop_trip);
			((TextView) dialog.findViewById(R.id.tv_context)).setText(mMessage);
			bindButton(dialog, (TextView) dialog.findViewById(R.id.tv_yes), mPositiveText,
					mPositiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (TextView) dialog.findViewById(R.id.tv_no), mNegativeText,
					mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/** 没有文字的按钮隐藏；没有监听的按钮只关闭对话框，有监听时由监听决定是否关闭 */
		private void bindButton(final CustomDialog dialog, TextView button, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
