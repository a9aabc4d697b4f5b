/*
 * Holds a task-list reply as Serializable beans. WorkTaskInfo carries an int message and a list of
 * TasksBean, and each TasksBean nests time windows, smart switch entries and lock entries.
 * TaskLocks0Bean repeats the lock type, core and unlock method shapes seen in WorkLockInfo, but as
 * its own nested classes. Every accessor reads or writes one field with no checks, lists are kept
 * by reference, and unset fields stay 0 or null. Java serialization walks the whole object graph,
 * so every object placed in these fields, including elements of the List<?> fields, must itself be
 * Serializable.
 */
package com.pritaza.jganzhiyun.module.work_area.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class structure. Adding,
 * removing or retyping members changes it, and data serialized before the change then fails to
 * deserialize with InvalidClassException.
 */
public class WorkTaskInfo implements Serializable {

    /**
     * A primitive int, so an unset message reads as 0.
     */
    private int message;
    /**
     * Null until setTasks is called; callers must check before iterating.
     */
    private List<TasksBean> tasks;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<TasksBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<TasksBean> tasks) {
        this.tasks = tasks;
    }

    /**
     * One task. As a static nested class it serializes without pulling in an enclosing
     * WorkTaskInfo, but it still needs its own Serializable declaration, which it has.
     */
    public static class TasksBean implements Serializable {

        private int task_id;
        /**
         * Held apart from task_id; nothing here relates the two values.
         */
        private int cc_task_id;
        private String task_number;
        private int kl_type_id;
        private String task_name;
        private int task_type_id;
        private String task_type_name;
        private String check_user_name;
        private String dp_name;
        private String user_name;
        private String create_user_name;
        /**
         * Times are Strings, so ordering or comparing them depends on the caller parsing them.
         * This class does no date handling.
         */
        private String task_sendtime;
        /**
         * A String status, unlike the int locks_status and task_status fields below it.
         */
        private String expried_status;
        private int locks_status;
        private int task_status;
        private int sort_index;
        private String pic_path;
        private String task_file_path;
        private String task_createtime;
        private String keys_code;
        private String keys_name;
        private int task_bluetooth;
        /**
         * Only smart_switch and task_locks_0 have typed elements. task_locks, task_locks_1 and
         * task_logs are List<?>, so callers must cast, and serialization fails at runtime if an
         * element is not Serializable.
         */
        private List<SmartSwitchBean> smart_switch;
        private List<?> task_locks;
        /**
         * task_locks, task_locks_0 and task_locks_1 are separate lists, and setting one never
         * fills the others.
         */
        private List<TaskLocks0Bean> task_locks_0;
        private List<?> task_locks_1;

        /**
         * Declared between methods. Its position has no effect, and it starts as null like the
         * other lists.
         */
        private List<TaskTimeBean> task_time;

        public List<TaskTimeBean> getTask_time() {
            return task_time;
        }

        public void setTask_time(List<TaskTimeBean> task_time) {
            this.task_time = task_time;
        }

        /**
         * A start and end pair held as Strings with no validation. An end before its start, or a
         * null on either side, passes through unchanged.
         */
        public static class TaskTimeBean implements Serializable{
            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            /**
             * These fields are declared after their accessors, which Java permits anywhere in the
             * class body.
             */
            private String end_time;
            private String start_time;
        }

        /**
         * Untyped list. Elements come back as Object and must be cast by the caller.
         */
        private List<?> task_logs;

        public int getCc_task_id() {
            return cc_task_id;
        }

        public void setCc_task_id(int cc_task_id) {
            this.cc_task_id = cc_task_id;
        }

        public String getCheck_user_name() {
            return check_user_name;
        }

        public void setCheck_user_name(String check_user_name) {
            this.check_user_name = check_user_name;
        }

        public String getCreate_user_name() {
            return create_user_name;
        }

        public void setCreate_user_name(String create_user_name) {
            this.create_user_name = create_user_name;
        }

        public String getDp_name() {
            return dp_name;
        }

        public void setDp_name(String dp_name) {
            this.dp_name = dp_name;
        }

        /**
         * Returns the String exactly as stored, or null if never set.
         */
        public String getExpried_status() {
            return expried_status;
        }

        public void setExpried_status(String expried_status) {
            this.expried_status = expried_status;
        }

        public String getKeys_code() {
            return keys_code;
        }

        public void setKeys_code(String keys_code) {
            this.keys_code = keys_code;
        }

        public String getKeys_name() {
            return keys_name;
        }

        public void setKeys_name(String keys_name) {
            this.keys_name = keys_name;
        }

        public int getKl_type_id() {
            return kl_type_id;
        }

        public void setKl_type_id(int kl_type_id) {
            this.kl_type_id = kl_type_id;
        }

        public int getLocks_status() {
            return locks_status;
        }

        public void setLocks_status(int locks_status) {
            this.locks_status = locks_status;
        }

        public String getPic_path() {
            return pic_path;
        }

        public void setPic_path(String pic_path) {
            this.pic_path = pic_path;
        }

        public int getSort_index() {
            return sort_index;
        }

        public void setSort_index(int sort_index) {
            this.sort_index = sort_index;
        }

        /**
         * A primitive int defaulting to 0 when unset.
         */
        public int getTask_bluetooth() {
            return task_bluetooth;
        }

        public void setTask_bluetooth(int task_bluetooth) {
            this.task_bluetooth = task_bluetooth;
        }

        public String getTask_createtime() {
            return task_createtime;
        }

        public void setTask_createtime(String task_createtime) {
            this.task_createtime = task_createtime;
        }

        public String getTask_file_path() {
            return task_file_path;
        }

        public void setTask_file_path(String task_file_path) {
            this.task_file_path = task_file_path;
        }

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

        public String getTask_number() {
            return task_number;
        }

        public void setTask_number(String task_number) {
            this.task_number = task_number;
        }

        public String getTask_sendtime() {
            return task_sendtime;
        }

        public void setTask_sendtime(String task_sendtime) {
            this.task_sendtime = task_sendtime;
        }

        public int getTask_status() {
            return task_status;
        }

        public void setTask_status(int task_status) {
            this.task_status = task_status;
        }

        public int getTask_type_id() {
            return task_type_id;
        }

        public void setTask_type_id(int task_type_id) {
            this.task_type_id = task_type_id;
        }

        public String getTask_type_name() {
            return task_type_name;
        }

        public void setTask_type_name(String task_type_name) {
            this.task_type_name = task_type_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public List<SmartSwitchBean> getSmart_switch() {
            return smart_switch;
        }

        public void setSmart_switch(List<SmartSwitchBean> smart_switch) {
            this.smart_switch = smart_switch;
        }

        /**
         * Returns the untyped list reference. Callers must cast each element themselves.
         */
        public List<?> getTask_locks() {
            return task_locks;
        }

        public void setTask_locks(List<?> task_locks) {
            this.task_locks = task_locks;
        }

        /**
         * Returns the stored list reference, or null if none was set.
         */
        public List<TaskLocks0Bean> getTask_locks_0() {
            return task_locks_0;
        }

        public void setTask_locks_0(List<TaskLocks0Bean> task_locks_0) {
            this.task_locks_0 = task_locks_0;
        }

        public List<?> getTask_locks_1() {
            return task_locks_1;
        }

        public void setTask_locks_1(List<?> task_locks_1) {
            this.task_locks_1 = task_locks_1;
        }

        public List<?> getTask_logs() {
            return task_logs;
        }

        public void setTask_logs(List<?> task_logs) {
            this.task_logs = task_logs;
        }

        /**
         * One smart switch entry. alarm is a long, the only long field in this file, while the
         * node and id fields are ints. mac is a String with no format check.
         */
        public static class SmartSwitchBean implements Serializable{

            private long alarm;
            private int deviceNodeStatus;
            private String devicename;
            /**
             * devicenode and sw_device_node_id are separate ints; setting one does not change the
             * other.
             */
            private int devicenode;
            private String linename;
            private String mac;
            private int smart_switch_id;
            private int sw_device_node_id;

            public long getAlarm() {
                return alarm;
            }

            public void setAlarm(long alarm) {
                this.alarm = alarm;
            }

            public int getDeviceNodeStatus() {
                return deviceNodeStatus;
            }

            public void setDeviceNodeStatus(int deviceNodeStatus) {
                this.deviceNodeStatus = deviceNodeStatus;
            }

            public String getDevicename() {
                return devicename;
            }

            public void setDevicename(String devicename) {
                this.devicename = devicename;
            }

            public int getDevicenode() {
                return devicenode;
            }

            public void setDevicenode(int devicenode) {
                this.devicenode = devicenode;
            }

            public String getLinename() {
                return linename;
            }

            public void setLinename(String linename) {
                this.linename = linename;
            }

            public String getMac() {
                return mac;
            }

            public void setMac(String mac) {
                this.mac = mac;
            }

            public int getSmart_switch_id() {
                return smart_switch_id;
            }

            public void setSmart_switch_id(int smart_switch_id) {
                this.smart_switch_id = smart_switch_id;
            }

            public int getSw_device_node_id() {
                return sw_device_node_id;
            }

            public void setSw_device_node_id(int sw_device_node_id) {
                this.sw_device_node_id = sw_device_node_id;
            }
        }

        /**
         * A lock entry inside a task. It declares its own LockTypeBean, LockInfoBean and
         * UnlockMethodBean, so it shares no types with WorkLockInfo.LocksDataBean. Converting
         * between them means copying field by field.
         */
        public static class TaskLocks0Bean implements Serializable {

            private int kl_type_id;
            private int locks_id;
            private String locks_name;
            private int sort_index;
            /**
             * Kept apart from the enclosing TasksBean's task_id, and nothing here keeps the two
             * equal.
             */
            private int task_id;
            /**
             * A primitive int defaulting to 0 when unset.
             */
            private int type;
            private String area_name;

            public String getArea_name() {
                return area_name;
            }

            public void setArea_name(String area_name) {
                this.area_name = area_name;
            }

            public int getKl_type_id() {
                return kl_type_id;
            }

            public void setKl_type_id(int kl_type_id) {
                this.kl_type_id = kl_type_id;
            }

            /**
             * Inside TaskLocks0Bean, the simple name LockTypeBean resolves to its own member
             * class, not to WorkLockInfo's class of the same name.
             */
            public LockTypeBean getLockType() {
                return lockType;
            }

            public void setLockType(LockTypeBean lockType) {
                this.lockType = lockType;
            }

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

            public int getSort_index() {
                return sort_index;
            }

            public void setSort_index(int sort_index) {
                this.sort_index = sort_index;
            }

            public int getTask_id() {
                return task_id;
            }

            public void setTask_id(int task_id) {
                this.task_id = task_id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * Declared after the accessors that use them. All three start as null, and their types
             * are the member classes declared below.
             */
            private LockTypeBean lockType;
            private List<LockInfoBean> lockInfo;
            private List<UnlockMethodBean> unlockMethod;

            /**
             * Returns the stored list reference, or null if none was set.
             */
            public List<LockInfoBean> getLockInfo() {
                return lockInfo;
            }

            public void setLockInfo(List<LockInfoBean> lockInfo) {
                this.lockInfo = lockInfo;
            }

            public List<UnlockMethodBean> getUnlockMethod() {
                return unlockMethod;
            }

            public void setUnlockMethod(List<UnlockMethodBean> unlockMethod) {
                this.unlockMethod = unlockMethod;
            }

            /**
             * Same field set as WorkLockInfo's LockTypeBean, but it implements Serializable, so it
             * can travel inside a serialized WorkTaskInfo.
             */
            public static class LockTypeBean implements Serializable{

                private int lock_type_id;
                private String lock_type_code;
                private String lock_type_name;
                private int parent_id;
                private String parent_name;
                private String power_code;
                private int type_level;
                private int open_status;
                /**
                 * Untyped list. For serialization to succeed, every element placed here must be
                 * Serializable.
                 */
                private List<?> method;

                public String getLock_type_code() {
                    return lock_type_code;
                }

                public void setLock_type_code(String lock_type_code) {
                    this.lock_type_code = lock_type_code;
                }

                public int getLock_type_id() {
                    return lock_type_id;
                }

                public void setLock_type_id(int lock_type_id) {
                    this.lock_type_id = lock_type_id;
                }

                public String getLock_type_name() {
                    return lock_type_name;
                }

                public void setLock_type_name(String lock_type_name) {
                    this.lock_type_name = lock_type_name;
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

                public String getParent_name() {
                    return parent_name;
                }

                public void setParent_name(String parent_name) {
                    this.parent_name = parent_name;
                }

                public String getPower_code() {
                    return power_code;
                }

                public void setPower_code(String power_code) {
                    this.power_code = power_code;
                }

                public int getType_level() {
                    return type_level;
                }

                public void setType_level(int type_level) {
                    this.type_level = type_level;
                }

                public List<?> getMethod() {
                    return method;
                }

                public void setMethod(List<?> method) {
                    this.method = method;
                }
            }

            /**
             * One lock core entry for a task lock. Its locks_id is not checked against the
             * enclosing TaskLocks0Bean's locks_id.
             */
            public static class LockInfoBean implements Serializable{

                private int id;
                private String lock_core_name;
                private int locks_id;
                private String unique_id;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getLock_core_name() {
                    return lock_core_name;
                }

                public void setLock_core_name(String lock_core_name) {
                    this.lock_core_name = lock_core_name;
                }

                public int getLocks_id() {
                    return locks_id;
                }

                public void setLocks_id(int locks_id) {
                    this.locks_id = locks_id;
                }

                public String getUnique_id() {
                    return unique_id;
                }

                public void setUnique_id(String unique_id) {
                    this.unique_id = unique_id;
                }
            }

            /**
             * Pairs an int um_id with a code and a name. All three default to 0 or null and are
             * set independently.
             */
            public static class UnlockMethodBean implements Serializable{

                private int um_id;
                private String unlock_method_code;
                private String unlock_method_name;

                public int getUm_id() {
                    return um_id;
                }

                public void setUm_id(int um_id) {
                    this.um_id = um_id;
                }

                public String getUnlock_method_code() {
                    return unlock_method_code;
                }

                public void setUnlock_method_code(String unlock_method_code) {
                    this.unlock_method_code = unlock_method_code;
                }

                public String getUnlock_method_name() {
                    return unlock_method_name;
                }

                public void setUnlock_method_name(String unlock_method_name) {
                    this.unlock_method_name = unlock_method_name;
                }
            }
        }
    }
}
