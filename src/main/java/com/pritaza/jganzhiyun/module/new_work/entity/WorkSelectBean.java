/*
 * Holds a response made of an integer message code, a message text and a data section. The data
 * section nests one temperature and humidity reading, one working area with its camera,
 * environment, lock and switch lists, a list of function entries, and two loose strings. Every
 * class only stores values and returns them through getter and setter pairs, with no validation,
 * copying or defaults beyond Java's own: unset objects, lists and strings are null and unset
 * numbers are 0. Callers must null-check each level before walking down, for example
 * getData().getWorkingarea().getCameras().
 */
package com.pritaza.jganzhiyun.module.new_work.entity;

import java.util.List;

public class WorkSelectBean {

    /**
     * Null until setData is called; getData hands back the same object, so changes made through it
     * show up in this bean.
     */
    private DataBean data;
    /**
     * Integer status code; nothing in this class defines its values, and an unset code reads as 0,
     * the same as an explicit 0.
     */
    private int message;
    /**
     * Free text that goes with the code; no link between the two is enforced here.
     */
    private String messageText;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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

    public static class DataBean {

        /**
         * The three sections below are independent, and any of them may be null while the others
         * are filled.
         */
        private TemperatureHumidityInfoBean temperature_humidity_info;
        private WorkingareaBean workingarea;
        /**
         * Stored and returned by reference: adding to or removing from the list returned by
         * getFuncs changes this bean's own list.
         */
        private List<FuncsBean> funcs;

        /**
         * Kept as a raw string with no format or emptiness check; its meaning is left to the
         * caller.
         */
        private String hk_token;
        private String camera_type;

        public String getHk_token() {
            return hk_token;
        }

        public void setHk_token(String hk_token) {
            this.hk_token = hk_token;
        }

        public String getCamera_type() {
            return camera_type;
        }

        public void setCamera_type(String camera_type) {
            this.camera_type = camera_type;
        }

        public TemperatureHumidityInfoBean getTemperature_humidity_info() {
            return temperature_humidity_info;
        }

        public void setTemperature_humidity_info(TemperatureHumidityInfoBean temperature_humidity_info) {
            this.temperature_humidity_info = temperature_humidity_info;
        }

        public WorkingareaBean getWorkingarea() {
            return workingarea;
        }

        public void setWorkingarea(WorkingareaBean workingarea) {
            this.workingarea = workingarea;
        }

        public List<FuncsBean> getFuncs() {
            return funcs;
        }

        public void setFuncs(List<FuncsBean> funcs) {
            this.funcs = funcs;
        }

        /**
         * A single reading: environment_name labels it, and mhumi and mtemp are plain doubles that
         * read 0.0 when unset, with no unit or range enforced.
         */
        public static class TemperatureHumidityInfoBean {

            private String environment_name;
            private double mhumi;
            private double mtemp;

            public String getEnvironment_name() {
                return environment_name;
            }

            public void setEnvironment_name(String environment_name) {
                this.environment_name = environment_name;
            }

            public double getMhumi() {
                return mhumi;
            }

            public void setMhumi(double mhumi) {
                this.mhumi = mhumi;
            }

            public double getMtemp() {
                return mtemp;
            }

            public void setMtemp(double mtemp) {
                this.mtemp = mtemp;
            }
        }

        /**
         * The four counts are set independently of the four lists, and nothing here keeps them
         * equal. For example, camera_num 3 can be stored next to a cameras list of 2 entries, so a
         * consumer must decide which of the two it trusts.
         */
        public static class WorkingareaBean {

            private int camera_num;
            private int environment_num;
            /**
             * Working area identifier; it reads 0 when unset, which cannot be told apart from a
             * real id of 0.
             */
            private int id;
            private int lock_num;
            private int switch_num;
            private String working_area_name;
            /**
             * Each list may be null rather than empty, so check for null before calling size() or
             * iterating.
             */
            private List<CamerasBean> cameras;
            private List<EnvironmentsBean> environments;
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

            public List<EnvironmentsBean> getEnvironments() {
                return environments;
            }

            public void setEnvironments(List<EnvironmentsBean> environments) {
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
             * One camera entry. camera_id is a String here, unlike the int ids used by the
             * environment, lock and switch entries, so comparing ids across these types needs a
             * conversion.
             */
            public static class CamerasBean {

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
             * One environment device; device_type is an int code whose values are not defined in
             * this class.
             */
            public static class EnvironmentsBean {

                private int device_type;
                private int environment_id;
                private String environment_name;

                public int getDevice_type() {
                    return device_type;
                }

                public void setDevice_type(int device_type) {
                    this.device_type = device_type;
                }

                public int getEnvironment_id() {
                    return environment_id;
                }

                public void setEnvironment_id(int environment_id) {
                    this.environment_id = environment_id;
                }

                public String getEnvironment_name() {
                    return environment_name;
                }

                public void setEnvironment_name(String environment_name) {
                    this.environment_name = environment_name;
                }
            }

            /**
             * One lock entry pairing an int id with a display name; duplicate ids within the list
             * are not prevented.
             */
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
             * One switch entry pairing a display name with an int id; the class name keeps its
             * spelling, and so do the matching list field and accessors.
             */
            public static class SwitchsBean {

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

        /**
         * One flat function entry. parent_id and func_level are plain ints and no tree is built
         * here, so a caller that wants a hierarchy must group entries by parent_id itself.
         */
        public static class FuncsBean {

            private String func_code;
            private int func_id;
            private int func_level;
            private String func_name;
            private String func_url;
            /**
             * Integer open-state code, 0 when unset; no values are defined in this class.
             */
            private int open_statu;
            private int parent_id;

            public String getFunc_code() {
                return func_code;
            }

            public void setFunc_code(String func_code) {
                this.func_code = func_code;
            }

            public int getFunc_id() {
                return func_id;
            }

            public void setFunc_id(int func_id) {
                this.func_id = func_id;
            }

            public int getFunc_level() {
                return func_level;
            }

            public void setFunc_level(int func_level) {
                this.func_level = func_level;
            }

            public String getFunc_name() {
                return func_name;
            }

            public void setFunc_name(String func_name) {
                this.func_name = func_name;
            }

            public String getFunc_url() {
                return func_url;
            }

            public void setFunc_url(String func_url) {
                this.func_url = func_url;
            }

            public int getOpen_statu() {
                return open_statu;
            }

            public void setOpen_statu(int open_statu) {
                this.open_statu = open_statu;
            }

            public int getParent_id() {
                return parent_id;
            }

            public void setParent_id(int parent_id) {
                this.parent_id = parent_id;
            }
        }
    }
}
