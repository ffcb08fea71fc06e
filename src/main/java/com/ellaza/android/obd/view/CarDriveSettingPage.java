/*
 * Shows driving-related settings as a list built from the car_drive_setting_names string array.
 * Tapping rows 0 to 3 opens each row's own sub-page. Row 4 instead shows a toggle that writes
 * PreferencesConfig.TRACK_SWITCH and opens or closes TrackManager's automatic GPS saving listener.
 * Back, from the title button or the hardware key, returns through showPrevious with index 7.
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

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.track.TrackManager;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

/**
 *	设置中的 指驾驶提醒设置 
 */
public class CarDriveSettingPage extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mListView;
	private int previousPageIndex = 7;

	public CarDriveSettingPage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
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

		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CAR_DRIVE_SETTING;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;// 监听返回按钮
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		showPrevious(previousPageIndex, null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	/**
	 * Adapter over the string array whose item ids are the positions, which is what onItemClick
	 * switches on.
	 */
	private class LocalAdapter extends BaseAdapter {

		private String[] names;

		/**
		 * 初始化 item布局xml需要设置的字段
		 */
		public LocalAdapter() {
			// The array is read once when the adapter is built, so the row count stays fixed at
			// its length.
			names = getContext().getResources().getStringArray(
					R.array.car_drive_setting_names);
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled: a holder is created only for a new view, and a recycled view
			// brings its holder back through the tag.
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
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every row, new or recycled, gets the saved switch value and a new listener, even
			// though only row 4 displays the toggle; the listener captures this row's holder.
			holder.toggle.setChecked(PreferencesConfig.TRACK_SWITCH.get());
			holder.toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener flips the toggle itself from its current state, then saves the
					// new value, logs the event and starts or stops the GPS listener, so the
					// preference, the toggle and TrackManager change together.
					if (holder.toggle.isChecked()) {
						holder.toggle.setChecked(false);
						PreferencesConfig.TRACK_SWITCH.set(false);
						MobclickAgentEx.onEvent(getContext(),
								"setting_event", "关闭记录轨迹");
						TrackManager.getInstance()
								.closeAutoSaveGpsListener();

					} else {
						holder.toggle.setChecked(true);
						PreferencesConfig.TRACK_SWITCH.set(true);
						MobclickAgentEx.onEvent(getContext(),
								"setting_event", "打开记录轨迹");
						TrackManager.getInstance()
								.openAutoSaveGpsListener();
					}
				}
			});
			holder.tv_name.setText(names[position]);
			// Only position 4 shows the toggle, and every other row shows the arrow instead.
			if (position == 4) {
				holder.toggle.setVisibility(View.VISIBLE);
				holder.iv_arrow.setVisibility(View.GONE);
			} else {
				holder.toggle.setVisibility(View.GONE);
				holder.iv_arrow.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			ImageView iv_arrow;
			MToggleButton toggle;
		}
	}

	/**
	 * 列表条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 to 3 each push a fixed page with this page as origin. Position 4 and any
		// further rows fall to default and do nothing, so the toggle is the only control on row 4.
		switch (position) {
		case 0:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_DRIVE_PROMPT, Configs.VIEW_FLAG_NONE,
					null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case 1:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_DRIVE_MILEAGE_UPLOAD, Configs.VIEW_FLAG_NONE,
					null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case 2:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_MERGE_TRIP, Configs.VIEW_FLAG_NONE, null, 
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			
			break;
		case 3:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_SYNCHRO_TRIP, Configs.VIEW_FLAG_NONE, null, 
					Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			
			break;
		default:
			break;
		}
	}
}
