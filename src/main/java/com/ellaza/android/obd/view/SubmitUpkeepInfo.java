/*
 * Collects a report about maintenance info. A radio group picks one of five preset messages with a
 * type code from "1" to "5"; the fifth option also shows a free-text field whose content replaces
 * the message. The save button formats the message with the current time as a user reply on
 * Umeng's default feedback conversation, then alerts and returns to the previous page. The title's
 * right button opens the Umeng feedback screen instead.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.umeng.FeedbackAgentEx;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SubmitUpkeepInfo extends BasePage implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private EditText edit_text;
	private RadioGroup radiogroup;
	private Button btn_save_error;
	/**
	 * upkeepInfo is the message text that gets sent and upkeepType is its code; onCheckedChanged
	 * always sets the two together.
	 */
	private String upkeepInfo;
	private String upkeepType;
	private int mFromViewFlag = 1;

	public SubmitUpkeepInfo(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		this.setTitleViewOnClickListener(R.id.iv_back, this);
		this.setTitleViewOnClickListener(R.id.tv_title_right, this);
		((TextView) this.getTitleChildView(R.id.tv_title))
				.setText(R.string.txt_str_submitupkeep);
		initView(context, view);
	}

	private void initView(Context context, View view) {
		edit_text = (EditText) view.findViewById(R.id.edit_text);
		radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup1);
		radiogroup.setOnCheckedChangeListener(this);
		btn_save_error = (Button) view.findViewById(R.id.btn_save_error);
		btn_save_error.setOnClickListener(this);
		// Starts with the same values that radiobutton1 sets, so a submit before any radio change
		// reports type "1".
		upkeepInfo = context.getString(R.string.txt_str_not_setcar);
		upkeepType = "1";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		goBack();
		return true;
	}

	private void goBack() {
		showPrevious(mFromViewFlag, null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_UPKEEP_INFO;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.btn_save_error:
			try {
				setFeedback();
				// setFeedback rethrows a failure to add the reply, so the success alert and goBack
				// run only once the reply was added.
				showAlert(R.string.submi_succ);
				goBack();
			} catch (RuntimeException e) {
				// Stay on the page so the form is kept and can be sent again.
				Log.w("SubmitUpkeepInfo", "feedback reply not added", e);
			}
			break;
		case R.id.tv_title_right:
			try {
				MobclickAgentEx.onEvent(getContext(), "about_event","点击意见反馈");
				// A failure to open the feedback screen is only printed, and the page stays where
				// it is.
				FeedbackAgentEx.startFeedbackActivity(getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The text field is hidden on every change and only radiobutton5 shows it again, so typed
		// text is used only while that option is selected.
		edit_text.setVisibility(View.GONE);
		switch (checkedId) {
		case R.id.radiobutton1:
			upkeepInfo = getContext().getString(R.string.txt_str_not_setcar);
			upkeepType = "1";
			break;
		case R.id.radiobutton2:
			upkeepInfo = getContext().getString(
					R.string.txt_str_not_show_upkeepinfo);
			upkeepType = "2";
			break;
		case R.id.radiobutton3:
			upkeepInfo = getContext().getString(
					R.string.txt_str_upkeepinfo_error);
			upkeepType = "3";
			break;
		case R.id.radiobutton4:
			upkeepInfo = getContext().getString(
					R.string.txt_str_upkeepinfo_error2);
			upkeepType = "4";
			break;
		case R.id.radiobutton5:
			upkeepInfo = getContext().getString(
					R.string.txt_str_upkeepinfo_error3);
			upkeepType = "5";
			edit_text.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void setFeedback() {

		// Read before the type check but used only when upkeepType is "5"; an empty field then
		// sends an empty message.
		String error = edit_text.getText().toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date saveDate = new Date();
		// A local timestamp with second precision, filled into errlog_submit_date together with
		// the message.
		String date = sdf.format(saveDate);
		try {
			FeedbackAgent agent = new FeedbackAgent(getContext());
			Conversation ct = agent.getDefaultConversation();
			// upkeepType is only ever one of "1" to "5" here, so parseInt does not fail on it.
			if (Integer.parseInt(upkeepType) == 5) {
				upkeepInfo = error;
			}
			Log.i("SubmitUpkeepInfo", "upkeepInfo--->" + upkeepInfo);
			ct.addUserReply(getContext().getResources().getString(
					R.string.errlog_submit_date, upkeepInfo, date));
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping the error lets onClick's catch keep the page open on any failure in this
			// block, including failures creating the agent or getting the conversation.
			throw new RuntimeException(e);
		}
	}
}
