/*
 * A banner response made of a status code, its text and a list of picture entries.
 */
package com.pritaza.jganzhiyun.module.new_work.entity;

import java.util.List;

public class BannerBean {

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

    /**
     * Each entry carries one picture address.
     */
    public static class DataBean {

        private String pic_url;

        public String getPic_url() {
            return pic_url;
        }
    }
}
