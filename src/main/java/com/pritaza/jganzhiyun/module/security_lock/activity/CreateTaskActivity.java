/*
 * Hosts a server-rendered task form in a WebView and lets that page ask for a photo. initData
 * loads the form using the user, lock and key ids from the launching Intent, and the page calls
 * cameraMethod on the object registered as anzhiyun. That call shows a chooser dialog whose
 * buttons start the camera (request 1) or the gallery picker (request 2). onActivityResult turns
 * the chosen image into a Bitmap, an AsyncTask compresses and Base64-encodes it off the main
 * thread, and updateImg uploads the string. On success the returned file name and the encoded
 * image go back into the page through its JavaScript function cameraMethod2.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.security_lock.entity.UpLoadImg;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.BitmapOption;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.yanzhenjie.permission.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class CreateTaskActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    /**
     * Chooser dialog, rebuilt on every JavaScript request; the button listeners cancel whichever
     * instance this field holds when they are clicked, which is the most recently created one.
     */
    private CustomDialogSingle dialogts;
    /**
     * Re-login dialog, built on the first code-1000 response and reused for later ones.
     */
    private CustomDialogSingle dialogin;
    private String taskType;
    private int keyId;
    private int lockId;
    /**
     * Main-looper handler: methods called from page script run on a WebView thread, so any UI work
     * they do is posted here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayout() {
        return R.layout.activity_create_task;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_task_create);
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.addView(webView);
        // Ties the wait dialog to page loading: it is shown when a load starts and hidden when
        // that load finishes.
        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                         showWaitDialog();
                                     }

                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         hideWaitDialog();
                                     }
                                 }
        );


        // 设置可以支持缩放 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);

        //允许使用js
        webView.getSettings().setJavaScriptEnabled(true);

        // 扩大比例的缩放
        webView.getSettings().setUseWideViewPort(true);

        // 自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 设置缩放控制
        webView.getSettings().setDisplayZoomControls(false);
        findViewById(R.id.toolbar_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls BaseActivity's onClick directly so the toolbar back button gets the base
                // class handling.
                CreateTaskActivity.super.onClick(view);
            }
        });
    }

    @Override
    public void initData() {
        // Missing extras default to 0, and those zeros go into the URL path unchanged.
        int userId = getIntent().getIntExtra("userId", 0);
        lockId = getIntent().getIntExtra("lockId", 0);

        keyId = getIntent().getIntExtra("keyId", 0);

        taskType = getIntent().getStringExtra("type");
        // Any other type value, including a missing one, gets the task-application title.
        if ("创建任务".equals(taskType)) {
            setTbTitle("任务创建");
        } else {
            setTbTitle("任务申请");
        }
        MyLog.i(TAG, "taskType=" + taskType);
        // Example: userId 5, lockId 12 and keyId 3 give a path ending in
        // /applyTaskV3/5/android/12/3.
        String url = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + "/azy/app/sign/task/applyTaskV3/" + userId + "/android/" + lockId + "/" + keyId;
        MyLog.i(TAG, "TaskFounduRL=" + url);
        webView.setWebChromeClient(new WebChromeClient());
        // Registered before loadUrl because an added interface only becomes visible to pages
        // loaded after the call.
        webView.addJavascriptInterface(new DemoJavaScriptInterface(), "anzhiyun");
        webView.loadUrl(url);
    }

    private void cameraMethod() {
        // The camera writes the full photo to filename.jpg in external storage, and
        // onActivityResult decodes that same fixed path, so the two paths must stay in step.
        Uri outputFileUri = getUriForFile(this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        // Request code 1 routes the result to the camera branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void getPicFromAlbm() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Request code 2 routes the result to the gallery branch, which reads the Uri returned in
        // the result Intent.
        startActivityForResult(intent, 2);
    }

    private Uri getUriForFile(Context context) {
        if (context == null) {
            throw null;
        }

        File file = new File(Environment.getExternalStorageDirectory(), "/filename.jpg");
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker returns another result code, so nothing is shown or
        // uploaded.
        if (resultCode == RESULT_OK) {

            if (requestCode == 1) {
                String sdPath = Environment.getExternalStorageDirectory() + "/filename.jpg";
                Bitmap bitmap = BitmapFactory.decodeFile(sdPath);
                // The wait dialog stays up through encoding and upload; updateImg's response and
                // error listeners are what hide it.
                showWaitDialog();
                new upLoadImgAsynTask(this).execute(bitmap);
            } else if (requestCode == 2) {
                Log.i(TAG, "data.getData()=" + data.getData());
                Uri uri = data.getData();
                try {
                    // A failed read shows a toast and starts no upload, so no wait dialog is left
                    // open.
                    Bitmap bit = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    showWaitDialog();
                    new upLoadImgAsynTask(CreateTaskActivity.this).execute(bit);

                } catch (IOException e) {
                    e.printStackTrace();
                    toast("图片读取失败");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }

    final class DemoJavaScriptInterface {

        @JavascriptInterface
        public void cameraMethod() {
            // Posted to the main looper because this method runs on a WebView thread and views and
            // dialogs must be built on the UI thread.
            handler.post(new Runnable() {
                public void run() {
                    View view = LayoutInflater.from(CreateTaskActivity.this).inflate(R.layout.task_select_camera, null);
                    Button bt_camera = view.findViewById(R.id.bt_camera);
                    Button bt_select = view.findViewById(R.id.bt_select);
                    bt_camera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CreateTaskActivity.this.cameraMethod();
                            dialogts.cancel();
                        }
                    });
                    bt_select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getPicFromAlbm();
                            dialogts.cancel();
                        }
                    });

                    CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(CreateTaskActivity.this);
                    builder.setTitle("选择上传图片的方式")
                            .setContentView(view)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            });

                    dialogts = builder.create();
                    // Skips showing when the activity is finishing, so no dialog window is
                    // attached to a screen that is closing.
                    if (!CreateTaskActivity.this.isFinishing()) {
                        dialogts.show();
                    }
                }
            });
        }

    }

    /**
     * Does the compression and Base64 encoding in the background, then hands the result to
     * updateImg on the main thread.
     */
    private class upLoadImgAsynTask extends AsyncTask<Bitmap, Void, String> {
        private final WeakReference<CreateTaskActivity> weakReference;

        private upLoadImgAsynTask(CreateTaskActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            Bitmap bitmap = params[0];
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            try {
                bao.flush();
                // The bytes come from the stream BitmapOption returns, which replaces the empty
                // stream created above.
                bao = BitmapOption.bitmapOption(bitmap, 350);
                bao.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] bitmapByte = bao.toByteArray();
            String encodedimg = "";
            try {
                // Base64.DEFAULT wraps its output with newline characters; the same string is
                // uploaded and later handed to the page.
                encodedimg = Base64.encodeToString(bitmapByte, Base64.DEFAULT);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return encodedimg;
        }

        @Override
        protected void onPostExecute(String encodedimg) {
            CreateTaskActivity activity = weakReference.get();
            // Returns without uploading if the activity has been collected, is finishing or is
            // already destroyed, so no request or WebView call reaches a closed screen.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            updateImg(encodedimg);
        }
    }

    /**
     * Uploads the Base64 photo through AccountRequest.upLoadImg and branches on the response's
     * message code: 1 succeeds, 1000 means the login has expired, anything else fails.
     */
    public void updateImg(final String photo) {
        AccountRequest.upLoadImg(photo, new Response.Listener<UpLoadImg>() {
            @Override
            public void onResponse(UpLoadImg response) {
                // Hidden before any branch so every outcome, a null response included, clears the
                // dialog shown before encoding.
                hideWaitDialog();
                if (response == null) {
                    toast("数据错误");
                } else {
                    if (response.message == 1) {
                        String fileName = response.file_name;
                        MyLog.i(TAG, "fileName=" + fileName);
                        // Example: file name a.jpg produces
                        // javascript:cameraMethod2('a.jpg','<base64 text>'), passing both values
                        // to the page's handler.
                        webView.loadUrl("javascript:cameraMethod2('" + fileName + "','" + photo + "')");
                    } else if (response.message == 1000) {
                        if (dialogin == null) {
                            View view = LayoutInflater.from(CreateTaskActivity.this).inflate(R.layout.key_connet, null);
                            TextView tv = (TextView) view.findViewById(R.id.key_connet);
                            tv.setText("登录信息已失效，请重新登录");
                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(CreateTaskActivity.this);
                            builder.setTitle("提示")
                                    .setContentView(view)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            BaseApplication.getInstance().exit();
                                        }
                                    });
                            dialogin = builder.create();
                        }
                        dialogin.show();
                    } else {
                        toast("上传失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse failures also clear the wait dialog, then show a generic
                // request error.
                hideWaitDialog();
                toast("请求异常");
            }
        });
    }


}
