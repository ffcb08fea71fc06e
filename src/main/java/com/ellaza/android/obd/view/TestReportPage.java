/*
 * Lists stored vehicle check reports month by month, with a horizontal month gallery above a
 * RecyclerView. initData builds twelve month labels, and initView selects the gallery index
 * year*12 + month-1 for the current month. Each gallery selection decodes year and month from its
 * index, loads that month's reports from Physical and installs a new TestReportAdapter. A tap
 * opens the check result page for the tapped report, and a long press offers to delete it. The
 * list field is shared by selection, tap and delete handlers, so item positions refer to the month
 * loaded last.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.CompiledConfigs;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.RecyclerView.RecyclerItemClickListener;
import com.ellaza.android.obd.adapter.MonthGalleryAdapter;
import com.ellaza.android.obd.adapter.TestReportAdapter;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.widget.CustomGallery;
import com.ellaza.android.obd.widget.Dialog;
import com.ellaza.obd.MonthlyCalendar;
import com.ellaza.obd.MonthlyList;
import com.ellaza.obd.MonthlyReport;
import com.ellaza.obd.Physical;
import com.ellaza.obd.R;
import com.ellaza.obd.ReportHead;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

import java.util.ArrayList;
import java.util.Calendar;

public class TestReportPage extends BasePage implements View.OnClickListener,
        com.ellaza.obd.MonthlyCalendar.Listener, MonthlyList.Listener, AdapterView.OnItemSelectedListener {

    private static final String TAG = TestReportPage.class.getSimpleName();
    private MonthlyReport mReport;
    private CustomGallery gallery;
    /**
     * Declared before the fields that read it, since Java runs field initializers in textual
     * order.
     */
    Calendar cal = Calendar.getInstance();
    // 月份显示文本
    private ArrayList<String> mList = new ArrayList<String>(12);
    private RecyclerView recy_list;
    private TestReportAdapter mAdapter;
    private Context mContext;
    private MonthGalleryAdapter mGalleryAdapter;
    private int mCurrentYear = cal.get(Calendar.YEAR);
    /**
     * 1-based because Calendar.MONTH counts from 0: March yields 2 + 1 = 3.
     */
    private int mCurrentMonth = cal.get(Calendar.MONTH) + 1;
    private ArrayList<ReportHead> list;
    private static final int MONTH_COUNT = 12;
    private String[] mStrMonths = new String[] {
            "Jan.", "Feb.", "Mar.", "Apr.", "May", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.",
            "Dec."
    };
    private View mView;
    /**
     * goBack returns to this fixed position rather than to getMyViewPosition().
     */
    private int previousPageIndex = 82;// 要返回的页面的标号

    public TestReportPage(Context context, View rootview, ActivityInterface aif) {

        super(context, rootview, aif);
        mContext = context;
        mView = rootview;
        initPage();
    }

    private void initPage() {

        // Logs one analytics event each time the page is constructed.
        MobclickAgentEx.onEvent(mContext, "CarCheck_event", "检测报告次数列表");
        // initData must run first: initView builds the gallery adapter over mList and reads
        // mCurrentYear and mCurrentMonth.
        initData();
        initView();
    }

    /**
     * After the first selection this holds the selected month index 0–11.
     */
    private int mPreMonth = mCurrentMonth;

    private void initData() {

        Calendar cal = Calendar.getInstance();
        mCurrentYear = cal.get(Calendar.YEAR);
        mCurrentMonth = cal.get(Calendar.MONTH) + 1;
        MonthlyCalendar currentMonth = new MonthlyCalendar(mCurrentYear,
                mCurrentMonth, this, null);
        mReport = currentMonth.getReport();
        String str_month = mContext.getResources().getString(R.string.txt_str_month);
        // Clearing first keeps the list at twelve entries if initData runs again.
        mList.clear();
        if (!CompiledConfigs.IS_OVERSEAS_EDITION) {
            // Domestic labels are the month number plus the month suffix string, e.g. i = 0 gives
            // "1" followed by that suffix; overseas labels come from mStrMonths.
            for (int i = 0; i < MONTH_COUNT; i++)
                mList.add(i + 1 + str_month);
        } else {
            for (int i = 0; i < MONTH_COUNT; i++)
                mList.add(mStrMonths[i]);
        }

    }

    private void initView() {

        getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
        recy_list = (RecyclerView) mView.findViewById(R.id.recy_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_list.setLayoutManager(layoutManager);

        gallery = (CustomGallery) mView.findViewById(R.id.gallery);
        mGalleryAdapter = new MonthGalleryAdapter(mContext, mList);
        gallery.setAdapter(mGalleryAdapter);

        // Encodes year and month in one index: year 10, month 3 gives 10*12 + 3 - 1 = 122, which
        // onItemSelected decodes back to year 10 and month index 2.
        gallery.setSelection(mCurrentYear * 12 + mCurrentMonth - 1);
        gallery.setOnItemSelectedListener(this);

        // Tap and long-press positions index list, which is filled by onItemSelected, so they
        // refer to the month currently shown.
        recy_list.addOnItemTouchListener(new RecyclerItemClickListener(
                mContext, recy_list, new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {

                        //位置，跳转到检测报告详情
                        MobclickAgentEx.onEvent(mContext, "CarCheck_event", "检测报告次数");
                        FilterObj obj =  new FilterObj();
                   
                        
                        obj.setFlag(1);
                        // The report id travels as the FilterObj tag, with flag 1, to the check
                        // result page.
                        obj.setTag(list.get(position).getReportId());
                       
                        showPage(getMyViewPosition(), Configs.VIEW_POSITION_CHECK_RESULT, Configs.VIEW_FLAG_NONE, obj, Configs.VIEW_POSITION_NONE,
                              MAnimation.push_left_in,MAnimation.push_left_out );

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                        MobclickAgentEx.onEvent(mContext, "CarCheck_event", "长按次数");
                        isDelReport(position);
                    }

                }));

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:

                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public int getMyViewPosition() {

        return Configs.VIEW_POSITION_TEST_REPORT;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isInterception = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        } else {
            isInterception = super.onKeyDown(keyCode, event);
        }
        return isInterception;
    }

    /**
     * Unlike the other pages' back handling, this targets previousPageIndex rather than this
     * page's own position.
     */
    private void goBack() {

        showPrevious(previousPageIndex, null, MAnimation.push_right_in,
                MAnimation.push_right_out);
    }

    /**
     * These download callbacks do nothing; list content comes from Physical in onItemSelected.
     */
    @Override
    public void downloadFailed(MonthlyList monthlyList, Object listener) {

    }

    @Override
    public void downloadStarted(MonthlyList monthlyList, Object listener) {

    }

    @Override
    public void downloadSucceeded(MonthlyList monthlyList, Object listener) {

    }

    @Override
    public void downloadFailed(MonthlyCalendar monthlyCalendar, Object listener) {

    }

    @Override
    public void downloadStarted(MonthlyCalendar monthlyCalendar, Object listener) {

    }

    @Override
    public void downloadSucceeded(MonthlyCalendar monthlyCalendar, Object listener) {

    }

    /**
     * Tells the gallery adapter the new position, then decodes it: position 122 gives year 122 /
     * 12 = 10 and month index 122 % 12 = 2. The year toast only appears when the decoded year
     * differs from mCurrentYear, so the initial current-month selection shows none.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {

        mGalleryAdapter.notifyDataSetChanged(position);
        int year = position / mList.size();
        position = position % mList.size();
        String str_date = mContext.getResources().getString(R.string.txt_str_now_date);

        // The raw gallery position divided by 12 gives the year, so any jump across years is
        // reflected.
        if (year != mCurrentYear) {
            mCurrentYear = year;
            Toast.makeText(mContext, str_date + mCurrentYear, Toast.LENGTH_SHORT).show();
        }
        // Physical takes a 1-based month, hence position + 1 after the modulo.
        list = Physical.getInstance().getPhysicalReportByMonth(
                mCurrentYear, position + 1);
        // Each selection builds a fresh adapter over the new list instead of updating the old one.
        mAdapter = new TestReportAdapter(mContext, list);
        recy_list.setAdapter(mAdapter);
        mPreMonth = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The position is captured when the dialog opens. On confirm, the report is deleted from
     * Physical by id, dropped from list and the adapter is refreshed. Cancel only closes the
     * dialog.
     */
    private void isDelReport(final int position) {

        Dialog dialog = new Dialog(mContext);
        dialog.setMessage(mContext.getResources().getString(R.string.vehicle_checkup_isdelreport));
        dialog.setConfirmText(mContext.getResources().getString(R.string.vehicle_checkup_del));
        dialog.setCancelText(mContext.getResources().getString(R.string.vehicle_checkup_cancel));
        dialog.setConfirmClick(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The id is read before list.remove shifts later entries down one position.
                Physical.getInstance().delPhysicalReport(
                        list.get(position).getReportId());
                list.remove(position);
                mAdapter.notifyDataSetChanged();
                MobclickAgentEx.onEvent(mContext, "CarCheck_event", "删除");
            }
        });
        dialog.show();

    }
}
