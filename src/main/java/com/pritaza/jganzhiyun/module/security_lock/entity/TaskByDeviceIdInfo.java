/*
 * Holds the tasks found for one device: a numeric message, messageText and a list of tasks, each
 * carrying the locks it covers. Reading goes outer object, then TasksBean, then LocksBean, and
 * every list getter returns the stored list itself, null when unset. The outer class is not
 * Serializable, but the task and lock types are, so a single task can be serialized without its
 * wrapper.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.io.Serializable;
import java.util.List;

public class TaskByDeviceIdInfo {

    private int message;
    private String messageText;
    private List<TasksBean> tasks;

    public int getMessage() {
        return message;
    }

    public String getMessageText() {
        return messageText;
    }

    public List<TasksBean> getTasks() {
        return tasks;
    }

    /**
     * Serializable together with LocksBean, so a task and its lock list can be written out as one
     * object, given the list instance itself is serializable.
     */
    public static class TasksBean implements Serializable {

        private String task_name;
        private int task_status;
        private int expried_status;
        /**
         * Start and end times stay as unparsed strings; any comparison or formatting is left to
         * the caller.
         */
        private String start_time;
        private String end_time;
        private String check_user_name;
        private String keys_name;
        private List<LocksBean> locks;

        public String getTask_name() {
            return task_name;
        }

        public int getTask_status() {
            return task_status;
        }

        public int getExpried_status() {
            return expried_status;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getCheck_user_name() {
            return check_user_name;
        }

        public String getKeys_name() {
            return keys_name;
        }

        public List<LocksBean> getLocks() {
            return locks;
        }

        /**
         * Identifies a lock by unique_id and mac_address, plus names for its area, itself and its
         * type; all are strings, null when unset.
         */
        public static class LocksBean implements Serializable {

            private String unique_id;
            private String mac_address;
            private String area_name;
            private String locks_name;
            private String locks_type_name;

            public String getUnique_id() {
                return unique_id;
            }

            public String getMac_address() {
                return mac_address;
            }

            public String getArea_name() {
                return area_name;
            }

            public String getLocks_name() {
                return locks_name;
            }

            public String getLocks_type_name() {
                return locks_type_name;
            }
        }
    }
}
