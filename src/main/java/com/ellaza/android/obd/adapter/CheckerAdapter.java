/*
 * Adapts an array of CheckerMessage to list rows that show a level icon, a title and content.
 * getView inflates a row only when no view is recycled, and it caches the row's child views in a
 * Holder kept as the row's tag. Every call sets all three views, so reused rows show nothing from
 * the item they held before. A null array gives an empty list.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.obd.CheckerMessage;
import com.ellaza.obd.R;

/**
 * 车况检测的结果列表：级别图标（1 红、2 黄、3 蓝）、标题和内容。
 */
public class CheckerAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final CheckerMessage[] mMessages;

	public CheckerAdapter(Context context, CheckerMessage[] messages) {
		mInflater = LayoutInflater.from(context);
		mMessages = messages;
	}

	@Override
	public int getCount() {
		return mMessages == null ? 0 : mMessages.length;
	}

	@Override
	public Object getItem(int position) {
		return mMessages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// New rows get a Holder stored as their tag; recycled rows read it back, so findViewById
		// runs once per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_checker, parent, false);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_checkericon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_checker_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CheckerMessage message = mMessages[position];
		// Only levels 1 and 2 have their own icons; 3 and any other value, such as 0 or 4, fall to
		// the blue icon.
		switch (message.level) {
		case 1:
			holder.icon.setImageResource(R.drawable.tip_red);
			break;
		case 2:
			holder.icon.setImageResource(R.drawable.tip_yellow);
			break;
		default:
			holder.icon.setImageResource(R.drawable.tip_blue);
			break;
		}
		holder.title.setText(message.title);
		holder.content.setText(message.content);
		return convertView;
	}

	private static class Holder {
		ImageView icon;
		TextView title;
		TextView content;
	}
}
