/*
 * Shows the page named in the launching intent in a web view, under a title bar with a share
 * button the page can reveal. The url and title arrive in the extras keyed by ACTIVITY_URL and
 * ACTIVITY_TITLE. After loading, the page drives the screen through callbacks that retitle it,
 * show the share button, and load follow-up links in the same web view. Tapping share hands
 * control back to the page by calling its onTitleRightClick script.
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

public class SpecialDataActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "SpecialDataActivity";
    private TextView mTitleBar;
    private MyWebView myWebView;
    private TextView tv_share;
    /**
     * Intent extra keys callers use to pass the title and the page address.
     */
    public static final String ACTIVITY_TITLE = "title";
    public static final String ACTIVITY_URL = "url";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_specialdata);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra(ACTIVITY_TITLE);
            String url = intent.getStringExtra(ACTIVITY_URL);
            // An empty title leaves the layout's own title text in place.
            if (!TextUtils.isEmpty(title)) {
                mTitleBar.setText(title);
            }
            myWebView.loadUrl(url);
        }
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mTitleBar = (TextView) findViewById(R.id.tv_title);
        tv_share = (TextView) findViewById(R.id.tv_share);
        mTitleBar.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        myWebView = (MyWebView) findViewById(R.id.mv_web);
    }

    private void initListener() {
        myWebView.setOnActivityConfigChangeListener(new BaseWebView.OnActivityConfigChangeListener() {
            @Override
            public void onTitleRightTextChange(String newText) {
                // The new text is ignored; any such request only makes the share button visible,
                // and nothing here hides it again.
                tv_share.setVisibility(View.VISIBLE);
            }

            @Override
            public void onActivityTitleChange(String newTilte) {
                mTitleBar.setText(newTilte);
            }
        });
        myWebView.setWebViewListener(new BaseWebView.WebViewListener() {
            @Override
            public void startUrlForNewView(String url, String title) {
                // Unlike CarControlActivity, follow-up links replace the page inside this activity
                // rather than opening a new one.
                myWebView.loadUrl(url);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
            case R.id.tv_share:
                // Runs the page's own onTitleRightClick function, so what sharing does is decided
                // by the loaded page.
                myWebView.loadUrl("javascript:onTitleRightClick()");
                break;
        }
    }
}
