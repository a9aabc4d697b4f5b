/*
 * Holds a response made of an integer code, a message and a list of camera records. Each record
 * carries a camera's IP, MAC, name, credentials, status integers and creation time as plain
 * fields. Both classes implement Serializable, so an instance can be passed whole wherever Java
 * serialization is used. The list is stored and returned by reference, with no copying in this
 * class.
 */
package com.pritaza.jganzhiyun.module.camera.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the default one is computed from the class shape. Adding,
 * removing or renaming a field changes it, and earlier serialized instances then fail to
 * deserialize.
 */
public class MonitorBean implements Serializable {

    /**
     * May be null if never set; getCameras returns this field as is, so callers that iterate it
     * should check first.
     */
    private List<CamerasEntity> cameras;
    private int code;
    private String message;

    public void setCameras(List<CamerasEntity> cameras) {
        this.cameras = cameras;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<CamerasEntity> getCameras() {
        return cameras;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Declared static so each record holds no reference to an enclosing MonitorBean and can be
     * created and serialized on its own. It also relies on a computed serialVersionUID.
     */
    public static class CamerasEntity implements Serializable {
        private int api_id;
        private String created_time;
        private String password;
        private String camera_mac;
        /**
         * Both status values are stored as raw ints with no validation here; an unset one reads as
         * 0.
         */
        private int layout_statu;
        private int onlie_statu;
        private String user_name;
        private int id;
        private String camera_ip;
        private String camera_name;
        private String auth_code;

        public void setApi_id(int api_id) {
            this.api_id = api_id;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setCamera_mac(String camera_mac) {
            this.camera_mac = camera_mac;
        }

        public void setLayout_statu(int layout_statu) {
            this.layout_statu = layout_statu;
        }

        public void setOnlie_statu(int onlie_statu) {
            this.onlie_statu = onlie_statu;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setCamera_ip(String camera_ip) {
            this.camera_ip = camera_ip;
        }

        public void setCamera_name(String camera_name) {
            this.camera_name = camera_name;
        }

        public void setAuth_code(String auth_code) {
            this.auth_code = auth_code;
        }

        public int getApi_id() {
            return api_id;
        }

        public String getCreated_time() {
            return created_time;
        }

        public String getPassword() {
            return password;
        }

        public String getCamera_mac() {
            return camera_mac;
        }

        public int getLayout_statu() {
            return layout_statu;
        }

        public int getOnlie_statu() {
            return onlie_statu;
        }

        public String getUser_name() {
            return user_name;
        }

        public int getId() {
            return id;
        }

        public String getCamera_ip() {
            return camera_ip;
        }

        public String getCamera_name() {
            return camera_name;
        }

        public String getAuth_code() {
            return auth_code;
        }
    }
}
