/*
 * Feeds a list view that shows either municipality entries alone or municipalities followed by
 * provinces, depending on the ShowType mode. In province mode, positions below the municipality
 * count map into the municipality list, and the remaining positions map into the province list at
 * position minus that count. getCount, getItem and getView all apply this same split. setMode and
 * the two list setters only store the new value and do not refresh the list themselves.
 */
package com.ellaza.android.obd.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.bean.CityAuthorityBean;
import com.ellaza.android.obd.bean.ProvinceAuthorityBean;
import com.ellaza.obd.R;

import java.util.ArrayList;
import java.util.List;

public class ProvinceViolationAdapter extends BaseAdapter {

	/**
	 * Selects whether rows come from municipalities only or from municipalities then provinces.
	 */
	public static enum ShowType {
		province, city
	}


	private List<CityAuthorityBean> municipalityList;
	private List<ProvinceAuthorityBean> provinceList;
	
	private ShowType mode;
	public ShowType getMode() {
		return mode;
	}

	public void setMode(ShowType mode) {
		this.mode = mode;
	}

	public ProvinceViolationAdapter(ArrayList<CityAuthorityBean> municipalityList,
			ArrayList<ProvinceAuthorityBean> provinceList) {
		
		this.municipalityList = municipalityList;
		this.provinceList = provinceList;
	}

	public void setProvinceList(ArrayList<ProvinceAuthorityBean> provinceList) {
		this.provinceList = provinceList;
	}
	public void setMunicipalityList(ArrayList<CityAuthorityBean> municipalityList) {
		this.municipalityList = municipalityList;
	}


	@Override
	public int getCount() {
		if (mode == ShowType.province) {
			// For example, 4 municipalities and 30 provinces give 34 rows in province mode.
			return provinceList.size()+municipalityList.size();
		}else {
			return municipalityList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (mode == ShowType.province) {
			// With 4 municipalities, position 3 returns the last municipality and position 4
			// returns province 0.
			if (position<municipalityList.size()) {
				return municipalityList.get(position);
			}else {
				// provinces follow the municipalities in the list
				return provinceList.get(position-municipalityList.size());
			}
		}else {
			return municipalityList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		Holder holder = null;
		getCount();
		if (convertView == null) {
			holder = new Holder();
			// Rows are inflated from the application-wide context with no parent, so this adapter
			// needs no Context of its own.
			itemView = View.inflate(OBDApplication.getInstance()
					.getApplicationContext(), R.layout.item_violation_city, null);
			holder.tv = (TextView) itemView
					.findViewById(R.id.tv_item_violation_city);
			holder.iv = (ImageView) itemView.findViewById(R.id.iv_item_violation);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (Holder) itemView.getTag();
		}
		// Only province rows show the image view; every branch sets visibility so a recycled row
		// never keeps the previous row's state.
		if(mode == ShowType.city){
			holder.tv.setText(municipalityList.get(position).getCityName());
			holder.iv.setVisibility(View.GONE);
		}else {
			if (position <municipalityList.size()) {
				holder.tv.setText(municipalityList.get(position).getCityName());
				holder.iv.setVisibility(View.GONE);
			}else {
				holder.tv.setText(provinceList.get(position-municipalityList.size()).getProvince());
				holder.iv.setVisibility(View.VISIBLE);
			}
		}
		return itemView;
	}

	/**
	 * Row views cached in the row's tag so recycled rows skip the id lookups.
	 */
	class Holder {
		TextView tv;
		ImageView iv;
	}
}
