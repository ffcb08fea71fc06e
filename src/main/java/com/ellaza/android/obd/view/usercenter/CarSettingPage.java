package com.ellaza.android.obd.view.usercenter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

/**
 * 设置中的 车辆设置，由用户中心(7)打开。
 */
public class CarSettingPage extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mListView;
	private int previousPageIndex = 7;

	public CarSettingPage(Context context, View rootview, ActivityInterface aif) {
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
		default:
			break;
		}
	}

	@Override
	public int getMyViewPosition() {
		return 93;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		showPrevious(previousPageIndex, null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	/**
	 * 行来自 R.array.car_setting_names，顺序与 onItemClick 的位置一致。
	 */
	private class LocalAdapter extends BaseAdapter {

		private String[] names;

		public LocalAdapter() {
			names = getContext().getResources().getStringArray(R.array.car_setting_names);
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getContext(), R.layout.item_user_center_list, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(names[position]);
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			// 我的车辆：车辆信息与各项车辆设置
			MobclickAgentEx.onEvent(getContext(), "setting_event", "点击车辆设置");
			showPage(getMyViewPosition(), 40, -1, null, -1,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		default:
			break;
		}
	}
}
