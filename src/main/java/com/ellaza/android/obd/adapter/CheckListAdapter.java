/*
 * Shows CheckInfo items whose type is 1, 2 or 3, each with a title, content, a colored tip icon
 * and an area that expands or collapses. A header row appears above the first item and wherever
 * the type changes from the row before it. The header shows a label for the type and a count. The
 * counts come from setNum, so they read 0 until setNum has run. The headers group correctly only
 * if the list keeps items of the same type next to each other, because each change of type starts
 * a new header.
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
import com.ellaza.android.obd.bean.CheckInfo;
import com.ellaza.obd.R;

import java.util.ArrayList;

/**
 * 故障码
 */
public class CheckListAdapter extends BaseAdapter implements SectionIndexer {

    private Context                 mContext;
    private ArrayList<CheckInfo>    mInfos;
    /**
     * Counts of type 1, 2 and 3 items, filled by setNum and read by setSection. They are 0 until
     * setNum has run.
     */
    private int                     num_lv_0, num_lv_1, num_lv_2;
    LayoutInflater                  inflate;

    public CheckListAdapter(Context context, ArrayList<CheckInfo> mInfos2) {
        mContext = context;
        inflate = LayoutInflater.from(mContext);
        // The caller's list is kept by reference and not copied.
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView item;
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.item_list_check, null);
            item = new ItemView();
            item.tv = (TextView) convertView.findViewById(R.id.tv_text);
            item.iv = (ImageView) convertView.findViewById(R.id.iv_tip);
            item.header = (LinearLayout) convertView
                    .findViewById(R.id.linearlayout_index);
            item.ll_content = (LinearLayout) convertView
                    .findViewById(R.id.linearlayout_content);
            item.iv_right = (ImageView) convertView.findViewById(R.id.iv);
            item.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            item.tv_level = (TextView) convertView.findViewById(R.id.tv_level);

            convertView.setTag(item);
        } else
            item = (ItemView) convertView.getTag();

        item.tv.setText(mInfos.get(position).getTitle());
        item.tv_content.setText(mInfos.get(position).getContent());
        // Types other than 1, 2 and 3 set no icon here.
        if (mInfos.get(position).getType() == 1) {
            // 灾难性
            item.iv.setImageResource(R.drawable.tip_red);
        } else if (mInfos.get(position).getType() == 2) {
            // 亚健康
            item.iv.setImageResource(R.drawable.tip_yellow);
        } else if (mInfos.get(position).getType() == 3) {
            // 建议
            item.iv.setImageResource(R.drawable.tip_blue);
        }
        int type = mInfos.get(position).getType();
        // A header is shown for the first row and wherever the type differs from the previous row.
        // For example, types [1, 1, 2] show headers at positions 0 and 2 and hide it at 1. The
        // header is set GONE explicitly because a recycled view may still have it visible.
        if (position == 0) {
            setSection(item.tv_level, type);
            item.header.setVisibility(View.VISIBLE);
        } else {
            int preType = mInfos.get(position - 1).getType();
            if (type != preType) {
                setSection(item.tv_level, type);
                item.header.setVisibility(View.VISIBLE);
            } else {
                item.header.setVisibility(View.GONE);
            }
        }
        // Expand state is reapplied on every bind so recycled rows match their own item. The
        // overseas edition hides the content area and the arrow.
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

    /**
     * Builds the header text as the type's label followed by its count in parentheses. For
     * example, type 2 with num_lv_1 = 3 gives the sub-healthy label plus "(3)". For any other
     * type, the text stays null and the color stays 0, which is fully transparent.
     */
    private void setSection(TextView tv_level, int type) {
        String sectionName = null;
        int textColor = 0;
        switch (type) {
        case 1:// 灾难性 1
            sectionName = mContext.getResources().getString(
                    R.string.main_check_catastrophic)
                    + "(" + num_lv_0 + ")";
            textColor = mContext.getResources().getColor(R.color.check_red);
            break;
        case 2:// 亚健康 2
            sectionName = mContext.getResources().getString(
                    R.string.main_check_subHealthy)
                    + "(" + num_lv_1 + ")";
            textColor = mContext.getResources().getColor(R.color.check_yellow);
            break;
        case 3:// 建议 3
            sectionName = mContext.getResources().getString(
                    R.string.txt_str_suggestion1)
                    + "(" + num_lv_2 + ")";
            textColor = mContext.getResources().getColor(R.color.check_blue);
            break;
        default:
            break;
        }
        tv_level.setTextColor(textColor);
        tv_level.setText(sectionName);
    }

    /**
     * These indexer methods are fixed: every section maps to position 0 and there are no section
     * objects.
     */
    @Override
    public int getPositionForSection(int section) {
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
        TextView     tv;
        ImageView    iv;
        LinearLayout header;
        LinearLayout ll_content;
        ImageView    iv_right;
        TextView     tv_content;
        TextView     tv_level;
    }

    /**
     * All three counters are reset first, so calling this again recounts rather than adding to the
     * old totals. Types outside 1 to 3 are not counted. This method does not refresh the list, so
     * headers that are already on screen keep their old counts until they are bound again.
     */
    public void setNum(ArrayList<CheckInfo> checkData) {
        num_lv_0 = 0;
        num_lv_1 = 0;
        num_lv_2 = 0;
        for (CheckInfo info : checkData) {
            if (info.getType() == 1) {// 灾难性
                num_lv_0++;
            } else if (info.getType() == 2) {// 亚健康
                num_lv_1++;
            } else if (info.getType() == 3) {// 建议
                num_lv_2++;
            }
        }
    }

}
