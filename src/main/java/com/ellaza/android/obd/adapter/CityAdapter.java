/*
 * Shows a list of names, one TextView per row. setCityList swaps the list and redraws, and a null
 * list shows no rows.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.obd.R;

import java.util.List;

/**
 * 地址选择的省份列表。
 */
public class CityAdapter extends BaseAdapter {
	private LayoutInflater inflate;
	private List<String> cityList;

	public CityAdapter(Context context, List<String> cityList) {
		inflate = LayoutInflater.from(context);
		this.cityList = cityList;
	}

	/**
	 * Replaces the list and redraws at once.
	 */
	public void setCityList(List<String> cityList) {
		// The list is kept by reference; notifyDataSetChanged makes the view ask again for the
		// count and the rows.
		this.cityList = cityList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cityList != null ? cityList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: inflate.inflate(R.layout.item_selecttheaddress, null);
		// A freshly inflated view has no tag yet, so a null holder marks the first use of that row
		// view.
		Holder holder = (Holder) view.getTag();
		if (holder == null) {
			holder = new Holder();
			holder.cityName = (TextView) view.findViewById(R.id.cityName);
			view.setTag(holder);
		}
		// The text is set on every call, so a reused row never keeps an old name.
		holder.cityName.setText(cityList.get(position));
		return view;
	}

	private static class Holder {
		public TextView cityName;
	}
}
