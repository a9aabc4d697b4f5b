/*
 * Holds a camera-list response: an integer message code and a list of CameraListBean entries, each
 * with a device address, mac, name, login credentials, id, port, type, owning user and a status.
 * Neither class is Serializable, so these objects cannot be placed into Intent extras as they are.
 */
package com.pritaza.jganzhiyun.module.new_work.entity;

import java.util.List;

public class MonitorWorkInfo {

    private int message;
    private List<CameraListBean> cameraList;

    public int getMessage() {
        return message;
    }

    public List<CameraListBean> getCameraList() {
        return cameraList;
    }

    public static class CameraListBean {

        private String dev_ip;
        private String dev_mac;
        private String dev_name;
        private String login_name;
        private String login_psw;
        private String nid;
        private int nport;
        private int ntype;
        private int user_id;
        private int status;

        public String getDev_ip() {
            return dev_ip;
        }

        public String getDev_mac() {
            return dev_mac;
        }

        public String getDev_name() {
            return dev_name;
        }

        public String getLogin_name() {
            return login_name;
        }

        public String getLogin_psw() {
            return login_psw;
        }

        public String getNid() {
            return nid;
        }

        public int getNport() {
            return nport;
        }

        public int getNtype() {
            return ntype;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getStatus() {
            return status;
        }

        /**
         * status is the only field with a setter, so it is the one value a caller can change after
         * the entry is built, for example to mark a camera's state locally.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
