/*
 * Browses an FTP server for one device's recordings and downloads chosen pictures or videos into
 * the phone's DCIM folder. The device's imei comes in the launching intent, and initData logs in
 * on a worker thread, then fills the list with the entries of the root folder whose name contains
 * that imei. Tapping a folder lists it and appends it to remotePath, while tapping a .jpg or .mp4
 * downloads it on a new thread. Download results come back as CurrencyEvent messages on RxBus,
 * which either register the saved file with the gallery or report a failure. onDestroy closes the
 * FTP connection and ends the subscription.
 */
package com.pritaza.jganzhiyun.module.video.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.Constants;
import com.pritaza.jganzhiyun.module.app.event.CurrencyEvent;
import com.pritaza.jganzhiyun.module.video.adapter.VideoRecordAdapter;
import com.pritaza.jganzhiyun.module.video.util.ftp.FtpManager;
import com.pritaza.jganzhiyun.net.RxHttp.RxBus;
import com.pritaza.jganzhiyun.util.MyLog;
import com.yanzhenjie.permission.FileProvider;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ElecRecordActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    private String imei;
    private SwipeRefreshLayout mRefreshLayout;
    private VideoRecordAdapter mAdapter;
    /**
     * Entries of the matched device folder, shown first; getDirPath clears and refills it.
     */
    private List<String> listPath = new ArrayList<>();
    /**
     * Entries of the folder last opened by a click, kept apart from listPath.
     */
    private List<String> listFile = new ArrayList<>();
    private String[] paths;
    /**
     * path is the name of the entry last clicked; remotePath is the server folder that downloads
     * read from, and it grows by one segment for each folder opened.
     */
    private String path,remotePath;
    private FtpManager ftpManager;
    private Disposable disposable;

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("录像回放");
        mRecyclerView = findViewById(R.id.id_recycler_view);
        mRefreshLayout = findViewById(R.id.id_refresh_layout);
        mRefreshLayout.setEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new VideoRecordAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        imei = getIntent().getStringExtra("imei");

        // The subscription lives until onDestroy disposes it. Both branches read the path field,
        // so they act on whatever entry was clicked last.
        disposable = RxBus.get()
                .toFlowable(CurrencyEvent.class)
                .subscribe(new Consumer<CurrencyEvent>() {
                    @Override
                    public void accept(CurrencyEvent currencyEvent) throws Exception {
                        if (Constants.EVENT_OPEN_INSERT_DCIM == currencyEvent.type){
                            hideWaitDialog();
                            try {
                                // The file is looked up in the same DCIM folder and under the same
                                // name that onItemClick passes to download.
                                File targetFile = new File(getPhoneDCIM(),path);
                                MediaStore.Images.Media.insertImage(getContentResolver(), targetFile.getAbsolutePath(),path,null);
                                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.parse("file://"+targetFile.getAbsolutePath()));
                                sendBroadcast(scannerIntent);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            // Shown even when insertImage throws FileNotFoundException, since the
                            // catch only prints the trace.
                            toast("下载完成，已保存到相册");
                        }
                        else if (Constants.EVENT_OPEN_DOMNLOAD_FAIL == currencyEvent.type){
                            toast("下载错误");
                            hideWaitDialog();
                        }

                    }
                });
    }

    @Override
    public void initData() {
        ftpManager = new FtpManager();
        // Login and the root listing run on a worker thread because Android does not allow network
        // I/O on the main thread, and a slow server must not hold the screen. The adapter is
        // filled on the main thread once the listing is done.
        Thread loginThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ftpManager.login();
                    listPath = getDirPath("/");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when login or listing threw, because the exception is caught above.
                // The list then holds whatever it held before, and an empty list gives the
                // no-recordings toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listPath != null && listPath.size() > 0) {
                            mAdapter.setNewData(listPath);
                        } else {
                            toast("设备没有录像");
                        }
                    }
                });
            }
        });
        loginThread.start();
    }

    /**
     * Checks each root entry for the imei. Each match clears listPath and replaces it with that
     * folder's listing, so with two matches the later one wins. Returns the listPath field itself,
     * and leaves it as it was when nothing matches.
     */
    public List<String> getDirPath(String path) {
        String[] paths = ftpManager.ls(path);
        if (paths != null && paths.length > 0) {
            for (int i = 0; i < paths.length; i++) {
                if (paths[i].contains(imei)) {
                    listPath.clear();
                    // For a matching entry "abc123", remotePath becomes "/abc123".
                    remotePath = "/"+paths[i];
                    String[] paths1 = ftpManager.ls(paths[i]);
                    listPath.addAll(Arrays.asList(paths1));
                }
            }
        }
        return listPath;
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        path = (String) adapter.getData().get(position);

        // Names that contain ".tmp" but don't end in .jpg or .mp4 get the format error toast;
        // every other name is treated as a folder.
        if (path.endsWith(".jpg") || path.endsWith(".mp4") || path.contains(".tmp")) {
            if (path.endsWith(".jpg") || path.endsWith(".mp4")){
                showWaitDialog("正在下载...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Saves the remote file under the same name in the local DCIM folder; the
                        // result arrives as a CurrencyEvent handled in initView.
                        ftpManager.download(remotePath, path, getPhoneDCIM(), path);
                    }
                }).start();
            }else {
                toast("文件格式错误！");
            }
        } else {
            // Example: with remotePath "/abc123", a click on "0501" gives "/abc123/0501". The ls
            // below gets only the bare name "0501".
            remotePath = remotePath + "/" + path;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    paths = ftpManager.ls(path);

                }
            });
            try {
                thread.start();
                // join makes the click wait for the listing, so paths is set before it is read
                // below. A null or empty listing leaves the shown list unchanged.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (paths != null && paths.length > 0) {
                MyLog.i("onItemClick", paths[0]);
                listFile.clear();
                listFile.addAll(Arrays.asList(paths));
                mAdapter.setNewData(listFile);
            }
        }
    }


    public String getPhoneDCIM() {
        MyLog.i(TAG, Build.BRAND);
        // Two of the brand checks give DCIM/Camera/ and the rest give DCIM/, all under the
        // external storage root; the result always ends with a slash.
        if (Build.BRAND.equals("xiaomi")) // 小米手机
        {
            return Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if (Build.BRAND.equals("Huawei") || Build.BOARD.equals("honor")) // 华为、荣耀手机
        {
            return Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else // 其他手机
        {
            return Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }
    }

    /**
     * 兼容 android 7.0 打开图片，指定cacheFileName路径下文件
     *
     * @return input file uri
     */
    private Uri getUriForFile(Context context, String cacheFileName) {
        // A null context throws NullPointerException, which is what throw null does.
        if (context == null) {
            throw null;
        }
        // cacheFileName is appended straight to the storage path, so it needs a leading slash to
        // form a child path.
        File cacheFile = new File(Environment.getExternalStorageDirectory() + cacheFileName);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(),
                    getPackageName() + ".provider", cacheFile);
        } else {
            uri = Uri.fromFile(cacheFile);
        }

        MyLog.i(TAG, uri.getPath());
        return uri;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        remotePath = "";
        // Closes the FTP connection opened in initData, and stops answering download events.
        ftpManager.close();
        disposable.dispose();
    }


}
