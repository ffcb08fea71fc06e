/*
 * Feeds a list view with rows built from the list of MileageInfo records given to the constructor.
 * Each row shows a record's start time, formatted as month-day-hour-minute, and a claimed-credits
 * label followed by its credits. getView either reuses a recycled row and the Holder in its tag,
 * or inflates a new row and caches its child views in a new Holder. The adapter holds the caller's
 * list by reference, so getCount, getItem and getView all read whatever that list holds at the
 * time.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.android.obd.bean.MileageInfo;
import com.ellaza.android.obd.util.TimeFormatUtil;
import com.ellaza.obd.R;

import java.util.ArrayList;

/**
 * 获取签到信息
 *
 */
public class ObtainedSigninAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private ArrayList<MileageInfo> obtainedInfo;

	public ObtainedSigninAdapter(Context context,ArrayList<MileageInfo> obtainedInfo) {
		mInflater = LayoutInflater.from(context);
		this.obtainedInfo = obtainedInfo;
	}

	@Override
	public int getCount() {
		
		// Both branches give the list size, so an empty list simply yields 0 rows.
		return obtainedInfo.size() > 0?obtainedInfo.size():0;
	}

	@Override
	public Object getItem(int position) {
		// An empty list returns null without indexing; otherwise position must lie inside the
		// list.
		return obtainedInfo.size() > 0?obtainedInfo.get(position):null;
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
			holder = (Holder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.item_obtained_integral, parent,
					false);
			// A freshly inflated row carries no tag, so the null check below builds its Holder
			// once per new row.
			holder = (Holder) view.getTag();

			if (holder == null) {
				holder = new Holder();
				holder.tv_mileage_time = (TextView) view
						.findViewById(R.id.tv_mileage_time);
				holder.tv_integral = (TextView) view
						.findViewById(R.id.tv_integral);
				holder.bt_getintegral = (Button) view
						.findViewById(R.id.bt_getintegral);
				view.setTag(holder);
			}
		}

		// Both texts are rewritten on every bind because a recycled row still shows its previous
		// record.
		holder.tv_mileage_time.setText(TimeFormatUtil.formatMMddHHmm(obtainedInfo.get(position).getStartTime()));
		holder.tv_integral.setText("已领取积分"
				+ obtainedInfo.get(position).getCredits());
		return view;
	}

	/**
	 * Keeps a row's child views so findViewById runs only when the row is first created.
	 */
	private static class Holder {
		public TextView tv_mileage_time;
		public TextView tv_integral;
		public Button bt_getintegral;
	}

}
