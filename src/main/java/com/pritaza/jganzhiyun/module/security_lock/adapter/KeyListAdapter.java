/*
 * Binds each key's status, name, number and code, and marks the key whose code equals the
 * Bluetooth address in Constants.MAC when the client reports a connection to it. Drawing that row
 * also records its name in Constants.CURRENT_KEY, so the shared value changes only when the list
 * is bound.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import android.bluetooth.BluetoothProfile;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.security_lock.entity.KeysInfo;
import com.pritaza.jganzhiyun.util.Constants;

public class KeyListAdapter extends BaseQuickAdapter<KeysInfo.KeysBean, BaseViewHolder> {

    public KeyListAdapter() {
        super(R.layout.key_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeysInfo.KeysBean item) {
        helper.setText(R.id.tv_key_status, "【" + item.getKeys_status() + "】");
        helper.setText(R.id.tv_key_name, item.getKeys_name());
        helper.setText(R.id.tv_key_num, item.getKeys_number());
        helper.setText(R.id.tv_key_mac, item.getKeys_code());

        // 2: 蓝牙已连接
        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
            if (item.getKeys_code().equals(Constants.MAC)) {//连接上了
                Constants.CURRENT_KEY = item.getKeys_name();
                helper.setImageResource(R.id.iv_key_status, R.drawable.key);
            } else {
                helper.setImageResource(R.id.iv_key_status, R.drawable.key_bk);
            }
        } else {
            helper.setImageResource(R.id.iv_key_status, R.drawable.key_bk);
        }
    }
}
