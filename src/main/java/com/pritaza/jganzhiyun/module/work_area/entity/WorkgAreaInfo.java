/*
 * Holds a list of work areas, each grouping the cameras, locks and smart switches it contains by
 * id and name. Nesting runs from the top-level holder to WorkingareasBean and then to three leaf
 * types. Every level only stores and returns values through getters and setters, with no checks
 * and no derived state, so nothing has to be called in a set order.
 */
package com.pritaza.jganzhiyun.module.work_area.entity;

import java.util.List;

public class WorkgAreaInfo {

    /**
     * Stays 0 until setMessage is called; the class gives no meaning to any particular value.
     */
    private int message;
    /**
     * Null until set; the getter returns the stored list itself, so changes made through it are
     * seen by every holder of this object.
     */
    private List<WorkingareasBean> workingareas;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public List<WorkingareasBean> getWorkingareas() {
        return workingareas;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show up
     * here.
     */
    public void setWorkingareas(List<WorkingareasBean> workingareas) {
        this.workingareas = workingareas;
    }

    public static class WorkingareasBean {

        private int working_area_id;
        private String working_name;
        /**
         * Each of the three device lists is null until its setter runs, so readers must handle
         * null as well as empty.
         */
        private List<CamerasBean> cameras;
        private List<LocksBean> locks;
        private List<SmartSwitchBean> smart_switch;

        public int getWorking_area_id() {
            return working_area_id;
        }

        public void setWorking_area_id(int working_area_id) {
            this.working_area_id = working_area_id;
        }

        public String getWorking_name() {
            return working_name;
        }

        public void setWorking_name(String working_name) {
            this.working_name = working_name;
        }

        public List<CamerasBean> getCameras() {
            return cameras;
        }

        public void setCameras(List<CamerasBean> cameras) {
            this.cameras = cameras;
        }

        public List<LocksBean> getLocks() {
            return locks;
        }

        public void setLocks(List<LocksBean> locks) {
            this.locks = locks;
        }

        public List<SmartSwitchBean> getSmart_switch() {
            return smart_switch;
        }

        public void setSmart_switch(List<SmartSwitchBean> smart_switch) {
            this.smart_switch = smart_switch;
        }

        public static class CamerasBean {

            private int camera_id;
            private String camera_name;

            public int getCamera_id() {
                return camera_id;
            }

            public void setCamera_id(int camera_id) {
                this.camera_id = camera_id;
            }

            public String getCamera_name() {
                return camera_name;
            }

            public void setCamera_name(String camera_name) {
                this.camera_name = camera_name;
            }
        }

        public static class LocksBean {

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
         * Unlike cameras and locks, the name field here is devicename, so code that reads names
         * across the three kinds must call a different getter.
         */
        public static class SmartSwitchBean {

            private int smart_switch_id;
            private String devicename;

            public int getSmart_switch_id() {
                return smart_switch_id;
            }

            public void setSmart_switch_id(int smart_switch_id) {
                this.smart_switch_id = smart_switch_id;
            }

            public String getDevicename() {
                return devicename;
            }

            public void setDevicename(String devicename) {
                this.devicename = devicename;
            }
        }
    }
}
