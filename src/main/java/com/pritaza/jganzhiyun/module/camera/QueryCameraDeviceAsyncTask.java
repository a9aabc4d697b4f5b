package com.pritaza.jganzhiyun.module.camera;

import android.os.AsyncTask;

import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.LogUtil;

/**
 * Looks up one Ezviz cloud device by serial; the result is null when the cloud does not know it.
 */
public class QueryCameraDeviceAsyncTask extends AsyncTask<String, Void, EZDeviceInfo> {

    @Override
    protected EZDeviceInfo doInBackground(String... serials) {
        try {
            return BaseApplication.getOpenSDK().getDeviceInfo(serials[0]);
        } catch (BaseException e) {
            LogUtil.d("QueryCameraDeviceAsyncTask", e.getErrorInfo().toString());
            return null;
        }
    }
}
