/*
 * Lists mileage records whose points can be claimed, one row per MileageInfo, showing the trip's
 * start time and distance, the claimable points and a claim button. Pressing the button shows a
 * progress dialog through ActivityInterface and sends the record to
 * MileageManager.requestObtainIntegral; the listener then switches on the result code and state to
 * hide the dialog, change the button and show a toast. Outcomes that settle a record change its
 * status, and on success its credits, on the shared MileageInfo and store it with
 * MileageUtils.changeLocalMileageInfo. UI changes are posted to the button so they run on the main
 * thread whatever thread onComplete is called on.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.bean.MileageInfo;
import com.ellaza.android.obd.bean.ObtainResult;
import com.ellaza.android.obd.control.MileageManager;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.util.MileageUtils;
import com.ellaza.android.obd.util.TimeFormatUtil;
import com.ellaza.obd.R;

import java.util.ArrayList;

public class IntegralListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The caller's list itself, not a copy; the claim callback changes its elements in place.
     */
    private ArrayList<MileageInfo> availInfo;
    private ActivityInterface mAif;

    public IntegralListAdapter(Context context, ArrayList<MileageInfo> data, ActivityInterface aif) {
        mInflater = LayoutInflater.from(context);
        availInfo = data;
        mAif = aif;
    }

    @Override
    public int getCount() {
        // Same as availInfo.size(), which is 0 for an empty list; availInfo must not be null.
        return availInfo.size() > 0 ? availInfo.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return availInfo.size() > 0 ? availInfo.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View container = null;
        Holder holder;
        // A reused row carries its Holder in the tag; a freshly inflated one gets a Holder built
        // and tagged below.
        if (convertView != null) {
            container = convertView;
            holder = (Holder) container.getTag();
        } else {
            container = mInflater.inflate(R.layout.item_avail_integral, parent, false);
            holder = (Holder) container.getTag();
            if (holder == null) {
                holder = new Holder();
                holder.tv_mileage_time = (TextView) container.findViewById(R.id.tv_mileage_time);
                holder.tv_integral = (TextView) container.findViewById(R.id.tv_integral);
                holder.bt_getintegral = (Button) container.findViewById(R.id.bt_getintegral);
                // The button's layout text, background and enabled flag, captured once so each
                // rebinding can undo the claimed look that an earlier record left on a reused
                // button.
                holder.defaultText = holder.bt_getintegral.getText();
                holder.defaultBackground = holder.bt_getintegral.getBackground();
                holder.defaultEnabled = holder.bt_getintegral.isEnabled();
                container.setTag(holder);
            }
        }
        // Comparing formatYMD strings compares calendar days: a trip started today is shown with a
        // today prefix and only hour and minute, older trips with month, day, hour and minute.
        long currentTime = System.currentTimeMillis();
        String currentDate = TimeFormatUtil.formatYMD(currentTime);
        String startDate = TimeFormatUtil.formatYMD(availInfo.get(position).getStartTime());
        if (currentDate.equals(startDate)) {
            // The navigation distance is divided by 1000 for the kilometre label.
            holder.tv_mileage_time.setText("今天" + TimeFormatUtil.formatHHmm2(availInfo.get(position).getStartTime()) + "行驶了" + availInfo.get(position).getNaviDistance() / 1000 + "公里");
        } else {
            holder.tv_mileage_time.setText(TimeFormatUtil.formatMMddHHmm(availInfo.get(position).getStartTime()) + "行驶了" + availInfo.get(position).getNaviDistance() / 1000 + "公里");
        }
        // Credits are also divided by 1000 before display.
        holder.tv_integral.setText("可领积分" + availInfo.get(position).getCredits() / 1000);
        // Restore the layout look first, because a reused row may still show the disabled state
        // set after a claim on another record.
        holder.bt_getintegral.setText(holder.defaultText);
        holder.bt_getintegral.setBackgroundDrawable(holder.defaultBackground);
        holder.bt_getintegral.setEnabled(holder.defaultEnabled);
        // A new listener is set on every bind, replacing the one left from the record this view
        // showed before, so a click claims the record at this position.
        holder.bt_getintegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAif.showProgressDialog(R.string.getpoint, true);
                if (v instanceof Button) {
                    final Button button = (Button) v;
                    // The record at position is sent, and the same element is fetched again in
                    // onComplete and changed there.
                    MileageManager.requestObtainIntegral(availInfo.get(position), new MileageManager.ObtainListener() {
                        @Override
                        public void onComplete(final ObtainResult result) {
                            final MileageInfo mileageInfo = availInfo.get(position);
                            // result codes reported by the obtain request
                            switch (result.getResultCode()) {
                                case 287453970:
                                    int state = result.getState();
                                    // State 1 saves status 19092003 plus the credits from the
                                    // result and marks the button claimed; state 2 saves status
                                    // 19092002 and shows the daily-limit toast.
                                    switch (state) {
                                        case 1:
                                            mAif.hideProgressDialog();
                                            mileageInfo.setStatus(19092003);
                                            mileageInfo.setCredits(result.getTaskCredits());
                                            // Saved before the button update is posted, so storing
                                            // the status does not wait for the main thread.
                                            MileageUtils.getInstance().changeLocalMileageInfo(mileageInfo);
                                            button.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    button.setBackgroundResource(R.drawable.already_getpoing);
                                                    button.setText("已领取");
                                                    button.setEnabled(false);
                                                    // The success toast appears only when isToast()
                                                    // returns false.
                                                    if (!result.isToast()) {
                                                        Toast.makeText(OBDApplication.getInstance().getApplicationContext(), "领取成功", Toast.LENGTH_LONG).show();
                                                    }
                                                }

                                            });
                                            break;
                                        case 2:
                                            mAif.hideProgressDialog();
                                            button.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    button.setText("已到上限");
                                                    button.setBackgroundResource(R.drawable.already_getpoing);
                                                    button.setEnabled(false);
                                                    // In state 2 the status change and save happen
                                                    // inside the posted Runnable, on the main thread.
                                                    mileageInfo.setStatus(19092002);
                                                    MileageUtils.getInstance().changeLocalMileageInfo(mileageInfo);
                                                    Toast.makeText(OBDApplication.getInstance().getApplicationContext(), "已达当日领取上限", Toast.LENGTH_LONG).show();
                                                }

                                            });
                                            break;
                                    }
                                    break;
                                // This code and the next only hide the dialog and show a failure
                                // toast; the record and button stay as they were, so the user can
                                // press again.
                                case 287453975:
                                    button.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            mAif.hideProgressDialog();
                                            Toast.makeText(OBDApplication.getInstance().getApplicationContext(), "ERROR领取失败!", Toast.LENGTH_LONG).show();
                                        }

                                    });
                                    break;
                                case 287453971:
                                    button.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            mAif.hideProgressDialog();
                                            Toast.makeText(OBDApplication.getInstance().getApplicationContext(), "网络连接错误,请检查网络!", Toast.LENGTH_LONG).show();
                                        }

                                    });
                                    break;
                                // default sits before the last case but only catches codes that no
                                // case names; 287453977 still reaches its own branch below.
                                default:
                                    mAif.hideProgressDialog();
                                    button.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            mAif.hideProgressDialog();
                                            Toast.makeText(OBDApplication.getInstance().getApplicationContext(), "领取失败", Toast.LENGTH_LONG).show();
                                        }

                                    });
                                    break;
                                // Disables the button and saves status 19092003, the same status
                                // state 1 stores.
                                case 287453977:
                                    button.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            mAif.hideProgressDialog();
                                            button.setText("已领取");
                                            button.setBackgroundResource(R.drawable.already_getpoing);
                                            button.setEnabled(false);
                                            mileageInfo.setStatus(19092003);
                                            MileageUtils.getInstance().changeLocalMileageInfo(mileageInfo);
                                            Toast.makeText(OBDApplication.getInstance().getApplicationContext(), "已经领取过该积分", Toast.LENGTH_LONG).show();
                                        }

                                    });
                                    break;
                            }
                        }
                    });
                }
            }
        });
        return container;
    }

    private static class Holder {
        public TextView tv_mileage_time;
        public TextView tv_integral;
        public Button bt_getintegral;
        public CharSequence defaultText;
        public Drawable defaultBackground;
        public boolean defaultEnabled;
    }

}
