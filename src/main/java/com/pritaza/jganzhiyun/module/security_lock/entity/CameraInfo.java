/*
 * Holds one camera record beside an int message code: CameraInfo wraps a single CameraBean, and
 * each bean field is read and written only through its matching getter and setter with no checks
 * or conversion. Neither class here implements Serializable, unlike AuditTaskInfo and KeysInfo, so
 * writing a CameraInfo with Java serialization throws NotSerializableException.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

public class CameraInfo {

    /**
     * Null until setCamera is called, and getCamera hands back the same bean, so edits made
     * through it change this object's state.
     */
    private CameraBean camera;
    private int message;

    public CameraBean getCamera() {
        return camera;
    }

    public void setCamera(CameraBean camera) {
        this.camera = camera;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public static class CameraBean {

        /**
         * All connection-related values, including nport, are Strings, so the port is never parsed
         * or range-checked here. Callers that need a number must convert it and handle bad text
         * themselves.
         */
        private String api_sign;
        private String dev_ip;
        private String dev_mac;
        private String dev_name;
        private String login_name;
        /**
         * login_name and login_psw are held as String fields and returned unchanged by their
         * getters.
         */
        private String login_psw;
        private String nid;
        private String nport;
        private String ntype;
        /**
         * The four flag fields are ints with no constraint, so an unset flag reads 0, the same as
         * one explicitly set to 0.
         */
        private int push_localio_flag;
        private int push_videomotion_flag;
        private int sms_localio_flag;
        private int sms_videomotion_flag;
        /**
         * user_id is an int, so an absent id reads 0 rather than null.
         */
        private int user_id;

        public String getApi_sign() {
            return api_sign;
        }

        public void setApi_sign(String api_sign) {
            this.api_sign = api_sign;
        }

        public String getDev_ip() {
            return dev_ip;
        }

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

        public String getLogin_name() {
            return login_name;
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

        public String getNport() {
            return nport;
        }

        public void setNport(String nport) {
            this.nport = nport;
        }

        public String getNtype() {
            return ntype;
        }

        public void setNtype(String ntype) {
            this.ntype = ntype;
        }

        public int getPush_localio_flag() {
            return push_localio_flag;
        }

        public void setPush_localio_flag(int push_localio_flag) {
            this.push_localio_flag = push_localio_flag;
        }

        public int getPush_videomotion_flag() {
            return push_videomotion_flag;
        }

        public void setPush_videomotion_flag(int push_videomotion_flag) {
            this.push_videomotion_flag = push_videomotion_flag;
        }

        public int getSms_localio_flag() {
            return sms_localio_flag;
        }

        public void setSms_localio_flag(int sms_localio_flag) {
            this.sms_localio_flag = sms_localio_flag;
        }

        public int getSms_videomotion_flag() {
            return sms_videomotion_flag;
        }

        public void setSms_videomotion_flag(int sms_videomotion_flag) {
            this.sms_videomotion_flag = sms_videomotion_flag;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
