/*
 * Lists the user's cars, one row per UserCar, with the plate number, a brand, model and generation
 * line, the current Bluetooth device and the brand icon. Car details come from Manager by the
 * car's generation id on every bind, and the icon is loaded through ImageLoader with the adapter's
 * context. The device line shows Manager's current device MAC on every row, not a value taken from
 * the car.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.obd.CarDetail;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.foundation.utils.ImageLoader;

import java.util.ArrayList;

public class MyCarListAdapter extends BaseAdapter {

    private LayoutInflater      mInflater;

    private ArrayList<UserCar>  mUserCars;
    //用于绑定bitmap时使用
    private Context mContext;

    public MyCarListAdapter( Context context, ArrayList<UserCar> list ) {
        mInflater = LayoutInflater.from( context );
        mUserCars = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mUserCars != null ? mUserCars.size() : 0;
    }

    @Override
    public Object getItem( int position ) {
        return mUserCars != null ? mUserCars.get( position ) : null;
    }

    @Override
    public long getItemId( int position ) {
        return 0;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        if ( convertView == null ) {
            // Inflated with no parent, so the root's layout_* attributes from the item layout are
            // not applied.
            convertView = mInflater.inflate( R.layout.item_list_mycar, null );
            ItemView view = new ItemView();
            view.iv_icon = (ImageView) convertView.findViewById( R.id.iv_icon );
            view.txt_car_number = (TextView) convertView.findViewById( R.id.txt_car_number );
            view.txt_car_info = (TextView) convertView.findViewById( R.id.txt_car_info );
            view.txt_car_generation_id = (TextView) convertView.findViewById( R.id.txt_car_generation_id );
            convertView.setTag( view );
        }

        // Set when the row was first inflated, so reused rows skip the findViewById lookups.
        ItemView view = (ItemView) convertView.getTag();

        UserCar car = mUserCars.get( position );
        if ( car != null ) {
            if(CompiledConfigs.IS_OVERSEAS_EDITION) {
                view.txt_car_number.setVisibility(View.GONE);
            }else {
                view.txt_car_number.setText( car.licensePlate );
            }

            // Visibility follows the text now in the view, so a car with an empty plate shows no
            // blank line.
            if(TextUtils.isEmpty(view.txt_car_number.getText())){
                view.txt_car_number.setVisibility(View.GONE);
            }else{
                view.txt_car_number.setVisibility(View.VISIBLE);
            }


            // cur is used without a null check, so a detail must exist for each car's generation
            // id.
            CarDetail cur = Manager.getInstance().getCarDetailByCarInfo( car.carGenerationId );
            // Fields are joined with " · ": brand "A", model "B" and generation "C" give "A · B ·
            // C".
            view.txt_car_info.setText( cur.firstBrand + " · " + cur.carModel + " · " + cur.generation );
            String str = mContext.getResources().getString(R.string.txt_str_bluetooth_devices);
            // The label string is followed directly by the MAC, with no separator added here.
            view.txt_car_generation_id.setText( str + Manager.getInstance().getCurrentDeviceMac());
            ImageLoader.showImage(getContext(), view.iv_icon, cur.brandIcon);
        }
        return convertView;
    }

    public Context getContext() {
        return mContext;
    }

    private class ItemView {

        ImageView   iv_icon;
        TextView    txt_car_number;
        TextView    txt_car_info;
        TextView    txt_car_generation_id;
    }

}
