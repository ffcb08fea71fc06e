/*
 * Lists vehicle check history entries received through a FilterObj with flag 67; tapping a row
 * flips its open state and redraws the list. The title link opens the query-history page. The
 * recheck button jumps back to the vehicle checkup page and sets a "reCheck" boolean in a
 * SharedPreferences file of the same name. Every key press, Back included, is swallowed, and the
 * back icon is hidden.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.adapter.CheckHistoryListAdapter;
import com.ellaza.android.obd.bean.CheckHistoryInfo;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.R;

import java.util.ArrayList;

public class CheckClearHistoryPage extends BasePage implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lv_check_clear;
	private CheckHistoryListAdapter checkHistoryListAdapter;
	private int mFromViewFlag;

	private ArrayList<CheckHistoryInfo> infos;

	private Context mContext;
	private SharedPreferences sp;

	public CheckClearHistoryPage(Context context, View rootview,
			ActivityInterface base) {
		super(context, rootview, base);
		setTitleViewOnClickListener(R.id.tv_check_history2, this);
		// The back icon is hidden.
		getTitleChildView(R.id.iv_back).setVisibility(View.GONE);
		initView(context, rootview);
	}

	private void initView(Context context, View view) {
		mContext = context;

		lv_check_clear = (ListView) view.findViewById(R.id.lv_check_clear);

		view.findViewById(R.id.bt_recheck).setOnClickListener(this);

	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CHECK_HISTORY;
	}

	@Override
	public void setFilterObj(int from, FilterObj filter) {
		super.setFilterObj(from, filter);
		if (filter != null) {
			int value = filter.getFlag();
			switch (value) {
			case 67:
				infos = (ArrayList<CheckHistoryInfo>) filter.getTag();
				System.out.println();
				checkHistoryListAdapter = new CheckHistoryListAdapter(mContext,
						infos);
				lv_check_clear.setAdapter(checkHistoryListAdapter);
				lv_check_clear.setOnItemClickListener(this);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.tv_check_history2:
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_CHECK_QUERY_HISTORY,
					Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.iv_back:
			goBack();
			break;
		case R.id.bt_recheck:
			getActivityInterface().showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_VEHICLE_CHECKUP,
					MAnimation.push_right_in, MAnimation.push_right_out);
            setReCheck();
			break;
		}
	}

	private void setReCheck() {
		// The flag goes into a private preferences file named "reCheck" under the key "reCheck";
		// commit writes it synchronously.
		sp = mContext.getSharedPreferences("reCheck",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("reCheck", true);
        edit.commit();
	}


    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Flips the tapped entry's open state; notifyDataSetChanged then redraws the rows.
		if (infos.get(position).isOpen()) {
			infos.get(position).setmIsOpen(false);
		} else {
			infos.get(position).setmIsOpen(true);
		}
		checkHistoryListAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截所有按键，包括返回键
		return true;
	}

	@Override
	public void onAttachedToWindow(int fromViewFlag, int backViewFlag) {
		// Only the origin page is recorded and the base class is not called; goBack returns to
		// this page.
		this.mFromViewFlag = fromViewFlag;
	}

	private void goBack() {
		showPrevious(mFromViewFlag, null, MAnimation.push_right_in, MAnimation.push_right_out);

	}

}
