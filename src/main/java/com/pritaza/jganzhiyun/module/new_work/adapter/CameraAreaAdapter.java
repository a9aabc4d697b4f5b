/*
 * Binds camera rows: the device name, an online/offline label and a thumbnail. The thumbnail comes
 * from a local snapshot named by the device MAC plus "0.jpg" in the capture directory, with a
 * placeholder when no such file exists. The show flag, fixed at construction, sets the back_play
 * button's visibility on every row.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.camera.support.FunPath;
import com.pritaza.jganzhiyun.module.new_work.entity.MonitorWorkInfo;
import com.pritaza.jganzhiyun.util.ImageLoaders;

import java.io.File;

public class CameraAreaAdapter extends BaseQuickAdapter<MonitorWorkInfo.CameraListBean, BaseViewHolder> {

    /**
     * Applied unchanged to every row; it cannot be changed after construction.
     */
    private boolean show;


    public CameraAreaAdapter(boolean show) {
        super(R.layout.listview_camera);
        this.show = show;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MonitorWorkInfo.CameraListBean camerasInfoBean) {

        baseViewHolder.setVisible(R.id.back_play, show);
        baseViewHolder.setText(R.id.deviceName, camerasInfoBean.getDev_name());
        // Any status above zero counts as online; zero or a negative value shows offline with the
        // offline background.
        if (camerasInfoBean.getStatus() > 0) {
            baseViewHolder.setText(R.id.deviceStatus, "在线");
            baseViewHolder.setBackgroundRes(R.id.deviceStatus, R.drawable.shap_theme);
        } else {
            baseViewHolder.setText(R.id.deviceStatus, "离线");
            baseViewHolder.setBackgroundRes(R.id.deviceStatus, R.drawable.shap_text_offlin);
        }
        // Uses the same path as the existence check below, so the loader is only given a URL for a
        // file present at bind time.
        String url_value = "file://" + FunPath.getCapturePathc() + camerasInfoBean.getDev_mac() + "0.jpg";

        if(!new File(FunPath.getCapturePathc() + camerasInfoBean.getDev_mac() + "0.jpg").exists()) {
            // The placeholder is set explicitly so a recycled row does not keep the previous
            // camera's snapshot.
            baseViewHolder.setImageResource(R.id.iv,R.drawable.monitor_bg);

        } else {
            ImageView image = baseViewHolder.getView(R.id.iv);
            ImageLoaders.setsendimg(url_value,image);
        }
    }

}
