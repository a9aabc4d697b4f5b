/*
 * Holds a list of key records beside an int message code. KeysInfo keeps a List of KeysBean, and
 * each KeysBean is a flat set of fields with matching getters and setters that store and return
 * values unchanged. Both classes implement Serializable and every KeysBean field is a String or an
 * int, so a KeysInfo whose list is serializable can be written with Java serialization without
 * extra work.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.io.Serializable;
import java.util.List;

public class KeysInfo implements Serializable {

    private int message;
    /**
     * Null until setKeys is called, and the getter returns the stored list itself, so callers must
     * null-check before iterating and any edits they make affect this object.
     */
    private List<KeysBean> keys;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public List<KeysBean> getKeys() {
        return keys;
    }

    public void setKeys(List<KeysBean> keys) {
        this.keys = keys;
    }

    public static class KeysBean implements Serializable {

        private String dp_name;
        private String keys_code;
        private String keys_comment;
        private int keys_id;
        private String keys_name;
        private String keys_number;
        /**
         * keys_status is a String, not an int like the other status fields in this package, so its
         * values compare as text and an unset status is null rather than 0.
         */
        private String keys_status;
        private String keys_zjm;
        private int kl_type_id;
        /**
         * parent_user_id and user_id are ints, so 0 is both the unset value and a value a setter
         * may store, and nothing here links parent_user_id to another bean.
         */
        private int parent_user_id;
        private String type_code;
        private int user_id;
        private String user_name;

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

        public String getKeys_comment() {
            return keys_comment;
        }

        public void setKeys_comment(String keys_comment) {
            this.keys_comment = keys_comment;
        }

        public int getKeys_id() {
            return keys_id;
        }

        public void setKeys_id(int keys_id) {
            this.keys_id = keys_id;
        }

        public String getKeys_name() {
            return keys_name;
        }

        public void setKeys_name(String keys_name) {
            this.keys_name = keys_name;
        }

        public String getKeys_number() {
            return keys_number;
        }

        public void setKeys_number(String keys_number) {
            this.keys_number = keys_number;
        }

        public String getKeys_status() {
            return keys_status;
        }

        public void setKeys_status(String keys_status) {
            this.keys_status = keys_status;
        }

        public String getKeys_zjm() {
            return keys_zjm;
        }

        public void setKeys_zjm(String keys_zjm) {
            this.keys_zjm = keys_zjm;
        }

        public int getKl_type_id() {
            return kl_type_id;
        }

        public void setKl_type_id(int kl_type_id) {
            this.kl_type_id = kl_type_id;
        }

        public int getParent_user_id() {
            return parent_user_id;
        }

        public void setParent_user_id(int parent_user_id) {
            this.parent_user_id = parent_user_id;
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

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
