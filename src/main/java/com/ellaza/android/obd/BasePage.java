/*
 * Serves as the abstract base for app pages, turning device and trip callbacks into navigation,
 * dialogs, notifications, analytics and stored mileage records. Connect events 8 and 66 start a
 * trip: they set the static currentTripState, start a firmware version check (answered later
 * through firmware()) and a VIN check, store the start time, and either open the dashboard or post
 * an event that asks for a start dialog. tripEnd() marks the trip ended and returns to the main
 * page unless the trip was abandoned or the current page is kept. It then hands the trip to
 * onTripEnd(), which uses preferences shared across reports to save mileage in multiples of 1000
 * m; reverseGeocodeEnd() puts the state back to waiting. Window flags and orientation are applied
 * when a page is attached and reset when it is detached, and alarm work goes to one static alarm
 * page shared by all pages.
 */
package com.ellaza.android.obd;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CheckResult;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.obd.bean.MileageInfo;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.AppPage;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.PageObject;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.MileageUtils;
import com.ellaza.android.obd.util.TimeFormatUtil;
import com.ellaza.android.obd.view.common.StartTripDialogManager;
import com.ellaza.android.obd.view.common.events.DismissStartTripEvent;
import com.ellaza.android.obd.view.common.events.ShowStartTripEvent;
import com.ellaza.obd.CarDetail;
import com.ellaza.obd.CarStatusData;
import com.ellaza.obd.Firmware;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.car.CarDao;
import com.ellaza.obd.foundation.eventbus.EventBusManager;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses inherit the callback handling below and hook in by overriding
 * onCreateSdkEventApiUsing(), onRestartSdkEventApiUsing() and onTripEnd(), or by using the cached
 * title view helpers.
 */
public abstract class BasePage extends AppPage {
    /**
     * Set by firmware() when a version check answers with code 20; the car fields below are filled
     * by isBinMustUpdate() from the first stored car.
     */
    private Firmware.VersionInfo versionInfo;
    private Firmware firmware;
    private String firstCar;
    private String secondCar;
    private String thirdCar;
    private UserCar uCar;

    /**
     * States for currentTripState; that field is static, so every page reads and writes the same
     * trip state.
     */
    public static final int TRIP_START = 1;
    public static final int TRIP_WAITING = 2;
    public static final int TRIP_END = 3;
    /**
     * Starts as waiting; connect events 8 and 66 set it to start, tripEnd() sets it to end, and
     * reverseGeocodeEnd() sets it back to waiting.
     */
    public static int currentTripState = TRIP_WAITING;
    public static Boolean mustUpdate = false;
    static final String TAG = "BasePage";

    /**
     * Message codes posted to mHandle; each one is turned into a call of the matching hook.
     */
    public static final int MSG_ONCREATE = 1;
    public static final int MSG_ONRESTART = 2;

    private final String SELECT_TAG = "2";
    
    /**
     * Static, so a single alarm page serves every page; while it is null the alarm methods below
     * do nothing.
     */
    protected static BaseAlarmPage alarmPage;
    protected static ArrayList<Object> sAlarmDataList = new ArrayList();
    
	/**
	 * One-shot flag: when it is true at a trip start, obdConnectCallback() opens the dashboard
	 * instead of posting the start dialog, then resets it to false.
	 */
	protected boolean forceHide = false;
    
    /**
     * Cache of title child views keyed by id, made lazily by getChildViewMap() and dropped in
     * onDestroy().
     */
    private HashMap<Integer, View> childViewMap;
    
    /**
     * Records a page event for this page's position, fixes the orientation type to portrait and
     * queues the create hook.
     */
    public BasePage(Context context, View rootview, ActivityInterface aif) {
        super(context, rootview, aif);
        initUmeng();
        mOrientationType = PageOrientationType.OBD_SCREEN_ORIENTATION_PORTRAIT;
        initBasePageData(aif);
    }
    /**
     * Uses the given orientation type on attach; this constructor records no page event.
     */
    public BasePage(Context context, View rootview, ActivityInterface aif,
            PageOrientationType orientationType) {
        super(context, rootview, aif);
        mOrientationType = orientationType;
        initBasePageData(aif);
    }

    public BasePage(Context context, ActivityInterface aif) {
        super(context, aif);
        initUmeng();
        mOrientationType = PageOrientationType.OBD_SCREEN_ORIENTATION_PORTRAIT;
        initBasePageData(aif);
    }

    private void initUmeng() {
        // Logs one page-view event whose label is picked by getMyViewPosition(); positions not
        // listed here log nothing.
        switch (getMyViewPosition()) {
            case Configs.VIEW_POSITION_DRIVE_ANALYSE:
                MobclickAgentEx.onEvent(getContext(), "page_event", "行车分析");
                break;
            case Configs.VIEW_POSITION_DASHBOARD:
                MobclickAgentEx.onEvent(getContext(), "page_event", "仪表盘");
                break;

            case Configs.VIEW_POSITION_USER_CENTER:
                MobclickAgentEx.onEvent(getContext(), "page_event", "用户中心");
                break;
            case Configs.VIEW_POSITION_CHECK:
                MobclickAgentEx.onEvent(getContext(), "page_event", "车辆扫描");
                break;
            case Configs.VIEW_POSITION_UPKEEP:
                MobclickAgentEx.onEvent(getContext(), "page_event", "爱车保养");
                break;
            case Configs.VIEW_POSITION_USER_REGISTE:
                MobclickAgentEx.onEvent(getContext(), "page_event", "用户注册");
                break;
            case Configs.VIEW_POSITION_ORDER:
                MobclickAgentEx.onEvent(getContext(), "page_event", "购买");
                break;
            case Configs.VIEW_POSITION_FILL_ORDER:
                MobclickAgentEx.onEvent(getContext(), "page_event", "填写订单");
                break;
            case Configs.VIEW_POSITION_HUD2:
                MobclickAgentEx.onEvent(getContext(), "page_event", "HUD");
                break;
            case Configs.VIEW_POSITION_VEHICLE_CHECKUP:
                MobclickAgentEx.onEvent(getContext(), "page_event", "爱车体检");
                break;
            case Configs.VIEW_POSITION_TEST_REPORT:
                MobclickAgentEx.onEvent(getContext(), "page_event", "体检报告");
                
                break;
            case Configs.VIEW_POSITION_CHECK_RESULT:
                MobclickAgentEx.onEvent(getContext(), "page_event", "体检报告详情");
                
                break;
            default:
                break;
        }
    }

    private void initBasePageData(ActivityInterface aif) {
        // Posting instead of calling directly delays onCreateSdkEventApiUsing() until the looper
        // handles the message, after the subclass constructor and its field initializers have
        // finished.
        mHandle.sendEmptyMessage(MSG_ONCREATE);
        mileageInfo = new MileageInfo();
    }

    @Override
    public void onRestart(int flag) {
        super.onRestart(flag);
        // Queued through the same handler, so onRestartSdkEventApiUsing() runs after
        // super.onRestart() and the current message have completed.
        mHandle.sendEmptyMessage(MSG_ONRESTART);
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the page, and both hooks run on that thread.
     */
    private Handler mHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ONCREATE:
                    onCreateSdkEventApiUsing();
                    break;
                case MSG_ONRESTART:
                    onRestartSdkEventApiUsing();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 页面创建时调用的方法
     */
    public void onCreateSdkEventApiUsing() {
    };

    /**
     * 页面重启时调用的方法
     */
    public void onRestartSdkEventApiUsing() {
    };

    /**
     * Replaced by a new instance on each onTripEnd() call for a real device; the instance made in
     * initBasePageData() is never filled in this class.
     */
    private MileageInfo mileageInfo;

    /*
     * 行程结束，保存公里数和驾驶积分到本地
     */
    public void onTripEnd(SingleTripInfo data, int event) {
        // Demo devices store nothing. A report whose startTime equals the saved
        // LAST_MILEAGE_STARTTIME is a later report of the same trip and is saved only once it has
        // grown by more than 1000 past LAST_MILEAGE; any other report is a new trip and is saved
        // when tripLength exceeds 1000.
        if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice) {
                // MileageUtils keeps the saved object itself, so each report fills a new one.
                mileageInfo = new MileageInfo();
                if (data.startTime == PreferencesConfig.LAST_MILEAGE_STARTTIME
                        .get()) {
                    // Example: LAST_MILEAGE 2300 and tripLength 4750 give growth 2450, so a record
                    // is saved with distance 4000 - 2000 = 2000; both values are floored to whole
                    // thousands, so the part below 1000 is counted in a later step.
                    if (data.tripLength
                            - PreferencesConfig.LAST_MILEAGE.get() > 1000) {
                        mileageInfo
                                .setStartTime(PreferencesConfig.TRIP_START_TIME
                                        .get());
                        mileageInfo
                                .setNaviDistance((data.tripLength / 1000 * 1000)
                                        - (PreferencesConfig.LAST_MILEAGE
                                                .get() / 1000 * 1000));
                        // The end time is TRIP_START_TIME, which obdConnectCallback() set from
                        // System.currentTimeMillis(), plus data.tripTime.
                        mileageInfo.setEndTime(PreferencesConfig.TRIP_START_TIME
                                .get()
                                + data.tripTime);
                        mileageInfo.setStatus(19092001);
                        // If reading or parsing the activity window throws, the exception is only
                        // printed; the record keeps no credits from this block but is still saved
                        // below.
                        try {
                            // 活动期间积分加倍
                            if (!TextUtils
                                    .isEmpty(PreferencesConfig.RULE_ACTIVITY_STIME
                                            .get())
                                    && !TextUtils
                                            .isEmpty(PreferencesConfig.RULE_ACTIVITY_ETIME
                                                    .get())) {
                                long stime = TimeFormatUtil
                                        .getTimeStamp(PreferencesConfig.RULE_ACTIVITY_STIME
                                                .get());
                                long etime = TimeFormatUtil
                                        .getTimeStamp(PreferencesConfig.RULE_ACTIVITY_ETIME
                                                .get());
                                // Inside the window the credits are the floored growth times
                                // RULE_ACTIVITY_DOUBLE, so growth 2000 with a multiple of 2 gives
                                // 4000; the lower bound tests the stored trip start time and the
                                // upper bound tests the report's startTime.
                                if (PreferencesConfig.TRIP_START_TIME.get() >= stime
                                        && data.startTime <= etime) {
                                    int x = PreferencesConfig.RULE_ACTIVITY_DOUBLE
                                            .get(); // 驾驶积分的倍数，来自配置
                                    int a = (data.tripLength / 1000 * 1000)
                                            - (PreferencesConfig.LAST_MILEAGE
                                                    .get() / 1000 * 1000);// 增量，单位m
                                    int credits = a * x;
                                    mileageInfo.setCredits(credits);
                                } else {
                                    // Outside the window, or when no window is configured, the
                                    // credits equal the floored distance.
                                    mileageInfo
                                            .setCredits((data.tripLength / 1000 * 1000)
                                                    - (PreferencesConfig.LAST_MILEAGE
                                                            .get() / 1000 * 1000));
                                }
                            } else {
                                mileageInfo
                                        .setCredits((data.tripLength / 1000 * 1000)
                                                - (PreferencesConfig.LAST_MILEAGE
                                                        .get() / 1000 * 1000));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MileageUtils.getInstance().saveNewMileageInfo(
                                mileageInfo);
                    }
                } else {
                    // For a new trip the whole tripLength counts without flooring: 2500 saves
                    // distance 2500 and, outside any window, credits 2500.
                    if (data.tripLength > 1000) {
                        mileageInfo.setStartTime(data.startTime);
                        mileageInfo.setNaviDistance(data.tripLength);
                        mileageInfo.setEndTime(data.startTime + data.tripTime);
                        mileageInfo.setStatus(19092001);
                        try {
                            if (!TextUtils
                                    .isEmpty(PreferencesConfig.RULE_ACTIVITY_STIME
                                            .get())
                                    && !TextUtils
                                            .isEmpty(PreferencesConfig.RULE_ACTIVITY_ETIME
                                                    .get())) {
                                long stime = TimeFormatUtil
                                        .getTimeStamp(PreferencesConfig.RULE_ACTIVITY_STIME
                                                .get());
                                long etime = TimeFormatUtil
                                        .getTimeStamp(PreferencesConfig.RULE_ACTIVITY_ETIME
                                                .get());
                                if (data.startTime >= stime
                                        && data.startTime <= etime) {
                                    int x = PreferencesConfig.RULE_ACTIVITY_DOUBLE
                                            .get();
                                    // Integer division floors before the multiple: tripLength 2500
                                    // with a multiple of 3 gives 2500 / 1000 = 2, then 2 * 3 *
                                    // 1000 = 6000.
                                    mileageInfo
                                            .setCredits((data.tripLength / 1000 * x * 1000));
                                } else {
                                    mileageInfo.setCredits((data.tripLength));
                                }
                            } else {
                                mileageInfo.setCredits((data.tripLength));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MileageUtils.getInstance().saveNewMileageInfo(
                                mileageInfo);
                    }
                }
                // For the same trip this advances only after a save, so that growth not yet saved
                // is still counted by the next report of that trip.
                if (data.startTime != PreferencesConfig.LAST_MILEAGE_STARTTIME.get()
                        || data.tripLength - PreferencesConfig.LAST_MILEAGE.get() > 1000) {
                    // Example: a new trip first reported at 800 saves nothing but stores 800; its
                    // next report at 1900 takes the same-trip branch with growth 1100 and saves
                    // 1000 - 0 = 1000, then stores 1900.
                    PreferencesConfig.LAST_MILEAGE_STARTTIME.set(data.startTime);
                    PreferencesConfig.LAST_MILEAGE.set(data.tripLength);
                }
        }
    }

    @Override
    public void tripEnd(int event, Object data) {
        // Set first and for every event, including abandonment and demo devices.
        currentTripState = TRIP_END;
        // Only event 64 counts as a manual end; that result reaches the main page through the
        // bundle below.
        boolean isTripEndManually = false;
        if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice) {
	            switch (event) {
	                case 9: // 行程结束
	                    isTripEndManually = false;
	                    MobclickAgentEx.onEvent(getContext(), "obd2_event", "行程结束");
	                    break;
	                case 64: // 手动结束
	                    isTripEndManually = true;
	                    MobclickAgentEx.onEvent(getContext(), "obd2_event", "行程被手动结束");
	                    break;
	                case 68: {// 行程放弃
	                	MobclickAgentEx.onEvent(getContext(), "obd2_event", "行程被手动放弃");
	                break;
	            }
	                default:
	                    break;
	            }
        }
        
        // Any event other than 68 leaves for the main page unless
        // StartTripDialogManager.mBKeepCurPage keeps the current page.
        if (event != 68) {
            if (!StartTripDialogManager.mBKeepCurPage) {
                // The trip data travels as the tag of a FilterObj with flag 1, together with
                // whether the trip was ended by hand.
                FilterObj argument = new FilterObj();
                argument.setTag(data);
                argument.setFlag(1);
                Bundle bundle = new Bundle();
                bundle.putBoolean(
                        "TRIP_STOPED_MANUALLY", isTripEndManually);
                argument.setBundle(bundle);
                PageObject pobj = getActivityInterface().getPageObjByPos(
                        Configs.VIEW_POSITION_MAIN);
                // An existing main page receives the argument through setFilterObj(1, ...) and is
                // returned to with showJumpPrevious(); without one, a new main page is opened from
                // this page's position with the same argument.
                if (pobj != null) {
                    pobj.getPage().setFilterObj(1, argument);
                    getActivityInterface().showJumpPrevious(
                            Configs.VIEW_POSITION_DASHBOARD, Configs.VIEW_POSITION_MAIN,
                            MAnimation.push_left_in, MAnimation.push_left_out);
                } else {
                    getActivityInterface().showPage(getMyViewPosition(),
                            Configs.VIEW_POSITION_MAIN, Configs.VIEW_FLAG_NONE, argument, Configs.VIEW_POSITION_NONE,
                            MAnimation.push_left_in, MAnimation.push_left_out);
                }
            }
        } else { // 放弃行程 
        	// 行程放弃时，隐藏对话框
        	EventBusManager.post(new DismissStartTripEvent());
        }
        // Runs for every event, abandonment included, after navigation; data must be a
        // SingleTripInfo for this cast to succeed.
        onTripEnd((SingleTripInfo) data, event);
    }
    
    @Override
    public void reverseGeocodeEnd(int event, Object data) {
        super.reverseGeocodeEnd(event, data);
        // Returns the shared trip state to waiting once the base class has handled the result.
        currentTripState = TRIP_WAITING;
    }

    @Override
    public void alarmCallback(int event, Object data) {
        // Forwarded only when a subclass has set the shared alarmPage; otherwise the callback is
        // dropped.
        if (null != alarmPage) {
            alarmPage.alarmCallback(event, data);
        }
    }
    
    protected void alarm(long delayMillis) {
        if (null != alarmPage) {
            alarmPage.alarm(delayMillis);
        }
    }
    
    protected void offAlarm() {
        if (null != alarmPage) {
            alarmPage.setAlarmOn(false);
        }
    }

    @Override
    public void obdConnectCallback(int event) {
        // Analytics only; the trip handling below runs for demo devices too.
        if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice) {
	            switch (event) {
	                case 2:
	                    MobclickAgentEx.onEvent(getContext(), "obd2_event", "连接成功");
	                    break;
	                case 3:
	                    MobclickAgentEx.onEvent(getContext(), "obd2_event", "连接失败");
	                    break;
	                case 8:
	                    MobclickAgentEx.onEvent(getContext(), "obd2_event", "行程开始");
	                    break;
	                case 66:
	                    MobclickAgentEx.onEvent(getContext(), "obd2_event", "行程恢复");
	                    break;
	                case 4:
	                    MobclickAgentEx.onEvent(getContext(), "obd2_event", "数据准备成功");
	                    break;
	                case 65:
	                    MobclickAgentEx.onEvent(getContext(), "obd2_event", "行程实际结束");
	                    break;
	                default:
	                    break;
	            }
        }
        
        // Events 8 and 66 both mark a trip start here, regardless of device type.
        switch (event) {
            case 8:
            case 66:
                // 行程刚开始时
            	currentTripState = TRIP_START;
                // Starts a firmware check whose answer arrives later through firmware(), which
                // stores the must-update flag.
                isBinMustUpdate();
                isEffectiveVin();// 判断VIN是否需要提示用户输入
                // onTripEnd() uses this value as the start time of same-trip records and as the
                // base of their end time.
                PreferencesConfig.TRIP_START_TIME.set(System
                        .currentTimeMillis()); // 存储开始行程的时间,
                                               // 获取行程后用于计算行程时间
            	MobclickAgentEx.onEvent(getContext(), "obd2_event", "行程开始");

            	//进入仪表盘界面
            	int currentViewPositin = getActivityInterface()
                        .getCurrentPageObj().getPosition();
                // On the main page, or when forceHide is set, the dashboard is opened; on the
                // dashboard nothing changes; on any other page a ShowStartTripEvent asks for the
                // start dialog.
                if (currentViewPositin != Configs.VIEW_POSITION_MAIN && !forceHide) {
                	if(currentViewPositin != Configs.VIEW_POSITION_DASHBOARD && currentViewPositin != Configs.VIEW_POSITION_MAIN) {
                		// 弹出行程开始对话框
                		EventBusManager.post(new ShowStartTripEvent());
                	}
                } else {
                    getActivityInterface().setShowingPage(false);
                    getActivityInterface().showPage(getMyViewPosition(),
                            Configs.VIEW_POSITION_DASHBOARD, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
                            MAnimation.push_left_in, MAnimation.push_left_out);
                }
                // Reset after every trip start, so a single set of forceHide affects only the next
                // start.
                forceHide = false;
                
                // 界面上提示用户：当前行程已恢复
                if (Manager.getInstance().isCurrentTripResumed()) {
                    Toast.makeText(
                            getContext(),
                            R.string.toast_current_trip_resumed,
                            Toast.LENGTH_LONG).show();
                }
                
                break;

            default:
                break;
        }
        // The base handler runs last, after the state and navigation changes above, for every
        // event.
        super.obdConnectCallback(event);
    }
    
    /**
     * Chosen at construction and applied each time the page is attached.
     */
    private PageOrientationType mOrientationType;

    public static enum PageOrientationType {
        OBD_SCREEN_ORIENTATION_PORTRAIT,
        OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN,
        OBD_SCREEN_FULLSCREEN;
    }

    @Override
    public void onAttachedForUmeng(int flag, int position) {
        super.onAttachedForUmeng(flag, position);
        // PORTRAIT clears full screen and locks portrait; FULLSCREEN sets full screen but keeps
        // portrait; SENSOR_AND_FULLSCREEN sets full screen and lets the sensor choose the
        // orientation.
        switch (mOrientationType) {
            case OBD_SCREEN_ORIENTATION_PORTRAIT:
                ((Activity) getContext()).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Activity) getContext())
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case OBD_SCREEN_FULLSCREEN:
                ((Activity) getContext()).getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Activity) getContext())
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN:
                ((Activity) getContext()).getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Activity) getContext())
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            default:
                ((Activity) getContext()).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Activity) getContext())
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

        }
        // The simple class name serves as the page name, and onDetachedForUmeng() ends the page
        // with the same name, so each start pairs with its end per subclass.
        MobclickAgentEx.onPageStart(this.getClass().getSimpleName());
        MobclickAgentEx.onActivityResume(getContext());

    }

    @Override
    public void onDetachedForUmeng(int flag) {
        // Whatever the orientation type, leaving a page returns the window to portrait without
        // full screen, so the next page starts from that default.
        super.onDetachedForUmeng(flag);
        ((Activity) getContext()).getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) getContext())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MobclickAgentEx.onPageEnd(this.getClass().getSimpleName());
        MobclickAgentEx.onActivityPause(getContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cast or lookup may throw, for example ClassCastException when the context is not an
        // Activity; any exception is dropped silently and the alarm page is not told.
        try {
            int orientation = ((Activity) getContext()).getResources()
                    .getConfiguration().orientation;
            if (null != alarmPage) {
                alarmPage.onConfigurationChangedDialog(orientation);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Holds the status from the last event 306; protected so subclasses can read it.
     */
    protected CarStatusData carStatusData;
    private StringBuilder sb;

    @Override
    public void flameoutRemind(int event, Object data) {
        super.flameoutRemind(event, data);
        switch (event) {
            // Event 306 lists the parts whose codes match (sunroof 2, windows 1 or 2, doors 1,
            // lock 2, trunk 1) and posts them as a notification; with null data the text has only
            // the opening and closing phrases and names no part.
            case 306:
                carStatusData = (CarStatusData) data;
                sb = new StringBuilder();
                sb.append("您的爱车");
                if (data != null) {
                    if (2 == carStatusData.sunroof) {
                        sb.append(",天窗");
                    }
                    if (2 == carStatusData.windows
                            || 1 == carStatusData.windows) {
                        sb.append(",车窗");
                    }
                    if (1 == carStatusData.doors) {
                        sb.append(",车门");
                    }
                    if (2 == carStatusData.lock) {
                        sb.append(",车锁");
                    }
                    if (1 == carStatusData.trunk) {
                        sb.append(",后备箱");
                    }
                }
                sb.append("未关,请及时关闭");
                String ns = Context.NOTIFICATION_SERVICE;
                NotificationManager mNotificationManager = (NotificationManager) getContext()
                        .getSystemService(ns);
                int icon = R.drawable.ic_launcher;
                CharSequence tickerText = "熄火提醒";
                long when = System.currentTimeMillis();
                // Tapping opens MainActivity through a PendingIntent with request code 0 and no
                // flags.
                Intent notificationIntent = new Intent(getContext(), MainActivity.class);
                PendingIntent contentIntent = PendingIntent.getActivity(
                        getContext(), 0, notificationIntent, 0);
                // Marked ongoing and auto-cancel, so a swipe cannot remove it but a tap does.
                Notification.Builder builder2 = new Notification.Builder(
                        getContext()).setAutoCancel(true)
                        .setContentTitle(tickerText).setContentText(sb)
                        .setContentIntent(contentIntent).setSmallIcon(icon)
                        .setWhen(when).setOngoing(true);
                Notification notification = builder2.getNotification();
                // Fixed id 1, so each new reminder replaces the previous one instead of adding
                // another.
                mNotificationManager.notify(1, notification);
                break;

            default:
                break;
        }
    }

    /**
     * 检查Token是否过期
     * 
     * @param userCars
     * @return 返回true则表示没有过期，否则过期
     */
    protected boolean checkUserAndCarAllValid(LocalUserCarResult userCars) {
        // The result is true only when the first stored car is valid; a null or empty list or an
        // invalid first car gives false and shows the dialog.
        boolean isTokenExpire = true;
        if ((userCars.userCars == null) || (userCars.userCars.length == 0)
                || (!userCars.userCars[0].isValid())) {
            isTokenExpire = false;
            // The cached user token is cleared unless the error code says the user is not logged
            // in; the dialog is shown in both cases.
            if (userCars.errCode != Manager.CarInfoResponseErr.notLogined) {
                // 清除缓存中User和Car的数据，用于界面显示
                UserCenter.getInstance().clearCurrentUserToken();
            }
            showTokenExpireDialog();
        }
        return isTokenExpire;
    }

    /**
     * Token失效提示用户弹出框
     */
    private void showTokenExpireDialog() {
        // A new dialog is built on each call; touching outside does not close it and its only
        // visible button leads to the login page.
        final Dialog mDialog = new Dialog(getContext(), R.style.Dialog);
        mDialog.setContentView(R.layout.layout_stop_trip);
        mDialog.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) mDialog.findViewById(R.id.tv_context);
        String account = getContext().getResources().getString(
                R.string.txt_str_account);
        tv.setText(account);
        TextView mTextView = (TextView) mDialog.findViewById(R.id.tv_yes);
        String confirmation = getContext().getResources().getString(
                R.string.txt_str_confirmation);
        mTextView.setText(confirmation);
        TextView tv_yes = (TextView) mDialog.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the dialog before navigating to the login page from this page's position.
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.cancel();
                }
                getActivityInterface().showPage(getMyViewPosition(),
                        Configs.VIEW_POSITION_USER_LOGIN, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE,
                        MAnimation.push_left_in, MAnimation.push_left_out);
            }
        });
        ((TextView) mDialog.findViewById(R.id.tv_no))
                .setVisibility(View.GONE);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private View titleView;

    // 判断是否更新
    private void isBinMustUpdate() {

        // Reads the stored user cars; only a non-null, valid first car starts a version check.
        userCars = CarDao.queryLocalUserCar();
        if (userCars != null && userCars.userCars != null
                && userCars.userCars.length > 0
                && userCars.userCars[0] != null
                && userCars.userCars[0].isValid()) {
            uCar = userCars.userCars[0];
            // The car's brand, model and generation are trimmed and passed to initParma() before
            // checkNewVersion(), which also takes the stored USERCAR_BTTYPE preference.
            CarDetail cur = Manager.getInstance().getCarDetailByCarInfo(
                    uCar.carGenerationId);
            firmware = Firmware.getInstance();
            firstCar = cur.firstBrand.trim();
            secondCar = cur.carModel.trim();
            thirdCar = cur.generation.trim();
            firmware.initParma(firstCar, secondCar, thirdCar);
            firmware.checkNewVersion(PreferencesConfig.USERCAR_BTTYPE.get());
        }

    }

    private LocalUserCarResult userCars;

    @Override
    public void firmware(int event, Object data) {
        super.firmware(event, data);
        Firmware.EventData e = (Firmware.EventData) data;
        // Only response code 20 is handled: the version info read back from the Firmware singleton
        // supplies the must-update flag stored on Manager.
        switch (e.getRspCode()) {
            case 20:
                versionInfo = Firmware.getInstance().getVersionInfo();
                Manager.getInstance().setMustUpdateFlag(
                        versionInfo.getBin_must_update());
                break;
            default:
                break;
        }
    }

    private void showNotVinDialog() {
        com.ellaza.android.obd.widget.Dialog dialog = new com.ellaza.android.obd.widget.Dialog(getContext());
        // The key listener returns false, leaving key handling to the dialog; the single button
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setMessage("您的车辆无法获取车辆VIN，可能会影响专车功能使用，请到车辆设置页填写");
        dialog.setSingleText("知道了");
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                return false;
            }
        });
        dialog.setSingleClick(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 判断VIN是否需要提示用户输入
     **/
    private void isEffectiveVin() {
        // The dialog appears only for a V3 special OTA device that has neither an OTA VIN nor a
        // manually entered one.
        String OtaVin = Manager.getInstance().getOtaSpecial().vin;
        String getObdVinManual = Manager.getInstance().getGetObdVinManual();

        if (Manager.getInstance().isV3SpecialOta() && TextUtils.isEmpty(OtaVin)
                && TextUtils.isEmpty(getObdVinManual)) {
            showNotVinDialog();
        }
    }
    
    /**
     * 缓存Title子控件。<br>
     * <p>防止多次get控件逻辑，造成性能开销。</p>
     * 
     */
    protected HashMap<Integer, View> getChildViewMap() {
    	// Created on first use and set back to null by clearPageResourse(), so a call after
    	// onDestroy() starts a new map.
    	if(childViewMap == null) {
    		childViewMap = new HashMap<Integer, View>();
    	}
    	return childViewMap;
    }
    
    /**
     * 获取TitleBar View。
     * 
     * @return TitleBar View。
     */
    private View getTitlebarView() {
    	// Looked up once through the activity interface by this page's position, then reused.
    	if(titleView == null) {
    		titleView = getActivityInterface().getTitleView(getMyViewPosition());
    	}
    	return titleView;
    }
    
    /**
     * 获取Title子控件。<br>
     * <p>先从缓存的Map中获取；若为Null，则从Title View中查找并缓存。<br>
     * <p><b>注意。只能查找Title的子控件，其它的page没办法查找</b>
     * 
     * @param findId view id。
     * 
     * @return view。
     */
    @CheckResult(suggest="仅能查找Title的子控件，其它page页面的控件没办法查找")
    protected View getTitleChildView(@IdRes int findId) {
    	// A lookup that finds nothing stores null, so the next call searches the title view again.
    	View findView = getChildViewMap().get(findId);
    	if(findView == null) {
    		findView = getTitlebarView().findViewById(findId);
    		getChildViewMap().put(findId, findView);
    	}
    	return findView;
    }
    
    /**
     * 设置（Title View）点击事件。
     * @param findId title子view id。
     * @param onClickListener {@link View.OnClickListener}点击事件。可以为空。
     */
    protected void setTitleViewOnClickListener(@IdRes int findId, View.OnClickListener onClickListener) {
    	// The id must belong to this page's title view; otherwise getTitleChildView() returns null
    	// and this call throws NullPointerException.
    	getTitleChildView(findId).setOnClickListener(onClickListener);
    }
    
    /**
     * 资源使用：{@link #onDestroy()}，{@link #clearPageResourse()}
     */
    @Override
    public void onDestroy() {
    	// The base class is destroyed first, then the cached title views are released.
    	super.onDestroy();
    	clearPageResourse();
    }
    
    /**
     * 清空该page的资源，防止内存泄漏。
     */
    private void clearPageResourse() {
    	if(childViewMap != null) {
    		// Listeners are detached before the map is dropped, so the cached views no longer hold
    		// the listeners set through this page.
    		for (View childView : childViewMap.values()) {
				childView.setOnClickListener(null);
			}
    		childViewMap.clear();
    		childViewMap = null;
    	}
    }
    
    /**
     * 获取{@link Resources}。<br>
     * context为空时抛出异常。
     * @return
     */
    public Resources getResources() {
    	// Fails with IllegalStateException, not a NullPointerException, when the page has no
    	// context.
    	if(getContext() == null) {
    		throw new IllegalStateException("context is null");
    	}
    	return getContext().getResources();
    }
    
    /**
     * 跳到另一个actvity，并且获取返回结果。
     * @param intent 点击的后执行的action的intent
     * @param requestCode 请求码
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        // Does nothing when the context is not an Activity; otherwise the transition animation is
        // applied right after the launch.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.from_right, R.anim.from_stay);
        }
    }
    
    /**
     * 启动其它页面，不接收结果。
     * @param intent 要启动的页面。
     */
    public void startActivity(Intent intent) {
    	// Launches from whatever context the page has, with no transition override and no result
    	// returned.
    	getContext().startActivity(intent);
    }

}
