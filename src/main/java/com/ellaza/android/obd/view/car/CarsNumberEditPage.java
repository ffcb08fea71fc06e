/*
 * Edits a licence plate split into a one-character prefix field and a field for the remaining
 * characters. A grid of prefix characters from Manager.getCarPlateInitials fills the prefix field
 * when tapped and moves focus to the rest. setFilterObj prefills both fields from a UserCar passed
 * as the tag of a FilterObj. Saving requires both parts to be non-empty and returns their joined
 * text to the previous page as a FilterObj with flag 100. The back button and back key return
 * without a FilterObj.
 */
package com.ellaza.android.obd.view.car;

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
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCar;

import java.util.ArrayList;

/**
 * 车牌号编辑界面.
 */
public class CarsNumberEditPage extends BasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/** 获取预加载页面用的标记记录 */
	private int previousPageIndex = 13;
	private EditText txt_edit_number;
	/**
	 * Holds only the first character of the plate when prefilled, or the character tapped in the
	 * grid.
	 */
	private EditText txt_edit_number_head;

	/**
	 * Read only to prefill the fields; the page never writes the edited plate back into it.
	 */
	private UserCar newCar;

	public CarsNumberEditPage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
		txt_edit_number = (EditText) rootview
				.findViewById(R.id.txt_edit_number);
		txt_edit_number_head = (EditText) rootview
				.findViewById(R.id.txt_edit_number_head);
		rootview.findViewById(R.id.txt_save_number).setOnClickListener(this);
		province_list = (GridView) rootview.findViewById(R.id.province_list);
		GridViewProvincesAdapter gridViewProvinc = new GridViewProvincesAdapter();
		province_list.setAdapter(gridViewProvinc);
		province_list.setOnItemClickListener(this);
		setTitleViewOnClickListener(R.id.iv_back, this);
	}

	@Override
	public void onAttachedToWindow(int flag, int position) {
		super.onAttachedToWindow(flag, position);
		// The opening page's flag replaces the default 13 and is where both back paths and the
		// save return to.
		previousPageIndex = flag;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_CARS_NUMBER_EDIT;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showPrevious(previousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void setFilterObj(int code, FilterObj filterObj) {
		super.setFilterObj(code, filterObj);
		// The instanceof test also rejects a null tag, so any other tag leaves the fields
		// unchanged.
		if (filterObj != null && filterObj.getTag() instanceof UserCar) {
			newCar = (UserCar) filterObj.getTag();
			// The length check keeps substring(0, 1) in range; for example "A12345" puts "A" in
			// the prefix field and "12345" in the rest, and a one-character plate leaves the rest
			// empty.
			if (newCar != null && newCar.licensePlate != null
					&& newCar.licensePlate.length() > 0) {
				txt_edit_number_head
						.setText(newCar.licensePlate.substring(0, 1));
				txt_edit_number.setText(newCar.licensePlate.substring(1,
						newCar.licensePlate.length()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			showPrevious(previousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);

			break;
		case R.id.txt_save_number:
			String carh = txt_edit_number_head.getText().toString();
			String cart = txt_edit_number.getText().toString();

			// If either part is empty, the page shows the txt_str_info message and stays open.
			if (TextUtils.isEmpty(carh) || TextUtils.isEmpty(cart)) {
				String str = getContext().getResources().getString(
						R.string.txt_str_info);
				showAlert(str);
				break;
			}

			FilterObj filterObj = new FilterObj();
			filterObj.setFlag(100);
			// The parts are joined with no length or format check; for example "A" and "12345"
			// return "A12345".
			filterObj.setTag(carh + cart);
			showPrevious(previousPageIndex, filterObj,
					MAnimation.push_right_in, MAnimation.push_right_out);

			break;

		default:
			break;
		}
	}

	/**
	 * Filled by the adapter's constructor and indexed by grid position in onItemClick, so it must
	 * stay in the same order as the adapter's list.
	 */
	private String[] datas; // 车牌省份简称数组
	private GridView province_list;

	public class GridViewProvincesAdapter extends BaseAdapter {

		/**
		 * Filled in the same loop as datas, so a grid position gives the same text from either.
		 */
		private ArrayList<String> mProvinces = new ArrayList<String>();;

		public GridViewProvincesAdapter() {
			// 初始配置
			char[] c = Manager.getInstance().getCarPlateInitials();
			// One string per initial character; an empty initials array gives an empty grid.
			datas = new String[c.length];

			for (int i = 0; i < datas.length; i++) {
				datas[i] = String.valueOf(c[i]);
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
			TextView txt;
			// A recycled view can be cast to TextView because getView only ever returns views
			// built by getTextView.
			if (convertView == null) {
				txt = getTextView();
			} else {
				txt = (TextView) convertView;
			}
			txt.setText(mProvinces.get(position));
			return txt;
		}
	}

	/**
	 * Builds a grid cell that fills its slot, with centred size-22 text in a fixed opaque colour.
	 */
	TextView getTextView() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		TextView txtView = new TextView(getContext());
		txtView.setLayoutParams(lp);
		txtView.setGravity(Gravity.CENTER);
		txtView.setTextSize(22);
		txtView.setTextColor(0xff999ca1);
		return txtView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// datas[position] matches the tapped cell's text because both datas and the adapter's list
		// were filled in the same order.
		txt_edit_number_head.setText(datas[position]);
		txt_edit_number.requestFocus();
	}
}
