/*
 * Shows and hides a start-trip confirmation dialog in response to event bus events. Each request
 * is posted as a message to a main-looper handler, so the dialog is touched on the main thread.
 * attach replaces any existing single instance after clearing the old one, and the new instance
 * registers itself on the event bus. The static mBKeepCurPage flag is set while the dialog is
 * requested and reset on a dismiss request or when the user agrees. Choosing yes navigates from
 * the main page to the dashboard; choosing no stops the trip.
 */
package com.ellaza.android.obd.view.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.obd.Configs;
import com.ellaza.android.obd.view.common.events.DismissStartTripEvent;
import com.ellaza.android.obd.view.common.events.ShowPageEvent;
import com.ellaza.android.obd.view.common.events.ShowStartTripEvent;
import com.ellaza.obd.Manager;
import com.ellaza.obd.R;
import com.ellaza.obd.bluetooth.utils.SafeHandler;
import com.ellaza.obd.foundation.eventbus.EventBusManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理开始行程对话框的显示、关闭及其点击事件
 */
public class StartTripDialogManager {
    private static final String TAG = "StartTripDialogManager";
    
    private static final int MSG_SHOW_DIALOG_STARTTRIP = 1;
    private static final int MSG_DISMISS_DIALOG_STARTTRIP = 2;
    
    private Context context;
    private Dialog  mDialog;
    private Handler mHandler;
    private static StartTripDialogManager instance;
    /**
     * Public and static, so other classes can read it. It stays true from a show request until the
     * user accepts or a dismiss request arrives.
     */
    public static boolean mBKeepCurPage = false;
    
    private StartTripDialogManager(Context context){
        this.context = context;
        mHandler = new MyHandler(Looper.getMainLooper(), this);
        EventBusManager.register(this);
    }
    /**
     * Clearing the old instance first unregisters it from the event bus, so only the newest
     * instance reacts to events.
     */
    public static StartTripDialogManager attach(Context context){
        if(instance != null){
            instance.clear();
            instance = null;
        }
        instance = new StartTripDialogManager(context);
        return instance;
    }
    
    private Context getContext() {
        return context;
    }
    
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowStartTripEvent event) {
        showDialog_startTrip();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DismissStartTripEvent event) {
        dismissDialog_startTrip();
    }
    
    private void showDialog_startTrip() {
        mBKeepCurPage = true;
        if (mHandler != null) {
            mHandler.obtainMessage(MSG_SHOW_DIALOG_STARTTRIP).sendToTarget();
        }
    }

    private void dismissDialog_startTrip() {
        mBKeepCurPage = false;
        // Pending show and dismiss messages are dropped first, so a queued show cannot reopen the
        // dialog after this dismiss.
        clearMessages();
        if (mHandler != null) {
            mHandler.obtainMessage(MSG_DISMISS_DIALOG_STARTTRIP).sendToTarget();
        }
    }

    private void clearMessages() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SHOW_DIALOG_STARTTRIP);
            mHandler.removeMessages(MSG_DISMISS_DIALOG_STARTTRIP);
        }
    }
    
    private class MyHandler extends SafeHandler<StartTripDialogManager> {

        public MyHandler(Looper looper, StartTripDialogManager object) {
            super(looper, object);
        }
    
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_DIALOG_STARTTRIP) {
                showDialog();
            } else if (msg.what == MSG_DISMISS_DIALOG_STARTTRIP) {
                dismissDialog();
            }
            super.handleMessage(msg);
        }
    }

    private void showDialog() {
        if (mDialog == null) {
            mDialog =
                    new Dialog(getContext(), R.style.Dialog);
        }
        // The content view and click listeners are set again on every show, even when the dialog
        // object is reused.
        mDialog.setContentView(R.layout.layout_start_trip);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        TextView tv_yes = (TextView)mDialog.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mBKeepCurPage = false;
                mDialog.cancel();
                ShowPageEvent showPageEvent = new ShowPageEvent();
                showPageEvent.getBundle().putInt("from", Configs.VIEW_POSITION_MAIN);
                showPageEvent.getBundle().putInt("to", Configs.VIEW_POSITION_DASHBOARD);
                showPageEvent.getBundle().putInt("left_in_left_out", 4);
                EventBusManager.post(showPageEvent);
            }
        });
        TextView tv_no = (TextView)mDialog.findViewById(R.id.tv_no);
        tv_no.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Declining only dismisses the dialog and stops the trip with true; mBKeepCurPage
                // keeps its current value.
                mDialog.dismiss();
                Manager.getInstance().stopTrip(true);
            }
        });
        mDialog.show();
    }

    /**
     * Dropping the reference makes the next show build a fresh Dialog.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    /**
     * The dismiss request is posted while mHandler is still set. Nulling it afterwards stops later
     * show and dismiss calls from posting anything.
     */
    public void clear() {
        EventBusManager.unregister(this);
        dismissDialog_startTrip();
        context = null;
        mHandler = null;
    }
}
