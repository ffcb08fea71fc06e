/*
 * A RecyclerView adapter that shows five fixed detection-stage labels and marks progress through
 * them with ntaskstep. ntaskstep counts from 1: the stage at index ntaskstep-1 shows a loading
 * bar, earlier stages show a finished icon and later stages show a waiting icon. For example,
 * ntaskstep = 3 makes index 2 loading, indexes 0 and 1 finished, and indexes 3 and 4 waiting.
 * setNtaskstep does not notify, so the caller must refresh the list.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.obd.R;

public class EngineCheckAdapter extends RecyclerView.Adapter {

    private Context mContext;

    /**
     * The default of 0 puts every stage in the waiting branch, because no index is below -1.
     */
    private int ntaskstep;

    /**
     * These labels fix both the order of the stages and the item count.
     */
    private String[] item={"正在进行数据采集","筛选符合要求的数据样本","根据数据样本进行计算","正在分析采集数据","正在生成数据报告"};

    public EngineCheckAdapter(Context context){
        this.mContext=context;
    }

    public void setNtaskstep(int ntaskstep){
        // Only stores the value, so rows already on screen change only after the caller notifies
        // the adapter.
        this.ntaskstep=ntaskstep;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because a non-null root is passed, View.inflate attaches the layout to the new
        // RelativeLayout and returns it, so the holder's itemView is that wrapper. findViewById
        // still reaches the inflated children through it.
        return  new Holder(View.inflate(mContext, R.layout.item_recycler_detection_item,new RelativeLayout(mContext)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder viewHolder=(Holder)holder;
        viewHolder.tv_detection_item.setText(item[position]);

        // This is the current stage: its progress bar is shown in place of the finish icon.
        if(ntaskstep-1==position){
            viewHolder.pb_loading.setVisibility(View.VISIBLE);
            viewHolder.iv_finish.setVisibility(View.GONE);
            viewHolder.iv_detection_circle.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checked));
            viewHolder.tv_detection_item.setTextColor(mContext.getResources().getColor(R.color.oil_detection_finish));
        }else if(ntaskstep-1>position){
            viewHolder.pb_loading.setVisibility(View.GONE);
            viewHolder.iv_finish.setVisibility(View.VISIBLE);
            viewHolder.iv_detection_circle.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checked));
            viewHolder.iv_finish.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_finished));
        }else {
            viewHolder.pb_loading.setVisibility(View.GONE);
            viewHolder.iv_finish.setVisibility(View.VISIBLE);
            viewHolder.iv_detection_circle.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_unchecked));
            viewHolder.iv_finish.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_waiting));
            viewHolder.tv_detection_item.setTextColor(mContext.getResources().getColor(R.color.oil_detection_finish));
        }
    }

    @Override
    public int getItemCount() {
        return item.length;
    }

    class Holder extends RecyclerView.ViewHolder{

        private final TextView tv_detection_item;
        private final ImageView iv_detection_circle;
        private final ImageView iv_finish;
        private final ProgressBar pb_loading;

        /**
         * The four child views are looked up once per holder and reused on every bind.
         */
        public Holder(View itemView) {
            super(itemView);
            tv_detection_item=(TextView)itemView.findViewById(R.id.tv_detection_item);
            iv_detection_circle=(ImageView) itemView.findViewById(R.id.iv_detection_circle);
            iv_finish=(ImageView)itemView.findViewById(R.id.iv_finish);
            pb_loading=(ProgressBar)itemView.findViewById(R.id.pb_loading);
        }
    }
}
