/*
 * Builds permission-filtered lists of action tiles for the lock module. Each static builder takes
 * the user's granted permission codes and tests a fixed set of codes in its own order. For each
 * code found it appends a LockBean holding an icon resource id, a label and a third string, so
 * tile order follows the builder rather than authList. LockTypeBean pairs a category label with
 * one such list.
 */
package com.pritaza.jganzhiyun.module.new_work.entity;

import com.pritaza.jganzhiyun.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LockTypeBean implements Serializable {

    private String lock_type;
    private List<LockBean> lockBeanList;
    /**
     * Five category labels in a fixed order, held in one static array shared by every caller.
     */
    public static String[] getLockType = new String[]{"开锁", "任务", "锁具", "钥匙", "防误闭锁"};

    public String getLock_type() {
        return lock_type;
    }

    public void setLock_type(String lock_type) {
        this.lock_type = lock_type;
    }

    public List<LockBean> getLockBeanList() {
        return lockBeanList;
    }

    public void setLockBeanList(List<LockBean> lockBeanList) {
        this.lockBeanList = lockBeanList;
    }


    /**
     * Tests eight codes; the third argument is "0" for the Bluetooth tile, "1" for OTG and "3" for
     * the other six. Example: authList ["open_nb_lock", "bluetooth_open_lock"] gives the Bluetooth
     * tile first, then remote open, because the checks run in this order. No matching codes give
     * an empty list, and a null authList throws NullPointerException at the first contains.
     */
    public static List<LockBean> getOpenLockData(List<String> authList) {
        List<LockBean> list = new ArrayList<>();
        if (authList.contains("bluetooth_open_lock")) {
            list.add(new LockBean(R.mipmap.icon_ble_open, "蓝牙开关锁", "0"));
        }

        if (authList.contains("open_otg_lock")) {
            list.add(new LockBean(R.mipmap.icon_otg_open, "OTG开关锁", "1"));
        }
        if (authList.contains("open_nb_lock")) {
            list.add(new LockBean(R.mipmap.icon_nb_open, "远程开锁", "3"));
        }
        if (authList.contains("msg_open_lock")) {
            list.add(new LockBean(R.mipmap.icon_sms_open, "短信开锁", "3"));
        }
        if (authList.contains("lock_info")) {
            list.add(new LockBean(R.mipmap.icon_lock_info, "锁具信息", "3"));
        }
        if (authList.contains("offsite_confirm")) {
            list.add(new LockBean(R.mipmap.icon_leave_sure, "离站确认", "3"));
        }
        if (authList.contains("inspection")) {
            list.add(new LockBean(R.mipmap.icon_key_offline, "巡检", "3"));
        }
        if (authList.contains("offline_upload")) {
            list.add(new LockBean(R.mipmap.icon_offline_upload, "离线上传", "3"));
        }
        return list;
    }

    /**
     * Tests four codes; key_manage's tile gets an empty third string where the others get "1" or
     * "3". A code repeated in authList still adds only one tile, since each code is tested once.
     */
    public static List<LockBean> getKeyData(List<String> authList) {
        List<LockBean> list = new ArrayList<>();
        if (authList.contains("key_manage")) {
            list.add(new LockBean(R.mipmap.icon_key_manager, "钥匙管理", ""));
        }
        if (authList.contains("key_timing")) {
            list.add(new LockBean(R.mipmap.icon_time_check, "钥匙校时", "1"));
        }
        if (authList.contains("key_bingding")) {
            list.add(new LockBean(R.mipmap.icon_key_bind, "钥匙绑定", "3"));
        }
        if (authList.contains("offline_setting")) {
            list.add(new LockBean(R.mipmap.icon_key_offline, "钥匙脱机", "3"));
        }
        return list;
    }

    /**
     * Tests eight codes, and sort_task_send's tile is always last when present. task_manage gets
     * an empty third string, and create_task and apply_task share one icon.
     */
    public static List<LockBean> getTaskData(List<String> authList) {
        List<LockBean> list = new ArrayList<>();
        if (authList.contains("task_manage")) {
            list.add(new LockBean(R.mipmap.icon_task_manager, "任务管理", ""));
        }
        if (authList.contains("create_task")) {
            list.add(new LockBean(R.mipmap.icon_apply_task, "创建任务", "3"));
        }
        if (authList.contains("apply_task")) {
            list.add(new LockBean(R.mipmap.icon_apply_task, "申请任务", "3"));
        }
        if (authList.contains("examine_task")) {
            list.add(new LockBean(R.mipmap.icon_examine, "审核任务", "3"));
        }
        if (authList.contains("common_task_send")) {
            list.add(new LockBean(R.mipmap.icon_task_grant, "下发任务", "3"));
        }

        if (authList.contains("log_manage")) {
            list.add(new LockBean(R.mipmap.icon_data, "日志管理", "3"));
        }
        if (authList.contains("task_logs")) {
            list.add(new LockBean(R.mipmap.icon_task_data, "任务日志", "3"));
        }
        if (authList.contains("sort_task_send")) {
            list.add(new LockBean(R.mipmap.icon_task_next, "五防任务", "1"));
        }
        return list;
    }

    /**
     * Tests two codes, giving at most two tiles with management first.
     */
    public static List<LockBean> getLockData(List<String> authList) {
        List<LockBean> list = new ArrayList<>();
        if (authList.contains("lock_manage")){
            list.add(new LockBean(R.mipmap.icon_lock_manager, "锁具管理", ""));
        }
        if (authList.contains("authorized_locks")){
            list.add(new LockBean(R.mipmap.icon_lock_grant, "授权锁列表", "1"));
        }
        return list;
    }

    /**
     * The single code fang_lock adds two tiles together, so the result has exactly zero or two
     * entries.
     */
    public static List<LockBean> getLockOperation(List<String> authList) {
        List<LockBean> list = new ArrayList<>();
        if (authList.contains("fang_lock")){
            list.add(new LockBean(R.mipmap.icon_task_list, "任务列表", ""));
            list.add(new LockBean(R.mipmap.icon_creat_task, "创建任务 ", "1"));
        }
        return list;
    }

    /**
     * One tile: img is a mipmap resource id from R, and the no-argument constructor leaves all
     * three fields null.
     */
    public static class LockBean implements Serializable {
        private Integer img;
        private String lock_name;
        private String lock_id;


        public LockBean() {
        }

        public LockBean(Integer img, String lock_name, String lock_id) {
            this.img = img;
            this.lock_name = lock_name;
            this.lock_id = lock_id;
        }

        /**
         * Unboxes the Integer field, so it throws NullPointerException when img was never set, as
         * after the no-argument constructor.
         */
        public int getImg() {
            return img;
        }

        public void setImg(int img) {
            this.img = img;
        }

        public String getLock_name() {
            return lock_name;
        }

        public void setLock_name(String lock_name) {
            this.lock_name = lock_name;
        }

        public String getLock_id() {
            return lock_id;
        }

        public void setLock_id(String lock_id) {
            this.lock_id = lock_id;
        }
    }

}
