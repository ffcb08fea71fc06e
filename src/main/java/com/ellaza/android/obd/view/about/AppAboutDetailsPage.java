/*
 * Shows the about-us details page: it fills in the engine, navigation core and client version
 * texts, and in the overseas edition it hides the phone and forum rows and relabels the weibo row.
 * Repeated taps on the client version text switch on OBD logging. The two underlined service links
 * open the disclaimer page with a type flag. The back key and the back button both return to the
 * page index last passed to onAttachedToWindow.
 */
package com.ellaza.android.obd.view.about;

import android.content.Context;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.OBDBusiness;
import com.ellaza.android.obd.util.AppUtils;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;

/**
 * 关于我们详情页面
 * 
 */
public class AppAboutDetailsPage extends BasePage implements OnClickListener {

	/**
	 * Tap count at which a hint toast appears; logging itself switches on at the eighth tap.
	 */
	private static final int LIMIT_CLICK_COUNT = 5;
	private GestureDetector mGestureDetector;
	/**
	 * Counts taps on the version text for the life of this page and is never reset, so each
	 * equality check below fires at most once per page instance.
	 */
	private int mClickCount = 0;
	private Context mContext = null;

	public AppAboutDetailsPage(Context context, View myview, ActivityInterface ai) {
		super(context, myview, ai);
		mContext = context;
		setTitleViewOnClickListener(R.id.iv_back, this);

		String version = Manager.getInstance().getVersion();
		((TextView)myview.findViewById(R.id.engine_version)).setText(
				new StringBuilder().append("" + version).append(" - release")
						.toString());

		((TextView)myview.findViewById(R.id.navcore_version)).setText(NaviCore
				.getVersion().toString());

		// The client line reads "<soft version> -release", with no space before release, unlike
		// the engine line.
		StringBuilder clientVersionInfo = new StringBuilder();
		clientVersionInfo
				.append(AppUtils.getInstance().getSoftVersion(mContext))
				.append(" -").append("release");
		TextView tv = (TextView) myview.findViewById(R.id.version_last);
		tv.setText(clientVersionInfo.toString());
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This toast shows on every tap while isNeedObdLog() reports true, before the
				// counter is looked at.
				if (OBDBusiness.getInstance().isNeedObdLog()) {
					Toast.makeText(mContext, R.string.txt_tos_log_open,
							Toast.LENGTH_SHORT).show();
				}
				// Trace with logging off: taps 1 to 4 show nothing, tap 5 shows the hint, taps 6
				// and 7 show nothing, and tap 8 calls needObdLog() and confirms it; later taps
				// match neither count.
				mClickCount++;
				if (mClickCount == LIMIT_CLICK_COUNT) {
					Toast.makeText(mContext, R.string.txt_tos_click_open_log,
							Toast.LENGTH_SHORT).show();
				}
				if (mClickCount == 8) {
					OBDBusiness.getInstance().needObdLog();
					Toast.makeText(mContext, R.string.txt_tos_open_log,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		

		/**
		 * 海外版处理版本
		 */
		if(CompiledConfigs.IS_OVERSEAS_EDITION){
			// GONE rather than INVISIBLE, so the hidden label and content rows take no space in
			// the layout.
			myview.findViewById(R.id.tel).setVisibility(View.GONE);
			myview.findViewById(R.id.tel_content).setVisibility(View.GONE);
			myview.findViewById(R.id.bbs).setVisibility(View.GONE);
			myview.findViewById(R.id.bbs_content).setVisibility(View.GONE);
			((TextView)myview.findViewById(R.id.weibo)).setText("email");
			((TextView)myview.findViewById(R.id.weibo_content)).setText("support@mail.example");
		}

		((TextView)myview.findViewById(R.id.about_service0)).getPaint().setUnderlineText(true);
		((TextView)myview.findViewById(R.id.about_service1)).getPaint().setUnderlineText(true);
		
		// Both links share one listener, which tells them apart by view id.
		myview.findViewById(R.id.about_service0).setOnClickListener(onClickListener);
		myview.findViewById(R.id.about_service1).setOnClickListener(onClickListener);

	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The type stays -1 for about_service0 and any other view; only about_service1 sends
			// 1, and showPage hands it to the disclaimer page as its flag.
			int type = -1;
			if(R.id.about_service1 == v.getId()){
				type  = 1;
			}
			// Opens the disclaimer from this page's position with no extra data and no follow-up
			// position.
			getActivityInterface().showPage(
					getMyViewPosition(),
					Configs.VIEW_POSITION_DISCLAIMER,
					type, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in,
					MAnimation.push_left_out);
		}
	};
	
	/**
	 * Page to go back to; it starts at 24 and is replaced by the first argument of each
	 * onAttachedToWindow call.
	 */
	private int previousPageIndex = 24;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the back key as handled, so BasePage never sees it; other keys go
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getActivityInterface().showPrevious(previousPageIndex,
					MAnimation.push_right_in,
					MAnimation.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_APP_ABOUT_DETAILS;
	}

	@Override
	public void onAttachedToWindow(int previousPageIndex, int from) {
		super.onAttachedToWindow(previousPageIndex, from);
		// Stored after the super call, so both back paths target the index the caller passed in.
		this.previousPageIndex = previousPageIndex;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			getActivityInterface().showPrevious(previousPageIndex,
					MAnimation.push_right_in,
					MAnimation.push_right_out);
			break;

		default:
			break;
		}
	}

}
