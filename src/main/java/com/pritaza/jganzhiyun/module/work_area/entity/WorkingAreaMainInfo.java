/*
 * Pairs an overall message code and unread total with two lists: work areas, each carrying its
 * attached devices, and app function entries. WorkingAreasBean nests WorkingAreaDeviceBean, while
 * AppFuncListBean stands beside it at the top level. Every type only stores and returns values
 * with no validation; ints are 0 and strings and lists are null until set. Counts and flags are
 * separate fields rather than being computed from the lists, so a caller that updates one must
 * update the related one itself.
 */
package com.pritaza.jganzhiyun.module.work_area.entity;

import java.util.List;

/**
 * 介绍  工区一级界面数据
 */

public class WorkingAreaMainInfo {

    /**
     * Like the other ints, 0 until set; the class assigns no meaning to particular values.
     */
    private int message;
    /**
     * A single total held as given; it is not summed from anything in the lists, so it can differ
     * from per-area figures a caller computes.
     */
    private int all_unread_count;
    private List<WorkingAreasBean> workingAreas;

    /**
     * Null until setAppFuncList runs; the getter hands back the stored list itself rather than a
     * copy.
     */
    private List<AppFuncListBean> appFuncList;

    public int getMessage() {
        return message;
    }

    public int getAll_unread_count() {
        return all_unread_count;
    }

    public void setAll_unread_count(int all_unread_count) {
        this.all_unread_count = all_unread_count;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public List<AppFuncListBean> getAppFuncList() {
        return appFuncList;
    }

    public void setAppFuncList(List<AppFuncListBean> appFuncList) {
        this.appFuncList = appFuncList;
    }

    public List<WorkingAreasBean> getWorkingAreas() {
        return workingAreas;
    }

    public void setWorkingAreas(List<WorkingAreasBean> workingAreas) {
        this.workingAreas = workingAreas;
    }

    public static class WorkingAreasBean {

        /**
         * Kept as a String exactly as set; no date parsing or format check happens here, so
         * callers must parse it themselves.
         */
        private String created_time;
        private int creator_id;
        private int id;
        private String working_area_name;
        /**
         * Stored independently of working_area_device; nothing keeps it equal to that list's size,
         * so a count of 3 alongside a two-element list is possible.
         */
        private int working_area_device_count;
        /**
         * An int flag, not a boolean, and not derived from son_working_area_count; the two fields
         * are set separately and can disagree.
         */
        private int has_son_working_area;
        private int son_working_area_count;
        private List<WorkingAreaDeviceBean> working_area_device;

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public int getCreator_id() {
            return creator_id;
        }

        public void setCreator_id(int creator_id) {
            this.creator_id = creator_id;
        }

        public int getHas_son_working_area() {
            return has_son_working_area;
        }

        public void setHas_son_working_area(int has_son_working_area) {
            this.has_son_working_area = has_son_working_area;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSon_working_area_count() {
            return son_working_area_count;
        }

        public void setSon_working_area_count(int son_working_area_count) {
            this.son_working_area_count = son_working_area_count;
        }

        public int getWorking_area_device_count() {
            return working_area_device_count;
        }

        public void setWorking_area_device_count(int working_area_device_count) {
            this.working_area_device_count = working_area_device_count;
        }

        public String getWorking_area_name() {
            return working_area_name;
        }

        public void setWorking_area_name(String working_area_name) {
            this.working_area_name = working_area_name;
        }

        public List<WorkingAreaDeviceBean> getWorking_area_device() {
            return working_area_device;
        }

        /**
         * Stores the given list reference directly, so later edits by the caller show through
         * getWorking_area_device.
         */
        public void setWorking_area_device(List<WorkingAreaDeviceBean> working_area_device) {
            this.working_area_device = working_area_device;
        }

        /**
         * One device entry in an area; besides its own id it carries device_id, device_num and
         * son_id as separate numbers, and no link between them is checked.
         */
        public static class WorkingAreaDeviceBean {

            private String created_time;
            private int creator_id;
            private int device_id;
            private int device_num;
            private String device_type;
            private int id;
            private int son_id;
            /**
             * Not compared with the enclosing area's id; an entry placed under area 5 could still
             * report another value here.
             */
            private int working_area_id;

            public String getCreated_time() {
                return created_time;
            }

            public void setCreated_time(String created_time) {
                this.created_time = created_time;
            }

            public int getCreator_id() {
                return creator_id;
            }

            public void setCreator_id(int creator_id) {
                this.creator_id = creator_id;
            }

            public int getDevice_id() {
                return device_id;
            }

            public void setDevice_id(int device_id) {
                this.device_id = device_id;
            }

            public int getDevice_num() {
                return device_num;
            }

            public void setDevice_num(int device_num) {
                this.device_num = device_num;
            }

            public String getDevice_type() {
                return device_type;
            }

            public void setDevice_type(String device_type) {
                this.device_type = device_type;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getSon_id() {
                return son_id;
            }

            public void setSon_id(int son_id) {
                this.son_id = son_id;
            }

            public int getWorking_area_id() {
                return working_area_id;
            }

            public void setWorking_area_id(int working_area_id) {
                this.working_area_id = working_area_id;
            }
        }
    }


    /**
     * Entries sit in one flat list; parent_id and func_level are stored as plain numbers and no
     * tree is built from them, so any hierarchy must be assembled by the caller.
     */
    public static class AppFuncListBean {

        private String created_time;
        /**
         * Held as a raw int, like open_status; neither value is filtered on in this class, so
         * entries are returned whatever their flags.
         */
        private int del_flag;
        private String func_code;
        private int func_id;
        private int func_level;
        private String func_name;
        private String func_url;
        private int open_status;
        private int parent_id;

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public int getDel_flag() {
            return del_flag;
        }

        public void setDel_flag(int del_flag) {
            this.del_flag = del_flag;
        }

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

        public int getOpen_status() {
            return open_status;
        }

        public void setOpen_status(int open_status) {
            this.open_status = open_status;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }
    }
}
