/*
 * Drives a head-up display page that shows live OBD readings in three configurable slots, along
 * with a clock, a compass and electronic-eye alerts. It uses a portrait or landscape layout that
 * can be drawn normal or mirrored. initView inflates the layout for the current orientation and
 * binds the views, and initData then fills the slots from the RealTimeDataBean. Data from
 * dataUpdateCallback, the one-second clock runnable and orientation-sensor readings all arrive as
 * messages on mHandler, which redraws on the thread that built the page. A persisted HUDisClick
 * flag marks setting mode, where tapping a slot opens a grid dialog whose chosen index saveSetting
 * stores before initData redraws.
 */
package com.ellaza.android.obd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.NaiController;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.adapter.HudSettingAdapter;
import com.ellaza.android.obd.bean.RealTimeDataBean;
import com.ellaza.android.obd.framework.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.OBDBusiness;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.AhdEnumValue;
import com.ellaza.android.obd.util.DecFormatUtil;
import com.ellaza.android.obd.util.StorageLogic;
import com.ellaza.android.obd.util.TimeFormatUtil;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.util.listener.WeakSuccessListeners;
import com.ellaza.android.obd.view.eye.logic.ProfessionalElectronicEyeHelper;
import com.ellaza.android.obd.widget.TextViewFontLcdEx;
import com.ellaza.android.obd.widget.TimerDialog;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.CameraSystem;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.RealTimeData;
import com.ellaza.obd.Util;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

/**
 * Hud的第二个页面
 */
public class HUD2Page extends BasePage implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
	private static final String TAG = "HUD2Page";
	private static final int HIDETITLE = 0;
	/**
	 * Value menu for slot 1 and for any slot that is not slot 2 or 3. A tapped grid position is
	 * stored unchanged, so each index must match the case with the same number in updateUI. For
	 * example, index 6 is the RPM label and case 6 prints rpm.
	 */
	private static final String[] str_line1 = {
			"本次行驶里程\nKM", "本次行驶时间", "本次平均车速\nKM/H", "本次平均油耗\nL/100km", "本次油耗量\nL", "车速\nKM/H",
			"转速\nR/MIN", "电压\nV", "冷却液温度\n℃", "瞬时百公里油耗\nL/100km", "瞬时每小时油耗\nL/h",
			"进气温度\n℃", "空气流量\nG/S", "节气门位置\n%"
    };
    /**
     * Holds the same 14 labels plus index 14, the electronic-eye distance, which only slot 2
     * offers. When show2 equals 14, that slot shows the eye icon and distance text instead of an
     * OBD value.
     */
    private static final String[] str_line2 = {
			"本次行驶里程\nKM", "本次行驶时间", "本次平均车速\nKM/H", "本次平均油耗\nL/100km", "本次油耗量\nL", "车速\nKM/H",
			"转速\nR/MIN", "电压\nV", "冷却液温度\n℃", "瞬时百公里油耗\nL/100km", "瞬时每小时油耗\nL/h",
			"进气温度\n℃", "空气流量\nG/S", "节气门位置\n%", "电子眼距离\nm"
    };
    /**
     * Menu for slot 3 with three entries, so a show3 value saved from it is 0, 1 or 2. initData
     * treats 0 like the default 9 (speed-dependent consumption), 1 as per-hour consumption and 2
     * as the trip average.
     */
    private static final String[] strGasConsum = {
    			"瞬时百公里油耗\nL/100km", 
					"瞬时每小时油耗\nL/h", "本次平均油耗\nL/100km"
			};
	/**
	 * Period in milliseconds of TimeRunnable, which re-posts itself so the clock text is refreshed
	 * once per second.
	 */
	public static final int HUD_REFRESH_TIME_FREQUENCY = 1000;// HUD界面刷新时间频率
	/**
	 * Cleared when the timer dialog below is closed or cancelled; nothing on this page sets it
	 * back to true.
	 */
	public boolean isShowNoFileDialog = true;

	/**
	 * Built in a field initializer, which runs after the BasePage constructor has returned, so
	 * getContext() already returns the page's context here.
	 */
	TimerDialog mAlarmTimerDialog = new TimerDialog(getContext(), new TimerDialog.Listener() {
		@Override
		public void onClick(View v) {
			// Only the close button is handled: it cancels the dialog when it is showing and
			// records that it was closed.
			switch (v.getId()) {
				case R.id.rela_close:
					if (mAlarmTimerDialog != null && mAlarmTimerDialog.isShowing()) {
						isShowNoFileDialog = false;
						mAlarmTimerDialog.cancel();
					}
					break;
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			mAlarmTimerDialog.dismiss();
			isShowNoFileDialog = false;
		}
	}, true, 5);

	float cX = 0;
	float cY = 0;
	/**
	 * Icon beside slot 2. It is visible only while slot 2 shows the electronic eye, and its
	 * background changes with the camera type.
	 */
	private ImageView iv_electronic_eye;
	private TextViewFontLcdEx tv_show1;// 实时数据1对应的值	
	private TextViewFontLcdEx tv_show2;// 实时数据2对应的值
	TextView compass_plate_text;// 指南针文本控件
	private TextViewFontLcdEx tv_hud_show3;//竖屏瞬时百公里
	private TextView tv_unit1;// 实时数据1对应的单位
	private TextView tv_time;// 当前时间
	private TextView tv_unit2;// 实时数据2对应的单位
	private TextView tv_unit3;// 实时数据3对应的单位
	
	private Button bt_direction;// 正反切换
	private Button bt_setting;
	
	private Button bt_stop;
	
	/**
	 * Receives touches from the display containers so that swipes reach onFling while taps still
	 * become clicks.
	 */
	private GestureDetector mGestureDetector;// 手势识别器
	
	private Button bt_lan_direction;// 横屏正反切换
	private Button bt_lan_setting;
	private Button bt_lan_stop;
	private LinearLayout line_show1;
	private LinearLayout line_show2;
	private LinearLayout line_show3;
	private LinearLayout line_show4;
	private LinearLayout line_show5;
	private LinearLayout line_show6;
	
	
	private TextView tv_tripLength;//本次行驶里程
	private TextView tve_time;//本次行驶时间
	/**
	 * Progress bar for slot 3. It receives the uncapped consumption value truncated to int, while
	 * the text beside it is capped at 50.
	 */
	private ProgressBar tv_donghua;//动画
	
	/**
	 * Set true when the user taps the portrait display area. A pending HIDETITLE message then
	 * leaves the title bar visible. initView resets it to false on every rebuild.
	 */
	private boolean isClick;
	
	SharedPreferences.Editor edit;
    private RelativeLayout rela_title;
    private LinearLayout line_bottom;
    /**
     * Portrait container that showAnimation flips when mirror mode is on; taps on it toggle the
     * title bar and it forwards touches to the gesture detector.
     */
    private RelativeLayout rela_fanxiang;// 镜像禁用正反切换
    /**
     * Landscape counterpart of rela_fanxiang; taps on it toggle the landscape buttons.
     */
    private RelativeLayout rela_lan_fanxiang;// 横屏镜像禁用正反切换
    private TextView tv_connect;
	
    private RadioButton rb_con4;
	/**
	 * Cached normal/mirror state; StorageLogic holds the persisted copy, and the direction
	 * messages update both together. isPositive treats OBD_ORIENTATION_P as the normal state.
	 */
	private AhdEnumValue isFront;// 是否是正像
	/**
	 * Reassigned to several preference files during setup. After initView finishes, and whenever
	 * isShowSettingBg runs, it refers to the HUDisClick file, which is where the show1, show2 and
	 * show3 keys are read and written.
	 */
	private SharedPreferences sp;
	/**
	 * One settings dialog that goSetting reuses and replaces only while it is null. initView
	 * checks whether it is showing to decide whether to queue the landscape button hide.
	 */
	Dialog dialog;// 设置Dialog
	/**
	 * Bottom tab bar, present only in the portrait layout; its listener navigates to the other
	 * pages.
	 */
	private RadioGroup rg_buttom;// 底部导航
	private RelativeLayout rela_lan_guide;// 设置引导
	private RelativeLayout rela_all2;// 设置引导
	/**
	 * Read from its own preference file and set to false right after reading, so the landscape
	 * guide overlay appears only once.
	 */
	private Boolean isFirstLanHud;// 是否是第一次进入HUD
	private Boolean isFirstHud;// 是否是第一次进入HUD
	/**
	 * Copy of the persisted setting-mode flag, read in initView and onDestroy. Setting mode itself
	 * is tracked in preferences by isShowSettingBg, not by this field.
	 */
	private boolean HUDisClick;// HUD是否被点过
	/**
	 * Rebuilt on each goSetting call from the label array that matches the slot being edited.
	 */
	private HudSettingAdapter mAdapter;
	private TextView compass_plate_text2;// 指南针悬浮文本控件
	/**
	 * 三个显示位所选的数据项
	 */
	private int show1;
	private int show2;
	private int show3;
	
	/**
	 * Message codes handled by mHandler. They share one switch with HIDETITLE (0), so every value
	 * must stay distinct.
	 */
	private static final int REAL_DATA = 1;// 实时数据更新的msg,请不要与下列int型重复
	private static final int UPDATA_TIME = 2;// 更新当前时间消息
	public static final int UPDATA_COMPASS = 3;// 更新指南针消息
	public static final int UPDATA_DIRECTION = 5;// 更新横屏正反切换
	public static final int BT_DIRECTION = 7;	// 更新竖屏正反切换
	/**
	 * 消隐title
	 */
	public static final int HUD_HIDE_TITLE = 4;
	/**
	 * Hides the landscape buttons; it is queued 6 seconds after setup and is removed whenever the
	 * user toggles or opens settings.
	 */
	public static final int HIDETITLE_BUTTON = 6;
	
	private View mView;
	
	/**
	 * Last flag passed to onAttachedToWindow or onRestart.
	 */
	private int mFromViewFlag = 1;
	
	/**
	 * Wraps the latest RealTimeData. dataUpdateCallback replaces it and initData reads from it;
	 * initData skips all drawing while it holds null.
	 */
	private RealTimeDataBean mdata = new RealTimeDataBean();//获取实时数据
	
	/**
	 * Constructor of HUD2Page.
	 * 
	 * @param context
	 * @param rootview
	 * @param aif
	 * @param obdScreenFullscreen
	 */
	public HUD2Page(Context context, View rootview, ActivityInterface aif,
			PageOrientationType obdScreenFullscreen) {
		// initView must run before initData, because initData reads sp and the view fields that
		// initView assigns.
		super(context, rootview, aif, obdScreenFullscreen);
		mView = rootview;
		NaiController.getInstance(getContext()).startELectronicLisener();// 启动电子眼监听
		initView();
		initData();
		MobclickAgentEx.onEvent(getContext(), "page_event", "HUD");
	}

	/**
	 * Redraws every slot from mdata. It is called at start-up, on each REAL_DATA message, after a
	 * setting is saved and after rotation, and each call rewrites the same views from scratch.
	 */
	public void initData() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mapbar/obd";

		if (mdata.getmRealTimeData() != null) {// 初始化实时数据
			// Defaults when nothing is saved: slot 1 shows speed (index 5), slot 2 the electronic
			// eye (14) and slot 3 instantaneous consumption per 100 km (9).
			show1 = sp.getInt("show1", 5);
			show2 = sp.getInt("show2", 14);
			show3 = sp.getInt("show3", 9);
			// Hides the eye icon whenever slot 2 shows an OBD value; in the eye case, updateUI
			// case 14 makes it visible through upDateElectronic.
			if (show2 != 14) {
				iv_electronic_eye.setVisibility(View.GONE);
			}
			updateUI(show1, tv_show1, tv_unit1);
			updateUI(show2, tv_show2, tv_unit2);
			// With 9 or 0, the figure depends on speed: below 10 the per-hour figure is shown,
			// otherwise the per-100 km figure. Example: at speed 5 with 1.26 L/h, the per-hour
			// unit is shown and progress is 1. At speed 60 with 72 L/100 km, the text is built
			// from 50 after Math.min caps it, while the progress bar gets 72.
			if (9 == show3) {
				// findViewById leaves these fields null when the inflated layout lacks the ids,
				// hence the checks before writing.
				if (null != tv_unit3 && null != tv_donghua && null != tv_hud_show3) {
					if (mdata.getmRealTimeData().speed < 10) {
						tv_unit3.setText(R.string.hud_gasConsumInLPerHour);
						tv_donghua.setProgress((int) mdata.getmRealTimeData().gasConsumInLPerHour);
						tv_hud_show3.setText(DecFormatUtil.format2dot1(Math.min(
								mdata.getmRealTimeData().gasConsumInLPerHour, 50f))
								+ " ");
					} else {
						tv_unit3.setText(R.string.txt_str_gasConsum4);
						tv_donghua.setProgress((int) mdata.getmRealTimeData().gasConsum);
						tv_hud_show3.setText(DecFormatUtil.format2dot1(Math.min(
								mdata.getmRealTimeData().gasConsum, 50f))
								+ " ");
					}
				}
			} else if (show3 == 0) {
				if (null != tv_unit3 && null != tv_donghua && null != tv_hud_show3) {
					if (mdata.getmRealTimeData().speed < 10) {
						tv_unit3.setText(R.string.txt_str_hud_gasConsumInLPerHour);
						tv_donghua.setProgress((int) mdata.getmRealTimeData().gasConsumInLPerHour);
						tv_hud_show3.setText(DecFormatUtil.format2dot1(Math.min(
								mdata.getmRealTimeData().gasConsumInLPerHour, 50f))
								+ " ");
					} else {
						tv_unit3.setText(R.string.txt_str_hud_gasConsum);
						tv_donghua.setProgress((int) mdata.getmRealTimeData().gasConsum);
						tv_hud_show3.setText(DecFormatUtil.format2dot1(Math.min(
								mdata.getmRealTimeData().gasConsum, 50f))
								+ " ");					
					}
				}
			} else if (1 == show3) {
				tv_unit3.setText(R.string.txt_str_hud_gasConsumInLPerHour);
				tv_donghua.setProgress((int) mdata.getmRealTimeData().gasConsumInLPerHour);
				tv_hud_show3.setText(DecFormatUtil.format2dot1(Math.min(
						mdata.getmRealTimeData().gasConsumInLPerHour, 50f))
						+ " ");
			} else if (2 == show3) {
				tv_unit3.setText(R.string.txt_str_hud_averageGasConsum);
				tv_donghua.setProgress((int) mdata.getmRealTimeData().averageGasConsum);
				tv_hud_show3.setText(DecFormatUtil.format2dot1(Math.min(
						mdata.getmRealTimeData().averageGasConsum, 50f))
						+ " ");
			}
			
			// 设置本次行驶相关
			if (tv_tripLength != null && tve_time != null) {
				// Below 100 km, the distance is formatted by format2dot1 from metres divided by
				// 1000f; from 100 km on, the quotient tripLength / 1000 is concatenated without
				// that formatting. Example: 12345 m takes the first branch and 150000 m the
				// second.
				if (mdata.getmRealTimeData().tripLength / 1000 < 100) {
					tv_tripLength.setText(DecFormatUtil.format2dot1(mdata.getmRealTimeData().tripLength / 1000f));
				} else {
					tv_tripLength.setText(mdata.getmRealTimeData().tripLength / 1000 + "");
				}
				tve_time.setText(TimeFormatUtil.formatHHmm(mdata.getmRealTimeData().tripTime));
			}
		}
	}
	
	/**
	 * 初始化View的方法
	 */
	private void initView() {
		
		// Both orientation branches clear mView and inflate their own layout, and every shared
		// view field is looked up again afterwards. Fields that only the other orientation assigns
		// keep the references from earlier calls.
		final LayoutInflater mInflater = LayoutInflater.from(getContext());
		// Reads the persisted normal/mirror state, falling back to OBD_ORIENTATION_P when nothing
		// is stored.
		isFront = StorageLogic.getData(StorageLogic.mKey.OBD_ORIENTATION, StorageLogic.mValue.OBD_ORIENTATION_P);// 从本地存储获取当前是否是镜像模式
		mGestureDetector = new GestureDetector(getContext(),this);// 添加手势识别器
		// Seeds mdata with the manager's current data so that the first initData call has values
		// before any callback arrives.
		mdata.setmRealTimeData(Manager.getInstance().getRealTimeData());
		sp = getContext().getSharedPreferences("setting", Context.MODE_PRIVATE);// 参数设置
		sp = getContext().getSharedPreferences("orientation", Context.MODE_PRIVATE);
		// Casts the context to Activity, so the page must be created with an Activity context.
		int orientation = ((Activity) getContext()).getResources().getConfiguration().orientation;// 获取当前屏幕是横还是坚屏
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 当前屏幕是横屏的初始化
			((ViewGroup)mView).removeAllViews();// 清除父类的所有View
			((ViewGroup)mView).addView(mInflater.inflate(R.layout.layout_landscape_hud, null));// 添加当前View
			rela_lan_guide = (RelativeLayout) mView.findViewById(R.id.rela_lan_guide);// 横屏设置引导界面相对布局
			tv_connect = (TextView) mView.findViewById(R.id.tv_connect);
			
			bt_lan_stop = (Button) mView.findViewById(R.id.bt_lan_stop);
			bt_lan_setting = (Button) mView.findViewById(R.id.bt_lan_setting);
			bt_lan_direction = (Button) mView.findViewById(R.id.bt_lan_direction);
			
			rela_lan_fanxiang = (RelativeLayout) mView.findViewById(R.id.rela_lan_fanxiang);
			if (rela_lan_fanxiang != null) {
				// Feeds touches to the gesture detector for swipes and returns false, so the same
				// touch can still become a click that reaches onClick.
				rela_lan_fanxiang.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mGestureDetector.onTouchEvent(event);
						return false;
					}
				});
			}
			mView.findViewById(R.id.bt_lan_setting_guide)
					.setOnClickListener(this);
			// The landscape guide flag lives in its own preference file and is written false right
			// after reading, so the guide appears only on the first landscape entry.
			sp = getContext().getSharedPreferences("isFirstLanHud", Context.MODE_PRIVATE);

			isFirstLanHud = sp.getBoolean("isFirstLanHud", true);// 如果获取不到则默认赋值true
			if (isFirstLanHud) {
				rela_lan_guide.setVisibility(View.VISIBLE);
			} else {
				rela_lan_guide.setVisibility(View.GONE);
			}
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("isFirstLanHud", false);// 如果不是第一次进入设置参数
			edit.commit();
			rela_lan_guide.setOnClickListener(this);
			bt_lan_direction.setOnClickListener(this);
			bt_lan_stop.setOnClickListener(this);
			bt_lan_setting.setOnClickListener(this);
			rela_lan_fanxiang.setOnClickListener(this);
			
			// Queues a hide of the landscape buttons 6 seconds ahead, unless a settings dialog is
			// showing and setting mode is on. removeMessages runs first, so at most one hide is
			// pending.
			if (dialog != null && dialog.isShowing()) {
				mHandler.removeMessages(HIDETITLE_BUTTON);
			} else {
				mHandler.removeMessages(HIDETITLE_BUTTON);
				mHandler.sendEmptyMessageDelayed(HIDETITLE_BUTTON, 6000);//设置6s后隐藏按钮
			}
			if (!getContext().getSharedPreferences("HUDisClick", Context.MODE_PRIVATE).getBoolean("HUDisClick", false)) {
				mHandler.removeMessages(HIDETITLE_BUTTON);
				mHandler.sendEmptyMessageDelayed(HIDETITLE_BUTTON, 6000);//设置6s后隐藏按钮
			}
			
			// Applies the stored mirror state after a 600 ms delay; see isOrientation.
			isOrientation(bt_lan_direction, rela_lan_fanxiang);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 当前屏幕是坚屏初始化
			((ViewGroup)mView).removeAllViews();// 清除父类的所有View
			((ViewGroup)mView).addView(mInflater.inflate(R.layout.layout_hud2_mirror, null));// 添加当前View
			
			RadioButton rb_con2 = (RadioButton) mView.findViewById(R.id.iv_icon2);
			rb_con4 = (RadioButton) mView.findViewById(R.id.iv_icon4);
			
			rela_fanxiang = (RelativeLayout) mView.findViewById(R.id.rela_fanxiang);
			bt_setting = (Button) mView.findViewById(R.id.bt_setting);
			bt_direction = (Button) mView.findViewById(R.id.bt_direction);
			rela_all2 = (RelativeLayout) mView.findViewById(R.id.rela_all2);
			mView.findViewById(R.id.bt_settin_guide).setOnClickListener(this);
			rela_all2.setOnClickListener(this);
			bt_direction.setOnClickListener(this);
			bt_setting.setOnClickListener(this);
			rela_fanxiang.setOnClickListener(this);
			rela_fanxiang.setOnTouchListener(this);
			// Same once-only guide pattern as in landscape, using its own preference file.
			sp = getContext().getSharedPreferences("isFirstHud", Context.MODE_PRIVATE);

			isFirstHud = sp.getBoolean("isFirstHud", true);// 如果获取不到则默认赋值true
			// The tire-pressure tab stays only when TPMS is supported or the device is the demo
			// device, which matches the swipe rule in onFling.
			if (!Manager.getInstance().IsSupportTPMS()
					&&  Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice) {
				rb_con4.setVisibility(View.GONE);
			}
			if (isFirstHud) {
				rela_all2.setVisibility(View.VISIBLE);
			} else {
				rela_all2.setVisibility(View.GONE);
			}
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("isFirstHud", false);// 如果不是第一次进入设置参数
			edit.commit();
			
			// Checks the HUD tab before its listener is attached, so this does not trigger any
			// navigation.
			rb_con2.setChecked(true);
			rg_buttom = (RadioGroup) mView.findViewById(R.id.rg_buttom);
			if (rg_buttom != null) {
				rg_buttom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.iv_icon1) {
							goDashBoardPage();// 仪表页面
						} else if (checkedId == R.id.iv_icon4) {
							goTirePressurePage();
						} else if(checkedId == R.id.iv_icon3) {
							goDetailedList();
						}
								
					}
				});
			}
		}
		
		compass_plate_text = (TextView) mView.findViewById(R.id.compass_plate_text);// 指南针文本控件
    	// Re-enables the automatic title hide after every rebuild.
    	isClick = false;
		rela_title = (RelativeLayout) mView.findViewById(R.id.rela_title);
		line_bottom = (LinearLayout) mView.findViewById(R.id.line_bottom);
		tv_time = (TextView) mView.findViewById(R.id.tv_time);

		tv_show1 = (TextViewFontLcdEx) mView.findViewById(R.id.tv_show1);
		tv_show2 = (TextViewFontLcdEx) mView.findViewById(R.id.tv_show2);
		
		tv_hud_show3 = (TextViewFontLcdEx) mView.findViewById(R.id.tv_hud_show3);
		
		tv_tripLength = (TextView) mView.findViewById(R.id.tv_tripLength);
		tve_time = (TextView) mView.findViewById(R.id.tve_time);
		tv_donghua = (ProgressBar) mView.findViewById(R.id.tv_donghua);//瞬时油耗

		bt_stop = (Button) mView.findViewById(R.id.bt_stop);
		tv_unit3 = (TextView) mView.findViewById(R.id.tv_unit3);
		
		line_show1 = (LinearLayout) mView.findViewById(R.id.line_show1);
		line_show2 = (LinearLayout) mView.findViewById(R.id.line_show2);
		line_show3 = (LinearLayout) mView.findViewById(R.id.line_show3);
		line_show4 = (LinearLayout) mView.findViewById(R.id.line_show4);
		line_show5 = (LinearLayout) mView.findViewById(R.id.line_show5);
		line_show6 = (LinearLayout) mView.findViewById(R.id.line_show6);
		iv_electronic_eye = (ImageView) mView.findViewById(R.id.iv_hud2_electronic_eye);
		compass_plate_text2 = (TextView) mView.findViewById(R.id.compass_plate_text2);// 指南针悬浮文本控件
		
		// From here on, sp is the HUDisClick file, and the show keys below and in initData are
		// read from it.
		sp = getContext().getSharedPreferences("HUDisClick", Context.MODE_PRIVATE);
    	HUDisClick = sp.getBoolean("HUDisClick", false);
		
		// Shows the title bar at once. Outside setting mode it is hidden 6 seconds later, unless
		// the user taps the display first and sets isClick.
		showTitle();
		if (HUDisClick) {
			isShowSettingBg(true);
		} else {
			isShowSettingBg(false);
		    mHandler.removeMessages(HIDETITLE);
			mHandler.sendEmptyMessageDelayed(HIDETITLE, 6000);//设置6s后隐藏title
		}
		
		tv_unit1 = (TextView) mView.findViewById(R.id.tv_unit1);// 设置实时数据1的单位
		tv_unit2 = (TextView) mView.findViewById(R.id.tv_unit2);
		
		tv_unit2.setOnClickListener(this);
		if (bt_stop != null) {
			bt_stop.setOnClickListener(this);
			
		}
		// The landscape branch already applied the mirror state, so only portrait does it here.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			isOrientation(bt_direction, rela_fanxiang);
		}
		show2 = sp.getInt("show2", 14);
		// Slot 2 starts either as the red placeholder text for the eye or in the normal value
		// style; updateUI case 14 later replaces the placeholder when camera data exists.
		if (show2 == 14) {
			iv_electronic_eye.setVisibility(View.VISIBLE);
			tv_show2.setTextSize(getContext().getResources().getDimension(R.dimen.text_hud_eletronic_size));
			tv_show2.setTextColor(getContext().getResources().getColor(R.color.check_red));
			tv_show2.setText("暂无");
			tv_unit2.setText(R.string.txt_str_hud_electronic_eye);
		} else {
			iv_electronic_eye.setVisibility(View.GONE);
			tv_show2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_size1));
			tv_show2.setTextColor(tv_show1.getTextColors());			
		}
		//初始化电子眼设置
		initFilterEletronic();
		
		String cnPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mapbar/obd/cn/";
		show2 = sp.getInt("show2", 14);
		// Starts the one-second clock loop; onDestroy removes it with removeCallbacks.
		mHandler.postDelayed(TimeRunnable, HUD_REFRESH_TIME_FREQUENCY);
	}
	
	/**
	 * 初始化我的电子眼 设置电子眼的过滤信息
	 */
	private void initFilterEletronic() {
		if (PreferencesConfig.TOTAL_ELETRONIC.get()) {// 如果开启电子眼
			CameraSystem.setFilter(null, true);// 清除所有种类
			CameraSystem.setFilter(new int[] { 1 }, PreferencesConfig.LIMIT_SPEED.get());	// 限速(设置是否开启限速监测)
			CameraSystem.setFilter(new int[] { 104, 2 }, PreferencesConfig.BREAK_TRAFFIC.get());// 测速(设置是否开启途中监测)104和2
			CameraSystem.setFilter(new int[] { 53, 132, 128 }, PreferencesConfig.DANGER_AREA.get());// 危险区域(设置是否开启危险区域监测)
			CameraSystem.setFilter(new int[] { 6, 8, 12 }, PreferencesConfig.BREAK_RULES.get());// 违章监测(设置是否开启违章行为监测)
		} else {
			CameraSystem.setFilter(null, false);// 清除所有种类
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Consumes the back key. In setting mode it only leaves that mode; otherwise it opens the
		// stop-trip confirmation.
		sp = getContext().getSharedPreferences("HUDisClick", Context.MODE_PRIVATE);
		// Setting mode is read back from preferences rather than from the field, because
		// isShowSettingBg updates only the stored flag.
		boolean HUDisClick = sp.getBoolean("HUDisClick", false);
		
		if (HUDisClick) {
			isShowSettingBg(false);
		} else {
			stopTrip();
		}
		
		return true;
	}

	/**
	 * Obtained on attach; unregisterSensor uses whichever instance registerSensor stored last.
	 */
	private SensorManager mSensorManager;
	
    @Override
	public void onAttachedForUmeng(int flag, int position) {
		// Each attach registers the compass sensor and re-applies the tire-pressure tab rule; the
		// matching detach callback below unregisters the sensor.
		super.onAttachedForUmeng(flag, position);
		registerSensor();
		if (!Manager.getInstance().IsSupportTPMS()
				&&  Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice 
				&& rb_con4 != null) {
			rb_con4.setVisibility(View.GONE);
		}
	}
    
	@Override
	public void onDetachedForUmeng(int flag) {
		super.onDetachedForUmeng(flag);
		unregisterSensor();
	}

	// 监听方向传感器，用于指南针
    private void registerSensor() {
		// Uses the orientation sensor type, whose values[0] is the azimuth in degrees that
		// UPDATA_COMPASS turns into a direction.
		mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mSensorManager.registerListener(mListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	private void unregisterSensor() {
		// Any exception is ignored, including a null manager when no attach has happened yet.
		try {
			mSensorManager.unregisterListener(mListener);
		} catch (Exception e) {}
	}
	@Override
	public int getMyViewPosition() {
		return com.ellaza.android.obd.Configs.VIEW_POSITION_HUD2;
	}
	
	@Override
	public void onAttachedToWindow(int flag, int position) {
		mFromViewFlag = flag;
	}
	
	@Override
	public void onRestart(int flag) {
		// Rebuilds the page when it is shown again: it loads fresh data, builds new views,
		// restores the mirror state and shows the title. The title is then hidden after 6 seconds
		// through HUD_HIDE_TITLE, which ignores isClick, before a redraw and reselecting the HUD
		// tab.
		mdata.setmRealTimeData(Manager.getInstance().getRealTimeData());
		initView();
		isOrientation(bt_direction, rela_fanxiang);
		showTitle();
		mHandler.sendEmptyMessageDelayed(HUD_HIDE_TITLE, 6000);
		mFromViewFlag = flag;
		initData();
		if (rg_buttom != null) {			
			// If this changes the selection, the tab listener runs but has no branch for icon2.
			rg_buttom.check(R.id.iv_icon2);
		}
	}
	
	@Override
	public void onDestroy() {
		sp = getContext().getSharedPreferences("HUDisClick", Context.MODE_PRIVATE);
		HUDisClick = sp.getBoolean("HUDisClick", false);
		// Stops the clock loop before BasePage tears down; sensor registration is handled in the
		// detach callback.
		mHandler.removeCallbacks(TimeRunnable);
		super.onDestroy();
	}
	
	@Override
	public void dataUpdateCallback(RealTimeData data) {
		// Only stores the data and posts REAL_DATA, so views are touched later when mHandler
		// handles the message on the page's thread. Each message redraws from the latest stored
		// data, not from the data it was posted with.
		Message message = new Message();
		message.what = REAL_DATA;
		mdata.setmRealTimeData(data);
		mHandler.sendMessage(message);
	}

	/**
	 * Created as a field, so it handles messages on the thread that constructs the page.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REAL_DATA:
				initData();
				break;
			case UPDATA_TIME:
				String showTime = (String) msg.obj;
				if (tv_time != null) {
					if (showTime != tv_time.getText().toString()) {// 时间不一致才进行更新操作
						tv_time.setText((String) msg.obj);
					}
				}
				break;
			case UPDATA_COMPASS:
				// Converts the stored azimuth a: portrait uses 360 - |a - 90| and landscape uses
				// 360 - |a|. Example: a = 30 gives 300 in portrait and 330 in landscape; a = 90
				// gives 360 and 270. This page posts UPDATA_COMPASS only after onSensorChanged has
				// stored mValues.
				int orientation = ((Activity) getContext()).getResources().getConfiguration().orientation;// 获取当前屏幕是横还是坚屏
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					compass_plate_text.setText(Util.angleToDirectionString((int) (360 - Math.abs(mValues[0] - 90))));
					compass_plate_text2.setText(Util.angleToDirectionString((int) (360 - Math.abs(mValues[0] - 90))));
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					compass_plate_text.setText(Util.angleToDirectionString((int) (360 - Math.abs(mValues[0]))));
					compass_plate_text2.setText(Util.angleToDirectionString((int) (360 - Math.abs(mValues[0]))));
				}
				break;
			// HUD_HIDE_TITLE hides the title unconditionally, while HIDETITLE hides it only if the
			// user has not tapped the display since the last initView.
			case HUD_HIDE_TITLE:
				hideTitle();
				break;
			case HIDETITLE:
				if (!isClick) {
					hideTitle();
				}
				break;
			case HIDETITLE_BUTTON:
				hideButton();
				break;
			// Landscape toggle: flips rela_lan_fanxiang into the mirrored state or back and
			// persists the new state. The button label then switches between hud_positive and
			// hud_mirror.
			case UPDATA_DIRECTION:// 横屏正反切换
				if (isFront == StorageLogic.mValue.OBD_ORIENTATION_P) {
					showAnimation(rela_lan_fanxiang);
					StorageLogic.saveData(StorageLogic.mKey.OBD_ORIENTATION, StorageLogic.mValue.OBD_ORIENTATION_R);
					isFront = StorageLogic.mValue.OBD_ORIENTATION_R;
					bt_lan_direction.setText(R.string.hud_positive);	
			    } else {
			    	StorageLogic.saveData(StorageLogic.mKey.OBD_ORIENTATION, StorageLogic.mValue.OBD_ORIENTATION_P);
			    	isFront = StorageLogic.mValue.OBD_ORIENTATION_P;
			    	showPositive(rela_lan_fanxiang);
			    	bt_lan_direction.setText(R.string.hud_mirror);
				}
				break;
			// Portrait toggle: does the same flip on rela_fanxiang, then reruns isShowSettingBg
			// with the stored setting-mode flag. That makes either slots 1 to 3 or their mirrored
			// counterparts 4 to 6 the clickable ones.
			case BT_DIRECTION:// 竖屏正反切换
				if (isFront == StorageLogic.mValue.OBD_ORIENTATION_P) {
					showAnimation(rela_fanxiang);
					StorageLogic.saveData(StorageLogic.mKey.OBD_ORIENTATION, StorageLogic.mValue.OBD_ORIENTATION_R);
					isFront = StorageLogic.mValue.OBD_ORIENTATION_R;
					bt_direction.setText(R.string.hud_positive);	
					if (sp.getBoolean("HUDisClick", false)) {
						isShowSettingBg(true);
					} else {						
						isShowSettingBg(false);
					}
			    } else {
			    	StorageLogic.saveData(StorageLogic.mKey.OBD_ORIENTATION, StorageLogic.mValue.OBD_ORIENTATION_P);
			    	isFront = StorageLogic.mValue.OBD_ORIENTATION_P;
			    	showPositive(rela_fanxiang);
			    	bt_direction.setText(R.string.hud_mirror);
			    	if (sp.getBoolean("HUDisClick", false)) {
						isShowSettingBg(true);
					} else {						
						isShowSettingBg(false);
					}
				}
				break;
			}
			
		}
	};
	/**
	 * Latest sensor values array, written by the sensor listener and read by UPDATA_COMPASS.
	 */
	private float[] mValues = null;

	/**
	 * Relays each sensor event to mHandler as UPDATA_COMPASS, but only while compass_plate_text
	 * exists.
	 */
	Handler threeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch ((msg.what)) {
			case 1:
				synchronized (this) {
					try {
						if (compass_plate_text != null) {
							mHandler.sendEmptyMessage(UPDATA_COMPASS);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private final SensorEventListener mListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Keeps the event's array and posts message 1 to threeHandler; the compass is redrawn
			// from whatever mValues holds when that message is handled.
			mValues = event.values;
			Message msg = threeHandler.obtainMessage();
			msg.what = 1;
			threeHandler.sendMessage(msg);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private Runnable TimeRunnable = new Runnable() {

		@Override
		public void run() {
			// Formats the current time, hands it to mHandler and re-posts itself every
			// HUD_REFRESH_TIME_FREQUENCY ms until it is removed.
			String time = TimeFormatUtil.formatHHmm2(System.currentTimeMillis());
			mHandler.sendMessage(mHandler.obtainMessage(
					UPDATA_TIME, time));
			mHandler.postDelayed(this, HUD_REFRESH_TIME_FREQUENCY);
		}
	};
	
	/**
	 * Slides in the portrait direction and setting buttons, the title bar and the bottom bar; each
	 * view is animated only if its field is non-null.
	 */
	public void showTitle() {
		if (bt_direction != null) {
			bt_direction.setAnimation(MAnimation.push_right_in);
			bt_direction.startAnimation(MAnimation.push_right_in);		
			bt_direction.setVisibility(View.VISIBLE);
		}
		if (rela_title != null) {
			rela_title.setAnimation(MAnimation.push_down_in);
			rela_title.startAnimation(MAnimation.push_down_in);
			rela_title.setVisibility(View.VISIBLE);
		}
		if (line_bottom != null) {
			line_bottom.setAnimation(MAnimation.push_up_in);
			line_bottom.startAnimation(MAnimation.push_up_in);
			line_bottom.setVisibility(View.VISIBLE);
		}
		if (bt_setting != null) {
			bt_setting.setAnimation(MAnimation.push_right_in);
			bt_setting.startAnimation(MAnimation.push_right_in);
			bt_setting.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reverse of showTitle: outward animations, with every view set to GONE.
	 */
	public void hideTitle() {
		if (rela_title != null) {
			rela_title.setAnimation(MAnimation.push_up_out);								
			rela_title.startAnimation(MAnimation.push_up_out);
			rela_title.setVisibility(View.GONE);
		}
		if (line_bottom  != null) {
			
			line_bottom.setAnimation(MAnimation.push_down_out);								
			line_bottom.startAnimation(MAnimation.push_down_out);
			line_bottom.setVisibility(View.GONE);
		}
		if (bt_direction != null) {
			bt_direction.setAnimation(MAnimation.push_left_out);								
			bt_direction.startAnimation(MAnimation.push_left_out);	
			bt_direction.setVisibility(View.GONE);
		}
		if (bt_setting != null) {
			bt_setting.setAnimation(MAnimation.push_left_out);								
			bt_setting.startAnimation(MAnimation.push_left_out);	
			bt_setting.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Landscape counterpart of hideTitle. The direction, stop and setting buttons become GONE, but
	 * tv_connect becomes INVISIBLE, so the connection label keeps its space in the layout.
	 */
	public void hideButton() {
		if (bt_lan_direction != null) {
			bt_lan_direction.setAnimation(MAnimation.push_left_out);
			bt_lan_direction.startAnimation(MAnimation.push_left_out);
			bt_lan_direction.setVisibility(View.GONE);
		}
		if (tv_connect != null) {
			tv_connect.setAnimation(MAnimation.push_up_out);
			tv_connect.startAnimation(MAnimation.push_up_out);
			tv_connect.setVisibility(View.INVISIBLE);
		}
		if (bt_lan_stop  != null) {
			bt_lan_stop.setAnimation(MAnimation.push_up_out);
			bt_lan_stop.startAnimation(MAnimation.push_up_out);
			bt_lan_stop.setVisibility(View.GONE);
		}
		if (bt_lan_setting != null) {
			bt_lan_setting.setAnimation(MAnimation.push_left_out);
			bt_lan_setting.startAnimation(MAnimation.push_left_out);
			bt_lan_setting.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reverse of hideButton: inward animations, with every present view made visible.
	 */
	public void showButton() {
		if (bt_lan_direction != null) {
			bt_lan_direction.setAnimation(MAnimation.push_right_in);
			bt_lan_direction.startAnimation(MAnimation.push_right_in);
			bt_lan_direction.setVisibility(View.VISIBLE);
		}
		if (tv_connect != null) {
			tv_connect.setAnimation(MAnimation.push_down_in);
			tv_connect.startAnimation(MAnimation.push_down_in);
			tv_connect.setVisibility(View.VISIBLE);
		}
		if (bt_lan_stop  != null) {
			bt_lan_stop.setAnimation(MAnimation.push_down_in);
			bt_lan_stop.startAnimation(MAnimation.push_down_in);
			bt_lan_stop.setVisibility(View.VISIBLE);
		}
		if (bt_lan_setting != null) {
			bt_lan_setting.setAnimation(MAnimation.push_right_in);
			bt_lan_setting.startAnimation(MAnimation.push_right_in);
			bt_lan_setting.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * True when the cached state is OBD_ORIENTATION_P; isShowSettingBg uses it to choose which
	 * slot row is tappable.
	 */
	public boolean isPositive() {
		return isFront == StorageLogic.mValue.OBD_ORIENTATION_P;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.bt_direction:
			// 发送handler消息，控制竖屏正反切换
			mHandler.sendEmptyMessage(BT_DIRECTION);
			break;
		case R.id.rela_fanxiang:
			// Tapping the portrait display toggles the title and direction buttons; hiding them
			// also leaves setting mode.
			isClick = true;
			if (bt_direction.isShown()) {
				hideTitle();
				isShowSettingBg(false);
			} else {
				showTitle();
			} 
			break;
		case R.id.rela_lan_fanxiang:
			// Drops the pending auto-hide so it cannot hide buttons the user has just shown;
			// hiding them leaves setting mode, as in portrait.
			mHandler.removeMessages(HIDETITLE_BUTTON);
			if (bt_lan_direction.isShown()) {
				hideButton();
				isShowSettingBg(false);
			} else {
				showButton();
			} 
			break;
		case R.id.bt_setting:
			// Entering setting mode cancels the pending title hide so the controls stay on screen.
			mHandler.removeMessages(HIDETITLE);
			isShowSettingBg(true);
			break;
		case R.id.bt_stop:
			stopTrip();
			break;
		case R.id.bt_lan_direction:
			// 发送handler消息，控制横屏正反切换 
			mHandler.sendEmptyMessage(UPDATA_DIRECTION);
			break;
		case R.id.bt_lan_stop:
			stopTrip();
			break;
		case R.id.bt_lan_setting:
			mHandler.removeMessages(HIDETITLE_BUTTON);
			isShowSettingBg(true);
			break;	
		case R.id.bt_lan_setting_guide:
			rela_lan_guide.setVisibility(View.GONE);
			break;
		case R.id.rela_lan_guide:
			rela_lan_guide.setVisibility(View.GONE);
			break;
		case R.id.rela_all2:
			rela_all2.setVisibility(View.GONE);
			break;
		case R.id.bt_settin_guide:
			rela_all2.setVisibility(View.GONE);
			break;
			
		// In mirrored layouts, slots 4 to 6 stand in for slots 1 to 3. line_show4 opens slot 3;
		// line_show5 opens slot 1 in portrait and slot 2 in landscape; line_show6 opens the other
		// one.
		case R.id.line_show1:
			goSetting(R.id.line_show1);
			break;
		case R.id.line_show2:
			goSetting(R.id.line_show2);
			break;
		case R.id.line_show3:
			goSetting(R.id.line_show3);
			break;
		case R.id.line_show4:
			goSetting(R.id.line_show3);
			break;
		case R.id.line_show5:
			int orientation5 = ((Activity) getContext()).getResources().getConfiguration().orientation;// 获取当前屏幕是横还是坚屏
			if (orientation5 == Configuration.ORIENTATION_PORTRAIT) {
				goSetting(R.id.line_show1);
			} else if (orientation5 == Configuration.ORIENTATION_LANDSCAPE) {
				goSetting(R.id.line_show2);
			}
			break;
		case R.id.line_show6:
			int orientation6 = ((Activity) getContext()).getResources().getConfiguration().orientation;// 获取当前屏幕是横还是坚屏
			if (orientation6 == Configuration.ORIENTATION_PORTRAIT) {
				goSetting(R.id.line_show2);
			} else if (orientation6 == Configuration.ORIENTATION_LANDSCAPE) {
				goSetting(R.id.line_show1);
			}
			break;
		}
		
	}
	
	/**
	 * Flips a container into the mirrored state. In portrait it first moves line_show4: its top
	 * margin becomes screen height minus line_show4's height minus line_show3's window y, minus
	 * 20. Example: with height 1920, line_show3 at y 400 and line_show4 300 tall, the margin is
	 * 1200.
	 */
	public void showAnimation(RelativeLayout view) {
		int orientation = ((Activity) getContext()).getResources().getConfiguration().orientation;// 获取当前屏幕是横还是坚屏
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowManager wm = ((Activity) getContext()).getWindowManager();  
			final int height = wm.getDefaultDisplay().getHeight(); 
			int[] location = new int[2];
			line_show3.getLocationInWindow(location);
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) line_show4
					.getLayoutParams();
			params.setMargins(params.leftMargin, height - (line_show4.getHeight() + location[1]) - 20, 
					params.rightMargin, params.bottomMargin);
			line_show4.setLayoutParams(params);
		}
		final float centerX = view.getWidth() / 2.0f;  
	    final float centerY = view.getHeight() / 2.0f;  
	      
	    // A zero duration with setFillAfter(true) applies the end state at once and keeps it after
	    // the animation ends. The pivot is the view's centre, which is 0,0 if the view has not
	    // been laid out yet.
	    final Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(0, 180, centerX, centerY, 0.0f, false);  
	    rotateAnimation.setDuration(0);  
	    rotateAnimation.setInterpolator(new AccelerateInterpolator());  
	    rotateAnimation.setFillAfter(true);
	    view.startAnimation(rotateAnimation);
		
	}
	
	/**
	 * Undoes the flip by animating from 180 back to 0, with the same zero-length, fill-after setup
	 * as showAnimation.
	 */
	public void showPositive(RelativeLayout view) {
		
		final float centerX = view.getWidth() / 2.0f;  
	    final float centerY = view.getHeight() / 2.0f;  
	      
	    final Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(180, 0, centerX, centerY, 0.0f, false);  
	    rotateAnimation.setDuration(0);  
	    rotateAnimation.setInterpolator(new AccelerateInterpolator());  
	    rotateAnimation.setFillAfter(true);
	    view.startAnimation(rotateAnimation);
		
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	private void goDetailedList() {
		// Sets business mode 1, then either reuses an existing detailed-list page through
		// showJumpPrevious or creates one with showPage; both paths use the push_left animations.
		OBDBusiness.getInstance().setMode(1);// 切换到详细列表
	    if (getActivityInterface().getPageObjByPos(com.ellaza.android.obd.Configs.VIEW_POSITION_DETAILED_LIST) != null) {
			getActivityInterface().showJumpPrevious(getMyViewPosition(), com.ellaza.android.obd.Configs.VIEW_POSITION_DETAILED_LIST, MAnimation.push_left_in, MAnimation.push_left_out);// 从右往左
	    } else {
	    	getActivityInterface().showPage(getMyViewPosition(), 
					com.ellaza.android.obd.Configs.VIEW_POSITION_DETAILED_LIST, 
					com.ellaza.android.obd.Configs.VIEW_FLAG_NONE,
					null, 
					com.ellaza.android.obd.Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
	    }
	}
	
	private void goDashBoardPage() {
		// Same reuse-or-create pattern for the dashboard, with mode 0 and the push_right
		// animations.
		OBDBusiness.getInstance().setMode(0);// 切换到仪表盘模式
	    if (getActivityInterface().getPageObjByPos(com.ellaza.android.obd.Configs.VIEW_POSITION_DASHBOARD) != null) {
			// 如果页面存在，不再进行oncreate()、onAttach，直接onRestart、onDetach
	    	getActivityInterface()
					.showJumpPrevious(getMyViewPosition(), com.ellaza.android.obd.Configs.VIEW_POSITION_DASHBOARD, MAnimation.push_right_in, MAnimation.push_right_out);// 从左往右
	    } else {
			getActivityInterface().showPage(getMyViewPosition(), 
					com.ellaza.android.obd.Configs.VIEW_POSITION_DASHBOARD, 
					com.ellaza.android.obd.Configs.VIEW_FLAG_NONE,
					null, 
					com.ellaza.android.obd.Configs.VIEW_POSITION_NONE, MAnimation.push_right_in, MAnimation.push_right_out);
	    }
	}
	
	private void goTirePressurePage() {
		// Sets Configs.tirePressureEntry to 1 and mode 0, then follows the same reuse-or-create
		// pattern for the tire-pressure page.
		Configs.tirePressureEntry = 1;
		OBDBusiness.getInstance().setMode(0);// 切换到仪表盘模式
	    if (getActivityInterface().getPageObjByPos(com.ellaza.android.obd.Configs.View_POSITION_TIRE_PRESSURE) != null) {
			// 如果页面存在，不再进行oncreate()、onAttach，直接onRestart、onDetach
	    	getActivityInterface()
					.showJumpPrevious(getMyViewPosition(), com.ellaza.android.obd.Configs.View_POSITION_TIRE_PRESSURE, MAnimation.push_right_in, MAnimation.push_right_out);// 从左往右
	    } else {
			getActivityInterface().showPage(getMyViewPosition(), 
					com.ellaza.android.obd.Configs.View_POSITION_TIRE_PRESSURE, 
					com.ellaza.android.obd.Configs.VIEW_FLAG_NONE,
					null, 
					com.ellaza.android.obd.Configs.VIEW_POSITION_NONE, MAnimation.push_right_in, MAnimation.push_right_out);
	    }
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only horizontal distance counts. A rightward swipe opens tire pressure when TPMS is
		// supported or the device is the demo device, and the dashboard otherwise; a leftward
		// swipe opens the detailed list. The fling is reported as handled whenever both events
		// exist, even with zero horizontal travel.
		boolean flag;
		if(e1 == null || e2 == null) {
            flag = false;
        }else {
        	float x = e2.getX() - e1.getX();
        	
            if(x > 0) {
            	if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice 
            			|| Manager.getInstance().IsSupportTPMS()) {
        			goTirePressurePage();
        		} else {
        			goDashBoardPage();
        		}
                
                
            } else if(x < 0){
            	goDetailedList();
            } 
            flag = true;
	    }
	    return flag;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Used for rela_fanxiang: feeds the detector and returns false, so a click on that
		// container still reaches onClick.
		mGestureDetector.onTouchEvent(event);
		return false;
	}
	
	public void isOrientation(final Button bt, final RelativeLayout rl) {
    	// Defers isOrientation2 by 600 ms on a new Handler bound to the calling thread, so the
    	// check runs after the current layout work; showAnimation takes its pivot from the view's
    	// size.
    	new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				isOrientation2(bt, rl);
				
			}
		}, 600);

	}
	
	public void isOrientation2(Button bt, RelativeLayout rl) {
    	// Reloads the persisted state into isFront. In normal mode only the label is set, while
    	// the mirrored state also flips rl; nothing happens when bt is null.
    	isFront = StorageLogic.getData(StorageLogic.mKey.OBD_ORIENTATION, StorageLogic.mValue.OBD_ORIENTATION_P);
    	if (bt != null) {
			if (isFront == StorageLogic.mValue.OBD_ORIENTATION_P) {
				bt.setText(R.string.hud_mirror);
			} else {
				bt.setText(R.string.hud_positive);
				showAnimation(rl);
			}
		}
		
    }
	
	/**
	 * 旋转屏幕的时候回到自动调用
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both orientations rebuild the views (only when an ActivityInterface is present) and then
		// redraw; exceptions are printed rather than thrown.
		try {
			int orientation = ((Activity) getContext()).getResources()
					.getConfiguration().orientation;// 获取当前屏幕是横还是坚屏
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (getActivityInterface() != null) {
					initView();
				}
				initData();
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (getActivityInterface() != null) {
					initView();
				}
				initData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void stopTrip() {
		// Creates a new confirmation dialog on every call; touches outside it do not close it.
		final Dialog mDialog = new Dialog(getContext(), R.style.Dialog);
		mDialog.setContentView(R.layout.layout_stop_trip);
		mDialog.setCanceledOnTouchOutside(false);
		TextView tv_yes = (TextView) mDialog.findViewById(R.id.tv_yes);
		tv_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unless the manager reports state 5, the page first jumps back to the main page.
				// In every case the trip is then stopped with stopTrip(false) and the mode is
				// reset to 0.
				if(5 != Manager.getInstance().getState()){
					getActivityInterface().showJumpPrevious(getMyViewPosition(), com.ellaza.android.obd.Configs.VIEW_POSITION_MAIN, MAnimation.push_left_in, MAnimation.push_left_out);
				}
				Manager.getInstance().stopTrip(false);
				OBDBusiness.getInstance().setMode(0);// 切换到仪表盘模式
				mDialog.cancel();
				
			}
		});
		TextView tv_no = (TextView) mDialog.findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Declining only closes the dialog, leaving the trip and the page unchanged.
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	/**
	 * Eye-update listener that touches the views only while slot 2 shows the eye (show2 equals
	 * 14). Within 1000 m it shows the distance with the limit icon, otherwise the red placeholder.
	 * Unlike upDateElectronic, it accepts a distance of 0.
	 */
	private class MyEletronicEyeListener implements ProfessionalElectronicEyeHelper.ElectronicEyeListener {
		@Override
		public void onEvent() {
			if (show2 == 14) {
				// 电子眼显示处理
				CameraData elecEye = ProfessionalElectronicEyeHelper.getInstance().getElectronicEye();
				if (elecEye != null && elecEye.distance <= 1000) {
					iv_electronic_eye.setBackgroundResource(R.drawable.ic_hud_limit_speed);// 电子眼背景换成限速
					tv_show2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_size1));
					tv_show2.setText(elecEye.distance + " ");// 设置到TextView上面
					tv_unit2.setText(R.string.txt_str_hud_electronic_eye);
				} else {
					iv_electronic_eye.setBackgroundResource(R.drawable.ic_hud_v_camer);
					tv_show2.setText("暂无");
					tv_show2.setTextSize(getContext().getResources().getDimension(R.dimen.text_hud_eletronic_size));
					tv_show2.setTextColor(getContext().getResources().getColor(R.color.check_red));
					tv_unit2.setText(R.string.txt_str_hud_electronic_eye);
				}
			}
			
		}			
	}
	
	public void goSetting(int fromId) {
		// Opens the value menu for one slot, identified by the id of slot 1, 2 or 3. The title
		// auto-hide is cancelled first and the single dialog is reused with rebuilt content. The
		// tapped grid position is saved under show1, show2 or show3 by saveSetting.
		mHandler.removeMessages(HIDETITLE);
		if (null == dialog) {
			dialog = new Dialog(getContext(), R.style.Transparent);
		}
		dialog.setContentView(R.layout.layout_hud_setting_dailog);// 设置显示对话框自定义布局id
		dialog.setCanceledOnTouchOutside(false);
		
		// Runs on every key event and returns false, so the dialog still handles the key itself,
		// for example back dismissing it; setting mode is re-entered either way.
		DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            	isShowSettingBg(Boolean.TRUE);
                return false;
            }   
        };   
        dialog.setOnKeyListener(mKeyListener);

		ImageView mImageView = (ImageView) dialog.findViewById(R.id.iv_cancel);
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isShowSettingBg(true);
			}
		});
		// Clears the setting-mode highlights while the dialog is hidden; the isShowSettingBg(true)
		// call after show restores them, so the stored flag ends as true.
		if (!dialog.isShowing()) {
			isShowSettingBg(false);
		}
		// Slot 3 gets the 3 consumption entries, slot 2 the 15 entries that include the electronic
		// eye, and any other id the 14 entries of str_line1.
		if (fromId == R.id.line_show3) {
			mAdapter = new HudSettingAdapter(getContext(), strGasConsum);
		} else if (fromId == R.id.line_show2) {
			mAdapter = new HudSettingAdapter(getContext(), str_line2);
		} else {
			mAdapter = new HudSettingAdapter(getContext(), str_line1);
		}
		GridView grid_content = (GridView) dialog.findViewById(R.id.grid_content);
		grid_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (fromId) {
				case R.id.line_show1:
					// Slot 1 never stores 14, which keeps the eye display confined to slot 2.
					if (position != 14) {
						saveSetting("show1", position);
					}
					break;
				case R.id.line_show2:
					saveSetting("show2", position);
					break;
				case R.id.line_show3:
					saveSetting("show3", position);
					break;
				default:
					break;
				}
			}
		});
		grid_content.setAdapter(mAdapter);

		dialog.show();
		isShowSettingBg(true);
	}
	
	public void isShowSettingBg(Boolean isShow) {
		// true: highlights slots 1 to 3, persists HUDisClick as true and makes one slot row
		// clickable with this page as listener. false: restores plain backgrounds, makes nothing
		// clickable and persists HUDisClick as false. The back key, the portrait toggle and
		// initView all read the persisted flag.
		if (isShow) {
			line_show1.setBackgroundResource(R.drawable.hud_lan_gosetting);
			line_show2.setBackgroundResource(R.drawable.hud_lan_gosetting);
			line_show3.setBackgroundResource(R.drawable.hud_lan_gosettingbig);
			sp = getContext().getSharedPreferences("HUDisClick", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("HUDisClick", true);
	    	edit.commit();
	    	if (sp.getBoolean("HUDisClick", false)) {
				// Normal mode hides the mirrored slots 4 to 6 and enables slots 1 to 3; mirror
				// mode shows slots 4 to 6 and enables only those.
				if (isPositive()) {
					line_show4.setVisibility(View.INVISIBLE);
					line_show5.setVisibility(View.INVISIBLE);
					line_show6.setVisibility(View.INVISIBLE);
					line_show1.setClickable(true);
					line_show2.setClickable(true);
					line_show3.setClickable(true);
					line_show1.setOnClickListener(this);
					line_show2.setOnClickListener(this);
					line_show3.setOnClickListener(this);
					line_show4.setClickable(false);
					line_show5.setClickable(false);
					line_show6.setClickable(false);
				} else {									
					line_show4.setVisibility(View.VISIBLE);
					line_show5.setVisibility(View.VISIBLE);
					line_show6.setVisibility(View.VISIBLE);
					line_show1.setClickable(false);
					line_show2.setClickable(false);
					line_show3.setClickable(false);
					line_show4.setOnClickListener(this);
					line_show5.setOnClickListener(this);
					line_show6.setOnClickListener(this);
					line_show4.setClickable(true);
					line_show5.setClickable(true);
					line_show6.setClickable(true);
				}
			} else {
				line_show1.setClickable(false);
				line_show2.setClickable(false);
				line_show3.setClickable(false);
				line_show4.setClickable(false);
				line_show5.setClickable(false);
				line_show6.setClickable(false);
			}
		} else {
			isPositive();
			line_show1.setBackgroundResource(R.drawable.hud_lan_gosetting_n);
			line_show2.setBackgroundResource(R.drawable.hud_lan_gosetting_n);
			line_show3.setBackgroundResource(R.drawable.hud_lan_gosettingbig_n);
			line_show1.setClickable(false);
			line_show2.setClickable(false);
			line_show3.setClickable(false);
			line_show4.setClickable(false);
			line_show5.setClickable(false);
			line_show6.setClickable(false);
			
			sp = getContext().getSharedPreferences("HUDisClick", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("HUDisClick", false);
	    	edit.commit();
		}
		
	}
	
	/**
	 * 保存信息
	 */
	public void saveSetting(String name, int position) {
		// Position 14 (electronic eye) starts the listener; any other position for slot 2 stops it.
		if (position == 14) {
			NaiController.getInstance(getContext()).startELectronicLisener();
		} else if ("show2".equals(name)) {			
			NaiController.getInstance(getContext()).stopELectronicLisener();
		}
		// Commits through sp, which is the HUDisClick file set by the isShowSettingBg call in
		// goSetting, so the key is stored where initData reads it.
		edit = sp.edit();
		edit.putInt(name, position);// 开始存储
		edit.commit();
		// Closes the menu and returns to setting mode before restyling slot 2.
		dialog.dismiss();
		isShowSettingBg(true);
		// Re-reads slot 2 to choose its style: the eye placeholder with red text when it is 14,
		// otherwise the normal value style. initData then fills in the values.
		show2 = sp.getInt("show2", 6);
		
		if (show2 == 14) {
			iv_electronic_eye.setVisibility(View.VISIBLE);
			iv_electronic_eye.setBackgroundResource(R.drawable.ic_hud_v_camer);
			tv_show2.setTextSize(getContext().getResources().getDimension(R.dimen.text_hud_eletronic_size));
			tv_show2.setTextColor(getContext().getResources().getColor(R.color.check_red));
			tv_show2.setText("暂无");
			tv_unit2.setText(R.string.txt_str_hud_electronic_eye);
		} else {
			iv_electronic_eye.setVisibility(View.GONE);
			tv_show2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_size1));
			tv_show2.setTextColor(tv_show1.getTextColors());						
		}
		initData();
	}
	
	/**
     * 设置点击响应事件
     */
	public void setOnClickListener() {
		// Attaches this page to slots 1 to 3 directly; isShowSettingBg does the same in normal
		// setting mode.
		line_show1.setOnClickListener(this);
		line_show2.setOnClickListener(this);
		line_show3.setOnClickListener(this);
	}
	
	/**
	 * 根据name值设置里面实时数据的数据，和更新相应的单位
	 * @param name	实时数据的值
	 * @param data	需要设置实时数据的TextView也就是相应的id
	 * @param unit	需要设置实时数据的单位的TextView也就是相应的id
	 */
	public void updateUI(int name, TextViewFontLcdEx data, TextView unit) {
		// Indices are positions in str_line1 and str_line2. The text is capped at 50 for
		// consumption, at 240 for speed after getCheckSpeed and at 8000 for rpm; an index outside
		// 0 to 14 leaves both views unchanged. Example: index 6 with rpm 9000 prints 8000 with the
		// rpm unit.
		switch (name) {
		case 0:
			// Same below-100-km formatting rule as the trip distance in initData.
			if (mdata.getmRealTimeData().tripLength / 1000 < 100) {
				data.setText(DecFormatUtil.format2dot1(mdata.getmRealTimeData().tripLength / 1000f) + " ");// 设置到TextView上面
			} else {
				data.setText(mdata.getmRealTimeData().tripLength / 1000 + " ");// 设置到TextView上面
			}
			unit.setText(getContext().getResources().getString(R.string.txt_str_hud_tripLength));// 切换单位
			break;
		case 1:
			data.setText(TimeFormatUtil.formatHHmm(mdata.getmRealTimeData().tripTime) + " ");// 设置到TextView上面
			unit.setText(getContext().getResources().getString(R.string.txt_str_hud_tripTime));// 切换单位
			break;
		case 2:
			data.setText(mdata.getmRealTimeData().averageSpeed + " ");// 设置到TextView上面
			unit.setText(getContext().getResources().getString(R.string.txt_str_hud_averageSpeed));// 切换单位
			break;
		case 3:
			data.setText(DecFormatUtil.format2dot1(Math.min(mdata.getmRealTimeData().averageGasConsum, 50f)) + " ");// 设置到TextView上面
			unit.setText(getContext().getResources().getString(R.string.txt_str_hud_averageGasConsum));// 切换单位
			break;
		case 4:
			data.setText(DecFormatUtil.format2dot1(Math.min(mdata.getmRealTimeData().totalGasConsum, 50f)) + " ");// 设置到TextView上面
			unit.setText(getContext().getResources().getString(R.string.txt_str_hud_totalGasConsum));// 切换单位
			break;
		case 5:
			data.setText(Math.min(UtilTools.getCheckSpeed(mdata.getmRealTimeData().speed), 240) + " ");// 设置到TextView上面
			unit.setText(getContext().getResources().getString(R.string.txt_str_speed2));// 切换单位
			break;
		case 6:
			data.setText(Math.min(mdata.getmRealTimeData().rpm, 8000) + " ");// 设置到TextView上面
			unit.setText(getContext().getResources().getString(R.string.txt_str_rpm));// 切换单位
			break;
		case 7:
			data.setText(mdata.getmRealTimeData().voltage + " ");// 设置到TextView上面
			unit.setText(getContext().getResources().getString(R.string.txt_str_hud_voltage));// 切换单位
			break;
		case 8:
			data.setText(mdata.getmRealTimeData().engineCoolantTemperature + " ");// 设置到TextView上面
			unit.setText(getContext().getResources().getString(R.string.txt_str_hud_engineCoolantTemperature));// 切换单位
			break;
		case 9:
			data.setText(DecFormatUtil.format2dot1(Math.min(mdata.getmRealTimeData().gasConsum, 50f)) + " ");// 设置到TextView上面
			unit.setText(getContext().getResources().getString(R.string.txt_str_gasConsum4));// 切换单位
			break;
		case 10:
			data.setText(DecFormatUtil.format2dot1(Math.min(mdata.getmRealTimeData().gasConsumInLPerHour, 50f)) + " ");// 设置到TextView上面
			unit.setText(R.string.txt_str_hud_gasConsumInLPerHour);// 切换单位
			break;
		case 11:
			data.setText(mdata.getmRealTimeData().intakeAirTemperature + " ");// 设置到TextView上面
			unit.setText(R.string.txt_str_hud_intakeAirTemperature);// 切换单位
			break;
		case 12:
			data.setText(DecFormatUtil.format2dot1(mdata.getmRealTimeData().maf) + " ");// 设置到TextView上面
			unit.setText(R.string.txt_str_hud_maf);// 切换单位
			break;
		case 13:
			data.setText(mdata.getmRealTimeData().throttlePosition + " ");// 设置到TextView上面
			unit.setText(R.string.txt_str_hud_throttlePosition);// 切换单位
			break;
		case 14:
			// upDateElectronic draws the eye data, writing to tv_show2 and tv_unit2 directly
			// rather than to data and unit.
			upDateElectronic(data, unit);
			WeakSuccessListeners listeners = ProfessionalElectronicEyeHelper.getInstance().listeners;
			break;
		default:
			break;
		}
	}

	private void upDateElectronic(final TextViewFontLcdEx data, final TextView unit) {
		// Shows the nearest camera when its distance is above 0 and at most 1000. The icon is
		// chosen from its type, or for type 1 from its speed limit, and tv_show2 then gets the
		// normal style and the distance. Example: type 1 with limit 60 at 350 m gives the speed10
		// icon and the text 350. Outside that range, the camera icon and red placeholder text are
		// shown.
		iv_electronic_eye.setVisibility(View.VISIBLE);
		// 电子眼显示处理
		CameraData elecEye = ProfessionalElectronicEyeHelper.getInstance().getElectronicEye();
		if (elecEye != null && elecEye.distance <= 1000 && elecEye.distance != 0) {
			
			// Types guarded by a preference return early when that preference is off, leaving the
			// icon, text and unit as they were. Types without a case keep the previous icon but
			// still get the distance text.
			switch (elecEye.type) {
				case 1:
					if (PreferencesConfig.LIMIT_SPEED.get()) {// 是否开启限速监测
						// 设置限速值
						switch (elecEye.speedLimit) {
						case 10:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed0);
							break;
						case 15:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed1);
							break;
						case 20:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed2);
							break;
						case 25:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed3);
							break;
						case 30:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed4);
							break;
						case 35:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed5);
							break;
						case 40:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed6);
							break;
						case 45:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed7);
							break;
						case 50:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed8);
							break;
						case 55:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed9);
							break;
						case 60:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed10);
							break;
						case 65:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed11);
							break;
						case 70:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed12);
							break;
						case 75:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed13);
							break;
						case 80:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed14);
							break;
						case 85:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed15);
							break;
						case 90:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed16);
							break;
						case 95:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed17);
							break;
						case 100:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed18);
							break;
						case 110:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed19);
							break;
						case 120:
							iv_electronic_eye.setBackgroundResource(R.drawable.speed20);
							break;
						
						}
					} else {
						return;
					}
					break;
				case 2:
					if (PreferencesConfig.BREAK_TRAFFIC.get()) {// 是否开启途中监测
						iv_electronic_eye.setBackgroundResource(R.drawable.speed21);
					} else {
						return;
					}
					break;
				case 6:
					if (PreferencesConfig.BREAK_RULES.get()) {// 是否开启违章行为监测
						iv_electronic_eye.setBackgroundResource(R.drawable.speed20);
					} else {
						return;
					}
					break;
				case 8:
					if (PreferencesConfig.BREAK_RULES.get()) {// 是否开启违章行为监测
						iv_electronic_eye.setBackgroundResource(R.drawable.speed20);
					} else {
						return;
					}
					break;
				case 12:
					if (PreferencesConfig.BREAK_RULES.get()) {// 是否开启违章行为监测
						iv_electronic_eye.setBackgroundResource(R.drawable.speed20);
					} else {
						return;
					}
					break;
				case 51:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed22);
					break;
				case 52:
					// Type 52 hides the icon but still shows the distance text.
					iv_electronic_eye.setVisibility(View.GONE);
					break;
				case 53:
					if (PreferencesConfig.DANGER_AREA.get()) {// 是否开启危险区域监测
						iv_electronic_eye.setBackgroundResource(R.drawable.speed24);
					} else {
						return;
					}
					break;
				case 101:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed25);
					break;
				case 102:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed26);
					break;
				case 103:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed27);
					break;
				case 104:
					if (PreferencesConfig.BREAK_TRAFFIC.get()) {// 是否开启途中监测
						iv_electronic_eye.setBackgroundResource(R.drawable.speed28);
					} else {
						return;
					}
					break;
				case 105:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed29);
					break;
				case 106:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed30);
					break;
				case 107:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed31);
					break;
				case 108:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed32);
					break;
				case 109:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed33);
					break;
				case 110:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed34);
					break;
				case 111:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed35);
					break;
				case 112:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed36);
					break;
				case 113:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed37);
					break;
				case 114:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed38);
					break;
				case 115:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed39);
					break;
				case 116:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed40);
					break;
				case 117:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed41);
					break;
				case 118:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed42);
					break;
				case 119:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed43);
					break;
				case 120:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed44);
					break;
				case 121:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed45);
					break;
				case 122:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed46);
					break;
				case 123:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed47);
					break;
				case 124:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed48);
					break;
				case 125:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed49);
					break;
				case 126:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed50);
					break;
				case 127:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed51);
					break;
				case 128:
					if (PreferencesConfig.DANGER_AREA.get()) {// 是否开启危险区域监测
						iv_electronic_eye.setBackgroundResource(R.drawable.speed52);
					} else {
						return;
					}
					break;
				case 129:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed53);
					break;
				case 130:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed54);
					break;
				case 131:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed55);
					break;
				case 132:
					if (PreferencesConfig.DANGER_AREA.get()) {// 是否开启危险区域监测
						iv_electronic_eye.setBackgroundResource(R.drawable.speed56);
					} else {
						return;
					}
					break;
				case 133:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed57);
					break;
				case 134:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed58);
					break;
				case 135:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed59);
					break;
				case 136:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed60);
					break;
					
				case 138:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed45);
					break;
				case 139:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed44);
					break;
				case 140:					
					iv_electronic_eye.setBackgroundResource(R.drawable.speed63);
					break;
				case 141:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed64);
					break;
				case 142:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed65);
					break;
				case 143:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed24);
					break;
				case 144:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed66);
					break;
				case 145:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed67);
					break;
				case 146:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed68);
					break;
				case 147:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed69);
					break;
			}			
			// The distance uses the same size and colour as slot 1, replacing the red placeholder
			// style.
			tv_show2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_size1));
			tv_show2.setTextColor(tv_show1.getTextColors());		
			tv_show2.setText(elecEye.distance + " ");// 设置到TextView上面
			tv_unit2.setText(R.string.txt_str_hud_electronic_eye);
			
		} else {
			iv_electronic_eye.setBackgroundResource(R.drawable.ic_hud_v_camer);
			tv_show2.setText("暂无");
			tv_show2.setTextSize(getContext().getResources().getDimension(R.dimen.text_hud_eletronic_size));
			tv_show2.setTextColor(getContext().getResources().getColor(R.color.check_red));
			tv_unit2.setText(R.string.txt_str_hud_electronic_eye);
		}
	}
	

	private void showopenGPSdialog() {
		// Acts only when IS_SHOW_GPS_DIALOG is true and neither the GPS nor the network location
		// provider is enabled. The dialog reuses the stop-trip layout with a new message.
		if (!PreferencesConfig.IS_SHOW_GPS_DIALOG.get()) {
			PreferencesConfig.IS_SHOW_GPS_DIALOG.set(false);
		} else {
			LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					&& !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				final Dialog mExitDialog = new Dialog(getContext(), R.style.Dialog);
				mExitDialog.setContentView(R.layout.layout_stop_trip);
				mExitDialog.setCanceledOnTouchOutside(false);
		        TextView tv_context = (TextView) mExitDialog.findViewById(R.id.tv_context);
				tv_context.setText("电子眼需要打开GPS,是否去设置");
				TextView tv_yes = (TextView) mExitDialog.findViewById(R.id.tv_yes);
				tv_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the system location settings for a result with request code 101
						// through IntentWrapper. If starting fails, a toast asks the user to
						// change the setting manually and the slots are redrawn.
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								|Intent.FLAG_ACTIVITY_SINGLE_TOP
								|Intent.FLAG_ACTIVITY_CLEAR_TOP	
						);
						IntentWrapper.OnExceptionListener listener = new IntentWrapper.OnExceptionListener() {
							@Override
							public void onException() {
								Toast.makeText(getContext(), "gps设置失败，请手动在系统设置内修改", Toast.LENGTH_LONG).show();
								initData();
							}
						};
						new IntentWrapper(getContext(), intent, 101).setExceptionListener(listener).tryStartActivityForResult();
						mExitDialog.dismiss();
					}
				});
				TextView tv_no = (TextView) mExitDialog.findViewById(R.id.tv_no);
				tv_no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mExitDialog.dismiss();
					}
				});
				// The dialog is new on each call, so it is not yet showing here and show runs.
				if (!mExitDialog.isShowing()) {
					mExitDialog.show();
				}
			}
		}
	}
}
