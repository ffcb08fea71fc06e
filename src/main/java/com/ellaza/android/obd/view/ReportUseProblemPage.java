/*
 * Collects a problem type and optional text, submits them as a log report and then waits for the
 * result event. commit reads the checked row and the text, sets isReport, shows a progress dialog
 * and calls commitLogReport. A false return fails at once; otherwise obdConnectCallback finishes
 * the round trip. isReport is the shared state: it blocks a second commit while one is pending,
 * and it makes the callback ignore result events when no report is in flight.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;

/**
 * 上报使用问题：用户选一种问题类型、可写上描述，连同日志一起提交。由用户中心(7)打开。
 * <p>
 * 问题类型是 R.array.report_use_problem_names 中的序号加 1（"1"、"2"…），与日志上报页(53)相同。
 * 提交结果由 obdConnectCallback 返回：69 成功，70 失败。
 */
public class ReportUseProblemPage extends BasePage implements View.OnClickListener {

	private int previousPageIndex = 7;
	private ListView mListView;
	private EditText edit_text;
	/** 提交后等待结果期间为 true，避免重复提交 */
	private boolean isReport = false;

	public ReportUseProblemPage(Context context, View rootview, ActivityInterface aif) {
		super(context, rootview, aif);
		setTitleViewOnClickListener(R.id.iv_back, this);
		mListView = (ListView) rootview.findViewById(R.id.lv);
		String[] names = context.getResources().getStringArray(R.array.report_use_problem_names);
		mListView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, names));
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Row 0 starts checked, so a user who never touches the list submits type "1".
		mListView.setItemChecked(0, true);
		edit_text = (EditText) rootview.findViewById(R.id.edit_text);
		rootview.findViewById(R.id.btn_save_error).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.btn_save_error:
			commit();
			break;
		default:
			break;
		}
	}

	private void commit() {
		if (isReport) {
			return;
		}
		String feedback = edit_text.getText().toString();
		// Example: the third row, position 2, becomes faultType "3".
		String faultType = String.valueOf(mListView.getCheckedItemPosition() + 1);
		// Set before the submit call, so the callback already sees a pending report whenever the
		// result event arrives.
		isReport = true;
		getActivityInterface().showProgressDialog(R.string.text_report_use_problem);
		// A false return means no 69/70 event will be awaited, so the failure path runs right
		// away.
		if (!Manager.getInstance().commitLogReport(new Manager.RequriedLogInfo(feedback, faultType))) {
			onCommitFailed();
		}
	}

	private void onCommitFailed() {
		// Clearing the flag lets the submit button send again.
		isReport = false;
		getActivityInterface().hideProgressDialog();
		showAlert(R.string.submi_fail);
	}

	@Override
	public void obdConnectCallback(int event) {
		// The base handling runs for every event, before the pending-report check.
		super.obdConnectCallback(event);
		if (!isReport) {
			return;
		}
		switch (event) {
		case 69:
			isReport = false;
			getActivityInterface().hideProgressDialog();
			showAlert(R.string.submi_succ);
			// The page leaves only on success; on failure the user stays with the entered text for
			// another try.
			goBack();
			break;
		case 70:
			onCommitFailed();
			break;
		default:
			break;
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_REPORT_USE_PROBLEM;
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
		showPrevious(previousPageIndex, null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}
}
