/*
 * Lists one city's fuel prices, one row per OilPricesBean, with a grade label, a price in yuan and
 * a check box marking the grade of the current oil setting. Besides drawing, getView reads the
 * current OilSetting from Manager and can save a new one, so binding rows changes shared state. If
 * the setting uses a custom price every box stays unchecked; otherwise the row whose number equals
 * the setting's label number is checked, its city price is saved as the current setting, and
 * isMatch records that such a row was seen.
 */
package com.ellaza.android.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellaza.android.obd.bean.OilsettingServer;
import com.ellaza.android.obd.util.DecFormatUtil;
import com.ellaza.obd.Manager;
import com.ellaza.obd.OilSetting;
import com.ellaza.obd.R;

import java.util.List;

public class GasoCostAdapter extends BaseAdapter {
    /**
     * Becomes true on the first matching row and is not reset anywhere in this class, so it stays
     * true for later bindings.
     */
    public boolean isMatch = false;
    private LayoutInflater mInflater;
    private List<OilsettingServer.OilPricesBean> mOilsettings;
    private final String cityId;
    private final String cityName;

    public GasoCostAdapter(Context context, List<OilsettingServer.OilPricesBean> data, String cityId, String cityName) {
        this.cityName = cityName;
        this.cityId = cityId;
        mInflater = LayoutInflater.from(context);
        mOilsettings = data;
    }

    @Override
    public int getCount() {
        return mOilsettings != null ? mOilsettings.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mOilsettings != null ? mOilsettings.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View container = null;
        Holder holder;
        if (convertView != null) {
            container = convertView;
            holder = (Holder) container.getTag();
        } else {
            container = mInflater.inflate(R.layout.item_gasocost, parent, false);
            holder = (Holder) container.getTag();
            if (holder == null) {
                holder = new Holder();
                holder.tv_gasotype = (TextView) container.findViewById(R.id.tv_gasotype);
                holder.tv_gasocost = (TextView) container.findViewById(R.id.tv_gasocost);
                holder.cb_type = (CheckBox) container.findViewById(R.id.cb_type);
                container.setTag(holder);
            }
        }
        // Loaded again on each row, so a row bound after a match sees the setting saved for that
        // match.
        OilSetting oilSetting = Manager.getInstance().loadCurrentOilSetting();


        boolean b = oilSetting.useCustomPrice;
        final OilsettingServer.OilPricesBean oilPricesBean = mOilsettings.get(position);
        if (b) {
            holder.cb_type.setChecked(false);
        } else {
            // getNumber and getPrice are strings parsed as ints, so a non-numeric value throws
            // NumberFormatException. Example: label number 92 and a row numbered "92" check that
            // row.
            if (oilSetting.typeLabelNumber == Integer.parseInt(oilPricesBean.getNumber())) {
                isMatch = true;
                holder.cb_type.setChecked(true);

                // The saved setting takes this city's price in cents and turns custom price off.
                OilSetting oilSetting1 = new OilSetting(cityId, cityName, oilPricesBean.getNumber(), Integer.parseInt(oilPricesBean.getNumber()), Integer.parseInt(oilPricesBean.getPrice()), false, 0);
                Manager.getInstance().setCurrentOilSetting(oilSetting1);
            } else {
                holder.cb_type.setChecked(false);
            }

            // Runs only when binding the last row with no match seen so far: the old grade and
            // price are kept but saved for this city as a custom price.
            if (!isMatch && position == mOilsettings.size() - 1) {
                OilSetting oilSetting2 = new OilSetting(cityId, cityName, oilSetting.typeName, oilSetting.typeLabelNumber, oilSetting.priceInCent, true, oilSetting.priceInCent);
                Manager.getInstance().setCurrentOilSetting(oilSetting2);
            }
        }

        // Numbers above 80 get the gasoline suffix and the rest the diesel one, e.g. "92" is
        // gasoline and "0" is diesel.
        if (Integer.parseInt(oilPricesBean.getNumber()) > 80) {
            holder.tv_gasotype.setText(oilPricesBean.getNumber() + "号汽油");
        } else {
            holder.tv_gasotype.setText(oilPricesBean.getNumber() + "号柴油");
        }
        // Prices are held in cents: "750" becomes 7.5, which format2dot2 formats before the yuan
        // sign is added.
        holder.tv_gasocost.setText(DecFormatUtil.format2dot2((Integer.valueOf(oilPricesBean.getPrice()) / 100f)) + "元");

        return container;
    }

    private static class Holder {
        public TextView tv_gasotype;
        public TextView tv_gasocost;
        public CheckBox cb_type;
    }

}
