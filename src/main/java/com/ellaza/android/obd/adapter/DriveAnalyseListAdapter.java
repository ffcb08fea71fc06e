/*
 * Shows one row per SingleTripInfo with the trip's score, start time, cost, distance, average fuel
 * use, counts of hard acceleration and braking, and its start and end places. The array is kept as
 * given, and a null array yields zero rows. When the overseas edition flag is set, the fuel cost
 * block is hidden once when the row is inflated. An empty location or the text "null", in any
 * case, is shown as a default place name through a format string resource.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.util.DecFormatUtil;
import com.ellaza.android.obd.util.TimeFormatUtil;
import com.ellaza.obd.R;
import com.ellaza.obd.SingleTripInfo;

import java.text.MessageFormat;

/**
 * 驾驶行程详细列表
 */
public class DriveAnalyseListAdapter extends BaseAdapter {
    private SingleTripInfo[] mDriveInfos;
    private LayoutInflater   mInflater;
    /**
     * Placeholder place name used when a trip's start or end location is empty or the text "null".
     */
    private static final String defaultLocation = "未知" ;
    private Context context ;
    public DriveAnalyseListAdapter(Context context,
            SingleTripInfo[] driveInfos) {
        this.context = context ;
        mInflater = LayoutInflater.from(context);
        mDriveInfos = driveInfos;
    }

    @Override
    public int getCount() {
        return mDriveInfos != null ? mDriveInfos.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDriveInfos != null ? mDriveInfos[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView;
        // The trip is read before any null check on the array, which relies on getCount returning
        // 0 when the array is null.
        SingleTripInfo mSingleTripInfo = mDriveInfos[position];
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_drive_analyse, null);
            itemView = new ItemView();
            itemView.tv_score = (TextView)convertView.findViewById(R.id.tv_score);
            itemView.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
            itemView.tv_fuelCost = (TextView)convertView.findViewById(R.id.tv_fuelCost);
            itemView.tv_distance = (TextView)convertView.findViewById(R.id.tv_distance);
            itemView.tv_average_fuel = (TextView)convertView.findViewById(R.id.tv_average_fuel);//平均油耗
            itemView.tv_acceleration = (TextView)convertView.findViewById(R.id.tv_acceleration);//急加速次数
            itemView.tv_brakes = (TextView)convertView.findViewById(R.id.tv_brakes);//急刹车次数
            itemView.tv_start = (TextView)convertView.findViewById(R.id.tv_start);//开始
            itemView.tv_end = (TextView)convertView.findViewById(R.id.tv_end);//结束

            // The block is hidden only when the row is inflated. Recycled rows were inflated under
            // the same flag, so they keep it hidden.
            if(CompiledConfigs.IS_OVERSEAS_EDITION){//海外版不显示花费油费
                convertView.findViewById(R.id.ll_fuelCost).setVisibility(View.GONE);
            }

            convertView.setTag(itemView);
        } else{
            itemView = (ItemView)convertView.getTag();
        }

        // Rebinding every field on each call keeps recycled rows from showing an earlier trip's
        // values.
        itemView.tv_score.setText(Integer.toString(mSingleTripInfo.tripScore));//每段行程的分数

        itemView.tv_time.setText(TimeFormatUtil.formatMMddHHmm(mSingleTripInfo.startTime));//每段行程的开始时间
        itemView.tv_fuelCost.setText(DecFormatUtil.format2dot1(mSingleTripInfo.driveCost));//每段行程的花费
        // The length is scaled by 1/1000 before formatting; for example, 12345 becomes 12.345,
        // which is then passed to format2dot2.
        itemView.tv_distance.setText(DecFormatUtil.format2dot2(mSingleTripInfo.tripLength / 1000f));//每段行程的总里程

        // The resource string is used as a MessageFormat pattern, with the place as argument 0.
        // "null", "NULL" and an empty string all fall back to the default name.
        itemView.tv_start.setText(TextUtils.isEmpty(mSingleTripInfo.startLocation) || "null".equalsIgnoreCase(mSingleTripInfo.startLocation) ? MessageFormat.format(context.getResources().getString(R.string.item_list_drive_analyse_start),defaultLocation): MessageFormat.format(context.getResources().getString(R.string.item_list_drive_analyse_start),mSingleTripInfo.startLocation));//每段行程的开始地点
        itemView.tv_end.setText(TextUtils.isEmpty(mSingleTripInfo.endLocation) || "null".equalsIgnoreCase(mSingleTripInfo.endLocation) ? MessageFormat.format(context.getResources().getString(R.string.item_list_drive_analyse_end),defaultLocation): MessageFormat.format(context.getResources().getString(R.string.item_list_drive_analyse_end),mSingleTripInfo.endLocation));//每段行程的结束地点

        // Average fuel is shown only for trips longer than 500 in tripLength units. At exactly
        // 500, or at 480, it shows "--".
        if(mSingleTripInfo.tripLength > 500){
            itemView.tv_average_fuel.setText(DecFormatUtil.format2dot2(mSingleTripInfo.averageGasConsumption));//每段行程平均油耗
        }else{
            itemView.tv_average_fuel.setText("--");//每段行程平均油耗
        }
        itemView.tv_acceleration.setText(Integer.toString(mSingleTripInfo.timesOfQuickSpeedup));//每段行程急加速次数

        itemView.tv_brakes.setText(Integer.toString(mSingleTripInfo.timesOfQuickSpeedDown));//每段行程急刹车次数

        return convertView;
    }

    private class ItemView{
        TextView tv_score, tv_time, tv_distance, tv_average_fuel, tv_acceleration,  tv_brakes,tv_start,tv_end;
        TextView tv_fuelCost ;
    }
}
