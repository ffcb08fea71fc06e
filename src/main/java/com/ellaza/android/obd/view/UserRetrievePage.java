/*
 * Takes an account name and requests password retrieval through UserCenter, showing a progress
 * dialog until onRetrieveResponse arrives. In the overseas edition the input field is switched to
 * email format at construction. The name must be non-empty and pass UtilTools.validAccount before
 * the request is sent. Event 39 hides the progress, shows success and goes back, while event 40
 * hides it and maps the error by its type and code.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.view.usercenter.UserCenterError_server;
import com.ellaza.obd.R;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;

public class UserRetrievePage extends BasePage implements android.view.View.OnClickListener {

	public UserRetrievePage(Context context, View rootview, ActivityInterface af) {
		super(context, rootview, af);
		loginName = (EditText)rootview.findViewById(R.id.loginName);
		txt_submit_retrieve = (TextView)rootview.findViewById(R.id.txt_submit_retrieve);
		txt_submit_retrieve.setOnClickListener(this);
		setTitleViewOnClickListener(R.id.iv_back,this);
		if(CompiledConfigs.IS_OVERSEAS_EDITION){
			UtilTools.changeEditTextToEmailFormat(loginName);
		}
	}

	@Override
	public void onAttachedToWindow(int from, int flag) {
		super.onAttachedToWindow(from, flag);
		previousPageIndex = from;
	}
	/**
	 * Fallback target for Back, replaced by the from index in onAttachedToWindow.
	 */
	private int previousPageIndex = 10;

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_RETRIEVE;
	}
	
	/**
	 * Holds the most recently submitted name and is overwritten on each submit.
	 */
	private String name;
	private EditText loginName;
	private TextView txt_submit_retrieve;
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.iv_back:
				showPrevious(previousPageIndex,MAnimation.push_right_in,MAnimation.push_right_out);
				break;
			case R.id.txt_submit_retrieve:
				name = this.loginName.getText().toString();
				if (TextUtils.isEmpty(name)) {
					showAlert(R.string.event_user_param_username_empty);
					return;
				}
				// When validAccount returns false, nothing is sent and no progress dialog is
				// shown.
				if (UtilTools.validAccount(name, getActivityInterface())) {
					UserCenter.getInstance().retrievePassword(name);
					// The dialog is shown after the request is issued and is hidden only in
					// onRetrieveResponse, for events 39 and 40.
					getActivityInterface().showProgressDialog(R.string.text_loading_retrieve);
				}
				break;
			default:
				break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
        switch (keyCode) {
        	case KeyEvent.KEYCODE_BACK:
        		showPrevious(previousPageIndex,MAnimation.push_right_in,MAnimation.push_right_out);
        		result = true;
        		break;
        	default:
        		result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
	@Override
	public void onRetrieveResponse(int event, Object data) {
		// Any other event leaves a visible progress dialog on screen.
		if (event == 39) {
			getActivityInterface().hideProgressDialog();
			showAlert(R.string.event_retrieve_succ);
			 showPrevious(previousPageIndex,MAnimation.push_right_in,MAnimation.push_right_out);
		} else if (event == 40) {
			getActivityInterface().hideProgressDialog();
			if (data instanceof UserCenterError) {
				UserCenterError erro = (UserCenterError) data;
				// For error type 2, codes 1001, 1004 and 1006 each show the RETRIEVE_ERROR message
				// for that code; other type-2 codes use the generic dialog.
				if (erro.errorType == 2) {
					switch (erro.errorCode) {
						case 1001:
							showAlert(UserCenterError_server.RETRIEVE_ERROR.getString(erro.errorCode));
							break;

						case 1004:
							showAlert(UserCenterError_server.RETRIEVE_ERROR.getString(erro.errorCode));
							break;

						case 1006:
							showAlert(UserCenterError_server.RETRIEVE_ERROR.getString(erro.errorCode));
							break;

						default:
							String errMessage = getContext().getResources().getString(R.string.event_retrieve_fail, event, data);
							getActivityInterface().showDialog(R.string.event_title, errMessage, R.drawable.ic_launcher);
							break;
					}
				} else {
					// Error type 1 with code 1 shows the network-unavailable alert; other codes,
					// and any other type, use the generic dialog with the event and the error
					// formatted in.
					if (erro.errorType == 1) {
						switch (erro.errorCode) {
							case 1:
								showAlert(R.string.event_network_is_unavialable);
								break;
							default:
								String errMessage = getContext().getResources().getString(R.string.event_retrieve_fail, event, data);
								getActivityInterface().showDialog(R.string.event_title, errMessage, R.drawable.ic_launcher);
								break;
						}
					} else {
						String errMessage = getContext().getResources().getString(R.string.event_retrieve_fail, event, data);
						getActivityInterface().showDialog(R.string.event_title, errMessage, R.drawable.ic_launcher);
					}
				}
			} else {
				// Also reached when event 40 carries data that is not a UserCenterError, including
				// null.
				String errMessage = getContext().getResources().getString(R.string.event_retrieve_fail, event, data);
				getActivityInterface().showDialog(R.string.event_title, errMessage, R.drawable.ic_launcher);
			}
		}
	}

}
