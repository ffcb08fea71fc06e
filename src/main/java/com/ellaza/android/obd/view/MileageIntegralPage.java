/*
 * Lists the points the user can claim now, loaded once at construction from MileageUtils and
 * sorted. If nothing is available, an empty-state image and text are shown instead of the list.
 * The back icon and back key both return to a fixed previous page, and the title's right view
 * opens the explanation page.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.adapter.IntegralListAdapter;
import com.ellaza.android.obd.bean.MileageInfo;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.MileageUtils;
import com.ellaza.obd.R;

import java.util.ArrayList;

public class MileageIntegralPage extends BasePage implements View.OnClickListener {

	private View mView;
	private TextView tv_not_integra;
	protected ActivityInterface mAif;

	private ImageView iv_not_integral;

	private ListView mListView;
	private IntegralListAdapter mAdapter;
	private Context mContext;
	private ArrayList<MileageInfo> availInfo = new ArrayList<MileageInfo>();

	/**
	 * Not reassigned in this class, so back always returns to position 70.
	 */
	private int previousPageIndex = 70;

	public MileageIntegralPage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
		mView = rootview;
		mAif = aif;
		mContext = context;
		// initView must run first, because initData uses mListView and the empty-state views it
		// looks up.
		initView();
		initData();
	}

	private void initData() { 
		
		// Loaded only here, so the list is not refreshed while this page instance stays alive.
		availInfo = MileageUtils.getInstance().sort(
				MileageUtils.getInstance().getAvailMileageInfo());

		// Any record shows the list with an adapter; zero records show the empty state and no
		// adapter is set.
		if (availInfo.size() > 0) {
			isNotIntegral(true);
			// The adapter also receives mAif, which lets list rows call back into the page host.
			mAdapter = new IntegralListAdapter(mContext, availInfo, mAif);
			mListView.setAdapter(mAdapter);
		} else {
			isNotIntegral(false);
		}
	}

	private void initView() {
		setTitleViewOnClickListener(R.id.iv_back, this);
		setTitleViewOnClickListener(R.id.tv_title_right, this);
		mListView = (ListView) mView.findViewById(R.id.lv_mileage);

		iv_not_integral = (ImageView) mView.findViewById(R.id.iv_not_integral);
		tv_not_integra = (TextView) mView.findViewById(R.id.tv_not_integra);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.tv_title_right:// 积分说明
			mAif.showPage(getMyViewPosition(),
					Configs.VIEW_POSITION_MILEAGE_EXPLAIN, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		}

	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_MILEAGE_INTEGRAL;
	}

	private void goBack() {
		// Returns through mAif with a null extra argument and a rightward push animation.
		mAif.showPrevious(previousPageIndex, null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Consumes the back key; other keys go to BasePage.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void isNotIntegral(Boolean falg) {
		// true means records exist: the empty-state image and text are hidden and the list is
		// shown. false does the reverse.
		if (falg) {
			iv_not_integral.setVisibility(View.GONE);
			tv_not_integra.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			iv_not_integral.setVisibility(View.VISIBLE);
			tv_not_integra.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

	}

}
