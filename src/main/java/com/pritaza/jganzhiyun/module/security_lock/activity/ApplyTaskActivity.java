/*
 * Shows a web page from the app's server inside a WebView that is created at runtime and added to
 * the layout. The page URL is built from the user, lock and key ids passed in the launching
 * intent. A progress dialog opens when a page starts loading and closes when it finishes, and the
 * shared progressDialog field keeps at most one open at a time. onDestroy closes any dialog still
 * showing, then detaches and destroys the WebView.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.CustomProgressDialog;

//锁自己申请的权限跳到的页面
public class ApplyTaskActivity extends BaseActivity {

    /**
     * Non-null only while a page is loading; it is reset to null so the next onPageStarted can
     * create a fresh dialog.
     */
    private CustomProgressDialog progressDialog;
    private WebView webView;
    private int lockId;
    private int keyId;

    @Override
    public void initData() {
        // A missing extra defaults to 0, and that 0 still goes into the URL as a path segment.
        int userId = getIntent().getIntExtra("userId", 0);
        lockId = getIntent().getIntExtra("lockId", 0);
        keyId = getIntent().getIntExtra("keyId", 0);

        Button bt_back = (Button) findViewById(R.id.bt_back);
        LinearLayout ll_task_apply = (LinearLayout) findViewById(R.id.ll_task_apply);
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ll_task_apply.addView(webView);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageStarted can fire again, for example on a redirect, before onPageFinished;
                // the null check stops a second dialog from stacking on top.
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(ApplyTaskActivity.this, "正在加载");
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);// 支持缩放
        webSettings.setDisplayZoomControls(false);// 隐藏缩放按钮
        webSettings.setJavaScriptEnabled(true);// 可用JS
        webSettings.setUseWideViewPort(true);// 使用宽视口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        // Example: userId 5, lockId 12 and keyId 3 give a path ending in
        // applyTaskV3/5/android/12/3.
        String url = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + "/azy/app/sign/task/applyTaskV3/" + userId + "/android/" + lockId + "/" + keyId;
        MyLog.i(TAG, url);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_apply_task;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (webView != null) {
            // The WebView is taken out of its parent layout before destroy() so that no destroyed
            // view is left in the view tree.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
