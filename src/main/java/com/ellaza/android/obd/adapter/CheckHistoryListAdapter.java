/*
 * Turns a list of CheckHistoryInfo records into list rows, each showing the record's time and its
 * strings joined one per line, with an area that expands or collapses. The list given to the
 * constructor is kept as the same reference, so the caller's later changes to it appear after the
 * list is refreshed. Each row's child views are found once and cached in an ItemView stored as the
 * row's tag. The SectionIndexer methods return fixed values and give no real sections.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.bean.CheckHistoryInfo;
import com.ellaza.obd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 故障码
 */
public class CheckHistoryListAdapter extends BaseAdapter implements
        SectionIndexer {

    private Context mContext;
    private ArrayList<CheckHistoryInfo> mInfos;
    LayoutInflater inflate;

    public CheckHistoryListAdapter(Context context,
            ArrayList<CheckHistoryInfo> mInfos2) {
        mContext = context;
        inflate = LayoutInflater.from(mContext);
        // The list is not copied, so getCount and getView always read the caller's current
        // contents.
        mInfos = mInfos2;
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int index) {
        return mInfos.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView item;
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.item_list_check_history,
                    null);
            item = new ItemView();
            item.tv = (TextView) convertView.findViewById(R.id.tv_text);
            item.ll_content = (LinearLayout) convertView
                    .findViewById(R.id.linearlayout_content);
            item.iv_right = (ImageView) convertView.findViewById(R.id.iv);
            item.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);

            // Storing the holder as the tag lets recycled rows skip the findViewById lookups in
            // the else branch.
            convertView.setTag(item);
        } else
            item = (ItemView) convertView.getTag();

        item.tv.setText(mInfos.get(position).getTime());
        List<String> list = mInfos.get(position).getList();
        // Each string is followed by a newline; for example ["P0101", "P0300"] gives
        // "P0101\nP0300\n", and an empty list gives empty text.
        String strContent = "";
        for (int i = 0; i < list.size(); i++) {
            // i代表的是故障码在列表的位置，list.get(i)代表故障码的值。
            strContent += list.get(i) + "\n";
        }
        item.tv_content.setText(strContent);
        // Open or closed state is read from the item on every bind, so a recycled row never keeps
        // the previous item's state. The overseas edition hides both the content area and the
        // arrow.
        if (!CompiledConfigs.IS_OVERSEAS_EDITION) {
            if (mInfos.get(position).isOpen()) {
                // 展开状态
                item.ll_content.setVisibility(View.VISIBLE);
                item.iv_right.setImageResource(R.drawable.arrow_down);
            } else {
                // 收起状态
                item.ll_content.setVisibility(View.GONE);
                item.iv_right.setImageResource(R.drawable.arrow_right);
            }
        } else {
            // 海外版不显示直接隐藏
            item.ll_content.setVisibility(View.GONE);
            item.iv_right.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        // Every position maps to section 0, and getSections gives no section objects.
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private class ItemView {
        TextView tv;
        LinearLayout ll_content;
        ImageView iv_right;
        TextView tv_content;
    }

}
