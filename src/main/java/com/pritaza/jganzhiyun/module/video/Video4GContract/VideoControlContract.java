/*
 * Declares the ball-camera screen's callbacks, which are the device list and the server info, and
 * the presenter calls that fetch them. Its Presenter is typed on Video4GContract.View.
 */
package com.pritaza.jganzhiyun.module.video.Video4GContract;

import com.pritaza.jganzhiyun.module.app.base.BasePresenter;
import com.pritaza.jganzhiyun.module.app.base.IView;
import com.pritaza.jganzhiyun.module.video.entity.VideoBallBean;
import com.pritaza.jganzhiyun.module.video.entity.VideoDeviceInfo;

import java.util.List;

public interface VideoControlContract {
    interface View extends IView{
        void getVideoControlListSuccess(List<VideoBallBean.DataBean> data);

        void getBallDeviceInfoSuccess(VideoDeviceInfo.DataBean data);
    }
    /**
     * VideoControlPresent keeps its own VideoControlContract.View field, and it uses that field
     * for all callbacks.
     */
    abstract class Presenter extends BasePresenter<Video4GContract.View> implements IView {

        public abstract void getVideoControlList(int userId, int pageIndex,String deviceName);

        public abstract void getBallDeviceInfo();
    }
}
