/*
 * Holds a task log response: an int message field and a list of TasksBean entries, each with an
 * id, a name, a user name, a list of lock names and a list of log records. TaskLocksBean and
 * TaskLogsBean are declared beside TasksBean rather than inside it, so they are referenced as
 * TaskLogInfo.TaskLocksBean and TaskLogInfo.TaskLogsBean. Every member only stores and returns
 * values; lists are returned by reference and are null until set.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.util.List;

public class TaskLogInfo {

    private int message;
    private List<TasksBean> tasks;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public List<TasksBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<TasksBean> tasks) {
        this.tasks = tasks;
    }

    public static class TasksBean {

        private int task_id;
        private String task_name;
        private String user_name;
        /**
         * task_locks and task_logs are independent lists; nothing checks that each log's
         * locks_name appears among the task's locks.
         */
        private List<TaskLocksBean> task_locks;
        private List<TaskLogsBean> task_logs;

        public int getTask_id() {
            return task_id;
        }

        public void setTask_id(int task_id) {
            this.task_id = task_id;
        }

        public String getTask_name() {
            return task_name;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public List<TaskLocksBean> getTask_locks() {
            return task_locks;
        }

        public void setTask_locks(List<TaskLocksBean> task_locks) {
            this.task_locks = task_locks;
        }

        public List<TaskLogsBean> getTask_logs() {
            return task_logs;
        }

        public void setTask_logs(List<TaskLogsBean> task_logs) {
            this.task_logs = task_logs;
        }

    }


    public static class TaskLocksBean {

        private String locks_name;

        public String getLocks_name() {
            return locks_name;
        }

        public void setLocks_name(String locks_name) {
            this.locks_name = locks_name;
        }
    }

    public static class TaskLogsBean {

        private String locks_name;
        private String logs_task_type;
        /**
         * Text time with no parsing or comparison here, unlike LogOffLineInfo, so log entries keep
         * whatever order their list has.
         */
        private String operation_time;

        public String getLocks_name() {
            return locks_name;
        }

        public void setLocks_name(String locks_name) {
            this.locks_name = locks_name;
        }

        public String getLogs_task_type() {
            return logs_task_type;
        }

        public void setLogs_task_type(String logs_task_type) {
            this.logs_task_type = logs_task_type;
        }

        public String getOperation_time() {
            return operation_time;
        }

        public void setOperation_time(String operation_time) {
            this.operation_time = operation_time;
        }
    }
}
