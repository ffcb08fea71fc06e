package com.ellaza.android.obd.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ellaza.obd.R;

/**
 * 应用内通用提示框：可选标题、一段消息，下方是一个单按钮或“确认/取消”两个按钮。
 * 设置单按钮的文字或监听后显示单按钮，设置确认/取消的文字或监听后显示两个按钮。
 * 按钮点击先回调对应监听（可为 null），再关闭对话框。
 */
public class Dialog extends android.app.Dialog implements View.OnClickListener {

	private final View mTitleLayout;
	private final TextView mTitle;
	private final TextView mMessage;
	private final View mSingleLayout;
	private final TextView mSingleText;
	private final View mMultipleLayout;
	private final TextView mConfirm;
	private final TextView mCancel;

	private OnClickListener mSingleClick;
	private OnClickListener mConfirmClick;
	private OnClickListener mCancelClick;

	public Dialog(Context context) {
		super(context, R.style.ui8Dialog);
		setContentView(R.layout.ui8_wg_dialog);
		mTitleLayout = findViewById(R.id.ui8_wg_dialog_title_layout);
		mTitle = (TextView) findViewById(R.id.ui8_wg_dialog_title);
		mMessage = (TextView) findViewById(R.id.ui8_wg_dialog_message_text);
		mSingleLayout = findViewById(R.id.ui8_wg_dialog_btn_single);
		mSingleText = (TextView) findViewById(R.id.ui8_wg_dialog_btn_single_text);
		mMultipleLayout = findViewById(R.id.ui8_wg_dialog_btn_multiple);
		mConfirm = (TextView) findViewById(R.id.ui8_wg_dialog_btn1);
		mCancel = (TextView) findViewById(R.id.ui8_wg_dialog_btn2);
		mSingleLayout.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		// 未设置标题时不显示标题栏，默认是两个按钮
		mTitleLayout.setVisibility(View.GONE);
		showSingle(false);
	}

	/** 标题为空时隐藏标题栏 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
		mTitleLayout.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getText(titleId));
	}

	public void setMessage(CharSequence message) {
		mMessage.setText(message);
	}

	public void setMessage(int messageId) {
		mMessage.setText(messageId);
	}

	public void setSingleText(CharSequence text) {
		mSingleText.setText(text);
		showSingle(true);
	}

	public void setSingleText(int textId) {
		setSingleText(getContext().getText(textId));
	}

	public void setSingleClick(OnClickListener listener) {
		mSingleClick = listener;
		showSingle(true);
	}

	public void setConfirmText(CharSequence text) {
		mConfirm.setText(text);
		showSingle(false);
	}

	public void setConfirmText(int textId) {
		setConfirmText(getContext().getText(textId));
	}

	public void setCancelText(CharSequence text) {
		mCancel.setText(text);
		showSingle(false);
	}

	public void setCancelText(int textId) {
		setCancelText(getContext().getText(textId));
	}

	public void setConfirmClick(OnClickListener listener) {
		mConfirmClick = listener;
		showSingle(false);
	}

	public void setCancelClick(OnClickListener listener) {
		mCancelClick = listener;
		showSingle(false);
	}

	private void showSingle(boolean single) {
		mSingleLayout.setVisibility(single ? View.VISIBLE : View.GONE);
		mMultipleLayout.setVisibility(single ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		OnClickListener listener;
		int which;
		if (v == mConfirm) {
			listener = mConfirmClick;
			which = DialogInterface.BUTTON_POSITIVE;
		} else if (v == mCancel) {
			listener = mCancelClick;
			which = DialogInterface.BUTTON_NEGATIVE;
		} else {
			listener = mSingleClick;
			which = DialogInterface.BUTTON_NEUTRAL;
		}
		if (listener != null) {
			listener.onClick(this, which);
		}
		dismiss();
	}
}
