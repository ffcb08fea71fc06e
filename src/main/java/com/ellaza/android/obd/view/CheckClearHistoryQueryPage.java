/*
 * Loads every stored fault-code clear record from the obd_error_table SQLite table into a list of
 * CheckHistoryInfo, in reverse of the query order, and shows them in a ListView whose rows toggle
 * open or closed when tapped. A FilterObj with flag 67 replaces that list wholesale with the
 * ArrayList in its tag, and a new adapter is built around it. The flag given on attach is kept so
 * back navigation returns to that page.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.ellaza.android.obd.util.DatabaseHelper;
import com.ellaza.obd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CheckClearHistoryQueryPage extends BasePage implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ListView lv_check_clear;
	private CheckHistoryListAdapter checkHistoryListAdapter;
	private DatabaseHelper mOpenHelper;
	private SQLiteDatabase db;
	/**
	 * The adapter and onItemClick must share this one list, because click positions index into it
	 * directly.
	 */
	private ArrayList<CheckHistoryInfo> infos = new ArrayList<CheckHistoryInfo>();
	private int mFromViewFlag;
	private Context mContext;
	
	public CheckClearHistoryQueryPage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
		setTitleViewOnClickListener(R.id.iv_back, this);
		initView(context,rootview);
	}

	private void initView(Context context, View view) {
		mContext = context;
		lv_check_clear =(ListView) view.findViewById(R.id.lv_check_clear);
		mOpenHelper = new DatabaseHelper(context);
	    // The handle stays open in db for the life of the page and is only read here.
	    db = mOpenHelper.getWritableDatabase();
	    // With no selection or order, all rows come back in whatever order SQLite returns them.
	    Cursor cursor =db.query("obd_error_table", new String[]{"key_time","error_code"}, null, null, null, null, null);
	    while (cursor.moveToNext()) {
			CheckHistoryInfo info = new CheckHistoryInfo();
			String key_time=cursor.getString(cursor.getColumnIndex("key_time"));
			info.setTime(key_time);
			// Stored fault codes are joined with '@'
			String [] codes =cursor.getString(cursor.getColumnIndex("error_code")).split("@");
			// Arrays.asList gives a fixed-size list backed by the array, so a stored "a@b" becomes
			// [a, b]; an empty stored string still gives one empty element.
			List<String> list =Arrays.asList(codes);
			info.setList(list);
			infos.add(info);
			
		}
	    cursor.close();
	    // Reversing after the loop puts the last row read at the top of the list.
	    Collections.reverse(infos);
	    checkHistoryListAdapter = new CheckHistoryListAdapter(mContext, infos);
		lv_check_clear.setAdapter(checkHistoryListAdapter);
		lv_check_clear.setOnItemClickListener(this);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CHECK_QUERY_HISTORY;
	}

	@Override
	public void setFilterObj(int flag, FilterObj filterObj) {
		super.setFilterObj(flag, filterObj);
		// A null filter keeps the list loaded from the database.
		if (filterObj!=null) {
			int value =filterObj.getFlag();
			switch (value) {
			case 67:
				// The unchecked cast needs the tag to be an ArrayList of CheckHistoryInfo, or a
				// ClassCastException is thrown; later item clicks then index this new list.
				infos = (ArrayList<CheckHistoryInfo>) filterObj.getTag();
		        System.out.println();
				// A fresh adapter is needed because the old one still holds the previous list.
				checkHistoryListAdapter = new CheckHistoryListAdapter(mContext, infos);
				lv_check_clear.setAdapter(checkHistoryListAdapter);
				lv_check_clear.setOnItemClickListener(this);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.iv_back:
			goBack();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View item, int position, long id) {
		// Toggles the row's open flag, then notifyDataSetChanged redraws so the adapter shows the
		// new state.
		if (infos.get(position).isOpen()) {
			infos.get(position).setmIsOpen(false);	
		}else {	
			infos.get(position).setmIsOpen(true);	
		}
		checkHistoryListAdapter.notifyDataSetChanged();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// The back key leaves the page and is consumed.
		goBack();
		return true;
	}

	@Override
	public void onAttachedToWindow(int flag, int flag2) {
		// Recorded so that goBack returns to the page this one was opened from.
		mFromViewFlag = flag;
	}

	private void goBack() {
		showPrevious(mFromViewFlag, null, MAnimation.push_right_in, MAnimation.push_right_out);
	}
}
