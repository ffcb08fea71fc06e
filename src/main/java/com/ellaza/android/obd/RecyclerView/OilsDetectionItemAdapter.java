/*
 * Shows a fixed five-row checklist of detection steps and styles each row by comparing its
 * position with the current step number. The owner sets the step with setNtaskstep, and
 * onBindViewHolder then picks one of three looks per row. Each Holder remembers its layout's
 * original drawables, colours and visibilities so that rows not yet reached can be put back as
 * they were. Setting the step does not itself trigger a rebind.
 */
package com.ellaza.android.obd.RecyclerView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.obd.R;

public class OilsDetectionItemAdapter extends RecyclerView.Adapter {
    /**
     * Row labels in display order; their count fixes getItemCount at five.
     */
    private final String[] item = {"正在进行数据采集","筛选符合要求的数据样本","根据数据样本进行计算","正在分析油品数据","正在生成数据报告"};
    private Context mContext;
    /**
     * One-based number of the step in progress: 0 leaves every row in its default look, and any
     * value above 5 marks all five rows finished.
     */
    private int ntaskstep;

    public OilsDetectionItemAdapter(Context context){
        super();
        this.mContext = context;
    }

    public void setNtaskstep(int ntaskstep)
    {
        this.ntaskstep = ntaskstep;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing a new RelativeLayout as root makes View.inflate attach the row to it and return
        // that wrapper, so the wrapper becomes the item view that Holder searches.
        return new Holder(View.inflate(mContext,R.layout.item_recycler_detection_item,new RelativeLayout(mContext)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Holder myHolder = (Holder) holder;
        myHolder.tv_detection_item.setText(item[position]);

        // Example with ntaskstep 3: row 2 shows the spinner, rows 0 and 1 show the finished icon,
        // and rows 3 and 4 fall to the default branch.
        if(ntaskstep - 1 == position)
        {
            myHolder.pb_loading.setVisibility(View.VISIBLE);
            myHolder.iv_finish.setVisibility(View.GONE);
            myHolder.iv_detection_circle.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checked));
            myHolder.tv_detection_item.setTextColor(mContext.getResources().getColor(R.color.oil_detection_finish));
        }
        else if(ntaskstep -1 > position)
        {
            myHolder.pb_loading.setVisibility(View.GONE);
            myHolder.iv_finish.setVisibility(View.VISIBLE);
            myHolder.iv_detection_circle.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checked));
            myHolder.iv_finish.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_finished));
            myHolder.tv_detection_item.setTextColor(mContext.getResources().getColor(R.color.oil_detection_finish));
        }
        else
        {
            // A recycled holder may still show a spinner or check from an earlier bind, so each
            // property the two branches above change is restored from the values captured when the
            // holder was built.
            myHolder.pb_loading.setVisibility(myHolder.defaultLoadingVisibility);
            myHolder.iv_finish.setVisibility(myHolder.defaultFinishVisibility);
            myHolder.iv_finish.setImageDrawable(myHolder.defaultFinish);
            myHolder.iv_detection_circle.setImageDrawable(myHolder.defaultCircle);
            myHolder.tv_detection_item.setTextColor(myHolder.defaultTextColors);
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
        private final Drawable defaultCircle;
        private final Drawable defaultFinish;
        private final ColorStateList defaultTextColors;
        private final int defaultLoadingVisibility;
        private final int defaultFinishVisibility;
        public Holder (View itemView){
            super(itemView);
            tv_detection_item = (TextView) itemView.findViewById(R.id.tv_detection_item);
            iv_detection_circle = (ImageView) itemView.findViewById(R.id.iv_detection_circle);
            iv_finish = (ImageView) itemView.findViewById(R.id.iv_finish);
            pb_loading = (ProgressBar) itemView.findViewById(R.id.pb_loading);
            // Read right after lookup and before any bind changes them, so these hold the layout's
            // own initial state.
            defaultCircle = iv_detection_circle.getDrawable();
            defaultFinish = iv_finish.getDrawable();
            defaultTextColors = tv_detection_item.getTextColors();
            defaultLoadingVisibility = pb_loading.getVisibility();
            defaultFinishVisibility = iv_finish.getVisibility();
        }
    }
}
