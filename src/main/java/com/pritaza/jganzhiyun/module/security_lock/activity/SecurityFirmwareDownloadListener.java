/*
 * Relays firmware download events to an UpgradeDialog, posting every dialog update through the
 * activity's mHandler while calling toasts directly. On finish it saves the activity's filePath
 * under "upgradeLockBin" in SPUtil before the dialog shows completion.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.DownloadListener;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.UpgradeDialog;

import okhttp3.ResponseBody;

class SecurityFirmwareDownloadListener implements DownloadListener {
    final SecurityMainActivity activity;
    final UpgradeDialog dialog;

    SecurityFirmwareDownloadListener(SecurityMainActivity mainActivity, UpgradeDialog upgradeDialog) {
        activity = mainActivity;
        dialog = upgradeDialog;
    }

    @Override
    public void onStart() {
        activity.mHandler.post(() -> dialog.initDownload(activity.getString(R.string.str_download_firmware), activity.getString(R.string.str_firmware_content_now)));
    }

    @Override
    public void onProgress(float progress) {
        activity.mHandler.post(() -> dialog.showProgress(progress));
    }

    @Override
    public void onFinish(ResponseBody responseBody, String path) {
        // This stores activity.filePath, not the path argument, so the activity must have set
        // filePath before the download ends.
        SPUtil.setString("upgradeLockBin", activity.filePath);
        activity.mHandler.post(dialog::downloadFinishBin);
        activity.toast("下载完成");
    }

    @Override
    public void onFailure(String msg) {
        // Failure and cancel both report the fixed name "lock.bin" rather than the given message.
        activity.mHandler.post(()->dialog.downloadFailure("lock.bin"));
        activity.toast("下载失败");
    }

    @Override
    public void onCancel() {
        activity.mHandler.post(()->dialog.downloadCancel("lock.bin"));
        activity.toast("下载取消");
    }
}
