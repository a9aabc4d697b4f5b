/*
 * Models the switch log records for a work area: an int message plus a list of LogsBean entries,
 * each holding one device action with its device, MAC, node, operator and times. Every member is a
 * private field behind a plain getter or setter with no checks, conversion or copying. Values and
 * the list reference come back exactly as stored, and unset fields read as null or 0.
 */
package com.pritaza.jganzhiyun.module.work_area.entity;

import java.util.List;

/**
 * @des 工作区 灯log 返回数据
 */

public class WorkAreaSwitchLogInfo {

    /**
     * Nothing checks its value, so any int, negative included, is accepted.
     */
    private int message;
    private List<LogsBean> logs;


    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public List<LogsBean> getLogs() {
        return logs;
    }

    /**
     * Keeps the caller's list rather than a copy, so later edits to it show through getLogs.
     */
    public void setLogs(List<LogsBean> logs) {
        this.logs = logs;
    }

    /**
     * Static, so it can be created without an outer WorkAreaSwitchLogInfo instance.
     */
    public static class LogsBean {

        /**
         * create_time, response_time and update_time are stored as text, with no parsing or
         * ordering check between them.
         */
        private String create_time;
        private String devicename;
        private int devicenodenumber;
        private String mac;
        private String response_time;
        /**
         * smart_switch_id, sw_device_node_id and devicenodenumber are separate ints, and nothing
         * keeps them consistent with each other.
         */
        private int smart_switch_id;
        private int sw_device_node_id;
        private int sw_operator;
        private String update_time;
        private String user_name;
        private String linename;



        public String getLinename() {
            return linename;
        }

        public void setLinename(String linename) {
            this.linename = linename;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getDevicename() {
            return devicename;
        }

        public void setDevicename(String devicename) {
            this.devicename = devicename;
        }

        public int getDevicenodenumber() {
            return devicenodenumber;
        }

        public void setDevicenodenumber(int devicenodenumber) {
            this.devicenodenumber = devicenodenumber;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getResponse_time() {
            return response_time;
        }

        public void setResponse_time(String response_time) {
            this.response_time = response_time;
        }

        public int getSmart_switch_id() {
            return smart_switch_id;
        }

        public void setSmart_switch_id(int smart_switch_id) {
            this.smart_switch_id = smart_switch_id;
        }

        public int getSw_device_node_id() {
            return sw_device_node_id;
        }

        public void setSw_device_node_id(int sw_device_node_id) {
            this.sw_device_node_id = sw_device_node_id;
        }

        /**
         * sw_operator is an int stored as given. No range is enforced, so any value is accepted
         * and returned unchanged.
         */
        public int getSw_operator() {
            return sw_operator;
        }

        public void setSw_operator(int sw_operator) {
            this.sw_operator = sw_operator;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }


    }
}
