/*
 * Holds a server answer with a numeric message and a list of entries, each with eleId,
 * electricityName and taskNum. getData hands back the stored list itself, which is null when
 * unset.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.util.List;

public class EtcInfo {

    private int message;
    private List<DataBean> data;

    public int getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int eleId;
        private String electricityName;
        private int taskNum;

        public int getEleId() {
            return eleId;
        }

        public String getElectricityName() {
            return electricityName;
        }

        public int getTaskNum() {
            return taskNum;
        }
    }
}
