/*
 * The outer answer and UserBean are both Serializable, so the whole login result, token and user
 * included, can be written out as one object. Nothing but getters is defined, so after it is
 * filled the values can't be changed through this class. funcs and special_needs are string lists
 * returned as stored, null when unset.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Login answer; message 0 is a wrong password, 1 success, 2 a disabled account. The user part is
 * kept (SPUtil.saveObject) and passed between screens.
 */
public class UserInfo implements Serializable {

    private int message;
    /**
     * The token is a plain string kept with the rest of the object, so storing this object stores
     * the token too.
     */
    private String token;
    /**
     * An int flag; unset reads 0.
     */
    private int need_update_pwd;
    private String serverName;
    private UserBean user;
    /**
     * String list returned as stored; check for null before looking up an entry.
     */
    private List<String> funcs;
    private List<String> special_needs;

    public int getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public int getNeed_update_pwd() {
        return need_update_pwd;
    }

    public String getServerName() {
        return serverName;
    }

    public UserBean getUser() {
        return user;
    }

    public List<String> getFuncs() {
        return funcs;
    }

    public List<String> getSpecial_needs() {
        return special_needs;
    }

    public static class UserBean implements Serializable {

        /**
         * The three ids are ints, so unset values read 0.
         */
        private int user_id;
        private int ug_id;
        private int c_id;
        private String ug_name;
        private String user_name;
        private String user_number;
        private String user_phone;
        private String dp_name;
        private String user_duty;
        /**
         * Status is a string, not an int; compare it with equals.
         */
        private String user_status;

        public int getUser_id() {
            return user_id;
        }

        public int getUg_id() {
            return ug_id;
        }

        public int getC_id() {
            return c_id;
        }

        public String getUg_name() {
            return ug_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_number() {
            return user_number;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public String getDp_name() {
            return dp_name;
        }

        public String getUser_duty() {
            return user_duty;
        }

        public String getUser_status() {
            return user_status;
        }
    }
}
