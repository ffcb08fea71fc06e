/*
 * Shows a fixed list of electronic-eye settings whose labels come from a string array, and routes
 * row taps to other pages. Row 2 shows a toggle instead of an arrow. Toggling it posts the new
 * push choice to a server, and only a status-200 reply stores it in IS_VIOLATION_PUSH_OPEN, the
 * same preference that sets every toggle's checked state when rows are bound. Row 0 shows a red
 * dot while ISELETRONICUPDATE is set. The Back key and the back icon both call goBack, which
 * returns to the page held in previousPageIndex.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.bean.CarInfoBean;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.CarStorageManager;
import com.ellaza.android.obd.util.OBDHttpHandler;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.obd.R;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;
import com.ellaza.android.obd.umeng.UmengConfigs;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 智能车眼电子设置
 *
 */
public class CarelEctronicSettingPage extends BasePage implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = "CarelEctronicSettingPage";
	/**
	 * Nothing in this class reassigns this value, so goBack always returns to page index 7.
	 */
	private int previousPageIndex = 7;
	private ListView mListView;

	public CarelEctronicSettingPage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
		// The title-bar back icon is routed to onClick.
		setTitleViewOnClickListener(R.id.iv_back, this);

		mListView = (ListView) rootview.findViewById(R.id.lv);
		mListView.setAdapter(new LocalAdapter());
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_ELECTRONIC_SETTING;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed here by returning true; every other key is passed to the base page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void goBack() {
		// The null argument sends no filter object to the page being returned to.
		showPrevious(previousPageIndex, null, MAnimation.push_right_in,
				MAnimation.push_right_out);

	}

	/**
	 * Adapter with one row per entry of car_eye_setting_names; getItem and getItemId both just
	 * echo the position.
	 */
	private class LocalAdapter extends BaseAdapter {
		private String[] names;

		public LocalAdapter() {
			this.names = getContext().getResources().getStringArray(
					R.array.car_eye_setting_names);
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A holder is built once per inflated row and kept as the view's tag, so recycled rows
			// skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getContext(),
						R.layout.item_user_center_list, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.iv_arrow = (ImageView) convertView
						.findViewById(R.id.iv_arrow);
				holder.toggle = (MToggleButton) convertView
						.findViewById(R.id.toggle);
				holder.tv_redPoint = (TextView) convertView
						.findViewById(R.id.tv_redPoint);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(names[position]);
			// Every row's toggle gets the stored preference, even on rows where the toggle is
			// hidden.
			holder.toggle
					.setChecked(PreferencesConfig.IS_VIOLATION_PUSH_OPEN.get());
			// With three names, rows 0 and 1 show the arrow and row 2 shows the toggle.
			if (position == 2) {
				holder.iv_arrow.setVisibility(View.GONE);
				holder.toggle.setVisibility(View.VISIBLE);
			} else {
				holder.iv_arrow.setVisibility(View.VISIBLE);
				holder.toggle.setVisibility(View.GONE);
			}

			// 小红点
			if (position == 0 && PreferencesConfig.ISELETRONICUPDATE.get())
				holder.tv_redPoint.setVisibility(View.VISIBLE);
			else
				holder.tv_redPoint.setVisibility(View.INVISIBLE);

			// The anonymous listener below can only capture a final local, hence this copy of
			// holder.
			final ViewHolder finalHolder = holder;
			// A new listener is attached on every bind; it hands the new state and this row's
			// toggle to modifyPushNet.
			holder.toggle
					.setOnCheckedChangeListener(new MToggleButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(boolean isOpen) {
							modifyPushNet(isOpen, finalHolder.toggle);

						}
					});
			return convertView;
		}

		class ViewHolder {
			TextView tv_name, tv_redPoint;
			ImageView iv_arrow;
			MToggleButton toggle;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows 0 and 1 navigate; a tap on row 2 does nothing here, since its toggle is
		// handled by the listener set in getView.
		switch (position) {
		case 0:
			MobclickAgentEx.onEvent(getContext(), "setting_event",
					"违章详情");
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_ELECTRONICEYE, Configs.VIEW_FLAG_NONE, null,
					Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case 1:
			// 跳到违章记录
			ArrayList<CarInfoBean> cars = CarStorageManager
					.getInstence().getAllCarList();
			// With a null or empty car list, the user is sent to the add-vehicle page, otherwise
			// to the violation info page, and a different analytics label is logged for each.
			if (cars == null || cars.size() == 0) {
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_VIOLATION_ADD, Configs.VIEW_FLAG_NONE, null,
						Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
				MobclickAgentEx.onEvent(getContext(),
						"setting_event", "添加");
			} else {
				MobclickAgentEx.onEvent(getContext(),
						"setting_event", "违章详情");
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_VIOLATION_INFO, Configs.VIEW_FLAG_NONE,
						null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
			}

			break;
		}
	}

	/**
	 * 修改记录轨迹spf,并更新
	 * 
	 * @param flag
	 *            为true时推送打开
	 * @param toggleViolation
	 *            对应的开关控件
	 */
	private void modifyPushNet(final boolean flag, final MToggleButton toggleViolation) {
		// Sends a POST with the product name, the current session's userid and token, and push_tf.
		// The reply decides whether the preference changes.
		HttpHandler httpHandler;
		httpHandler = new OBDHttpHandler(getContext());
		httpHandler.setRequest("https://wireless.example/wzcx/services/obdPushTF?",
				HttpHandler.HttpRequestType.POST);
		httpHandler.addParamete("product",
				"obd_android");
		httpHandler.addParamete("userid",
				SessionInfo.getCurrent().userId);
		httpHandler.addParamete("token",
				SessionInfo.getCurrent().token);
		// Note the mapping: flag true sends "0" and flag false sends "1".
		httpHandler.addParamete("push_tf", flag ? "0" : "1");
		httpHandler.execute();
		httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int code, String mimeType, byte[] data) {
				// The reply bytes are decoded as UTF-8, parsed as JSON, and the integer "status"
				// field is read.
				String parseStr = "";
				try {
					parseStr = new String(data, "utf-8");
					JSONObject jsonObject = new JSONObject(parseStr);
					int status = jsonObject.getInt("status");
					switch (status) {
					// Only status 200 changes the preference; any other status leaves both the
					// preference and the toggle as they are.
					case 200:
						// The analytics event is chosen from the toggle's current checked state,
						// not from flag.
						if(toggleViolation.isChecked())
							MobclickAgentEx.onEvent(getContext(), "setting_event", UmengConfigs.SETTING_VIOLATION_PUSH_ON);
						else 
							MobclickAgentEx.onEvent(getContext(), "setting_event", UmengConfigs.SETTING_VIOLATION_PUSH_OFF);
						
						if (flag) {
							PreferencesConfig.IS_VIOLATION_PUSH_OPEN.set(true);
						} else {
							PreferencesConfig.IS_VIOLATION_PUSH_OPEN.set(false);
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any exception (null data, invalid JSON, missing status), the toggle is
					// posted back to the view's thread and reset to the stored preference, undoing
					// the visual change.
					toggleViolation.post(new Runnable() {
						@Override
						public void run() {
							toggleViolation.setChecked(PreferencesConfig.IS_VIOLATION_PUSH_OPEN.get());
						}
					});
				}
			}
		});
	}
}
