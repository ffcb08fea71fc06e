/*
 * Shows a full-screen purchase dialog with no title bar, whose close and buy buttons both report
 * their clicks to one BuyDialogListener. onCreate inflates the layout, wires both buttons to the
 * dialog itself and sets the window animation. show(width, height) then displays it, shows or
 * hides the image by the host's current orientation, and pins the window to the top-left corner at
 * the given size.
 */
package com.ellaza.android.obd.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ellaza.obd.R;

public class BuyDialog extends Dialog implements android.view.View.OnClickListener {

	private Window window = null;
	private Context mContext;
	/**
	 * Receives every button click; only the two-argument constructor sets it.
	 */
	private BuyDialogListener mListener;
	private ImageView iv_buy;

	public BuyDialog(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Applies the full-screen dialog style; the one-argument constructor keeps the default theme.
	 */
	public BuyDialog(Context context, BuyDialogListener listener) {
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_buy);
		Button btn_close = (Button) findViewById(R.id.btn_close);
		iv_buy = (ImageView) findViewById(R.id.iv_buy);
		btn_close.setOnClickListener(this);
		Button btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(this);
		
		windowDeploy();
	}
	
	/**
	 * Takes a Configuration orientation value: landscape hides the image, portrait shows it, and
	 * any other value leaves it as it is. onCreate must have run first, because that is where the
	 * image view is found.
	 */
	public void onConfigurationChanged(int orientation) {

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			iv_buy.setVisibility(View.GONE);

		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			iv_buy.setVisibility(View.VISIBLE);
		}
	}
	
	public void show(int width,int height){
		super.show();
		// The context must be an Activity, or this cast throws.
		int orientation = ((Activity) mContext).getResources().getConfiguration().orientation;
		onConfigurationChanged(orientation);
		
		Window dialogWindow = BuyDialog.this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With TOP|LEFT gravity, an x and y of 0 put the window's corner at the top-left of the
		// screen.
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.width = width; // 宽度
		lp.height = height; // 高度
		dialogWindow.setAttributes(lp);
	}

	public void onClick(View v) {
		mListener.onClick(v);
	}

	public void windowDeploy() {
		window = getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.DialogAnimation); // 设置窗口弹出动画
	}

	/**
	 * 监听返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels the dialog, but the method still returns false, so the key is reported as
		// not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
		}
		return false;
	}

	public interface BuyDialogListener {
		public void onClick(View view);
	}

}
