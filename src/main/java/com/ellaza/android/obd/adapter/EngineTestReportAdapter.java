/*
 * Shows engine sensor check summaries in a RecyclerView, one row per array element, each with a
 * check date, the result text and an icon whose colour depends on the result. The array is wrapped
 * by Arrays.asList, and onBindViewHolder resets each reused row to the defaults saved in Holder
 * before filling it from the entry at that position. The setter only swaps the list, so the caller
 * must notify the adapter afterwards for the rows to change.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.obd.util.TimeFormatUtil;
import com.ellaza.obd.R;
import com.ellaza.obd.SensorCheckGetReportSummary;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

public class EngineTestReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed-size list backed by the given array, so changes to array elements show through, while
     * add or remove would throw.
     */
    private List<SensorCheckGetReportSummary> list;
    private Context mContext;
    private RecyclerView mRecyclerView;

    /**
     * Arrays.asList throws NullPointerException on a null array; an empty array gives zero rows.
     */
    public EngineTestReportAdapter(Context mContext, SensorCheckGetReportSummary[] list) {
        this.mContext = mContext;
        this.list = Arrays.asList(list);
    }

    public void setSensorCheckGetReportSummaryList(SensorCheckGetReportSummary[] list){
        this.list = Arrays.asList(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the root's layout_* attributes from the item layout are not
        // applied.
        View view = View.inflate(mContext, R.layout.item_engine_test_report, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Holder holder = (Holder) viewHolder;
        // Holders are reused across positions, so every field is reset first; otherwise a null
        // entry or one with empty result text would keep the date, text, colour and icon of the
        // row bound before.
        holder.tv_date.setText("");
        holder.tv_engine_condition.setText("");
        holder.tv_engine_condition.setTextColor(holder.defaultConditionColors);
        holder.iv_results.setImageDrawable(holder.defaultResultsIcon);
        // Only entries with a non-empty result text are bound; other entries show the holder's
        // views reset to the layout defaults.
        if (list.get(i) != null && !StringUtils.isEmpty(list.get(i).strcheckresult)) {
            holder.tv_date.setText(TimeFormatUtil.formatMMddHHmm(list.get(i).nchecktime));
            holder.tv_engine_condition.setText(list.get(i).strcheckresult);
            // colour picks the text colour and icon. 0 and -1 share the normal colour with
            // different icons, 1 uses the emergency colour, and any other value keeps the layout defaults.
            if (list.get(i).colour == 0) {
                holder.tv_engine_condition.setTextColor(mContext.getResources().getColor(R.color.oil_detection_ing));
                holder.iv_results.setImageResource(R.drawable.physical_health);
            } else if (list.get(i).colour == -1) {
                holder.tv_engine_condition.setTextColor(mContext.getResources().getColor(R.color.oil_detection_ing));
                holder.iv_results.setImageResource(R.drawable.physical_unknow);
            } else if (list.get(i).colour == 1) {
                holder.tv_engine_condition.setTextColor(mContext.getResources().getColor(R.color.emergency_level));
                holder.iv_results.setImageResource(R.drawable.physical_serious_fault);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the row's views plus the text colours and icon the layout gives before any binding
     * changes them.
     */
    class Holder extends RecyclerView.ViewHolder {
        private TextView tv_date;
        private TextView tv_engine_condition;
        private ImageView iv_results;
        private ColorStateList defaultConditionColors;
        private Drawable defaultResultsIcon;

        public Holder(View itemView) {
            super(itemView);
            this.tv_date = itemView.findViewById(R.id.tv_date);
            this.tv_engine_condition = itemView.findViewById(R.id.tv_engine_condition);
            this.iv_results = itemView.findViewById(R.id.iv_results);
            // Read once, at construction, while the views still hold their layout values;
            // onBindViewHolder restores these for entries it does not colour.
            this.defaultConditionColors = tv_engine_condition.getTextColors();
            this.defaultResultsIcon = iv_results.getDrawable();
        }
    }
}
