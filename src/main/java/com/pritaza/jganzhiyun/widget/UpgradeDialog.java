/*
 * Shows an app upgrade download: the owner displays it, then drives it through initDownload,
 * showProgress and one of the finish, failure or cancel methods, which swap the text, progress
 * ring and buttons. Views and the single-thread pool are bound in onCreate, so those calls need
 * the dialog created first. Only the five-argument constructor sets the context, download folder
 * and handler they use. Finish and cancel post STATE_ messages to that handler, while failure and
 * an unfinished cancel delete the partial file on the pool.
 */
package com.pritaza.jganzhiyun.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.util.FileUtils;
import com.pritaza.jganzhiyun.util.ThreadPoolManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class UpgradeDialog extends AbstractBaseDialog implements View.OnClickListener {
    /**
     * Message codes for the owner's handler; they differ from the getStatus values, e.g. cancel is
     * 4 here but 3 there.
     */
    public static final int STATE_DOWNLOAD_START = 0;// 开始
    public static final int STATE_DOWNLOAD_STOP = 1;// 停止
    public static final int STATE_DOWNLOAD_FAILURE = 2;//失败
    public static final int STATE_DOWNLOAD_FINISH = 3;// 结束
    public static final int STATE_DOWNLOAD_CANCEL = 4;// 取消

    private TextView tvTitle, tvContent;
    private Context context;
    private String title, content;
    private CircularProgressView progress;//圆形
    private LinearLayout layoutBottomMenu;
    private TextView cancelDialog;
    private TextView determineDialog;
    private OnItemClickListener listener;
    private String path;
    private Handler mHandler;

    /**
     * The dialog's own stage; getStatus exposes it by declaration order, 0 for INIT up to 4 for
     * FINISH.
     */
    private enum Status {
        INIT(0, "初始化"),
        START(1, "开始"),
        FAILURE(2, "失败"),
        CANCEL(3, "取消"),
        FINISH(4, "完成");

        Status(int code, String desc) {

        }
    }

    /**
     * Moves to START in initDownload and to FINISH on either finish method; failure leaves it as
     * it was.
     */
    private Status status = Status.INIT;

    private ThreadPoolExecutor poolExecutor;


    public UpgradeDialog(Context context) {
        super(context);
    }

    public UpgradeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public UpgradeDialog(Context context, String title, String content, String path, Handler mHandler) {
        super(context, R.style.dialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.path = path;
        this.mHandler = mHandler;
    }

    public void showProgress(float progress) {
        if (this.progress != null) this.progress.setProgress(progress);
    }

    /**
     * Resets the ring to 0 and hides the buttons while downloading; the given title and content
     * replace the constructor's.
     */
    public void initDownload(String title, String content) {
        if (this.progress != null) {
            this.progress.setProgress(0);
            this.progress.setVisibility(View.VISIBLE);
        }
        status = Status.START;
        layoutBottomMenu.setVisibility(View.GONE);
        tvTitle.setText(title);
        tvContent.setText(content);
    }

    public void downloadFinish(String apkPath) {
        if (progress != null) progress.setVisibility(View.GONE);
        tvContent.setText(context.getString(R.string.str_download_content_finish));
        status = Status.FINISH;
        Message msg = Message.obtain();
        msg.what = STATE_DOWNLOAD_FINISH;
        msg.obj = apkPath;
        // Passes the downloaded file's path to the handler about 800 ms later, so the finished
        // text shows before the handler acts.
        mHandler.sendMessageDelayed(msg, 1000 - 200);
    }

    /**
     * Unlike downloadFinish it posts nothing, and brings the buttons back for the user to confirm.
     */
    public void downloadFinishBin() {
        if (progress != null) progress.setVisibility(View.GONE);
        status = Status.FINISH;
        layoutBottomMenu.setVisibility(View.VISIBLE);
        determineDialog.setText("确定");
        tvContent.setText(context.getString(R.string.str_download_finish_upgrade));
    }

    public void downloadFailure(String fileName) {
        if (progress != null) progress.setVisibility(View.GONE);
        tvContent.setText(context.getString(R.string.str_download_content_failure));
        // Without the pool from onCreate nothing is deleted; otherwise the folder is scanned and
        // the file FileUtils matches to fileName, if any, is removed.
        if (poolExecutor != null) {
            poolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    List<File> fileList = FileUtils.findFile(path);
                    if (fileList != null && fileList.size() > 0) {
                        File file = FileUtils.getApkFile(fileList, path, fileName);
                        if (file != null) {
                            FileUtils.deleteFile(file.getPath());
                        }
                    }
                }
            });
        }
    }

    public void downloadCancel(String fileName) {
        Message message = Message.obtain();
        message.what = STATE_DOWNLOAD_CANCEL;
        // The cancel message goes out every time, but files are deleted only when status is not
        // FINISH, so a completed download is kept.
        mHandler.sendMessage(message);
        if (status != Status.FINISH) {
            if (poolExecutor != null) {
                poolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<File> fileList = FileUtils.findFile(path);
                        if (fileList != null && fileList.size() > 0) {
                            File file = FileUtils.getApkFile(fileList, path, fileName);
                            if (file != null) {
                                FileUtils.deleteFile(file.getPath());
                            }
                        }
                    }
                });
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until this runs, failure and cancel skip file deletion.
        poolExecutor = ThreadPoolManager.getInstance().getSingleThreadPool();
        setContentView(getLayoutResource());
        tvTitle = findViewById(R.id.title_dialog);
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setText(title);
        tvContent = findViewById(R.id.message_dialog_choose);
        tvContent.setText(content);
        progress = findViewById(R.id.ota_upgrade_progress);
        layoutBottomMenu = findViewById(R.id.dialog_button_layout);
        cancelDialog = findViewById(R.id.cancel_dialog);
        determineDialog = findViewById(R.id.determine_dialog);
        TextPaint cancelPaint = cancelDialog.getPaint();
        TextPaint determinePaint = determineDialog.getPaint();
        cancelPaint.setFakeBoldText(true);
        determinePaint.setFakeBoldText(true);
        setCanceledOnTouchOutside(true);
        // Both buttons share onClick, so the listener tells them apart by the clicked view.
        cancelDialog.setOnClickListener(this);
        determineDialog.setOnClickListener(this);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public int getStatus() {
        return status.ordinal();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(this, view);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.layout_update_version;
    }


    public interface OnItemClickListener {
        void onItemClick(UpgradeDialog dialog, View view);
    }
}
