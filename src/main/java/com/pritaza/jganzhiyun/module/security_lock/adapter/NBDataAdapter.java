/*
 * Binds each lock data log entry to an nblock_data row with its creation time, its exception
 * message and a status line built by getSentStateName. The status line shows either every gate
 * sensor's door state or the single door magnet value, and the lock handle value always comes
 * last.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.NBDataInfo;

import java.util.List;

public class NBDataAdapter extends BaseQuickAdapter<NBDataInfo.ListLockDatasLogBean, BaseViewHolder> {
    public NBDataAdapter() {
        super(R.layout.nblock_data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NBDataInfo.ListLockDatasLogBean item) {
        helper.setText(R.id.tv_nblock_time, item.getCreate_time());
        helper.setText(R.id.tv_nblock_state, item.getExceptionMsg());
        // The color test reads getControldoormag, not the exception message shown in this view, so
        // a magnet value containing 异常 makes the text red whatever the message says.
        helper.setTextColor(R.id.tv_nblock_state, item.getControldoormag().contains("异常")?mContext.getResources().getColor(R.color.red):mContext.getResources().getColor(R.color.black));
        helper.setText(R.id.controldoormag_status, getSentStateName(item));
    }

    public String getSentStateName(NBDataInfo.ListLockDatasLogBean item) {
        StringBuffer stringBuffer = new StringBuffer();
        List<NBDataInfo.ListLockDatasLogBean.GateSensorListBean> gateSensorList = item.getGateSensorList();
        // Both the null check and the size check lead here. With magnet X and handle Y the result
        // is the magnet label with 【X】 and a space, then the handle label with 【Y】.
        if (item.getGateSensorList() == null || gateSensorList.size() == 0){
            stringBuffer.append(mContext.getString(R.string.nb_door_magnet) + "【" + item.getControldoormag() + "】 ");
            stringBuffer.append(mContext.getString(R.string.nb_handle) + "【" + item.getLockhandle() + "】");
        }else {
            for (int i = 0; i  < gateSensorList.size(); i++) {
                stringBuffer.append(gateSensorList.get(i).getDoorName());
                // Door status 0 maps to 闭 and any other value to 开. Each door entry ends with a
                // space, so two doors A and B read A:【闭】 B:【开】 before the handle part.
                stringBuffer.append(gateSensorList.get(i).getDoorStatus()==0?":【闭】 ":":【开】 ");
            }
            stringBuffer.append(mContext.getString(R.string.nb_handle) + "【" + item.getLockhandle() + "】");
        }
        return stringBuffer.toString();
    }
}
