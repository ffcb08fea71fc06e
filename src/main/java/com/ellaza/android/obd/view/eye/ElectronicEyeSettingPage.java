/*
 * Settings page where the user turns electronic-eye announcement categories on or off.
 * Construction looks up the views, attaches this page as the click listener, then syncs the
 * toggles from PreferencesConfig and refreshes the update marker. Each category click inverts that
 * toggle, stores the new state in its preference, passes a fixed list of type codes to
 * CameraSystem.setFilter with that state and logs an analytics event. The master toggle locks the
 * four category toggles when off and, when turned back on, reapplies every stored category
 * preference. The preferences are the state shared between initToggle and onClick.
 */
package com.ellaza.android.obd.view.eye;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.navi.CameraSystem;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.io.File;

/**
 * 电子眼播报类型设置页面
 */
public class ElectronicEyeSettingPage extends BasePage implements View.OnClickListener {

	/**
	 * Master switch; the four category toggles below are clickable only while it is on.
	 */
	private MToggleButton toggle_eletronic;
	private MToggleButton toggle_limit, toggle_traffic, toggle_danger,
			toggle_breakRules;
	/**
	 * Red dot and "update" row that lead to the data update page; the dot is driven by
	 * showRedPoint.
	 */
	private View electroniceye_redPoint, rl_update, rl_eletronic;
	 private TextView tv_update;

	/**
	 * mAnimationView must be the inflated page layout holding every id used in initView, or
	 * findViewById returns null and the setOnClickListener calls fail.
	 */
	public ElectronicEyeSettingPage(Context context, View mAnimationView,
			ActivityInterface mAIF) {
		super(context, mAnimationView, mAIF);
		initView(mAnimationView);
	}

	/**
	 * All fields are assigned before initToggle and showRedPoint run, since both dereference them;
	 * keep those two calls last.
	 */
	private void initView(View mAnimationView) {
		setTitleViewOnClickListener(R.id.iv_back, this);
		rl_update = mAnimationView.findViewById(R.id.rl_electroniceye_update);
		rl_eletronic = mAnimationView.findViewById(R.id.rl_total_eletronic);
		tv_update = (TextView) mAnimationView.findViewById(R.id.tv_update);
		toggle_limit = (MToggleButton) mAnimationView
				.findViewById(R.id.toggle_limit_speed);
		toggle_traffic = (MToggleButton) mAnimationView
				.findViewById(R.id.toggle_break_trafficLight);
		toggle_danger = (MToggleButton) mAnimationView
				.findViewById(R.id.toggle_danger_area);
		toggle_breakRules = (MToggleButton) mAnimationView
				.findViewById(R.id.toggle_break_rules);
		toggle_eletronic = (MToggleButton) mAnimationView
				.findViewById(R.id.toggle_total_eletronic);
		electroniceye_redPoint = mAnimationView
				.findViewById(R.id.electroniceye_setting_redPoint);
		toggle_limit.setOnClickListener(this);
		toggle_traffic.setOnClickListener(this);
		toggle_danger.setOnClickListener(this);
		toggle_breakRules.setOnClickListener(this);
		rl_update.setOnClickListener(this);
		toggle_eletronic.setOnClickListener(this);
		initToggle();
		showRedPoint();

	}
	
	/**
	 * The path is joined from filePath and fileName with no separator added. E.g. flag false and
	 * file present gives a hidden dot and the "already updated" label; a missing file alone is
	 * enough to show the dot.
	 */
	private void showRedPoint(){
		// 有更新或本地没有电子眼数据文件时显示红点
		boolean isShow = PreferencesConfig.ISELETRONICUPDATE.get()
				|| !new File(ElectronicEyeUpdatePage.filePath
						+ ElectronicEyeUpdatePage.fileName).exists();
		if (isShow) {
				electroniceye_redPoint.setVisibility(View.VISIBLE);
				tv_update.setText(getContext().getString(
						R.string.label_electroniceye_update));
		} else {
				electroniceye_redPoint.setVisibility(View.GONE);
				tv_update.setText(getContext().getString(R.string.already_update));
		}
	}

	/**
	 * Re-evaluates the dot each time a page animation ends, so it follows changes to the update
	 * flag or data file made after construction.
	 */
	@Override
	public void onAnimationEnd(Animation animation, int mPageAnimationID) {
		showRedPoint();
	}

	/**
	 * The off branch only changes the UI: the stored category preferences are left untouched, so
	 * they come back when the master switch is turned on again.
	 */
	private void initToggle() {
		if (PreferencesConfig.TOTAL_ELETRONIC.get()) {
			toggle_limit.setChecked(PreferencesConfig.LIMIT_SPEED.get());
			toggle_traffic.setChecked(PreferencesConfig.BREAK_TRAFFIC.get());
			toggle_danger.setChecked(PreferencesConfig.DANGER_AREA.get());
			toggle_breakRules.setChecked(PreferencesConfig.BREAK_RULES.get());
			toggle_breakRules.setClickable(true);
			toggle_limit.setClickable(true);
			toggle_traffic.setClickable(true);
			toggle_danger.setClickable(true);
			toggle_eletronic.setChecked(true);
		} else {
			toggle_limit.setChecked(false);
			toggle_limit.setClickable(false);
			toggle_traffic.setChecked(false);
			toggle_traffic.setClickable(false);
			toggle_danger.setChecked(false);
			toggle_danger.setClickable(false);
			toggle_breakRules.setChecked(false);
			toggle_breakRules.setClickable(false);
			toggle_eletronic.setChecked(false);
		}
	}

	/**
	 * Back goes to the main page and consumes the key; every other key is left to BasePage.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			isHandled = true;
			break;

		default:
			isHandled = super.onKeyDown(keyCode, event);
			break;
		}
		return isHandled;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_ELECTRONICEYE;
	}

	/**
	 * Toggle states are set here explicitly from the current isChecked value rather than read back
	 * after the click.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;

		case R.id.rl_electroniceye_update:
			showPage(getMyViewPosition(),
					Configs.VIEW_POSITION_ELECTRONICEYE_UPDATE,
					Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,MAnimation.push_left_in,
					MAnimation.push_left_out);

			break;
		// Every category case follows one pattern. E.g. an unchecked rules toggle becomes checked,
		// BREAK_RULES is stored as true, and codes {6, 8, 12} are passed with true. The preference
		// and the filter are always written together, keeping them in step.
		case R.id.toggle_break_rules:
			if (toggle_breakRules.isChecked()) {
				toggle_breakRules.setChecked(false);
				PreferencesConfig.BREAK_RULES.set(false);
				CameraSystem.setFilter(new int[] { 6, 8, 12 }, false);
				MobclickAgentEx.onEvent(getContext(), "setting_event","违章拍照电子眼提醒关闭");
			} else {
				toggle_breakRules.setChecked(true);
				PreferencesConfig.BREAK_RULES.set(true);
				CameraSystem.setFilter(new int[] { 6, 8, 12 }, true);
				MobclickAgentEx.onEvent(getContext(), "setting_event","违章拍照电子眼提醒打开");
			}
			break;
		case R.id.toggle_break_trafficLight:
			if (toggle_traffic.isChecked()) {
				toggle_traffic.setChecked(false);
				PreferencesConfig.BREAK_TRAFFIC.set(false);
				CameraSystem.setFilter(new int[] { 104, 2 }, false);
				MobclickAgentEx.onEvent(getContext(), "setting_event","闯红灯电子眼提醒关闭");
			} else {
				toggle_traffic.setChecked(true);
				PreferencesConfig.BREAK_TRAFFIC.set(true);
				CameraSystem.setFilter(new int[] { 104, 2 }, true);
				MobclickAgentEx.onEvent(getContext(), "setting_event","闯红灯电子眼提醒打开");
			}
			break;
		case R.id.toggle_danger_area:
			if (toggle_danger.isChecked()) {
				toggle_danger.setChecked(false);
				PreferencesConfig.DANGER_AREA.set(false);
				CameraSystem.setFilter(new int[] { 53, 132, 128 }, false);
				MobclickAgentEx.onEvent(getContext(), "setting_event","危险路段电子眼提醒关闭");
			} else {
				toggle_danger.setChecked(true);
				PreferencesConfig.DANGER_AREA.set(true);
				CameraSystem.setFilter(new int[] { 53, 132, 128 }, true);
				MobclickAgentEx.onEvent(getContext(), "setting_event","危险路段电子眼提醒打开");
			}
			break;
		case R.id.toggle_limit_speed:
			if (toggle_limit.isChecked()) {
				toggle_limit.setChecked(false);
				PreferencesConfig.LIMIT_SPEED.set(false);
				CameraSystem.setFilter(new int[] { 1 }, false);
				MobclickAgentEx.onEvent(getContext(), "setting_event","速度电子眼提醒关闭");
			} else {
				toggle_limit.setChecked(true);
				PreferencesConfig.LIMIT_SPEED.set(true);
				CameraSystem.setFilter(new int[] { 1 }, true);
				MobclickAgentEx.onEvent(getContext(), "setting_event","速度电子眼提醒打开");
			}
			break;
		// Turning off unchecks and locks all four category toggles and calls setFilter with null
		// in place of a code list; the category preferences keep their values.
		case R.id.toggle_total_eletronic:
			if (toggle_eletronic.isChecked()) {
				toggle_eletronic.setChecked(false);
				toggle_limit.setChecked(false);
				toggle_limit.setClickable(false);
				toggle_traffic.setChecked(false);
				toggle_traffic.setClickable(false);
				toggle_danger.setChecked(false);
				toggle_danger.setClickable(false);
				toggle_breakRules.setChecked(false);
				toggle_breakRules.setClickable(false);
				PreferencesConfig.TOTAL_ELETRONIC.set(false);
				CameraSystem.setFilter(null, false);
				MobclickAgentEx.onEvent(getContext(), "setting_event","所有电子眼提醒关闭");
			} else {
				// The null call runs first and the per-group calls follow, so each stored category
				// choice is applied after it. E.g. with LIMIT_SPEED false, code {1} is passed with
				// false after the global enable.
				toggle_eletronic.setChecked(true);
				PreferencesConfig.TOTAL_ELETRONIC.set(true);
				CameraSystem.setFilter(null, true);
				CameraSystem.setFilter(new int[] { 1 }, PreferencesConfig.LIMIT_SPEED.get());
				CameraSystem.setFilter(new int[] { 104, 2 }, PreferencesConfig.BREAK_TRAFFIC.get());
				CameraSystem.setFilter(new int[] { 53, 132, 128 }, PreferencesConfig.DANGER_AREA.get());
				CameraSystem.setFilter(new int[] { 6, 8, 12 }, PreferencesConfig.BREAK_RULES.get());
				// TOTAL_ELETRONIC is already true here, so initToggle takes its enabled branch and
				// restores the stored checks and clickability.
				initToggle();
				MobclickAgentEx.onEvent(getContext(), "setting_event","所有电子眼提醒打开");
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Used by both the back key and the back icon; always returns to the main page with the
	 * right-push animation.
	 */
	private void goBack() {
		showPrevious(Configs.VIEW_POSITION_MAIN, null,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

}
