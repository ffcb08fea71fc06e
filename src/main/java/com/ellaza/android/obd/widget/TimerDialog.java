/*
 * Shows an alert with text, an optional icon and, when auto-close is on, a countdown that ticks
 * once a second and cancels the dialog at zero. The ticks are a Runnable posted on the number
 * view. Each show(content, iconId) starts them again from mCountdown, and any dismissal removes
 * them, so no tick runs after the dialog is gone.
 */
package com.ellaza.android.obd.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.obd.R;

/**
 * 报警提示框：图标、内容和倒计时秒数。autoClose 为 true 时倒计时走完自动 cancel()，
 * 于是 {@link Listener#onCancel} 被调用；点关闭区域（rela_close）交给 {@link Listener#onClick}。
 */
public class TimerDialog extends android.app.Dialog implements View.OnClickListener {

	public interface Listener {
		void onClick(View v);

		void onCancel(DialogInterface dialog);
	}

	private final Listener mListener;
	private final boolean mAutoClose;
	private final ImageView mIcon;
	private final TextView mContent;
	private final TextView mNum;
	private int mCountdown;
	private int mLeft;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// With countdown 3 the view shows 3, 2 and 1 a second apart, and the next tick cancels
			// the dialog. A countdown of 0 or less cancels at once, inside show.
			if (mLeft <= 0) {
				cancel();
				return;
			}
			mNum.setText(String.valueOf(mLeft));
			mLeft--;
			mNum.postDelayed(this, 1000);
		}
	};

	/**
	 * @param autoClose 倒计时结束时是否自动关闭
	 * @param countdown 倒计时秒数
	 */
	public TimerDialog(Context context, Listener listener, boolean autoClose, int countdown) {
		super(context, R.style.Dialog);
		mListener = listener;
		mAutoClose = autoClose;
		mCountdown = countdown;
		setContentView(R.layout.layout_timer_dialog);
		mIcon = (ImageView) findViewById(R.id.iv_icon);
		mContent = (TextView) findViewById(R.id.tv_content);
		mNum = (TextView) findViewById(R.id.tv_num);
		findViewById(R.id.rela_close).setOnClickListener(this);
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mListener.onCancel(dialog);
			}
		});
		// cancel() also dismisses, so the ticks are stopped on both the cancel and the dismiss
		// path.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mNum.removeCallbacks(mTick);
			}
		});
	}

	/** 下一次 show 时的倒计时秒数 */
	public void setCountdown(int seconds) {
		mCountdown = seconds;
	}

	public TextView getContentTextView() {
		return mContent;
	}

	/** 显示没有图标的提示 */
	public void show(String content) {
		show(content, 0);
	}

	/** 显示提示，iconId 为 0 时不显示图标；倒计时从头开始 */
	public void show(String content, int iconId) {
		mContent.setText(content);
		if (iconId != 0) {
			mIcon.setImageResource(iconId);
			mIcon.setVisibility(View.VISIBLE);
		} else {
			mIcon.setVisibility(View.GONE);
		}
		show();
		// Stops a countdown still running from an earlier show, so two chains of ticks never run
		// side by side.
		mNum.removeCallbacks(mTick);
		if (mAutoClose) {
			mNum.setVisibility(View.VISIBLE);
			mLeft = mCountdown;
			// The first tick runs at once, so the starting number is on screen before show
			// returns.
			mTick.run();
		} else {
			mNum.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		mListener.onClick(v);
	}
}
