/*
 * Shows the points centre: the user's total credits, a daily sign-in button, a vehicle check-up
 * reward button, a history list of obtained records, and links to the claimable-points,
 * explanation and exchange pages. Each remote call goes through a static MileageManager method
 * with an ObtainListener whose onComplete switches on the result code. Most view updates in those
 * callbacks are posted with View.post, so they run on the UI thread. The constructor wires the
 * views, and half a second later the page queries today's sign-in and check-up state. onResume and
 * onAnimationEnd refresh the total, and previousPageIndex, set by onAttachedToWindow, drives both
 * the back key and the back icon.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.adapter.ObtainedSigninAdapter;
import com.ellaza.android.obd.bean.MileageInfo;
import com.ellaza.android.obd.bean.ObtainResult;
import com.ellaza.android.obd.control.MileageManager;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.MileageUtils;
import com.ellaza.android.obd.util.TimeFormatUtil;
import com.ellaza.obd.R;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.util.ArrayList;

/**
 * 积分中心
 */
public class MileageCenterPage extends BasePage implements View.OnClickListener {

	private static final String TAG = "MileageCenterPage";

	private View mView;
	protected ActivityInterface mAif;
	private Context mContext;

	private TextView tv_history;// 历史记录
	private TextView tv_tasklist;// 积分任务

	private RelativeLayout real_gointegral;
	private RelativeLayout rela_sign;
	private RelativeLayout rela_checkup;

	private ListView lv_mileage_item;
	private ObtainedSigninAdapter maAdapter;
	/**
	 * Obtained records for the history tab; onAnimationEnd replaces this with a new sorted list,
	 * and showHistory builds a fresh adapter over whatever list is current.
	 */
	private ArrayList<MileageInfo> obtainedInfo = new ArrayList<MileageInfo>();

	private TextView tv_totle_mileage;
	private Button bt_signin;
	private Button bt_checkup_state;
	private Button bt_exchang;
	private TextView tv_get_avail_mileage;

	/**
	 * Page shown on back; the initial 16 applies only until onAttachedToWindow overwrites it with
	 * the caller's position.
	 */
	private int previousPageIndex = 16;

	public MileageCenterPage(Context context, View rootview,
			ActivityInterface aif) {
		super(context, rootview, aif);
		mView = rootview;
		mAif = aif;
		mContext = context;
		// Records an analytics event each time the page is constructed.
		MobclickAgentEx.onEvent(mContext, "usercenter_event", "积分兑换");
		initView();
		initData();
	}

	private void initView() {
		setTitleViewOnClickListener(R.id.iv_back, this);
		setTitleViewOnClickListener(R.id.tv_title_right, this);

		tv_totle_mileage = (TextView) mView.findViewById(R.id.tv_totle_mileage);

		real_gointegral = (RelativeLayout) mView
				.findViewById(R.id.real_gointegral);
		real_gointegral.setOnClickListener(this);
		tv_tasklist = (TextView) mView.findViewById(R.id.tv_tasklist);
		tv_history = (TextView) mView.findViewById(R.id.tv_history);
		tv_tasklist.setOnClickListener(this);
		tv_history.setOnClickListener(this);

		rela_sign = (RelativeLayout) mView.findViewById(R.id.rela_sign);
		rela_checkup = (RelativeLayout) mView.findViewById(R.id.rela_checkup);
		lv_mileage_item = (ListView) mView.findViewById(R.id.lv_mileage_item);

		bt_signin = (Button) mView.findViewById(R.id.bt_signin);
		bt_checkup_state = (Button) mView.findViewById(R.id.bt_checkup_state);
		bt_checkup_state.setOnClickListener(this);
		bt_signin.setOnClickListener(this);

		bt_exchang = (Button) mView.findViewById(R.id.bt_exchang);
		bt_exchang.setOnClickListener(this);

		tv_get_avail_mileage = (TextView) mView
				.findViewById(R.id.tv_get_avail_mileage);
		
		// Queues the sign-in and check-up queries on the view's message queue 500 ms later, so
		// they start after the constructor has returned rather than inside it.
		tv_get_avail_mileage.postDelayed(new Runnable() {
			@Override
			public void run() {
				initButtonStateToday();
			}
		}, 500);
	}

	@Override
	public void onAnimationEnd(Animation animation, int index) {
		super.onAnimationEnd(animation, index);
		// Replaces the list reference; an adapter built earlier keeps the old list until the
		// history tab is opened again and rebuilds it.
		obtainedInfo = MileageUtils.getInstance().sort(
				MileageUtils.getInstance().getObtained());

		getTotalIntegral();

		// Shows the claimable points as a label followed by the number MileageUtils reports.
		int availIntegral = MileageUtils.getInstance().getTotalIntegral();
		tv_get_avail_mileage.setText("可领取积分:" + availIntegral);
	}

	@Override
	public void onRestart(int index) {
		super.onRestart(index);
	}

 
	@Override
	public void onResume() {  
		super.onResume(); 
		getTotalIntegral();
	}

	/**
	 * Requests the total credit count. On one result code it caches the value in TOTAL_CREDITS and
	 * shows it; on another it shows the cached value instead. On a third it disables the sign-in
	 * button, alerts, and jumps from this page to the login page. Any other code changes nothing.
	 */
	private void getTotalIntegral() {
		MileageManager.requestTotalIntegral(new MileageManager.ObtainListener() {
			@Override
			public void onComplete(final ObtainResult result) {
				switch (result.getResultCode()) {
				case 287453970:
					// Cached before the post so the fallback branch can show it when a later
					// request returns that branch's code.
					PreferencesConfig.TOTAL_CREDITS.set(result
							.getTotalCredits());
					tv_totle_mileage.post(new Runnable() {
						@Override
						public void run() {
							tv_totle_mileage.setText(String.valueOf(result
									.getTotalCredits()));
						}
					});
					break;
				case 287453971:
					tv_totle_mileage.post(new Runnable() {
						@Override
						public void run() {
							if (!TextUtils.isEmpty(String.valueOf(PreferencesConfig.TOTAL_CREDITS
									.get()))) {
								tv_totle_mileage.setText(String
										.valueOf(PreferencesConfig.TOTAL_CREDITS
												.get()));
							}
						}
					});
					break;
				case 287453975:
					tv_totle_mileage.post(new Runnable() {
						@Override
						public void run() {
							bt_signin.setEnabled(false);
							bt_signin
									.setBackgroundResource(R.drawable.already_getpoing);
							mAif.showAlert("当前Token失效,从重新登陆");
							// Moves from this page's position to the login position with a
							// rightward push animation.
							mAif.showJumpPrevious(getMyViewPosition(),
									Configs.VIEW_POSITION_USER_LOGIN,
									MAnimation.push_right_in,
									MAnimation.push_right_out);

						}
					});
					break;
				}
			}
		});

	}

	private void initData() {

	}

	/**
	 * Consumes the back key and returns to the recorded previous page; other keys go to BasePage.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_INTEGRAL_CENTER;
	}

	@Override
	public void onAttachedToWindow(int from, int replace) {
		super.onAttachedToWindow(from, replace);
		// Remembers the caller so back returns to the page that opened this one.
		previousPageIndex = from;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_checkup_state:// 汽车体检

			// Check-up reward claim. One code shows the returned all-score as the total and marks
			// the button claimed (3); one alerts a network error; one sends the user to login. One
			// marks it claimed and alerts that today's reward was already taken.
			if (bt_checkup_state.isClickable()) {
				MileageManager.getInstance();
				MileageManager.userVehicleSignin(new MileageManager.ObtainListener() {
					@Override
					public void onComplete(final ObtainResult result) {
						switch (result.getResultCode()) {
						case 287453970:
							mAif.hideProgressDialog();
							tv_totle_mileage.post(new Runnable() {
								@Override
								public void run() {
									tv_totle_mileage.setText(String
											.valueOf(result.getAllScore()));
									isVehicle(3);
									mAif.showAlert(R.string.vehicle_signing_success);
								}
							});

							break;
						case 287453971:
							mAif.hideProgressDialog();
							tv_totle_mileage.post(new Runnable() {
								@Override
								public void run() {
									mAif.showAlert("网络连接错误,请检查网络!");
								}
							});

							break;
						case 287453975:
							tv_totle_mileage.post(new Runnable() {
								@Override
								public void run() {
									mAif.hideProgressDialog();
									mAif.showAlert("当前Token失效,从重新登陆");
									mAif.showJumpPrevious(getMyViewPosition(),
											Configs.VIEW_POSITION_USER_LOGIN,
											MAnimation.push_right_in,
											MAnimation.push_right_out);

								}
							});
							break;
						case 287453976:
							tv_totle_mileage.post(new Runnable() {
								@Override
								public void run() {
									mAif.hideProgressDialog();
									isVehicle(3);
									mAif.showAlert("今天已经领取");
								}
							});
							break;
						}
					}
				});
			}

			break;

		case R.id.bt_exchang:// 跳转到积分兑换
			// Hands off to MileageManager to open the exchange store with this page's context.
			MileageManager.getInstance().goStoryPage(mContext);
			break;
		case R.id.bt_signin:// 签到

			// Shows a progress dialog before the sign-in request; each of the four handled result
			// codes hides it, either directly or inside the posted runnable.
			if (bt_signin.isClickable()) {
				mAif.showProgressDialog(R.string.signing, true);
				MileageManager.userSignin(new MileageManager.ObtainListener() {

					@Override
					public void onComplete(final ObtainResult result) {
						switch (result.getResultCode()) {
						case 287453970:
							MobclickAgentEx.onEvent(mContext, "usercenter_event", "签到成功");
							mAif.hideProgressDialog();
							tv_totle_mileage.post(new Runnable() {
								@Override
								public void run() {
									tv_totle_mileage.setText(String
											.valueOf(result.getAllScore()));
									// Switches the button to the signed-in look (2), which also
									// disables it, so it cannot be tapped twice.
									isSignin(2);
									mAif.showAlert(R.string.signing_success);
								}
							});

							break;
						case 287453971:
							mAif.hideProgressDialog();
							tv_totle_mileage.post(new Runnable() {
								@Override
								public void run() {
									mAif.showAlert("网络连接错误,请检查网络!");
								}
							});
							break;
						case 287453975:
							tv_totle_mileage.post(new Runnable() {
								@Override
								public void run() {
									mAif.hideProgressDialog();
									mAif.showAlert("当前Token失效,从重新登陆");
									mAif.showJumpPrevious(getMyViewPosition(),
											Configs.VIEW_POSITION_USER_LOGIN,
											MAnimation.push_right_in,
											MAnimation.push_right_out);

								}
							});

							break;
						case 287453976:
							tv_totle_mileage.post(new Runnable() {
								@Override
								public void run() {
									mAif.hideProgressDialog();
									mAif.showAlert("今天已经签到过");
									// Same end state as a fresh sign-in: the button shows signed
									// and stays disabled.
									isSignin(2);
								}
							});
							break;
						}
					}
				});
			}
			break;
		case R.id.real_gointegral:// 积分可领取
			// Opens the claimable-points page from this position with a leftward push animation.
			mAif.showPage(getMyViewPosition(),
					Configs.VIEW_POSITION_MILEAGE_INTEGRAL, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.tv_history:// 历史记录
			// showHistory builds a new adapter before the notify below, so maAdapter is never null
			// at that call.
			isShowHistoryList(true);
			maAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_tasklist:// 积分任务
			isShowHistoryList(false);
			break;
		case R.id.tv_title_right:// 积分说明
			mAif.showPage(getMyViewPosition(),
					Configs.VIEW_POSITION_MILEAGE_EXPLAIN, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.iv_back:
			// The title back icon does the same as the back key.
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);
			break;
		}

	}

	/**
	 * true shows the history tab, false the task tab.
	 */
	private void isShowHistoryList(Boolean isShow) {
		if (isShow) {
			showHistory();
		} else {
			showTaskList();
		}
	}

	/**
	 * Highlights the history tab colour, hides the sign-in, check-up and claimable-points rows,
	 * and shows the list.
	 */
	private void showHistory() {

		tv_history.setTextColor(Color.parseColor("#35bdb2"));
		tv_tasklist.setTextColor(Color.parseColor("#9da3b0"));

		rela_sign.setVisibility(View.GONE);
		rela_checkup.setVisibility(View.GONE);

		real_gointegral.setVisibility(View.GONE);
		lv_mileage_item.setVisibility(View.VISIBLE);

		// A new adapter each time, so a list replaced by onAnimationEnd appears when the tab
		// opens.
		maAdapter = new ObtainedSigninAdapter(mContext, obtainedInfo);
		lv_mileage_item.setAdapter(maAdapter);
	}

	/**
	 * Reverse of showHistory: highlights the task tab, shows the three task rows and hides the
	 * history list.
	 */
	private void showTaskList() {
		tv_history.setTextColor(Color.parseColor("#9da3b0"));
		tv_tasklist.setTextColor(Color.parseColor("#35bdb2"));

		rela_sign.setVisibility(View.VISIBLE);
		real_gointegral.setVisibility(View.VISIBLE);
		rela_checkup.setVisibility(View.VISIBLE);

		lv_mileage_item.setVisibility(View.GONE);
	}

	/**
	 * 设置体检领取按钮状态
	 * 
	 * 1为未完成，2为可领取，3为已领取，4为加载中
	 */
	private void isVehicle(int falg) {

		// Flags 1, 3 and 4 all use the greyed background and disable the button; only 2 enables
		// it. A value outside 1–4 leaves the button unchanged.
		switch (falg) {
		case 1:
			bt_checkup_state.setText("未完成");
			bt_checkup_state.setBackgroundResource(R.drawable.already_getpoing);
			bt_checkup_state.setEnabled(false);
			break;
		case 2:
			bt_checkup_state.setText("领取");
			bt_checkup_state.setBackgroundResource(R.drawable.bg_getpoint);
			bt_checkup_state.setEnabled(true);
			break;
		case 3:
			bt_checkup_state.setText("已领取");
			bt_checkup_state.setBackgroundResource(R.drawable.already_getpoing);
			bt_checkup_state.setEnabled(false);
			break;
		case 4:
			bt_checkup_state.setText("加载中");
			bt_checkup_state.setBackgroundResource(R.drawable.already_getpoing);
			bt_checkup_state.setEnabled(false);
			break;
		}
	}

	/**
	 * 设置签到按钮状态
	 * 
	 * 1为可签到，2为已签到，3为加载中
	 */
	private void isSignin(int falg) {

		// Only flag 1 enables the button; a value outside 1–3 leaves it unchanged.
		switch (falg) {
		case 1:
			bt_signin.setBackgroundResource(R.drawable.bg_getpoint);
			bt_signin.setText("签到");
			bt_signin.setEnabled(true);
			break;
		case 2:
			bt_signin.setBackgroundResource(R.drawable.already_getpoing);
			bt_signin.setText("已签到");
			bt_signin.setEnabled(false);
			break;
		case 3:
			bt_signin.setBackgroundResource(R.drawable.already_getpoing);
			bt_signin.setText("加载中");
			bt_signin.setEnabled(false);
			break;
		}
	}

	/**
	 * 初始化当前的签到状态和体检状态
	 */
	private void initButtonStateToday() {
		// Disables the sign-in button with a loading label until the query answers.
		isSignin(3);
		MileageManager.getInstance();
		MileageManager.isSignin(new MileageManager.ObtainListener() {
			@Override
			public void onComplete(final ObtainResult result) {

				switch (result.getResultCode()) {
				case 287453970:
					int state = result.getState();
					// State 1 maps to the signed-in look (2); any other state maps to the
					// ready-to-sign look (1).
					if (1 == state) {
						bt_signin.post(new Runnable() {
							@Override
							public void run() {
								isSignin(2);
							}
						});
					} else {
						bt_signin.post(new Runnable() {
							@Override
							public void run() {
								isSignin(1);
							}
						});
					}
					break;
				// On this code the button is re-enabled (1) and a network-error alert is shown.
				case 287453971:
					mAif.hideProgressDialog();
					tv_totle_mileage.post(new Runnable() {
						@Override
						public void run() {
							isSignin(1);
							mAif.showAlert("网络连接错误,请检查网络!");
						}
					});
					break;
				}

			}
		});

		// Check-up button goes to loading and stays disabled while its own query runs in parallel
		// with the sign-in query.
		isVehicle(4);
		MileageManager.getInstance();
		MileageManager.isVehicle(new MileageManager.ObtainListener() {
			@Override
			public void onComplete(final ObtainResult result) {
				switch (result.getResultCode()) {
				case 287453970:
					int state = result.getState();
					if (1 == state) {
						// Any view's post reaches the same UI queue, so posting through bt_signin
						// still updates the check-up button.
						bt_signin.post(new Runnable() {
							@Override
							public void run() {
								isVehicle(3);
							}
						});
					} else {
						// The key joins the user id and today's formatted date with no separator,
						// so it matches only a value stored for the same user on the same day.
						String time = SessionInfo.getCurrent().userId
								+ TimeFormatUtil.formatYMD(System
										.currentTimeMillis());

						// A match makes the reward claimable (2); otherwise the check-up counts as
						// not done (1).
						if (time.equals(PreferencesConfig.PHYSICAL_CHECKEND_DATE
								.get())) {
							bt_signin.post(new Runnable() {
								@Override
								public void run() {
									isVehicle(2);
								}
							});
						} else {
							bt_signin.post(new Runnable() {
								@Override
								public void run() {
									isVehicle(1);
								}
							});
						}
					}
					break;
				case 287453971:
					mAif.hideProgressDialog();
					tv_totle_mileage.post(new Runnable() {
						@Override
						public void run() {
							// On this code the button is left enabled (2) and a network-error
							// alert is shown.
							isVehicle(2);
							mAif.showAlert("网络连接错误,请检查网络!");
						}
					});
					break;
				}
			}
		});

	}
}
