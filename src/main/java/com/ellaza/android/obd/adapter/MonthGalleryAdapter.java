/*
 * Feeds a Gallery an endless run of month labels. It reports Integer.MAX_VALUE items whenever the
 * list has one, and maps each position back onto the list with a modulo, so swiping never reaches
 * an end. One position, set with notifyDataSetChanged(int), is drawn in the highlight colour.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.ellaza.obd.R;

import java.util.List;

/**
 * 月份 Gallery 的适配器：月份标签循环出现（第 position 项是 months[position % size]），
 * 可以一直滑下去。{@link #notifyDataSetChanged(int)} 标出选中的一项。
 */
@SuppressWarnings("deprecation")
public class MonthGalleryAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<String> mMonths;
	/**
	 * -1 matches no position, so nothing is highlighted until a position is chosen.
	 */
	private int mSelected = -1;

	public MonthGalleryAdapter(Context context, List<String> months) {
		mContext = context;
		mMonths = months;
	}

	/** 选中第 position 项并刷新 */
	public void notifyDataSetChanged(int position) {
		mSelected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list reports zero items; otherwise the count is effectively endless.
		return mMonths.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// For example, with 12 months, position 25 gives 25 % 12 = 1, the second label.
		return mMonths.get(position % mMonths.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			tv.setGravity(Gravity.CENTER);
		}
		tv.setText((String) getItem(position));
		// The highlight compares the absolute position, so only that one Gallery slot is coloured,
		// not every slot that shows the same month.
		tv.setTextColor(mContext.getResources().getColor(
				position == mSelected ? R.color.keynote_color : R.color.label_gray_color));
		return tv;
	}
}
