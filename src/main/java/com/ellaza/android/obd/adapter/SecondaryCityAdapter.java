/*
 * Shows a list of city names as plain text rows, one per string. setSecondaryCity swaps in a new
 * list and calls notifyDataSetChanged, so the list view rebuilds its rows at once. getCount treats
 * a null list as empty. getView reuses a recycled row when one is given, and attaches a Holder to
 * any row that lacks one.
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

public class SecondaryCityAdapter extends BaseAdapter {
	private LayoutInflater inflate;
	private List<String> secondaryCity = new ArrayList<String>();

	public SecondaryCityAdapter(Context context,List<String> secondaryCity) {
		inflate = LayoutInflater.from(context);
		this.secondaryCity = secondaryCity;
	}
	public void setSecondaryCity(List<String> secondaryCity){
		this.secondaryCity = secondaryCity;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return secondaryCity != null ? secondaryCity.size() : 0;

	}

	@Override
	public Object getItem(int position) {
		// A null list gives null; otherwise position must be in range, and a null entry also
		// returns null.
		return secondaryCity != null && secondaryCity.get(position) != null ? secondaryCity.get(position) : null;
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
			// The inflated row has no parent, so layout params from its XML root are not applied.
			view = inflate.inflate(R.layout.item_selecttheaddress, null);
		}
		// The tag is checked for both new and recycled rows, so any row without a Holder gets one
		// on its first bind.
		holder = (Holder) view.getTag();
		
		if (holder == null) {
			holder = new Holder();
			holder.cityName = (TextView) view
					.findViewById(R.id.cityName);
			view.setTag(holder);
		}
		
		// The name is set on every call because a recycled row still shows an earlier city.
		holder.cityName.setText(secondaryCity.get(position));
		return view;
	}
	private static class Holder {
		public TextView cityName;
	}

}
