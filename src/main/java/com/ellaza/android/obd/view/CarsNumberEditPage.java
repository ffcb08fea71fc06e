/*
 * Edits a licence plate split into a one-character head and the remaining number. setFilterObj,
 * given a UserCar tag, fills both fields from its licensePlate. A grid of plate initials from
 * Manager sets the head when tapped and moves focus to the number field. Saving joins head and
 * number and hands them back through showPrevious as a String tag with flag 100; if either field
 * is empty, an alert is shown instead. datas is filled by the adapter's constructor and read by
 * onItemClick, and the constructor creates the adapter before any click can occur.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;

import java.util.ArrayList;

public class CarsNumberEditPage extends BasePage implements View.OnClickListener,AdapterView.OnItemClickListener {

    private EditText txt_edit_number;
    private EditText txt_edit_number_head;
    private UserCar newCar;
    /**
     * Initials as one-character strings, in the same order as the grid cells, so a clicked
     * position indexes straight into this array.
     */
    private String []datas;
    /**
     * Defaults to 13 until onAttachedToWindow records the page that actually opened this one.
     */
    private int previousPageIndex = 13;
    private GridView province_list;

    public CarsNumberEditPage(Context mContext, View parentView, ActivityInterface aif) {
        super(mContext, parentView,aif);
        txt_edit_number = (EditText)parentView.findViewById(R.id.txt_edit_number);
        txt_edit_number_head = (EditText)parentView.findViewById(R.id.txt_edit_number_head);
        parentView.findViewById(R.id.txt_save_number).setOnClickListener(this);
        province_list = (GridView)parentView.findViewById(R.id.province_list);
        // Creating the adapter also fills datas, which onItemClick depends on.
        province_list.setAdapter(new GridViewProvincesAdapter());
        province_list.setOnItemClickListener(this);
        View view = mAif.getTitleView(getMyViewPosition());
        view.findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow(int previousPageIndex,int flags) {
        super.onAttachedToWindow(previousPageIndex,flags);
        this.previousPageIndex = previousPageIndex;
    }

    @Override
    public int getMyViewPosition() {
        return 14;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            mAif.showPrevious(previousPageIndex,MAnimation.push_right_in, MAnimation.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setFilterObj(int eventId,FilterObj filterObj) {
        super.setFilterObj(eventId,filterObj);
        // instanceof rejects both a null tag and any other type, and in that case newCar and both
        // fields keep their previous values.
        if(filterObj!=null && filterObj.getTag() instanceof UserCar) {
            newCar = (UserCar)filterObj.getTag();
            // The length check keeps substring(0, 1) valid; e.g. "A12345" gives head "A" and
            // number "12345".
            if(newCar!=null && newCar.licensePlate!=null && newCar.licensePlate.length() >0) {
                txt_edit_number_head.setText(newCar.licensePlate.substring(0, 1));
                // A one-character plate leaves the number field empty, because substring(1, 1)
                // returns "".
                txt_edit_number.setText(newCar.licensePlate.substring(1, newCar.licensePlate.length()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.txt_save_number: //保存车牌号
                String head = txt_edit_number_head.getText().toString();
                String number = txt_edit_number.getText().toString();
                // Both parts must be non-empty; TextUtils.isEmpty does not trim, so a field
                // holding only spaces still passes.
                if(!TextUtils.isEmpty(head) && !TextUtils.isEmpty(number)) {
                        //保存数据
                        FilterObj filterObj = new FilterObj();
                        // The result goes back as flag 100 with the joined plate as a String tag,
                        // not as the UserCar received in setFilterObj.
                        filterObj.setFlag(100);
                        // e.g. head "A" and number "12345" are returned as "A12345".
                        filterObj.setTag(head + number);
                        mAif.showPrevious(previousPageIndex,filterObj, MAnimation.push_right_in, MAnimation.push_right_out);
                }else {
                        String p = mContext.getResources().getString(R.string.txt_str_info);
                        mAif.showAlert(p);
                }
                break;
            case R.id.iv_back:
                mAif.showPrevious(previousPageIndex,MAnimation.push_right_in, MAnimation.push_right_out);
                break;
            default:
                break;
        }
    }

    public class GridViewProvincesAdapter extends BaseAdapter {
        private ArrayList<String> mProvinces = new ArrayList<String>();
        public GridViewProvincesAdapter() {
            // Each char becomes one grid cell, and mProvinces and datas are filled in the same
            // loop, so they hold the same strings in the same order.
            char[] headNames =  Manager.getInstance().getCarPlateInitials();
            datas = new String[headNames.length];
            for(int i = 0; i < datas.length; i++) {
                datas[i] = String.valueOf(headNames[i]);
                mProvinces.add(datas[i]);
            }
        }

        @Override
        public int getCount() {
            return mProvinces.size();
        }

        @Override
        public String getItem(int position) {
            return mProvinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txtview = null;
            // Recycled cells are reused as they are, and only their text is replaced for the new
            // position.
            if(convertView==null)
            {
                txtview = getTextView();
            }else {
                txtview = (TextView)convertView;
            }
            txtview.setText(mProvinces.get(position));
            return txtview;
        }
    }

    TextView getTextView() {
        // Each cell fills its grid slot and shows one centred character in an opaque ARGB grey at
        // size 22, which setTextSize(float) reads as sp.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(22);
        textView.setTextColor(0xFF999CA1);
        return textView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Position comes from the adapter, whose order matches datas; focus then moves on so the
        // user can type the rest of the plate.
        txt_edit_number_head.setText(datas[position]);
        txt_edit_number.requestFocus();
    }
}
