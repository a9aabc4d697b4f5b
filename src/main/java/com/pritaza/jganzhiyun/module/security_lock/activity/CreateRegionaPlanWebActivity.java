/*
 * Hosts a WebView that loads the server's order creation page for the user id and ugId passed in
 * the Intent. initView builds the WebView in code, adds it to the layout container and installs a
 * client that shows a loading dialog while a page loads. initData, which relies on that WebView,
 * resolves the server address and loads the URL. progressDialog is shared by the page callbacks
 * and onDestroy, which closes any open dialog before destroying the WebView.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CustomProgressDialog;

/**
 * 新任务
 **/

public class CreateRegionaPlanWebActivity extends BaseActivity {
    /**
     * Created in initView, loaded in initData and destroyed in onDestroy.
     */
    private WebView webView;
    /**
     * Non-null only while a page load is in progress.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.task_third_found));
        LinearLayout ll = (LinearLayout) findViewById(R.id.createregionaplan);
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll.addView(webView);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The null check keeps repeated page starts, such as redirects, from stacking
                // several loading dialogs.
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(CreateRegionaPlanWebActivity.this,"正在加载");
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing the field lets the next page start open a new dialog.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Both extras default to 0 when missing, and both become path segments of the URL.
        int userId = intent.getIntExtra("userId", 0);
        int ugId = intent.getIntExtra("ugId", 0);
        String IP = SPUtil.getString("ip");
        String PORT = SPUtil.getString("port");
        // The saved ip and port fill the global server address only when it is empty, so a value
        // already set takes precedence and the fallback stays set for other screens.
        if (TextUtils.isEmpty(Constants.SERVER_IP)) {
            Constants.SERVER_IP = IP;
        }
        if (TextUtils.isEmpty(Constants.SERVER_PORT)) {
            Constants.SERVER_PORT = PORT;
        }
        String url = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + "/azy/app/order/toOrder/" + userId + "/" + ugId;
        MyLog.i(TAG, url);
        webView.setWebChromeClient(new WebChromeClient());//对对话框 选择图片等事件作出响应
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An open loading dialog is closed here so it does not outlive the activity when the page
        // never finishes.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Child views are removed before destroy releases the WebView.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_create_regiona_plan_web;
    }
}
