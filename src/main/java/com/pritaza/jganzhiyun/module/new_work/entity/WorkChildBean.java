/*
 * Models one second-level work area: its id, name, device counts by kind, and the cameras,
 * environment entries, locks and switches it holds, with snake_case fields matching the sample
 * JSON keys. It is the child type that WorkBean expands to, and its item type 1 lets a multi-type
 * adapter lay it out apart from WorkBean's type 0. Its fields repeat those of
 * WorkListBean.DataBean.SecondAreasBean, but the two classes and their nested item classes are
 * separate types.
 */
package com.pritaza.jganzhiyun.module.new_work.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class WorkChildBean implements MultiItemEntity {

    /**
     * working_area_name : 测试作业区2#0001
     * camera_num : 0
     * environment_num : 0
     * id : 3
     * lock_num : 0
     * switch_num : 0
     * cameras : []
     * environments : []
     * locks : []
     * switchs : []
     */

    private int camera_num;
    /**
     * The counts are stored apart from the lists below. No code here keeps camera_num equal to
     * cameras.size(), so both can be read but they may disagree.
     */
    private int environment_num;
    /**
     * This area's own id; the parent WorkBean names its id working_area_id.
     */
    private int id;
    private int lock_num;
    private int switch_num;
    private String working_area_name;
    private List<CamerasBean> cameras;
    /**
     * The element type is left open and the sample holds only an empty array, so items can be read
     * only as Object.
     */
    private List<?> environments;
    private List<LocksBean> locks;
    private List<SwitchsBean> switchs;

    public int getCamera_num() {
        return camera_num;
    }

    public void setCamera_num(int camera_num) {
        this.camera_num = camera_num;
    }

    public int getEnvironment_num() {
        return environment_num;
    }

    public void setEnvironment_num(int environment_num) {
        this.environment_num = environment_num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLock_num() {
        return lock_num;
    }

    public void setLock_num(int lock_num) {
        this.lock_num = lock_num;
    }

    public int getSwitch_num() {
        return switch_num;
    }

    public void setSwitch_num(int switch_num) {
        this.switch_num = switch_num;
    }

    public String getWorking_area_name() {
        return working_area_name;
    }

    public void setWorking_area_name(String working_area_name) {
        this.working_area_name = working_area_name;
    }

    public List<CamerasBean> getCameras() {
        return cameras;
    }

    public void setCameras(List<CamerasBean> cameras) {
        this.cameras = cameras;
    }

    public List<?> getEnvironments() {
        return environments;
    }

    public void setEnvironments(List<?> environments) {
        this.environments = environments;
    }

    public List<LocksBean> getLocks() {
        return locks;
    }

    public void setLocks(List<LocksBean> locks) {
        this.locks = locks;
    }

    public List<SwitchsBean> getSwitchs() {
        return switchs;
    }

    public void setSwitchs(List<SwitchsBean> switchs) {
        this.switchs = switchs;
    }





    /**
     * Always 1, the row type for child areas, against WorkBean's 0.
     */
    @Override
    public int getItemType() {
        return 1;
    }


    /**
     * camera_id is a String, while locks and switches use int ids.
     */
    public static class CamerasBean {
        /**
         * camera_id : 0063E2A6AE531541354C792D66C02D60
         * camera_name : 111
         * dev_mac : s1
         */

        private String camera_id;
        private String camera_name;
        private String dev_mac;

        public String getCamera_id() {
            return camera_id;
        }

        public void setCamera_id(String camera_id) {
            this.camera_id = camera_id;
        }

        public String getCamera_name() {
            return camera_name;
        }

        public void setCamera_name(String camera_name) {
            this.camera_name = camera_name;
        }

        public String getDev_mac() {
            return dev_mac;
        }

        public void setDev_mac(String dev_mac) {
            this.dev_mac = dev_mac;
        }
    }

    /**
     * One lock in the area, keyed by an int locks_id.
     */
    public static class LocksBean {
        /**
         * locks_id : 56
         * locks_name : 测试1
         */

        private int locks_id;
        private String locks_name;

        public int getLocks_id() {
            return locks_id;
        }

        public void setLocks_id(int locks_id) {
            this.locks_id = locks_id;
        }

        public String getLocks_name() {
            return locks_name;
        }

        public void setLocks_name(String locks_name) {
            this.locks_name = locks_name;
        }
    }

    /**
     * One smart switch, with an int smart_switch_id and a String device_name.
     */
    public static class SwitchsBean {
        /**
         * device_name : 007
         * smart_switch_id : 12
         */

        private String device_name;
        private int smart_switch_id;

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public int getSmart_switch_id() {
            return smart_switch_id;
        }

        public void setSmart_switch_id(int smart_switch_id) {
            this.smart_switch_id = smart_switch_id;
        }
    }
}
