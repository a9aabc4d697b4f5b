/*
 * Binds each lock to an item_nb_lock_info row with its name, code, area, type name, a status image
 * and a status line. The lock type code decides both the image rule and the suffix that closes the
 * status bracket.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.NbLocksOpenListInfo;

/**
 * 功能：锁具列表
 */
public class NbLocksOpenListAdapter extends BaseQuickAdapter<NbLocksOpenListInfo.LocksBean, BaseViewHolder> {
    public NbLocksOpenListAdapter() {
        super(R.layout.item_nb_lock_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, NbLocksOpenListInfo.LocksBean item) {
        String lock_type_code = item.getLockType().getLock_type_code();
        // Type codes containing PG add a second state from getStatus: 1 gives |关】 and any other
        // value gives |开】. Other types just close the bracket, so status A with a PG type and
        // status 1 reads 锁状态：【A|关】.
        String text = lock_type_code.contains("PG") ? (1 == item.getStatus() ? "|关】" : "|开】") : "】";
        if (lock_type_code.contains("YS")){
            // Only YS types vary the image: status 0 shows oplock_close_red and any other status
            // shows oplock_sel.
            helper.setImageResource(R.id.iv_key_status,item.getStatus()==0?R.mipmap.oplock_close_red:R.mipmap.oplock_sel);
        }else {
            helper.setImageResource(R.id.iv_key_status,R.mipmap.oplock_sel);
        }
        helper.setText(R.id.tv_lock_name, item.getLocks_name());
        helper.setText(R.id.lock_device_id, item.getLocks_code());
        helper.setText(R.id.tv_lock_area, item.getArea_name());
        helper.setText(R.id.tv_lock_status, "锁状态：【" + item.getLocks_status() + text);
        // The text is red when locks_status contains 离线, 未编码 or 关, and theme-colored otherwise.
        // The PG suffix is not part of this test.
        helper.setTextColor(R.id.tv_lock_status, (item.getLocks_status().contains("离线") || item.getLocks_status().contains("未编码") || item.getLocks_status().contains("关"))?mContext.getResources().getColor(R.color.red):mContext.getResources().getColor(R.color.theme_color));
        helper.setText(R.id.tv_lock_type, "锁类型：" + item.getLockType().getLock_type_name());

    }
}
