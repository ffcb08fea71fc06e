/*
 * Shows the detail page for one recorded trip. It puts scores, start and end times, distance,
 * duration, fuel and cost at the top, fuel comparison bars and a hint overlay in the middle, and a
 * speed pie chart with event counts at the bottom. A second tab draws the trip's track on a map.
 * The trip comes from the application object at construction, or from a FilterObj with flag 5 in
 * setFilterObj, and initView binds every widget from it. The map's load listener calls drawTracks,
 * which records drawState and mapState; chgTrackTag and the restore button read both. Back
 * navigation hands the previous page a CarCheckInfo holding the last connect state that
 * obdConnectCallback recorded.
 */
package com.ellaza.android.obd.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.activity.SpecialDataActivity;
import com.ellaza.android.obd.bean.CarCheckInfo;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.map.OBDMapView;
import com.ellaza.android.obd.map.OnLoadListenerImpl;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.track.RuleManager;
import com.ellaza.android.obd.track.Track;
import com.ellaza.android.obd.track.TrackManager;
import com.ellaza.android.obd.util.DecFormatUtil;
import com.ellaza.android.obd.util.ScreenShotUtils;
import com.ellaza.android.obd.util.TimeFormatUtil;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.view.usercenter.UserAddCarsPage;
import com.ellaza.android.obd.widget.PieChart;
import com.ellaza.android.obd.widget.WaterViewGroup;
import com.ellaza.android.obd.widget.WaterViewGroupEx;
import com.ellaza.map.ColorSpecifyParam;
import com.ellaza.map.ColorfulPolylineOverlay;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapState;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.Vector2DF;
import com.ellaza.map.ZoomView;
import com.ellaza.obd.R;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a view tree that is already inflated and acts as the single click listener for every child
 * it registers, so each new clickable view needs a case in onClick.
 */
public class DriveDetailPage extends BasePage implements View.OnClickListener {

    private View mView;
    private Context mContext;
    /**
     * Trip whose fields fill every view; initView and the init methods it calls dereference it
     * directly, so it must be non-null before initView runs.
     */
    private SingleTripInfo mSingleTripInfo;
    private ImageView iv_close;
    private TextView mTextView;
    private RelativeLayout rela_advertisement;
    private RelativeLayout layou_no_track;
    private Button bt_restore;
    private ImageView im_close;
    private ImageView rela_down;
    private TextView mStartTimeTextView;
    private TextView mEndTimeTextView;
    /**
     * Opened with ACTION_VIEW when the download banner is tapped and a network is available.
     */
    private static final String DOWN_URL = "http://short.example/download";
    /**
     * Values held in drawState; chgTrackTag chooses which track-tab views to show from them, and
     * TRACK_NOT_DRAW matches the default int 0 before drawTracks has run.
     */
    private static final int TRACK_NOT_DRAW = 0x0;
    private static final int TRACK_DRAWING = 0x1;
    private static final int TRACK_NOT_DATA = 0x2;
    private static final int TRACK_DRAWED = 0x3;
    /**
     * Set by drawTracks: TRACK_DRAWING on entry, then TRACK_NOT_DATA or TRACK_DRAWED when it
     * finishes.
     */
    private int drawState;
    /**
     * Holds the last state of 10 or 11 seen by obdConnectCallback and is passed back to the
     * previous page in goBack; stays 0 until one arrives.
     */
    private int connectstate;
    private OBDMapView obd_mapview;
    private ZoomView zoomView;
    /**
     * Level passed to both start and end CustomAnnotation markers; the two icon ids below tell the
     * markers apart.
     */
    private static final int pointLevel = 100;
    private static final int startIconId = 1;
    private static final int endIconId = 2;
    private RelativeLayout rela_hint;
    private RelativeLayout rela_track;
    private RelativeLayout rela_travel;
    private ImageView iv_travel_icon;
    private TextView tv_travel;
    private TextView tv_travel_line;
    private ImageView iv_track_icon;
    private TextView tv_track;
    private TextView tv_track_line;
    private PieChart mPieChart;
    String startTimeString;
    String endTimeString;
    /**
     * Anchor shared by both track markers, placing the bitmap's centre on the point.
     */
    private Vector2DF vector2D = new Vector2DF(0.5f, 0.5f);
    private RelativeLayout rela_travel_detail;
    /**
     * Visit counter loaded from and stored back to the "count" preferences in initMiddleView,
     * where it decides whether the hint overlay shows.
     */
    int count = 1;
    private static final String TAG = DriveDetailPage.class.getSimpleName();
    private SharedPreferences sp;
    private RelativeLayout rl_rela_down;
    private WaterViewGroupEx vg_waterView;
    private WaterViewGroup vg_half_waterView_left, vg_half_waterView_right;
    private TextView tv_dataanalysistitle;
    private TextView tv_dataanalysisDis;
    /**
     * Base URL from the online config; stays null when the config is empty or missing a key, and
     * the analysis button does nothing in that case.
     */
    String dataanalysisUrl;
    private Button bt_dataanalysisbtn;

    /**
     * When the application holds no trip yet, the views stay unbound until setFilterObj delivers
     * one with flag 5.
     */
    public DriveDetailPage(Context context, View viewGroup,
            ActivityInterface aif) {
        super(context, viewGroup, aif);
        mView = viewGroup;
        mContext = context;

        mSingleTripInfo = ((OBDApplication) context
                .getApplicationContext()).mSingleTripInfo;
        if (mSingleTripInfo != null) {
            initView();
        }

    }

    /**
     * Flag 5 carries a SingleTripInfo in the filter's tag; the trip is replaced and initView runs
     * again, which re-finds views and re-registers the listeners and the map load listener. Other
     * flags get only the superclass handling.
     */
    @Override
    public void setFilterObj(int viewId, FilterObj filter) {
        super.setFilterObj(viewId, filter);
        if (filter != null) {
            int value = filter.getFlag();
            switch (value) {
                case 5:
                    mSingleTripInfo = (SingleTripInfo) filter.getTag();
                    initView();
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Binds views and fills them from mSingleTripInfo. The order matters: analysisJson needs the
     * three data-analysis views found first, and the overseas branch at the end uses rela_hint,
     * which initMiddleView assigns.
     */
    private void initView() {
        tv_dataanalysistitle = (TextView) mView
                .findViewById(R.id.tv_dataanalysistitle);
        tv_dataanalysisDis = (TextView) mView
                .findViewById(R.id.tv_dataanalysisDis);
        bt_dataanalysisbtn = (Button) mView
                .findViewById(R.id.bt_dataanalysisbtn);
        bt_dataanalysisbtn.setOnClickListener(this);
        analysisJson();
        // 出行
        iv_travel_icon = (ImageView) mView.findViewById(R.id.iv_travel_icon);
        tv_travel = (TextView) mView.findViewById(R.id.tv_travel);
        tv_travel_line = (TextView) mView.findViewById(R.id.tv_travel_line);
        rela_travel = (RelativeLayout) mView.findViewById(R.id.rela_travel);
        rela_travel.setOnClickListener(this);

        iv_track_icon = (ImageView) mView.findViewById(R.id.iv_track_icon);
        tv_track = (TextView) mView.findViewById(R.id.tv_track);
        tv_track_line = (TextView) mView.findViewById(R.id.tv_track_line);
        rela_track = (RelativeLayout) mView.findViewById(R.id.rela_track);
        layou_no_track = (RelativeLayout) mView
                .findViewById(R.id.layou_no_track);
        rela_track.setOnClickListener(this);
        obd_mapview = (OBDMapView) mView.findViewById(R.id.obd_mapview);
        iv_speed_label = (ImageView) mView.findViewById(R.id.iv_speed_label);
        bt_restore = (Button) mView.findViewById(R.id.bt_restore);
        bt_restore.setOnClickListener(this);

        rela_advertisement = (RelativeLayout) mView
                .findViewById(R.id.rela_advertisement);

        rl_rela_down = (RelativeLayout) mView.findViewById(R.id.rl_rela_down);
        rela_down = (ImageView) mView.findViewById(R.id.rela_down);
        im_close = (ImageView) mView.findViewById(R.id.im_close);
        im_close.setOnClickListener(this);
        rela_down.setOnClickListener(this);

        // 还原按钮的适配
        zoomView = obd_mapview.getZoomView();
        // Posted so it runs after layout, when zoomView's top and right and bt_restore's height
        // hold measured values; read right away they would still be 0.
        zoomView.post(new Runnable() {

            @Override
            public void run() {
                int w_h = (int) mContext.getResources().getDimension(
                        R.dimen.track_restore_w_h);
                RelativeLayout.LayoutParams bt_restore_layoutParams = new RelativeLayout.LayoutParams(w_h,
                        w_h);
                bt_restore_layoutParams
                        .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                int screen_width = mContext.getResources().getDisplayMetrics().widthPixels;
                // Distance from the zoom control's right edge to the screen edge. For example, a
                // 1080 px screen with zoomView right at 1040 gives 40, and the right margin
                // becomes 40 + 10 - 10 = 40.
                int map_margin = screen_width - zoomView.getRight();
                bt_restore_layoutParams
                        .setMargins(
                                0,
                                zoomView.getTop() - bt_restore.getHeight() - 10,
                                map_margin + 10 - 10, 20);
                bt_restore.setLayoutParams(bt_restore_layoutParams);

                RelativeLayout.LayoutParams iv_speed_label_layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The speed legend sits 20 px from the left, level with the top of the zoom
                // control.
                iv_speed_label_layoutParams.setMargins(20, zoomView.getTop(), 0,
                        20);
                iv_speed_label.setLayoutParams(iv_speed_label_layoutParams);

            }
        });

        // Tracks can only be added once the map renderer is initialized, so drawing waits for this
        // callback and does not run in initView.
        obd_mapview.setMapLoadListener(new OnLoadListenerImpl() {

            @Override
            public void onInitialized(boolean isMapInited) {
                super.onInitialized(isMapInited);
                drawTracks();
            }
        });

        rela_travel_detail = (RelativeLayout) mView
                .findViewById(R.id.rela_travel_detail);
        setTitleViewOnClickListener(R.id.btn_back, this);
        setTitleViewOnClickListener(R.id.iv_share, this);
        this.initTopView();
        this.initMiddleView();
        this.initBottomView();

        // The overseas edition drops the share icon and the hint overlay; rela_hint is only
        // assigned once initMiddleView has run.
        if (CompiledConfigs.IS_OVERSEAS_EDITION) {
            this.getTitleChildView(R.id.iv_share).setVisibility(View.GONE);
            rela_hint.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the "data_analysis" online config parameter as JSON. All four getString calls run
     * before any setText, so a missing key throws JSONException, which is caught and printed, and
     * leaves the title, button and description at their layout text.
     */
    private void analysisJson() {
        String data = MobclickAgent.getConfigParams(mContext, "data_analysis");
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                String dataanalysisTitle = jsonObject
                        .getString("dataanalysisTitle");
                String dataanalysisBtn = jsonObject
                        .getString("dataanalysisBtn");
                String dataanalysisDis = jsonObject
                        .getString("dataanalysisDis");
                dataanalysisUrl = jsonObject.getString("dataanalysisUrl");
                tv_dataanalysistitle.setText(dataanalysisTitle);
                bt_dataanalysisbtn.setText(dataanalysisBtn);
                tv_dataanalysisDis.setText(dataanalysisDis);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*** ******************顶部View start ****************** */

    private void initTopView() {
        // The three gauges share the same limits array and take one colour pair each. The left
        // gauge shows the gas score, the centre one the trip score and the right one the drive
        // score.
        vg_waterView = (WaterViewGroupEx) mView.findViewById(R.id.vg_waterView);
        vg_half_waterView_left = (WaterViewGroup) mView
                .findViewById(R.id.vg_half_waterView_left);
        vg_half_waterView_right = (WaterViewGroup) mView
                .findViewById(R.id.vg_half_waterView_right);

        int[] color1 = { mContext.getResources().getColor(R.color.pink),
                mContext.getResources().getColor(R.color.pink) };
        int[] color2 = { mContext.getResources().getColor(R.color.dark_green),
                mContext.getResources().getColor(R.color.dark_green) };
        int[] color3 = { mContext.getResources().getColor(R.color.dark_yellow),
                mContext.getResources().getColor(R.color.dark_yellow) };

        vg_half_waterView_left.setRectLimit(new int[] { 100, 79 }, color1);
        vg_half_waterView_left.setArcColor(color1);
        // The gas gauge never animates below 10; for example, a gas score of 4 is drawn as 10.
        if (mSingleTripInfo.gasScrore <= 10) {
            vg_half_waterView_left.startAnimation(10);
        } else {
            vg_half_waterView_left.startAnimation(mSingleTripInfo.gasScrore);
        }

        vg_waterView.setRectLimit(new int[] { 100, 79 }, color2);
        vg_waterView.setArcColor(color2);
        vg_waterView.startAnimation(mSingleTripInfo.tripScore);

        vg_half_waterView_right.setRectLimit(new int[] { 100, 79 }, color3);
        vg_half_waterView_right.setArcColor(color3);
        vg_half_waterView_right.startAnimation(mSingleTripInfo.driveScore);

        mStartTimeTextView = (TextView) mView
                .findViewById(R.id.top_tv_start_time);
        mEndTimeTextView = (TextView) mView.findViewById(R.id.top_tv_end_time);
        startTimeString = TimeFormatUtil.formatStrLong(mSingleTripInfo.startTime);
        // End time is derived as startTime plus tripTime, since the trip stores no end timestamp.
        endTimeString = TimeFormatUtil.formatStrLong(mSingleTripInfo.startTime
                + mSingleTripInfo.tripTime);
        Bitmap bt = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.im_advertisement);
        // szie_h holds the banner bitmap's width and size_w its height.
        float szie_h = bt.getWidth();
        float size_w = bt.getHeight();
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        rela_down.getLayoutParams().width = width;
        // The banner height keeps the bitmap's aspect ratio at full screen width. For example, a
        // 720x120 bitmap on a 1080 px screen gives 1080 / 720 * 120 = 180.
        rela_down.getLayoutParams().height = (int) (width / szie_h * size_w);
        rl_rela_down.getLayoutParams().height = (int) (width / szie_h * size_w);

        String str_start = mContext.getResources().getString(
                R.string.txt_str_start);
        String str_finish = mContext.getResources().getString(
                R.string.txt_str_finish);
        SpannableString mTextStartTime = new SpannableString(str_start
                + startTimeString);
        SpannableString mTextEndTime = new SpannableString(str_finish
                + endTimeString);

        // The spans colour a fixed prefix black: 5 and 3 characters in the overseas edition, 2 and
        // 2 otherwise. Each end index must not exceed the length of the label plus the time, or
        // setSpan throws.
        if (CompiledConfigs.IS_OVERSEAS_EDITION) {
            mTextStartTime.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextEndTime.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            mTextStartTime.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextEndTime.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mStartTimeTextView.setText(mTextStartTime);
        mEndTimeTextView.setText(mTextEndTime);

        TextView tv_total_socre = (TextView) mView
                .findViewById(R.id.tv_total_socre);
        tv_total_socre.setText(mSingleTripInfo.tripScore + "");

        TextView top_tv_distance = (TextView) mView
                .findViewById(R.id.top_tv_distance);
        // tripLength is scaled by 1/1000 before formatting; for example, 12345 becomes 12.345.
        top_tv_distance.setText(DecFormatUtil
                .format3dot2(mSingleTripInfo.tripLength / 1000.0f));

        TextView top_tv_time = (TextView) mView.findViewById(R.id.top_tv_time);

        // tripTime is in milliseconds and is split into zero-padded hours, minutes and seconds.
        // For example, 3,725,000 ms gives 1 h, 2 min and 5 s, shown as "01:02:05"; 100 hours or
        // more print as three digits.
        long temphour = mSingleTripInfo.tripTime / (60 * 60 * 1000);
        String hour;
        if (temphour < 10) {
            hour = "0" + String.valueOf(temphour);
        } else {
            hour = String.valueOf(temphour);
        }
        long tempminute = (mSingleTripInfo.tripTime - temphour * 60 * 60 * 1000) / (60 * 1000);
        String minute;
        if (tempminute < 10) {
            minute = "0" + String.valueOf(tempminute);
        } else {
            minute = String.valueOf(tempminute);
        }
        long tempsecond = (mSingleTripInfo.tripTime - temphour * 60 * 60 * 1000 - tempminute * 60 * 1000) / 1000;
        String second;
        if (tempsecond < 10) {
            second = "0" + String.valueOf(tempsecond);
        } else {
            second = String.valueOf(tempsecond);
        }
        top_tv_time.setText(hour + ":" + minute + ":" + second);

        TextView top_tv_average_speed = (TextView) mView
                .findViewById(R.id.top_tv_average_speed);
        top_tv_average_speed.setText(mSingleTripInfo.averageCarSpeed + "");

        TextView top_tv_aver_fule = (TextView) mView
                .findViewById(R.id.top_tv_aver_fule);

        // The average fuel figure is shown only for trips longer than 500. Shorter trips get a
        // toast each time the page is built and display "--".
        if (mSingleTripInfo.tripLength > 500) {
            top_tv_aver_fule.setText(DecFormatUtil
                    .format3dot2(mSingleTripInfo.averageGasConsumption));
        } else {
            String str = mContext.getResources().getString(
                    R.string.txt_str_not_average_gas_consum);
            Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            top_tv_aver_fule.setText("--");
        }

        TextView top_tv_fule = (TextView) mView.findViewById(R.id.top_tv_fule);
        top_tv_fule.setText(DecFormatUtil
                .format3dot2(mSingleTripInfo.totalGasConsumption));

        TextView top_tv_cost = (TextView) mView.findViewById(R.id.top_tv_cost);
        top_tv_cost
                .setText(DecFormatUtil.format3dot2(mSingleTripInfo.driveCost));

        // The overseas edition hides both the cost value and its label.
        if (CompiledConfigs.IS_OVERSEAS_EDITION) {
            top_tv_cost.setVisibility(View.GONE);
            mView.findViewById(R.id.top_tv_cost_label).setVisibility(View.GONE);
        }
    }

    /*** ******************顶部View over ****************** */

    /*** ******************中部View start ****************** */
    @SuppressWarnings("deprecation")
    private void initMiddleView() {
        mTextView = (TextView) mView.findViewById(R.id.tv_content2);
        // ORs the underline flag into the existing paint flags so the other flags stay as they
        // are.
        mTextView.getPaint().setFlags(mTextView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        iv_close = (ImageView) mView.findViewById(R.id.iv_close);
        rela_hint = (RelativeLayout) mView.findViewById(R.id.rela_hint);
        iv_close.setOnClickListener(this);
        rela_hint.setOnClickListener(this);

        // The hint overlay shows only while the stored counter is 3 or less and "isSetted" is
        // false. The counter starts at 1 and grows by one on every build, so at most the first
        // three builds show it.
        sp = mContext.getSharedPreferences("count", Activity.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();
        boolean isSetted = sp.getBoolean("isSetted", false);
        count = sp.getInt("count", 1);
        if (count <= 3) {
            if (!isSetted) {
                rela_hint.setVisibility(View.VISIBLE);
            } else {
                rela_hint.setVisibility(View.GONE);
            }
        } else {
            rela_hint.setVisibility(View.GONE);
        }
        count += 1;
        edit.putInt("count", count);
        // commit writes synchronously, so the incremented counter is stored before the page goes
        // on.
        edit.commit();

        ImageView middle_pb_red = (ImageView) mView
                .findViewById(R.id.middle_pb_red);
        ImageView middle_pb_yellow = (ImageView) mView
                .findViewById(R.id.middle_pb_yellow);
        ImageView middle_pb_blue = (ImageView) mView
                .findViewById(R.id.middle_pb_blue);

        float fule1 = mSingleTripInfo.commonAverageGasConsumption;
        float fule2 = mSingleTripInfo.averageGasConsumption;
        float fule3 = mSingleTripInfo.historyAverageGasConsumption;
        float max;
        // Bar widths are scaled so the largest of the three values gets 300 px. For example, 8, 6
        // and 4 give 300, 225 and 150. If all three are 0, each ratio is NaN and the int cast
        // turns it into 0.
        max = (fule1 > fule2) ? fule1 : fule2;
        max = (max < fule3) ? fule3 : max;

        middle_pb_red.getLayoutParams().width = (int) ((fule1 / max) * 300f);
        middle_pb_yellow.getLayoutParams().width = (int) ((fule2 / max) * 300f);
        middle_pb_blue.getLayoutParams().width = (int) ((fule3 / max) * 300f);

        TextView middle_tv_fule1 = (TextView) mView
                .findViewById(R.id.middle_tv_fule1);
        middle_tv_fule1.setText(DecFormatUtil.format3dot2(fule1));

        TextView middle_tv_fule2 = (TextView) mView
                .findViewById(R.id.middle_tv_fule2);
        // The current-trip bar is still sized from fule2, but its text shows "--" under the same
        // 500 length threshold as the top section.
        if (mSingleTripInfo.tripLength > 500) {
            middle_tv_fule2.setText(DecFormatUtil.format3dot2(fule2));
        } else {
            middle_tv_fule2.setText("--");
        }

        TextView middle_tv_fule3 = (TextView) mView
                .findViewById(R.id.middle_tv_fule3);
        middle_tv_fule3.setText(DecFormatUtil.format3dot2(fule3));

        TextView middle_tv_drive_anaylse_suggest = (TextView) mView
                .findViewById(R.id.middle_tv_drive_anaylse_suggest);
        middle_tv_drive_anaylse_suggest
                .setText(mSingleTripInfo.tipsForGasConsumption);
    }

    /*** ******************中部View over ****************** */

    /*** ******************底部View start ****************** */
    private void initBottomView() {
        RatingBar middle_ratingbar = (RatingBar) mView
                .findViewById(R.id.middle_ratingbar);
        middle_ratingbar.setRating(mSingleTripInfo.driverLevel);

        mPieChart = (PieChart) mView.findViewById(R.id.piechart);

        // Each speed band's share is its time times 100 over the sum of all five bands. For
        // example, 30, 10, 20, 20 and 20 give 30%, 10%, 20%, 20% and 20%. A zero total makes every
        // share NaN.
        float max = mSingleTripInfo.timeOfSpeed1 + mSingleTripInfo.timeOfSpeed2
                + mSingleTripInfo.timeOfSpeed3 + mSingleTripInfo.timeOfSpeed4
                + mSingleTripInfo.timeOfZeroSpeed;
        ArrayList<Float> alPercentage = new ArrayList<Float>();
        float speed1 = mSingleTripInfo.timeOfSpeed1 * 100 / max;
        float speed2 = mSingleTripInfo.timeOfSpeed2 * 100 / max;
        float speed3 = mSingleTripInfo.timeOfSpeed3 * 100 / max;
        float speed4 = mSingleTripInfo.timeOfSpeed4 * 100 / max;
        float speed5 = mSingleTripInfo.timeOfZeroSpeed * 100 / max;
        // Shares are added in the order band 2, 4, 3, 1, then zero speed, the same order as the
        // green, yellow, blue, red and light-green legend texts below. Changing one order without
        // the other mismatches chart and legend.
        alPercentage.add(speed2);
        alPercentage.add(speed4);
        alPercentage.add(speed3);
        alPercentage.add(speed1);
        alPercentage.add(speed5);

        // Any exception from the chart adapter is caught and printed, so the rest of the bottom
        // section is still filled.
        try {
            mPieChart.setAdapter(alPercentage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tv_acceleration = (TextView) mView
                .findViewById(R.id.tv_acceleration);
        tv_acceleration.setText(mSingleTripInfo.timesOfQuickSpeedup + "");
        TextView tv_brakes = (TextView) mView.findViewById(R.id.tv_brakes);
        tv_brakes.setText(mSingleTripInfo.timesOfQuickSpeedDown + "");
        TextView tv_zerospeed = (TextView) mView.findViewById(R.id.tv_zerospeed);
        tv_zerospeed.setText(mSingleTripInfo.countOfIdleSpeed + "");

        TextView bottom_tv_drive_anaylse_suggest = (TextView) mView
                .findViewById(R.id.bottom_tv_drive_anaylse_suggest);
        bottom_tv_drive_anaylse_suggest.setText(mSingleTripInfo.tipsForDrive);

        TextView tv_green = (TextView) mView.findViewById(R.id.tv_green);
        tv_green.setText(TimeFormatUtil.formatTimeOfSpeedTip(mContext,
                mSingleTripInfo.timeOfSpeed2,
                TimeFormatUtil.TimeSpan.timeOfSpeed2));

        TextView tv_yellow = (TextView) mView.findViewById(R.id.tv_yellow);
        tv_yellow.setText(TimeFormatUtil.formatTimeOfSpeedTip(mContext,
                mSingleTripInfo.timeOfSpeed4,
                TimeFormatUtil.TimeSpan.timeOfSpeed4));

        TextView tv_blue = (TextView) mView.findViewById(R.id.tv_blue);
        tv_blue.setText(TimeFormatUtil.formatTimeOfSpeedTip(mContext,
                mSingleTripInfo.timeOfSpeed3,
                TimeFormatUtil.TimeSpan.timeOfSpeed3));

        TextView tv_red = (TextView) mView.findViewById(R.id.tv_red);
        tv_red.setText(TimeFormatUtil.formatTimeOfSpeedTip(mContext,
                mSingleTripInfo.timeOfSpeed1,
                TimeFormatUtil.TimeSpan.timeOfSpeed1));

        TextView tv_light_green = (TextView) mView
                .findViewById(R.id.tv_light_green);
        tv_light_green.setText(TimeFormatUtil.formatTimeOfSpeedTip(mContext,
                mSingleTripInfo.timeOfZeroSpeed,
                TimeFormatUtil.TimeSpan.timeOfZeroSpeed));

    }

    /*** ******************底部View over ****************** */
    private int mFromViewFlag = 1;

    @Override
    public void onAttachedToWindow(int fromViewId, int toViewId) {
        mFromViewFlag = fromViewId;
    }

    /**
     * Once the enter animation ends, the travel tab is highlighted as the default selection.
     */
    @Override
    public void onAnimationEnd(Animation animation, int viewId) {
        this.isShowTravel(true);
    }

    @Override
    public void onDetachedFromWindow(int formViewId) {

    }

    @Override
    public int getMyViewPosition() {
        return Configs.VIEW_POSITION_DRIVE_DETAIL;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // The back key leaves the page and is consumed.
        goBack();
        return true;
    }

    /**
     * Pauses, then destroys the map and drops the reference; onPause and onResume check for null,
     * so they skip the map after this.
     */
    @Override
    public void onDestroy() {
        if (obd_mapview != null) {
            obd_mapview.onPause();
            obd_mapview.onDestroy();
            obd_mapview = null;
        }
    }

    @Override
    public void onPause(int toViewId) {
        if (obd_mapview != null) {
            obd_mapview.onPause();
        }
    }

    /**
     * Map camera state captured at the end of drawTracks after the view is fitted to the track;
     * the restore button reapplies it, and it is null until drawTracks has run.
     */
    private MapState mapState;

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        switch (viewId) {
            case R.id.bt_dataanalysisbtn:
                if (TextUtils.isEmpty(dataanalysisUrl)) {
                    break;
                }
                Intent mIntent = new Intent(mContext, SpecialDataActivity.class);
                // Query text is appended straight to the configured URL, so that URL must already
                // end with "?" or "&". For example, startTime 1000 and tripTime 500 append
                // "start_time=1000&end_time=1500".
                mIntent.putExtra("url", dataanalysisUrl + "start_time=" + mSingleTripInfo.startTime + "&end_time=" + (mSingleTripInfo.startTime + mSingleTripInfo.tripTime));
                UtilTools.startNextActivity(mIntent, (Activity) mContext);
                break;
            case R.id.bt_restore:
                obd_mapview.getMapRenderer().setMapState(mapState);
                break;
            case R.id.btn_back:
                goBack();
                break;
            case R.id.im_close:
                // Closing the banner sets the show flag to false and increments the close count;
                // the track tab shows the banner only while that flag is true and the count is
                // below 6.
                rela_advertisement.setVisibility(View.GONE);
                PreferencesConfig.ISCLOSEADVERTISEMENT.set(false);
                long num = PreferencesConfig.CLOSEADVERTISEMENTNUM.get() + 1;
                PreferencesConfig.CLOSEADVERTISEMENTNUM.set(num);
                break;
            case R.id.iv_close:// 关闭蒙板
                rela_hint.setVisibility(View.GONE);
                rela_hint.startAnimation(MAnimation.push_down_out);
                break;
            case R.id.iv_share:// 分享截屏的图片
                MobclickAgentEx.onEvent(mContext, "drivedetail_event", "点击分享");
                // The scroll view content is captured before share() sends the image file at
                // Configs.SHARE_PIC_PATH.
                ScrollView scrollView = (ScrollView) mView
                        .findViewById(R.id.ahd_shot_pic);
                ScreenShotUtils.shotBitmap(scrollView);
                share();
                break;
            case R.id.rela_down:
                if (UtilTools.isNetworkAvailable((Activity) mContext)) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DOWN_URL)));
                } else {
                    Toast.makeText(mContext, "当前没有可用网络！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rela_hint:// 点击蒙板跳转至添加车辆页面
                // A tap on the hint opens the gas cost settings page with a left push animation;
                // without a network, an error dialog shows instead.
                if (UtilTools.isNetworkAvailable((Activity) getContext())) {
                    showPage(getMyViewPosition(),
                            Configs.VIEW_POSITION_GASOCOSTSETTING,
                            Configs.VIEW_FLAG_NONE,
                            null,
                            Configs.VIEW_POSITION_NONE,
                            MAnimation.push_left_in,
                            MAnimation.push_left_out);
                } else {
                    UserAddCarsPage.showNetworkErrorDialog(getContext());
                }
                break;
            case R.id.rela_track:// 我的足迹
                // The banner rule is checked here and again in the TRACK_DRAWED branch of
                // chgTrackTag.
                if (PreferencesConfig.ISCLOSEADVERTISEMENT.get()
                        && PreferencesConfig.CLOSEADVERTISEMENTNUM.get() < 6) {
                    rela_advertisement.setVisibility(View.VISIBLE);
                } else {
                    rela_advertisement.setVisibility(View.GONE);
                }
                chgTrackTag();
                MobclickAgentEx.onEvent(mContext, "driveanalyse_event", "点击我的足迹");
                MobclickAgentEx.onEvent(mContext, "MyFootsteps_event", "我的足迹页面展示次数");
                break;

            case R.id.rela_travel:// 出行
                // Switching to the travel tab hides the banner, the no-track layout, the map, the
                // restore button and the speed legend, and shows the trip details.
                rela_advertisement.setVisibility(View.GONE);
                isShowTravel(true);
                layou_no_track.setVisibility(View.GONE);
                obd_mapview.setVisibility(View.GONE);
                bt_restore.setVisibility(View.GONE);
                iv_speed_label.setVisibility(View.GONE);
                rela_travel_detail.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * While the track is not yet drawn, only a progress dialog is shown. drawTracks hides that
     * dialog and calls this method again, and the TRACK_NOT_DATA or TRACK_DRAWED branch then
     * finishes the tab switch.
     */
    private void chgTrackTag() {
        switch (drawState) {
            case TRACK_NOT_DRAW:
            case TRACK_DRAWING:
                getActivityInterface().showProgressDialog(
                        R.string.track_loading, true);

                break;
            case TRACK_NOT_DATA:
                isShowTravel(false);
                // With no track data, the no-track layout replaces the map and its controls.
                layou_no_track.setVisibility(View.VISIBLE);
                obd_mapview.setVisibility(View.GONE);
                bt_restore.setVisibility(View.GONE);
                iv_speed_label.setVisibility(View.GONE);
                rela_travel_detail.setVisibility(View.GONE);
                break;
            case TRACK_DRAWED:

                isShowTravel(false);
                if (PreferencesConfig.ISCLOSEADVERTISEMENT.get()
                        && PreferencesConfig.CLOSEADVERTISEMENTNUM.get() < 6) {
                    rela_advertisement.setVisibility(View.VISIBLE);
                }
                obd_mapview.setVisibility(View.VISIBLE);
                iv_speed_label.setVisibility(View.VISIBLE);
                bt_restore.setVisibility(View.VISIBLE);
                rela_travel_detail.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 分享
     */
    private void share() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);// 启动分享发送的属性
        File f = new File(Configs.SHARE_PIC_PATH);
        Uri uri = Uri.fromFile(f);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);// 分享的内容
        shareIntent.setType("image/*");// 分享发送的数据类型
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                mContext.getResources().getString(R.string.txt_str_mapbar)
                        + mSingleTripInfo.tipsForGasConsumption);
        mContext.startActivity(shareIntent);
    }

    private void goBack() {
        // Flag 5 tells the previous page the filter's tag is a CarCheckInfo, and connectstate goes
        // with it.
        FilterObj filter = new FilterObj();
        filter.setFlag(5);
        CarCheckInfo cinfo = new CarCheckInfo();
        cinfo.setConnectState(connectstate);
        filter.setTag(cinfo);
        getActivityInterface().showPrevious(mFromViewFlag, filter,
                MAnimation.push_right_in,
                MAnimation.push_right_out);

    }

    @Override
    public void obdConnectCallback(int state) {
        // States 8 and 66 go to the superclass; 10 and 11 are only recorded for goBack; any other
        // state is ignored.
        switch (state) {
            case 8:
                super.obdConnectCallback(state);
                break;

            case 10:
                connectstate = 10;
                break;
            case 11:
                connectstate = 11;
                break;
            case 66:
                super.obdConnectCallback(state);
                break;
        }
    }

    private ImageView iv_speed_label;

    /**
     * true highlights the travel tab and dims the track tab; false does the reverse. Each case
     * sets the icon, text colour and underline colour of both tabs.
     */
    private void isShowTravel(Boolean b) {
        if (b) { // 出行
            iv_travel_icon.setBackgroundResource(R.drawable.travel_data_press_icon);
            tv_travel.setTextColor(Color.parseColor("#35bdb2"));
            tv_travel_line.setBackgroundColor(Color.parseColor("#35bdb2"));

            iv_track_icon.setBackgroundResource(R.drawable.track_icon_normal);
            tv_track.setTextColor(Color.parseColor("#555555"));
            tv_track_line.setBackgroundColor(Color.parseColor("#d7dbe3"));
        } else { // 足迹
            iv_travel_icon.setBackgroundResource(R.drawable.travel_data_icon_normal);
            tv_travel.setTextColor(Color.parseColor("#555555"));
            tv_travel_line.setBackgroundColor(Color.parseColor("#d7dbe3"));

            iv_track_icon.setBackgroundResource(R.drawable.track_icon_press);
            tv_track.setTextColor(Color.parseColor("#35bdb2"));
            tv_track_line.setBackgroundColor(Color.parseColor("#35bdb2"));
        }
    }

    /**
     * 绘图处理函数
     */
    public synchronized void drawTracks() {
        drawState = TRACK_DRAWING;
        String label = RuleManager.getInstance().getRuleLabels().get(0);
        int[] pallette = RuleManager.getInstance().getPalletteByName(label);
        ArrayList<Track.TrackSimpleInfo> trackSimpleInfos = TrackManager
                .getInstance().loadAssignTrack(mSingleTripInfo.startTime,
                        10000,
                        label);

        if (trackSimpleInfos == null || trackSimpleInfos.size() < 1) {
            drawState = TRACK_NOT_DATA;
        } else {
            ArrayList<Rect> boundingBoxs = new ArrayList<Rect>();

            for (Track.TrackSimpleInfo trackSimpleInfo : trackSimpleInfos) {
                ArrayList<Point> pointLists = trackSimpleInfo.getPointLists();
                ArrayList<Byte> colorIndex = trackSimpleInfo.getColorIndex();
                // STRAIGHT_LINE tracks become colour-graded polylines that map per-point colour
                // indexes through the rule's palette; DOTTED_LINE tracks become yellow polylines
                // with stroke style 3. Both are 15 wide.
                switch (trackSimpleInfo.getOverlayType()) {
                    case STRAIGHT_LINE:
                        // 从list<byte> 转为 byte[]
                        byte[] bs = new byte[colorIndex.size()];
                        for (int i = 0; i < colorIndex.size(); i++) {
                            bs[i] = colorIndex.get(i);
                        }
                        ColorSpecifyParam param = new ColorSpecifyParam(bs,
                                pallette,
                                1);
                        Point[] points = pointLists.toArray(new Point[pointLists
                                .size()]);
                        ColorfulPolylineOverlay lay = new ColorfulPolylineOverlay(points,
                                param,
                                false);
                        lay.setWidth(15f);
                        lay.setOutlineColor(Color.WHITE);
                        boundingBoxs.add(lay.getBoundingBox());
                        // 将颜色折线添加到map上
                        obd_mapview.getMapRenderer().addOverlay(lay);
                        break;
                    case DOTTED_LINE:
                        PolylineOverlay polylineOverlay = new PolylineOverlay(pointLists.toArray(
                                new Point[pointLists.size()]), false);
                        polylineOverlay.setStrokeStyle(3);
                        polylineOverlay.setWidth(15f);
                        polylineOverlay.setColor(Color.YELLOW);
                        boundingBoxs.add(polylineOverlay.getBoundingBox());
                        obd_mapview.getMapRenderer()
                                .addOverlay(polylineOverlay);
                        break;
                }
            }
            // 添加起始图标
            Point startPoint = trackSimpleInfos.get(0).getPointLists()
                    .get(0);
            ArrayList<Point> endPointList = trackSimpleInfos.get(
                    trackSimpleInfos.size() - 1).getPointLists();
            Point endPoint = endPointList.get(endPointList.size() - 1);
            CustomAnnotation startCursor = new CustomAnnotation(pointLevel,
                    startPoint,
                    startIconId,
                    vector2D,
                    BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.route_address_start));
            CustomAnnotation endCursor = new CustomAnnotation(pointLevel,
                    endPoint,
                    endIconId,
                    vector2D,
                    BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.route_address_end));
            obd_mapview.getMapRenderer().addAnnotation(startCursor);
            obd_mapview.getMapRenderer().addAnnotation(endCursor);

            // 计算了bounding box
            Rect boundingBox = mergeBoundingBox(boundingBoxs);
            obd_mapview.getMapRenderer().fitWorldArea(boundingBox);
            drawState = TRACK_DRAWED;

        }
        // The dialog is showing only if the track tab was tapped before drawing finished.
        // chgTrackTag is posted rather than called directly so the tab switch runs on the map
        // view's message queue.
        if (getActivityInterface().isShowDialog()) {
            getActivityInterface().hideProgressDialog();
            // 重绘
            obd_mapview.postDelayed(new Runnable() {

                @Override
                public void run() {
                    chgTrackTag();
                }
            }, 0);
        }

        // Captured whether or not data was found, so the restore button always has a state once
        // this method has run.
        mapState = obd_mapview.getMapRenderer().getMapState();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (obd_mapview != null) {
            obd_mapview.onResume();
        }
    }

    /**
     * Returns the smallest rect holding every input: the lowest left and top and the highest right
     * and bottom. For example, (0,0,10,10) and (5,-3,20,8) merge to (0,-3,20,10). An empty list
     * returns the sentinel values unchanged.
     */
    private Rect mergeBoundingBox(ArrayList<Rect> rects) {
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (Rect rect : rects) {
            if (rect.left < left) {
                left = rect.left;
            }
            if (rect.right > right) {
                right = rect.right;
            }
            if ((bottom) < rect.bottom) {
                bottom = rect.bottom;
            }
            if ((top) > rect.top) {
                top = rect.top;
            }
        }
        return new Rect(left, top, right, bottom);
    }

}
