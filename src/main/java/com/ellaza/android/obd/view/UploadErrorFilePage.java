/*
 * Lets the user pick one of eight problem categories, optionally type a description, and submit a
 * log report through Manager. The constructor wires the title buttons and builds the form. If
 * Manager returns a valid two-element log date range, the first option is preselected and the log
 * start time is shown; if the range is invalid, the whole form is greyed out and made unclickable.
 * onCheckedChanged keeps errorString and errortype in step with the chosen button. A submit click
 * sends the report, and obdConnectCallback later handles event 69 or 70 to finish or allow a
 * retry.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.umeng.FeedbackAgentEx;
import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the click listener for the title bar and submit area, and as the radio group's listener,
 * so both paths share the fields below.
 */
public class UploadErrorFilePage extends BasePage implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private RadioGroup radiogroup;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
	private RadioButton radio4;
	private RadioButton radio5;
	private RadioButton radio6;
	private RadioButton radio7;
	
	private RadioButton radio8;
	private TextView tv_str;
	/**
	 * Text for the chosen category that setFeedback sends as the feedback reply; for category 8 it
	 * is replaced by the typed description.
	 */
	private String errorString;
	/**
	 * Category code "1" to "8", matching radiobutton1 to radiobutton8; it is sent with the report
	 * and parsed as an int to detect the free-text category.
	 */
	private String errortype;
	private EditText edit_text;
	private LinearLayout ll_save_error;
	private LinearLayout ll_log_file_time;
	private TextView tv_log_start_time;
	private LinearLayout ll_no_log;
	private TextView tv_feedback;
	/**
	 * Set when a report is sent, so further taps do nothing; only the failure event clears it, so
	 * it stays set after a success.
	 */
	private boolean isReport = false;
	/**
	 * Page index passed to showPrevious on back; nothing in this class reassigns it.
	 */
	private int mFromViewFlag = 1;

	public UploadErrorFilePage(Context context, View rootview, ActivityInterface activityInterface) {
		super(context, rootview, activityInterface);
		View v = getTitleView(this.getMyViewPosition());
		v.findViewById(R.id.iv_back).setOnClickListener(this);
		v.findViewById(R.id.tv_title_right).setOnClickListener(this);
		((TextView)v.findViewById(R.id.tv_title)).setText(R.string.title_error_log);
		initView(context, rootview);
	}

	private void initView(Context context, View view) {
		ll_log_file_time = (LinearLayout) view.findViewById(R.id.ll_log_file_time);
		tv_str = (TextView) view.findViewById(R.id.tv_str);
		tv_feedback = (TextView) view.findViewById(R.id.tv_feedback);
		ll_no_log = (LinearLayout) view.findViewById(R.id.ll_no_log);
		ll_save_error = (LinearLayout) view.findViewById(R.id.ll_save_error);
		ll_save_error.setOnClickListener(this);
		edit_text = (EditText) view.findViewById(R.id.edit_text);

		radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup1);

		radio1 = (RadioButton) view.findViewById(R.id.radiobutton1);
		radio2 = (RadioButton) view.findViewById(R.id.radiobutton2);
		radio3 = (RadioButton) view.findViewById(R.id.radiobutton3);
		radio4 = (RadioButton) view.findViewById(R.id.radiobutton4);
		radio5 = (RadioButton) view.findViewById(R.id.radiobutton5);
		radio6 = (RadioButton) view.findViewById(R.id.radiobutton6);
		radio7 = (RadioButton) view.findViewById(R.id.radiobutton7);
		radio8 = (RadioButton) view.findViewById(R.id.radiobutton8);
		radiogroup.setOnCheckedChangeListener(this);
		// These defaults match radiobutton1, so a submit made before any onCheckedChanged call
		// still carries category 1 and its text.
		errorString = context.getString(R.string.txt_str_no_connection1);
		errortype = "1";
		tv_log_start_time = (TextView) view.findViewById(R.id.tv_log_start_time);
		// If the result is null or does not have exactly two elements, neither branch runs: the
		// form stays enabled with no button checked and the defaults above in effect.
		DateTime[] dates= Manager.getInstance().getLogDateTimeRange();
		if(dates != null && dates.length == 2){
			if(dates[0].isValid() && dates[1].isValid()){
				tv_log_start_time.setText(dates[0].toString());
				// The listener is registered above, so if this button was not already checked,
				// this fires onCheckedChanged, which sets the same category-1 values and hides the
				// text box.
				radio1.setChecked(true);
			} else{
				// no log available: disable every option and the submit button
				radio1.setClickable(false);
				radio1.setTextColor(0x8a8a8a8a);
				radio2.setClickable(false);
				radio2.setTextColor(0x8a8a8a8a);
				radio3.setClickable(false);
				radio3.setTextColor(0x8a8a8a8a);
				radio4.setClickable(false);
				radio4.setTextColor(0x8a8a8a8a);
				radio5.setClickable(false);
				radio5.setTextColor(0x8a8a8a8a);
				radio6.setClickable(false);
				radio6.setTextColor(0x8a8a8a8a);
				radio7.setClickable(false);
				radio7.setTextColor(0x8a8a8a8a);
				radio8.setClickable(false);
				radio8.setTextColor(0x8a8a8a8a);
				ll_log_file_time.setVisibility(View.GONE);
				ll_no_log.setVisibility(View.VISIBLE);
				tv_feedback.setTextColor(0x8a8a8a8a);
				ll_save_error.setClickable(false);
				ll_save_error.setBackgroundColor(0x8a8a8a8a); 
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ellaza.android.obd.BasePage#getMyViewPosition()
	 */
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_ERROR_LOG;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ll_save_error:
			if (!isReport) {
				String error = edit_text.getText().toString();
				// Only category 8 requires text, so an empty description there shows a long toast
				// and aborts. Integer.valueOf cannot fail, because errortype is only ever assigned
				// "1" to "8".
				if (TextUtils.isEmpty(error)&&Integer.valueOf(errortype.trim())==8) {
					Toast.makeText(this.getContext(), "为方便您快速解决问题,请描述问题后再提交", Toast.LENGTH_LONG).show();
					return;
				}
				// The 1000-character limit applies to every category and is checked before any
				// state changes, so a rejected tap can be retried.
				if (error.length()>1000) {
					Toast.makeText(this.getContext(), "字数不能超于1000字", Toast.LENGTH_SHORT).show();
					return;
				}
				// Set before committing, so a second tap while the progress dialog is showing
				// cannot send a duplicate report.
				isReport = true;
				// Stores the displayed log start time under "StartTime" in the private "userInfo"
				// preferences before the report is sent.
				this.setStartTime(tv_log_start_time.getText().toString());
				
				getActivityInterface().showProgressDialog(R.string.text_report_use_problem);
				// The progress dialog shown above is hidden in obdConnectCallback when event 69 or
				// 70 arrives.
				Manager.getInstance().commitLogReport(new Manager.RequriedLogInfo(error, errortype));
			}
			break;
		case R.id.iv_back:
			this.goBack();
			break;
		case R.id.tv_title_right:
			try {
				// Any exception from logging the analytics event or from opening the feedback
				// screen is printed and ignored, so this page stays open.
				MobclickAgentEx.onEvent(getContext(), "about_event", "点击意见反馈");
				FeedbackAgentEx.startFeedbackActivity(getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Hides the text box on every change, and only the radiobutton8 case shows it again. Text
		// already typed is kept and is still read by onClick for other categories.
		edit_text.setVisibility(View.GONE);
		switch (checkedId) {
		case R.id.radiobutton1:
			errorString = getContext().getString(R.string.txt_str_no_connection1);
			errortype = "1";
			break;
		case R.id.radiobutton2:
			errorString = getContext().getString(R.string.txt_str_no_connection2);
			errortype = "2";
			break;
		case R.id.radiobutton3:
			errorString = getContext().getString(R.string.txt_str_no_connection3);
			errortype = "3";
			break;
		case R.id.radiobutton4:
			errorString = getContext().getString(R.string.txt_str_no_connection4);
			errortype = "4";

			break;
		case R.id.radiobutton5:
			errorString = getContext().getString(R.string.txt_str_no_connection5);
			errortype = "5";
			break;
		case R.id.radiobutton6:
			errorString = getContext().getString(R.string.txt_str_no_connection6);
			errortype = "6";

			break;
		case R.id.radiobutton7:
			errorString = getContext().getString(R.string.txt_str_no_connection7);
			errortype = "7";
			break;
		case R.id.radiobutton8:
			errorString = getContext().getString(R.string.txt_str_no_connection8);
			errortype = "8";
			edit_text.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	private void goBack()
	{
		// Passes no extra data and slides the previous page in from the right.
		this.showPrevious(mFromViewFlag, null, MAnimation.push_right_in, MAnimation.push_right_out);
	}
	
	/**
	 * Consumes only the back key; returning false for any other key leaves that key to other
	 * handlers.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		goBack();
		return true;
	}
	
	/**
	 * OBD连接回调
	 */
	@Override
	public void obdConnectCallback(int event) {
		switch (event) {
		// On success, the dialog is hidden, the feedback reply is posted unless this is the
		// overseas edition, an alert is shown and the page closes. isReport is left set.
		case 69:
			getActivityInterface().hideProgressDialog();
			if (!CompiledConfigs.IS_OVERSEAS_EDITION) {
				setFeedback();
			}
			showAlert(R.string.submi_succ);
			goBack();
			return;

		case 70:
			// On failure, clearing isReport lets the user submit again after the alert.
			isReport = false;
			getActivityInterface().hideProgressDialog();
			showAlert(R.string.submi_fail);
			return;
		default:
			break;
		}
	}
	
	/**
	 * Builds the reply from errorString and the current local time in the pattern yyyy-MM-dd
	 * HH:mm:ss, which fill the two arguments of the errlog_submit_date format string.
	 */
	private void setFeedback() {
		String error = edit_text.getText().toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date());
		// For category 8, the typed text such as "no data" replaces the canned category text as
		// the first format argument; other categories keep their canned string.
		if (Integer.parseInt(errortype) == 8) {
			errorString = error;
		}
		FeedbackAgentEx.addUserReply(getContext(),
				getContext().getResources().getString(R.string.errlog_submit_date, errorString, date));
	}
	
	private String getStartTime() {
		SharedPreferences sharedPreferences = getContext().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		String stratTime = sharedPreferences.getString("StartTime", "");
		return stratTime;
	}

	private void setStartTime(String time) {
		SharedPreferences sharedPreferences = getContext().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("StartTime", time);
		// commit writes synchronously, so the value is stored before the report call that follows.
		editor.commit();
	}

	private String getEndTime() {
		SharedPreferences sharedPreferences = getContext().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		String endTime = sharedPreferences.getString("EndTime", "");
		return endTime;
	}

	private void setEndTime(String time) {
		SharedPreferences sharedPreferences = getContext().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("EndTime", time);
		editor.commit();
	}
}
