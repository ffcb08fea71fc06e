/*
 * Page that shows how many engine-check report records still need syncing, how many were uploaded
 * and downloaded, and lets the user start or stop the sync. Attaching to the window shows a
 * loading dialog and asks SensorCheck for the counts. Count results come back through
 * sensorCheckSynReportCount and progress through sensorCheckSynReportStart, and both pass the
 * received message to updateUi. updateUi chooses between a completed screen, an empty screen and
 * the pending-count screen. The isSynching flag is set by progress callbacks and the button, and
 * read by the button and the Wi-Fi dialog; detaching clears it.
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
import com.ellaza.obd.R;
import com.ellaza.obd.SensorCheck;
import com.ellaza.obd.SensorCheckSynReportCountMsg;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

/**
 * 发动机体检 同步检测报告
 */

public class SynchhroEngineDetectionReportPage extends BasePage implements View.OnClickListener {
    private View rootView;
    private ImageView iv_oil_syn;
    private ImageView iv_synchroReport_complete;
    private TextView tv_synchro_number;
    private TextView tv_synchro_report_val;
    private TextView tv_synchroReport_uploadNumber;
    private TextView tv_synchroReport_downloadNumber;
    private LinearLayout ll_syncReport;
    private LinearLayout ll_synchroTrip_sst;
    /**
     * Ring progress indicator drawn inside iv_oil_syn; its percentage is only updated from
     * progress callback 417.
     */
    private CircleDrawable circleDrawable;
    /**
     * Latest message from any count or progress callback; each of ids 415, 416, 417 and 418
     * overwrites it.
     */
    private SensorCheckSynReportCountMsg sensorCheckSynReportCountMsg;
    // 上一次同步时间
    private TextView btn_start_synchro_report;
    private TextView tv_synchro;
    // 同步按钮
    private Button btn_start_synchroReport;
    /**
     * Holds only the non-Wi-Fi dialog, so showNotWifiDialog can tell whether one is already open;
     * the network error dialog is a local and is not kept.
     */
    private Dialog dialog;
    private static final String TAG = "SynchhroEngineDetect";
    private TextView tv_synchroTrip_str5;
    // 是否正在同步
    private boolean isSynching = false;

    public SynchhroEngineDetectionReportPage(Context context, View rootview,
                                             ActivityInterface aif) {
        super(context, rootview, aif);
        this.rootView = rootview;
        // Runs in the constructor because every callback writes to these views and would hit null
        // fields if they were not looked up first.
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        setTitleViewOnClickListener(R.id.iv_back, this);
        tv_synchro_number = (TextView) rootView.findViewById(R.id.tv_synchro_number);
        tv_synchro_report_val = (TextView) rootView.findViewById(R.id.tv_synchro_report_val);
        tv_synchroReport_uploadNumber = (TextView) rootView.findViewById(R.id.tv_synchroReport_uploadNumber);
        tv_synchroReport_downloadNumber= (TextView) rootView.findViewById(R.id.tv_synchroReport_downloadNumber);
        btn_start_synchro_report = (TextView) rootView.findViewById(R.id.btn_start_synchro_report);
        tv_synchro = (TextView) rootView.findViewById(R.id.tv_synchro);

        tv_synchroTrip_str5 = (TextView) rootView.findViewById(R.id.tv_synchroTrip_str5);
        btn_start_synchroReport = (Button) rootView.findViewById(R.id.btn_start_synchroReport);
        iv_oil_syn = (ImageView) rootView.findViewById(R.id.iv_oil_syn);
        iv_synchroReport_complete = (ImageView) rootView.findViewById(R.id.iv_synchroReport_complete);
        ll_syncReport = (LinearLayout) rootView.findViewById(R.id.ll_syncReport);
        ll_synchroTrip_sst = (LinearLayout) rootView.findViewById(R.id.ll_synchroTrip_sst);

        btn_start_synchroReport.setOnClickListener(this);
        circleDrawable = new CircleDrawable(getContext());
        circleDrawable.setCricleProgressColor(getContext().getResources().getColor(R.color.upkeep_progress));
        circleDrawable.setCircleWidth(18f);
        iv_oil_syn.setImageDrawable(circleDrawable);
    }

    @Override
    public int getMyViewPosition() {
        // Identifies this page to showPrevious and to the current-page check in showNotWifiDialog.
        return Configs.VIEW_POSITION_SYNCHHRO_ENGINE_REPORT;
    }

    /**
     * 返回
     */
    private void goBack() {
        // Returns to the previous page, sliding this one out to the right.
        showPrevious(getMyViewPosition(), null, MAnimation.push_right_in, MAnimation.push_right_out);
    }

    @Override
    public void onAttachedToWindow(int showMode, int layoutid) {
        super.onAttachedToWindow(showMode, layoutid);
        // 显示同步页时，查询同步条数信息
        getActivityInterface().showProgressDialog(R.string.text_loading, true);
        SensorCheck.getInstance().sensorCheckSynReportCount();

    }

    @Override
    public void onCreateSdkEventApiUsing() {
        super.onCreateSdkEventApiUsing();
    }

    @Override
    public void sensorCheckSynReportCount(int sensorCheckId, Object data) {
        super.sensorCheckSynReportCount(sensorCheckId, data);
        // Hidden for every id, including ones the switch ignores, so any reply ends the loading
        // state.
        getActivityInterface().hideProgressDialog();
        switch (sensorCheckId) {
            // 415 renders the counts without looking at status; updateUi then branches on status
            // itself.
            case 415:
                // 查询同步条数结果
                sensorCheckSynReportCountMsg = (SensorCheckSynReportCountMsg) data;
                updateUi(sensorCheckSynReportCountMsg);
                break;
            // 416 branches on status: 0 shows the counts, 1 opens the error dialog whose retry
            // re-queries counts, 2 shows a storage error toast, and any other status does nothing.
            case 416:
                // 查询同步条数结果，按状态处理
                sensorCheckSynReportCountMsg = (SensorCheckSynReportCountMsg) data;
                switch (sensorCheckSynReportCountMsg.status) {
                    case 0:
                        updateUi(sensorCheckSynReportCountMsg);
                        break;
                    case 1:
                        showNetworkErrorDialog(false);
                        break;
                    case 2:
                        Toast.makeText(getContext(), R.string.txt_tip_stroageError, Toast.LENGTH_LONG).show();
                        break;
                }
                break;

            default:
                break;
        }
    }




    @Override
    public void sensorCheckSynReportStart(final int sensorCheckId, Object data) {
        super.sensorCheckSynReportStart(sensorCheckId, data);
        // Also dismisses the loading dialog shown by a retry from the network error dialog.
        getActivityInterface().hideProgressDialog();
        switch (sensorCheckId) {
            case 417:
                // 同步过程中进度信息返回时使用此接口。 同步更新进度
                sensorCheckSynReportCountMsg = (SensorCheckSynReportCountMsg) data;
                switch (sensorCheckSynReportCountMsg.status) {
                    case 0:
                        // The Runnable reads the field again from this callback's data, so it
                        // draws this message even if a later callback replaced the field before it
                        // ran.
                        btn_start_synchro_report.post(new Runnable() {
                            @Override
                            public void run() {
                                sensorCheckSynReportCountMsg = (SensorCheckSynReportCountMsg) data;
                                // 表示正在同步
                                isSynching = true;
                                // Total is pending plus finished in both directions, e.g. download
                                // 3, downloadSuccess 5, upload 1, uploadSuccess 1 gives 10, and
                                // the ring shows (5+1)/10*100 = 60 percent.
                                final Long totle = sensorCheckSynReportCountMsg.download + sensorCheckSynReportCountMsg.downloadSuccess
                                        + sensorCheckSynReportCountMsg.upload + sensorCheckSynReportCountMsg.uploadSuccess;
                                btn_start_synchroReport.setText(getContext().getResources().getString(R.string.txt_str_stop));
                                tv_synchro_report_val.setText(getContext().getResources().getString(R.string.text_sync_report_count, totle));
                                tv_synchroReport_downloadNumber.setText(sensorCheckSynReportCountMsg.downloadSuccess + " 条");
                                tv_synchroReport_uploadNumber.setText(sensorCheckSynReportCountMsg.uploadSuccess + " 条");
                                // 更新进度条
                                circleDrawable.setProgress((int) (((sensorCheckSynReportCountMsg.downloadSuccess + sensorCheckSynReportCountMsg.uploadSuccess + 0.0) / totle) * 100));
                                // Once pending counts reach zero, updateUi switches the page to
                                // the completed screen.
                                updateUi(sensorCheckSynReportCountMsg);
                            }
                        });
                        // Also set right away on the calling thread, so a button press before the
                        // Runnable runs already sees the sync as running and stops it.
                        isSynching = true;
                        break;
                    case 1:
                        // 网络异常
                        isSynching = false;
                        // Passing true makes the dialog's retry restart the sync instead of
                        // re-querying counts.
                        showNetworkErrorDialog(true);
                        break;
                    default:
                        isSynching = false;
                        break;
                }
                break;
            case 419:
                // 419 only clears the flag; the screen and the button text are left as they are.
                isSynching = false;
                break;
            // 418 marks the sync as stopped and redraws from the counts it carries.
            case 418:
                // 更新同步信息
                sensorCheckSynReportCountMsg = (SensorCheckSynReportCountMsg) data;
                // 表示停止同步
                isSynching = false;

                updateUi(sensorCheckSynReportCountMsg);
                break;
            default:
                break;
        }
    }

    /**
     * 更新UI
     *
     * @param sensorCheckSynReportCountMsg
     */
    private void updateUi(SensorCheckSynReportCountMsg sensorCheckSynReportCountMsg) {
        // Three outcomes. If nothing is pending but something was synced (e.g. 0 pending, 4
        // uploaded), the completed screen is shown. If all four counters are 0, the empty screen
        // is shown. Otherwise records are pending and status decides what happens.
        if (0 == (sensorCheckSynReportCountMsg.download + sensorCheckSynReportCountMsg.upload)
                && (sensorCheckSynReportCountMsg.uploadSuccess +sensorCheckSynReportCountMsg.downloadSuccess +sensorCheckSynReportCountMsg.download+ sensorCheckSynReportCountMsg.upload) != 0) {
            // 待同步的条数为0 表示同步完成
            updateUiCompleteSync(sensorCheckSynReportCountMsg, false);
        } else if ((sensorCheckSynReportCountMsg.uploadSuccess +sensorCheckSynReportCountMsg.downloadSuccess +sensorCheckSynReportCountMsg.download+ sensorCheckSynReportCountMsg.upload)==0) {

            updateUiNodata();
        } else {
            switch (sensorCheckSynReportCountMsg.status) {
                case 0:
                    // Pending count, then the grand total of all four counters, then the
                    // per-direction success counts.
                    tv_synchro_number.setText(String.valueOf(sensorCheckSynReportCountMsg.download + sensorCheckSynReportCountMsg.upload) + " 条");
                    tv_synchro_report_val.setText(String.valueOf(sensorCheckSynReportCountMsg.download + sensorCheckSynReportCountMsg.downloadSuccess
                            + sensorCheckSynReportCountMsg.upload + sensorCheckSynReportCountMsg.uploadSuccess) + " 条");
                    tv_synchroReport_uploadNumber.setText(sensorCheckSynReportCountMsg.uploadSuccess + " 条");
                    tv_synchroReport_downloadNumber.setText(sensorCheckSynReportCountMsg.downloadSuccess+" 条");
                    // A lastSyncTime of 0 or less is treated as never synced.
                    btn_start_synchro_report.setText(sensorCheckSynReportCountMsg.lastSyncTime > 0 ? TimeFormatUtil.formatStrLong(sensorCheckSynReportCountMsg.lastSyncTime) : "尚未同步");
                    break;
                case 1:
                    // Passing false makes the retry re-query counts rather than start a sync.
                    showNetworkErrorDialog(false);
                    // 网络异常
                    break;
                default:
                    break;
            }
        }
    }

    private void updateUiNodata() {
        // Posted through the view so the visibility changes run on the UI thread; it hides the
        // sync button, ring and counts, and shows the empty-state icon and texts.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and navigates back; every other key is left to the base page.
        boolean handle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handle = true;
            goBack();
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // 返回
                goBack();
                break;
            case R.id.btn_start_synchroReport:
                // 开始/停止同步按钮
                if(UtilTools.isNetworkAvailable((Activity)getContext())){
                    if (isSynching) {
                        // 当前正在同步，停止同步
                        SensorCheck.getInstance().sensorCheckSynReportStop();
                        isSynching = false;
                        btn_start_synchroReport.setText(getContext().getResources().getString(R.string.txt_str_start_synchro_trip));
                        MobclickAgentEx.onEvent(getContext(), "CarCheck_event", "发动机-报告一键同步");
                    } else {
                        Utils.enumNetType net_type = Utils.getNetType(getContext());
                        // Starts at once on Wi-Fi or UnLinked; any other network type first asks
                        // the user through the non-Wi-Fi dialog.
                        if (net_type == Utils.enumNetType.Wifi || net_type == Utils.enumNetType.UnLinked) {
                            // 开始同步
                            SensorCheck.getInstance().sensorCheckSynReportStart();
                        } else {
                            showNotWifiDialog();
                        }
                    }
                }else{
                    // Shown when no network is available, whatever the sync state.
                    showAlert("请检查网络重试!");
                }


                break;

            default:
                break;
        }
    }

    /**
     * 显示网络错误对话框
     *
     * @param isSynching true 为正在同步时
     */
    private void showNetworkErrorDialog(final boolean isSynching) {
        // The isSynching parameter shadows the field, so the retry action follows the caller's
        // argument, not the state at click time. The true branch also shows a loading dialog that
        // the next start callback hides.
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
                    SensorCheck.getInstance().sensorCheckSynReportStart();
                    getActivityInterface().showProgressDialog(R.string.text_loading, true);
                } else {
                    SensorCheck.getInstance().sensorCheckSynReportCount();
                }
            }
        });
        dialog.show();
    }


    /**
     * 更新同步完成UI
     *
     * @param sensorCheckSynReportCountMsg
     * @param noData true 表示为数据为空
     */
    private void updateUiCompleteSync(final SensorCheckSynReportCountMsg sensorCheckSynReportCountMsg, boolean noData) {
        btn_start_synchro_report.post(new Runnable() {
            @Override
            public void run() {
                // Hides the pending count, ring and start button, and shows the completion icon.
                tv_synchro_number.setVisibility(View.INVISIBLE);
                iv_synchroReport_complete.setVisibility(View.VISIBLE);
                btn_start_synchroReport.setVisibility(View.GONE);

                iv_oil_syn.setVisibility(View.GONE);
                btn_start_synchro_report.setText(TimeFormatUtil.formatStrLong(sensorCheckSynReportCountMsg.lastSyncTime));
                // Total synced is the sum of all four counters, the same sum updateUi checks.
                tv_synchro_report_val.setText(getContext().getResources().getString(R.string.text_sync_report_count, sensorCheckSynReportCountMsg.download + sensorCheckSynReportCountMsg.upload + sensorCheckSynReportCountMsg.uploadSuccess+sensorCheckSynReportCountMsg.downloadSuccess));
                tv_synchroReport_downloadNumber.setText(sensorCheckSynReportCountMsg.downloadSuccess+" 条");
                tv_synchroReport_uploadNumber.setText(sensorCheckSynReportCountMsg.uploadSuccess+" 条");
                tv_synchro.setText(R.string.txt_str_synchro_trip6);
            }
        });
    }


    /**
     * 显示非WIFI状态对话框
     */
    private void showNotWifiDialog() {
        // A new dialog is built only when none exists, the last one is no longer showing, or
        // another page is current; this keeps a second copy from stacking over an open one on this
        // page.
        if (dialog == null || !dialog.isShowing() || getMyViewPosition() != getActivityInterface().getCurrentPageObj().getPosition()) {
            dialog = new Dialog(getContext());
            dialog.setTitle("");
            dialog.setMessage(R.string.text_tip_notWIFI);
            dialog.setCancelClick(null);
            dialog.setCancelText(R.string.cancel);
            dialog.setCancelClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reads the field at click time, so cancelling stops a sync only if one is
                    // running by then.
                    if (isSynching) {
                        SensorCheck.getInstance().sensorCheckSynReportStop();
                    }
                }
            });
            dialog.setConfirmText(R.string.txt_str_confirmation);
            dialog.setConfirmClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming starts a sync only if one has not already begun meanwhile.
                    if (!isSynching) {
                        SensorCheck.getInstance().sensorCheckSynReportStart();
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onDetachedFromWindow(int showMode) {
        super.onDetachedFromWindow(showMode);
        // Only the local flag is cleared; no stop request is sent to SensorCheck, so after
        // re-attaching the button starts a sync again.
        isSynching = false;
    }
}
