/*
 * Binds camera entries of a monitor bean into the same row layout. The label is the camera name,
 * or the MAC when the name is null or empty.
 */
package com.pritaza.jganzhiyun.module.camera.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.camera.entity.MonitorBean;

public class CameraAdapter1 extends BaseQuickAdapter<MonitorBean.CamerasEntity, BaseViewHolder> {
    private boolean show;
    public CameraAdapter1(boolean show) {
        super(R.layout.listview_camera);
        this.show = show;
    }

    @Override
    protected void convert(BaseViewHolder holder, MonitorBean.CamerasEntity item) {
        // back_play is shown and registered as a child click only when show is true. When show is
        // false, the view keeps its layout default.
        if (show) {
            holder.setVisible(R.id.back_play, true);
            holder.addOnClickListener(R.id.back_play);
        }
        String cameraName = TextUtils.isEmpty(item.getCamera_name())?item.getCamera_mac():item.getCamera_name();
        holder.setText(R.id.deviceName, cameraName);
        // Only a status of exactly 1 counts as online, unlike the greater-than-zero test in
        // CameraAdapter. The text and the background are chosen by the same test.
        holder.setText(R.id.deviceStatus,1 == item.getOnlie_statu()?"在线":"离线");
        holder.setBackgroundRes(R.id.deviceStatus,1 == item.getOnlie_statu()?R.drawable.shap_theme:R.drawable.shap_text_offlin);
    }


}
