/*
 * Holds a lock-list reply as plain mutable beans. WorkLockInfo carries an int message and a list
 * of LocksDataBean, and each LocksDataBean nests one LockTypeBean plus lists of LockInfoBean and
 * UnlockMethodBean. There is no logic here: every accessor reads or writes one field directly.
 * List and bean setters keep the caller's reference, so later changes to that object show through
 * the getter. A freshly built object has 0 for ints, 0.0 for doubles and null for strings, nested
 * beans and lists, so callers must check for null before iterating. None of these classes
 * implement Serializable, unlike the matching types in WorkTaskInfo.
 */
package com.pritaza.jganzhiyun.module.work_area.entity;

import java.util.List;

/**
 * Top-level wrapper. Because message is a primitive int, an absent value reads as 0 and cannot be
 * told apart from an explicit 0.
 */
public class WorkLockInfo {

    private int message;
    /**
     * Null until setLocksData is called, so a missing list and an empty list are different states
     * that callers must handle separately.
     */
    private List<LocksDataBean> locksData;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this object.
     */
    public List<LocksDataBean> getLocksData() {
        return locksData;
    }

    /**
     * Keeps the passed reference, so the caller and this object then share one list.
     */
    public void setLocksData(List<LocksDataBean> locksData) {
        this.locksData = locksData;
    }

    /**
     * One lock entry. It is a static nested class, so instances need no enclosing WorkLockInfo,
     * and each field is independent of the others with no checks on set.
     */
    public static class LocksDataBean {

        private int api_sign;
        private String area_code;
        private int area_id;
        private String area_name;
        private String end_date;
        private int escape_route_door;
        private int have_task_flag;
        private int kl_type_id;
        private int kl_type_name;
        private String keyCabinetDoorName1;
        private String keyCabinetDoorName2;
        /**
         * The two door status fields are ints defaulting to 0. Door 1 and door 2 are separate name
         * and status pairs, linked only by the numeric suffix.
         */
        private int keyCabinetDoorStatus1;
        private int keyCabinetDoorStatus2;
        /**
         * Latitude and longitude are primitive doubles, so an unset position reads as 0.0, 0.0
         * rather than null. A missing coordinate therefore looks the same as a real zero.
         */
        private double latitude;
        private String lockId;
        /**
         * Nested type bean, null until set. Its own lock_type_id and lock_type_name are separate
         * from the same-named fields declared further down in this class.
         */
        private LockTypeBean lockType;
        private int locks_logs_contrary;
        private int lock_logs_count;
        private int locks_bluetooth;
        private String locks_code;
        private String locks_comment;
        /**
         * Held as a String, not a number, so any arithmetic on it needs parsing by the caller.
         */
        private String locks_count;
        private int locks_id;
        private String locks_name;
        /**
         * A String status kept apart from the int status field. Setting one never updates the
         * other.
         */
        private String locks_status;
        private String locks_type;
        private String locks_zjm;
        private double longitude;
        private String mac_address;
        private String start_date;
        private int status;
        private String type_code;
        private int user_id;
        /**
         * Both lists start as null and are stored by reference.
         */
        private List<LockInfoBean> lockInfo;
        private List<UnlockMethodBean> unlockMethod;

        /**
         * JavaBeans introspection derives the property name keyCabinetDoorName1 from this
         * camel-case accessor, while the underscore accessors below yield names such as api_sign.
         * Renaming either style changes the derived property name.
         */
        public String getKeyCabinetDoorName1() {
            return keyCabinetDoorName1;
        }

        public void setKeyCabinetDoorName1(String keyCabinetDoorName1) {
            this.keyCabinetDoorName1 = keyCabinetDoorName1;
        }

        public String getKeyCabinetDoorName2() {
            return keyCabinetDoorName2;
        }

        public void setKeyCabinetDoorName2(String keyCabinetDoorName2) {
            this.keyCabinetDoorName2 = keyCabinetDoorName2;
        }

        public int getKeyCabinetDoorStatus1() {
            return keyCabinetDoorStatus1;
        }

        public void setKeyCabinetDoorStatus1(int keyCabinetDoorStatus1) {
            this.keyCabinetDoorStatus1 = keyCabinetDoorStatus1;
        }

        public int getKeyCabinetDoorStatus2() {
            return keyCabinetDoorStatus2;
        }

        public void setKeyCabinetDoorStatus2(int keyCabinetDoorStatus2) {
            this.keyCabinetDoorStatus2 = keyCabinetDoorStatus2;
        }

        public int getApi_sign() {
            return api_sign;
        }

        public void setApi_sign(int api_sign) {
            this.api_sign = api_sign;
        }

        public String getArea_code() {
            return area_code;
        }

        public void setArea_code(String area_code) {
            this.area_code = area_code;
        }

        public int getArea_id() {
            return area_id;
        }

        public void setArea_id(int area_id) {
            this.area_id = area_id;
        }

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public int getEscape_route_door() {
            return escape_route_door;
        }

        public void setEscape_route_door(int escape_route_door) {
            this.escape_route_door = escape_route_door;
        }

        public int getHave_task_flag() {
            return have_task_flag;
        }

        public void setHave_task_flag(int have_task_flag) {
            this.have_task_flag = have_task_flag;
        }

        public int getKl_type_id() {
            return kl_type_id;
        }

        public void setKl_type_id(int kl_type_id) {
            this.kl_type_id = kl_type_id;
        }

        public int getKl_type_name() {
            return kl_type_name;
        }

        public void setKl_type_name(int kl_type_name) {
            this.kl_type_name = kl_type_name;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public String getLockId() {
            return lockId;
        }

        public void setLockId(String lockId) {
            this.lockId = lockId;
        }

        /**
         * Returns the nested bean directly, so changes made through it affect this entry.
         */
        public LockTypeBean getLockType() {
            return lockType;
        }

        public void setLockType(LockTypeBean lockType) {
            this.lockType = lockType;
        }

        public int getLock_logs_count() {
            return lock_logs_count;
        }

        public void setLock_logs_count(int lock_logs_count) {
            this.lock_logs_count = lock_logs_count;
        }

        /**
         * Reads this class's own lock_type_id field, not lockType's. For example, after
         * setLockType with a bean whose id is 5, this still returns 0 until setLock_type_id is
         * called.
         */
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

        /**
         * These fields are declared after their accessors. Java allows field declarations anywhere
         * in the class body, so the position has no effect.
         */
        private int lock_type_id;
        private String lock_type_name;

        public int getLocks_bluetooth() {
            return locks_bluetooth;
        }

        public void setLocks_bluetooth(int locks_bluetooth) {
            this.locks_bluetooth = locks_bluetooth;
        }

        public String getLocks_code() {
            return locks_code;
        }

        public void setLocks_code(String locks_code) {
            this.locks_code = locks_code;
        }

        public String getLocks_comment() {
            return locks_comment;
        }

        public void setLocks_comment(String locks_comment) {
            this.locks_comment = locks_comment;
        }

        /**
         * Returns the String exactly as stored, with no conversion.
         */
        public String getLocks_count() {
            return locks_count;
        }

        public void setLocks_count(String locks_count) {
            this.locks_count = locks_count;
        }

        public int getLocks_id() {
            return locks_id;
        }

        public void setLocks_id(int locks_id) {
            this.locks_id = locks_id;
        }

        public int getLocks_logs_contrary() {
            return locks_logs_contrary;
        }

        public void setLocks_logs_contrary(int locks_logs_contrary) {
            this.locks_logs_contrary = locks_logs_contrary;
        }

        public String getLocks_name() {
            return locks_name;
        }

        public void setLocks_name(String locks_name) {
            this.locks_name = locks_name;
        }

        public String getLocks_status() {
            return locks_status;
        }

        public void setLocks_status(String locks_status) {
            this.locks_status = locks_status;
        }

        public String getLocks_type() {
            return locks_type;
        }

        public void setLocks_type(String locks_type) {
            this.locks_type = locks_type;
        }

        public String getLocks_zjm() {
            return locks_zjm;
        }

        public void setLocks_zjm(String locks_zjm) {
            this.locks_zjm = locks_zjm;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getMac_address() {
            return mac_address;
        }

        public void setMac_address(String mac_address) {
            this.mac_address = mac_address;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getType_code() {
            return type_code;
        }

        public void setType_code(String type_code) {
            this.type_code = type_code;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        /**
         * Returns the stored list reference, or null if none was set.
         */
        public List<LockInfoBean> getLockInfo() {
            return lockInfo;
        }

        public void setLockInfo(List<LockInfoBean> lockInfo) {
            this.lockInfo = lockInfo;
        }

        /**
         * Returns the stored list reference, or null if none was set.
         */
        public List<UnlockMethodBean> getUnlockMethod() {
            return unlockMethod;
        }

        public void setUnlockMethod(List<UnlockMethodBean> unlockMethod) {
            this.unlockMethod = unlockMethod;
        }

        /**
         * Describes a lock type. It is a distinct class from TaskLocks0Bean.LockTypeBean in
         * WorkTaskInfo even though the fields match, so an instance of one cannot be assigned to
         * the other.
         */
        public static class LockTypeBean {

            private int lock_type_id;
            private String lock_type_code;
            private String lock_type_name;
            private int parent_id;
            private String parent_name;
            private String power_code;
            private int type_level;
            private int open_status;
            /**
             * The element type is unspecified, so callers get Object elements and must cast. A
             * wrong cast fails at runtime with ClassCastException.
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
             * Returns the stored list reference, or null if never set.
             */
            public List<?> getMethod() {
                return method;
            }

            public void setMethod(List<?> method) {
                this.method = method;
            }
        }

        /**
         * One lock core entry. Nothing here keeps its locks_id equal to the enclosing
         * LocksDataBean's locks_id, so the two can disagree.
         */
        public static class LockInfoBean {

            private int id;
            private String lock_core_name;
            private int locks_id;
            /**
             * A String identifier held apart from the int id, with no link kept between them.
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

        /**
         * Pairs a numeric um_id with a code and a name. All three are independent and default to 0
         * or null.
         */
        public static class UnlockMethodBean {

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
