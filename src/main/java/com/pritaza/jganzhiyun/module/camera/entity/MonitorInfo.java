/*
 * Holds a code and a list of camera entries. Each entry carries one camera's IP, MAC, name, login
 * name and password, nid, port, type, user id and online state. Several fields have only a setter
 * here, such as dev_ip, login_name, nport, ntype and user_id; code and cameras have only getters.
 */
package com.pritaza.jganzhiyun.module.camera.entity;

import java.util.List;

public class MonitorInfo {

    private int code;
    private List<CamerasBean> cameras;

    public int getCode() {
        return code;
    }

    /**
     * Returns the list as held; it is null if it was never filled.
     */
    public List<CamerasBean> getCameras() {
        return cameras;
    }

    public static class CamerasBean {

        private String dev_ip;
        private String dev_mac;
        private String dev_name;
        private String login_name;
        private String login_psw;
        private String nid;
        private int nport;
        private int ntype;
        private String user_id;
        /** Online state from the camera SDK; null until known, read as 0 (offline). */
        private Integer status;

        public void setDev_ip(String dev_ip) {
            this.dev_ip = dev_ip;
        }

        public String getDev_mac() {
            return dev_mac;
        }

        public void setDev_mac(String dev_mac) {
            this.dev_mac = dev_mac;
        }

        public String getDev_name() {
            return dev_name;
        }

        public void setDev_name(String dev_name) {
            this.dev_name = dev_name;
        }

        public void setLogin_name(String login_name) {
            this.login_name = login_name;
        }

        public String getLogin_psw() {
            return login_psw;
        }

        public void setLogin_psw(String login_psw) {
            this.login_psw = login_psw;
        }

        public String getNid() {
            return nid;
        }

        public void setNid(String nid) {
            this.nid = nid;
        }

        public void setNport(int nport) {
            this.nport = nport;
        }

        public void setNtype(int ntype) {
            this.ntype = ntype;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * The Integer field holds null until the state is known; this getter returns a plain int,
         * so callers compare numbers without a null check.
         */
        public int getStatus() {
            return status == null ? 0 : status;
        }

        /**
         * Passing null makes the state unknown again.
         */
        public void setStatus(Integer status) {
            this.status = status;
        }
    }
}
