/*
 * Drives the ball-camera screen. It requests the paged device list and the camera server details
 * through AccountRequest, then passes successful results to its VideoControlContract.View. In both
 * requests message 1 means success, and any other code shows the server's message text as a toast.
 * A network error only calls showMessage with empty text.
 */
package com.pritaza.jganzhiyun.module.video.Video4GPresent;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.module.video.Video4GContract.VideoControlContract;
import com.pritaza.jganzhiyun.module.video.entity.VideoBallBean;
import com.pritaza.jganzhiyun.module.video.entity.VideoDeviceInfo;
import com.pritaza.jganzhiyun.module.video.fragment.VideoBallFragment;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.ToastUtil;

import java.util.List;

public class VideoControlPresent extends VideoControlContract.Presenter {
    /**
     * Receives every callback. It is set by the only constructor, which also takes the fragment's
     * activity, so the fragment must be attached when this presenter is built.
     */
    private VideoControlContract.View mView;
    private FragmentActivity mActivity;

    public VideoControlPresent(VideoControlContract.View mView, VideoBallFragment fragment) {
        this.mView = mView;
        this.mActivity = fragment.getActivity();
    }

    @Override
    public void getVideoControlList(int userId, int pageIndex,String deviceName) {
        AccountRequest.getVideoControlList(userId,pageIndex,deviceName, new Response.Listener<VideoBallBean>() {
            @Override
            public void onResponse(VideoBallBean bean) {
                if (bean.getMessage() == 1) {
                    List<VideoBallBean.DataBean> data = bean.getData();
                    mView.getVideoControlListSuccess(data);
                }else {
                    mView.showMessage("");
                    ToastUtil.showShort(bean.getMessageText());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mView.showMessage("");

            }
        });
    }

    @Override
    public void getBallDeviceInfo() {
        AccountRequest.getBallDeviceInfo(new Response.Listener<VideoDeviceInfo>() {
            @Override
            public void onResponse(VideoDeviceInfo info) {
                if (1 == info.getMessage()) {
                    mView.getBallDeviceInfoSuccess(info.getData());
                } else {
                    mView.showMessage("");
                    ToastUtil.showShort(info.getMessageText());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                mView.showMessage("");
            }
        });

    }

    @Override
    public void showMessage(String s) {

    }

}
