/*
 * Shows maintenance items as expandable rows, each with a title, a reference price in yuan, and a
 * detail section shown only while the item's open flag is set. getView inflates a fresh row on
 * every call and never uses the recycled view, so each row's look comes only from the item at that
 * position. The open flag lives on each UpkeepInfo, so flipping it and refreshing the adapter
 * changes which rows appear expanded.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.obd.bean.UpkeepInfo;
import com.ellaza.obd.R;

import java.util.ArrayList;

public class UpkeepAdapter extends BaseAdapter {

	ArrayList<UpkeepInfo> mInfos=new ArrayList<UpkeepInfo>();
	LayoutInflater inflate;
	public UpkeepAdapter(Context context,ArrayList<UpkeepInfo> infos){
		inflate = LayoutInflater.from(context);
		mInfos = infos;
	}
	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0, so callers must read items
		// from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflate.inflate(R.layout.item_list_upkeep, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title); 
		TextView tv_price = (TextView) view.findViewById(R.id.tv_price); 
		tv_title.setText(mInfos.get(position).getTitle());
		// The price label reads "reference price: <price> yuan".
		tv_price.setText("参考价格: "+mInfos.get(position).getmPrice()+"元");
		LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.linearlayout_content);
		ImageView iv_right = (ImageView) view.findViewById(R.id.iv);
		ImageView iv_line = (ImageView) view.findViewById(R.id.iv_line);
		// Open rows show the content and divider, point the arrow down and fill the detail text.
		// Closed rows hide both and point the arrow right, and their detail text is never set.
		if(mInfos.get(position).isOpen()){
			ll_content.setVisibility(View.VISIBLE);
			iv_right.setImageResource(R.drawable.arrow_down);
			iv_line.setVisibility(View.VISIBLE);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_content.setText(mInfos.get(position).getAttr());
		}else{
			ll_content.setVisibility(View.GONE);
			iv_line.setVisibility(View.GONE);
			iv_right.setImageResource(R.drawable.arrow_right);
		}
		
		return view;
	}
}
