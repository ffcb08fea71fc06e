/*
 * Handles the result of an update check from the Umeng update agent. When an update exists, it
 * shows the agent's update dialog. For the no-update, no-wifi and timeout cases, it shows a short
 * toast with the matching localized message.
 */
package com.ellaza.android.obd.umeng;

import android.content.Context;
import android.widget.Toast;

import com.ellaza.obd.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UmengUpdateListenerEx implements UmengUpdateListener {
	private Context mContext;

	public UmengUpdateListenerEx(Context context) {
		mContext = context;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		// Status values outside 0 to 3 fall through the switch and give the user no feedback.
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
			break;
		case 1: // has no update
			String latest_version = mContext.getResources().getString(R.string.txt_str_latest_version);
			Toast.makeText(mContext, latest_version, Toast.LENGTH_SHORT).show();
			break;
		case 2: // none wifi
			String not_wifi = mContext.getResources().getString(R.string.txt_str_not_wifi);
			Toast.makeText(mContext, not_wifi, Toast.LENGTH_SHORT).show();
			break;
		case 3: // time out
			String time_out = mContext.getResources().getString(R.string.txt_str_timeout);
			Toast.makeText(mContext, time_out, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
