/*
 * The command list response: a status code, its text and commands that each have an id, a number
 * and a name.
 */
package com.pritaza.jganzhiyun.module.new_work.entity;

import java.util.List;

public class InfraredCommandBean {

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
     * Each entry describes one command as the response gives it.
     */
    public static class DataBean {

        private int commandId;
        private int commandNum;
        private String commandName;

        public int getCommandId() {
            return commandId;
        }

        public int getCommandNum() {
            return commandNum;
        }

        public String getCommandName() {
            return commandName;
        }
    }
}
