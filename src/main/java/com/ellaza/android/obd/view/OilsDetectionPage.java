/*
 * Drives the fuel quality check screen, which has two tabs: one starts a check and shows its
 * progress, the other lists saved reports for a month chosen from a month gallery. User actions
 * call into the OilCheck singleton, and its results come back through overridden callbacks
 * (oilCheckStart, oilCheckGetReportList, oilCheckDeleteReport). Each callback switches on an event
 * code and then updates views or opens the report page. The constructor builds the gallery and
 * report list once, while init runs on every attach to bind the other views and apply the
 * first-use overlay. isChecking, pos and mCurrentYear are shared between callbacks and decide
 * where back goes and which month is requested.
 */
package com.ellaza.android.obd.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.RecyclerView.OilsDetectionItemAdapter;
import com.ellaza.android.obd.RecyclerView.RecyclerItemClickListener;
import com.ellaza.android.obd.adapter.MonthGalleryAdapter;
import com.ellaza.android.obd.adapter.OilCheckReportAdapter;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.util.ScreenShotUtils;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.widget.CircleDrawable;
import com.ellaza.android.obd.widget.CustomGallery;
import com.ellaza.android.obd.widget.Dialog;
import com.ellaza.obd.CheckProgressContrl;
import com.ellaza.obd.Manager;
import com.ellaza.obd.MonthlyCalendar;
import com.ellaza.obd.MonthlyReport;
import com.ellaza.obd.OilCheck;
import com.ellaza.obd.OilCheckConditionCheck;
import com.ellaza.obd.OilCheckGetReportDetail;
import com.ellaza.obd.OilCheckGetReportSummary;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 燃油质量检测页面
 */
public class OilsDetectionPage extends BasePage implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, MonthlyCalendar.Listener {
    /**
     * Months per year. The gallery position is year * MONTH_COUNT + month index, and the month
     * label list holds exactly this many entries.
     */
    private static final int MONTH_COUNT = 12;
    private static final String TAG = "OilsDetectionPage";
    private TextView tv_title;
    private TextView tv_title_right;
    private RecyclerView itemRecyclerView;
    private Button bt_iknow;
    private Button btn_detection_report;
    private Button btn_detection_start;
    private Button btn_oils_detection;
    private LinearLayout line_tab;
    private LinearLayout start_detection;
    private RelativeLayout oils_report_list;
    private RelativeLayout rela_firstone;
    private MonthlyReport mReport;
    private MonthGalleryAdapter mGalleryAdapter;
    Calendar cal = Calendar.getInstance();
    // 当前年份
    private int mCurrentYear = cal.get(Calendar.YEAR);
    // 当前月份
    private int mCurrentMonth = cal.get(Calendar.MONTH) + 1;
    // 按照外语习惯的月份
    private String[] mStrMonths = {"Jan.", "Feb.", "Mar.", "Apr.", "May",
            "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec."};
    /**
     * Month labels shown by the gallery. They are filled in initReportData before the gallery
     * adapter is created, so the size is MONTH_COUNT and position % size yields the month index.
     */
    private ArrayList<String> mList = new ArrayList<String>(
            MONTH_COUNT);
    private View mRootView;
    private LinearLayout layout_oils_detection;
    private CustomGallery gallery;
    private RecyclerView recy_list;
    private OilCheckReportAdapter oilCheckReportAdapter;
    /**
     * Summaries from the last report list received; list row positions and the delete dialog both
     * index into this array.
     */
    private OilCheckGetReportSummary[] oilCheckGetReportSummary;
    /**
     * Zero-based month index of the selected gallery item, 0 until the first selection arrives;
     * pos + 1 is the month sent with every report list request.
     */
    int pos;
    /**
     * Month index of the latest gallery selection.
     */
    private int mPreMonth = mCurrentMonth;
    private OilsDetectionItemAdapter oilsDetectionItemAdapter;
    private CheckProgressContrl oilCheckProgressContrl;
    /**
     * True from a successful start (event 210) until the check finishes (211) or the user confirms
     * stopping; while it is true, back asks for confirmation instead of navigating.
     */
    private boolean isChecking = false;
    /**
     * Payload handed to the report page through FilterObj. Element 0 is a report id; element 1 is
     * onClick when the page is opened from the list, or checkFinish when it is opened after a
     * check.
     */
    private ArrayList<Object> list = new ArrayList<Object>();
    private int onClick = 1;
    private int checkFinish = 2;
    private CircleDrawable circleDrawable;
    private ImageView iv_check;
    private TextView tv_detection_progress;
    private OilCheckConditionCheck oilCheckConditionCheck;
    /**
     * Message for the start-failure dialog. obdOilCheckFail writes it and showPromptDialog reads
     * it, so it must be built before the dialog is shown.
     */
    private StringBuilder sb;
    private OilCheckGetReportDetail oilGetReportDetail;


    public OilsDetectionPage(Context context, View rootview, ActivityInterface aif) {
        super(context, rootview, aif);
        setTitleViewOnClickListener(R.id.iv_back, this);
        setTitleViewOnClickListener(R.id.tv_title_right, this);
        mRootView = rootview;
        // Builds the gallery and report list once per page object, unlike init, which repeats on
        // each attach.
        initReportList();
    }

    private int previousPageIndex = 1;

    /**
     * Rebinds the views each time the page is attached. The circle drawable goes into iv_check so
     * that start events can push progress into it. When the first-use flag is set, the overlay is
     * shown and the start and tab buttons get no listener, so they do nothing until bt_iknow
     * attaches them.
     */
    private void init() {
        tv_title = (TextView) getTitleView(getMyViewPosition()).findViewById(R.id.tv_title);
        tv_title_right = (TextView) getTitleView(getMyViewPosition()).findViewById(R.id.tv_title_right);
        itemRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recy_detection_item);
        btn_oils_detection = (Button) mRootView.findViewById(R.id.btn_oils_detection);
        btn_detection_report = (Button) mRootView.findViewById(R.id.btn_detection_report);
        btn_detection_start = (Button) mRootView.findViewById(R.id.btn_detection_start);
        bt_iknow = (Button) mRootView.findViewById(R.id.bt_iknow);
        layout_oils_detection = (LinearLayout) mRootView.findViewById(R.id.layout_oils_detection);
        start_detection = (LinearLayout) mRootView.findViewById(R.id.start_detection);
        line_tab = (LinearLayout) mRootView.findViewById(R.id.line_tab);
        oils_report_list = (RelativeLayout) mRootView.findViewById(R.id.oils_report_list);
        rela_firstone = (RelativeLayout) mRootView.findViewById(R.id.rela_firstone);
        tv_detection_progress = (TextView) mRootView.findViewById(R.id.tv_detection_progress);
        // 使用自定义Drawable显示界面
        iv_check = (ImageView) mRootView.findViewById(R.id.iv_check);
        circleDrawable = new CircleDrawable(getContext());
        //设置圆圈进度条背景色
        circleDrawable.setCricleProgressColor(getContext().getResources().getColor(R.color.upkeep_progress));

        circleDrawable.setCircleWidth(18.0F);
        iv_check.setImageDrawable(circleDrawable);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        itemRecyclerView.setLayoutManager(layoutManager);
        oilsDetectionItemAdapter = new OilsDetectionItemAdapter(getContext());
        itemRecyclerView.setAdapter(oilsDetectionItemAdapter);

        bt_iknow.setOnClickListener(this);
        mRootView.findViewById(R.id.img_icon).setOnClickListener(this);
        tv_title_right.setVisibility(View.VISIBLE);
        if (PreferencesConfig.ISFIRSTOIL.get()) {
            rela_firstone.setVisibility(View.VISIBLE);
        } else {
            rela_firstone.setVisibility(View.GONE);
            btn_detection_start.setOnClickListener(this);
            btn_oils_detection.setOnClickListener(this);
            btn_detection_report.setOnClickListener(this);
        }

    }

    private void initReportList() {
        // Data comes first: the month labels must be in mList before initReportView hands that
        // list to the gallery adapter.
        initReportData();
        initReportView();
    }

    private void initReportView() {
        recy_list = (RecyclerView) mRootView.findViewById(R.id.recy_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_list.setLayoutManager(layoutManager);
        gallery = (CustomGallery) mRootView.findViewById(R.id.gallery);
        mGalleryAdapter = new MonthGalleryAdapter(getContext(), mList);
        gallery.setAdapter(mGalleryAdapter);
        // 初始化为当前月
        gallery.setSelection(mCurrentYear * 12 + (mCurrentMonth - 1));
        recy_list.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recy_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A row click rebuilds the shared payload from scratch as [that row's report id,
                // onClick], with flag 1, and then opens the report page.
                list.clear();
                FilterObj  filterObj = new FilterObj();
                filterObj.setFlag(1);
                list.add(oilCheckGetReportSummary[position].nreportid);
                list.add(onClick);
                filterObj.setObjs(list);
                MobclickAgentEx.onEvent(getContext(), "CarCheck_event", "查看检测报告次数");
                showPage(getMyViewPosition(), Configs.VIEW_POSITION_OILS_REPORT,
                        Configs.VIEW_FLAG_NONE, filterObj, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press asks for confirmation before deleting the row's report.
                isDelReport(position);
            }
        }));
        gallery.setOnItemSelectedListener(this);
    }

    @Override
    public void oilCheckDeleteReport(int event, Object data) {
        super.oilCheckDeleteReport(event, data);
        switch (event) {
            // After a successful delete, the current year and month pos + 1 are requested again;
            // the oilCheckGetReportList handler is where the new summaries are stored into the
            // adapter.
            case 228:
                //删除成功刷新列表
                OilCheck.getInstance().oilCheckGetReportList(mCurrentYear, pos + 1);
                oilCheckReportAdapter.notifyDataSetChanged();
                break;
            case 229:
                //删除失败
                showAlert("删除失败请重试!");
                break;
            default:
                break;
        }
    }

    private void initReportData() {
        // Reads a fresh calendar, overwriting the year and month taken when the fields were
        // initialized.
        java.util.Calendar cal = Calendar.getInstance();
        mCurrentYear = cal.get(java.util.Calendar.YEAR);
        mCurrentMonth = cal.get(java.util.Calendar.MONTH) + 1;
        // This page is passed as the MonthlyCalendar listener; its download callbacks below have
        // empty bodies.
        MonthlyCalendar currentMonth = new MonthlyCalendar(mCurrentYear,
                mCurrentMonth, this, null);
        mReport = currentMonth.getReport();
        String str_month = getContext().getResources().getString(R.string.txt_str_month);
        mList.clear();
        // Domestic builds label each month as its number followed by the txt_str_month string.
        // Overseas builds use the English abbreviations from mStrMonths, in index order.
        if (!CompiledConfigs.IS_OVERSEAS_EDITION) {
            for (int i = 0; i < MONTH_COUNT; i++) {
                mList.add(i + 1 + str_month);
            }
        } else {
            for (int i = 0; i < MONTH_COUNT; i++) {
                mList.add(mStrMonths[i]);
            }
        }
    }

    @Override
    public int getMyViewPosition() {
        return Configs.VIEW_POSITION_OILS_DETECTION;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                goBack();
                break;
            }
            default: {
                consume = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return consume;
    }

    private void goBack() {
        // During a check, back only opens the stop confirmation and does not navigate.
        if (isChecking) {
            showConfirmBackDialog();
        } else {
            showPrevious(previousPageIndex, null,
                    MAnimation.push_right_in, MAnimation.push_right_out);
        }
        // Runs on both branches, so any back press ends the first-use state.
        PreferencesConfig.ISFIRSTOIL.set(false);
    }

    @Override
    public void oilCheckGetReportList(int event, Object data) {
        super.oilCheckGetReportList(event, data);
        switch (event) {
            // The first list result creates the adapter and attaches it to recy_list; later
            // results swap the new array into the same adapter and refresh it.
            case 224:
                oilCheckGetReportSummary = (OilCheckGetReportSummary[]) data;
                if (oilCheckReportAdapter == null) {
                    oilCheckReportAdapter = new OilCheckReportAdapter(getContext(), oilCheckGetReportSummary);
                    recy_list.setAdapter(oilCheckReportAdapter);
                } else {
                    oilCheckReportAdapter.setOilCheckGetReportSummary(oilCheckGetReportSummary);
                    oilCheckReportAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    //************************实现点击事件**************************
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回上一页
            case R.id.iv_back:
                goBack();
                break;
            // Opens the explanation page and also clears the first-use flag.
            case R.id.tv_title_right:
                showPage(getMyViewPosition(), Configs.VIEW_POSITION_OILS_DETECTION_EXPLAIN, Configs.VIEW_FLAG_NONE, null, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in,
                        MAnimation.push_left_out);
                PreferencesConfig.ISFIRSTOIL.set(false);
                break;
            case R.id.bt_iknow:
                //首次进入隐藏栏目
                rela_firstone.setVisibility(View.GONE);
                PreferencesConfig.ISFIRSTOIL.set(false);
                // These listeners match the non-first-use branch of init, so the buttons respond
                // once the overlay is dismissed.
                btn_detection_start.setOnClickListener(this);
                btn_oils_detection.setOnClickListener(this);
                btn_detection_report.setOnClickListener(this);
                break;
            case R.id.btn_detection_report:
                //检测报告
                showTab(R.id.btn_detection_report);
                break;
            case R.id.btn_oils_detection:
                //燃油检测
                showTab(R.id.btn_oils_detection);
                break;
            case R.id.btn_detection_start:
                // Clears the payload so that the finished-check event later appends its report id
                // and flag to an empty list. The progress dialog shown here is hidden at the top
                // of the oilCheckStart callback, whatever event arrives.
                list.clear();
                OilCheck.getInstance().oilCheckStart();
                getActivityInterface().showProgressDialog(R.string.oils_start_conditions, true);
                MobclickAgentEx.onEvent(getContext(), "CarCheck_event", "燃油检测入口");
                break;
            default:
                break;
        }
    }

    /**
     * 选择按钮
     */
    private void showTab(int id) {
        // The chosen tab gets the pressed background and text color -1; the other gets the normal
        // background and the other fixed color. Only the chosen tab's panel becomes visible, and
        // start_detection is hidden either way.
        if (R.id.btn_oils_detection == id) {
            btn_oils_detection.setTextColor(-1);
            btn_oils_detection.setBackgroundResource(R.drawable.btn_left_pressed);
            btn_detection_report.setTextColor(-13255246);
            btn_detection_report.setBackgroundResource(R.drawable.btn_right_nomal);
            start_detection.setVisibility(View.GONE);
            layout_oils_detection.setVisibility(View.VISIBLE);
            oils_report_list.setVisibility(View.GONE);
            tv_title.setText("燃油质量检测");

        } else if (R.id.btn_detection_report == id) {
            btn_detection_report.setTextColor(-1);
            btn_detection_report.setBackgroundResource(R.drawable.btn_right_pressed);
            btn_oils_detection.setTextColor(-13255246);
            btn_oils_detection.setBackgroundResource(R.drawable.btn_left_nomal);
            layout_oils_detection.setVisibility(View.GONE);
            start_detection.setVisibility(View.GONE);
            oils_report_list.setVisibility(View.VISIBLE);
            tv_title.setText("燃油质量检测报告");
            // Opening the report tab requests the list for the selected year and month pos + 1.
            // The adapter is refreshed here only if an earlier result has already created it.
            OilCheck.getInstance().oilCheckGetReportList(mCurrentYear, pos + 1);
            if (oilCheckReportAdapter != null) {
                oilCheckReportAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mGalleryAdapter.notifyDataSetChanged(position);
        // The month index is the raw position modulo 12; for example, position 1204 gives pos 4,
        // which is requested as month 5.
        pos = position % mList.size();
        String str_date = getContext().getResources().getString(R.string.txt_str_now_date);
        // The year follows the raw gallery position, which was set as year * 12 + month index,
        // so any move across the year boundary, however many months it skips, changes the year.
        int year = position / MONTH_COUNT;
        // A toast announces the year only when it changes, but the list request below runs on
        // every selection.
        if (year != mCurrentYear) {
            mCurrentYear = year;
            Toast.makeText(getContext(), str_date + mCurrentYear,
                    Toast.LENGTH_SHORT).show();
        }
        OilCheck.getInstance().oilCheckGetReportList(mCurrentYear, pos + 1);
        // Stored as the zero-based index, the same as pos.
        mPreMonth = pos;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void downloadStarted(MonthlyCalendar monthlyCalendar, Object context) {
    }

    @Override
    public void downloadFailed(MonthlyCalendar monthlyCalendar,
                               Object context) {
    }

    @Override
    public void downloadSucceeded(MonthlyCalendar monthlyCalendar,
                                  Object context) {
    }

    @Override
    public void oilCheckStart(int event, Object data) {
        super.oilCheckStart(event, data);
        // Hidden before the switch, so the start progress dialog closes on every event code.
        getActivityInterface().hideProgressDialog();
        switch (event) {
            case 202:
                //检测启动失败
                obdOilCheckFail(data);
                break;
            case 210:
                //开始检测成功进入检测界面
                tv_title_right.setVisibility(View.GONE);
                isChecking = true;
                layout_oils_detection.setVisibility(View.GONE);
                btn_detection_report.setClickable(false);
                btn_oils_detection.setClickable(false);
                start_detection.setVisibility(View.VISIBLE);
                oils_report_list.setVisibility(View.GONE);
                oilCheckProgressContrl = (CheckProgressContrl) data;
                circleDrawable.setProgress(oilCheckProgressContrl.nprogress);
                tv_detection_progress.setText(String.valueOf(oilCheckProgressContrl.nprogress));
                oilsDetectionItemAdapter.setNtaskstep(oilCheckProgressContrl.ntaskstep);
                oilsDetectionItemAdapter.notifyDataSetChanged();
                MobclickAgentEx.onEvent(getContext(), "CarCheck_event", "开始燃油检测");
                break;
            case 211:
                //检测结束
                oilGetReportDetail = (OilCheckGetReportDetail) data;
                // Clearing isChecking lets back navigate normally again. The payload becomes
                // [report id, checkFinish], appended to the list that was cleared when the check
                // was started.
                isChecking = false;
                FilterObj filterObj = new FilterObj();
                list.add(oilGetReportDetail.nreportid);
                list.add(checkFinish);
                filterObj.setObjs(list);
                MobclickAgentEx.onEvent(getContext(), "CarCheck_event", "检测成功");
                showPage(getMyViewPosition(), Configs.VIEW_POSITION_OILS_REPORT,
                        Configs.VIEW_FLAG_NONE, filterObj, Configs.VIEW_POSITION_NONE,
                        MAnimation.push_left_in, MAnimation.push_left_out);
                break;
            case 212:
                //未检测到obd盒子
                UnContenctDialog();
                break;
            default:
                break;
        }

    }

    private void obdOilCheckFail(Object data) {
        // Posted to tv_title_right's queue so the dialog work runs on the UI thread. The failure
        // data is cast to OilCheckConditionCheck, and its seven condition strings are joined in a
        // fixed order with no separator.
        tv_title_right.post(new Runnable() {
            @Override
            public void run() {
                getActivityInterface().hideProgressDialog();
                oilCheckConditionCheck = (OilCheckConditionCheck) data;
                sb = new StringBuilder();
                sb.append(oilCheckConditionCheck.strRpmSpeed)
                        .append(oilCheckConditionCheck.strDTC)
                        .append(oilCheckConditionCheck.strWT)
                        .append(oilCheckConditionCheck.strEL)
                        .append(oilCheckConditionCheck.strCmdNoSuppert)
                        .append(oilCheckConditionCheck.strErrorOther)
                        .append(oilCheckConditionCheck.strLink);
                showPromptDialog();
            }
        });
    }

    /**
     * Single-button dialog that shows the text in sb; its button only cancels the dialog.
     */
    private void showPromptDialog() {
        Dialog dialog = new Dialog(getContext());
        dialog.setTitle("提示");
        dialog.setMessage(sb.toString());
        dialog.setSingleText("知道了");
        dialog.setSingleClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void showUnContenctDialog() {
        Dialog dialog = new Dialog(getContext());
        dialog.setTitle("");
        dialog.setMessage(R.string.vehicle_checkup_unConnect);
        dialog.setCancelClick(null);
        dialog.setCancelText(R.string.cancel);
        dialog.setConfirmText(R.string.txt_str_confirmation);

        dialog.setConfirmClick(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                OilCheck.getInstance().oilCheckStop();
                getActivityInterface().showJumpPrevious(getMyViewPosition(),
                        Configs.VIEW_POSITION_MAIN,
                        MAnimation.push_left_in, MAnimation.push_left_out);
                OilCheck.getInstance().oilCheckStop();
            }
        });
        dialog.show();
    }

    private void UnContenctDialog() {
        // Shown for start event 212. Confirm stops the check and jumps from this page to the main
        // page.
        Dialog dialog = new Dialog(getContext());
        dialog.setTitle("");
        dialog.setMessage(R.string.oils_start_uncontenct);
        dialog.setCancelClick(null);
        dialog.setCancelText(R.string.cancel);
        dialog.setConfirmText(R.string.txt_str_confirmation);

        dialog.setConfirmClick(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                OilCheck.getInstance().oilCheckStop();
                getActivityInterface().showJumpPrevious(getMyViewPosition(),
                        Configs.VIEW_POSITION_MAIN,
                        MAnimation.push_left_in, MAnimation.push_left_out);
                OilCheck.getInstance().oilCheckStop();
            }
        });
        dialog.show();
    }

    /**
     * Confirm stops the check, sets the inherited forceHide flag and calls restoreTrip on the
     * Manager singleton. It also clears isChecking so that the next back press goes through
     * showPrevious. The dialog itself does not navigate.
     */
    private void showConfirmBackDialog() {
        Dialog dialog = new Dialog(getContext());
        dialog.setTitle("");
        dialog.setMessage(R.string.vehicle_checkup_stopScan);
        dialog.setCancelClick(null);
        dialog.setCancelText(R.string.cancel);
        dialog.setConfirmText(R.string.txt_str_confirmation);

        dialog.setConfirmClick(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                OilCheck.getInstance().oilCheckStop();
                forceHide = true;
                isChecking = false;
                Manager.getInstance().restoreTrip();
            }
        });
        dialog.show();
    }

    @Override
    public void onAttachedForUmeng(int flag, int position) {
        super.onAttachedForUmeng(flag, position);
        // Because init runs on every attach, the view bindings and the first-use overlay are
        // re-evaluated each time.
        init();
        // A filter tag of 1 opens the report tab and any other tag opens the detection tab; with
        // no filter, neither showTab call is made and the visible panels stay as they are.
        if (null != getFilterObj()) {
            if (1 == (int) getFilterObj().getTag()) {
                showTab(R.id.btn_detection_report);
            } else {
                showTab(R.id.btn_oils_detection);
            }
        }
        ScreenShotUtils.isBright(true, getContext());
    }

    private void isDelReport(final int i) {
        // Confirm deletes the report at index i of the current summary array, but only while the
        // network is available; otherwise only an alert appears. The result comes back as an event
        // in oilCheckDeleteReport.
        Dialog dialog = new Dialog(getContext());
        dialog.setMessage(getContext().getResources().getString(R.string.vehicle_oilcheckup_isdelreport));
        dialog.setConfirmText(getContext().getResources().getString(R.string.vehicle_checkup_del));
        dialog.setCancelText(getContext().getResources().getString(R.string.vehicle_checkup_cancel));
        dialog.setConfirmClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //判断网络状态
                if (UtilTools.isNetworkAvailable((Activity) getContext())) {
                    OilCheck.getInstance().oilCheckDeleteReport(oilCheckGetReportSummary[i].nreportid);
                } else {
                    showAlert("网络不畅通请重试!");
                }
            }
        });
        dialog.show();
    }
}
