/*
 * Runs the about menu page. The constructor wires the back button and the feedback, update-check,
 * FAQ, about-us and gotrack views to one click handler, and the overseas edition hides the
 * feedback row. A row click logs an about_event analytics event and then does one of three things:
 * it opens the FAQ or about-details page, starts the feedback activity, or runs an app version
 * check whose callbacks show an update dialog or an alert. Back, by key or button, returns to the
 * page index saved from the last onAttachedToWindow call.
 */
package com.ellaza.android.obd.view.about;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.umeng.FeedbackAgentEx;
import com.ellaza.android.obd.versionUpdate.AppInfo;
import com.ellaza.android.obd.versionUpdate.FileBreakpointLoadManager;
import com.ellaza.android.obd.versionUpdate.UpdateDialogUtils;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

public class AppAboutPage extends BasePage implements OnClickListener {
	public AppAboutPage(Context con, View view, ActivityInterface aif) {
		super(con, view, aif);
		setTitleViewOnClickListener(R.id.iv_back, this);
		view.findViewById(R.id.rl_user_feedback).setOnClickListener(this);
		view.findViewById(R.id.rl_check_update).setOnClickListener(this);
		view.findViewById(R.id.ll_faq).setOnClickListener(this);
		view.findViewById(R.id.rl_about_us).setOnClickListener(this);
		view.findViewById(R.id.tv_gotrack).setOnClickListener(this);
		

		/**
		 * 海外版处理版本
		 */
		if(CompiledConfigs.IS_OVERSEAS_EDITION){
			// Only visibility changes; the click listener set above stays attached to the hidden
			// row.
			view.findViewById(R.id.rl_user_feedback).setVisibility(View.GONE);
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_APP_ABOUT;
	}
	
	/**
	 * Defaults to 16 until onAttachedToWindow stores the caller's first argument.
	 */
	private int previousPageIndex = 16;
	@Override
	public void onAttachedToWindow(int from, int to) {
		super.onAttachedToWindow(from, to);
		this.previousPageIndex = from;
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key and the back button share the same showPrevious call; returning true stops
		// further handling, and other keys fall through to BasePage.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showPrevious(previousPageIndex,
					MAnimation.push_right_in,
					MAnimation.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		// Each row case logs its analytics event first, so the event is recorded before the page
		// change, activity start or network check begins.
		switch (v.getId()) {
		case R.id.iv_back:
			showPrevious(previousPageIndex,
					MAnimation.push_right_in,
					MAnimation.push_right_out);
			break;

		case R.id.ll_faq:
			MobclickAgentEx.onEvent(this.getContext(), "about_event", "点击常见问题");
			// FAQ and about-us both open from this page's position with no flag, no extra data and
			// no follow-up page.
			showPage(getMyViewPosition(),
					Configs.VIEW_POSITION_FAQ, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
			
		case R.id.rl_user_feedback:
			MobclickAgentEx.onEvent(this.getContext(), "about_event", "点击意见反馈");
			FeedbackAgentEx.startFeedbackActivity(getContext());
			break;
		
		case R.id.rl_check_update:
			MobclickAgentEx.onEvent(this.getContext(), "about_event", "点击版本更新");
			// The app's own version check, as on the about-and-settings list (99); the update dialog
			// is built on the main thread.
			final FileBreakpointLoadManager manager = new FileBreakpointLoadManager(getContext());
			// A new manager is made on each tap and captured by the callback, so the update dialog
			// is built with the same instance that ran the check.
			manager.checkAppVersion(new FileBreakpointLoadManager.OnCheckAppVersionLinstener() {

				@Override
				public void prepareUpdate(final AppInfo obj) {
					v.post(new Runnable() {
						@Override
						public void run() {
							UpdateDialogUtils.getUpdateDialog(getContext(), obj, manager).show();
						}
					});
				}

				@Override
				public void noNewVersions() {
					// Unlike prepareUpdate, these alerts are shown straight from the callback
					// without posting to the view.
					showAlert("暂无更新");
				}

				@Override
				public void error() {
					showAlert("网络异常");
				}
			});
			break;

		case R.id.rl_about_us:
			MobclickAgentEx.onEvent(this.getContext(), "about_event", "点击关于我们");
			showPage(getMyViewPosition(),
					Configs.VIEW_POSITION_APP_ABOUT_DETAILS, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;

		default:
			break;
		}

	}

}
