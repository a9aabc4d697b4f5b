/*
 * Holds a cruise list answer: a numeric message, messageText and a list of entries, each a name
 * with a sort_index. getData returns the stored list, null when unset.
 */
package com.pritaza.jganzhiyun.module.video.entity;

import java.util.List;

public class CruiseInfo {

    private int message;
    private String messageText;
    private List<DataBean> data;

    public int getMessage() {
        return message;
    }

    public String getMessageText() {
        return messageText;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private int sort_index;

        public String getName() {
            return name;
        }

        public int getSort_index() {
            return sort_index;
        }
    }
}
