/*
 * Declares the recording screen's presenter calls: list the search results, fetch device info for
 * one device id, and log in with a URL. Its View adds no callbacks beyond IView.
 */
package com.pritaza.jganzhiyun.module.video.Video4GContract;

import com.pritaza.jganzhiyun.module.app.base.BasePresenter;
import com.pritaza.jganzhiyun.module.app.base.IView;
import com.pritaza.jganzhiyun.module.video.entity.RecordFile;

import java.util.List;

public interface VideoRecordContract {

    interface View extends IView{
    }
    abstract class Presenter extends BasePresenter<com.pritaza.jganzhiyun.module.video.Video4GContract.Video4GContract.View> implements IView {

        public abstract void showSearchVideoRecord(List<RecordFile> recordFiles, String devID);

        public abstract void getVideoDeviceInfo(String devID);

        public abstract void LoginActionMobile(String url);

    }
}
