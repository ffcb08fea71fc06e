/*
 * Shows how far oil-check reports are synced between the device and the server, and lets the user
 * start or stop that sync. Each attach asks OilCheck for report counts behind a loading dialog.
 * The count callback and the sync callback both hide that dialog and pass an
 * OilCheckSynReportCountMsg to updateUi, which picks the completed, no-data or pending layout from
 * four counters. The isSynching flag is set when sync progress arrives and cleared on stop, detach
 * and some results. It decides whether the sync button stops or starts, and what the retry and
 * non-Wi-Fi dialogs do.
 */
package com.ellaza.android.obd.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.TimeFormatUtil;
import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.widget.CircleDrawable;
import com.ellaza.android.obd.widget.Dialog;
import com.ellaza.feature_webview_lib.util.Utils;
import com.ellaza.obd.OilCheck;
import com.ellaza.obd.OilCheckSynReportCountMsg;
import com.ellaza.obd.R;

/** 油耗仪数据同步 */
public class SynchhroOilsDetectionReportPage extends BasePage implements View.OnClickListener {

    private static final String TAG = SynchhroOilsDetectionReportPage.class.getSimpleName();
    private View rootView;
    private TextView tv_synchro_number;// 同步记录数量
    private TextView tv_synchro_report_val;// 同步结果的文本信息
    private ImageView iv_oil_syn;
    private Button btn_start_synchroReport;
    private TextView tv_synchroReport_uploadNumber;// 上传记录数量
    private TextView tv_synchroReport_downloadNumber; // 下载记录数量
    private TextView btn_start_synchro_report; // 最后同步时间
    private TextView tv_synchro;
    private ImageView iv_synchroReport_complete; // 同步结果的图标
    private TextView tv_synchroTrip_str5;
    private LinearLayout ll_synchroTrip_sst;
    private LinearLayout ll_syncReport; // 同步报告ll
    /**
     * Set only inside the posted runnable for sync status 0, so a tap that starts a sync does not
     * flip it; the first progress callback does.
     */
    private boolean isSynching = false;
    /**
     * Holds the latest message from either OilCheck callback; the sync runnable reads its counters
     * after it is posted.
     */
    private OilCheckSynReportCountMsg oilCheckSynReportCountMsg;
    /**
     * Ring drawn in iv_oil_syn; its progress is the percentage of records already synced, set in
     * the sync callback.
     */
    private CircleDrawable circleDrawable;

    /**
     * All view lookups happen here, once, so every field is filled before any OilCheck callback
     * can arrive.
     */
    public SynchhroOilsDetectionReportPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        this.rootView = view;
        initView();
    }

    /**
     * Both the sync button and the title back icon route to onClick; the ring drawable is created
     * once and reused for every progress update.
     */
    private void initView() {
        setTitleViewOnClickListener(R.id.iv_back, this);
        // 以下为同步报告和同步行程统计相关内容

        tv_synchro_number = (TextView) rootView.findViewById(R.id.tv_synchro_number);
        tv_synchro_report_val = (TextView) rootView
                .findViewById(R.id.tv_synchro_report_val);
        tv_synchroReport_uploadNumber = (TextView) rootView
                .findViewById(R.id.tv_synchroReport_uploadNumber);
        tv_synchroReport_downloadNumber = (TextView) rootView
                .findViewById(R.id.tv_synchroReport_downloadNumber);
        btn_start_synchro_report = (TextView) rootView.findViewById(R.id.btn_start_synchro_report);
        tv_synchro = (TextView) rootView.findViewById(R.id.tv_synchro);
        tv_synchroTrip_str5 = (TextView) rootView.findViewById(R.id.tv_synchroTrip_str5);
        btn_start_synchroReport = (Button) rootView.findViewById(R.id.btn_start_synchroReport);
        iv_oil_syn = (ImageView) rootView.findViewById(R.id.iv_oil_syn);
        iv_synchroReport_complete = (ImageView) rootView
                .findViewById(R.id.iv_synchroReport_complete);
        ll_syncReport = (LinearLayout) rootView.findViewById(R.id.ll_syncReport);
        ll_synchroTrip_sst = (LinearLayout) rootView.findViewById(R.id.ll_synchroTrip_sst);
        btn_start_synchroReport.setOnClickListener(this);
        circleDrawable = new CircleDrawable(getContext());
        circleDrawable.setCricleProgressColor(getContext().getResources().getColor(
                R.color.upkeep_progress));
        circleDrawable.setCircleWidth(18.0F);
        iv_oil_syn.setImageDrawable(circleDrawable);

    }

    @Override
    public int getMyViewPosition() {

        return Configs.VIEW_POSITION_SYNCHHRO_OILS_REPORT;
    }

    /**
     * Shared by the back key and the back icon; slides this page out to the right.
     */
    private void goBack() {
        showPrevious(getMyViewPosition(), null, MAnimation.push_right_in,
                MAnimation.push_right_out);
    }

    /**
     * Counts are requested again on every attach, so returning to the page refreshes them; the
     * loading dialog stays until oilCheckSynReportCount hides it.
     */
    @Override
    public void onAttachedToWindow(int flag, int oldPosition) {

        super.onAttachedToWindow(flag, oldPosition);
        OilCheck.getInstance().oilCheckSynReportCount();
        getActivityInterface().showProgressDialog(R.string.text_loading, true);
    }

    /**
     * The dialog is hidden for any result code, and codes other than 240 and 241 leave the UI as
     * it was. 240 shows the counts directly; under 241, status 1 offers a retry that asks for
     * counts again.
     */
    @Override
    public void oilCheckSynReportCount(int resultId, Object data) {

        super.oilCheckSynReportCount(resultId, data);
        getActivityInterface().hideProgressDialog();
        switch (resultId) {
            case 240:
                oilCheckSynReportCountMsg = (OilCheckSynReportCountMsg) data;
                updateUi(oilCheckSynReportCountMsg);
                break;
            case 241:
                oilCheckSynReportCountMsg = (OilCheckSynReportCountMsg) data;
                switch (oilCheckSynReportCountMsg.status) {
                    case 0:
                        updateUi(oilCheckSynReportCountMsg);
                        break;
                    case 1:
                        // 网络错误
                        showNetworkErrorDialog(false);
                        break;

                    case 2:
                        // 存储错误
                        Toast.makeText(getContext(), R.string.txt_tip_stroageError,
                                Toast.LENGTH_LONG)
                                .show();
                        break;
                    default:
                        break;
                }
                break;

        }
    }

    /**
     * Sync progress arrives under result 242. Status 0 marks the page as syncing, relabels the
     * button Stop and updates the counters and ring; status 1 opens the retry dialog in
     * restart-sync mode.
     */
    @Override
    public void oilCheckSynReportStart(int resultId, final Object data) {

        super.oilCheckSynReportStart(resultId, data);
        getActivityInterface().hideProgressDialog();
        switch (resultId) {
            case 242:
                // This is the status of the report received in this callback; the new data is
                // only stored inside the posted runnable or in case 244.
                switch (((OilCheckSynReportCountMsg) data).status) {
                    case 0:
                        // Posting to the view's queue runs these updates on the UI thread,
                        // whichever thread delivered the callback.
                        btn_start_synchro_report.post(new Runnable() {

                            @Override
                            public void run() {
                                oilCheckSynReportCountMsg = (OilCheckSynReportCountMsg) data;
                                isSynching = true;
                                // 获取已同步和未同步的所有数量
                                Long totle = oilCheckSynReportCountMsg.download
                                        + oilCheckSynReportCountMsg.downloadSuccess
                                        + oilCheckSynReportCountMsg.upload
                                        + oilCheckSynReportCountMsg.uploadSuccess;
                                btn_start_synchroReport.setText(getContext().getResources()
                                        .getString(R.string.txt_str_stop));
                                tv_synchro_report_val.setText(getContext().getResources()
                                        .getString(R.string.text_sync_report_count, totle));
                                tv_synchroReport_downloadNumber.setText(oilCheckSynReportCountMsg.downloadSuccess
                                        + " 条");
                                tv_synchroReport_uploadNumber.setText(oilCheckSynReportCountMsg.uploadSuccess
                                        + " 条");
                                // 进度为当前已经同步的record数除以总数
                                circleDrawable.setProgress((int) ((oilCheckSynReportCountMsg.downloadSuccess
                                        + oilCheckSynReportCountMsg.uploadSuccess + 0.0)
                                        / totle.longValue() * 100));
                                // Once no records are left pending, this call switches the page to
                                // the completed layout.
                                updateUi(oilCheckSynReportCountMsg);
                            }
                        });
                        break;
                    case 1:
                        showNetworkErrorDialog(true);
                        break;
                    case 243:
                        isSynching = false;
                        break;
                    case 244:
                        oilCheckSynReportCountMsg = (OilCheckSynReportCountMsg) data;
                        isSynching = false;
                        updateUi(oilCheckSynReportCountMsg);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /** 更新 UI */
    private void updateUi(final OilCheckSynReportCountMsg oilCheckSynReportCountMsg) {

        if (0 == oilCheckSynReportCountMsg.download + oilCheckSynReportCountMsg.upload
                && (oilCheckSynReportCountMsg.uploadSuccess + oilCheckSynReportCountMsg.downloadSuccess
                        + oilCheckSynReportCountMsg.download + oilCheckSynReportCountMsg.upload) != 0) {
            // 没有待同步记录时，显示同步完成
            updateUiCompleteSync(oilCheckSynReportCountMsg, false);

        } else if ((oilCheckSynReportCountMsg.uploadSuccess + oilCheckSynReportCountMsg.downloadSuccess
                + oilCheckSynReportCountMsg.download + oilCheckSynReportCountMsg.upload) == 0) {
            // 没有任何记录时，显示无数据界面
            updateUiNodata();
        } else {

            // 否则显示待同步和已同步记录数量
            switch (oilCheckSynReportCountMsg.status) {
                // Unlike the two layout switches above, these text updates are not posted, so they
                // run on the caller's thread.
                case 0:
                    // 未同步记录的数量
                    tv_synchro_number.setText(String.valueOf(oilCheckSynReportCountMsg.download +
                            oilCheckSynReportCountMsg.upload) + " 条");
                    // 同步结果的数量
                    tv_synchro_report_val.setText(String.valueOf(oilCheckSynReportCountMsg.download +
                            oilCheckSynReportCountMsg.downloadSuccess
                            + oilCheckSynReportCountMsg.upload
                            + oilCheckSynReportCountMsg.uploadSuccess) + " 条");
                    // 上传的记录数
                    tv_synchroReport_uploadNumber.setText(oilCheckSynReportCountMsg.uploadSuccess
                            + " 条");
                    // 下载的记录数
                    tv_synchroReport_downloadNumber
                            .setText(oilCheckSynReportCountMsg.downloadSuccess + " 条");
                    // A lastSyncTime of 0 or less counts as never synced and shows 尚未同步 instead of
                    // a formatted time.
                    btn_start_synchro_report.setText((oilCheckSynReportCountMsg.lastSyncTime > 0 ?
                            TimeFormatUtil.formatStrLong(oilCheckSynReportCountMsg.lastSyncTime)
                            : "尚未同步"));
                    break;
                case 1:
                    // 网络错误
                    showNetworkErrorDialog(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empty state: hides the sync button, counters, ring and statistics block, and shows the "not
     * synced" icon and the two empty-state texts.
     */
    private void updateUiNodata() {

        btn_start_synchro_report.post(new Runnable() {

            @Override
            public void run() {

                iv_synchroReport_complete.setBackgroundResource(R.drawable.ic_synchro_trip_not);
                iv_synchroReport_complete.setVisibility(View.VISIBLE);
                btn_start_synchroReport.setVisibility(View.GONE);
                tv_synchro_number.setVisibility(View.GONE);
                tv_synchro.setVisibility(View.GONE);
                iv_oil_syn.setVisibility(View.GONE);
                ll_synchroTrip_sst.setVisibility(View.GONE);
                rootView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tv_synchroTrip_str).setVisibility(View.GONE);
                tv_synchroTrip_str5.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tv_synchroTrip_str6).setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * The back key is consumed by returning true and navigates back; any other key goes to
     * BasePage.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isKeyDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    /**
     * The sync button needs a network first, otherwise an alert is shown. While syncing, a tap
     * stops the sync. Otherwise it starts right away only on Wi-Fi or UnLinked, and for any other
     * type asks first through showNotWifiDialog.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        // 同步按钮
            case R.id.btn_start_synchroReport:
                if (UtilTools.isNetworkAvailable((Activity) getContext())) {
                    if (isSynching) {
                        // 正在同步时停止同步
                        OilCheck.getInstance().oilCheckSynReportStop();
                        // The flag is cleared at once, without waiting for a callback, so the next
                        // tap starts a sync again.
                        isSynching = false;
                        btn_start_synchroReport.setText(getContext().getResources()
                                .getString(R.string.txt_str_start_synchro_trip));
                    } else {
                        Utils.enumNetType netType = Utils.getNetType(getContext());
                        // The early return skips the break; for this network type the sync only
                        // starts if the user confirms the dialog.
                        if (netType != Utils.enumNetType.Wifi
                                && netType != Utils.enumNetType.UnLinked) {
                            showNotWifiDialog();
                            return;
                        } else {
                            OilCheck.getInstance().oilCheckSynReportStart();
                        }

                    }
                } else {
                    showAlert("请检查网络重试!");
                }

                break;
            case R.id.iv_back:
                goBack();
                break;
            default:
                break;
        }

    }

    /**
     * 显示网络错误的DIALOG
     * 
     * @param isSynching 重试时是否重新开始同步
     */
    private void showNetworkErrorDialog(final boolean isSynching) {

        Dialog dialog = new Dialog(getContext());
        dialog.setTitle("");
        dialog.setMessage(R.string.txt_str_synchro_trip_network_error);
        dialog.setCancelClick(null);
        dialog.setCancelText(R.string.cancel);
        dialog.setConfirmText(R.string.retry);
        dialog.setConfirmClick(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (isSynching) {
                    OilCheck.getInstance().oilCheckSynReportStart();
                    getActivityInterface().showProgressDialog(R.string.text_loading,
                            true);
                } else {
                    OilCheck.getInstance().oilCheckSynReportCount();
                }

            }

        });
        dialog.show();
    }

    /**
     * Only the non-Wi-Fi dialog is kept in a field, so showNotWifiDialog can check whether it is
     * still open before building another.
     */
    private Dialog dialog;

    /**
     * Completed layout: hides the pending counter, sync button and ring, and shows the result
     * icon, last sync time, total and per-direction synced counts. isComplete is not read.
     */
    private void updateUiCompleteSync(
            final OilCheckSynReportCountMsg oilCheckSynReportCountMsg, boolean isComplete) {

        btn_start_synchroReport.post(new Runnable() {

            @Override
            public void run() {
                tv_synchro_number.setVisibility(View.INVISIBLE);
                iv_synchroReport_complete.setVisibility(View.VISIBLE);
                btn_start_synchroReport.setVisibility(View.GONE);
                iv_oil_syn.setVisibility(View.GONE);
                btn_start_synchro_report.setText(TimeFormatUtil
                        .formatStrLong(oilCheckSynReportCountMsg.lastSyncTime));
                // 同步结果总数
                tv_synchro_report_val.setText(getContext().getResources()
                        .getString(R.string.text_sync_report_count,
                                oilCheckSynReportCountMsg.download + oilCheckSynReportCountMsg.upload
                                        + oilCheckSynReportCountMsg.uploadSuccess
                                        + oilCheckSynReportCountMsg.downloadSuccess));
                // 下载的记录数
                tv_synchroReport_downloadNumber
                        .setText(oilCheckSynReportCountMsg.downloadSuccess + " 条");

                // 上传的记录数
                tv_synchroReport_uploadNumber.setText(oilCheckSynReportCountMsg.uploadSuccess
                        + " 条");

                tv_synchro.setText(R.string.txt_str_synchro_trip6);

            }
        });
    }

    /**
     * 显示不是WIFI的DIALOG
     */
    private void showNotWifiDialog() {

        if (dialog == null || !dialog.isShowing()
                || this.getMyViewPosition() != getActivityInterface().getCurrentPageObj().getPosition()) {
            // 数据同步，请连接WIFI
            dialog = new Dialog(getContext());
            dialog.setTitle("");
            dialog.setMessage(R.string.text_tip_notWIFI);
            dialog.setCancelClick(null);
            dialog.setCancelText(R.string.cancel);
            dialog.setCancelClick(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (isSynching) {
                        OilCheck.getInstance().oilCheckSynReportStop();
                    }
                }

            });
            dialog.setConfirmText(R.string.txt_str_confirmation);
            dialog.setConfirmClick(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (!isSynching) {
                        OilCheck.getInstance().oilCheckSynReportStart();
                    }
                }

            });
            dialog.show();
        }
    }

    /**
     * Resetting the flag means the first tap after returning to this page starts a sync rather
     * than stopping one.
     */
    @Override
    public void onDetachedFromWindow(int flag) {

        super.onDetachedFromWindow(flag);
        // 重置同步标识
        isSynching = false;
    }

}
