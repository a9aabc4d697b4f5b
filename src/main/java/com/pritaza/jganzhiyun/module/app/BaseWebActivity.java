/*
 * Shows in a WebView the page named by the intent's "url" extra, with the "title" extra as the
 * toolbar title. JavaScript is enabled and the page is scaled to fit the screen width. The base
 * activity's wait dialog appears when each page starts loading and is hidden when it finishes. On
 * destroy the WebView's child views are removed and the WebView is destroyed.
 */
package com.pritaza.jganzhiyun.module.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritaza.jganzhiyun.R;

public class BaseWebActivity extends BaseActivity {

    private WebView webView;
    private String mTitle, url;

    @Override
    protected int getLayout() {
        return R.layout.activity_base_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        webView = findViewById(R.id.id_webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showWaitDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideWaitDialog();
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // Combined with wide-viewport mode, pages open zoomed out to fit the screen width, with
        // all zoom controls off.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);

        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        mTitle = intent.getStringExtra("title");
        setTbTitle(mTitle);
        // Loading starts only here, after initView has attached the client that drives the wait
        // dialog.
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy() so the WebView releases them before it is torn
        // down.
        webView.removeAllViews();
        webView.destroy();
    }
}
