/*
 * Shows a loading ProgressDialog only if a request is still running 200 ms after it starts, and
 * hides it when the request ends. onStart and onFinish post SHOW and HIDE messages to a handler
 * that reaches the indicator through SafeHandler. The state field decides whether a delayed SHOW
 * still displays the dialog. After release the dialog reference is null, so later messages cannot
 * show it.
 */
package com.ellaza.android.obd.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;

import com.ellaza.obd.R;
import com.ellaza.obd.bluetooth.utils.SafeHandler;
import com.ellaza.obd.foundation.net.ProgressIndicator;

/**
 * 请求开始200ms后仍未结束时才显示加载等待框，结束时关闭。
 */
public class ProgressDialogIndicator implements ProgressIndicator {
	private static final boolean DEBUG = false;
	private static final int STATE_NONE = 0;
	private static final int STATE_WIAT_SHOW = 1;
	private static final int STATE_SHOWING = 2;

	private static final String TAG = "ProgressIndicato";
	private static final int SHOW = 1;
	private static final int HIDE = 2;

	private MyHandler handler;
	private int state = STATE_NONE;
	private ProgressDialog dialog;

	public ProgressDialogIndicator(Context context) {
		state = STATE_NONE;
		handler = new MyHandler(this);
		createDialog(context);
	}

	private void createDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getResources().getString(R.string.loading));
	}

	@Override
	public synchronized void onStart() {
		// Clearing pending messages first cancels a HIDE from an earlier onFinish that has not yet
		// run, so back-to-back requests leave a visible dialog up.
		clearMessage();
		if (isShowing()) {
			state = STATE_SHOWING;
		} else {
			state = STATE_WIAT_SHOW;
			// Example: if onFinish comes 150 ms after start, state becomes STATE_NONE and the HIDE
			// handler clears this SHOW, so the dialog never appears.
			handler.sendMessageDelayed(handler.obtainMessage(SHOW), 200);
			print("## progress onStart");
		}
	}

	private static void print(String msg) {
	}

	@Override
	public synchronized void onFinish() {
		state = STATE_NONE;
		// Hiding goes through the handler so the dialog is touched on the handler's thread, and
		// handling HIDE also removes any SHOW still pending.
		handler.sendMessage(handler.obtainMessage(HIDE));
		print("## progress onFinish");
	}

	public void release() {
		// onFinish only queues a HIDE, so the dialog is dismissed directly here before its
		// reference is dropped; the queued HIDE then finds a null dialog.
		onFinish();
		if (isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	private void clearMessage() {
		handler.removeMessages(SHOW);
		handler.removeMessages(HIDE);
		handler.removeCallbacksAndMessages(null);
		print("## progress clearMessage");
	}

	private static class MyHandler extends SafeHandler<ProgressDialogIndicator> {

		public MyHandler(ProgressDialogIndicator object) {
			super(object);
		}

		@Override
		public void handleMessage(Message msg) {
			// getInnerObject can give null, and then the message is ignored.
			ProgressDialogIndicator pdi = getInnerObject();
			if (pdi != null) {
				pdi.clearMessage();
				ProgressDialog dialog = pdi.dialog;
				if (msg.what == SHOW) {
					// A SHOW that arrives after onFinish finds STATE_NONE and is skipped.
					if ((pdi.state == STATE_WIAT_SHOW || pdi.state == STATE_SHOWING)
							&& dialog != null) {
						if (!dialog.isShowing()) {
							dialog.show();
							print("## progress show");
							pdi.state = STATE_SHOWING;
						}
					}
				} else if (msg.what == HIDE) {
					if (dialog != null) {
						dialog.dismiss();
						print("## progress dismiss");
					}
					pdi.state = STATE_NONE;
				} else {
					super.handleMessage(msg);
				}
			}

		}
	}

}
