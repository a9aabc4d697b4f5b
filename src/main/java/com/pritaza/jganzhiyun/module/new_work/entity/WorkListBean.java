/*
 * Maps the work-area list response: an int message code, its text, and a data list of top-level
 * work areas. Each DataBean gives one area's id, name and device counts plus its second_areas.
 * Each SecondAreasBean repeats the counts under its own id and holds the per-device lists, with
 * one nested class per device kind. Field names use the snake_case keys of the sample JSON. The
 * shape mirrors WorkBean and WorkChildBean but shares no types with them, so filling those from
 * this response means copying field by field.
 */
package com.pritaza.jganzhiyun.module.new_work.entity;

import java.util.List;

public class WorkListBean {

    /**
     * Numeric status code, kept separate from its readable messageText.
     */
    private int message;
    private String messageText;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    /**
     * One entry per top-level work area; the field starts as null, not as an empty list.
     */
    private List<DataBean> data;

    /**
     * Returns the stored list itself, not a copy, and null if none was set.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One top-level work area. In the sample it reports 3 cameras, 3 locks and 3 switches while
     * its only second area, id 4, reports 0 of each, so these totals are not the sum of the
     * second_areas counts.
     */
    public static class DataBean {

        /**
         * camera_num : 3
         * environment_num : 0
         * lock_num : 3
         * switch_num : 3
         * working_area_id : 1
         * second_areas : [{"working_area_name":"测试二级","camera_num":0,"environment_num":0,"lock_num":0,"switch_num":0,"id":4,"cameras":[],"environments":[],"locks":[],"switchs":[]}]
         */

        private int camera_num;//总眼数量
        private int environment_num;//传感器数量
        private int lock_num;//锁具数量
        private int switch_num;//开关数量
        /**
         * Named working_area_id at this level but id in SecondAreasBean.
         */
        private int working_area_id;//作业区ID
        private String working_area_name;//作业区名称
        private List<SecondAreasBean> second_areas;//二级作业区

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

        public int getWorking_area_id() {
            return working_area_id;
        }

        public void setWorking_area_id(int working_area_id) {
            this.working_area_id = working_area_id;
        }

        public String getWorking_area_name() {
            return working_area_name;
        }

        public void setWorking_area_name(String working_area_name) {
            this.working_area_name = working_area_name;
        }

        /**
         * Returns the stored list itself, so any change the caller makes shows in this bean.
         */
        public List<SecondAreasBean> getSecond_areas() {
            return second_areas;
        }

        public void setSecond_areas(List<SecondAreasBean> second_areas) {
            this.second_areas = second_areas;
        }

        /**
         * One second-level area with the same fields as WorkChildBean. Its counts are stored ints,
         * not computed from the lists below. The sample pairs camera_num 0 with an empty cameras
         * array, but nothing keeps the two in step.
         */
        public static class SecondAreasBean {
            /**
             * working_area_name : 测试二级
             * camera_num : 0
             * environment_num : 0
             * lock_num : 0
             * switch_num : 0
             * id : 4
             * cameras : []
             * environments : []
             * locks : []
             * switchs : []
             */

            private int camera_num;
            private int environment_num;
            /**
             * The second-level area's own id, which the sample shows as 4.
             */
            private int id;
            private int lock_num;
            private int switch_num;
            private String working_area_name;
            /**
             * Items use SecondAreasBean.CamerasBean, the nested class below, not WorkChildBean's.
             */
            private List<CamerasBean> cameras;
            /**
             * The element type is left open and the sample holds an empty array, so entries can be
             * read only as Object.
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
             * Same fields as WorkChildBean.CamerasBean but a distinct class, so moving cameras
             * from a SecondAreasBean into a WorkChildBean needs each item copied field by field.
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
             * Lock entry with an int locks_id; like the camera class, it duplicates
             * WorkChildBean.LocksBean without being assignable to it.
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
             * Switch entry with an int smart_switch_id; a separate type from
             * WorkChildBean.SwitchsBean despite identical fields.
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
    }
}
