/*
 * Lists the about-and-settings entries from a string array and routes list taps by position to the
 * FAQ page, the feedback activity, an app version check or the about details page. The version
 * check stores its manager in a field. A successful check reaches MyHandler as a message, and
 * MyHandler turns its AppInfo into an update dialog using that same manager. The back key and the
 * back button both call goBack, which returns to a fixed page index.
 */
package com.ellaza.android.obd.view.about;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.umeng.FeedbackAgentEx;
import com.ellaza.android.obd.versionUpdate.AppInfo;
import com.ellaza.android.obd.versionUpdate.FileBreakpointLoadManager;
import com.ellaza.android.obd.versionUpdate.UpdateDialogUtils;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.lang.ref.WeakReference;

/**
 * 关于与设置列表页面
 * 
 */
public class CarAboutSettingPage extends BasePage implements OnClickListener, OnItemClickListener {
	private ListView mListView;
	/**
	 * Set on each version-check tap and read by MyHandler when it builds the update dialog; it is
	 * null until the first check, and a later tap replaces it.
	 */
	private FileBreakpointLoadManager fileBreakpointLoadManager;

	public CarAboutSettingPage(Context con, View view, ActivityInterface aif) {
		super(con, view, aif);
		// 返回按钮监听事件
		super.setTitleViewOnClickListener(R.id.iv_back, this);
		mListView = (ListView) view.findViewById(R.id.lv);
		// Tap positions come straight from this adapter, so the order of car_about_setting_names
		// must match the cases in onItemClick.
		mListView.setAdapter(new LocalAdapter());
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: // 左上角返回
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_ABOUT_SETTING;
	}

	/**
	 * No code in this class reassigns it, so going back always targets this index.
	 */
	private int previousPageIndex = 7;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void goBack() {
		// Shared by the back key and the back button, so both leave the page the same way.
		showPrevious(previousPageIndex, null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}
	
	private class LocalAdapter extends BaseAdapter {
		private String[] names;

		public LocalAdapter() {
			// Loaded once when the adapter is built; getCount and getView read this array, so its
			// length sets the number of rows.
			names = CarAboutSettingPage.this.getContext().getResources()
					.getStringArray(R.array.car_about_setting_names);
		}
		
		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as an Integer, not the row's name.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is offered; a recycled row reuses the
			// holder kept in its tag, so only the text is set again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(CarAboutSettingPage.this
						.getContext(), R.layout.item_user_center_list, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.iv_line = (ImageView) convertView
						.findViewById(R.id.iv_line);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(names[position]);
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			ImageView iv_line;
		}
	}


	/**
	 * Static, with only a weak reference to the page, so a queued message does not keep the page
	 * reachable; if the page has been collected, the message is dropped.
	 */
	private static class MyHandler extends Handler {
		WeakReference<CarAboutSettingPage> mainActivityWeakReference = null;

		public MyHandler(CarAboutSettingPage mainActivity) {
			mainActivityWeakReference = new WeakReference<CarAboutSettingPage>(
					mainActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			// prepareUpdate is the only sender to myHandler, so obj is the AppInfo it received.
			AppInfo obj = (AppInfo)msg.obj;
			CarAboutSettingPage carSettingPage = mainActivityWeakReference.get();
			if(carSettingPage != null){
				Dialog updateDialog = UpdateDialogUtils.getUpdateDialog(carSettingPage.getContext(), obj, carSettingPage.fileBreakpointLoadManager);
				// Shows the dialog only if the one returned by getUpdateDialog is not already
				// visible.
				if (!updateDialog.isShowing()){
					updateDialog.show();
				} 
			}
		}
	}

	/**
	 * Built with the no-argument Handler constructor while the page is constructed, so messages
	 * run on the looper of the thread that creates the page.
	 */
	private MyHandler myHandler = new MyHandler(this);
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions above 3 fall to default and do nothing.
		switch (position) {
		case 0: // 跳转到 常见问题
			MobclickAgentEx.onEvent(this.getContext(), "about_event", "点击常见问题");
			showPage(getMyViewPosition(),
					Configs.VIEW_POSITION_FAQ, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		case 1: // 跳转到意见反馈
			MobclickAgentEx.onEvent(this.getContext(), "about_event", "点击意见反馈");
			FeedbackAgentEx.startFeedbackActivity(getContext());
			break;
		case 2: // 跳转到软件升级
			// The alert appears before the check starts, and the manager is stored in the field
			// first so MyHandler can read it once a result arrives.
			showAlert("正在检测新版本...");
			fileBreakpointLoadManager = new FileBreakpointLoadManager(getContext());
			fileBreakpointLoadManager.checkAppVersion(new FileBreakpointLoadManager.OnCheckAppVersionLinstener() {

				@Override
				public void prepareUpdate(AppInfo obj) {
					// The result goes through myHandler instead of building the dialog here, so
					// the dialog is created on the handler's thread.
					Message msg = Message.obtain();
					msg.obj = obj;
					myHandler.sendMessage(msg);
				}

				@Override
				public void noNewVersions() {
					// These alerts are shown straight from the callback, not through the handler.
					showAlert("暂无更新");
				}

				@Override
				public void error() {
					showAlert("网络异常");
				}
			});
			break;
		case 3: // 跳转到关于我们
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
