/*
 * Holds a list of tasks together with an integer message code, and nests the details of each task.
 * Each task has two lists of locks of different kinds, and a list of start and end time pairs.
 * Each lock has a lock-type record and a list of lock-info entries. Every class here only stores
 * fields behind getters and setters, with no logic, so no call order is needed and nothing is
 * validated or copied. Each class implements Serializable, so a whole TasksInfo tree can be
 * written and read with Java serialization as one object graph.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape.
 * Adding, removing or retyping a field changes that value, and streams written with the old shape
 * then fail to deserialize. The same holds for every nested class below.
 */
public class TasksInfo implements Serializable {

    /**
     * Stored exactly as given with no range check; an instance that never had it set reads 0,
     * which cannot be told apart from an explicit 0.
     */
    private int message;
    /**
     * Java serialization needs the runtime list object itself to be serializable, not only its
     * TasksBean elements; the field stays null until setTask is called.
     */
    private List<TasksBean> tasks;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    /**
     * The accessor pair is named task while the field is tasks, so a mapper that works from
     * getters and setters sees a property called task, while one that reads fields directly sees
     * tasks. Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<TasksBean> getTask() {
        return tasks;
    }

    /**
     * Keeps the caller's reference rather than a copy, so later changes to that list are visible
     * here and the reverse.
     */
    public void setTask(List<TasksBean> tasks) {
        this.tasks = tasks;
    }

    /**
     * One task record. Each field is a separate slot written and read only through its own
     * accessor pair, and no field is derived from another. Unset ints read 0, unset strings and
     * lists read null, and the boolean reads false.
     */
    public static class TasksBean implements Serializable {

        /**
         * Both this and task_id are plain ints with no link enforced between them; either may be 0
         * when unset.
         */
        private int cc_task_id;
        private String check_user_name;
        private String create_user_name;
        private String dp_name;
        private String keys_code;
        private String keys_name;
        private int kl_type_id;
        /**
         * Status codes are stored as given and never interpreted or checked in this class.
         */
        private int locks_status;
        private String pic_path;
        private int sort_index;
        private int task_bluetooth;
        /**
         * Creation and send times are kept as raw strings; nothing here parses them or checks
         * their format or their order.
         */
        private String task_createtime;
        private int task_id;
        private String task_name;
        private String task_number;
        private String task_sendtime;
        private int task_status;
        private int task_type_id;
        private String task_type_name;
        private String user_name;
        /**
         * Locks are split into two lists with different element types. TaskLocks0Bean carries
         * locks_code and mac_address, which TaskLocks1Bean lacks, so code that needs those two
         * values must read this list.
         */
        private List<TaskLocks0Bean> task_locks_0;
        private List<TaskLocks1Bean> task_locks_1;
        /**
         * Each entry is one start and end pair; the list may be null or empty, and its size is not
         * limited here.
         */
        private List<TaskTimeBean> task_time;
        /**
         * Kept as a string like task_number, so any numeric meaning must be parsed by the caller.
         */
        private String task_day_number;
        private String task_file_path;
        private String task_leading_name;
        /**
         * Because it is a boolean, the getter is named isTask_offline rather than get; the
         * JavaBeans property name is still task_offline, and an unset value reads false.
         */
        private boolean task_offline;

        public String getTask_day_number() {
            return task_day_number;
        }

        public void setTask_day_number(String task_day_number) {
            this.task_day_number = task_day_number;
        }

        public String getTask_leading_name() {
            return task_leading_name;
        }

        public void setTask_leading_name(String task_leading_name) {
            this.task_leading_name = task_leading_name;
        }

        public boolean isTask_offline() {
            return task_offline;
        }

        public void setTask_offline(boolean task_offline) {
            this.task_offline = task_offline;
        }

        public int getCc_task_id() {
            return cc_task_id;
        }

        public void setCc_task_id(int cc_task_id) {
            this.cc_task_id = cc_task_id;
        }

        public String getTask_file_path() {
            return task_file_path;
        }

        public void setTask_file_path(String task_file_path) {
            this.task_file_path = task_file_path;
        }

        public String getPic_path() {
            return pic_path;
        }

        public void setPic_path(String pic_path) {
            this.pic_path = pic_path;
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

        /**
         * The sort order is only stored; nothing in this class orders tasks or locks by it.
         */
        public int getSort_index() {
            return sort_index;
        }

        public void setSort_index(int sort_index) {
            this.sort_index = sort_index;
        }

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

        /**
         * Returns the live list or null. No empty list is ever created here, so callers that
         * iterate it must check for null first.
         */
        public List<TaskLocks0Bean> getTask_locks_0() {
            return task_locks_0;
        }

        /**
         * Stores the given reference directly; passing null clears the list.
         */
        public void setTask_locks_0(List<TaskLocks0Bean> task_locks_0) {
            this.task_locks_0 = task_locks_0;
        }

        public List<TaskLocks1Bean> getTask_locks_1() {
            return task_locks_1;
        }

        public void setTask_locks_1(List<TaskLocks1Bean> task_locks_1) {
            this.task_locks_1 = task_locks_1;
        }

        public List<TaskTimeBean> getTask_time() {
            return task_time;
        }

        public void setTask_time(List<TaskTimeBean> task_time) {
            this.task_time = task_time;
        }

        /**
         * Start and end are independent strings; nothing ensures that start comes before end or
         * that either one is present.
         */
        public static class TaskTimeBean implements Serializable {

            private String end_time;
            private String start_time;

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
        }

        /**
         * Lock entry type for task_locks_1. Its LockInfoBean and LockTypeBean are its own nested
         * classes, separate from the identically shaped ones inside TaskLocks0Bean. Instances
         * therefore cannot be moved between the two lists without copying field by field.
         */
        public static class TaskLocks1Bean implements Serializable {

            private String area_name;
            private int kl_type_id;
            /**
             * One lock-type record per lock, null until set, while lockInfo holds a list, so one
             * lock can carry several info entries but only one type.
             */
            private LockTypeBean lockType;
            private int locks_id;
            private String locks_name;
            private int sort_index;
            private int task_id;
            /**
             * Stored as given with no range check; an unset value reads 0.
             */
            private int type;
            private List<LockInfoBean> lockInfo;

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

            public List<LockInfoBean> getLockInfo() {
                return lockInfo;
            }

            public void setLockInfo(List<LockInfoBean> lockInfo) {
                this.lockInfo = lockInfo;
            }

            /**
             * Each entry points back to a lock through locks_id; nothing here checks that it
             * matches the enclosing bean's locks_id.
             */
            public static class LockInfoBean implements Serializable {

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
             * Has the same fields as TaskLocks0Bean.LockTypeBean but is a separate type. When a
             * field is added to one, the other must be changed too if both lists are to carry the
             * same data.
             */
            public static class LockTypeBean implements Serializable {

                private String lock_type_code;
                private int lock_type_id;
                private String lock_type_name;
                private int open_status;
                private int parent_id;
                private String parent_name;
                private String power_code;
                private int type_level;
                /**
                 * The element type is left open with a wildcard, so readers get Object elements
                 * and must cast them. Java serialization succeeds only if the list and every
                 * element in it are serializable at runtime.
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

                /**
                 * Through the List<?> returned here only null can be added; adding real elements
                 * needs a typed reference to the same list.
                 */
                public List<?> getMethod() {
                    return method;
                }

                /**
                 * Accepts a list of any element type and keeps the reference without copying it.
                 */
                public void setMethod(List<?> method) {
                    this.method = method;
                }
            }
        }

        /**
         * Lock entry type for task_locks_0; it has every field of TaskLocks1Bean plus locks_code
         * and mac_address.
         */
        public static class TaskLocks0Bean implements Serializable {

            private String area_name;
            private int kl_type_id;
            private LockTypeBean lockType;
            private String locks_code;
            private int locks_id;
            private String locks_name;
            private int sort_index;
            private int task_id;
            private int type;
            /**
             * Kept as a plain string with no format check; an unset value reads null.
             */
            private String mac_address;
            /**
             * Holds this class's own LockInfoBean type, not the one nested in TaskLocks1Bean, even
             * though the two share a name and fields.
             */
            private List<LockInfoBean> lockInfo;

            public String getMac_address() {
                return mac_address;
            }

            public void setMac_address(String mac_address) {
                this.mac_address = mac_address;
            }

            public String getLocks_code() {
                return locks_code;
            }

            public void setLocks_code(String locks_code) {
                this.locks_code = locks_code;
            }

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

            public List<LockInfoBean> getLockInfo() {
                return lockInfo;
            }

            public void setLockInfo(List<LockInfoBean> lockInfo) {
                this.lockInfo = lockInfo;
            }

            /**
             * Same shape as TaskLocks1Bean.LockInfoBean but a different class, so a method written
             * for one cannot take the other.
             */
            public static class LockInfoBean implements Serializable {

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
             * Mirror of TaskLocks1Bean.LockTypeBean. Keep the two in step when changing fields,
             * because each lock list serializes and deserializes into its own type.
             */
            public static class LockTypeBean implements Serializable {

                private String lock_type_code;
                private int lock_type_id;
                private String lock_type_name;
                private int open_status;
                private int parent_id;
                private String parent_name;
                private String power_code;
                private int type_level;
                /**
                 * Same wildcard list as in the other lock type: elements come back as Object, and
                 * serialization depends on their runtime types.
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
        }
    }
}
