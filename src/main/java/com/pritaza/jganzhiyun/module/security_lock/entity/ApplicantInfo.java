/*
 * Holds an applicant-list response: an integer message code plus a list of entries, each pairing a
 * user id with a user name.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.util.List;

public class ApplicantInfo {

    private int message;
    private List<DataBean> data;

    public int getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int user_id;
        private String user_name;

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }
    }
}
