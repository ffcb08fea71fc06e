/*
 * Hosts a web view whose page comes from the launching intent or, failing that, from a local HTML
 * file or a bundled asset page, with an optional query string. onCreate finds the views first,
 * then picks and loads the page, then registers web view callbacks; initDate relies on the views
 * initView found. When the page asks to open a link in a new view, another instance of this same
 * activity is started with that link as its url extra. The back key and back button both close it
 * through UtilTools.finishActivity.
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

public class CarControlActivity extends Activity implements View.OnClickListener {

    private TextView mTitleBar;
    private static final String TAG = "CarControlActivity";
    private MyWebView mWebView;
    Intent mIntent;

    public static  String DEFAULT_OTA_HTML_NAME = "OTAHTML.zip";
    public static  String DEFAULT_OTA_HTML_PATH = "";
    private String urlParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_car_control);
        initView();
        initDate();
        initListener();
    }

    private void initDate() {
        // This local variable hides the mIntent field, which stays unset.
        Intent mIntent = getIntent();
        String url=null;
        if (null != mIntent) {
            url = mIntent.getStringExtra("url");
            urlParam = mIntent.getStringExtra("urlParam");
            String title = mIntent.getStringExtra("titles");
            if (!TextUtils.isEmpty(title)) {
                mTitleBar.setText(title);
            }
        }
        if (TextUtils.isEmpty(url)) {
            if (UtilTools.fileIsExists(UtilTools.getLocalHtmlUrl(this))){
                if(TextUtils.isEmpty(urlParam)){
                    mWebView.loadUrl("file://" + UtilTools.getLocalHtmlUrl(this));
                }else{
                    mWebView.loadUrl("file://" + UtilTools.getLocalHtmlUrl(this) + "?" + urlParam);
                }
            }else{
                if(TextUtils.isEmpty(urlParam)){
                    mWebView.loadUrl("file://" + UtilTools.getAssetsHtmlUrl(this));
                }else{
                    mWebView.loadUrl("file://" + UtilTools.getAssetsHtmlUrl(this) + "?" + urlParam);
                }
            }
        } else {
            mWebView.loadUrl(url);
        }
    }

    private void initView() {
        mWebView = (MyWebView) findViewById(R.id.mv_web);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mTitleBar = (TextView) findViewById(R.id.tv_title);
    }

    private void initListener() {
        mTitleBar.setOnClickListener(this);
        mWebView.setWebViewDialogListener(new BaseWebView.WebViewDialogListener() {
            @Override
            public void onWebViewLoadStart() {
            }
            @Override
            public void onWebViewLoadEnd() {
            }
        });
        mWebView.setWebViewListener(new BaseWebView.WebViewListener() {
            @Override
            public void startUrlForNewView(String url, String title) {
                // The new instance receives a non-empty url, so its initDate loads it directly and
                // no urlParam is carried over.
                Intent mIntent = new Intent(CarControlActivity.this, CarControlActivity.class);
                mIntent.putExtra("url", url);
                mIntent.putExtra("titles", title);
                startNextActivity(mIntent, CarControlActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true) after finishing; every other key goes to the default
        // handling and returns its result.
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
                UtilTools.finishActivity(CarControlActivity.this);
                break;
        }
    }

    public void startNextActivity(Intent s, Activity last) {
        last.startActivity(s);
        // Called right after startActivity so the slide-in and slide-out animations replace the
        // default transition.
        last.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
