/*
 * Polls tire data while the page is visible and draws it for four tires, with tabs that switch to
 * other dashboard views. A Handler keeps posting mQueryTask, which calls refresh and then
 * schedules itself again; onAttachedForUmeng starts that loop and onDetachedFromWindow stops it.
 * refresh either shows one error line (unsupported device, or no data yet) or hides it and fills
 * each tire's views through showTire. There, getTireTip picks one status string by priority.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.OBDBusiness;
import com.ellaza.android.obd.util.DecFormatUtil;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.RealTimeDataTPMS;

/**
 * 胎压监测页面：显示四个轮胎的胎压、温度和状态。
 * <p>
 * 由仪表盘(4)、HUD(47)、详细视图(49)的胎压标签打开。页面在显示期间每 QUERY_TIME 毫秒读取一次
 * 胎压。轮胎位置 0 到 3 依次为左前、右前、左后、右后。
 */
public class TirePressurePage extends BasePage implements View.OnClickListener {

	/** 胎压轮询间隔（毫秒），与仪表盘页相同 */
	private static final int QUERY_TIME = 4000;

	/**
	 * Size of every per-tire array and the loop bound in refresh, so getAllTPMSData must return at
	 * least this many entries.
	 */
	private static final int TIRE_COUNT = 4;

	private View mRootView;
	private TextView tv_tirePressureErrorInfo;
	private RadioGroup rg_buttom;

	/** 以下数组都按轮胎位置 0 到 3 存放 */
	private TextView[] tv_pressure = new TextView[TIRE_COUNT];
	private TextView[] tv_temperature = new TextView[TIRE_COUNT];
	private TextView[] tv_warn = new TextView[TIRE_COUNT];
	private ImageView[] iv_nodata = new ImageView[TIRE_COUNT];

	/**
	 * A Handler built with no arguments uses the looper of the thread that creates the page, so
	 * refresh runs on that thread.
	 */
	private Handler mHandler = new Handler();

	private Runnable mQueryTask = new Runnable() {
		@Override
		public void run() {
			refresh();
			// Rescheduling after refresh makes the 4000 ms delay count from the end of one
			// refresh.
			mHandler.postDelayed(this, QUERY_TIME);
		}
	};

	public TirePressurePage(Context context, View rootview, ActivityInterface aif,
			PageOrientationType orientationType) {
		super(context, rootview, aif, orientationType);
		mRootView = rootview;
		initView();
	}

	private void initView() {
		mRootView.findViewById(R.id.iv_back).setOnClickListener(this);
		// 配对按钮
		mRootView.findViewById(R.id.tv_right).setOnClickListener(this);
		tv_tirePressureErrorInfo = (TextView) mRootView.findViewById(R.id.tv_tirePressureErrorInfo);

		// These indices must match the tire positions 0 to 3 that refresh reads from
		// getAllTPMSData.
		initTire(0, R.id.tv_leftTop_desc1, R.id.tv_leftTop_desc2, R.id.tv_leftTop_warn, R.id.iv_leftTop_nodata);
		initTire(1, R.id.tv_rightTop_desc1, R.id.tv_rightTop_desc2, R.id.tv_rightTop_warn, R.id.iv_rightTop_nodata);
		initTire(2, R.id.tv_leftBot_desc1, R.id.tv_leftBot_desc2, R.id.tv_leftBot_warn, R.id.iv_leftBot_nodata);
		initTire(3, R.id.tv_rightBot_desc1, R.id.tv_rightBot_desc2, R.id.tv_rightBot_warn, R.id.iv_rightBot_nodata);

		rg_buttom = (RadioGroup) mRootView.findViewById(R.id.rg_buttom);
		// 先选中本页标签再设置监听，选中本页标签不会跳转
		rg_buttom.check(R.id.iv_icon4);
		rg_buttom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// iv_icon4 has no branch, so checking this page's own tab never navigates.
				if (checkedId == R.id.iv_icon1) {
					goPage(4, 0);
				} else if (checkedId == R.id.iv_icon2) {
					goPage(47, 0);
				} else if (checkedId == R.id.iv_icon3) {
					// Only the detailed view is opened with mode 1.
					goPage(49, 1);
				}
			}
		});
	}

	private void initTire(int pos, int pressureId, int temperatureId, int warnId, int nodataId) {
		tv_pressure[pos] = (TextView) mRootView.findViewById(pressureId);
		tv_temperature[pos] = (TextView) mRootView.findViewById(temperatureId);
		tv_warn[pos] = (TextView) mRootView.findViewById(warnId);
		iv_nodata[pos] = (ImageView) mRootView.findViewById(nodataId);
	}

	/**
	 * 读取四个轮胎的数据并刷新界面。
	 */
	private void refresh() {
		// 与各页胎压标签的显示条件相同：支持胎压或演示设备(类型3)
		if (!Manager.getInstance().IsSupportTPMS() && Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice) {
			// On this path and the next the tire views keep what they last showed; only the error
			// line changes.
			showErrorInfo(R.string.UNsupport_OBD);
			return;
		}
		RealTimeDataTPMS[] allTPMSData = Manager.getInstance().getAllTPMSData();
		// 第一个位置为 -1 表示还没有胎压数据（未连接）
		if (allTPMSData[0].attPos == -1) {
			showErrorInfo(R.string.disconnect_mainPage);
			return;
		}
		// Hidden again once data arrives, so an earlier error line clears on the next good poll.
		tv_tirePressureErrorInfo.setVisibility(View.GONE);
		for (int i = 0; i < TIRE_COUNT; i++) {
			showTire(i, allTPMSData[i]);
		}
	}

	private void showErrorInfo(int resId) {
		tv_tirePressureErrorInfo.setText(resId);
		tv_tirePressureErrorInfo.setVisibility(View.VISIBLE);
	}

	private void showTire(int pos, RealTimeDataTPMS data) {
		int tip = getTireTip(data);
		boolean lost = tip == R.string.lost_connect_tip;
		// A lost sensor swaps pressure and temperature for the no-data image; INVISIBLE keeps
		// their space, so the layout does not shift.
		iv_nodata[pos].setVisibility(lost ? View.VISIBLE : View.GONE);
		tv_pressure[pos].setVisibility(lost ? View.INVISIBLE : View.VISIBLE);
		tv_temperature[pos].setVisibility(lost ? View.INVISIBLE : View.VISIBLE);
		tv_pressure[pos].setText(DecFormatUtil.format2dot1(data.attPa));
		// Rounded to a whole number, so 27.6 shows as 28.
		tv_temperature[pos].setText(String.valueOf(Math.round(data.attDegree)));
		tv_warn[pos].setText(tip);
		// Only the normal tip is black; every alarm tip, lost connection included, is red.
		tv_warn[pos].setTextColor(getResources().getColor(
				tip == R.string.normal_tip ? R.color.tire_black : R.color.tire_red));
	}

	/**
	 * 一个轮胎的状态提示。attStatusN 对应 Manager.TPMSAlarmType 的第 N 类告警，同时有多个告警时
	 * 按仪表盘页的顺序只显示最重要的一个：失联、快速漏气、慢速漏气、温度过高、压力过低、压力过高、
	 * 电量低。
	 */
	private int getTireTip(RealTimeDataTPMS data) {
		// The checks run in priority order and the first flag equal to 1 wins: with attStatus1 and
		// attStatus2 both set, the tire shows rapid leak, not low power.
		if (data.attStatus7 == 1) {
			return R.string.lost_connect_tip;
		} else if (data.attStatus1 == 1) {
			return R.string.rapid_leak_tip;
		} else if (data.attStatus0 == 1) {
			return R.string.slow_leak_tip;
		} else if (data.attStatus3 == 1) {
			return R.string.overheating_tip;
		} else if (data.attStatus5 == 1) {
			return R.string.under_pressure_tip;
		} else if (data.attStatus4 == 1) {
			return R.string.over_pressure_tip;
		} else if (data.attStatus2 == 1) {
			return R.string.low_power_tip;
		}
		return R.string.normal_tip;
	}

	/**
	 * 切换到仪表盘、HUD 或详细视图，mode 为切换后的 OBD 模式（详细视图为 1，其余为 0）。
	 */
	private void goPage(int toPos, int mode) {
		// The mode is set before either navigation path, so it is already in place when the target
		// page appears.
		OBDBusiness.getInstance().setMode(mode);
		// If a page object already exists for toPos, navigation jumps back to it; otherwise
		// showPage opens a new one.
		if (getActivityInterface().getPageObjByPos(toPos) != null) {
			getActivityInterface().showJumpPrevious(getMyViewPosition(), toPos,
					MAnimation.push_right_in, MAnimation.push_right_out);
		} else {
			showPage(getMyViewPosition(), toPos, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_right_in, MAnimation.push_right_out);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.tv_right:
			// 胎压配对
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_TIRE_PAIRING, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		default:
			break;
		}
	}

	private void goBack() {
		showPrevious(getMyViewPosition(), null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.View_POSITION_TIRE_PRESSURE;
	}

	/**
	 * 每次显示本页（新建或返回）都立即刷新并开始轮询。
	 */
	@Override
	public void onAttachedForUmeng(int fromPos, int toPos) {
		super.onAttachedForUmeng(fromPos, toPos);
		// Removing first keeps a second attach from starting a parallel polling loop.
		mHandler.removeCallbacks(mQueryTask);
		// post rather than postDelayed gives an immediate first refresh.
		mHandler.post(mQueryTask);
	}

	/**
	 * 离开本页时停止轮询。
	 */
	@Override
	public void onDetachedFromWindow(int toPos) {
		super.onDetachedFromWindow(toPos);
		// A null token clears every pending callback and message on this Handler, which ends the
		// loop, since mQueryTask reschedules only when it runs.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRestart(int fromPos) {
		super.onRestart(fromPos);
		// 离开时选中的是别的标签，回到本页时恢复本页标签（不会触发跳转）
		rg_buttom.check(R.id.iv_icon4);
	}
}
