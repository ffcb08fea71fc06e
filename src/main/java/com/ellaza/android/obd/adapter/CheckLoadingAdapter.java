/*
 * Shows a list of CheckLoadingInfo steps as rows, each with a state icon, a connecting line image
 * and a short name. The state code chooses the images: 1 and 2 use the disabled line, 3 and 4 use
 * the enabled line, and only state 2 starts the animation. One Animation, loaded in the
 * constructor, is shared by every row. setData swaps the list without refreshing, so the caller
 * must call notifyDataSetChanged afterwards.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.obd.bean.CheckLoadingInfo;
import com.ellaza.obd.R;

import java.util.ArrayList;

/**
 * 体检动画
 */
public class CheckLoadingAdapter extends BaseAdapter {
    private ArrayList<CheckLoadingInfo> mCheckLoading;
    private LayoutInflater              mInflater;
    private Animation operatingAnim;

    public CheckLoadingAdapter(Context context,
            ArrayList<CheckLoadingInfo> checkLoading) {
        mInflater = LayoutInflater.from(context);
        mCheckLoading = checkLoading;
        // The animation is loaded once and given a linear interpolator so it runs at a constant
        // rate. The same instance is started on whichever rows are in state 2.
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.check_tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    public void setData(ArrayList<CheckLoadingInfo> checkLoading) {
        // Replaces the reference only and does not notify observers.
        mCheckLoading = checkLoading;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not asked for positions while the list is
        // null.
        return mCheckLoading != null ? mCheckLoading.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mCheckLoading != null ? mCheckLoading.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_check, null);
            itemView = new ItemView();
            itemView.iv_1 = (ImageView)convertView.findViewById(R.id.iv1);
            itemView.iv_2 = (ImageView)convertView.findViewById(R.id.iv2);
            itemView.tv_brief = (TextView)convertView.findViewById(R.id.tv_brief);

            convertView.setTag(itemView);
        } else
            itemView = (ItemView)convertView.getTag();

        // getView reads the list without a null check, which relies on getCount returning 0 when
        // the list is null.
        final CheckLoadingInfo info = mCheckLoading.get(position);
        // Entries marked as the end hide the second image, which is the line.
        if(info.isEnd()){
            itemView.iv_2.setVisibility(View.GONE);
        } else {
            itemView.iv_2.setVisibility(View.VISIBLE);
        }
        itemView.tv_brief.setText(info.getBriefName());
        // States 1, 3 and 4 clear the animation so a recycled view that last showed a state-2 step
        // stops animating. A state outside 1 to 4 changes neither image.
        if (info.getState() == 3) {//完成
            itemView.iv_1.setBackgroundResource(R.drawable.bg_check_state_1);
            itemView.iv_2.setBackgroundResource(R.drawable.bg_check_line_enable);
            itemView.iv_1.clearAnimation();
        } else if (info.getState() == 1){//未进行
            itemView.iv_1.setBackgroundResource(R.drawable.bg_check_checking_normal);
            itemView.iv_2.setBackgroundResource(R.drawable.bg_check_line_disable);
            itemView.iv_1.clearAnimation();
        } else if (info.getState() == 4) {//合格
            itemView.iv_1.setBackgroundResource(R.drawable.bg_check_state_2);
            itemView.iv_2.setBackgroundResource(R.drawable.bg_check_line_enable);
            itemView.iv_1.clearAnimation();
        } else if (info.getState() == 2) { //进行中
            itemView.iv_1.setBackgroundResource(R.drawable.bg_check_state_3);
            itemView.iv_1.startAnimation(operatingAnim);
            itemView.iv_2.setBackgroundResource(R.drawable.bg_check_line_disable);
        }

        return convertView;
    }

    private class ItemView {
        ImageView iv_1, iv_2;
        TextView  tv_brief;
    }
}
