package com.ellaza.android.obd.view.common;

import com.ellaza.obd.foundation.mvp.IMvpView;

/**
 * Callbacks a main-page presenter uses to switch the screen between the no-record, disconnected
 * and connecting states, and to show device-not-found or retry-exhausted alerts.
 */
public interface IMainView extends IMvpView {

    /**
     * 更新视图状态  ,用来提示用户 是否连接上
     */
    void showViewState_noRecord();

    /**
     * 显示视图状态  未连接 
     */
    void showViewState_noConntect();

    /**
     * 更将视图状态  为连接中...
     */
    void showViewState_Connecting();

    /**
     * 显示诊断仪无法连接的提示框
     */
    void showNotFoundDialog();

    public void alertMaxRetryStillFailure();
}
