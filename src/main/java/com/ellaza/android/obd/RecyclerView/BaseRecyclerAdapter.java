/*
 * Adapts a list of PhysicalData items to check-up rows that show an icon and a name. Each bind
 * hides the count and result columns, and the page fills them in later. The list is held by
 * reference, so changes the caller makes show after a notify call.
 */
package com.ellaza.android.obd.RecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.obd.PhysicalData;
import com.ellaza.obd.R;

import java.util.List;

/**
 * 一键体检的检测项列表：每行显示图标和名称。条数和结果两栏绑定时先隐藏，
 * 检测过程中由页面逐行更新并显示。
 */
public class BaseRecyclerAdapter<T extends PhysicalData> extends RecyclerView.Adapter<BaseRecyclerAdapter.Holder> {

	private final Context mContext;
	private final List<T> mList;

	/** 列表按引用保存，调用方改了列表后 notifyDataSetChanged 即可 */
	public BaseRecyclerAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_recycler_checkup, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		// Holders are recycled, so every bind resets both columns; INVISIBLE rather than GONE
		// keeps their space, and the row does not shift when the page shows them again.
		T data = mList.get(position);
		holder.icon.setImageBitmap(data.getIcon());
		holder.name.setText(data.getName());
		holder.count.setVisibility(View.INVISIBLE);
		holder.result.setVisibility(View.INVISIBLE);
	}

	@Override
	public int getItemCount() {
		// A null list gives an empty list view instead of an exception.
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Looks up the four row views once, when the holder is created, so binding does no view
	 * lookups.
	 */
	static class Holder extends RecyclerView.ViewHolder {
		final ImageView icon;
		final TextView name;
		final TextView count;
		final TextView result;

		Holder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.iv_item_checkUp_icon);
			name = (TextView) itemView.findViewById(R.id.tv_itemCheckup_name);
			count = (TextView) itemView.findViewById(R.id.tv_itemCheckup_count);
			result = (TextView) itemView.findViewById(R.id.tv_itemCheckup_result);
		}
	}
}
