/*
 * Holds the data for one lock as plain mutable fields. The outer object pairs an int message with
 * a single LocksBean. That bean owns one LockTypeBean and two lists, one of LockInfoBean and one
 * of UnlockMethodBean entries. No method computes or checks anything: each getter returns the
 * stored field and each setter overwrites it, so values are read back exactly as they were put in.
 * The snake_case field names and the matching accessor names are the only tie to an outside data
 * shape, so renaming either changes the key that a name-based mapper looks for.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.util.List;

/**
 * Exposes one lock through a single LocksBean reference rather than a list. A fresh instance has
 * locks null and message 0 until the setters run.
 */
public class LockNameInfo {

    /**
     * Stays null until setLocks is called, so getLocks can return null and callers must check
     * before reading nested fields.
     */
    private LocksBean locks;
    /**
     * A primitive int, so an instance where it was never set reads 0, and that cannot be told
     * apart from a real value of 0.
     */
    private int message;

    /**
     * Returns the stored LocksBean object itself, so changes a caller makes through it are seen by
     * everyone else holding this wrapper.
     */
    public LocksBean getLocks() {
        return locks;
    }

    public void setLocks(LocksBean locks) {
        this.locks = locks;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    /**
     * Declared static, so it can be created without an enclosing LockNameInfo instance, which
     * no-argument reflective construction needs. Every field starts at its Java default: null, 0
     * or 0.0.
     */
    public static class LocksBean {

        /**
         * area_code is a String and area_id is an int. Each is set on its own, and nothing here
         * keeps the two consistent.
         */
        private String area_code;
        private int area_id;
        private String area_name;
        /**
         * end_date and start_date are raw strings. Nothing parses them or checks that the start
         * comes before the end.
         */
        private String end_date;
        private int escape_route_door;
        private int kl_type_id;
        /**
         * Unlike the other name fields this one is an int, so it holds a number and reads 0 when
         * unset.
         */
        private int kl_type_name;
        /**
         * latitude and longitude are doubles that default to 0.0, so an unset position reads as
         * the point 0,0 rather than as missing.
         */
        private double latitude;
        private String lockId;
        private LockTypeBean lockType;
        private int locks_bluetooth;
        /**
         * Kept exactly as given, with no check on format, case or separators; any normalising has
         * to happen before the setter or after the getter.
         */
        private String mac_address;
        private String locks_code;
        private String locks_comment;
        /**
         * Held as a String, so arithmetic needs a parse first. A non-numeric or null value makes
         * Integer.parseInt throw.
         */
        private String locks_count;
        /**
         * This locks_id and the locks_id in each LockInfoBean are separate fields, and nothing in
         * this class keeps them equal.
         */
        private int locks_id;
        private int locks_logs_contrary;
        private String locks_name;
        /**
         * locks_status is a String while status below is an int. They are stored separately and
         * neither is derived from the other.
         */
        private String locks_status;
        private String locks_type;
        private String locks_zjm;
        private double longitude;
        private String start_date;
        private int status;
        private String type_code;
        private int user_id;
        /**
         * Both lists stay null until set, so check for null before iterating. A null list and an
         * empty list are different states here.
         */
        private List<LockInfoBean> lockInfo;
        private List<UnlockMethodBean> unlockMethod;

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

        public LockTypeBean getLockType() {
            return lockType;
        }

        public void setLockType(LockTypeBean lockType) {
            this.lockType = lockType;
        }

        public int getLocks_bluetooth() {
            return locks_bluetooth;
        }

        public void setLocks_bluetooth(int locks_bluetooth) {
            this.locks_bluetooth = locks_bluetooth;
        }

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

        public String getLocks_comment() {
            return locks_comment;
        }

        public void setLocks_comment(String locks_comment) {
            this.locks_comment = locks_comment;
        }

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
         * Hands back the stored list itself, not a copy, so adding or removing entries through the
         * result changes this bean.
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

        /**
         * Keeps the caller's list reference, so later edits the caller makes to that list show up
         * here too.
         */
        public void setUnlockMethod(List<UnlockMethodBean> unlockMethod) {
            this.unlockMethod = unlockMethod;
        }


        /**
         * Describes the lock's type with seven plain fields. parent_id is only a number, and no
         * other LockTypeBean is looked up from it.
         */
        public static class LockTypeBean {

            private String lock_type_code;
            private int lock_type_id;
            private String lock_type_name;
            /**
             * open_status, parent_id and type_level are ints that default to 0, so an unset value
             * reads the same as a real 0.
             */
            private int open_status;
            private int parent_id;
            private String power_code;
            private int type_level;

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
        }

        /**
         * One entry of the lockInfo list. Nothing checks that unique_id differs across entries, so
         * duplicates are kept as given.
         */
        public static class LockInfoBean {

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
         * One entry of the unlockMethod list: a numeric um_id with code and name strings.
         * Duplicate entries are kept in the order supplied.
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
