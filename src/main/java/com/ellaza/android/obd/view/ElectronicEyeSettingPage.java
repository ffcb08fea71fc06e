/*
 * Settings page for electronic-eye prompts, with one master toggle, four category toggles and a
 * row that opens the update page. Each category toggle saves its PreferencesConfig value and
 * passes its type ids to CameraSystem.setFilter. Turning the master off unchecks and locks the
 * categories but keeps their stored values, so turning it on restores them. A red point and label
 * show whether an eye data update is pending.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.widget.MToggleButton;
import com.ellaza.navi.CameraSystem;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.io.File;

public class ElectronicEyeSettingPage extends BasePage implements
		View.OnClickListener {
	/**
	 * Each view is looked up once in initView. In onClick, the code reads isChecked and sets the
	 * opposite state itself.
	 */
	private View rl_update;
	private View rl_eletronic;
	private View electroniceye_redPoint;
	private TextView tv_update;
	private MToggleButton toggle_eletronic;
	private MToggleButton toggle_limit;
	private MToggleButton toggle_traffic;
	private MToggleButton toggle_danger;
	private MToggleButton toggle_breakRules;

	public ElectronicEyeSettingPage(Context context, View viewRoot, ActivityInterface aif) {
		super(context, viewRoot, aif);
		initView(viewRoot);
	}

	/**
	 * Click listeners are attached before initToggle and showRedPoint set the starting state from
	 * the stored preferences.
	 */
	private void initView(View viewRoot) {
		setTitleViewOnClickListener(R.id.iv_back, this);
		rl_update = viewRoot.findViewById(R.id.rl_electroniceye_update);
		rl_eletronic = viewRoot.findViewById(R.id.rl_total_eletronic);
		tv_update = (TextView) viewRoot.findViewById(R.id.tv_update);
		toggle_limit = (MToggleButton) viewRoot
				.findViewById(R.id.toggle_limit_speed);
		toggle_traffic = (MToggleButton) viewRoot
				.findViewById(R.id.toggle_break_trafficLight);
		toggle_danger = (MToggleButton) viewRoot
				.findViewById(R.id.toggle_danger_area);
		toggle_breakRules = (MToggleButton) viewRoot
				.findViewById(R.id.toggle_break_rules);
		toggle_eletronic = (MToggleButton) viewRoot
				.findViewById(R.id.toggle_total_eletronic);
		electroniceye_redPoint = viewRoot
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
	 * The red point shows when ISELETRONICUPDATE is true or when the eye file under
	 * /mapbar/obd/cn/ is absent. For example, a false flag with the file present hides the point
	 * and shows the already_update label. This path is separate from the JSON file the helper
	 * writes.
	 */
	private void showRedPoint() {
		boolean show = false;
		if (PreferencesConfig.ISELETRONICUPDATE.get()
				|| !new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/mapbar/obd/cn/"
						+ ElectronicEyeUpdatePage.fileName).exists()) {
			show = true;
		}
		if (show) {
			electroniceye_redPoint.setVisibility(View.VISIBLE);
			tv_update.setText(getContext().getString(R.string.label_electroniceye_update));
		} else {
			electroniceye_redPoint.setVisibility(View.GONE);
			tv_update.setText(getContext().getString(R.string.already_update));
		}
	}
	/**
	 * The red point is checked again whenever a page animation ends on this page, so its state is
	 * current after navigation.
	 */
	@Override
	public void onAnimationEnd(Animation animation, int viewIndex) {
		showRedPoint();
	}
	/**
	 * With the master on, each category toggle takes its stored value and becomes clickable. With
	 * it off, all toggles are unchecked and the four categories become unclickable. The stored
	 * category values stay untouched either way, and this branch never makes the master toggle
	 * unclickable.
	 */
	private void initToggle() {
		if (PreferencesConfig.TOTAL_ELETRONIC.get()) {
			toggle_limit.setChecked(PreferencesConfig.LIMIT_SPEED.get());
			toggle_traffic.setChecked(PreferencesConfig.BREAK_TRAFFIC.get());
			toggle_danger.setChecked(PreferencesConfig.DANGER_AREA.get());
			toggle_breakRules.setChecked(PreferencesConfig.BREAK_RULES.get());
			toggle_eletronic.setClickable(true);
			toggle_limit.setClickable(true);
			toggle_traffic.setClickable(true);
			toggle_danger.setClickable(true);
			toggle_breakRules.setClickable(true);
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
	 * The back key is handled here and reported as consumed, and every other key goes to BasePage.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;

	}

	@Override
	public int getMyViewPosition() {
		// page id of this settings page
		return 77;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.rl_electroniceye_update:
			// 78: electronic eye update page
			showPage(getMyViewPosition(), 78, -1,
					null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		// Turning off passes null types with false to CameraSystem, locks the categories and saves
		// TOTAL_ELETRONIC false. The category preferences keep their values.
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
				MobclickAgentEx.onEvent(getContext(), "setting_event",
						"所有电子眼提醒关闭");
			} else {
				toggle_eletronic.setChecked(true);
				PreferencesConfig.TOTAL_ELETRONIC.set(true);
				// The category calls come after the null-type call, so each stored category state
				// is applied after the blanket enable. These id groups must match the ones used in
				// the single-category cases below.
				CameraSystem.setFilter(null, true);
				CameraSystem.setFilter(new int[] { 1 }, PreferencesConfig.LIMIT_SPEED.get());
				CameraSystem.setFilter(new int[] { 104, 2 }, PreferencesConfig.BREAK_TRAFFIC.get());
				CameraSystem.setFilter(new int[] { 53, 132, 128 }, PreferencesConfig.DANGER_AREA.get());
				CameraSystem.setFilter(new int[] { 6, 8, 12 }, PreferencesConfig.BREAK_RULES.get());
				// TOTAL_ELETRONIC was just set true, so initToggle takes its first branch and
				// restores each category's stored check state and clickability.
				initToggle();
				MobclickAgentEx.onEvent(getContext(), "setting_event",
						"所有电子眼提醒打开");
			}
			break;
		// Each category case flips its toggle, saves the new value, and passes its fixed id group
		// to CameraSystem: speed {1}, traffic light {104, 2}, danger {53, 132, 128} and rules {6,
		// 8, 12}. All of these ids are also among the filter types set in the helper's holder.
		case R.id.toggle_limit_speed:
			if (toggle_limit.isChecked()) {
				toggle_limit.setChecked(false);
				PreferencesConfig.LIMIT_SPEED.set(false);
				CameraSystem.setFilter(new int[] { 1 },
						false);
				MobclickAgentEx.onEvent(getContext(), "setting_event",
						"速度电子眼提醒关闭");
			} else {
				toggle_limit.setChecked(true);
				PreferencesConfig.LIMIT_SPEED.set(true);
				CameraSystem.setFilter(new int[] { 1 },
						true);
				MobclickAgentEx.onEvent(getContext(), "setting_event",
						"速度电子眼提醒打开");
			}
			break;
		case R.id.toggle_break_trafficLight:
			if (toggle_traffic.isChecked()) {
				toggle_traffic.setChecked(false);
				PreferencesConfig.BREAK_TRAFFIC.set(false);
				CameraSystem.setFilter(new int[] { 104,
						2 }, false);
				MobclickAgentEx.onEvent(getContext(), "setting_event",
						"闯红灯电子眼提醒关闭");
			} else {
				toggle_traffic.setChecked(true);
				PreferencesConfig.BREAK_TRAFFIC.set(true);
				CameraSystem.setFilter(new int[] { 104,
						2 }, true);
				MobclickAgentEx.onEvent(getContext(), "setting_event",
						"闯红灯电子眼提醒打开");
			}
			break;
		case R.id.toggle_danger_area:
			if (toggle_danger.isChecked()) {
				toggle_danger.setChecked(false);
				PreferencesConfig.DANGER_AREA.set(false);
				CameraSystem.setFilter(new int[] {
						53, 132, 128 }, false);
				
				MobclickAgentEx.onEvent(getContext(), "setting_event",
						"危险路段电子眼提醒关闭");
			} else {
				toggle_danger.setChecked(true);
				PreferencesConfig.DANGER_AREA.set(true);
				CameraSystem.setFilter(new int[] {
						53, 132, 128 }, true);
				
				MobclickAgentEx.onEvent(getContext(), "setting_event",
						"危险路段电子眼提醒打开");
			}
			break;
		case R.id.toggle_break_rules:
			if (toggle_breakRules.isChecked()) {
				toggle_breakRules.setChecked(false);
				PreferencesConfig.BREAK_RULES.set(false);
				CameraSystem.setFilter(new int[] {
						6,
						8,
						12 }, false);
				MobclickAgentEx.onEvent(getContext(), "setting_event",
						"违章拍照电子眼提醒关闭");
			} else {
				toggle_breakRules.setChecked(true);
				PreferencesConfig.BREAK_RULES.set(true);
				CameraSystem.setFilter(new int[] {
						6,
						8,
						12 }, true);
				MobclickAgentEx.onEvent(getContext(), "setting_event",
						"违章拍照电子眼提醒打开");
			}
			break;
		}
	}

	/**
	 * This returns to the previous page with the push-right animations, and it is shared by the
	 * back button and the back key.
	 */
	private void goBack() {
		showPrevious(1, null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}
}
