/*
 * Shows a bundled HTML page from the app's release asset folder in a web view, titled from the
 * intent. onCreate logs an analytics event, then finds the views, loads the page named by the url
 * extra, and registers callbacks that let the page retitle the screen and load follow-up links in
 * place. The back key and back button both close it through UtilTools.finishActivity.
 */
package com.ellaza.android.obd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.obd.util.UtilTools;
import com.ellaza.android.obd.widget.MyWebView;
import com.ellaza.feature_webview_lib.base.BaseWebView;
import com.ellaza.obd.R;
import com.ellaza.obd.foundation.umeng.MobclickAgentEx;

public class VehicleTendencyActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "VehicleTendencyActivity";
    private TextView mTitleBar;
    private MyWebView myWebView;
    public static final String ACTIVITY_TITLE = "title";
    public static final String ACTIVITY_URL = "url";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_vehicle_tendency);
        // Records one analytics event each time onCreate runs, so a recreated activity counts
        // again.
        MobclickAgentEx.onEvent(this, "CarCheck_event", "长期值详情");
        initView();
        initData();
        initListener();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mTitleBar = (TextView) findViewById(R.id.tv_title);
        mTitleBar.setOnClickListener(this);
        myWebView = (MyWebView) findViewById(R.id.mv_web);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra(ACTIVITY_TITLE);
            String url = intent.getStringExtra(ACTIVITY_URL);
            if (!TextUtils.isEmpty(title)) {
                mTitleBar.setText(title);
            }
            myWebView.loadUrl("file:///android_asset/release/"+url);
        }
    }

    private void initListener() {
        myWebView.setOnActivityConfigChangeListener(new BaseWebView.OnActivityConfigChangeListener() {
            @Override
            public void onTitleRightTextChange(String newText) {
            }

            @Override
            public void onActivityTitleChange(String newTilte) {
                mTitleBar.setText(newTilte);
            }
        });
        myWebView.setWebViewListener(new BaseWebView.WebViewListener() {
            @Override
            public void startUrlForNewView(String url, String title) {
                myWebView.loadUrl(url);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true) after finishing; other keys use the default handling.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                UtilTools.finishActivity(this);
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                UtilTools.finishActivity(this);
                break;
        }
    }
}
