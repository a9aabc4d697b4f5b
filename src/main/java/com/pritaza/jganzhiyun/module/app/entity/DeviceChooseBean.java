/*
 * Holds one tile's label, an int value, a background drawable and a type code, and builds tile
 * lists from WorkSelectBean data. getMyDevice builds device tiles from per-type counts.
 * getMyFunction builds lock-operation tiles from two numbers, then adds one tile for each
 * recognised function code in the server's list.
 */
package com.pritaza.jganzhiyun.module.app.entity;

import android.text.TextUtils;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.entity.WorkSelectBean;
import com.pritaza.jganzhiyun.util.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备选择bean
 */

public class DeviceChooseBean {

    private String device_name;
    /**
     * getMyDevice stores a device count here, while getMyFunction stores a mipmap icon id.
     */
    private int device_image;
    private int bg_color;
    /**
     * getMyFunction puts function code strings such as "wa_scan_lock" here, so values are not
     * limited to the four digit codes.
     */
    private String select_type;//0：锁具 1：智慧断路器 2：智能监控 3：动环设备

    public DeviceChooseBean() {

    }

    public DeviceChooseBean(String device_name, int device_image, int bg_color, String select_type) {
        this.device_name = device_name;
        this.device_image = device_image;
        this.bg_color = bg_color;
        this.select_type = select_type;
    }

    public String getSelect_type() {
        return select_type;
    }

    public void setSelect_type(String select_type) {
        this.select_type = select_type;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public int getDevice_image() {
        return device_image;
    }

    public void setDevice_image(int device_image) {
        this.device_image = device_image;
    }

    public int getBg_color() {
        return bg_color;
    }

    public void setBg_color(int bg_color) {
        this.bg_color = bg_color;
    }


    public static List<DeviceChooseBean> getMyDevice(WorkSelectBean.DataBean.WorkingareaBean bean) {
        List<DeviceChooseBean> mLists = new ArrayList<>();
        // The lock tile is added even for a null bean, with a count of 0, so the returned list
        // always has at least one entry.
        mLists.add(new DeviceChooseBean("锁具", bean == null ? 0 : bean.getLock_num(), R.drawable.gradient_security, "0"));
        // Each optional tile is skipped when its count is 0. A bean with switch 2, camera 0 and
        // environment 5 gives lock, switch and environment tiles, in that order.
        if (bean != null && bean.getSwitch_num() != 0) {
            mLists.add(new DeviceChooseBean("智慧断路器", bean.getSwitch_num(), R.drawable.gradient_switch, "1"));
        }
        if (bean != null && bean.getCamera_num() != 0) {
            mLists.add(new DeviceChooseBean("智能监控", bean.getCamera_num(), R.drawable.gradient_monitor, "2"));
        }
        if (bean != null && bean.getEnvironment_num() != 0) {
            mLists.add(new DeviceChooseBean("动环设备", bean.getEnvironment_num(), R.drawable.gradient_video, "3"));
        }

        return mLists;
    }

    public static List<DeviceChooseBean> getMyFunction(List<WorkSelectBean.DataBean.FuncsBean> mlists, int num, int locknum) {
        List<DeviceChooseBean> mList = new ArrayList<>();
        // The three lock tiles need both a non-zero num and a positive lock count. For example,
        // num 3 with locknum 0 adds none of them.
        if (num != 0 && locknum>0) {
                MyLog.i("getMyFunction","workId -->"+num+"lockNum-->"+locknum);
                mList.add(new DeviceChooseBean("搜索蓝牙", R.mipmap.icon_ble_unconnect, R.drawable.gradient_switch, "wa_operate_bluetooth_lock"));
                mList.add(new DeviceChooseBean("扫码开锁", R.mipmap.icon_scan_lock, R.drawable.gradient_switch, "wa_scan_lock"));
                mList.add(new DeviceChooseBean("开关锁", R.mipmap.icon_lock_open, R.drawable.gradient_switch, "wa_operate_lock"));
        }
        // A null function list returns only the lock tiles, if any. An empty list reaches the same
        // result through the loop.
        if (mlists == null) {
            return mList;
        }
        // Output order follows the server list, not the order of the checks below. A code matching
        // none of the five is skipped, a null code matches nothing, and a repeated code adds a
        // repeated tile.
        for (int i = 0; i < mlists.size(); i++) {
            String title = mlists.get(i).getFunc_code();
            if (TextUtils.equals("wa_create_task", title)) {
                mList.add(new DeviceChooseBean("创建任务", R.mipmap.icon_apply, R.drawable.gradient_switch, "wa_create_task"));
            }
            if (TextUtils.equals("wa_apply_task", title)) {
                mList.add(new DeviceChooseBean("申请任务", R.mipmap.icon_apply, R.drawable.gradient_switch, "wa_apply_task"));
            }
            if (TextUtils.equals("wa_log_manage", title)) {
                mList.add(new DeviceChooseBean("日志管理", R.mipmap.icon_manager_data, R.drawable.gradient_switch, "wa_log_manage"));
            }
            if (TextUtils.equals("wa_empower_lock", title)) {
                mList.add(new DeviceChooseBean("授权设备", R.mipmap.icon_grant, R.drawable.gradient_switch, "wa_empower_lock"));
            }
            if (TextUtils.equals("wa_lock_manage", title)) {
                mList.add(new DeviceChooseBean("锁具管理", R.mipmap.icon_manager_lock, R.drawable.gradient_switch, "wa_lock_manage"));
            }
        }
        return mList;
    }
}
