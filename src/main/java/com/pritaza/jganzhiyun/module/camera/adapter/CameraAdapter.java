/*
 * Binds camera entries from a monitor info list into listview_camera rows, showing the name,
 * online status and a snapshot thumbnail. A status above zero counts as online. The thumbnail is a
 * capture file named by the device MAC plus "0.jpg" under the FunPath capture directory. When that
 * file does not exist, a placeholder is shown instead.
 */
package com.pritaza.jganzhiyun.module.camera.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.camera.entity.MonitorInfo;
import com.pritaza.jganzhiyun.module.camera.support.FunPath;
import com.pritaza.jganzhiyun.util.ImageLoaders;

import java.io.File;

public class CameraAdapter extends BaseQuickAdapter<MonitorInfo.CamerasBean, BaseViewHolder> {
    /**
     * Sets back_play visibility the same way on every row; it is fixed at construction.
     */
    private boolean show;
    public CameraAdapter(boolean show) {
        super(R.layout.listview_camera);
        this.show = show;
    }


    @Override
    protected void convert(BaseViewHolder holder, MonitorInfo.CamerasBean item) {
        holder.setVisible(R.id.back_play, show);
        holder.setText(R.id.deviceName, item.getDev_name());

        if (item.getStatus() > 0){
            holder.setText(R.id.deviceStatus,"在线");
            holder.setBackgroundRes(R.id.deviceStatus, R.drawable.shap_theme);
        }else{
            holder.setText(R.id.deviceStatus,"离线");
            holder.setBackgroundRes(R.id.deviceStatus, R.drawable.shap_text_offlin);
        }
        String filePath ="file://"+ FunPath.getCapturePathc() + item.getDev_mac()+"0.jpg";
        String imagPathc = FunPath.getCapturePathc() + item.getDev_mac()+"0.jpg";
        File file = new File(imagPathc);
      if (!file.exists()){
          holder.setImageResource(R.id.iv, R.drawable.monitor_bg);
        } else {
          ImageLoaders.setsendimg(filePath,(ImageView) holder.getView(R.id.iv));
        }
    }


}
