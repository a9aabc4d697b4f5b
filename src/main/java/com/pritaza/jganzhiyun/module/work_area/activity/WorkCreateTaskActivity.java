/*
 * Hosts a server-served task page in a WebView and lets that page ask for an image. The page calls
 * the injected anzhiyun.cameraMethod, which opens a chooser dialog for camera or gallery. The
 * chosen picture comes back through onActivityResult and is compressed and Base64-encoded on a
 * background AsyncTask. It is then uploaded via AccountRequest.upLoadImg, and on success the
 * returned file name and the Base64 text are passed back into the page by calling its
 * cameraMethod2 function. Code 1000 instead shows a dialog that exits the application.
 */
package com.pritaza.jganzhiyun.module.work_area.activity;

import android.app.Activity;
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

import androidx.annotation.NonNull;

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
import java.util.Locale;

public class WorkCreateTaskActivity extends BaseActivity {

    /**
     * Created on the main thread; JavaScript bridge calls arrive on a WebView background thread
     * and post their UI work through this handler.
     */
    private Handler handler = new Handler();
    private WebView webView;
    /**
     * Chooser dialog, rebuilt on each bridge call; its button listeners cancel whichever instance
     * is current.
     */
    private CustomDialogSingle dialogts;
    /**
     * Session-expired dialog, built on the first code 1000 response and reused afterwards.
     */
    private CustomDialogSingle dialogin;
    private String taskType;
    /**
     * Read from the launching intent in initData and placed in the page URL; 0 when the extra is
     * absent.
     */
    private int keyId;
    private int lockId;

    @Override
    protected int getLayout() {
        return R.layout.activity_create_task;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_task_create);
        // The WebView is built in code, sized to fill the container, and kept in a field so
        // onDestroy can destroy it.
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll.addView(webView);
        // Ties the wait dialog to page loads: shown when each navigation starts and hidden when it
        // finishes.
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
        webSettings.setBuiltInZoomControls(true);
        // Needed both for the page to call the anzhiyun bridge and for the javascript: URL used
        // after a successful upload.
        webSettings.setJavaScriptEnabled(true);
        // With overview mode, the wide viewport lets the page's viewport meta tag set the width
        // and starts zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);


    }

    @Override
    public void initData() {
        // Missing extras default to 0 and still appear in the URL as a 0 path segment.
        int userId = getIntent().getIntExtra("userId", 0);
        lockId = getIntent().getIntExtra("lockId", 0);
        keyId = getIntent().getIntExtra("keyId", 0);
        taskType = getIntent().getStringExtra("type");
        // Only the exact creation type string selects the creation title; any other value,
        // including null, gets the apply title.
        if ("创建任务".equals(taskType)) {
            setTbTitle("创建任务");
        } else {
            setTbTitle("申请任务");
        }
        // Path layout is base/userId/android/lockId/keyId; for example, user 7, lock 3 and key 12
        // give .../workingAreaApplyTask/7/android/3/12.
        String wTaskFounduRL = "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + "/azy/app/sign/task/workingAreaApplyTask" + "/" + userId + "/android" + "/" + lockId + "/" + keyId;
        MyLog.i(TAG, "wTaskFounduRL=" + wTaskFounduRL);
        webView.setWebChromeClient(new WebChromeClient());
        // Exposes the bridge to page script as window.anzhiyun; it is registered before loadUrl so
        // the first page load already sees it.
        webView.addJavascriptInterface(new DemoJavaScriptInterface(), "anzhiyun");
        webView.loadUrl(wTaskFounduRL);
    }


    /**
     * The camera writes the full-size photo to the file given as EXTRA_OUTPUT; request code 1
     * tells onActivityResult to decode it from that same path.
     */
    private void cameraMethod() {
        Uri uri = getUriForFile(this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 2 makes onActivityResult read the picked item from the returned data URI.
     */
    private void getPicFromAlbm() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    private Uri getUriForFile(@NonNull Context context) {
        if (context == null) throw new NullPointerException();
        Uri fileUri = null;
        // Fixed file name, so each capture overwrites the previous one.
        File file = new File(Environment.getExternalStorageDirectory(), "/filename.jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context.getApplicationContext(),
                    getPackageName() + ".provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks fall through with no wait dialog and no upload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Decodes the file the camera wrote, at the same path getUriForFile built.
                final Bitmap bitmap = BitmapFactory.decodeFile(Environment
                        .getExternalStorageDirectory() + "/filename.jpg");
                // This wait dialog stays up until one of updateImg's listeners hides it.
                showWaitDialog("图片上传中...");
                new upLoadImgAsynTask().execute(bitmap);
            } else if (requestCode == 2) {
                Log.i(TAG, "data.getData()=" + data.getData());
                Uri uri = data.getData();
                try {
                    // A read error shows a toast and skips the upload, so no wait dialog is left
                    // open.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    showWaitDialog("图片上传中...");
                    new upLoadImgAsynTask().execute(bitmap);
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
        // Child views are removed before destroy; the WebView must not be used after this.
        webView.removeAllViews();
        webView.destroy();
    }

    final class DemoJavaScriptInterface {
        @JavascriptInterface
        public void cameraMethod() {
            // Runs off the main thread, so building and showing the dialog is posted to the
            // main-thread handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater layoutInflater = LayoutInflater.from(WorkCreateTaskActivity.this);
                    View dialogView = layoutInflater.inflate(R.layout.task_select_camera, null);
                    Button btCamera = (Button) dialogView.findViewById(R.id.bt_camera);
                    Button btSelect = (Button) dialogView.findViewById(R.id.bt_select);
                    btCamera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkCreateTaskActivity.this.cameraMethod();
                            // Each button starts its request first and then closes the dialog held
                            // in dialogts, which is assigned below before any click can happen.
                            dialogts.cancel();
                        }
                    });
                    btSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkCreateTaskActivity.this.getPicFromAlbm();
                            dialogts.cancel();
                        }
                    });

                    CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(WorkCreateTaskActivity.this);
                    builder.setTitle("选择上传图片的方式")
                            .setContentView(dialogView)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    dialogts = builder.create();
                    // Skips showing when the activity is finishing, because the dialog could not
                    // attach to a closing window.
                    if (!WorkCreateTaskActivity.this.isFinishing()) {
                        dialogts.show();
                    }
                }
            });
        }
    }

    /**
     * 异步压缩图片并转为 Base64 后上传
     */
    private class upLoadImgAsynTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected String doInBackground(Bitmap... params) {
            // Only the first bitmap passed to execute is used.
            Bitmap bitmap = params[0];
            ByteArrayOutputStream baos_zip = new ByteArrayOutputStream();
            try {
                baos_zip.flush();
                // Replaces the empty stream with the one returned by BitmapOption.bitmapOption
                // called with 350; those bytes become the upload payload.
                baos_zip = BitmapOption.bitmapOption(bitmap, 350);
                baos_zip.close();
            } catch (IOException E) {
                E.printStackTrace();
            }
            byte[] bytes_zip = baos_zip.toByteArray();
            // If encoding throws, photo stays the empty string and is still returned for upload.
            String photo = "";
            try {
                photo = Base64.encodeToString(bytes_zip, Base64.DEFAULT);
            } catch (Exception E) {
                E.printStackTrace();
            }
            return photo;

        }

        @Override
        protected void onPostExecute(String photo) {
            // Runs on the main thread once the background encoding is done, and starts the upload
            // from there.
            updateImg(photo);
        }
    }


    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || c == '.' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * 发起  上传拍照/相册的 图片的 请求
     */
    public void updateImg(final String photo) {
        AccountRequest.upLoadImg(photo, new Response.Listener<UpLoadImg>() {
            @Override
            public void onResponse(UpLoadImg response) {
                // Both listeners hide the wait dialog that was opened before the AsyncTask
                // started.
                hideWaitDialog();
                if (response == null) {
                    toast("数据错误");
                    return;
                }
                int message = response.message;
                // A message of 1 means success, 1000 means the login has expired, and anything
                // else is treated as a failed upload.
                if (message == 1) {
                    String fileName = response.file_name;
                    MyLog.i(TAG, "fileName=" + fileName);
                    // Calls the page's cameraMethod2(fileName, photo); the file name goes through
                    // toJsStringLiteral, while the Base64 text is wrapped in plain single quotes.
                    webView.loadUrl("javascript:cameraMethod2" + "(" + toJsStringLiteral(fileName) + "," + "'" + photo + "')");
                } else if (message == 1000) {
                    if (dialogin == null) {
                        LayoutInflater inflater = LayoutInflater.from(WorkCreateTaskActivity.this);
                        View dialogIn = inflater.inflate(R.layout.key_connet, null);
                        TextView textView = (TextView) dialogIn.findViewById(R.id.key_connet);
                        textView.setText("登录信息已失效，请重新登录");

                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(WorkCreateTaskActivity.this);
                        builder.setTitle("提示")
                                .setContentView(dialogIn)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Confirming exits the whole application through
                                        // BaseApplication.exit, not just this screen.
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                toast("请求异常");
            }
        });
    }
}
