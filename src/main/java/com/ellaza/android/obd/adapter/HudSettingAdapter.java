/*
 * Adapts a String array to simple text rows, one per item. A row view is inflated only when none
 * is passed in for reuse; the text is set on every call, so reused rows show the current item.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.obd.R;

/**
 * HUD 设置对话框里可选的数据项，每项一个名称。
 */
public class HudSettingAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final String[] mItems;

	public HudSettingAdapter(Context context, String[] items) {
		mInflater = LayoutInflater.from(context);
		mItems = items;
	}

	@Override
	public int getCount() {
		// The array must not be null; the count is its length.
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hud_setting, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_text)).setText(mItems[position]);
		return convertView;
	}
}
