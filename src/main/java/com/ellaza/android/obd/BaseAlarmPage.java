/*
 * Queues vehicle alarms, shows each one in a countdown dialog with a spoken prompt, and schedules
 * a one-time purchase prompt. alarmCallback appends each alarm to sAlarmDataList and, only while
 * the current page is one of three positions, triggers display right away or after a delay
 * depending on mAlarmOn. showNextTimerDialog takes the head of the queue, builds text by alarm
 * type, shows it and speaks it. Cancelling the dialog calls showNextTimerDialog again, so queued
 * alarms appear one after another. The purchase prompt goes from a Timer through MyHandler to
 * showBuyDialog, and initDialog must run before any of these paths touch the dialogs.
 */
package com.ellaza.android.obd;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.view.common.StartTripDialogManager;
import com.ellaza.android.obd.widget.BuyDialog;
import com.ellaza.android.obd.widget.RelativeLayoutEx;
import com.ellaza.android.obd.widget.TimerDialog;
import com.ellaza.obd.AlarmData;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.RealTimeDataTPMS;
import com.ellaza.obd.TPMSAlarmData;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseAlarmPage extends BasePage {
	private TimerDialog mAlarmTimerDialog;
	/**
	 * Once true, new alarms are shown at once; while false, display waits for a posted delay that
	 * then sets it true.
	 */
	private boolean mAlarmOn = false;
	/**
	 * Pending one-shot timer for the purchase prompt; null when none is scheduled, which also
	 * keeps startBuyDialogSchedule from stacking timers.
	 */
	private Timer mTask;
	/**购买弹出框*/
	private BuyDialog mBuyDialog;
	/**报警框高宽*/
	private int mDialogHeight;
	private int mDialogWith;
	/**
	 * Reused for every tire-pressure alarm, so it is cleared before each use.
	 */
	private SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder();
	/**
	 * Handles both the purchase-prompt message 0 and the delayed alarm Runnables, so clearing it
	 * in onDestroy cancels both.
	 */
	private Handler mHandlerBuy = null;
	private ArrayList<RealTimeDataTPMS> sAlarmTireDataList = new ArrayList<RealTimeDataTPMS>();

	public BaseAlarmPage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
		// Created without a Looper argument, so it runs its messages on the thread that constructs
		// the page.
		mHandlerBuy = new MyHandler(this);
	}

	public BaseAlarmPage(Context context, View rootview,
			ActivityInterface aif,
			PageOrientationType orientationType) {
		super(context, rootview, aif, orientationType);
		mHandlerBuy = new MyHandler(this);
	}

	public boolean isAlarmOn() {
		return this.mAlarmOn;
	}
	
	public void setAlarmOn(boolean on) {
		mAlarmOn = on;
	}

	@Override
	public void onDestroy() {
		stopBuyDialogSchedule();
		// Drops any delayed alarm Runnables and pending message 0 so nothing tries to show a
		// dialog after the page is destroyed.
		mHandlerBuy.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	protected void startBuyDialogSchedule() {
		if(CompiledConfigs.IS_OVERSEAS_EDITION){
			return;
		}
		// Only one timer is kept; a second call while one is pending does nothing.
		if (mTask == null) {
			mTask = new Timer();
			mTask.schedule(new TimerTask() {
	 
				@Override
				public void run() {
					// Runs on the Timer thread, so it only posts message 0; MyHandler then shows
					// the dialog on the handler's thread.
					mHandlerBuy.sendEmptyMessage(0);
				}
			}, 20000);
		}
	}

	protected void stopBuyDialogSchedule() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
	}

	/**
	 * Must run before alarm, alarmCallback or the purchase message arrive, since those call into
	 * mAlarmTimerDialog and mBuyDialog without creating them.
	 */
	public void initDialog() {
		mAlarmTimerDialog = new TimerDialog(getContext(), new TimerDialog.Listener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Cancelling rather than dismissing fires onCancel, which moves on to the next
				// queued alarm.
				case R.id.rela_close:
					if (mAlarmTimerDialog != null && mAlarmTimerDialog.isShowing()) {
						mAlarmTimerDialog.cancel();
					}
				default:
					break;
				}
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				// Chains dialogs: each cancel pulls the next alarm, and the chain stops when the
				// queue is empty.
				showNextTimerDialog();
			}

		}, true, 5);
		// Not cancelable by the user, so the close button's cancel is the way onCancel gets
		// triggered.
		mAlarmTimerDialog.setCancelable(false);
		mBuyDialog = new BuyDialog(getContext(), new BuyDialog.BuyDialogListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_buy:
					getMyViewPosition();
					// Target page is 1 by default; a demo device is closed first and sent to page
					// 10 instead, with StartTripDialogManager.mBKeepCurPage set.
					int position = 1;
					if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
						StartTripDialogManager.mBKeepCurPage = true;
						Manager.getInstance().closeDevice();
						position = 10;
					}
					RelativeLayoutEx realeativelayout = (RelativeLayoutEx)getTitleRootView();
					setTitleAminType(0);
					realeativelayout.setBackgroundResource(R.drawable.bg_titlebar);
					realeativelayout.setJump(true);
					getActivityInterface().showPage(position, Configs.VIEW_POSITION_BUY, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
					if (mBuyDialog != null && mBuyDialog.isShowing()) {
						mBuyDialog.cancel();
					}
					break;
				case R.id.btn_close:
					if (mBuyDialog != null && mBuyDialog.isShowing()) {
						mBuyDialog.cancel();
					}
					break;
				default:
					break;
				}
			}
		});
		mBuyDialog.setCancelable(false);
		// Registers this page as the shared alarm receiver used through BasePage.alarmPage.
		BasePage.alarmPage = this;
	}
	
	/**
	 * Every alarm is queued, but display is only triggered on pages 4, 47 and 49; on any other
	 * page the alarm stays queued and mAlarmOn is reset to false.
	 */
	@Override
	public void alarmCallback(int id, Object data) {
		sAlarmDataList.add(data);
		int position = getActivityInterface().getCurrentPageObj().getPosition();
		switch (position) {
		case 4:
		case 47:
		case 49:
			// If a dialog is already open, nothing is started here; its onCancel will pick up the
			// new entry.
			if (!mAlarmTimerDialog.isShowing()) {
				if (isAlarmOn()) {
					showNextTimerDialog();
				} else {
					// First alarm after mAlarmOn was reset: waits 3000 ms, then turns alarms on
					// and shows the head of the queue if no dialog opened meanwhile.
					Runnable r = new Runnable() {
						
						@Override
						public void run() {
							setAlarmOn(true);
							if (!mAlarmTimerDialog.isShowing()) {
								if (sAlarmDataList.size() > 0) {
									showNextTimerDialog();
								}
							} 
						}
					};
					mHandlerBuy.postDelayed(r, 3000L);
				}
			}
			break;
		default:
			setAlarmOn(false);
			break;
		}
	}
	
	/**
	 * Lets callers start display with their own delay; when alarms are already on, the Runnable
	 * runs synchronously on the calling thread instead of being posted.
	 */
	@Override
	public void alarm(long delay) {
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				setAlarmOn(true);
				if (!mAlarmTimerDialog.isShowing()) {
					if (sAlarmDataList.size() > 0) {
						showNextTimerDialog();
					}
				} 
			}
		};
		if (isAlarmOn()) {
			r.run();
		} else {
			mHandlerBuy.postDelayed(r, delay);
		}
		
	}
	
	
	/**
	 * 取出报警队列中的下一条报警, 显示报警框并语音播报
	 */
	private void showNextTimerDialog() {
		// Size is re-read from the subclass before every display, so a page can suppress alarms by
		// reporting zero.
		mDialogHeight = getAlarmDialogHeight();
		mDialogWith = getAlarmDialogWidth();
		
		if (!sAlarmDataList.isEmpty() && sAlarmDataList.get(0) instanceof AlarmData) {
			AlarmData data = (AlarmData) sAlarmDataList.get(0);
			// Removed before the size check, so an entry dequeued while the height is zero is not
			// shown later.
			sAlarmDataList.remove(0); // 避免重复展示
			// Reset before each show so every alarm gets the full 5-count countdown.
			mAlarmTimerDialog.setCountdown(5);
			// Only the height is tested; when it is zero no dialog or speech occurs for this
			// entry.
			if (mDialogHeight != 0 && mDialogHeight != 0) {
				int type = data.getType();
				switch (type) {
				case 0x00: {
					String content = String.format(Locale.getDefault(),
							"%d", data.getInt());
					mAlarmTimerDialog.show(getContext().getResources()
							.getString(R.string.dlg_temperature, content),
							R.drawable.temperature);
					Manager.getInstance().speak(
							getContext().getResources().getString(
									R.string.bca_temperature, content));
				}
					break;
				case 0x01: {
					String content = String.format(Locale.getDefault(),
							"%.1f", data.getFloat());
					mAlarmTimerDialog.show(getContext().getResources()
							.getString(R.string.dlg_voltage, content),
							R.drawable.voltage);
					Manager.getInstance().speak(
							getContext().getResources().getString(
									R.string.bca_voltage, content));
				}
					break;
				case 0x02: {
					String content = String.format(Locale.getDefault(),
							"%d", data.getInt());
					mAlarmTimerDialog.show(getContext().getResources()
							.getString(R.string.dlg_speed, content));
					Manager.getInstance().speak(
							getContext().getResources().getString(
									R.string.bca_speed, content));
				}
					break;

				case 0x03: {
					String content = String.format(Locale.getDefault(),
							"%.1f", data.getFloat());
					mAlarmTimerDialog.show(getContext().getResources()
							.getString(R.string.dlg_tired, content));
					Manager.getInstance().speak(
							getContext().getResources().getString(
									R.string.bca_tired, content));
				}
					break;

				case 0x04: {
					String content = data.getString();
					mAlarmTimerDialog.show(getContext().getResources()
							.getString(R.string.dlg_errCode, content));
					// For the overseas edition the code is spaced out character by character for
					// speech only, e.g. "P0301" becomes "P 0 3 0 1 "; the dialog keeps the
					// original text.
					if (CompiledConfigs.IS_OVERSEAS_EDITION) {
						StringBuilder contentEn = new StringBuilder();
						if (!TextUtils.isEmpty(content)) {
							for (int i = 0; i < content.length(); i++) {
								contentEn.append(content.charAt(i)).append(" ");
							}
						}
						content = contentEn.toString();
					}
					Manager.getInstance().speak(
							getContext().getResources().getString(
									R.string.bca_errCode, content));
				}
					break;

				case 0x05: {
					String content = String.format(Locale.getDefault(),
							"%.2f", data.getFloat());
					// 瞬时油耗超过50时，显示和播报都按50处理
					if (data.getFloat() > 50) {
						mAlarmTimerDialog.show(
								getContext().getResources().getString(
										R.string.dlg_instantGasConsume, "50"),
								R.drawable.icon_warning_youhao);
						Manager.getInstance().speak(
								getContext().getResources().getString(
										R.string.bca_instantGasConsume, "50"));
					} else {
						mAlarmTimerDialog.show(getContext().getResources()
								.getString(R.string.dlg_instantGasConsume,
										content),
								R.drawable.icon_warning_youhao);
						Manager.getInstance().speak(
								getContext().getResources().getString(
										R.string.bca_instantGasConsume, content));
					}
				}
					break;
				case 0x06: {
					String content = String.format(Locale.getDefault(),
							"%d", data.getInt());
					mAlarmTimerDialog.show(getContext().getResources()
							.getString(R.string.maintenance_remaintime,
									content));
					Manager.getInstance().speak(
							getContext().getResources().getString(
									R.string.maintenance_remaintime, content));
					
					MobclickAgentEx.onEvent(getContext(), "obd2_dashboard", "保养提醒");
				}
					break;
				case 0x07: {
					String content = String.format(Locale.getDefault(),
							"%d", data.getInt());
					mAlarmTimerDialog.show(getContext().getResources()
							.getString(R.string.maintenance_remainmileage,
									content));
					Manager.getInstance().speak(
							getContext()
									.getResources()
									.getString(
											R.string.maintenance_remainmileage,
											content));
					MobclickAgentEx.onEvent(getContext(), "obd2_dashboard", "保养提醒");
				}
					break;
				case 0x08: {
					String content = String.format(Locale.getDefault(),
							"%d", data.getInt());
					mAlarmTimerDialog.show(getContext().getResources()
							.getString(R.string.maintenance_overtime,
									content));
					Manager.getInstance().speak(
							getContext().getResources().getString(
									R.string.maintenance_overtime, content));
				}
					break;
				case 0x09: {
					String content = String.format(Locale.getDefault(),
							"%d", data.getInt());
					mAlarmTimerDialog.show(getContext().getResources()
							.getString(R.string.maintenance_overmileage,
									content));
					Manager.getInstance().speak(
							getContext()
									.getResources()
									.getString(
											R.string.maintenance_overmileage,
											content));
				}
					break;
				case 0x0A: {
					String string = String.format(Locale.getDefault(),
							"%s", data.getString());
					// Expects a comma-separated pair, e.g. "8,20" gives current "8" and suggestion
					// "20" for the two format arguments.
					String[] splist = string.split(",");
					String current = splist[0];
					String suggestion = splist[1];
					mAlarmTimerDialog.show(getContext().getResources()
							.getString(R.string.maintenance_fuelLevel,
									current, suggestion));
					Manager.getInstance().speak(
							getContext().getResources().getString(
									R.string.maintenance_fuelLevel, current,
									suggestion));
					MobclickAgentEx.onEvent(getContext(), "obd2_dashboard", "统计燃油不足提示次数");
				}
					break;
				default:
					// Any type outside 0x00 to 0x0A throws, after the entry has already been
					// removed from the queue.
					throw new RuntimeException("Unknown type: " + type);
				}
				// Applied to all AlarmData types after the text is set, overriding whatever color
				// the dialog had.
				mAlarmTimerDialog.getContentTextView().setTextColor(getContext().getResources().getColor(R.color.dashboard_red_text));
			}
		} else if (!sAlarmDataList.isEmpty() && sAlarmDataList.get(0) instanceof TPMSAlarmData) {
			TPMSAlarmData data = (TPMSAlarmData) sAlarmDataList.get(0);
			sAlarmDataList.remove(0); // 避免重复展示
			mAlarmTimerDialog.setCountdown(5);
			if (mDialogHeight != 0 && mDialogHeight != 0) {
				
				int type = data.getType();
				// Types 0x00 to 0x03 choose a wheel label; other types leave the label empty and
				// the status lines follow directly.
				String s = "";
				switch (type) {
				case 0x00: {
					s = getContext().getResources().getString(
							R.string.left_top_text);
				}
				break;
				case 0x01: {
					s = getContext().getResources().getString(
							R.string.right_top_text);
				}
				break;
				case 0x02: {
					s = getContext().getResources().getString(
							R.string.left_bot_text);
				}
				break;
				case 0x03: {
					s = getContext().getResources().getString(
							R.string.right_bot_text);
				}
				break;
				default:
					break;
				}
				// Speech text keeps the label plus all statuses run together, while s gets one
				// status per line for the dialog.
				String speekAll = s;
				int[] mData = data.getData();
				for(int i = 0; i < mData.length; i++) {
					switch(mData[i]) {
					case 0x00: {
						s += getContext().getResources().getString(
								R.string.slow_leak) + "\n";
						speekAll += getContext().getResources().getString(
								R.string.slow_leak);
					}
					break;
					case 0x01: {
						s += getContext().getResources().getString(
								R.string.rapid_leak) + "\n";
						speekAll += getContext().getResources().getString(
								R.string.rapid_leak);
					}
					break;
					case 0x02: {
						s += getContext().getResources().getString(
								R.string.low_power) + "\n";
						speekAll += getContext().getResources().getString(
								R.string.low_power);
					}
					break;
					case 0x03: {
						s += getContext().getResources().getString(
								R.string.overheating) + "\n";
						speekAll += getContext().getResources().getString(
								R.string.overheating);
					}
					break;
					case 0x04: {
						s += getContext().getResources().getString(
								R.string.over_pressure) + "\n";
						speekAll += getContext().getResources().getString(
								R.string.over_pressure);
					}
					break;
					case 0x05: {
						s += getContext().getResources().getString(
								R.string.under_pressure) + "\n";
						speekAll += getContext().getResources().getString(
								R.string.under_pressure);
					}
					break;
					case 0x07: {
						s += getContext().getResources().getString(
								R.string.lost_connect_text) + "\n";
						speekAll += getContext().getResources().getString(
								R.string.lost_connect_text);
					}
					break;
					}
					// On the last entry the final character is cut off, which removes the newline
					// appended after a matched status.
					if (i == mData.length - 1) {
						s = s.substring(0, s.length() - 1);
					}
				}
				mAlarmTimerDialog.show(s);
				mSpanBuilder.clear();
		        mSpanBuilder.append(s);
				// Text up to and including the first "胎" is black and the rest red; e.g. with it
				// at index 2, black covers 0–3 and red 3 to the end, and if absent the whole text
				// is red.
				mSpanBuilder.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(R.color.dashboard_black_text)), 0, s.indexOf("胎") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSpanBuilder.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(R.color.dashboard_red_text)), s.indexOf("胎") + 1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mAlarmTimerDialog.getContentTextView().setText(mSpanBuilder, TextView.BufferType.SPANNABLE);
				Manager.getInstance().speak(speekAll);
			}
		}
	}

	public abstract int getAlarmDialogHeight();
	public abstract int getAlarmDialogWidth();

	/**
	 * Only acts when the purchase dialog is open: it is closed, resized, and re-shown by
	 * re-sending message 0, with removeMessages avoiding a duplicate show.
	 */
	public void onConfigurationChangedDialog(int newConfig) {
		if (mBuyDialog != null && mBuyDialog.isShowing()) {
			mBuyDialog.dismiss();
			mBuyDialog.onConfigurationChanged(newConfig);
			mHandlerBuy.removeMessages(0);
			mHandlerBuy.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Static with a weak reference so pending messages do not keep the page alive; if the page has
	 * been collected the message is ignored.
	 */
	private static class MyHandler extends Handler {
		WeakReference<BaseAlarmPage> mBaseAlarmPage = null;
		public MyHandler(BaseAlarmPage mBaseAlarmPage) {
			this.mBaseAlarmPage = new WeakReference<BaseAlarmPage>(mBaseAlarmPage);
		}
		
		@Override
		public void handleMessage(Message msg) {
			BaseAlarmPage bap = mBaseAlarmPage.get();
			if (bap != null) {
				bap.showBuyDialog();
			}
			
		}
	}
	
	private void showBuyDialog() {
		mDialogHeight = getAlarmDialogHeight();
		mDialogWith = getAlarmDialogWidth();
		// Same zero-height rule as alarms; the timer is left alone here, so the prompt is simply
		// skipped.
		if (mDialogHeight == 0 || mDialogHeight == 0) {
			return;
		} else {
			// Once the prompt is due the timer is cleared, allowing startBuyDialogSchedule to arm
			// a new one later.
			if (mTask != null) {// 弹出时停止定时任务
				mTask.cancel();
				mTask = null;
			}
			if(!mBuyDialog.isShowing()){
				mBuyDialog.show(mDialogWith, mDialogHeight);
			}
		}
	}
	
	private void showNextTireTimerDialog() {
		
		RealTimeDataTPMS dataTPMS;
		if (!sAlarmTireDataList.isEmpty()) {
			dataTPMS = sAlarmTireDataList.get(0);
			sAlarmTireDataList.remove(0); // 避免重复展示
			mAlarmTimerDialog.setCountdown(5);
			mDialogHeight = getAlarmDialogHeight();
			mDialogWith = getAlarmDialogWidth();
			if (mDialogHeight != 0 && mDialogHeight != 0) {
				String content;
				if(dataTPMS.attStatus7==0){
					content = "连接丢失";
					mAlarmTimerDialog.show(content, R.drawable.temperature);
					Manager.getInstance().speak(content);
				}else if(dataTPMS.attStatus1==1){
					content = "快速漏气";
					mAlarmTimerDialog.show(content, R.drawable.temperature);
					Manager.getInstance().speak(content);
				}else if(dataTPMS.attStatus0==1){
					content = "慢速漏气";
					mAlarmTimerDialog.show(content, R.drawable.temperature);
					Manager.getInstance().speak(content);
				}else if(dataTPMS.attStatus3==1){
					content = "温度过高";
					mAlarmTimerDialog.show(content, R.drawable.temperature);
					Manager.getInstance().speak(content);
				}else if(dataTPMS.attStatus4==1){
					content = "过压";
					mAlarmTimerDialog.show(content, R.drawable.temperature);
					Manager.getInstance().speak(content);
				}else if(dataTPMS.attStatus5==1){
					content = "欠压";
					mAlarmTimerDialog.show(content, R.drawable.temperature);
					Manager.getInstance().speak(content);
				}else if(dataTPMS.attStatus2==1){
					content = "低电";
					mAlarmTimerDialog.show(content, R.drawable.temperature);
					Manager.getInstance().speak(content);
				}else {
					throw new RuntimeException("Unknown type: ");
				}
			}
		}
	}
}
