/*
 * Binds lock rows: an icon and status text that depend on the encoding status, an open or closed
 * suffix for lock types whose code contains "PG", name, type, area, a cabinet door line for "YS"
 * types, and a text colour picked from the area name.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.LocksetInfo;

public class LockListAdapter extends BaseQuickAdapter<LocksetInfo.LocksBean, BaseViewHolder> {
    public LockListAdapter() {
        super(R.layout.lock_list_item);
    }
    /**
     * Scratch value for the status suffix; every path through convert sets it before use, so
     * nothing carries over between rows.
     */
    private String openStatus;
    @Override
    protected void convert(BaseViewHolder helper, LocksetInfo.LocksBean item) {
        helper.setImageResource(R.id.iv_lock_status,  item.getLocks_status().contains("已编码")?R.mipmap.oplock_sel:R.mipmap.oplock_normal);
        if(item.getLockType()!=null && item.getLockType().getLock_type_code()!=null){
            // For a PG type the suffix reports getStatus: status 0 gives 【<status>|关】, any other
            // value 【<status>|开】; other types just close the bracket.
            if(item.getLockType().getLock_type_code().contains("PG"))//智能锁
                openStatus = item.getStatus()==0?"|关】":"|开】";
            else
                openStatus = "】";
        }else{
            openStatus = "】";
        }
        helper.setText(R.id.lock_status, "【" + item.getLocks_status() + openStatus);//【已编码】
        helper.setText(R.id.tv_lock_name, item.getLocks_name());
        helper.setText(R.id.tv_lock_type, item.getLockType() == null ? "" : item.getLockType().getLock_type_name());
        helper.setText(R.id.tv_lock_location, item.getArea_name());
        // Door status 1 means in place; every other value, including 0, shows the away marker.
        String keyCabinetDoorStatus1 = 1 == item.getKeyCabinetDoorStatus1() ? "：【在位】" : "：【离位】";
        String keyCabinetDoorStatus2 = 1 == item.getKeyCabinetDoorStatus2() ? "：【在位】" : "：【离位】";
        helper.setText(R.id.id_cabinet_status, item.getKeyCabinetDoorName1() + keyCabinetDoorStatus1 + item.getKeyCabinetDoorName2() + keyCabinetDoorStatus2);
        // The view shows only when the type code contains "YS".
        helper.setGone(R.id.id_cabinet_status, item.getLockType() != null && item.getLockType().getLock_type_code() != null && item.getLockType().getLock_type_code().contains("YS"));
        // Area checks run in order and the first match wins: red, then green, else black; all
        // three ARGB ints use full alpha. The area name must be non-null.
        if (item.getArea_name().contains("维修基地")) {
            helper.setTextColor(R.id.tv_lock_name, 0xffff0000);
            helper.setTextColor(R.id.tv_lock_type, 0xffff0000);
            helper.setTextColor(R.id.lock_status, 0xffff0000);
            helper.setTextColor(R.id.tv_lock_location, 0xffff0000);
        } else if (item.getArea_name().contains("救援通道")) {
            helper.setTextColor(R.id.tv_lock_name, 0xff00ff00);
            helper.setTextColor(R.id.tv_lock_type, 0xff00ff00);
            helper.setTextColor(R.id.lock_status, 0xff00ff00);
            helper.setTextColor(R.id.tv_lock_location, 0xff00ff00);

        } else {
            helper.setTextColor(R.id.tv_lock_name, 0xff000000);
            helper.setTextColor(R.id.tv_lock_type, 0xff000000);
            helper.setTextColor(R.id.lock_status, 0xff000000);
            helper.setTextColor(R.id.tv_lock_location, 0xff000000);
        }
    }
}
