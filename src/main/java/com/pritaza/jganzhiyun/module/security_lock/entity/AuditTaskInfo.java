/*
 * Holds an audit task list as a tree of mutable beans. The top object carries an int message and a
 * list of TaskBean. Each TaskBean carries its own fields plus lists of TaskLocks0Bean and
 * TaskTimeBean, and each TaskLocks0Bean holds one LockTypeBean and a list of LockInfoBean. No
 * method computes or checks anything: every getter returns the stored field and every setter
 * replaces it. Every class in the tree implements Serializable, so a whole AuditTaskInfo can be
 * written with Java serialization as long as the values in its untyped lists are serializable too.
 * Unset int fields read as 0 and unset references as null.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 审核任务列表
 */

public class AuditTaskInfo implements Serializable {

    /**
     * setMessage accepts any int, including negatives, and no code here maps its values to
     * meanings or rejects any of them.
     */
    private int message;
    /**
     * Null until setTask is called, so callers that loop over getTask() need a null check first.
     */
    private List<TaskBean> task;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    /**
     * Returns the stored list object itself rather than a copy, so changes a caller makes to the
     * returned list show up in this object.
     */
    public List<TaskBean> getTask() {
        return task;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list are
     * visible here, and passing null clears the task list.
     */
    public void setTask(List<TaskBean> task) {
        this.task = task;
    }

    /**
     * One task in the list, with fields declared in three groups through the class, each with a
     * matching get/set pair. The snake_case names carry into the JavaBeans property names
     * (getTask_id gives property task_id), so renaming a field's accessors changes the name any
     * reflection-based reader sees.
     */
    public static class TaskBean implements Serializable{

        /**
         * The same id is stored again as task_id in each TaskLocks0Bean, and nothing in these
         * classes keeps the two copies in step.
         */
        private int task_id;
        private String task_name;
        private int task_type_id;
        /**
         * Creation and send times are kept as raw strings with no parsing or format check, so
         * whatever text a setter receives is returned unchanged.
         */
        private String task_createtime;
        private String task_sendtime;
        /**
         * task_number, task_day_number and task_confirm_number are Strings while the ids are ints,
         * so these values are never range-checked or converted here.
         */
        private String task_number;
        private String task_type_name;
        private int task_status;
        /**
         * cc_task_id is an int, so an absent value reads as 0 rather than null.
         */
        private int cc_task_id;
        private String task_leading_name;
        private String task_day_number;
        /**
         * The confirming user id is a String, unlike the int user_id fields in KeysBean and
         * CameraBean, so comparing it with them needs a conversion by the caller.
         */
        private String task_confirm_user_id;
        private String task_confirm_number;

        public String getTask_confirm_number() {
            return task_confirm_number;
        }

        public void setTask_confirm_number(String task_confirm_number) {
            this.task_confirm_number = task_confirm_number;
        }

        public String getTask_confirm_user_id() {
            return task_confirm_user_id;
        }

        public void setTask_confirm_user_id(String task_confirm_user_id) {
            this.task_confirm_user_id = task_confirm_user_id;
        }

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

        public int getCc_task_id() {
            return cc_task_id;
        }

        public void setCc_task_id(int cc_task_id) {
            this.cc_task_id = cc_task_id;
        }

        /**
         * task_file_path and pic_path are plain strings, and nothing here checks that they point
         * to anything.
         */
        private String task_file_path;
        private String pic_path;
        private String check_user_name;

        private String create_user_name;
        private String dp_name;
        private String keys_code;
        private String keys_name;
        /**
         * kl_type_id is also stored separately in each TaskLocks0Bean, and the two copies are
         * independent fields.
         */
        private int kl_type_id;
        private int locks_status;
        private int sort_index;
        /**
         * task_bluetooth and locks_status are ints read back exactly as set, and 0 is both their
         * default and a value a setter may store.
         */
        private int task_bluetooth;
        private String user_name;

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
         * task_locks_0 is typed, but task_locks_1 is List<?>, so its elements come back as Object
         * and must be cast by the caller. For Java serialization of this bean to succeed, every
         * element of task_locks_1 must itself be Serializable, or writeObject throws
         * NotSerializableException.
         */
        private List<TaskLocks0Bean> task_locks_0;
        private List<?> task_locks_1;
        /**
         * The list of start/end time pairs is null until set, and getTask_time() does not create
         * an empty list.
         */
        private List<TaskTimeBean> task_time;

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

        public List<TaskTimeBean> getTask_time() {
            return task_time;
        }

        public void setTask_time(List<TaskTimeBean> task_time) {
            this.task_time = task_time;
        }

        /**
         * One start/end pair, both kept as raw strings. Nothing here checks that either value
         * parses or that start_time comes before end_time.
         */
        public static class TaskTimeBean implements Serializable{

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
         * One lock entry in a task, holding identifying fields, a single LockTypeBean and a list
         * of LockInfoBean. task_id here is a separate copy of the owning TaskBean's id, and
         * locks_id is repeated in each LockInfoBean; the setters keep none of these copies
         * consistent.
         */
        public static class TaskLocks0Bean implements Serializable{

            private String area_name;
            private int kl_type_id;
            /**
             * lockType and lockInfo both start as null and their getters supply no defaults, so a
             * chained call such as getLockType().getLock_type_name() throws NullPointerException
             * if the data never set them.
             */
            private LockTypeBean lockType;
            private int locks_id;
            private String locks_name;
            private int sort_index;
            private int task_id;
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
             * Type description for a lock, nested one level under TaskLocks0Bean. parent_id and
             * type_level are plain ints, and nothing here walks or validates the parent relation.
             */
            public static class LockTypeBean implements Serializable{

                private String lock_type_code;
                private int lock_type_id;
                private String lock_type_name;
                private int open_status;
                private int parent_id;
                private String parent_name;
                private String power_code;
                private int type_level;
                /**
                 * method is List<?>, so its elements come back as Object, and serializing this
                 * bean requires each element to be Serializable.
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
             * One entry of TaskLocks0Bean.lockInfo. Its locks_id duplicates the enclosing entry's
             * locks_id, and nothing checks that the two match.
             */
            public static class LockInfoBean implements Serializable{

                private int id;
                private String lock_core_name;
                private int locks_id;
                /**
                 * unique_id is a String, so it defaults to null when unset, while id and locks_id
                 * default to 0.
                 */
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
        }
    }
}
