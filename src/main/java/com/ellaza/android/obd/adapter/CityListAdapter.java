/*
 * Lists CityNew.DataBean cities and shows a letter header above the first city of each letter. A
 * section is the first character of the city's letter field, used as an int. getSectionForPosition
 * maps a row to that character, and getPositionForSection finds the first row with it. A row shows
 * the header only when it is that first row. The adapter keeps its own copy of the list, and
 * updateListView replaces the copy's contents and refreshes the list.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ellaza.android.obd.bean.CityNew;
import com.ellaza.obd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择 适配器
 */
public class CityListAdapter extends BaseAdapter implements SectionIndexer {

	private LayoutInflater mInflater;
	public List<CityNew.DataBean> mOilArea1List;

	public CityListAdapter(Context context, List<CityNew.DataBean> mOilArea1List) {
		mInflater = LayoutInflater.from(context);
		// The list is copied, so later changes to the caller's list do not reach the adapter
		// except through updateListView.
		this.mOilArea1List = new ArrayList<>(mOilArea1List);
	}

	public CityListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mOilArea1List = new ArrayList<>();
	}

	public void updateListView(List<CityNew.DataBean> list) {
		mOilArea1List.clear();
		mOilArea1List.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// This is simply the list size, since an empty list gives 0 either way.
		return mOilArea1List.size() > 0 ? mOilArea1List.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mOilArea1List.size() > 0 ? mOilArea1List.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		View view = null;
		if (mOilArea1List.size() <= 0) {
			return null;
		}
		Holder holder;
		if (contentView != null) {
			view = contentView;
			holder = (Holder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.item_citylist, parent, false);
			// A freshly inflated view normally carries no tag, so a new holder is built and
			// attached here.
			holder = (Holder) view.getTag();
			if (holder == null) {
				holder = new Holder();
				holder.tv_city = (TextView) view.findViewById(R.id.tv_city);
				holder.tv_citylist_firstletter = (TextView) view
						.findViewById(R.id.tv_citylist_firstletter);
				view.setTag(holder);
			}
		}

		// 显示控件
		holder.tv_city.setText(mOilArea1List.get(position).get_city_name());

		// For letters A, A, B, positions 0 and 2 are the first rows of their sections and show "A"
		// and "B", while position 1 hides its header.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.tv_citylist_firstletter.setVisibility(View.VISIBLE);
			holder.tv_citylist_firstletter.setText(mOilArea1List.get(position)
					.get_city_letter());
		} else {
			holder.tv_citylist_firstletter.setVisibility(View.GONE);
		}

		return view;
	}

	static private class Holder {
		public TextView tv_city, tv_citylist_firstletter;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (mOilArea1List.size() <= 0
					|| mOilArea1List.get(i).get_city_letter() == null) {
				continue;
			}
			char mChar = mOilArea1List.get(i).get_city_letter().charAt(0);
			if (mChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Gives -1 for an empty list or a null letter. A char is never -1, so
		// getPositionForSection(-1) also gives -1, no position equals that, and such a row hides
		// its header.
		return mOilArea1List.size() > 0
				&& mOilArea1List.get(position).get_city_letter() != null ? mOilArea1List
				.get(position).get_city_letter().charAt(0) : -1;
	}
}
