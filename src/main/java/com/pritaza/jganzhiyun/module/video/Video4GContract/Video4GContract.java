/*
 * Declares the callbacks and presenter actions for the 4G video device screens. The view receives
 * the device list, the server info and the chosen filter position. The presenter loads data, logs
 * into the video server and opens the popup and device dialogs. Presenter also implements IView,
 * so each implementation must supply showMessage.
 */
package com.pritaza.jganzhiyun.module.video.Video4GContract;

import android.widget.TextView;

import com.pritaza.jganzhiyun.module.app.base.BasePresenter;
import com.pritaza.jganzhiyun.module.app.base.IView;
import com.pritaza.jganzhiyun.module.video.entity.VideoDeviceInfo;
import com.pritaza.jganzhiyun.module.video.entity.VideoListBean;

import java.util.List;

public interface Video4GContract {

    interface View extends IView{
        void get4GVideoListSuccess(List<VideoListBean.DataBean> data);
        void getVideoDeviceInfoSuccess(VideoDeviceInfo.DataBean data);
        void getTypePopWindowSuccess(int position);
    }
    abstract class Presenter extends BasePresenter<View> implements IView {

        public abstract void getVideoDeviceInfo();
        public abstract void LoginActionMobile(String url);

        public abstract void showTypePopWindow(TextView tv);

        public abstract void showVideoFunction(VideoListBean.DataBean.DevicesBean data, String serverIp);

        public abstract void showVideoInfo(VideoListBean.DataBean.DevicesBean data);

        public abstract void getUpdateVersion();

        /**
         * onlineType and deviceName go straight into the list request that the implementation
         * makes.
         */
        public abstract void get4GVideoList(int createUserId, int onlineType, String deviceName);
    }
}
