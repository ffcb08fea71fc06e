/*
 * Runs the engine combustion check screen, where two sub-tabs switch between a start panel and a
 * list of reports filtered by month. While a check runs, the start panel is replaced by a circular
 * progress view. Tapping start calls SensorCheck, and its results come back through
 * sensorCheckStart as a status message, progress updates or a finished detail that opens the
 * result page. Report list, refresh and delete outcomes come back through sensorCheckList. A month
 * gallery sets mCurrentYear and pos, which the tab switch, gallery and delete refresh all use to
 * request reports. isChecking is set by progress events and cleared on completion or a confirmed
 * stop, and it decides whether leaving the page first asks to stop the check.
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
import com.ellaza.android.obd.RecyclerView.RecyclerItemClickListener;
import com.ellaza.android.obd.adapter.EngineCheckAdapter;
import com.ellaza.android.obd.adapter.EngineTestReportAdapter;
import com.ellaza.android.obd.adapter.MonthGalleryAdapter;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.widget.CircleDrawable;
import com.ellaza.android.obd.widget.CustomGallery;
import com.ellaza.android.obd.widget.Dialog;
import com.ellaza.obd.CheckProgressContrl;
import com.ellaza.obd.Manager;
import com.ellaza.obd.MonthlyCalendar;
import com.ellaza.obd.MonthlyReport;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.Physical;
import com.ellaza.obd.R;
import com.ellaza.obd.SensorCheck;
import com.ellaza.obd.SensorCheckGetReportSummary;
import com.ellaza.obd.SensorCheckObdCheckDetail;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * description:发动机检测页面
 */
public class EngineTestPage extends BasePage implements View.OnClickListener,
        AdapterView.OnItemSelectedListener,MonthlyCalendar.Listener{

    private static final String TAG = "EngineTestPage";
    // 上个页面的索引，回退时根据这个索引赋值
    private int previousPageIndex = 105;
    // 子tab按钮
    private Button btn_detection_report,btn_oils_detection;

    // 检测中显示检测进度布局
    private LinearLayout start_detection;
    // 开始检测按钮
    private Button startCheck;

    // 发动机检测开始布局
    private LinearLayout layout_oils_detection;
    // 检测中页面文字
    private TextView tv_engine_checking;
    // 检测报告列表布局
    private RelativeLayout report_list;
    // 检测说明文字及标题
    private TextView tv_test,tv_title,tv_title_right;
    // 图标及圆形进度条
    private ImageView img_icon,iv_check;
    // 检测项
    private RecyclerView itemRecyclerView;
    // 检测报告列表
    private RecyclerView recy_list;
    // 车辆检测状态
    private ObdSDKResult obdSDKResult;

    // 圆形进度条
    private CircleDrawable circleDrawable;
    // 检测进度
    private TextView tv_detection_progress;

    // 检测进度条数据
    private CheckProgressContrl checkProgressContrl;
    // 检测项adapter
    private EngineCheckAdapter engineCheckAdapter;
    // 发动机检测报告adpter
    private EngineTestReportAdapter mEngineTestReportAdapter;
    // 检测报告摘要列表
    private SensorCheckGetReportSummary[] sensorCheckGetReportSummaryList;
    /**
     * Detail from the last finished check; checkEnd reads its reportId to open the result page.
     */
    private SensorCheckObdCheckDetail sensorCheckObdCheckDetail;

    /**
     * Report returned by the current month's MonthlyCalendar when initCalendar runs.
     */
    private MonthlyReport mReport;

    /**
     * Snapshot taken at construction, used only by the initializers of mCurrentYear and
     * mCurrentMonth; initCalendar reads the date again with its own Calendar.
     */
    Calendar cal = Calendar.getInstance();

    // 滑动画廊
    private CustomGallery gallery;
    // 画廊
    private MonthGalleryAdapter mGalleryAdapter;
    // 当前年
    private int mCurrentYear = cal.get(Calendar.YEAR);
    // 当前月
    private int mCurrentMonth = cal.get(Calendar.MONTH) + 1;

    // 月份String
    private String[] mStrMonths = {"Jan.","Feb.","Mar.","Apr.","May","Jun.","Jul.","Aug.","Sep.","Oct.","Nov.","Dec."};

    /**
     * The twelve month labels shown by the gallery; its size is also the modulus that maps a
     * gallery position back to a 0-based month index.
     */
    private ArrayList<String> mList;
    // 记录前一个月份
    private int mPreMonth;
    // 当前选中月份索引
    private int pos;
    // 月份数
    private static final int MONTH_COUNT = 12;

    // 是否正在检测
    private boolean isChecking = false;
    /**
     * Kept so initView can look up this page's child views.
     */
    private View rootview;

    /**
     * Order matters: mList must exist before initCalendar fills it, and initCalendar must run
     * before initView, because the gallery adapter is built over mList and its initial selection
     * uses mCurrentYear and mCurrentMonth.
     */
    public EngineTestPage(Context context, View rootview, ActivityInterface aif) {
        super(context, rootview, aif);

        this.rootview = rootview;

        // The back icon lives in the title bar, so it is wired through the base page rather than
        // rootview.
        setTitleViewOnClickListener(R.id.iv_back, this);
        mList = new ArrayList<String>(MONTH_COUNT);
        mPreMonth = mCurrentMonth;
        initCalendar();
        initView();
    }

    /**
     * 初始化日历
     */
    private void initCalendar() {
        // A fresh Calendar makes the year and month match the moment this runs rather than the
        // field snapshot.
        Calendar cal = Calendar.getInstance();
        mCurrentYear = cal.get(Calendar.YEAR);
        mCurrentMonth = cal.get(Calendar.MONTH) + 1;
        // Registers this page as the MonthlyCalendar.Listener; the download callbacks further down
        // do nothing, so only the report that getReport returns right away is kept.
        MonthlyCalendar currentMonth = new MonthlyCalendar(mCurrentYear,mCurrentMonth,this,null);
        mReport = currentMonth.getReport();
        String str_month = getContext().getResources().getString(R.string.txt_str_month);
        // Clearing first keeps the list at exactly twelve entries if this method runs again.
        mList.clear();
        if (!CompiledConfigs.IS_OVERSEAS_EDITION) {
            //国内版：1月....12月
            for (int i = 0; i < MONTH_COUNT; i++) {
                // Builds labels from 1 to 12, each followed by the localized month suffix; the
                // overseas branch uses the fixed English abbreviations instead.
                mList.add((i + 1) + str_month);
            }
        } else {
            //国外版:Jan.....Dec.
            for (int i = 0; i < MONTH_COUNT; i++) {
                mList.add(mStrMonths[i]);
            }
        }
    }

    private void initView(){
        img_icon = (ImageView) rootview.findViewById(R.id.img_icon);
        tv_test = (TextView) rootview.findViewById(R.id.tv_test);

        // The shared check layout gets the engine icon and engine description text here.
        img_icon.setImageDrawable(getContext().getResources().getDrawable(
                R.drawable.icon_engine));
        tv_test.setText(getContext().getResources().getString(
                R.string.engine_detection_text));

        // 发动机检测按钮
        btn_oils_detection = (Button) rootview.findViewById(R.id.btn_oils_detection);
        // 检测报告按钮
        btn_detection_report = (Button) rootview.findViewById(R.id.btn_detection_report);
        // 开始检测按钮
        startCheck = (Button) rootview.findViewById(R.id.btn_detection_start);

        // 检测中页面布局
        start_detection = (LinearLayout) rootview.findViewById(R.id.start_detection);
        // 发动机燃烧状况检测布局
        layout_oils_detection = (LinearLayout) rootview.findViewById(R.id.layout_oils_detection);
        // 检测报告列表布局
        report_list = (RelativeLayout) rootview.findViewById(R.id.oils_report_list);
        // 圆形进度条
        iv_check = (ImageView) rootview.findViewById(R.id.iv_check);

        // title
        tv_title = (TextView) getTitleView(getMyViewPosition()).findViewById(R.id.tv_title);
        // The right-hand title text opens the help page and is only made visible on the report
        // tab.
        tv_title_right = (TextView) getTitleView(getMyViewPosition()).findViewById(R.id.tv_title_right);

        btn_oils_detection.setOnClickListener(this);
        btn_detection_report.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        startCheck.setOnClickListener(this);

        itemRecyclerView = (RecyclerView) rootview.findViewById(R.id.recy_detection_item);
        recy_list = (RecyclerView) rootview.findViewById(R.id.recy_list);

        // The drawable is owned by this page and placed into iv_check; engineChecking later sets
        // its progress directly.
        circleDrawable = new CircleDrawable(getContext());
        circleDrawable.setCricleProgressColor(getContext().getResources().getColor(R.color.upkeep_progress));
        circleDrawable.setCircleWidth(18.0F);
        iv_check.setImageDrawable(circleDrawable);
        tv_detection_progress = (TextView) rootview.findViewById(R.id.tv_detection_progress);
        tv_engine_checking = (TextView) rootview.findViewById(R.id.tv_engine_checking);
        tv_engine_checking.setText(R.string.engine_detection_checking);

        // Each RecyclerView needs its own LinearLayoutManager, because one layout manager cannot
        // be attached to two RecyclerViews at once.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        itemRecyclerView.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recy_list.setLayoutManager(layoutManager2);

        // 加载检测项
        engineCheckAdapter = new EngineCheckAdapter(getContext());
        itemRecyclerView.setAdapter(engineCheckAdapter);

        // 滑动画廊
        gallery = (CustomGallery) rootview.findViewById(R.id.gallery);
        mGalleryAdapter = new MonthGalleryAdapter(getContext(),mList);
        gallery.setAdapter(mGalleryAdapter);
        // Starting at year*12 + month-1 makes position % 12 equal the current 0-based month; for
        // example, month 3 gives an offset of 2, so onItemSelected derives pos 2 and requests
        // month 3.
        gallery.setSelection(mCurrentYear * MONTH_COUNT + (mCurrentMonth - 1));

        recy_list.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recy_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FilterObj filterObj = new FilterObj();
                filterObj.setFlag(1);
                // position indexes the same array handed to mEngineTestReportAdapter in
                // sensorCheckList, so the tapped row and its report id stay in step.
                filterObj.setTag(sensorCheckGetReportSummaryList[position].nreportid);
                // Opens the result page with flag 1 and the report id as tag, the same arguments
                // checkEnd uses after a fresh check.
                showPage(getMyViewPosition(), Configs.VIEW_POSITION_ENGINE_CHECK_RESULT, Configs.VIEW_FLAG_NONE, filterObj, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press asks for confirmation before deleting that report.
                isDelReport(position);
            }
        }));
        // From here on, each month the gallery selects triggers a new report request through
        // onItemSelected.
        gallery.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        // A single handler serves the title back icon, both tab buttons, the start button and the
        // title's right text.
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.btn_oils_detection:
                showTab(R.id.btn_oils_detection);
                break;
            case R.id.btn_detection_report:
                showTab(R.id.btn_detection_report);
                MobclickAgentEx.onEvent(getContext(), "CarCheck_event", "发动机-查看检测报告次数");
                break;
            case R.id.btn_detection_start:
                // The progress dialog stays up until the SDK answers; sensorCheckStart hides it on
                // every event it receives.
                getActivityInterface().showProgressDialog(R.string.oils_start_conditions, true);
                SensorCheck.getInstance().sensorCheckStart();
                MobclickAgentEx.onEvent(getContext(), "CarCheck_event", "发动机一键检测");
                break;
            case R.id.tv_title_right:
                FilterObj filterObj = new FilterObj();
                // Tag 2 is passed as is to the help page.
                filterObj.setTag(2);
                showPage(getMyViewPosition(), Configs.VIEW_POSITION_PAIRING_HELP, Configs.VIEW_FLAG_NONE, filterObj, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
                break;
        }
    }

    @Override
    public void sensorCheckStart(int event,Object data) {
        // The base page handles the event first, then this page updates its own views.
        super.sensorCheckStart(event, data);
        // Hiding the dialog is queued to the UI thread through a view's post, so it runs on the UI
        // thread after the current work.
        btn_oils_detection.post(new Runnable(){
            public void run(){
                getActivityInterface().hideProgressDialog();
            }
        });
        switch (event){
            case 403:
                // This event carries an ObdSDKResult whose msg is shown in a single-button prompt.
                obdSDKResult = (ObdSDKResult)data;
                showPromptDialog(obdSDKResult.msg);
                break;
            case 404:
                // This event carries a CheckProgressContrl with the current percent and step.
                engineChecking(data);
                break;
            case 405:
                // This event carries the finished SensorCheckObdCheckDetail.
                checkEnd((SensorCheckObdCheckDetail) data);
                MobclickAgentEx.onEvent(getContext(), "CarCheck_event", "发动机-检测成功");
                break;
            default:
                break;
        }
    }

    /***
     * 检测完成
     * @param data
     */
    private void checkEnd(SensorCheckObdCheckDetail data) {
        // Clearing isChecking first means a later back press leaves without the stop dialog. The
        // result page is opened, and this page is reset to the start panel with both tabs
        // clickable, so that is what shows on return.
        isChecking = false;
        sensorCheckObdCheckDetail = data;
        FilterObj filterObj = new FilterObj();
        filterObj.setFlag(1);
        filterObj.setTag(sensorCheckObdCheckDetail.reportId);
        showPage(getMyViewPosition(), Configs.VIEW_POSITION_ENGINE_CHECK_RESULT, Configs.VIEW_FLAG_NONE, filterObj, Configs.VIEW_POSITION_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
        layout_oils_detection.setVisibility(View.VISIBLE);
        start_detection.setVisibility(View.GONE);
        report_list.setVisibility(View.GONE);
        btn_detection_report.setClickable(true);
        btn_oils_detection.setClickable(true);
    }

    /***
     * 检测中，更新进度
     * @param data
     */
    private void engineChecking(Object data) {
        // Every progress event re-applies the checking layout and keeps both tabs unclickable, so
        // the user cannot switch tabs until checkEnd or a confirmed stop enables them again.
        isChecking = true;
        layout_oils_detection.setVisibility(View.GONE);
        btn_detection_report.setClickable(false);
        btn_oils_detection.setClickable(false);
        start_detection.setVisibility(View.VISIBLE);
        report_list.setVisibility(View.GONE);
        checkProgressContrl = (CheckProgressContrl) data;
        // The same nprogress value drives both the circle and the number beside it.
        circleDrawable.setProgress(checkProgressContrl.nprogress);
        tv_detection_progress.setText(String.valueOf(checkProgressContrl.nprogress));
        // The adapter gets the current task step and redraws the list of check items.
        engineCheckAdapter.setNtaskstep(checkProgressContrl.ntaskstep);
        engineCheckAdapter.notifyDataSetChanged();
    }

    @Override
    public void sensorCheckList(int event, Object data) {
        // Report list results arrive here, along with the outcome of delete requests made in
        // isDelReport.
        switch (event){
            case 407:
                sensorCheckGetReportSummaryList = (SensorCheckGetReportSummary[])data;
                // The first delivery creates the adapter; later deliveries swap in the new array
                // and notify, so the click handler's index lookup keeps matching what is shown.
                if (mEngineTestReportAdapter == null) {
                    mEngineTestReportAdapter = new EngineTestReportAdapter(getContext(), sensorCheckGetReportSummaryList);
                    recy_list.setAdapter(mEngineTestReportAdapter);
                } else {
                    mEngineTestReportAdapter.setSensorCheckGetReportSummaryList(sensorCheckGetReportSummaryList);
                    mEngineTestReportAdapter.notifyDataSetChanged();
                }
                break;
            case 411:
                // Requests the list again for the selected year and 1-based month so the view
                // reflects the change.
                SensorCheck.getInstance().sensorCheckGetReportList(mCurrentYear, pos + 1);
                break;
            case 412:
                // Shows a retry alert and does not touch the list.
                showAlert("删除失败请重试!");
                break;
        }
    }


    /**
     * 本页面索引
     */
    @Override
    public int getMyViewPosition() {
        return Configs.VIEW_POSITION_ENGINE_TEST;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed here; other keys go to the base page.
        boolean processed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                processed = true;
                break;
        }
        if(!processed)
            return super.onKeyDown(keyCode, event);
        else
            return processed;
    }

    /***
     * 返回按钮
     */
    private void goBack() {
        // A running check must be stopped through the confirm dialog before leaving; otherwise the
        // page slides back to previousPageIndex.
        if (isChecking) {
            showConfirmBackDialog();
        } else {
            // previousPageIndex keeps its initial value, since nothing in this class reassigns it.
            showPrevious(previousPageIndex, null,MAnimation.push_right_in, MAnimation.push_right_out);
        }
    }

    /***
     * 子tab切换
     * @param id
     */
    private void showTab(int id) {
        // Each branch sets both buttons so exactly one looks selected. -1 as an ARGB int is opaque
        // white, and the unselected tab gets the other fixed color value.
        if (R.id.btn_oils_detection == id) {
            // 发动机燃烧状态检测
            btn_oils_detection.setTextColor(-1);
            btn_oils_detection.setBackgroundResource(R.drawable.btn_left_pressed);
            btn_detection_report.setTextColor(-13255246);
            btn_detection_report.setBackgroundResource(R.drawable.btn_right_nomal);
            // The start panel is shown again and the progress layout hidden, so this is also how a
            // stopped check returns to the idle state.
            start_detection.setVisibility(View.GONE);
            layout_oils_detection.setVisibility(View.VISIBLE);
            report_list.setVisibility(View.GONE);
            tv_title_right.setVisibility(View.GONE);
            tv_title.setText("发动机燃烧状况检测");
        } else if (R.id.btn_detection_report == id) {
            // 检测报告
            btn_detection_report.setTextColor(-1);
            btn_detection_report.setBackgroundResource(R.drawable.btn_right_pressed);
            btn_oils_detection.setTextColor(-13255246);
            btn_oils_detection.setBackgroundResource(R.drawable.btn_left_nomal);
            layout_oils_detection.setVisibility(View.GONE);
            start_detection.setVisibility(View.GONE);
            report_list.setVisibility(View.VISIBLE);
            tv_title_right.setVisibility(View.VISIBLE);
            tv_title.setText("发动机燃烧状况检测");
            // Opening the report tab always refetches the list for mCurrentYear and pos + 1, since
            // pos is the 0-based month.
            SensorCheck.getInstance().sensorCheckGetReportList(mCurrentYear, pos + 1);
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The gallery adapter is told the newly selected position before pos is derived from it.
        mGalleryAdapter.notifyDataSetChanged(position);
        // The gallery positions run past twelve, so the modulus folds them into 0..11; for
        // example, 25 % 12 = 1, which is February.
        pos = position % mList.size();
        String str_date = getContext().getResources().getString(R.string.txt_str_now_date);
        // Crossing from index 11 to 0 counts as moving forward into January of the next year, and
        // crossing from 0 to 11 counts as moving back into December of the previous year; each
        // crossing shows a toast with the new year.
        if (mPreMonth == (MONTH_COUNT - 1) && pos == 0) {
            mCurrentYear += 1;
            Toast.makeText(getContext(), str_date + mCurrentYear, Toast.LENGTH_SHORT).show();
        } else if (mPreMonth == 0 && pos == (MONTH_COUNT - 1)) {
            mCurrentYear -= 1;
            Toast.makeText(getContext(), str_date + mCurrentYear, Toast.LENGTH_SHORT).show();
        }
        SensorCheck.getInstance().sensorCheckGetReportList(mCurrentYear, pos + 1);
        // Remembering pos lets the next selection detect a year wrap.
        mPreMonth = pos;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * MonthlyCalendar download events are ignored on this page.
     */
    @Override
    public void downloadStarted(MonthlyCalendar monthlyCalendar, Object networkAgent) {

    }

    @Override
    public void downloadFailed(MonthlyCalendar monthlyCalendar, Object networkAgent) {

    }

    @Override
    public void downloadSucceeded(MonthlyCalendar monthlyCalendar, Object networkAgent) {

    }


    /**
     * 是否删除此报告
     * @param position
     */
    private void isDelReport(final int position){
        // position is final so the confirm listener can read the same row later.
        com.ellaza.android.obd.widget.Dialog dialog = new com.ellaza.android.obd.widget.Dialog(getContext());
        dialog.setMessage(getContext().getResources().getString(R.string.vehicle_checkup_isdelreport));
        dialog.setConfirmText(getContext().getResources().getString(R.string.vehicle_checkup_del));
        dialog.setCancelText(getContext().getResources().getString(R.string.vehicle_checkup_cancel));
        dialog.setConfirmClick(new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The context is cast to Activity for the network check, so this page must be
                // built with an Activity context. When offline, only an alert is shown and nothing
                // is sent.
                if(UtilTools.isNetworkAvailable((Activity)getContext())){
                    // The result of the delete comes back asynchronously through sensorCheckList.
                    SensorCheck.getInstance().sensorCheckDeleteReport(sensorCheckGetReportSummaryList[position].nreportid);
                }else{
                    showAlert("网络不畅通请重试!");
                }
            }
        });
        dialog.show();

    }

    @Override
    public void obdConnectCallback(int event) {
        // Runs the base handling first; this page only adds a dialog for event 10.
        super.obdConnectCallback(event);
        switch (event){
            case 10:
                showUnContenctDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 车辆未连接提示
     */
    private void showUnContenctDialog(){
        Dialog dialog = new Dialog(getContext());
        dialog.setTitle("");
        dialog.setMessage(R.string.vehicle_checkup_unConnect);
        dialog.setCancelClick(null);
        dialog.setCancelText(R.string.cancel);
        dialog.setConfirmText(R.string.txt_str_confirmation);
        dialog.setConfirmClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming jumps to the main page and then stops the running physical check;
                // cancelling just closes the dialog.
                getActivityInterface().showJumpPrevious(getMyViewPosition(),
                        Configs.VIEW_POSITION_MAIN, MAnimation.push_left_in, MAnimation.push_left_out);
                Physical.getInstance().stopPhysical();
            }
        });
        dialog.show();
    }

    /***
     * 车辆当前状态
     * @param msg
     */
    private void showPromptDialog(String msg) {
        // A single-button dialog whose button only cancels it; the check state is left unchanged.
        Dialog diagnosticDetailsDialog = new Dialog(getContext());
        diagnosticDetailsDialog.setTitle("提示");
        diagnosticDetailsDialog.setMessage(msg);
        diagnosticDetailsDialog.setSingleText("知道了");
        diagnosticDetailsDialog.setSingleClick(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });
        diagnosticDetailsDialog.show();
    }

    /***
     * 确认停止检测
     */
    private void showConfirmBackDialog() {
        // Confirming a stop ends the SDK check, sets the base page's forceHide, clears isChecking,
        // and returns to the start tab with both tabs clickable.
        Dialog dialog = new Dialog(getContext());
        dialog.setTitle("");
        dialog.setMessage(R.string.vehicle_checkup_stopScan);
        dialog.setCancelClick(null);
        dialog.setCancelText(R.string.cancel);
        dialog.setConfirmText(R.string.txt_str_confirmation);
        dialog.setConfirmClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SensorCheck.getInstance().sensorCheckStop();
                forceHide = true;
                isChecking = false;
                showTab(R.id.btn_oils_detection);
                btn_detection_report.setClickable(true);
                btn_oils_detection.setClickable(true);
                // 停止检测，恢复之前的行程
                Manager.getInstance().restoreTrip();
            }
        });
        dialog.show();
    }

}
