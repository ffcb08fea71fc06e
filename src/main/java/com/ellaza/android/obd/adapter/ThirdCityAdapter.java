/*
 * Lists third-level city names as single text rows, one per string. setThirdCityList replaces the
 * list and calls notifyDataSetChanged so visible rows refresh. getCount treats a null list as
 * having no rows. getView reuses a recycled row when given one, and adds a Holder to any row that
 * does not yet carry one.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.obd.R;

import java.util.ArrayList;
import java.util.List;

public class ThirdCityAdapter extends BaseAdapter {

	private LayoutInflater inflate;
	private List<String> thirdCityList = new ArrayList<String>();
	public ThirdCityAdapter(Context context, List<String> thirdCityList) {
		inflate = LayoutInflater.from(context);
		this.thirdCityList = thirdCityList;
	}

	public void setThirdCityList(List<String> thirdCityList) {
		this.thirdCityList = thirdCityList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return thirdCityList != null ? thirdCityList.size() : 0;

	}

	@Override
	public Object getItem(int position) {
		// A null list yields null; otherwise position must be within bounds, and a null entry
		// likewise returns null.
		return thirdCityList != null && thirdCityList.get(position) != null ? thirdCityList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		Holder holder = null;
		if (convertView != null) {
			view = convertView;
		} else {
			// Inflated without a parent, so the row's XML root layout params are not resolved
			// against the list.
			view = inflate.inflate(R.layout.item_selecttheaddress, null);
		}
		// The tag is read for new and recycled rows alike, so any row lacking a Holder gets one
		// here.
		holder = (Holder) view.getTag();

		if (holder == null) {
			holder = new Holder();
			holder.cityName = (TextView) view
					.findViewById(R.id.cityName);
			view.setTag(holder);
		}

		// Set on every bind, since a reused row still displays a previous name.
		holder.cityName.setText(thirdCityList.get(position));
		return view;
	}

	private static class Holder {
		public TextView cityName;
	}

}
