/*
 * Lets the user pair tire pressure sensors one wheel at a time by tapping that wheel's icon. At
 * construction, each wheel's TPMS data from Manager decides whether its icon gets the pressed
 * image and a click listener. A tap checks the connection state and shows an install prompt; on
 * confirm, the code sends that wheel's ATPAIRS command and opens a blocking progress dialog.
 * Results arrive through sendCustomCommandRequest: code 75 closes the progress dialog, shows
 * success and marks the wheel done, while code 76 closes it and offers a retry with the same
 * command. Only the progress dialog is the shared mDialog field; the prompt, success and failure
 * dialogs are created anew each time.
 */
package com.ellaza.android.obd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.obd.CustomCommandResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.RealTimeDataTPMS;

/**
 * 
* @Description: 胎压配对页面
 */
public class TirePairingPage extends BasePage implements OnClickListener {
	private static final String TAG = "TirePairingPage";
	/**
	 * Each command ends in a carriage return and is matched exactly against the cmd echoed back in
	 * results, so changing a constant here changes both what is sent and what is recognised.
	 */
	private static final String CMD_LEFTTOP_STATE = "ATPAIRS0\r";
	private static final String CMD_RIGHTTOP_STATE = "ATPAIRS1\r";
	private static final String CMD_LEFTBOT_STATE = "ATPAIRS2\r";
	private static final String CMD_RIGHTBOT_STATE = "ATPAIRS3\r";

	/**
	 * Holds the latest result and is read only inside sendCustomCommandRequest, right after it is
	 * assigned.
	 */
	private CustomCommandResult commandResult;

	private ImageView iv_leftTop, iv_rightTop, iv_leftBot, iv_rightBot;

	private Context mContext;

	private View mRootView;

	/**
	 * Page index that goBack passes to showPrevious, so back always leads to this one page.
	 */
	private int previousPageIndex = 16;
	private Button bt_iknow;
	private RelativeLayout rela_firstone;

	/**
	 * Single progress dialog shared by every pairing attempt; because showPairingDialog shows and
	 * hides this one instance, a close call always targets the dialog that was opened.
	 */
	private Dialog mDialog;
	/**
	 * Each wheel tap overwrites this just before passing it to the prompt, so it only ever holds
	 * the last tapped wheel's text.
	 */
	private String sensorHint = "";

	public TirePairingPage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
		mContext = context;
		mRootView = rootview;

		init();

	}

	private void init() {
		setTitleViewOnClickListener(R.id.iv_back, this);
		iv_leftTop = (ImageView) mRootView.findViewById(R.id.iv_leftTop);
		iv_rightTop = (ImageView) mRootView.findViewById(R.id.iv_rightTop);

		iv_leftBot = (ImageView) mRootView.findViewById(R.id.iv_leftBot);
		iv_rightBot = (ImageView) mRootView.findViewById(R.id.iv_rightBot);

		bt_iknow = (Button) mRootView.findViewById(R.id.bt_iknow);
		rela_firstone = (RelativeLayout) mRootView.findViewById(R.id.rela_firstone);
		
		// Created once here, so that showPairingDialog(false), called from a result or connection
		// callback, can find and dismiss the same instance.
		mDialog = new Dialog(mContext,R.style.Dialog);
		
		getTitleRootView().findViewById(R.id.tv_help).setOnClickListener(this);
		
		// Must run after bt_iknow and rela_firstone are looked up, since it uses both.
		isFisrstOne();
		
		// Index 0 goes with the left-top icon and ATPAIRS0, and 1, 2 and 3 follow the same pattern
		// for right-top, left-bottom and right-bottom. A wheel becomes tappable when attStatus7 is
		// 1 or when attDegree and attPa are both 0. If both hold, the second setOnClickListener
		// replaces the first with identical behaviour. A wheel matching neither condition keeps
		// its layout image and gets no listener here.
		RealTimeDataTPMS LeftTop = Manager.getInstance().getTPMSData(0);
		if (LeftTop.attStatus7 == 1) {
			iv_leftTop.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.ic_pressurematch_pressed));
			iv_leftTop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Pairing starts only when Manager reports state 6; in any other state the tap
					// sends nothing and instead shows the dialog that offers a jump to the main
					// page.
					if (6 == Manager.getInstance().getState()) {
						sensorHint = "请仅安装上'左前轮'传感器";
						showNotVinDialog(sensorHint, CMD_LEFTTOP_STATE);
					} else {
						showUnContenctDialog();
					}

				}
			});
		}
		if (LeftTop.attDegree == 0 && LeftTop.attPa == 0) {
			iv_leftTop.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.ic_pressurematch_pressed));
			iv_leftTop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (6 == Manager.getInstance().getState()) {
						sensorHint = "请仅安装上'左前轮'传感器";
						showNotVinDialog(sensorHint, CMD_LEFTTOP_STATE);
					} else {
						showUnContenctDialog();
					}

				}
			});
		}
		RealTimeDataTPMS RightTop = Manager.getInstance().getTPMSData(1);
		if (RightTop.attStatus7 == 1) {
			iv_rightTop.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.ic_pressurematch_pressed));
			iv_rightTop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (6 == Manager.getInstance().getState()) {
						sensorHint = "请仅安装上'右前轮'传感器";
						showNotVinDialog(sensorHint, CMD_RIGHTTOP_STATE);
					} else {
						showUnContenctDialog();
					}
				}
			});
		}
		if (RightTop.attDegree == 0 && RightTop.attPa == 0) {
			iv_rightTop.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.ic_pressurematch_pressed));
			iv_rightTop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (6 == Manager.getInstance().getState()) {
						sensorHint = "请仅安装上'右前轮'传感器";
						showNotVinDialog(sensorHint, CMD_RIGHTTOP_STATE);
					} else {
						showUnContenctDialog();
					}
				}
			});
		}
		RealTimeDataTPMS LeftBot = Manager.getInstance().getTPMSData(2);
		if (LeftBot.attStatus7 == 1) {
			iv_leftBot.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.ic_pressurematch_pressed));
			iv_leftBot.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (6 == Manager.getInstance().getState()) {
						sensorHint = "请仅安装上'左后轮'传感器";
						showNotVinDialog(sensorHint, CMD_LEFTBOT_STATE);
					} else {
						showUnContenctDialog();
					}
				}
			});
		}
		if (LeftBot.attDegree == 0 && LeftBot.attPa == 0) {
			iv_leftBot.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.ic_pressurematch_pressed));
			iv_leftBot.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (6 == Manager.getInstance().getState()) {
						sensorHint = "请仅安装上'左后轮'传感器";
						showNotVinDialog(sensorHint, CMD_LEFTBOT_STATE);
					} else {
						showUnContenctDialog();
					}
				}
			});
		}

		RealTimeDataTPMS RightBot = Manager.getInstance().getTPMSData(3);

		if (RightBot.attStatus7 == 1) {
			iv_rightBot.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.ic_pressurematch_pressed));
			iv_rightBot.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (6 == Manager.getInstance().getState()) {
						sensorHint = "请仅安装上'右后轮'传感器";
						showNotVinDialog(sensorHint, CMD_RIGHTBOT_STATE);
					} else {
						showUnContenctDialog();
					}
				}
			});
		}
		if (RightBot.attDegree == 0 && RightBot.attPa == 0) {
			iv_rightBot.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.ic_pressurematch_pressed));
			iv_rightBot.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (6 == Manager.getInstance().getState()) {
						sensorHint = "请仅安装上'右后轮'传感器";
						showNotVinDialog(sensorHint, CMD_RIGHTBOT_STATE);
					} else {
						showUnContenctDialog();
					}
				}
			});
		}
	}

	/**
	 * The overlay lasts only until the user taps its button once: the tap hides it and stores
	 * false, so every later construction takes the else branch and hides it at once.
	 */
	private void isFisrstOne(){
		if(PreferencesConfig.ISFIRSTOIL_PAIRING.get()){
			bt_iknow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rela_firstone.setVisibility(View.GONE);
					PreferencesConfig.ISFIRSTOIL_PAIRING.set(false);
					
				}
			});
			
		}else {
			rela_firstone.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void sendCustomCommandRequest(int returnCode, Object data) {
		super.sendCustomCommandRequest(returnCode, data);
		switch (returnCode) {
		// For codes 75 and 76, data must be a CustomCommandResult. Here the progress dialog is
		// closed before the success dialog appears, so the two are not stacked. The wheel whose
		// command matches the echoed cmd then gets the normal image and is made unclickable, so
		// further taps on it no longer start pairing.
		case 75:
			showPairingDialog(false);
			showPairingSuccDialog();
			commandResult = (CustomCommandResult) data;
			if (commandResult.cmd.equals(CMD_LEFTTOP_STATE)) {
				iv_leftTop.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.ic_pressurematch_normal));
				iv_leftTop.setClickable(false);
			}
			if (commandResult.cmd.equals(CMD_RIGHTTOP_STATE)) {
				iv_rightTop.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.ic_pressurematch_normal));
				iv_rightTop.setClickable(false);
			}
			if (commandResult.cmd.equals(CMD_LEFTBOT_STATE)) {
				iv_leftBot.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.ic_pressurematch_normal));
				iv_leftBot.setClickable(false);
			}
			if (commandResult.cmd.equals(CMD_RIGHTBOT_STATE)) {
				iv_rightBot.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.ic_pressurematch_normal));
				iv_rightBot.setClickable(false);
			}
			break;
		// The failed command is handed to the failure dialog, so its retry button resends exactly
		// that wheel's command.
		case 76:
			commandResult = (CustomCommandResult) data;
			showPairingDialog(false);
			showPairingFailedDialog(commandResult.cmd);
			if (commandResult.cmd.equals(CMD_LEFTTOP_STATE)) {
			}
			if (commandResult.cmd.equals(CMD_RIGHTTOP_STATE)) {
			}
			if (commandResult.cmd.equals(CMD_LEFTBOT_STATE)) {
			}
			if (commandResult.cmd.equals(CMD_RIGHTBOT_STATE)) {
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_TIRE_PAIRING;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.tv_help:
			// Tag 1 selects the branch in TirePairingHelpPage that shows the web view and loads
			// the pairing help instead of the local layout.
			FilterObj obj = new FilterObj();
			obj.setTag(1);
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_PAIRING_HELP,Configs.VIEW_FLAG_NONE, obj, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,MAnimation.push_left_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	private void goBack() {
		showPrevious(previousPageIndex, null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}
	
	@Override
	public void obdConnectCallback(int code) {
		super.obdConnectCallback(code);
		switch (code) {
		// On code 10, any open progress dialog is closed and the user gets the dialog offering a
		// return to the main page.
		case 10:
			showPairingDialog(false);
			showUnContenctDialog();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Confirm jumps from this page to the main view through showJumpPrevious; the cancel button is
	 * given a null listener.
	 */
	private void showUnContenctDialog() {
		com.ellaza.android.obd.widget.Dialog dialog = new com.ellaza.android.obd.widget.Dialog(mContext);
		dialog.setTitle("");
		dialog.setMessage(R.string.special_car_uncontenct_reminder);
		dialog.setCancelClick(null);
		dialog.setCancelText(R.string.cancel);
		dialog.setConfirmText(R.string.special_car_uncontenct);
		dialog.setConfirmClick(new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				getActivityInterface().showJumpPrevious(
						getMyViewPosition(),
						Configs.VIEW_POSITION_MAIN,
						MAnimation.push_left_in, MAnimation.push_left_out);

			}
		});
		dialog.show();
	}
   

   /**
    * 
   * @Description: 安装匹配成功的弹框
    */
    private void showPairingSuccDialog(){
    	// This local dialog shadows the mDialog field, so the shared progress dialog is untouched.
    	// Touching outside does not close it; the confirm text cancels it.
    	final Dialog mDialog = new Dialog(mContext, R.style.Dialog);
		mDialog.setContentView(R.layout.layout_pairing_success);
		mDialog.setCanceledOnTouchOutside(false);
		TextView tv_yes = (TextView) mDialog.findViewById(R.id.tv_confirm);
		tv_yes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.cancel();
				}

			}
		});
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
    }

    /**
     * 
    * @Description: 安装匹配失败的弹框
     */
    private void showPairingFailedDialog(final String cmd){
    	// Also a local dialog, separate from the shared progress one. Retry resends the same
    	// command, closes this dialog and reopens the progress dialog, so the next result follows
    	// the same path through sendCustomCommandRequest as the first attempt.
    	final Dialog mDialog = new Dialog(mContext, R.style.Dialog);
		mDialog.setContentView(R.layout.layout_pairing_failed);
		mDialog.setCanceledOnTouchOutside(false);
		TextView tv_retry = (TextView) mDialog.findViewById(R.id.tv_retry);
		tv_retry.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Manager.getInstance().exuSpecialCarAction(cmd);
				mDialog.cancel();
				showPairingDialog(true);

			}
		});
		TextView tv_cancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.cancel();
				}

			}
		});
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
    }
	/**
	 * 配对前的安装提示弹框，确认后发送配对指令
	 */
	private void showNotVinDialog(String s,final String cmd) {
		// Confirm sends the command first and then swaps this prompt for the progress dialog; the
		// outcome later arrives as code 75 or 76 in sendCustomCommandRequest.
		final Dialog mDialog = new Dialog(mContext, R.style.Dialog);
		mDialog.setContentView(R.layout.layout_pairing_prompt);
		mDialog.setCanceledOnTouchOutside(false);
		
		TextView tv_prompt = (TextView) mDialog.findViewById(R.id.tv_prompt);
		tv_prompt.setText(s);
		
		TextView tv_yes = (TextView) mDialog.findViewById(R.id.tv_confirm);
		tv_yes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Manager.getInstance().exuSpecialCarAction(cmd);
				mDialog.dismiss();
				showPairingDialog(true);
				
			}
		});
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	/**
	 * 
	* @Description: 显示（b为true）或关闭（b为false）配对中对话框
	 */
	private void showPairingDialog(Boolean b) {
		// The content view is reset on every call, including calls that only close the dialog.
		mDialog.setContentView(R.layout.layout_pairing);
		mDialog.setCanceledOnTouchOutside(false);
			
		if(b){
			// While pairing, the key listener consumes every key, back included, so the user
			// cannot leave the progress dialog. In this class the field dialog is dismissed only
			// by showPairingDialog(false), and the listener stays attached after it closes.
			mDialog.setOnKeyListener(new OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return true;
				}
			});
			// Both show and dismiss are guarded by isShowing, so a repeated call with the same
			// flag has no further effect.
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}else{
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

	}
	
}
