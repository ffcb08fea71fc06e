/*
 * Lists the special tests from a string array and opens the matching test page when a row is
 * tapped. The back arrow and the back key both leave through goBack.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.R;

/**
 * 特殊检测列表：列出专项检测，点一项打开对应的检测页面。
 */
public class SpecialTestPage extends BasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView mListView;

	public SpecialTestPage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		setTitleViewOnClickListener(R.id.iv_back, this);
		mListView = (ListView) rootview.findViewById(R.id.lv);
		// 行来自 R.array.special_test_list，顺序与 onItemClick 的位置一致
		mListView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_user_center_list, R.id.tv_name,
				context.getResources().getStringArray(R.array.special_test_list)));
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_SPECIAL_TEST_LIST;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		// Unlike the settings pages, this passes its own view position rather than a stored page
		// index.
		showPrevious(getMyViewPosition(), null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only row 0 is wired; a tap on any other row of special_test_list does nothing.
		switch (position) {
		case 0:
			// 发动机燃烧状况检测，返回时回到本页
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_ENGINE_TEST, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		default:
			break;
		}
	}
}
