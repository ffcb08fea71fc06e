/*
 * Hands SN scanning to an outside scanner activity and passes its result back. Each attach
 * launches a scan through startScan. onActivityResult handles only REQUEST_CODE_SCAN; a non-empty
 * result sends the trimmed code back through showPrevious. A cancelled or empty scan leaves the
 * user here to tap tv_scanning and try again.
 */
package com.ellaza.android.obd.view.binding;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.R;

/**
 * SN码扫码页（位置62），由SN码录入页(61)的扫码按钮打开。
 * <p>
 * 用手机上的扫码应用扫描设备上的SN码，扫到后带着 flag 61、tag 为SN码的 FilterObj 回到61页，
 * 61页把它填进输入框。
 * <p>
 * 标题栏与61页共用一个视图（见 TitleBarController），其返回键仍由61页处理，效果同样是回到61页，
 * 所以本页不给标题栏设监听：本页销毁时会清掉自己设过的标题监听，那样61页的返回键就失效了。
 */
public class SNscanningPage extends BasePage implements View.OnClickListener {

	/** 扫码应用的扫描动作，结果放在 EXTRA_SCAN_RESULT 中 */
	private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
	private static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
	/**
	 * Marks this page's scan in onActivityResult; results with other codes go to the base page.
	 */
	private static final int REQUEST_CODE_SCAN = 1;

	public SNscanningPage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		// 再次扫描
		rootview.findViewById(R.id.tv_scanning).setOnClickListener(this);
	}

	/**
	 * 打开本页即开始扫描。
	 */
	@Override
	public void onAttachedToWindow(int fromPos, int toPos) {
		super.onAttachedToWindow(fromPos, toPos);
		// Runs on every attach, so coming back to this page starts a new scan.
		startScan();
	}

	private void startScan() {
		try {
			startActivityForResult(new Intent(ACTION_SCAN), REQUEST_CODE_SCAN);
		} catch (ActivityNotFoundException e) {
			showAlert("没有找到扫码应用，请手动输入SN码");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SCAN) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// A cancelled scan, or one without data, falls through and leaves the page as it is.
		if (resultCode == Activity.RESULT_OK && data != null) {
			String sn = data.getStringExtra(EXTRA_SCAN_RESULT);
			if (!TextUtils.isEmpty(sn)) {
				FilterObj filterObj = new FilterObj();
				filterObj.setFlag(61);
				// Trimming drops leading and trailing whitespace, so " ABC123\n" reaches page 61
				// as "ABC123".
				filterObj.setTag(sn.trim());
				showPrevious(getMyViewPosition(), filterObj, MAnimation.push_right_in,
						MAnimation.push_right_out);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_scanning:
			startScan();
			break;
		default:
			break;
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_SN_SCANNING;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns with no FilterObj, so page 61 receives no SN to fill in.
			showPrevious(getMyViewPosition(), null, MAnimation.push_right_in,
					MAnimation.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
