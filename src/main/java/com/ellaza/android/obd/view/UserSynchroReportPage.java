/*
 * Shows the state of physical-report synchronisation and lets the user start or stop it, with a
 * caution when the network is not Wi-Fi. The constructor binds the views, shows a loading dialog
 * and registers a network-change listener. Attaching to the window asks the Physical singleton for
 * the sync counts. Results come back through deepCheckSync, whose event code decides whether to
 * build the first view (initUI), show progress, show completion or open an error dialog. The
 * isSynching flag is shared by the button handler, the network listener and the dialogs, and only
 * a progress event reporting an OK status sets it to true.
 */
package com.ellaza.android.obd.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.obd.BasePage;
import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.util.NetChangeClientReceiver;
import com.ellaza.android.obd.util.listener.Listener;
import com.ellaza.android.obd.widget.Dialog;
import com.ellaza.android.obd.widget.WaterViewGroup;
import com.ellaza.feature_webview_lib.util.Utils;
import com.ellaza.obd.Physical;
import com.ellaza.obd.PhysicalSyncData;
import com.ellaza.obd.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserSynchroReportPage extends BasePage implements View.OnClickListener {
    private final TextView tv_downloadNumber;
    private final TextView tv_uploadNumber;
    private final TextView tv_syncNumber;
    private final Button btn_start_synchro_report;
    private final View rootView;
    private final WaterViewGroup vg_syncReport;
    /**
     * Fill colours for the gauge's rectangle limits; getContext() is usable here because field
     * initialisers run after the BasePage constructor has returned.
     */
    int[] color2 = new int[] { getContext().getResources().getColor(R.color.dark_green),
            getContext().getResources().getColor(R.color.dark_green) };
    private final TextView tv_lastTime;
    private final TextView tv_totalSync;
    private final LinearLayout ll_lastSynchTime;
    private int lastDownNum;
    private int lastUpload;
    private final ImageView iv_otherStatus;
    private boolean isSynching = false;
    private Dialog dialog;
    /**
     * Runs on each network change, and only while a sync is running: a connection that is neither
     * Wi-Fi nor unlinked brings up the Wi-Fi warning, so the user can cancel before mobile data is
     * used.
     */
    private Listener.SuccessListener netWorkListener = new Listener.SuccessListener() {

        @Override
        public void onEvent() {
            Utils.enumNetType netType = Utils.getNetType(getContext());
            if (isSynching && netType != Utils.enumNetType.Wifi && netType != Utils.enumNetType.UnLinked) {
                showNotWifiDialog();
            }
        }
    };

    public UserSynchroReportPage(Context context, View rootview, ActivityInterface activityInterface) {
        super(context, rootview, activityInterface);
        this.rootView = rootview;
        // The loading dialog stays up until the first deepCheckSync call hides it, and every event
        // code hides it the same way.
        getActivityInterface().showProgressDialog(R.string.text_loading, true);
        tv_syncNumber = (TextView) rootview.findViewById(R.id.tv_synchroTrip_number);

        tv_uploadNumber = (TextView) rootview.findViewById(R.id.tv_synchroReport_uploadNumber);
        tv_downloadNumber = (TextView) rootview.findViewById(R.id.tv_synchroReport_downloadNumber);
        tv_totalSync = (TextView) rootview.findViewById(R.id.tv_synchro_report_val);
        btn_start_synchro_report = (Button) rootview.findViewById(R.id.btn_start_synchro_report);
        vg_syncReport = (WaterViewGroup) rootView.findViewById(R.id.vg_waterView_upkeep);
        vg_syncReport.setArcColor(new int[] { 0xFF35BDB2, 0xFF35BDB2 });
        vg_syncReport.setRectLimit(new int[] { 100, 79 }, color2);
        iv_otherStatus = (ImageView) rootView.findViewById(R.id.iv_synchroReport_complete);
        ll_lastSynchTime = (LinearLayout) rootView.findViewById(R.id.ll_syncReport);

        tv_lastTime = (TextView) rootView.findViewById(R.id.tv_synchroTrip_time_val);

        getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
        btn_start_synchro_report.setOnClickListener(this);
        // The listener is registered once per page instance, so network changes reach this page
        // from construction onward.
        NetChangeClientReceiver.addListeners(netWorkListener);
    }

    @Override
    public void onAnimationEnd(Animation animation, int fromFlag) {
        super.onAnimationEnd(animation, fromFlag);
    }

    @Override
    public void onAttachedToWindow(int flag, int position) {
        super.onAttachedToWindow(flag, position);
        // Each attach asks for fresh counts; the answer arrives later as event 107 in
        // deepCheckSync, which calls initUI.
        Physical.getInstance().getSyncReportCount();
    }

    @Override
    public int getMyViewPosition() {
        return Configs.VIEW_POSITION_CHECK_SYNCHHRO_REPORT;
    }

    /**
     * Returns to the previous page with a right-push animation; the back icon and the hardware
     * back key both end here.
     */
    private void goBack() {
        showPrevious(getMyViewPosition(), null, MAnimation.push_right_in, MAnimation.push_right_out);
        netWorkListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The button acts as a toggle: while syncing it stops and restores the start label,
        // otherwise it starts a new sync.
        case R.id.btn_start_synchro_report:
            if (isSynching) {
                Physical.getInstance().stopSyncReport();
                isSynching = false;
                btn_start_synchro_report.setText(getContext().getResources()
                        .getString(R.string.txt_str_start_synchro_trip));
                break;
            }
            Utils.enumNetType netType = Utils.getNetType(getContext());
            // Wi-Fi and unlinked both start at once; an unlinked start is not blocked here, and
            // only other connection types, such as mobile data, need confirmation first.
            if (netType != Utils.enumNetType.Wifi && netType != Utils.enumNetType.UnLinked) {
                showNotWifiDialog();
            } else {
                Physical.getInstance().startSyncReport();
            }
            break;
        case R.id.iv_back:
            goBack();
            break;
        }
    }

    private void showNotWifiDialog() {
        // A new dialog is built when there is none, when the old one has been dismissed, or when
        // another page is in front; a dialog already showing over this page is not stacked again
        // by repeated network events.
        if (dialog == null || !dialog.isShowing()
                || getMyViewPosition() != getActivityInterface().getCurrentPageObj().getPosition()) {
            dialog = new Dialog(getContext());
            dialog.setTitle("");
            dialog.setMessage(R.string.text_tip_notWIFI);
            dialog.setCancelClick(null);
            dialog.setCancelText(R.string.cancel);
            dialog.setCancelClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel stops only a sync that is running; when the dialog came from the
                    // start button nothing has started, so cancel does nothing.
                    if (isSynching) {
                        Physical.getInstance().stopSyncReport();
                        isSynching = false;
                        btn_start_synchro_report.setText(getContext().getResources()
                                .getString(R.string.txt_str_start_synchro_trip));
                    }
                }
            });
            dialog.setConfirmText(R.string.txt_str_confirmation);
            dialog.setConfirmClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirm starts a sync only if none is running, so confirming a warning shown
                    // in the middle of a sync leaves that sync going rather than restarting it.
                    if (!isSynching) {
                        Physical.getInstance().startSyncReport();
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and leads to goBack; every other key goes to BasePage and its
        // result is returned unchanged.
        boolean res = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            res = true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return res;
    }

    private String formatTime(long timestamp) {
        // A new formatter is made on every call, so no formatter instance is shared between
        // callers; it formats in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sd = sdf.format(new Date(timestamp));
        return sd;
    }

    @Override
    public void deepCheckSync(int event, Object data) {
        super.deepCheckSync(event, data);
        getActivityInterface().hideProgressDialog();
        // The cast runs before the switch, so every event delivered here must carry
        // PhysicalSyncData, even 111, which does not read it.
        final PhysicalSyncData physicalData = (PhysicalSyncData) data;
        switch (event) {
        case 107:
            initUI(physicalData);
            break;
        case 108:
            updateUiCompleteSync(physicalData, true);
            // Event 108 is completion: the summary view is drawn and the button goes back to its
            // start label.
            isSynching = false;
            btn_start_synchro_report.setText(getContext().getResources()
                    .getString(R.string.txt_str_start_synchro_trip));
            break;
        case 109:
            // On event 109 a retry dialog is shown only for the network-error status, but the sync
            // is marked stopped whatever the status.
            if (physicalData.getStatus() == PhysicalSyncData.Status.OBDPHYSICALREPORT_SYNC_NET_ERROR.ordinal()) {
                showNetworkErrorDialog(true);
            }
            isSynching = false;
            break;
        case 110:
            // The progress update is posted to the button's queue so that the view changes run on
            // the thread that owns the views.
            btn_start_synchro_report.post(new Runnable() {

                @Override
                public void run() {
                    if (physicalData.getStatus() == PhysicalSyncData.Status.OBDPHYSICALREPORT_SYNC_OK.ordinal()) {
                        isSynching = true;
                        btn_start_synchro_report.setText(getContext().getResources().getString(
                                R.string.txt_str_stop));

                        // The total adds pending and completed counts in both directions, e.g. 4
                        // pending downloads, 6 downloaded, 0 pending uploads and 2 uploaded give
                        // 12.
                        tv_totalSync.setText(getContext().getResources().getString(
                                R.string.text_sync_report_count,
                                physicalData.getDownload() + physicalData.getDownloadSuccess()
                                        + physicalData.getUpload() + physicalData.getUploadSuccess()));
                        tv_downloadNumber.setText("" + physicalData.getDownloadSuccess());
                        tv_uploadNumber.setText("" + physicalData.getUploadSuccess());
                        // The gauge value uses integer division of finished items by the pending
                        // total seen in initUI, e.g. 5 done of 10 pending gives 0 and 10 of 10
                        // gives 1. The zero check prevents division by zero when initUI never
                        // recorded pending items.
                        if ((lastDownNum + lastUpload) != 0)
                            vg_syncReport.startAnimation(Integer.valueOf(physicalData.getDownloadSuccess()
                                    + physicalData.getUploadSuccess()).intValue() / (lastDownNum + lastUpload));
                    } else if (physicalData.getStatus() == PhysicalSyncData.Status.OBDPHYSICALREPORT_SYNC_NET_ERROR
                            .ordinal()) {
                        showNetworkErrorDialog(true);
                    } else if (physicalData.getStatus() == PhysicalSyncData.Status.OBDPHYSICALREPORT_SYNC_STORAGE_ERROR
                            .ordinal()) {
                        Toast.makeText(getContext(), R.string.txt_tip_stroageError, Toast.LENGTH_LONG).show();
                    }

                }
            });
            break;
        case 111:
            // Event 111 offers a retry that fetches the counts again instead of restarting a sync.
            showNetworkErrorDialog(false);
            break;
        }
    }

    /**
     * Chooses the first layout from the counts: nothing at all gives the empty view; no pending
     * items with some uploads done gives the completion view with uploadComplete true; no pending
     * items with only downloads done, e.g. 0 uploaded and 5 downloaded, gives it with false;
     * anything pending shows the live counts.
     */
    private void initUI(final PhysicalSyncData physicalData) {
        if ((physicalData.getUploadSuccess() + physicalData.getDownloadSuccess() + physicalData.getDownload() + physicalData
                .getUpload()) == 0) {
            updateUiNodata();
        } else if (physicalData.getUploadSuccess() != 0
                && (physicalData.getDownload() + physicalData.getUpload()) == 0) {
            updateUiCompleteSync(physicalData, true);
        } else if (physicalData.getUploadSuccess() + physicalData.getDownloadSuccess() != 0
                && (physicalData.getDownload() + physicalData.getUpload()) == 0) {
            updateUiCompleteSync(physicalData, false);
        } else {
            // These pending totals become the divisor for the gauge during progress events, and
            // they are stored only in this branch.
            lastDownNum = physicalData.getDownload();
            lastUpload = physicalData.getUpload();
            tv_syncNumber.post(new Runnable() {

                @Override
                public void run() {
                    tv_syncNumber.setText(getContext().getResources().getString(R.string.text_sync_report_count,
                            physicalData.getDownload() + physicalData.getUpload()));
                    tv_totalSync.setText(getContext().getResources().getString(R.string.text_sync_report_count,
                            physicalData.getDownload() + physicalData.getUpload() + physicalData.getUploadSuccess()
                                    + physicalData.getDownloadSuccess()));
                    tv_downloadNumber.setText("" + physicalData.getDownloadSuccess());
                    tv_uploadNumber.setText("" + physicalData.getUploadSuccess());
                    // A timestamp of -1 hides the last-sync row, and any other value is shown as a
                    // formatted date.
                    if (physicalData.getLastTimestamp() == -1) {
                        ll_lastSynchTime.setVisibility(View.GONE);
                    } else {
                        ll_lastSynchTime.setVisibility(View.VISIBLE);
                        tv_lastTime.setText(formatTime(physicalData.getLastTimestamp()));
                    }
                }
            });
        }

    }

    private void updateUiNodata() {
        // Replaces the sync controls with the not-synced icon and the no-data texts, and the start
        // button is hidden so no sync can begin from this view.
        btn_start_synchro_report.post(new Runnable() {

            @Override
            public void run() {
                btn_start_synchro_report.setVisibility(View.GONE);
                iv_otherStatus.setBackgroundResource(R.drawable.ic_synchro_trip_not);
                iv_otherStatus.setVisibility(View.VISIBLE);
                btn_start_synchro_report.setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_synchroTrip_sst).setVisibility(View.GONE);
                rootView.findViewById(R.id.tv_synchroTrip_str5).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tv_synchroTrip_str6).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the live counters, gauge and start button, then shows the final totals; uploadComplete
     * decides which explanation text and last-time row are visible.
     */
    private void updateUiCompleteSync(final PhysicalSyncData physicalData, final boolean uploadComplete) {
        iv_otherStatus.post(new Runnable() {

            @Override
            public void run() {
                tv_syncNumber.setVisibility(View.INVISIBLE);
                iv_otherStatus.setVisibility(View.VISIBLE);
                vg_syncReport.setVisibility(View.GONE);
                btn_start_synchro_report.setVisibility(View.GONE);
                if (uploadComplete) {
                    rootView.findViewById(R.id.tv_synchroTrip_str).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.tv_synchroTrip_str).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_synchroTrip_str).setVisibility(View.GONE);
                    ll_lastSynchTime.setVisibility(View.VISIBLE);
                }
                // Unlike initUI, this step does not check for -1 and formats whatever timestamp it
                // is given.
                tv_lastTime.setText(formatTime(physicalData.getLastTimestamp()));
                tv_totalSync.setText(getContext().getResources().getString(
                        R.string.text_sync_report_count,
                        physicalData.getDownload() + physicalData.getUpload() + physicalData.getUploadSuccess()
                                + physicalData.getDownloadSuccess()));
                tv_downloadNumber.setText("" + physicalData.getDownloadSuccess());
                tv_uploadNumber.setText("" + physicalData.getUploadSuccess());
                TextView tv_synchroTrip = (TextView) rootView.findViewById(R.id.tv_synchroTrip);
                tv_synchroTrip.setText(R.string.txt_str_synchro_trip6);
            }
        });
    }

    /**
     * The parameter hides the field of the same name and fixes what retry does when the dialog is
     * built: restart the sync when true, or only query the counts again when false. A new dialog
     * is created on each call, apart from the Wi-Fi warning dialog.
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
                    Physical.getInstance().startSyncReport();
                } else {
                    Physical.getInstance().getSyncReportCount();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onDetachedFromWindow(int flag) {
        super.onDetachedFromWindow(flag);
        // Clearing the flag means a network change after the page has gone will not show the Wi-Fi
        // warning.
        netWorkListener = null;
        isSynching = false;
    }
}
